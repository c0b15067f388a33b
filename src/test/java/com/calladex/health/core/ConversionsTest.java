/*
 * Checks the unit, temperature, date, size, input and spelling helpers against worked values, each
 * test on its own helper. The date test sets the default time zone and restores it afterwards, and
 * the weight test switches the chosen unit before reading values in it.
 */
package com.calladex.health.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.lib.utils.CharacterParser;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DecimalInputTextWatcher;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.TimeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Unit, temperature, date and size conversions the screens show their numbers with.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversionsTest {

    @Test
    public void weightUnitsConvertBothWaysAndFollowTheChosenUnit() {
        // The asserted results fix the factors: 70 kg gives 154 lb (factor 2.2) and 140 jin
        // (factor 2), and 71 jin gives 35.5 kg.
        assertEquals(154.0, UnitConfig.kgToLb(70), 0);
        assertEquals(140.0, UnitConfig.kgToJin(70), 0);
        assertEquals(70.0, UnitConfig.lbToKg(154), 0);
        assertEquals(35.5, UnitConfig.jinToKg(71), 0);
        // The "2" forms cut off instead of rounding.
        assertEquals(154.57, UnitConfig.kgToLb2(70.26), 0.001);

        // With pounds chosen, formatKg takes 154 as pounds and gives 70 kg, while getCurrentValue
        // turns 70 kg into 154 lb.
        UnitConfig.setUnit(UnitConfig.UNIT_LB);
        assertEquals(70.0, UnitConfig.formatKg(154), 0);
        assertEquals(154.0, UnitConfig.getCurrentValue(70), 0);
        UnitConfig.setUnit(UnitConfig.UNIT_KG);
        // With kilograms chosen, the value is rounded to one decimal: 70.06 gives 70.1.
        assertEquals(70.1, UnitConfig.getCurrentValue(70.06), 0);
    }

    @Test
    public void temperaturesConvertBetweenCelsiusAndFahrenheit() {
        assertEquals(98.6f, TemperatureUnitConfig.cTf(37), 0.001f);
        assertEquals(37.0f, TemperatureUnitConfig.fTc(98.6f), 0.001f);
        // 0 is "no reading" and stays 0.
        assertEquals(0f, TemperatureUnitConfig.cTf(0), 0f);
    }

    @Test
    public void timestampsFormatInSecondsOrMilliseconds() {
        TimeZone before = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is set here and restored in the finally
        // block; 08:07 in Shanghai (UTC+8) on 2024-03-05 is 00:07 UTC, which is 1709597220
        // seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long seconds = TimeHelper.getCtimeBydatehhmm(2024, 3, 5, 8, 7, 0);
            assertEquals(1709597220L, seconds);
            assertEquals(seconds * 1000, DateUtils.INSTANCE.format(seconds));
            // DateUtils.format turns epoch seconds into milliseconds, and a value as small as
            // 12345 comes back as 0.
            assertEquals(0L, DateUtils.INSTANCE.format(12345L));
            assertEquals("08:07", TimeHelper.getStandardTimeWithHour(seconds));
            // The hour format gives the same text whether it is passed seconds or milliseconds.
            assertEquals("08:07", TimeHelper.getStandardTimeWithHour(seconds * 1000));
            assertEquals("2024-03-05", TimeHelper.getStandardTimeWithYeay(seconds));
            assertEquals("2024.03.05", TimeHelper.getStandardTimeWithYeaybyPoint(seconds));
            // The hour-only form equals the full form with zero minutes and seconds; the month is
            // passed 1-based (3 is March).
            assertEquals(TimeHelper.getCtimeBydatehhmm(2024, 3, 5, 4, 0, 0), TimeHelper.getCtimeBydate(2024, 3, 5, 4));
            // Durations in seconds.
            assertEquals("02:05", TimeHelper.getStandardTimeWithSen(125));
            // Minutes do not roll over into hours: 3661 seconds is 61 minutes and 1 second.
            assertEquals("61:01", TimeHelper.getStandardTimeWithSen(3661));

            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            // Today itself does not count as before today.
            assertFalse(TimeHelper.isBeforeToday(today));
            assertTrue(TimeHelper.isBeforeToday("2020-01-01"));
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void dayCountsReachBackIntoTheYearBeforeAndTodayStartsAtMidnight() throws Exception {
        // The count is inclusive, so the same day gives 1 and the day before gives 0.
        assertEquals(Integer.valueOf(0), DateUtils.INSTANCE.differentDays("2025-01-01", "2024-12-31"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Today's midnight is found by formatting and reparsing the date in the default zone,
        // which drops the time of day.
        assertEquals(day.parse(day.format(new Date())).getTime(), DateUtils.INSTANCE.getTodayTimeMillis());
    }

    @Test
    public void aDayShiftedByDaysIsTheRealDateWithMonthAndDayPadded() {
        // The shifted date comes back without separators and carries into the next month:
        // 2024-11-30 plus one day gives 20241201.
        assertEquals("20240211", DateUtils.INSTANCE.dayToDays("2024-02-10", 1));
        assertEquals("20241201", DateUtils.INSTANCE.dayToDays("2024-11-30", 1));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpBecomePixelsAtTheScreensDensity() {
        // xxhdpi is density 3: 10 dp gives 30 px, 0.5 dp gives 1.5 rounded up to 2, dp2px keeps
        // the fraction (4.5), and px2dip divides back even with a null context.
        assertEquals(30, DensityUtil.dip2px(10f));
        assertEquals(2, DensityUtil.dipTpx(0.5f));
        assertEquals(4.5f, DensityUtil.dp2px(1.5f), 0f);
        assertEquals(10, DensityUtil.px2dip(null, 30f));
    }

    @Test
    public void decimalInputKeepsThreeDigitsAndOneDecimal() {
        EditText input = new EditText(Robolectric.buildActivity(Activity.class).get());
        // Allows three digits before the point and one after.
        input.addTextChangedListener(new DecimalInputTextWatcher(input, 3, 1));
        // Extra digits are cut, not rounded: 1234.56 becomes 123.5, a leading point gains a 0, and
        // text within the limits stays unchanged.
        input.setText("1234.56");
        assertEquals("123.5", input.getText().toString());
        input.setText(".5");
        assertEquals("0.5", input.getText().toString());
        input.setText("65");
        assertEquals("65", input.getText().toString());
    }

    @Test
    public void countryNamesSortByTheirPinyinInitials() {
        // Chinese characters become their uppercase pinyin initials; letters and digits pass
        // through unchanged.
        assertEquals("ZG", CharacterParser.getSpelling("中国"));
        assertEquals("RB", CharacterParser.getSpelling("日本"));
        assertEquals("A1", CharacterParser.getSpelling("A1"));
    }
}
