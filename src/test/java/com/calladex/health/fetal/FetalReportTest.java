/*
 * Stores three heart rate records for a member 200 days pregnant, opens the fetal home, and opens
 * the report from its report button. The test waits for the home's day pager to have pages before
 * clicking, then checks the report grid's cells by index and the title's week and days left.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calladex.health.R;
import com.calladex.health.function.fetal.view.FetalHomeActivity;
import com.calladex.health.function.fetal.view.FetalReportActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 54: the week's fetal heart report, opened from the fetal home. */
@RunWith(RobolectricTestRunner.class)
public class FetalReportTest {

    @Test
    public void theReportSumsUpTheWeeksMeasurements() {
        Session session = Fetal.pregnant(200);
        long now = System.currentTimeMillis() / 1000;
        // The averages are 150, 138 and 142; their mean of 430 / 3 is 143 in whole numbers, the
        // highest is 150 and the lowest is 138.
        Fetal.addRate(session, now - 86400, "150,150");
        Fetal.addRate(session, now - 600, "138,138");
        Fetal.addRate(session, now - 60, "142,142");

        FetalHomeActivity home = Robolectric.buildActivity(FetalHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FetalHomeActivity.class)).setup().get();
        ViewPager days = home.findViewById(R.id.vp_content);
        // Waits for the pager's adapter to hold at least one page, so the report button is clicked
        // only after the home has loaded.
        waitFor(() -> days.getAdapter() != null && days.getAdapter().getCount() > 0);
        click(home, R.id.ll_fetal_report);
        FetalReportActivity report = next(home, FetalReportActivity.class);
        ViewGroup grid = report.findViewById(R.id.gridview);
        // Cell 1 counts the records, which is 3 here.
        waitFor(() -> "3".equals(value(grid, 1)));
        assertEquals("2", value(grid, 0));
        assertEquals("143", value(grid, 3));
        assertEquals("150", value(grid, 4));
        assertEquals("138", value(grid, 5));
        String title = ((TextView) report.findViewById(R.id.tv_title)).getText().toString();
        // For a member 200 days pregnant, 28 is the pregnancy week and 81 is the days left.
        assertTrue(title, title.contains("28") && title.contains("81"));
    }

    /**
     * Reads the tv_value text of the grid's child at the given index.
     */
    private static String value(ViewGroup grid, int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.tv_value)).getText().toString();
    }
}
