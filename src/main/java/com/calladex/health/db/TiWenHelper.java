/*
 * Stores, classifies and syncs body-temperature readings with greenDAO, using the cdate day key
 * (yyyy-MM-dd) and the ctime timestamp in seconds. setTiWenDate decides whether a new reading is
 * the day's basal body temperature (BBT). It returns the rows the caller must save, including any
 * earlier reading it demotes. getBBTType and getBBTTypeForHome project an ovulation day from the
 * menses records in MensesHelper and the user's cycle length, then grade the given date against a
 * seven-day window built by dayToDaysFormate and getTwoDay. Sync methods treat is_sync 0 as
 * pending upload and store the server's stid on rows after upload.
 */
package com.calladex.health.db;

import android.util.Log;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.greenDao.TemperatureDao;
import com.calladex.health.db.model.data.Menses;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.function.pregnancy.model.AddTiwenBean;
import com.calladex.health.function.pregnancy.model.TTSCalculateActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 体温数据类
 * 用户操作体温数据库
 */
public class TiWenHelper {

    /**
     * Formats a ctime in milliseconds into the cdate key for rows that arrive from the server in
     * insertSyncData; the date helpers further down build their own formatters.
     */
    private static  SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd");

    /**
     * ctime is in seconds. Nothing is written here: the returned list holds the new or updated
     * reading and, when it displaces the day's earlier BBT, that earlier row too, so the caller
     * must persist every element.
     */
    public static List<Temperature> setTiWenDate(long ctime , float tiwen, int isManual, int isSync, boolean isCelsius){

        List<Temperature> returnList = new ArrayList<>();
        String cdate=DateUtils.INSTANCE.format(ctime*1000,"yyyy-MM-dd");
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTimeInMillis(ctime*1000);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // firstCtime falls back to a very large value so that the ctime <= firstCtime test passes
        // when the day has no reading yet.
        Temperature firstTemperature = getTemperatureFirstByDate(cdate);
        long firstCtime = firstTemperature == null ? 20000000000L : Long.valueOf(firstTemperature.getCtime());
        int isBbt = 0;
        // A reading counts as BBT only if it is taken from 04:00 up to but not including 14:00,
        // lies in 35.5–37.5 °C (95.9–99.5 °F), and is not later than the day's earliest stored
        // reading; for example, a 06:40 reading of 36.4 °C on an empty day gets is_bbt 1.
        if (hour >= 4 && hour < 14 && tiwen >= (isCelsius ? 35.5f : 95.9f) && tiwen <= (isCelsius ? 37.5f : 99.5f) && ctime <= firstCtime) {
            // The earlier first reading loses its BBT flag and is marked unsynced so the change is
            // uploaded; the check ctime != firstCtime keeps a reading from demoting itself when it
            // is re-saved.
            if (ctime != firstCtime && firstTemperature != null && firstTemperature.getIs_bbt() == 1) {
                firstTemperature.setIs_bbt(0);
                firstTemperature.setIs_sync(0);
                returnList.add(firstTemperature);
            }
            isBbt = 1;
        }
        // A row with the same ctime is edited in place instead of being added a second time, so
        // saving twice at one timestamp leaves a single row.
        Temperature temperature = getTemperatureByTimeStamp(ctime);
        // Both units are always stored as strings, and the other unit is converted from whichever
        // unit the reading was entered in.
        float cTempreture = isCelsius ? tiwen : TemperatureUnitConfig.fTc(tiwen);
        float fTemperature = isCelsius ? TemperatureUnitConfig.cTf(tiwen) : tiwen;

        if (temperature != null){
            temperature.setIs_bbt(isBbt);
            temperature.setTiwen(""+cTempreture);
            temperature.setFahrenheit(""+fTemperature);
            temperature.setIs_manual(isManual);
            temperature.setIs_sync(isSync);
            returnList.add(temperature);
        }else {
            returnList.add(new Temperature(null, 0L, Integer.parseInt(TokenConfig.getUid()), ctime+"", cdate, cTempreture+"", fTemperature+"", isBbt, isManual, isSync));
        }
       return returnList;

    }

