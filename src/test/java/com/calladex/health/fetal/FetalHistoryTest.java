/*
 * Drives the fetal history screen for a member 200 days pregnant, whose records are stored through
 * the backend before the activity is built. One test lists two heart rate measurements,
 * long-presses the newer one, confirms, and checks that the backend keeps only the older. Another
 * switches the screen to the movement history with the language set to Chinese and checks the row
 * and the title. The last feeds the chart a swipe that ends on a plotted point and checks that the
 * point is not selected.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.function.fetal.view.NewFetalDataActivity;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.NewFetalLineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Job 53: the fetal heart and movement histories; a long press deletes a measurement. */
@RunWith(RobolectricTestRunner.class)
public class FetalHistoryTest {

    @Test
    public void theHistoryListsTheMeasurementsAndALongPressDeletesOne() {
        Session session = Fetal.pregnant(200);
        long now = System.currentTimeMillis() / 1000;
        // A day-old record averaging 152 and a minute-old one averaging 137, so the long press
        // below can pick the newer one by its value.
        Fetal.addRate(session, now - 86400, "152,152");
        Fetal.addRate(session, now - 60, "137,137");

        NewFetalDataActivity history = Robolectric.buildActivity(NewFetalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFetalDataActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Polls with a fresh layout each time until rows for both averages show in the list's
        // text.
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return Session.text(list).contains("137") && Session.text(list).contains("152");
        });

        // Stays null if no row holds 137, and the long press then throws, failing the test.
        View newest = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Session.text(list.getChildAt(i)).contains("137")) newest = list.getChildAt(i);
        }
        newest.performLongClick();
        // button1 is the dialog's positive button, so pressing it confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return !Session.text(list).contains("137");
        });
        String left = Fetal.listed(session, "fetal");
        assertTrue(left, left.contains("result=152"));
        assertFalse(left, left.contains("result=137"));
        // Counts records by splitting on tid=, where one record gives two pieces and so a count of
        // 1.
        assertEquals(1, left.split("tid=").length - 1);
    }

    @Test
    public void theMovementHistoryIsOneSwitchAway() {
        Session session = Fetal.pregnant(200);
        // A movement record an hour old, with 10 movements and a during of 35, the value the
        // movement view is waited on for.
        session.call("Health2Fetalmove/add", "ctime", String.valueOf(System.currentTimeMillis() / 1000 - 3600), "times", "10", "during", "35");
        // commit writes the language and country before the activity is built, so the screen can
        // read them when it starts.
        SPUtil.getSharePreference("config").edit().putString("language", "zh").putString("country", "CN").commit();

        NewFetalDataActivity history = Robolectric.buildActivity(NewFetalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFetalDataActivity.class)).setup().get();
        // iv_switch turns the screen from the heart rate history to the movement history.
        click(history, R.id.iv_switch);
        View shown = history.findViewById(R.id.container);
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return Session.text(shown).contains("35");
        });
        assertTrue(Session.text(shown), Session.text(shown).contains("正常"));
        assertEquals(history.getString(R.string.fetal_move_data), ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aQuickSwipeEndingOnAPointIsNoTap() {
        Session session = Fetal.pregnant(200);
        Fetal.addRate(session, System.currentTimeMillis() / 1000 - 60, "137,137");
        NewFetalDataActivity history = Robolectric.buildActivity(NewFetalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFetalDataActivity.class)).setup().get();
        NewFetalLineChart[] chart = new NewFetalLineChart[1];
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            chart[0] = history.findViewById(R.id.chart);
            return chart[0] != null && !ReflectionHelpers.<List<?>>getField(chart[0], "mData").isEmpty();
        });
        // The first plotted point; adding mTranslateX shifts its x by the chart's translation, to
        // where a touch would land on it.
        PointF p = ReflectionHelpers.<List<PointF>>getField(chart[0], "mPoints").get(0);
        float x = p.x + ReflectionHelpers.<Float>getField(chart[0], "mTranslateX");
        // Down 200 px to the right of the point, a move to 1 px right of it, then up exactly on
        // it: a quick swipe that ends on the point.
        chart[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x + 200, p.y, 0));
        chart[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + 1, p.y, 0));
        chart[0].onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, p.y, 0));
        // A swipe that ends on a point must leave that point's data unselected.
        assertFalse(ReflectionHelpers.<List<HealthChartDataMod2>>getField(chart[0], "mData").get(0).isSelected);
    }
}
