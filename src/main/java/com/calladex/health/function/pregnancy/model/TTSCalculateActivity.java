/*
 * Finds the first day in an unbroken run of daily temperature readings whose reading rises clearly
 * above the smoothed trend, and returns that day's date. getTTSPaiLuan loads the readings between
 * two dates, keeps the leading stretch with no missing day, and hands it to TTSCal. The loaded
 * list stays in a static field, so getTiwenSize reports the count from the latest call, or 0
 * before the first.
 */
package com.calladex.health.function.pregnancy.model;

import android.util.Log;

import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.model.data.Temperature;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TTSCalculateActivity implements Serializable {

    private static List<Temperature> twList;

    public static String getTTSPaiLuan(String new_date, String old_date) {

        twList = TiWenHelper.getTemperatureByTime(new_date, old_date);
        List<Temperature> tens = new ArrayList<>();

        if (twList == null) return null;

        for (int i = 0; i < twList.size(); i++) {

            // Record i must fall exactly i days after new_date, so the list has to start on
            // new_date and be ordered by day. The first gap ends the run. If the first record is
            // not on new_date, TTSCal gets an empty list and null is returned.
            if (twList.get(i).getCdate().equals(dayToDaysFormate(new_date, i))) {
                tens.add(twList.get(i));
            } else {
                Temperature ttsCal = TTSCal(tens);
                if (ttsCal == null) {
                    return null;
                }
                return ttsCal.getCdate();
            }
        }
        Temperature ttsCal = TTSCal(tens);
        if (ttsCal == null) {
            return null;
        }
        return ttsCal.getCdate();
    }

    public static int getTiwenSize() {

        if (twList == null) {
            return 0;
        }

        return twList.size();
    }

    public static Temperature TTSCal(List<Temperature> tens) {

        double TTS = 0;
        double esa = 0;
        double mad = 0;

        List<Double> ESAs = new ArrayList<>();
        List<Double> MADs = new ArrayList<>();
        List<Double> SFEs = new ArrayList<>();

        double SFE = 0;
        // Each list starts with a -1.0 placeholder, so day i's value sits at index i + 1 and
        // get(i) returns the previous day's value.
        ESAs.add(-1.0);
        MADs.add(-1.0);
        SFEs.add(-1.0);

        for (int i = 0; i < tens.size(); i++) {

            Log.i("fadskfjasdfd", tens.get(i).getCdate() + ">>>" + tens.get(i).getTiwen());

            if (i == 0) {
                ESAs.add(0.0);
                MADs.add(0.0);
                SFEs.add(0.0);
            } else if (i == 1) {
                esa = (Float.valueOf(tens.get(i).getTiwen()) + Float.valueOf(tens.get(i - 1).getTiwen())) / 2;
                ESAs.add(esa);
                MADs.add(0.0);
                SFEs.add(0.0);
            } else {

                // Example: readings 36.4 and 36.6 give a day-1 ESA of 36.5. A day-2 reading of
                // 36.7 then gives ESA 0.3 × 36.7 + 0.7 × 36.5 = 36.56, MAD max(0.2, 0.05) = 0.2,
                // SFE 0.2 and TTS 1.0.
                esa = 0.3 * Float.valueOf(tens.get(i).getTiwen()) + 0.7 * ESAs.get(i);
                ESAs.add(esa);

                if (i == 2) {
                    // The 0.05 floor keeps mad above zero. Each later mad keeps 0.7 of the
                    // previous one, so it stays positive and SFE / mad stays finite.
                    mad = Math.max(Math.abs(Float.valueOf(tens.get(i).getTiwen()) - ESAs.get(i)), 0.05);
                    MADs.add(mad);
                    SFE = Float.valueOf(tens.get(i).getTiwen()) - ESAs.get(i);
                    SFEs.add(SFE);
                } else {
                    mad = 0.3 * Math.abs(Float.valueOf(tens.get(i).getTiwen()) - ESAs.get(i)) + 0.7 * MADs.get(i);
                    MADs.add(mad);
                    SFE = 0.3 * (Float.valueOf(tens.get(i).getTiwen()) - ESAs.get(i)) + 0.7 * SFEs.get(i);
                    SFEs.add(SFE);
                }
                TTS = SFE / mad;

            }

            Log.i("dasfasdfasdfads", "count=" + i + "~BBT=" + tens.get(i).getTiwen() + "~ESA=" + esa + "~MAD=" + mad + "~SFE=" + SFE + "~TTS" + TTS);

            if (TTS >= 0.61 && SFE >= -0.05) {
                // ESAs.get(i - 1) is the ESA from two days back. Days 0 and 1 never reach this
                // lookup because TTS is still 0 there. Because i >= 6 is required, the six earlier
                // readings compared next always exist.
                if (Float.valueOf(tens.get(i).getTiwen()) - ESAs.get(i - 1) >= 0.072 && i >= 6) {
                    float max = Math.max(Math.max(Math.max(Math.max(Math.max(Float.valueOf(tens.get(i - 1).getTiwen()), Float.valueOf(tens.get(i - 2).getTiwen())), Float.valueOf(tens.get(i - 3).getTiwen())), Float.valueOf(tens.get(i - 4).getTiwen())), Float.valueOf(tens.get(i - 5).getTiwen())), Float.valueOf(tens.get(i - 6).getTiwen()));
                    if (Float.valueOf(tens.get(i).getTiwen()) > max) {
                        return tens.get(i);
                    }
                }
            }
        }

        return null;
    }

    public static String dayToDaysFormate(String dateStr, int day) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cal.setTime(format.parse(dateStr));
            cal.add(Calendar.DATE, day);

            // Calendar.MONTH counts from 0, so 1 is added. Month indexes 0 to 8 get a leading
            // zero: index 8 becomes "09" and index 9 becomes "10".
            String mon = (cal.get(Calendar.MONTH) + 1) + "";
            String date = cal.get(Calendar.DATE) + "";
            Log.i("djsklafjldskafas", "mon" + cal.get(Calendar.MONTH) + "month" + mon);

            if (cal.get(Calendar.DATE) < 10) {
                date = "0" + cal.get(Calendar.DATE);
            }

            if (cal.get(Calendar.MONTH) < 9) {
                mon = "0" + (cal.get(Calendar.MONTH) + 1);
            }

            return cal.get(Calendar.YEAR) + "-" + mon + "-" + date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When the date cannot be parsed, this fixed text is returned instead of a date.
        return "\u62a5\u9519\u4e86";
    }

}