    /**
     * Converts getBBTType's code to a label: 1 and 4 are the rest period, 2 is the ovulation day,
     * 3 is the fertile period, and any other value means not a basal temperature.
     */
    public static String getBBTStatusString(Temperature temperature){

        int type = getBBTType(temperature);

        String typeStr;
        switch (type){
            case 1:
                typeStr = "休整期";
                break;
            case 2:
                typeStr = "排卵日";
                break;
            case 3:
                typeStr = "易孕期";
                break;
            case 4:
                typeStr = "休整期";
                break;
            default:
                typeStr = "非基础体温";
                break;
        }
        return typeStr;
    }
    /**
     * Returns 4 (rest), 3 (fertile) or 2 (ovulation) for the reading's date. A date inside a
     * recorded period is rest at once. Otherwise the date is compared with a seven-day window
     * around a projected ovulation day, and the rules after that decide between fertile and
     * ovulation.
     */
    public static int getBBTType(Temperature temperature){
        List<String> days = new ArrayList<>();

        int periodDays = UserProfileConfig.INSTANCE.getPeriodCycle();


        List<String> mensesList = MensesHelper.getMensesList();
        if (mensesList.contains(temperature.getCdate())){
            return 4;
        }

        String menseDate = temperature.getCdate();
        String paoluanDate ="";
        Menses lastMenses = MensesHelper.getLastMensesStartByDate(menseDate);
        Menses nextMenses = MensesHelper.getNextMensesStartByDate(menseDate);
        String nextmensesDate = null;
        // With a later period start on record, ovulation is placed 14 days before it.
        if (nextMenses != null){
            nextmensesDate = nextMenses.getCdate();
            paoluanDate = dayToDaysFormate(nextmensesDate,-14);
        }else if (lastMenses != null){
            int day=-1;
            int nowDay=1;
            while (day<=0){
                nextmensesDate = dayToDaysFormate(lastMenses.getCdate(),nowDay*periodDays);
                day = getTwoDay(nextmensesDate,menseDate);
                nowDay++;
            }
            paoluanDate = dayToDaysFormate(nextmensesDate,-14);
        }

        // The window runs from three days before to three days after the projected ovulation. If
        // neither period start exists, paoluanDate stays empty, every entry becomes the error
        // string, and the date is classed as rest.
        for (int i =-3;i<=3;i++){
            days.add(dayToDaysFormate(paoluanDate,i));
        }
        //判断是否是休整期
        if (!days.contains(menseDate)){
            return 4;
        }else {
            if (lastMenses == null){
                return 3;
            }
            //判断是否是排卵日
            String tempPaoluanString = TTSCalculateActivity.getTTSPaiLuan(lastMenses.getCdate(), menseDate);
            if (days.contains(tempPaoluanString)) {
                if (tempPaoluanString.equals(menseDate)){
                    return 2;
                }else {
                    return 3;
                }
            }else if (getTwoDay(menseDate,paoluanDate)<=0){
                return 3;
            }else if (getTwoDay(dayToDaysFormate(paoluanDate,1), lastMenses.getCdate()) - getTemperatureByTime(lastMenses.getCdate(),paoluanDate).size()>5){
                return 3;
            }else if (getTemperatureByTime(lastMenses.getCdate(),menseDate).size() == getTwoDay(dayToDaysFormate(menseDate,1), lastMenses.getCdate())){
                if (getTwoDay(menseDate, paoluanDate) == 3){
                    return 2;
                }else {
                    return 3;
                }
            }
            // Fallback: the estimate is pushed forward by 1 to 3 days based on its day of month
            // modulo 3; for example, day 17 gives 17 % 3 + 1 = 3.
            int extraDays = Integer.parseInt(paoluanDate.split("-")[2])%3+1;
            paoluanDate = dayToDaysFormate(paoluanDate,extraDays);
            // The shifted day counts as ovulation only if it is this date and the date is not
            // after today.
            if (paoluanDate.equals(menseDate) && getTwoDay(TimeHelper.getCurrentTime("yyyy-MM-dd"),menseDate)>=0){
                return 2;
            }
            return 3;
        }
    }

