/*
 * Queries and writes menstrual-cycle records through the Menses DAO from DBHelper, with dates held
 * as yyyy-MM-dd strings. Most lookups filter Cdate with a string comparison and return the first
 * row of a sorted list, or null when nothing matches; the variants differ in strict or inclusive
 * bounds, direction, and whether only rows whose Menses flag is 1 count. Rows flagged 1 and 2 are
 * paired by position in getMensesList to expand periods into daily date strings, with getTwoDay
 * and dayToDaysFormate doing the date arithmetic.
 */
package com.calladex.health.db;

import android.util.Log;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.greenDao.MensesDao;
import com.calladex.health.db.model.data.Menses;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class MensesHelper {

    static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Parsing cdate and formatting it back normalizes a parseable but unpadded input before the
     * string comparison; an unparseable one throws ParseException.
     */
    public static Menses getMensesNearByDate(String cdate) throws ParseException {
        Date date = format.parse(cdate);
        QueryBuilder<Menses> queryBuilder = DBHelper.getMensesDao().queryBuilder();
        List<Menses> menses = queryBuilder.where(MensesDao.Properties.Cdate.lt(format.format(date))).list();
        Menses nearest = null;
        if(menses != null && menses.size() != 0){
            nearest = menses.get(0);
            // The nested loops compare the current best against every later row and keep the one
            // with the later date, so the result is the latest record before cdate; on equal dates
            // the earlier list entry stays. A single match skips the loops and is returned as is.
            for(int i = 0; i < (menses.size() -1); i++){
                for(int j = i+1; j < menses.size(); j++){
                    String oneDateStr = nearest.getCdate();
                    Date oneDate = format.parse(oneDateStr);
                    String twoDateStr = menses.get(j).getCdate();
                    Date twoDate = format.parse(twoDateStr);
                    nearest = oneDate.getTime() < twoDate.getTime()?menses.get(j):nearest;
                }
            }
        }
        return nearest;
    }
    public static Menses getLatestMensesStartRecord() {
        // Cdate comparisons and ordering here and below are on strings, which follow calendar
        // order for zero-padded yyyy-MM-dd values such as dayToDaysFormate builds; ordering
        // descending puts the latest flag-1 row first.
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(1)).orderDesc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }

    }

    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public static void clearMensesData() {
        DBHelper.getMensesDao().deleteAll();
    }

    /**
     * Each record gets is_sync 1 before one transactional insert; passing true has greenDAO set
     * the generated keys back on the objects. A null or empty list is ignored.
     */
    public static void insertPullMenses(List<Menses> mensesList) {

        if (mensesList != null && mensesList.size() > 0) {
            for (Menses menses : mensesList) {
                Log.i("fcdsancjkaskjdca", menses.getCdate() + "");
                menses.setIs_sync(1);
            }
            DBHelper.getMensesDao().insertInTx(mensesList, true);
        }
    }


    /**
     * The WithEq variants use le or ge, so a record dated exactly cdate qualifies; the plain
     * variants use lt or gt and exclude it.
     */
    public static Menses getLastMensesStartByDateWithEq(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.le(cdate)).where(MensesDao.Properties.Menses.eq(1)).orderDesc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            Log.i("djknsnckadjskd", mensesList.get(0) + "");
            return mensesList.get(0);
        } else {
            return null;
        }
    }


    public static Menses getLastMensesStartByDate(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.lt(cdate)).where(MensesDao.Properties.Menses.eq(1)).orderDesc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }

    }


    /**
     * Sorted ascending, so the first row is the earliest flag-1 record strictly after cdate.
     */
    public static Menses getNextMensesStartByDate(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.gt(cdate)).where(MensesDao.Properties.Menses.eq(1)).orderAsc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }

    }

    /**
     * Same bounds as the flag-1 lookups but without the Menses filter, so a row of any flag can be
     * returned.
     */
    public static Menses getLastMensesByDateWithEq(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.le(cdate)).orderDesc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }
    }


    public static Menses getLastMensesByDate(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.lt(cdate)).orderDesc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }
    }


    /**
     * The end row is dated days - 1 after the start, so days = 5 gives an end four days later and
     * days = 1 puts both rows on one date. The uid must parse as an int or Integer.parseInt
     * throws, and the two inserts run separately, not in one transaction.
     */
    public static void insertMenses(String cDate, int days) {
        String startDate = dayToDaysFormate(cDate, 0);
        Menses menses_start = new Menses(null, Integer.parseInt(TokenConfig.getUid()), startDate, 1, 0, 1);
        Menses menses_end = new Menses(null, Integer.parseInt(TokenConfig.getUid()), dayToDaysFormate(startDate, days - 1), 2, 1, 1);
        DBHelper.getMensesDao().insert(menses_start);
        DBHelper.getMensesDao().insert(menses_end);
    }

    public static Menses getNextMensesByDateWithEq(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.ge(cdate)).orderAsc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }
    }

    public static Menses getNextMensesByDate(String cdate) {
        List<Menses> mensesList = DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.gt(cdate)).orderAsc(MensesDao.Properties.Cdate).list();
        if (mensesList != null && mensesList.size() > 0) {
            return mensesList.get(0);
        } else {
            return null;
        }

    }

    public static List<Menses> getMensesDate() {
        return DBHelper.getMensesDao().queryBuilder().orderAsc(MensesDao.Properties.Cdate).list();
    }


    public static List<Menses> getMensesStart() {
        return DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(1)).orderAsc(MensesDao.Properties.Cdate).list();
    }

    public static List<Menses> getMensesEnd() {
        return DBHelper.getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(2)).orderAsc(MensesDao.Properties.Cdate).list();
    }


    /**
     * Pairs the i-th flag-1 row with the i-th flag-2 row in date order, stopping at the shorter
     * list, and for each pair whose end lies after its start lists every date from start through
     * end inclusive; a start with an end three days later adds four strings. Pairs whose end is on
     * or before the start add nothing.
     */
    public static List<String> getMensesList() {
        List<Menses> mensesStart = getMensesStart();
        List<Menses> mensesEnd = getMensesEnd();
        List<String> stringList = new ArrayList<>();
        Log.i("nackdsnckadjkskjads", mensesEnd + ">>>");
        String lastTime = "-1";
        for (int i = 0; i < mensesEnd.size() && i < mensesStart.size(); i++) {
            String startTime = mensesStart.get(i).getCdate();
            String endTime = mensesEnd.get(i).getCdate();
            if (getTwoDay(endTime, startTime) > 0) {
                // Stops only when the generated string equals endTime, so both must share the
                // zero-padded form that dayToDaysFormate produces.
                for (int j = 0; !lastTime.equals(endTime); j++) {
                    lastTime = dayToDaysFormate(startTime, j);
                    stringList.add(lastTime);
                    Log.i("nackdsnckadjkskjads", lastTime);
                }
            }

        }
        return stringList;
    }


    /**
     * Returns whole days from sj2 to sj1, rounded. A date nine days after the other gives 9, and
     * the reverse order gives -9. If either string fails to parse, it returns -10000.
     */
    public static int getTwoDay(String sj1, String sj2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = myFormatter.parse(sj1);
            Date mydate = myFormatter.parse(sj2);
            // Rounding rather than truncating keeps a whole-day answer when a daylight-saving
            // change makes the millisecond gap an hour short or long.
            day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000d));
        } catch (Exception e) {
            return -10000;
        }
        return (int) day;
    }


    /**
     * Adds day days, where a negative value moves back, using Calendar.add, which carries across
     * month and year ends; the result is rebuilt with zero-padded month and day.
     */
    public static String dayToDaysFormate(String mTime, int day) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(myFormatter.parse(mTime));
            calendar.add(Calendar.DATE, day);
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the increment before formatting.
            int month = calendar.get(Calendar.MONTH);
            month = month + 1;
            String monthValue = month + "";
            String dayValue = calendar.get(Calendar.DATE) + "";
            if (calendar.get(Calendar.DATE) < 10) {
                dayValue = "0" + calendar.get(Calendar.DATE);
            }
            if (month <= 9) {
                monthValue = "0" + month;
            }
            return year + "-" + monthValue + "-" + dayValue;
        } catch (ParseException e) {
            // An unparseable mTime returns a fixed marker string that is not a date, instead of
            // throwing.
            e.printStackTrace();
            return "报错了";
        }
    }
}
