package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.pregnancy.model.PreconceptionTemperatureLineChart;
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.function.pregnancy.view.TemperatureDataListActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.PullToLoadView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * Job 60: the home's chart opens the temperature chart, which shows the newest day's reading; its
 * menu lists the member's readings by month, and a reading in the list opens its detail. A drag up
 * the list brings the next page, also when the first page fits on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BbtChartTest {

    @Test
    public void theChartsListShowsTheReadingsAndOpensOne() {
        Session s = Bbt.trying(LocalDate.now().minusDays(12), 28, 5);
        long now = System.currentTimeMillis() / 1000;
        Bbt.add(s, 36.5, now - 2 * 86400);
        Bbt.add(s, 36.4, now - 40 * 86400);
        String latest = Bbt.add(s, 36.75, now - 60);
        // More readings than a page, older than the chart's 30 days; the oldest is on page two.
        for (int day = 41; day < 50; day++) {
            Bbt.add(s, 36.2, now - day * 86400);
        }
        Bbt.add(s, 35.9, now - 50 * 86400);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();

        Session.click(home, R.id.line_chart);
        NiceTemperatureActivity chart = Session.next(home, NiceTemperatureActivity.class);
        // Once the curve is drawn, the day in its middle (the newest) is shown above it.
        PreconceptionTemperatureLineChart curve = chart.findViewById(R.id.line_chart);
        TextView value = chart.findViewById(R.id.tv_temperature_value);
        Session.waitFor(() -> {
            try {
                Session.showSurface(curve);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return "36.75".contentEquals(value.getText());
        });
        // Two readings in the chart's 30 days.
        assertEquals(chart.getString(R.string.total_x_times_measure, "2"), Session.text(chart, R.id.tv_time));
        Session.click(chart, R.id.iv_menu);
        Session.click(Bbt.popup().getContentView(), R.id.date_list);
        TemperatureDataListActivity list = Session.next(chart, TemperatureDataListActivity.class);

        ListView rows = ((PullToLoadView3) list.findViewById(R.id.load_view)).getListview();
        // The month's title, then its readings, newest first.
        Session.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
        Session.layOut(list.getWindow().getDecorView());
        String shown = Session.text(rows);
        assertTrue(shown, shown.contains("36.75") && shown.contains("36.50"));
        rows.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PreconceptionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(latest, detail.getStringExtra("tid"));

        // The oldest reading is on page two; the first page fits, and a drag up the list asks for it.
        assertFalse(shown, shown.contains("35.90"));
        int[] at = new int[2];
        rows.getLocationInWindow(at);
        float x = at[0] + rows.getWidth() / 2f;
        float y = at[1] + rows.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 6; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 20, MotionEvent.ACTION_MOVE, x, y - step * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 140, MotionEvent.ACTION_UP, x, y - 300, 0));
        Session.item(rows, "35.90");
    }
}