    /**
     * Runs the same projection as getBBTType for the home screen, but returns the number of days
     * until the fertile window, or the fertile or ovulation label, as a string. WithEq lets a
     * period that starts on this date count as the last one, and unlike getBBTType there is no
     * in-period check.
     */
    public static String getBBTTypeForHome(String date){
        List<String> days = new ArrayList<>();
        int periodDays = UserProfileConfig.INSTANCE.getPeriodCycle();

        Log.i("cnajdskcajdksdsa",date+"111");

        String menseDate = date;
        String paoluanDate ="";
        Menses lastMenses = MensesHelper.getLastMensesStartByDateWithEq(menseDate);
        Menses nextMenses = MensesHelper.getNextMensesStartByDate(menseDate);
        String nextmensesDate = null;
        Log.i("cadksjcnasdkjads",lastMenses+">>>"+nextMenses);
        if (nextMenses != null){
            Log.i("cadksjcxxcxnasdkjads",nextMenses.getCdate());
            nextmensesDate = nextMenses.getCdate();
            paoluanDate = dayToDaysFormate(nextmensesDate,-14);
            Log.i("xcnadjsckdss",paoluanDate+"111");
        }else if (lastMenses != null){
            int nowDay=1;
            int day=-1;
            while (day<=0){
                nextmensesDate = dayToDaysFormate(lastMenses.getCdate(),nowDay*periodDays);
                day = getTwoDay(nextmensesDate,menseDate);
                nowDay++;
            }
            Log.i("cnajksdckjadjs",nextmensesDate+"LLL");
            paoluanDate = dayToDaysFormate(nextmensesDate,-14);
            Log.i("xcnadjsckdss",paoluanDate+"2222");
        }



        for (int i =-3;i<=3;i++){
            days.add(dayToDaysFormate(paoluanDate,i));
        }
        //不在易孕期内时返回相差天数
        if (!days.contains(menseDate)){
            // cha is the window start minus the date. When the window start could not be parsed,
            // getTwoDay returns -10000, which is clamped to -periodDays, so the method returns
            // "0".
            int cha = getTwoDay(days.get(0),date);
            if (cha <= -100) cha = -periodDays;
            Log.i("cnajdskcajdksdsa",cha+">>");
            // A window that has already begun or passed is moved one cycle ahead; for example, a
            // window that started 5 days ago with a 28-day cycle gives "23".
            if (cha<=0){
                Log.i("cnajdskcajdksdsa",cha+periodDays+",,,");
                return (cha+periodDays)+"";
            }
            return ""+cha;
        }else {
            if (lastMenses == null){
                return "易孕期";
            }
            //判断是否是排卵日
            String tempPaoluanString = TTSCalculateActivity.getTTSPaiLuan(lastMenses.getCdate(), menseDate);
            if (days.contains(tempPaoluanString)) {
                if (tempPaoluanString.equals(menseDate)){
                    return "排卵日";
                }else {
                    return "易孕期";
                }
            }else if (getTwoDay(menseDate,paoluanDate)<=0){
                return "易孕期";
            }else {
                // Same sparse-data rule as getBBTType: more than five days without BBT between the
                // period start and the projected ovulation yields fertile.
                int twoday = getTwoDay(dayToDaysFormate(paoluanDate,1), lastMenses.getCdate());
                Log.i("casdcsdcsd",lastMenses.getCdate()+">>>"+paoluanDate+">>>"+twoday);
                if ( twoday - getTemperatureByTime(lastMenses.getCdate(),paoluanDate).size()>5){
                    return "易孕期";
                }
            }
            // If every day from the period start through this date has a BBT reading, only the
            // window's last day is reported as the ovulation day.
            int bbtCount = getTemperatureByTime(lastMenses.getCdate(),menseDate).size();
            int dayCount = getTwoDay(dayToDaysFormate(menseDate,1), lastMenses.getCdate());
            Log.i("casdcsdcsd",menseDate+">>>"+dayCount);
            if (bbtCount == dayCount){
                if (getTwoDay(menseDate, paoluanDate) == 3){
                    return "排卵日";
                }else {
                    return "易孕期";
                }
            }
            int extraDays = Integer.parseInt(paoluanDate.split("-")[2])%3+1;
            paoluanDate = dayToDaysFormate(paoluanDate,extraDays);
            if (paoluanDate.equals(menseDate) && getTwoDay(TimeHelper.getCurrentTime("yyyy-MM-dd"),menseDate)>=0){
                return "排卵日";
            }
            return "易孕期";
        }
    }

