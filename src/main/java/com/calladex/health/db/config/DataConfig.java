/*
 * Static helpers read and write a user's weight and body-fat records in two local tables and build
 * the home-screen summary from them. Queries go through QueryInfo builders that filter by user,
 * table (monitor type), soft-delete flag and ctime, which is stored in seconds. getUserData leads
 * to updateUserData, which fills the record list, then getRecentInfo (latest reading, seven-day
 * list and change from the previous reading), then getTargetInfo, which needs that RecentInfo.
 * Writers such as addWeight, addBodyFat, redistributeData and delData set the is_sync, is_del,
 * fwid and redistribution flags that the sync helpers later query and clear. The class keeps no
 * state; results depend on the global settings DeviceConfig.getType() and UnitConfig.getUnit().
 */
package com.calladex.health.db.config;

import android.text.TextUtils;

import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.config.data.QueryInfo;
import com.calladex.health.db.greenDao.BodyFatDao;
import com.calladex.health.db.greenDao.WeightDao;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.sync.SyncData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.home.model.RecentInfo;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.home.model.TargetInfo;
import com.calladex.health.function.home.model.UserData;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class DataConfig {




    // 3:根据两个时间戳获得一段时间内的数据列表
    private static List<Data> getListRange(UserTag userTag, Long maxTimeStamp, Long minTimestamp) {
        // Uses the monitor type currently selected in DeviceConfig, so the table read depends on
        // that global setting.
        return getListRange(userTag, maxTimeStamp, minTimestamp, DeviceConfig.getType());
    }

    // 3:根据两个时间戳获得一段时间内的数据列表
    private static List<Data> getListRange(UserTag userTag, Long maxTimeStamp, Long minTimestamp,int monitorType) {
        QueryInfo queryInfo = QueryInfo.get(monitorType);
        // Returns at most 30 rows, only those not soft-deleted (is_del 0) and with ctime strictly
        // greater than minTimestamp; both bounds are compared as seconds, as
        // getListBetweenCTimeAndBirthday shows by dividing the birthday milliseconds by 1000.
        queryInfo.limit(30).setUserTag(userTag).setDelete(0).gtCTime(minTimestamp);
        // A null upper bound leaves the range open toward the newest records.
        if (maxTimeStamp != null) {
            queryInfo.ltCTime(maxTimeStamp);
        }
        return ListUtil.perform(queryInfo.getBuilder().list());
    }

    // 12:从今天起往前7天，获得每天的平均值以及最小、最大值
    public static Map<Integer, Float> getAvaerageLast7DayDataListInRecent30Day(UserTag userTag) {
        Calendar mCal = Calendar.getInstance();

        //根据时间格式化时间戳后重新获取时间戳
        long currentTimestamp = DateUtils.INSTANCE.format(System.currentTimeMillis());
        // The loop starts from this day and moves the calendar back one day per pass, so it covers
        // today and the six days before.
        mCal.setTimeInMillis(currentTimestamp);
        // 最近30天中，最后的一天
        Map<Integer, Float> _map = new TreeMap<Integer, Float>();
        // Map keys stand for days: today gets 35 and each earlier day 5 less, so six days ago is
        // 5. Because a TreeMap sorts keys ascending, the oldest day comes first. After the loop,
        // key 40 holds the minimum and key 45 the maximum.
        float _date = 35;
        float _minUserWeight = 0;// 最小量程
        float _maxUserWeight = 0;// 最大量程
        float zero = 0;
        // 逐天求平均值，共7天
        for (int i = 0; i < 7; i++) {
            String date = DateUtils.INSTANCE.format(mCal.getTimeInMillis(), "yyyy-MM-dd");
            // Both the weight and the body-fat tables are read for each day, whatever the selected
            // device type, and their rows are merged into one list.
            List<Data> dataList1 = DataConfig.getListAtDay(userTag, date, Data.TYPE_WEIGHT);
            List<Data> dataList2 = DataConfig.getListAtDay(userTag, date, Data.TYPE_BODY_FAT);
            List<Data> dataList = new ArrayList<Data>();
            if (dataList1 != null && dataList1.size() > 0) {
                dataList.addAll(dataList1);
            }
            if (dataList2 != null && dataList2.size() > 0) {
                dataList.addAll(dataList2);
            }
            // Both empty branches store zero, so a day without records always gets a 0 entry,
            // whether or not earlier days had data.
            if (ListUtil.isEmpty(dataList) && _map.size() > 0) {
                // 当前为空，补零
                _map.put((int) _date, zero);
            } else if (ListUtil.isEmpty(dataList)){
                // 为空且没有数据，补零
                _map.put((int) _date, zero);
            } else {

                double averageWeight = calculateAverageWeightInDay(dataList);
                // The running minimum starts at 0, so the first day with data seeds it with that
                // day's average before individual readings are compared.
                if (_minUserWeight == 0) {
                    _minUserWeight = (float) averageWeight;
                }

                // The minimum is carried across days: each call starts from the previous minimum
                // and can only lower it.
                _minUserWeight = (float) findMinWeightInDay(dataList, _minUserWeight);
                if (averageWeight == 0) {
                    _map.put((int) _date, zero);
                } else {
                    _map.put((int) _date, (float) averageWeight);
                }
                // The maximum is taken over daily averages, not single readings, while the minimum
                // comes from single readings.
                if (averageWeight > _maxUserWeight) {
                    _maxUserWeight = (float) averageWeight;
                }

            }
            // Keeps the key step (5) and the calendar step (one day) in lockstep; after seven
            // passes the keys used are 35, 30, 25, 20, 15, 10 and 5.
            _date = _date - 5;
            mCal.add(Calendar.DAY_OF_MONTH, -1);
        }


        // Keys 40 and 45 lie above the day keys, so they sort after the seven days in the returned
        // map.
        _map.put(40, _minUserWeight);
        _map.put(45, _maxUserWeight);
        return _map;
    }

    /**
     * 传入一天中的体重数据列表
     * 返回这一天中最小的体重值，返回值为 double
     */
    private static double findMinWeightInDay(List<Data> dataList, float _minUserWeight) {
        // Starts from the caller's running minimum, so the result is never larger than that seed.
        double minWeight = _minUserWeight;
        // The unit selects which of the kg, jin or lb fields of the weight package is compared;
        // any unit other than kg or jin falls to lb.
        int unit = UnitConfig.getUnit();

        for (Data data : dataList) {
            double _weight = 0;
            if (unit == UnitConfig.UNIT_KG) {
                _weight = data.getWeightPkg().kg;
            } else if (unit == UnitConfig.UNIT_JIN) {
                _weight = data.getWeightPkg().jin;
            } else {
                _weight = data.getWeightPkg().lb;
            }


            // Every reading is compared, including those whose weight field is 0.
            if (_weight < minWeight) {
                minWeight = _weight;
            }
        }
        return minWeight;
    }

    /**
     * 传入某一天中的体重数据
     * 返回这一天中的体重平均值，返回值为 double 型
     */
    private static double calculateAverageWeightInDay(List<Data> mList) {
        // Reads the field in the current display unit, as findMinWeightInDay does, so the average
        // is in that unit.
        int unit = UnitConfig.getUnit();
        float count = 0;
        double sum = 0;
        for (Data data : mList) {
            double _weight = 0;
            if (unit == UnitConfig.UNIT_KG) {
                _weight = data.getWeightPkg().kg;
            } else if (unit == UnitConfig.UNIT_JIN) {
                _weight = data.getWeightPkg().jin;
            } else {
                _weight = data.getWeightPkg().lb;
            }
            // Only positive weights count toward the average: readings of 60.0, 0 and 62.0 give a
            // sum of 122.0 over a count of 2, so 61.0.
            if (_weight > 0) {
                sum += _weight;
                count++;
            }
        }
        return sum / count;
    }

    // 3:根据一个时间戳，获取用户生日之后、该时间戳之前的数据列表
    public static List<Data> getListBetweenCTimeAndBirthday(UserTag userTag, Long maxTimeStamp) {
        return getListBetweenCTimeAndBirthday(userTag, maxTimeStamp, DeviceConfig.getType());
    }

    // 3:根据一个时间戳，获取用户生日之后、该时间戳之前的数据列表
    public static List<Data> getListBetweenCTimeAndBirthday(UserTag userTag, Long maxTimeStamp,int monitorType) {
        // Without a stored user there is no birthday to bound the range, so the caller gets null
        // instead of a list.
        User user = UserConfig.getUser(userTag);
        if (user == null) {
            return null;
        }

        // The birthday string is parsed as yyyy-MM-dd into milliseconds and divided by 1000 to
        // match the seconds stored in ctime.
        long bithdayLong = DateUtils.INSTANCE.dateToLong(user.getUser_birthday(), "yyyy-MM-dd") / 1000;
        return getListRange(userTag, maxTimeStamp, bithdayLong, monitorType);
    }
    // 1.5:根据给定时间戳获得之前的最后1条 data 数据
    public static Data getPreviousByTimeStamp(UserTag userTag, long timeStamp) {
        // Asks each table for its single latest non-deleted record before timeStamp (strictly
        // earlier), then keeps the later of the two.
        List<Data> _tempList1 = ListUtil.perform(QueryInfo.get(Data.TYPE_WEIGHT).setUserTag(userTag)
                .ltCTime(timeStamp).setDelete(0).limit(1).getBuilder().list());
        List<Data> _tempList2 = ListUtil.perform(QueryInfo.get(Data.TYPE_BODY_FAT).setUserTag(userTag)
                .ltCTime(timeStamp).setDelete(0).limit(1).getBuilder().list());

        if ((_tempList1 == null || _tempList1.size() == 0)
                && (_tempList2 == null || _tempList2.size() == 0)) {
            return null; // 检测了2种类型的表都没有返回的数据,那么直接返回null
        }

        // When only one table has a record before the timestamp, that record is the answer.
        if ( (_tempList1==null || _tempList1.size()==0)) {
            if (_tempList2!=null && _tempList2.size()==1) {
                return _tempList2.get(0);
            }
        }
        if ( (_tempList2==null || _tempList2.size()==0)) {
            if (_tempList1!=null && _tempList1.size()==1) {
                return _tempList1.get(0);
            }

        }

        if ( (_tempList2==null ||_tempList2.size()!=1 )
                || ( _tempList1==null || _tempList1.size()!=1 )) {
            return null;
        }

        // On equal ctime the body-fat record wins, because the weight record is chosen only when
        // its ctime is strictly greater.
        return _tempList1.get(0).getCtime() > _tempList2.get(0).getCtime() ? _tempList1
                .get(0) : _tempList2.get(0);
    }

    // 1.5:根据给定类型和时间戳获得之前的最后1条 data 数据
    public static Data getPreviousByTimeStampWithType(UserTag userTag,int monitorType, long timeStamp) {
        // Same lookup as getPreviousByTimeStamp but limited to the one table named by monitorType.
        List<Data> dataList = ListUtil.perform(QueryInfo.get(monitorType).setUserTag(userTag).ltCTime(timeStamp).setDelete(0).limit(1).getBuilder().list());

        // Null on an empty result as well as on a null list.
        if (dataList==null || dataList.size()!=1 ) {
            return null;
        }

        return dataList.get(0);
    }

    //1.5  根据时间戳获取数据
    public static Data getByTimeStamp(UserTag userTag, long timeStamp) {
        // Looks for an exact ctime match in the default table; addWeightWithFwid and addBodyFat
        // use this to find a record they will replace.
        List<Data> dataList = ListUtil.perform(QueryInfo.getDefault()
                .setUserTag(userTag).eqCTime(timeStamp).setDelete(0).limit(1).getBuilder().list());

        return ListUtil.isEmpty(dataList) ? null : dataList.get(0);
    }

    //1.5  根据设备类型和时间戳获取数据
    public static Data getByTimeStampWithType(UserTag userTag,int deviceType, long timeStamp) {
        List<Data> dataList = ListUtil.perform(QueryInfo.get(deviceType)
                .setUserTag(userTag).eqCTime(timeStamp).setDelete(0).limit(1).getBuilder().list());

        return ListUtil.isEmpty(dataList) ? null : dataList.get(0);
    }

    // 根据日期获得当天的data数据
    private static List<Data> getListAtDay(UserTag userTag, String date) {
        return getListAtDay(userTag, date, DeviceConfig.getType());
    }

    // 根据日期和设备类型获得当天的data数据
    private static List<Data> getListAtDay(UserTag userTag, String date,int deviceType) {
        Long time = DateUtils.INSTANCE.dateToLong(date, "yyyy-MM-dd");
        // A result of 0 is treated as a date string that could not be parsed, and the method then
        // returns null instead of querying.
        if (0 == time) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // 加一天
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Adding a day through Calendar, instead of a fixed 86,400,000 ms, keeps the end at the
        // next local midnight on days with a clock change.
        long next = calendar.getTimeInMillis();

        // 按秒级时间戳查询当天区间内的数据
        QueryInfo queryInfo = QueryInfo.get(deviceType);
        // Half-open range in seconds: start of day inclusive, start of next day exclusive, so each
        // record falls on exactly one day.
        queryInfo.setUserTag(userTag).geCTime(time / 1000).ltCTime(next / 1000).setDelete(0);
        return ListUtil.perform(queryInfo.getBuilder().list());
    }

    // 根据userId和CTime返回查询最新的一条数据
    public static Data getRecentlyData(UserTag userTag) {
        // With limit(1) this returns the first row the default query yields, or null when the user
        // has no non-deleted record.
        List<Data> _tempList = ListUtil.perform(QueryInfo.getDefault()
                .setUserTag(userTag).setDelete(0).limit(1).getBuilder().list());
        return ListUtil.isEmpty(_tempList) ? null : _tempList.get(0);
    }

    // 根据userId和CTime返回查询最新的一条数据
    public static Data getRecentlyData2(UserTag userTag) {
        // Note the order: the first list here is body fat and the second is weight, the reverse of
        // the other mixed-table methods.
        List<Data> _tempList1 = ListUtil.perform(QueryInfo.get(Data.TYPE_BODY_FAT).setUserTag(userTag)
                .setDelete(0).limit(1).getBuilder().list());
        List<Data> _tempList2 = ListUtil.perform(QueryInfo.get(Data.TYPE_WEIGHT).setUserTag(userTag)
                .setDelete(0).limit(1).getBuilder().list());
        if (_tempList1 != null && _tempList1.size() > 0 && _tempList2 != null
                && _tempList2.size() > 0) {
            // On equal ctime the weight record is returned, since body fat wins only when strictly
            // newer.
            if(_tempList1.get(0).getCtime() > _tempList2.get(0).getCtime()){
                return _tempList1.get(0);
            }else {
                return _tempList2.get(0);
            }
        } else if (_tempList1 != null && _tempList1.size() > 0) {
            return _tempList1.get(0);
        } else if (_tempList2 != null && _tempList2.size() > 0) {
            return _tempList2.get(0);
        }
        return null;
    }

    // 根据设备类型和userTag获取最新的一条设备数据
    public static Data getRecentlyDataWithType(UserTag userTag,int deviceType) {
        // Same as getRecentlyData but for the table named by deviceType.
        List<Data> _tempList = ListUtil.perform(QueryInfo.get(deviceType)
                .setUserTag(userTag).setDelete(0).limit(1).getBuilder().list());
        if (_tempList != null && _tempList.size() > 0) {
            return _tempList.get(0);
        }
        return null;
    }

    // 修改数据所属用户
    public static void redistributeData(long id,int monitorType, UserTag userTag) {
        // Unknown ids are ignored silently.
        Data data = getDataById(id,monitorType);
        if (data == null)
            return;
        data.setUserTag(userTag);
        // The BMI is worked out again at the new owner's height.
        double bmi = calculateBMI(userTag, data.getWeightPkg().kg);
        // Any record that is not a Weight is cast to BodyFat, so only these two Data types are
        // expected.
        if (data instanceof Weight) ((Weight) data).setBmi(bmi); else ((BodyFat) data).setBmi(bmi);
        // A record the server already has is flagged as redistributed and marked unsynced, so
        // getUnSyncDisList will pick it up. A never-synced record keeps is_sync 0 and goes up
        // later as a normal addition.
        if (data.getIs_sync() != 0) {
            data.setRedistribution(1);
            data.setIs_sync(0);
        }
        updateDataInDB(data);
    }

    // 修改数据所属用户
    public static void redistributeData(long id, UserTag userTag) {
        // Uses the monitor type currently selected in DeviceConfig.
        redistributeData(id,DeviceConfig.getType(),userTag);
    }



    // 更新数据库中的数据
    private static void updateDataInDB(Data data) {
        if (data==null) {
            return;
        }
        // Chooses the DAO by runtime type: Weight goes to the weight DAO and everything else is
        // treated as BodyFat.
        if (data instanceof Weight) {
            Weight weight = (Weight)data.perform();
            DBHelper.getWeightDao().update(weight);
        } else {
            BodyFat bodyFat = (BodyFat)data.perform();
            DBHelper.getBodyFatDao().update(bodyFat);
        }
    }

    // 删除数据
    private static void deleteDataInDB(Data data) {
        if (data==null) {
            return;
        }
        // The test is the reverse of updateDataInDB: BodyFat goes to its DAO and everything else
        // is treated as Weight.
        if (data instanceof BodyFat) {
            BodyFat bodyFat = (BodyFat)data.perform();
            DBHelper.getBodyFatDao().delete(bodyFat);
        } else {
            Weight weight = (Weight)data.perform();
            DBHelper.getWeightDao().delete(weight);
        }
    }

    // 删除数据LIST
    private static void deleteDataInDBForList(List<Data> datas) {
        // Each record is deleted one at a time through deleteDataInDB, which picks the DAO for
        // each record's own type.
        if (ListUtil.isEmpty(datas)) {
            return;
        }
        for (Data data:datas) {
            deleteDataInDB(data);
        }
    }

    // 根据userId和CTime返回查询最新的若干条数据
    private static List<Data> getRecentlyDataList(UserTag userTag, int limit) {
        // Reads the default table only; the overload below takes the table explicitly.
        return ListUtil.perform(QueryInfo.getDefault().setUserTag(userTag)
                .setDelete(0).limit(limit).getBuilder().list());
    }

    // 根据设备类型、userId和CTime返回查询最新的若干条数据
    private static List<Data> getRecentlyDataList(UserTag userTag,int limit,int monitorType) {
        return ListUtil.perform(QueryInfo.get(monitorType).setUserTag(userTag).setDelete(0).limit(limit).getBuilder().list());
    }

    // 双模最新的2条数据,即：体脂或体重设备中以时间为依据,新出现的数据在0位置,旧数据在后
    private static List<Data> getRecentlyDataList2(UserTag userTag) {
        // Builds the two newest records across both tables, newest at index 0, from up to two rows
        // of each table.
        List<Data> dataList = new ArrayList<Data>(2);
        try {
            // Asks for two rows per table, enough for the top two overall to be among the four
            // candidates.
            List<Data> _tempList1 = ListUtil.perform(QueryInfo.get(Data.TYPE_WEIGHT).setUserTag(userTag).setDelete(0).limit(2).getBuilder().list());
            List<Data> _tempList2 = ListUtil.perform(QueryInfo.get(Data.TYPE_BODY_FAT).setUserTag(userTag).setDelete(0).limit(2).getBuilder().list());

            if (  (_tempList1 == null || _tempList1.size() == 0) &&
                    (_tempList2 == null || _tempList2.size() == 0) ) {
                return null;
            }

            // If only one table has data and it supplied two rows, that list is returned as it is.
            if (  (_tempList1 == null || _tempList1.size() == 0)) {
                if (_tempList2!=null && _tempList2.size()==2) {
                    return _tempList2;
                }
            }
            if (  (_tempList2 == null || _tempList2.size() == 0)) {
                if (_tempList1!=null && _tempList1.size()==2) {
                    return _tempList1;
                }
            }
            // Handles every mix except exactly one row from each table: the candidates are merged
            // and the two with the highest ctime are chosen.
            if ( (_tempList1 == null || _tempList1.size() != 1)
                    || (_tempList2 == null || _tempList2.size() != 1) ) {

                List<Data> _tempList = new ArrayList<Data>();
                _tempList.addAll(_tempList1);
                _tempList.addAll(_tempList2);

                Data _tempData1 = null;
                Data _tempData2 = null;
                // 获得时间戳最大的2条数据
                for(Data data:_tempList) {
                    // Single pass keeping the top two: a new maximum pushes the old first into
                    // second place. Example with ctimes 50, 30 (weight) and 40, 20 (body fat): 50
                    // becomes first, 30 second, 40 replaces 30, and 20 changes nothing, giving 50
                    // then 40.
                    if (_tempData1 == null || data.getCtime()>_tempData1.getCtime()) {
                        _tempData2 = _tempData1;
                        _tempData1 = data;
                    } else if (_tempData2 == null || data.getCtime()>_tempData2.getCtime()) {
                        _tempData2 = data;
                    }
                }
                // 只有一条数据时两个位置相同
                if (_tempData2 == null) {
                    // With a single record overall, both slots hold that same record;
                    // getRecentInfo then sees two entries and reports a change of + 0.0.
                    _tempData2 = _tempData1;
                }
                dataList.add(_tempData1);
                dataList.add(_tempData2);

            } else {

                // Exactly one row from each table: the newer goes first; on equal ctime the
                // body-fat row goes first.
                if (_tempList1.get(0).getCtime() > _tempList2.get(0).getCtime()) {
                    dataList.addAll(_tempList1);
                    dataList.addAll(_tempList2);// 时间大的排在前面
                } else {
                    dataList.addAll(_tempList2);
                    dataList.addAll(_tempList1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the list is returned as filled so far, so it may be empty or partly
        // filled.
        return dataList;
    }

    // 判断 BodyFatData 和 WeightData 哪个最近的(会进行查询)
    private static Data getLastestRecentlyData(UserTag userTag) {
        // Takes the first row from each table's latest-record query.
        Data dataWeight = ListUtil.perform(QueryInfo.get(Data.TYPE_WEIGHT).setUserTag(userTag).setDelete(0).limit(1).getBuilder().list()).get(0);
        Data dataBodyFat = ListUtil.perform(QueryInfo.get(Data.TYPE_BODY_FAT).setUserTag(userTag).setDelete(0).limit(1).getBuilder().list()).get(0);

        if(dataWeight == null && dataBodyFat !=null){
            return dataBodyFat;
        }else if(dataWeight != null && dataBodyFat == null){
            return dataWeight;
        }else if(dataWeight != null && dataBodyFat !=null){
            // On equal ctime the body-fat record is returned.
            return dataWeight.getCtime() > dataBodyFat.getCtime() ? dataWeight : dataBodyFat;
        }

        return null;
    }


    // 在参考时间点的倒数七天数据,返回7条数据,索引小的显示在上面,索引大的显示在下面
    public static List<Data> getSevenDayDataList(UserTag userTag, long checkTime, int mointorType) {
        Calendar mCal = Calendar.getInstance();

        // 最近日期的那一天数据，获取考虑了时分秒会导致在caldays方法中，计算时有缺陷
        long checkTimeUtil = DateUtils.INSTANCE.format(checkTime);///// 根据时间戳得到时间
        // checkTime is passed through DateUtils.format before use; the existing note says this
        // strips the time of day so whole days are counted.
        mCal.setTimeInMillis(checkTimeUtil);
        // 前6减法计算= 虽然少一天，其实七天
        mCal.add(Calendar.DAY_OF_YEAR, -6);

        // Index 0 ends up as the oldest of the seven days and index 6 as the reference day.
        List<Data> listBack = new ArrayList<Data>();
        Data data;
        // 逐天取当天的第一条数据
        for (int i = 0; i < 7; i++) {
            // 查询出现在天
            List<Data> listOfOneDay = getListAtDay(userTag,
                    DateUtils.INSTANCE.format(mCal.getTimeInMillis(), "yyyy-MM-dd"), mointorType);

            // Days without data, or whose date string cannot be parsed (getListAtDay returns
            // null), get an empty record from DeviceConfig.newData(), so the list always has seven
            // entries.
            if (ListUtil.isEmpty(listOfOneDay)) {
                data = DeviceConfig.newData();
            } else {
                // Takes whatever row the day query returns first.
                data = listOfOneDay.get(0);
            }
            listBack.add(data);
            // Moves forward one day per pass, from six days before the reference day up to the
            // reference day.
            mCal.add(Calendar.DAY_OF_YEAR, 1);
        }

        return listBack;
    }



    // 今天起的倒数七天数据,返回7条数据,索引小的显示在上面,索引大的显示在下面
    public static List<Data> getSevenDayDataList(UserTag userTag) {
        // Today as a yyyy-MM-dd timestamp is the reference day, and the table comes from the
        // selected device type.
        return getSevenDayDataList(userTag, DateUtils.INSTANCE.getCurrentToLong("yyyy-MM-dd"),DeviceConfig.getType());
    }

    /**
     * Same seven-day list as the overload above, but for an explicit monitor type.
     */
    public static List<Data> getSevenDayDataListWithType(UserTag userTag,int mointorType) {
        return getSevenDayDataList(userTag, DateUtils.INSTANCE.getCurrentToLong("yyyy-MM-dd"),mointorType);
    }



    // 获得主页显示数据
    public static UserData getUserData(UserTag userTag) {
        // Uses the monitor type currently selected in DeviceConfig.
        return getUserData(userTag, DeviceConfig.getType());
    }

    // 获得主页显示数据
    public static UserData getUserData(UserTag userTag,int monitorType) {
        // Returns null when the user is unknown, so callers must check before use.
        User user = UserConfig.getUser(userTag);
        if (user == null) {
            return null;
        }
        UserData userData = new UserData();
        userData.setUserTag(userTag);
        userData.setSimpleInfo(getSimpleInfo(user));

        // Null bounds mean the record list covers everything after the user's birthday and no
        // single record replaces it.
        updateUserData(userData,null, null,monitorType);
        return userData;
    }

    // 获得主页显示数据
    public static UserData getUserData2(UserTag userTag,int monitorType) {
        User user = UserConfig.getUser(userTag);
        if (user == null) {
            return null;
        }
        UserData userData = new UserData();
        userData.setUserTag(userTag);
        userData.setSimpleInfo(getSimpleInfo(user));

        // Fills the object through updateUserData2 instead of updateUserData.
        updateUserData2(userData, null, null,monitorType);
        return userData;
    }

    // 获得首页显示数据的SimpleInfo
    private static SimpleInfo getSimpleInfo(User user) {
        // Copies name, avatar, avatar background and the child flag; null input gives null.
        if (user != null) {
            SimpleInfo simpleInfo = new SimpleInfo();
            simpleInfo.setName(user.getUname());
            simpleInfo.setAvatar(user.getAvatar());
            simpleInfo.setAvatarBg(user.getAvatar_bg());
            simpleInfo.setChild(user.isChild());
            return simpleInfo;
        }
        return null;
    }


    // 获得首页显示数据，重置传递的对象
    public static void updateUserData(UserData userData, Long maxTimeStamp, Data data) {
        // Uses the monitor type currently selected in DeviceConfig.
        updateUserData(userData,maxTimeStamp,data,DeviceConfig.getType());
    }

    // 获得首页显示数据，重置传递的对象
    public static void updateUserData(UserData userData, Long maxTimeStamp, Data data,int monitorType) {
        // Returns without changes when the object or its user is missing, leaving earlier contents
        // in place.
        if (userData == null) {
            return;
        }

        UserTag userTag = userData.getUserTag();
        User user = UserConfig.getUser(userTag);
        if (user == null) {
            return;
        }

        // 1:设置列表数据
        if (data == null) {
            // With no record given, the list is rebuilt from the birthday up to maxTimeStamp, at
            // most 30 rows, from the monitorType table.
            userData.setList(getListBetweenCTimeAndBirthday(userTag, maxTimeStamp,monitorType));
        } else {
            // A record passed in replaces the list with a one-element list holding just that
            // record.
            List<Data> list = new ArrayList<Data>();
            list.add(data);
            userData.setList(list);
        }

        // 2:设置最新的几条相关的数据
        RecentInfo recentInfo = getRecentInfo(user);
        // The recent info always merges both tables through getRecentInfo; monitorType affects
        // only the record list above.
        userData.setRecentInfo(recentInfo);


        // 3:设置目标和预期的相关的数据
        TargetInfo targetInfo = getTargetInfo(user, recentInfo);
        // Must come after the recent info, because the target difference and status are derived
        // from it.
        userData.setTargetInfo(targetInfo);
    }

    // 获得首页显示数据，重置传递的对象
    public static void updateUserData2(UserData userData, Long maxTimeStamp, Data data,int monitorType) {
        // Runs the same three steps as updateUserData: record list, recent info from both tables,
        // then target info.
        if (userData == null) {
            return;
        }

        UserTag userTag = userData.getUserTag();
        User user = UserConfig.getUser(userTag);
        if (user == null) {
            return;
        }

        // 1:设置列表数据
        if (data == null) {
            userData.setList(getListBetweenCTimeAndBirthday(userTag, maxTimeStamp,monitorType));
        } else {
            List<Data> list = new ArrayList<Data>();
            list.add(data);
            userData.setList(list);
        }

        // 2:设置最新的几条相关的数据
        RecentInfo recentInfo = getRecentInfo(user);
        userData.setRecentInfo(recentInfo);


        // 3:设置目标和预期的相关的数据
        TargetInfo targetInfo = getTargetInfo(user, recentInfo);
        userData.setTargetInfo(targetInfo);
    }



    /**
     * 获得TargetInfo
     */
    private static TargetInfo getTargetInfo(User user, RecentInfo recentInfo) {
        // Without a weight tag on the latest reading there is nothing to compare a target with, so
        // the whole TargetInfo is null.
        WeightTag recentWeightTag = recentInfo.getWeightTag();
        if (recentWeightTag == null) {
            return null;
        }

        // True when the latest reading's status is anything other than normal.
        boolean weightRight = recentWeightTag.status != WeightTag.STATUS_NORMAL; // 最新数据是否有效
        // Whether more than seven days have passed since the user's deleteTargetTime; this decides
        // if the target panel is shown.
        boolean editData = currentOutDateAfterWeek(user.getDeleteTargetTime()); // 距离上次更新是否超过一周
        String targetWeight = user.getTarget_weight();

        TargetInfo targetInfo = new TargetInfo();
        // A target counts as set only when both the target weight and its ctime are non-empty.
        if (!TextUtils.isEmpty(targetWeight)
                && !StringUtil.isBlank(user.getTarget_weight_ctime())) {
            // 有预期或目标

            String weightAtTarget = user.getWeight_at_target();
            String targetWeightStr = user.getUser_target_weight();
            // Empty strings become "0" so that Float.parseFloat does not throw on them.
            if (TextUtils.isEmpty(weightAtTarget)) {
                weightAtTarget = "0";
            }
            if (TextUtils.isEmpty(targetWeightStr)) {
                targetWeightStr = "0";
            }

            float fWeightAtTarget = Float.parseFloat(weightAtTarget);
            float fTargetWeight = Float.parseFloat(targetWeightStr);

            // 首选根据开始体重 - 目标体重,来设置是增重还是减重
            int targetType = 0;
            float change = fTargetWeight - fWeightAtTarget;
            if (change > 0) {
                targetType = 1;
            } else if (change == 0) {
                targetType = 0;
            } else {
                targetType = -1;
            }

            // 目标或预期都是KG展示
            targetType = TargetInfo.WEIGHT_DECREASE;

            // 和kg有关的都只需要用KG
            double _currentTarget = ZData.round(user.getCurrentTarget(), 1);
            double _currentWeight = ZData.round(recentInfo.getWeight(), 1);
            // Both values are rounded to one decimal before and after subtracting: a target of
            // 60.0 and a weight of 62.3 give "-2.3". The weight is the value getRecentInfo stored,
            // in the current display unit.
            String targetDiff = String.valueOf(ZData.round(_currentTarget - _currentWeight, 1));


            targetInfo.setShowTarget(editData);
            targetInfo.setTargetType(targetType);
            targetInfo.setTargetDiff(targetDiff);

             // 距离预期
            int endTimeDiff = DateUtils.INSTANCE.daysDiff(DateUtils.INSTANCE.getCurrentToLong("yyyy-MM-dd"),
                    Long.parseLong(user.getTarget_weight_ctime()) * 1000);
            // The target ctime is stored in seconds, so it is multiplied by 1000 before being
            // compared with today's midnight in milliseconds.
            targetInfo.setEndTimeDiff(String.valueOf(endTimeDiff));

            // A status is set only when the panel is shown; otherwise targetStatus is left at its
            // default.
            if (editData) {
                // 判断是否达成
                boolean achievedTarget = (endTimeDiff > 0);
                // A positive day difference gives HAVE; zero or negative gives DONE.
                targetInfo.setTargetStatus(achievedTarget ? TargetInfo.HAVE : TargetInfo.DONE);
            }

        } else {
            // 无预期
            editData = editData && weightRight;
            // Without a target the panel is shown only when a week has passed and the latest
            // reading's status is not normal; it then prompts with UNSET.
            targetInfo.setShowTarget(editData);
            if (editData) {
                targetInfo.setTargetStatus(TargetInfo.UNSET);
            }
        }
        return targetInfo;
    }

    // 获得首页显示数据
    public static RecentInfo getRecentInfo(User user) {
        // A fresh object each call, so fields not set below keep the class defaults.
        RecentInfo recentInfo = new RecentInfo();

        // Merges both tables: index 0 is the newest record and index 1, if present, the one before
        // it.
        List<Data> dataList = getRecentlyDataList2(user.getUserTag());
        // With no records only the display type is set: Z for a child, otherwise BMI for a weight
        // device or body fat for others.
        if (ListUtil.isEmpty(dataList)) {
            // 空数据、设置对应的显示类型
            if (user.isChild()) {
                recentInfo.setType(RecentInfo.TYPE_Z);
            } else {
                // 默认显示体重
                recentInfo.setType(DeviceConfig.isWeight() ? RecentInfo.TYPE_BMI : RecentInfo.TYPE_FAT);
            }
            return recentInfo;
        }

        // The newest record drives the tag, time, index and weight below.
        Data data = dataList.get(0);

        // 设置时间戳、和数据最新的状态、指数
        recentInfo.setWeightTag(TipsManager.getWeightTag(data));
        recentInfo.setAddTime(data.getCtime());
        // 判断测量时是否为儿童
        if (UserConfig.isChild(user, data.getCtime())) {
            // The child check uses the measurement time, so a record taken while the user was a
            // child still shows the Z index.
            recentInfo.setIndex(TipsManager.getZ(data));
            recentInfo.setType(RecentInfo.TYPE_Z);
        } else {
            // Any non-Weight record is handled as BodyFat.
            boolean _isBodyFat = !(data instanceof Weight);
            if(!_isBodyFat){
                Weight weight = (Weight) data.perform();
                recentInfo.setIndex(weight.getBmi());
                recentInfo.setType(RecentInfo.TYPE_BMI);
            }else if (_isBodyFat) {
                // 如果体脂无数据，将会只显示体重
                BodyFat bodyFat = (BodyFat) data.perform();
                // A body-fat record with fat 0 falls back to the BMI display, using the BMI stored
                // on that record.
                if (bodyFat.getFat() == 0) {
                    recentInfo.setType(RecentInfo.TYPE_BMI);
                    recentInfo.setIndex(bodyFat.getBmi());
                } else {
                    recentInfo.setIndex(bodyFat.getFat());
                    recentInfo.setType(RecentInfo.TYPE_FAT);
                }
            }

        }
        // 设置七天和列表
        recentInfo.setList(DataConfig.getSevenDayDataList(user.getUserTag()));

        // 设置最后一条数据
        double _currentWeight = Double.parseDouble(UnitConfig.getStr(data.getWeightPkg())); // 按当前单位获取体重
        // The weight comes from UnitConfig.getStr parsed back to a double, so it is in the current
        // display unit.
        recentInfo.setWeight(_currentWeight);
        // The previous weight comes from currentValue() on the older record; with fewer than two
        // records the change is shown as + 0.0.
        if (dataList.size() == 2) {
            double _lastWeight = dataList.get(1).getWeightPkg().currentValue();
            double diff = Math.abs(_currentWeight - _lastWeight);
            diff = ZData.round(diff, 1);
            // The sign is chosen separately and the difference is kept absolute: 61.2 now against
            // 62.0 before gives |61.2 - 62.0| rounded to 0.8, shown as "- 0.8".
            if (_lastWeight > _currentWeight) {
                recentInfo.setCompareLast("- " + diff);
            } else {
                recentInfo.setCompareLast("+ " + diff);
            }

        } else {
            // A single record, or a list where the same record fills both slots, shows no change.
            recentInfo.setCompareLast("+ " + "0.0");
        }

        return recentInfo;

    }


    // 获得首页显示数据
    public static RecentInfo getRecentInfoWithType(User user,int monitorType) {
        // Same steps as getRecentInfo, but it reads only the monitorType table and uses that
        // type's seven-day list.
        RecentInfo recentInfo = new RecentInfo();

        // Unlike the mixed version, a single record here gives a one-element list, so the else
        // branch below shows + 0.0.
        List<Data> dataList = getRecentlyDataList(user.getUserTag(),2,monitorType);
        if (ListUtil.isEmpty(dataList)) {
            // 空数据、设置对应的显示类型
            if (user.isChild()) {
                recentInfo.setType(RecentInfo.TYPE_Z);
            } else {
                // 默认显示体重
                recentInfo.setType(DeviceConfig.isWeight() ? RecentInfo.TYPE_BMI : RecentInfo.TYPE_FAT);
            }
            return recentInfo;
        }

        Data data = dataList.get(0);

        // 设置时间戳、和数据最新的状态、指数
        recentInfo.setWeightTag(TipsManager.getWeightTag(data));
        recentInfo.setAddTime(data.getCtime());
        // 判断测量时是否为儿童
        if (UserConfig.isChild(user, data.getCtime())) {
            recentInfo.setIndex(TipsManager.getZ(data));
            recentInfo.setType(RecentInfo.TYPE_Z);
        } else {
            boolean _isBodyFat = !(data instanceof Weight);
            if(!_isBodyFat){
                Weight weight = (Weight) data.perform();
                recentInfo.setIndex(weight.getBmi());
                recentInfo.setType(RecentInfo.TYPE_BMI);
            }else if (_isBodyFat) {
                // 如果体脂无数据，将会只显示体重
                BodyFat bodyFat = (BodyFat) data.perform();
                if (bodyFat.getFat() == 0) {
                    recentInfo.setType(RecentInfo.TYPE_BMI);
                    recentInfo.setIndex(bodyFat.getBmi());
                } else {
                    recentInfo.setIndex(bodyFat.getFat());
                    recentInfo.setType(RecentInfo.TYPE_FAT);
                }
            }

        }
        // 设置七天和列表
        recentInfo.setList(DataConfig.getSevenDayDataListWithType(user.getUserTag(),monitorType));

        // 设置最后一条数据
        double _currentWeight = Double.parseDouble(UnitConfig.getStr(data.getWeightPkg())); // 按当前单位获取体重
        recentInfo.setWeight(_currentWeight);
        // Change from the previous reading; the rounding and sign work as in getRecentInfo.
        if (dataList.size() == 2) {
            double _lastWeight = dataList.get(1).getWeightPkg().currentValue();
            double diff = Math.abs(_currentWeight - _lastWeight);
            diff = ZData.round(diff, 1);
            if (_lastWeight > _currentWeight) {
                recentInfo.setCompareLast("- " + diff);
            } else {
                recentInfo.setCompareLast("+ " + diff);
            }

        } else {
            recentInfo.setCompareLast("+ " + "0.0");
        }

        return recentInfo;

    }

    // 时间加上一周后，距离现在是否过时了
    public static boolean currentOutDateAfterWeek(Long targetTimeStamp) {
        // targetTimeStamp must not be null, since toString() is called on it.
        boolean result = false;
        // 位数为10表示为秒为单位
        int stampLengthFlag = 10;
        Calendar calendar = Calendar.getInstance();

        // A 10-digit value is taken as seconds and multiplied by 1000; any other length is used as
        // milliseconds.
        long userDateTimeStamp = targetTimeStamp.toString().length() == stampLengthFlag ? targetTimeStamp * 1000
                : targetTimeStamp;
        calendar.setTimeInMillis(userDateTimeStamp);

        // Adds seven calendar days; the result is true only when that moment is already before the
        // current time.
        calendar.add(Calendar.DAY_OF_YEAR, 7);
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            result = true;
        }

        return result;

    }


    // 添加体重数据
    public static Weight addWeight(UserTag userTag,long timeStamp, boolean isMeasuring,double weight,int decimal) {
        // An fwid of 0 marks the record as not yet known to the server, so getUnSyncAddList will
        // include it.
        return addWeightWithFwid(userTag, timeStamp, isMeasuring, 0, weight, decimal);
    }

    // 添加体重数据
    public static Weight addWeightWithFwid(UserTag userTag, long timeStamp, boolean isMeasuring,
                                           int fwid, double weight,int decimal) {
        // decimal is passed to WeightPkg.create, which builds the kg, jin and lb values stored in
        // the row.
        WeightDao weightDao = DBHelper.getWeightDao();

        final WeightPkg weightPkg = WeightPkg.create(weight,decimal);

        // 判断是否有相同数据
        Data oldData = DataConfig.getByTimeStamp(userTag,timeStamp);
        // 更新目标体重
        UserConfig.updateTarget(userTag,weightPkg.kg);
        // A record that already exists at the same ctime is soft-deleted and marked unsynced, so
        // the deletion is synced before the new row replaces it.
        if(oldData != null){
            // The existing record is cast to Weight, so the same-timestamp match is expected to
            // come from the weight table.
            Weight oldDataWeight = (Weight)oldData.perform();
            oldDataWeight.setIs_del(1);
            oldDataWeight.setIs_sync(0);
            weightDao.update(oldDataWeight);
        }


        // A null id lets the DAO assign one on insert. The uid and master strings are parsed as
        // ints, so non-numeric values throw NumberFormatException. BMI is computed from the kg
        // value.
        Weight weightDb = new Weight(null, Integer.parseInt(userTag.getUid()),
                timeStamp, calculateBMI(userTag,weightPkg.kg),
                0, 0,
                 fwid, Integer.parseInt(userTag.getMaster()),
                weightPkg.kg, weightPkg.jin,
                weightPkg.lb, boolToInt(isMeasuring), 0);
        weightDao.insert(weightDb);

        return weightDb;
    }



    // 添加体脂数据
    public static BodyFat addBodyFat(long timeStamp,BodyFat bodyFat) {
        // Copies the measured fields from the given record but stamps the device's current default
        // time zone, not the record's own.
        return addBodyFat(bodyFat.getUserTag(), timeStamp, bodyFat.getWeight(), bodyFat.getFat(),
                bodyFat.getProtein(), bodyFat.getWater(), bodyFat.getVisceral_fat(), bodyFat.getMuscle(),
                bodyFat.getBones(), bodyFat.getBasal_metabolism(), bodyFat.getAge(),
                TimeZone.getDefault().getID());
    }


    // 添加体脂数据
    public static BodyFat addBodyFat(UserTag userTag, long ctime, double weight, double bodyFat,
                                     Double protein, double waterRatio, int visceralFat, double muscle, double bones,
                                     int basalMetabolism, int bodyAge, String timezone) {
        // The user target is updated before the insert, as in addWeightWithFwid.
        BodyFatDao bodyFatDao = DBHelper.getBodyFatDao();

        // Weight, muscle and bones each go through WeightPkg.create with 0 as the second argument,
        // so all three are stored in kg, jin and lb.
        final WeightPkg weightPkg = WeightPkg.create(weight,0);
        final WeightPkg musclePkg = WeightPkg.create(muscle,0);
        final WeightPkg bonesPkg = WeightPkg.create(bones,0);

        // 判断是否有相同数据
        Data oldData = DataConfig.getByTimeStamp(userTag,ctime);
        // 更新目标体重
        UserConfig.updateTarget(userTag,weightPkg.kg);
        // A record that already exists at the same ctime is soft-deleted and marked unsynced
        // before the new row is inserted.
        if(oldData != null){
            BodyFat oldDataBodyFat = (BodyFat)oldData.perform();
            oldDataBodyFat.setIs_del(1);
            oldDataBodyFat.setIs_sync(0);
            bodyFatDao.update(oldDataBodyFat);
        }

        // The new row has a null id for the DAO to assign and fwid 0, so it is queued as an
        // unsynced addition.
        BodyFat bodyFatData = new BodyFat(
                null, Integer.parseInt(userTag.getUid()),
                ctime, calculateBMI(userTag,weightPkg.kg),
                0, 0,
                0,
                Integer.parseInt(userTag.getMaster()), weightPkg.kg,
                weightPkg.jin, weightPkg.lb, 0, timezone,
                bodyFat, waterRatio,visceralFat, musclePkg.kg,musclePkg.jin,musclePkg.lb,
                bonesPkg.kg,bonesPkg.jin,bonesPkg.lb,basalMetabolism,bodyAge,protein);
        bodyFatDao.insert(bodyFatData);

        return bodyFatData;
    }



    // --------------同步相关----------------//


    // 判断表是否空的
    public static boolean isAllEmpty(int deviceType) {
        // No user, delete or sync filter is applied, so soft-deleted rows also count as content.
        List<Data> _tempList = QueryInfo.get(deviceType).getBuilder().list();
        return ListUtil.isEmpty(_tempList);
    }

    // 是否没有已同步的数据
    public static boolean allNeedSync(int deviceType) {
        // True when no row in the table has is_sync 1, that is, nothing has reached the server
        // yet.
        List<Data> _tempList = QueryInfo.get(deviceType)
                .setSync(1).getBuilder().list();
        return ListUtil.isEmpty(_tempList);
    }

    // 全部同步完成
    public static boolean allSyncFinished(int deviceType) {
        // True when no row still has is_sync 0.
        List<Data> _tempList = QueryInfo.get(deviceType)
                .setSync(0).getBuilder().list();
        return ListUtil.isEmpty(_tempList);
    }

    // 查询未填充唯一ID、且未被删除、且需要同步的数据
    public static List<Data> getUnSyncAddList(int deviceType) {
        // Rows waiting to be uploaded: not synced, not deleted and with no server id (fwid 0).
        return ListUtil.perform(QueryInfo.get(deviceType).setSync(0)
                .setDelete(0).eqFwid(0).getBuilder().list());
    }

    // 查询被删除、且需要同步的数据
    public static List<Data> getUnSyncDelList(int deviceType) {
        // Soft-deleted rows whose deletion the server has not yet received.
        return ListUtil.perform(QueryInfo.get(deviceType).setSync(0)
                .setDelete(1).getBuilder().list());
    }

    // 查询发生重新分配、已填充唯一ID、且未被删除、且需要同步的数据
    public static List<Data> getUnSyncDisList(int deviceType) {
        // Rows that already have a server id and were moved to another user by redistributeData.
        return ListUtil
                .perform(QueryInfo.get(deviceType).setSync(0)
                        .setRedistribute(1).notEqFwid(0)
                        .setDelete(0).getBuilder().list());
    }

    // 更新这一次同步完成的id
    public static void updateAddList(List<SyncData.ID> idList,int deviceType) {

        // Each pending addition is matched to the returned id whose wid equals its local id; it
        // then takes the server fwid and is marked synced.
        List<Data> addList = getUnSyncAddList(deviceType);
        for (Data data : addList) {
            for (SyncData.ID id : idList) {
                // Stops at the first match, so duplicate wids after it are ignored.
                if (id.getWid().equals(data.getId())) {
                    data.setIs_sync(1);
                    data.setFwid(id.getFwid());
                    updateDataInDB(data);
                    break;
                }
            }
        }

    }

    /**
     * 清除用户对应数据
     */
    static void deleteAllData(UserTag userTag) {
        // Hard-deletes every row of the user in both tables, soft-deleted ones included, without
        // recording anything for sync.
        List<Data> weightList = QueryInfo.get(Data.TYPE_WEIGHT).setUserTag(userTag).getBuilder().list();
        deleteDataInDBForList(weightList);

        List<Data> bodyFatList = QueryInfo.get(Data.TYPE_BODY_FAT).setUserTag(userTag).getBuilder().list();
        deleteDataInDBForList(bodyFatList);
    }

    // 删除需要删除的数据
    public static void updateDelData(int deviceType) {
        // Physically removes the rows that getUnSyncDelList reports.
        List<Data> datas = getUnSyncDelList(deviceType);
        deleteDataInDBForList(datas);
    }

    // 更新因为分配的用户修改，带来的同步更新
    public static void updateDistributionData(int deviceType) {
        // Returns early when there is nothing to update.
        List<Data> dataList = getUnSyncDisList(deviceType);

        if (ListUtil.isEmpty(dataList)) {
            return;
        }

        // Only is_sync changes; the redistribution flag stays set, but since getUnSyncDisList also
        // needs is_sync 0, these rows drop out of it.
        for (Data data:dataList) {
            data.setIs_sync(1);
            updateDataInDB(data);
        }
    }

    /**
     * 假删除数据
     */
    public static void delData(long id,int deviceType) {
        // Unknown ids are ignored silently.
        Data data = getDataById(id,deviceType);
        if (data == null)
            return;

        // Rows already soft-deleted, or never synced, are removed at once because the server has
        // nothing to delete.
        if (data.getIs_del()==1 || data.getIs_sync()==0) {
            deleteDataInDB(data);
        } else {
            // 假删除
            data.setIs_sync(0);
            // Synced rows are only flagged (is_del 1, is_sync 0) so getUnSyncDelList can send the
            // deletion before updateDelData removes them.
            data.setIs_del(1);
            updateDataInDB(data);
        }
    }

    /**
     * 假删除数据
     */
    public static void delDataWithType(long id,int deviceType) {
        // Delegates unchanged to delData.
        delData(id, deviceType);
    }

    /**
     * Looks up by primary key in the table for deviceType; the soft-delete flag is not filtered,
     * so deleted rows are found too.
     */
    public static Data getDataById(long id,int deviceType) {
        // At most one row is expected; null when none matches.
        List<Data> dataList = ListUtil.perform(QueryInfo.get(deviceType).setId(id).getBuilder().list());
        return ListUtil.isEmpty(dataList) ? null : dataList.get(0);
    }

    /**
     * Converts the measuring flag to the 0/1 integer stored in the weight row.
     */
    private static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }



    /**
     * 根据用户身高获得bmi指数 保留一位小数
     * @param userTag 用户
     * @param weight 体重
     * @return bmi，用户不存在时为 -1
     */
    private static double calculateBMI(UserTag userTag,double weight){
        // A missing user gives -1 instead of a BMI.
        User user = UserConfig.getUser(userTag);

        if(user == null){
            return -1;
        }else{
            // The height string is read as centimetres; an empty or non-numeric value makes
            // parseDouble throw NumberFormatException.
            double height = Double.parseDouble(user.getUser_height());
            return calculateBMI(weight, height);
        }
    }

    /**
     * 根据身高获得bmi指数 保留一位小数
     * @param weight 体重
     * @param height 身高(cm)
     * @return bmi
     */
    private static double calculateBMI(double weight,double height) {
        // weight divided by the square of the height in metres, rounded to one decimal: 70 kg at
        // 175 cm gives 70 / 3.0625 = 22.857, which becomes 22.9.
        return ZData.round(weight / (Math.pow((height / 100.0), 2)),1);
    }



}
