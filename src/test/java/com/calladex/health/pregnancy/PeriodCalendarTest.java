package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.calladex.health.R;
import com.calladex.health.lib.calender.view.HaoHaoMonthDateView;
import com.calladex.health.lib.calender.view.PreconceptionCalenderActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

/**
 * Job 63: from the home's calendar the user marks that her period began today; the day is marked,
 * and the calendar shows her next period and ovulation day predicted from her cycle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeriodCalendarTest {
    private static final int PERIOD = Color.parseColor("#E5526D");
    private static final int OVULATION = Color.parseColor("#8E63CE");

    @Test
    public void aPeriodMarkedTodayPredictsTheNextPeriodAndOvulation() {
        Bbt.trying(LocalDate.now().minusDays(20), 28, 5);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();
        // The button opens the calendar once the home has its cycle data.
        Session.waitFor(() -> {
            Session.click(home, R.id.home_calendar);
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        PreconceptionCalenderActivity calendar = Session.next(home, PreconceptionCalenderActivity.class);

        Session.click(calendar, R.id.iv_period_start);
        Session.waitFor(() -> calendar.findViewById(R.id.iv_period_start).isSelected());

        LocalDate today = LocalDate.now();
        assertEquals(PERIOD, colourOn(calendar, today));
        assertEquals(OVULATION, colourOn(calendar, today.plusDays(14)));
        assertEquals(PERIOD, colourOn(calendar, today.plusDays(28)));
    }

    /** The colour the calendar gives the day, turning to its month with the next-month button. */
    private static int colourOn(PreconceptionCalenderActivity calendar, LocalDate day) {
        HaoHaoMonthDateView month = calendar.findViewById(R.id.monthDateView);
        while (month.getMSelYear() * 12 + month.getMSelMonth() < day.getYear() * 12 + day.getMonthValue()) {
            Session.click(calendar, R.id.iv_date_next);
        }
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
        return shown.getPixel((int) (cx + radius * 0.75f), (int) cy) | 0xFF000000;
    }
}