    /**
     * Returns BBT rows whose cdate falls between the two dates, both ends included. The string
     * comparison works because cdate is zero-padded yyyy-MM-dd, which sorts in date order.
     */
    public static List<Temperature> getTemperatureByTime(String startTime,String endTime) {
        return DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.between(startTime,endTime)).where(TemperatureDao.Properties.Is_bbt.eq(1)).orderAsc(TemperatureDao.Properties.Cdate).list();
    }

    /**
     * Returns the earliest reading of the day by ctime, or null if the day has none; setTiWenDate
     * relies on this to find the current BBT candidate.
     */
    public static Temperature getTemperatureFirstByDate(String date) {
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.eq(date)).orderAsc(TemperatureDao.Properties.Ctime).list();
        Temperature temperature = null;
        if (list != null && list.size() > 0){
            temperature = list.get(0);
        }
        return temperature;
    }

    public static Temperature getTemperatureByIdStamp(int id) {
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Id.eq(id)).list();
        Temperature temperature = null;
        if (list != null && list.size() > 0){
            temperature = list.get(0);
        }
        return temperature;
    }
    
    /**
     * Returns the first row whose ctime matches, or null when there is none.
     */
    public static Temperature getTemperatureByTimeStamp(long ctime) {
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Ctime.eq(ctime)).list();
        Temperature temperature = null;
        if (list != null && list.size() > 0){
            temperature = list.get(0);
        }
        return temperature;
    }

    /**
     * Does nothing when no row has this ctime.
     */
    public static void deleteTemperatureByTimeStamp(long ctime) {
        Temperature temperature = getTemperatureByTimeStamp(ctime);
        if (temperature == null){
            return;
        }
        DBHelper.getTemperatureDao().delete(temperature);
    }

    public static List<Temperature> getNotSyncTemperatureData() {
        return DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_sync.eq(0)).list();
    }

    /**
     * Counts rows still waiting for upload (is_sync 0).
     */
    public static int getNotSyncDataCount(){
        List<Temperature> temperatures = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_sync.eq(0)).list();
        if (temperatures == null || temperatures.size()==0){
            return 0;
        }
        return temperatures.size();
    }

    /**
     * Sets every pending row to the given status in one transaction; rows already synced are not
     * touched.
     */
    public static void setSyncStatus(int status) {
        List<Temperature> temperatureList = getNotSyncTemperatureData();
        if (temperatureList != null &&temperatureList.size()>0) {
            for (Temperature temperature : temperatureList) {
                temperature.setIs_sync(status);
            }
            DBHelper.getTemperatureDao().updateInTx(temperatureList);
        }
    }

    /**
     * Each element must hold string fields "tid" (the local Id) and "stid" (the server id). A
     * missing key throws JSONException, a non-numeric value throws NumberFormatException, and a
     * tid with no local row is skipped.
     */
    public static void setSyncStid(JSONArray ids) throws JSONException {
        if (ids != null&&ids.length()>0) {
            for (int i =0; i<ids.length();i++){
                long tid = Long.parseLong(ids.getJSONObject(i).getString("tid"));
                long stid = Long.parseLong(ids.getJSONObject(i).getString("stid"));
                Temperature temperature = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Id.eq(tid)).unique();
                if (temperature != null) {
                    temperature.setStid(stid);
                    DBHelper.getTemperatureDao().update(temperature);
                }
            }

        }else {
            Log.w("warning", "ids jsonArray is null!");
        }
    }

    /**
     * Rows received from the server are marked as synced, and their cdate is rebuilt from ctime in
     * seconds before they are all inserted in one transaction.
     */
    public static void insertSyncData(List<Temperature> list) {
        if (list != null&&list.size()>0) {
            for (Temperature temperature :list
                    ) {
                temperature.setIs_sync(1);
                temperature.setCdate(sdf.format(Long.valueOf(Long.valueOf(temperature.getCtime())*1000)));

            }
            DBHelper.getTemperatureDao().insertInTx(list);
        }
    }

    /**
     * Returns up to num of the newest BBT rows. It returns null rather than an empty list when
     * there are none, and a shorter list when there are fewer than num.
     */
    public static List<Temperature> getLatelyDataOfNumber(int num) {
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_bbt.eq(1)).orderDesc(TemperatureDao.Properties.Ctime).list();
        if (list != null&&list.size()>0) {
            List<Temperature> returnList;
            if (list.size() >= num) {
                returnList = list.subList(0, num);
            }else{
                returnList = list;
            }
            return returnList;
        }

        return null;
    }

    public static void deleteDataByStid(int stid) {
        Temperature temperature = DBHelper.getTemperatureDao().queryBuilder()
                .where(TemperatureDao.Properties.Stid.eq(stid))
                .unique();
    }

    /**
     * Returns a BBT row for the date, or null. The query has no ordering, so when several rows
     * match, the one returned is whichever the database lists first.
     */
    public static Temperature getTemperatureByDate(String cdate){
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.eq(cdate),TemperatureDao.Properties.Is_bbt.eq(1)).list();
        if (list == null || list.size() <=0){
            return null;
        }else {
            return list.get(0);
        }
    }

    /**
     * Same as getTemperatureByDate but accepts any reading, BBT or not; the continuity checks use
     * it to test whether a day has data.
     */
    public static Temperature getTempByDate(String cdate){
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.eq(cdate)).list();
        if (list == null || list.size() <=0){
            return null;
        }else {
            return list.get(0);
        }
    }

    /**
     * Returns the latest cdate that has a BBT row, or an empty string when no BBT row exists.
     */
    public static String getLastBBTDate(){
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Is_bbt.eq(1)).orderDesc(TemperatureDao.Properties.Cdate).list();
        if (list == null || list.size() <=0){
            return "";
        }else {
            return list.get(0).getCdate();
        }
    }

    /**
     * Builds one entry per day of the month. Days with a BBT reading get type 1 and both
     * temperatures; days without one get type 0 and zero values.
     */
    public static List<AddTiwenBean> getTemperatureListByMonth(int year, int month){
        List<AddTiwenBean> list = new ArrayList<>();
        int days = DateUtils.INSTANCE.getMonthDaysCn(year,month);
        for (int i=1;i<=days;i++){
            AddTiwenBean tiwenBean = new AddTiwenBean();
            // Adding zero days only normalizes the date, turning an unpadded month-5 into the
            // padded -05- form that cdate queries need.
            String tempSting = dayToDaysFormate(year+"-"+month+"-"+i,0);
            Temperature temperature = getTemperatureByDate(tempSting);
            if (temperature != null){
                tiwenBean.setDate(DateUtils.INSTANCE.getMonthAndDay(month,i));
                tiwenBean.setTiwen(Float.valueOf(temperature.getTiwen()));
                tiwenBean.setFahrenheit(Float.valueOf(temperature.getFahrenheit()));
                tiwenBean.setType(1);
                tiwenBean.setCurrDate(tempSting);
            }else {
                tiwenBean.setDate(DateUtils.INSTANCE.getMonthAndDay(month,i));
                tiwenBean.setTiwen(0f);
                tiwenBean.setFahrenheit(0f);
                tiwenBean.setType(0);
                tiwenBean.setCurrDate(tempSting);
            }
            list.add(tiwenBean);
        }
        return list;
    }
    /**
     * Parses a yyyy-MM-dd date, shifts it by day days (negative moves back), and rebuilds it
     * zero-padded. On a parse failure it returns the localized error string, which matches no
     * stored cdate.
     */
    public static String dayToDaysFormate(String date, int day) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cal.setTime(sdf.parse(date));
            cal.add(Calendar.DATE, day);
            String mon = cal.get(Calendar.MONTH)+1+"";
            String dat = cal.get(Calendar.DATE)+"";
            Log.i("djsklafjldskafas","mon"+cal.get(Calendar.MONTH)+"month"+mon);
            if (cal.get(Calendar.DATE)<10){
                dat = "0"+cal.get(Calendar.DATE);
            }
            // Calendar.MONTH is zero-based, so values below 9 are the months January through
            // September, which need a leading zero.
            if (cal.get(Calendar.MONTH) < 9){
                mon = "0"+(Integer.parseInt(mon));
            }
            return cal.get(Calendar.YEAR) + "-" + mon + "-" + dat;
        } catch (ParseException e) {
            e.printStackTrace();

            return StringUtil.getById(R.string.error);
        }
    }

    /**
     * Returns date1 minus date2 in whole days. Rounding absorbs the one-hour gaps that
     * daylight-saving changes put between local midnights, and any parse failure yields -10000.
     */
    public static int getTwoDay(String date1, String date2) {
        int day;
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = myFormatter.parse(date1);
            Date mydate = myFormatter.parse(date2);
            long roundedDays = Math.round((date.getTime() - mydate.getTime())
                    / (24 * 60 * 60 * 1000d));
            day = (int) (roundedDays);
            return day;
        } catch (Exception e) {
            return -10000;
        }
    }

    /**
     * Returns true when each of the day days after date has at least one reading; the date itself
     * is not checked, and a day of 0 gives true.
     */
    public static boolean isContinuity(String date,int day){
        Long time = DateUtils.INSTANCE.dateToLong(date,"yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        for (int i=0;i<day;i++){
            cal.add(Calendar.DAY_OF_YEAR, 1);
            Log.i("dateeee",DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd"));
            if (getTempByDate(DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd")) == null){
                return false;
            }
        }
        return true;
    }

    /**
     * Mirror of isContinuity: checks the day days before date.
     */
    public static boolean isBeforeContinuity(String date,int day){
        Long time = DateUtils.INSTANCE.dateToLong(date,"yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        for (int i=0;i<day;i++){
            cal.add(Calendar.DAY_OF_YEAR, -1);
            if (getTempByDate(DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd")) == null){
                return false;
            }
        }
        return true;
    }

    /**
     * Walks day by day from the earliest stored cdate to date and records the length of each run
     * of days that have readings. The result is the run ending on date, or, if date has no
     * reading, the most recent run before it. It is 0 when the table is empty or the date precedes
     * all data.
     */
    public static int beforeContinuityNumber(String date){
        Calendar cal = Calendar.getInstance();
        int num=0;

        List<Integer> numberlist = new ArrayList<>();

        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().orderAsc(TemperatureDao.Properties.Cdate).list();
        Temperature first = list.isEmpty() ? null : list.get(0);
        if (first == null){
            return 0;
        }else {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date firstDate = null;
            try {
                firstDate = sdf.parse(first.getCdate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal.setTime(firstDate);
            // The calendar starts one day early because each pass of the loop advances it before
            // checking.
            cal.add(Calendar.DAY_OF_YEAR, -1);
            int days=getTwoDay(date,first.getCdate());
            for (int i=0;i<=days;i++){
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Log.i("dsaggsss",DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd"));
                if (getTempByDate(DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd")) == null){
                    if (num != 0){
                        numberlist.add(num);
                        num=0;
                    }
                    continue;
                }else {
                    num++;
                }
                if (DateUtils.INSTANCE.format(cal.getTime(),"yyyy-MM-dd").equals(date)){
                    numberlist.add(num);
                }
            }
            return (numberlist.size()==0?0:numberlist.get(numberlist.size()-1));
        }
    }

    /**
     * Returns true when some row dated before date is followed by number consecutive days that
     * each have a reading. The row-count check exits early, since such a run needs more than
     * number rows.
     */
    public static boolean hasBeforeContinuityData(String date,int number){
        //如果temp表里数据数量小于等于number直接返回false
        if (getCount() <=number) return false;
        List<Temperature> list = DBHelper.getTemperatureDao().queryBuilder().where(TemperatureDao.Properties.Cdate.lt(date)).list();
        for (int i=list.size()-1;i>=0;i--){
            if (isContinuity(list.get(i).getCdate(),number)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the total number of temperature rows, BBT or not.
     */
    public static long getCount(){
        Log.i("afsdsfsdf","" + DBHelper.getTemperatureDao().count());
        return DBHelper.getTemperatureDao().count();
    }
}
