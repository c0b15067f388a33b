/*
 * Drives the calendar screens and checks what they draw by rendering a month view to a bitmap and
 * sampling pixels. To find a day, the test does its own grid maths for a 7-column grid that starts
 * on Sunday and has as many rows as the month needs. pick and dotOn work on MonthDateView, whose
 * selected month counts from 0. colourOn works on HaoHaoMonthDateView, whose month counts from 1.
 * Native graphics mode is needed so that drawing produces real pixels.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.calladex.health.R;
import com.calladex.health.lib.calender.view.CalenderActivity;
import com.calladex.health.lib.calender.view.HaoHaoMonthDateView;
import com.calladex.health.lib.calender.view.MonthDateView;
import com.calladex.health.lib.calender.view.OldCalenderActivity;
import com.calladex.health.lib.calender.view.PreconceptionCalenderActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.List;

/**
 * Job 63: from the home's calendar the user marks that her period began today; the day is marked,
 * and the calendar shows her next period and ovulation day predicted from her cycle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodCalendarTest {
    /**
     * The colour expected for period days; the intercourse dot is expected in this colour too.
     */
    private static final int PERIOD = Color.parseColor("#E5526D");
    private static final int OVULATION = Color.parseColor("#8E63CE");

    @Test
    public void aPeriodMarkedTodayPredictsTheNextPeriodAndOvulation() {
        Bbt.trying(LocalDate.now().minusDays(20), 28, 5);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();
        // The button opens the calendar once the home has its cycle data.
        Session.waitFor(() -> {
            // The click is repeated inside the wait, since a single early click may start nothing.
            Session.click(home, R.id.home_calendar);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        PreconceptionCalenderActivity calendar = Session.next(home, PreconceptionCalenderActivity.class);

        Session.click(calendar, R.id.iv_period_start);
        Session.waitFor(() -> calendar.findViewById(R.id.iv_period_start).isSelected());

        LocalDate today = LocalDate.now();
        // Today is drawn as a period day; ovulation is expected 14 days on and the next period 28
        // days on.
        assertEquals(PERIOD, colourOn(calendar, today));
        assertEquals(OVULATION, colourOn(calendar, today.plusDays(14)));
        assertEquals(PERIOD, colourOn(calendar, today.plusDays(28)));
    }

    @Test
    public void intercourseMarkedOnFebruary11ShowsOnThatDayButNotOnDecember1() {
        // Last year's months, so both are in the past; day grows by one for each screen, so the
        // second screen uses different days from the first.
        int year = LocalDate.now().getYear() - 1, day = 1;
        // The same steps run on both calendar screens.
        for (Class<? extends Activity> screen : List.of(CalenderActivity.class, OldCalenderActivity.class)) {
            Activity calendar = Robolectric.buildActivity(screen).setup().get();
            ImageView mark = calendar.findViewById(R.id.tongfang_image);
            pick(calendar, LocalDate.of(year, 2, 10 + day));
            Session.click(calendar, R.id.calendar_tongfang);
            assertEquals(PERIOD, dotOn(calendar, 10 + day));
            pick(calendar, LocalDate.of(year, 12, day));
            // After moving to the other day, the mark shows the image made from
            // R.drawable.xuankuang_calendar.
            assertEquals(R.drawable.xuankuang_calendar, shadowOf(mark.getDrawable()).getCreatedFromResId());
            assertEquals(Color.WHITE, dotOn(calendar, day));
            day++;
        }
    }

    /** Turns the calendar to the day's month with the month buttons and taps the day. */
    private static void pick(Activity calendar, LocalDate day) {
        MonthDateView month = calendar.findViewById(R.id.monthDateView);
        // The month index is year × 12 + month, and the view's month counts from 0, hence the −1;
        // left is clicked while the shown month is later than the target.
        while (month.getmSelYear() * 12 + month.getmSelMonth() > day.getYear() * 12 + day.getMonthValue() - 1) {
            Session.click(calendar, R.id.iv_left);
        }
        while (month.getmSelYear() * 12 + month.getmSelMonth() < day.getYear() * 12 + day.getMonthValue() - 1) {
            Session.click(calendar, R.id.iv_right);
        }
        // A 700 × 600 layout makes each column 100 px wide.
        month.layout(0, 0, 700, 600);
        // Day-of-week value % 7 puts Sunday in column 0; for a month whose 1st is a Wednesday (3),
        // the 15th is cell 3 + 14 = 17.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // cell − dayOfMonth + 1 is the 1st's offset; with offset 3 and 31 days, the month needs (3
        // + 31 + 6) / 7 = 5 rows.
        int rows = (cell - day.getDayOfMonth() + 1 + day.lengthOfMonth() + 6) / 7;
        // The cell's centre; for cell 17 with 5 rows, x = 3 × 100 + 50 = 350 and y = 2.5 × 120 =
        // 300.
        float x = cell % 7 * 100 + 50, y = (cell / 7 + 0.5f) * 600 / rows;
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Session.idle();
    }

    /** The colour of the intercourse dot under the day of the month shown. */
    private static int dotOn(Activity calendar, int day) {
        MonthDateView month = calendar.findViewById(R.id.monthDateView);
        month.layout(0, 0, 700, 600);
        Bitmap shown = Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888);
        // A white background means a pixel the view leaves undrawn reads as white.
        shown.eraseColor(Color.WHITE);
        month.draw(new Canvas(shown));
        LocalDate first = LocalDate.of(month.getmSelYear(), month.getmSelMonth() + 1, 1);
        int offset = first.getDayOfWeek().getValue() % 7, cell = offset + day - 1;
        // The radius is 0.4 of the smaller of cell width and row height; the dot is sampled 0.7 of
        // that below the day's centre.
        float row = 600f / ((offset + first.lengthOfMonth() + 6) / 7), radius = Math.min(100, row) * 0.4f;
        // ORing in 0xFF000000 forces full alpha, so the result compares equal to the opaque
        // colours.
        return shown.getPixel(cell % 7 * 100 + 50, (int) ((cell / 7 + 0.5f) * row + radius * 0.7f)) | 0xFF000000;
    }

    /** The colour the calendar gives the day, turning to its month with the next-month button. */
    private static int colourOn(PreconceptionCalenderActivity calendar, LocalDate day) {
        HaoHaoMonthDateView month = calendar.findViewById(R.id.monthDateView);
        // This view's month counts from 1, so there is no −1 here, unlike pick.
        while (month.getMSelYear() * 12 + month.getMSelMonth() < day.getYear() * 12 + day.getMonthValue()) {
            Session.click(calendar, R.id.iv_date_next);
        }
        // Fails if next-month clicks went past the target month.
        assertTrue(month.getMSelMonth() == day.getMonthValue());
        int width = 700, height = 600;
        month.layout(0, 0, width, height);
        Bitmap shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(shown));
        int offset = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        int rows = (offset + day.lengthOfMonth() + 6) / 7;
        float column = width / 7f, row = (float) height / rows;
        int cell = offset + day.getDayOfMonth() - 1;
        float cx = cell % 7 * column + column / 2, cy = cell / 7 * row + row / 2;
        float radius = Math.min(column, row) * 0.4f;
        // Sampled 0.75 of the radius to the right of the day's centre, where the day's colour is
        // read.
        return shown.getPixel((int) (cx + radius * 0.75f), (int) cy) | 0xFF000000;
    }
}
