/*
 * Exercises the weight plan screens end to end under Robolectric. A plan is set up from the
 * description and target screens, followed and ended on the execution screen, shown as a result
 * with its chart, and listed and deleted in the plan history. Most plans are created straight on
 * the backend by runningPlan, and the backend's plan card, read through card, confirms what each
 * screen saved or changed. release drives the target ruler by scrolling it and then ending a
 * touch, and screens started by another screen are rebuilt from the intent Robolectric recorded.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanDetailActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanExcuteActivity;
import com.calladex.health.function.plan.weight.view.WeightPlanHistoryActivity;
import com.calladex.health.function.weight.TargetWeightActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 32 to 35: starting a weight plan, following and ending it, its result and the plan history. */
@RunWith(RobolectricTestRunner.class)
public class WeightPlanTest {

    /** A two-week plan from 80 kg to 75 kg that started three days ago, as TargetWeightActivity saves it. */
    private static int runningPlan(Session session) {
        // Seconds since the epoch, the unit the backend strings use.
        long now = System.currentTimeMillis() / 1000;
        // The end is thirteen days after the start, so counting both ends the plan covers the 14
        // days named at the end of the target string. With the start three days back, today is day
        // 4 of 14.
        long start = now - 3 * 86400, end = start + 13 * 86400;
        // The plan string carries the uid, the 75.0 target, the end, the 80.0 starting weight, the
        // start and the length 14, and the backend answers with the plan's stid.
        Map<?, ?> answer = session.call("Health2Weight/syncTargetWeight", "target",
                "1-" + session.uid + "-75.0-" + end + "-0-165.0-150.0-80.0-" + start + "-14;");
        return ((Number) answer.get("stid")).intValue();
    }

    private static Map<?, ?> card(Session session) {
        // Reads the weight entry of the plan overview the backend returns for this member.
        return (Map<?, ?>) session.call("Health2StepPlan/Myplan", "master", "1", "uid", session.uid).get("weight");
    }

    private static void release(HorizontalScrollView ruler, int x) {
        // The scroll is followed by an ACTION_UP event so the ruler handles the move as a finished
        // drag; all of the event's coordinates are zero.
        ruler.scrollTo(x, 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aPlanSetFromItsDescriptionIsSavedAndOpens() {
        Session session = Session.login();
        // A weight scale MAC is recorded as bound before the description screen opens.
        BoundDevice.setWeightScaleMac("C0:FF:EE:00:00:09");
        Activity describe = Robolectric.buildActivity(WeightDescribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeightDescribeActivity.class)).setup().get();
        // The description text loads asynchronously, so the test waits for it before tapping set
        // plan.
        waitFor(() -> ((TextView) describe.findViewById(R.id.tv_weight_describe_text2_content)).length() > 0);
        describe.findViewById(R.id.bt_weight_describe_set_plan).performClick();
        Intent target = shadowOf(describe).getNextStartedActivity();
        assertEquals(TargetWeightActivity.class.getName(), target.getComponent().getClassName());

        ActivityController<TargetWeightActivity> controller = Robolectric.buildActivity(TargetWeightActivity.class, target).setup();
        TargetWeightActivity screen = controller.get();
        // Window focus is delivered explicitly before the screen is driven.
        controller.windowFocusChanged(true);
        TextView save = screen.findViewById(R.id.save_tv);
        // The title bar's background color, read from Save's parent, is compared with Save's text
        // color so that Save is known to stand out from the bar.
        int bar = ((ColorDrawable) ((View) save.getParent()).getBackground()).getColor();
        assertNotEquals(bar, save.getCurrentTextColor());
        ((EditText) screen.findViewById(R.id.current_weight)).setText("80");
        // Scrolls to (75 - 5) * 200 = 14000 pixels, the offset this test pairs with a displayed
        // value of 75.0.
        release(screen.findViewById(R.id.scroll_ruler), (75 - 5) * 200);
        waitFor(() -> ((TextView) screen.findViewById(R.id.show_value_tv)).getText().toString().equals("75.0"));
        // Once changed, Save turns white on the title bar.
        assertNotEquals(bar, save.getCurrentTextColor());
        // The target date picker is opened and committed, which keeps its proposed date.
        screen.findViewById(R.id.target_time).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_commit).performClick();
        screen.findViewById(R.id.save_tv).performClick();

        // Saving goes through the backend first, so the test waits for the next screen rather than
        // reading it at once.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent running = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightPlanExcuteActivity.class.getName(), running.getComponent().getClassName());
        Map<?, ?> card = card(session);
        // The running screen gets the same stid the backend now lists, and the card reports
        // is_done 2 and the 75.0 target for it.
        assertEquals(running.getIntExtra("stid", 0), ((Number) card.get("stid")).intValue());
        assertEquals(2, ((Number) card.get("is_done")).intValue());
        assertEquals("75.0", card.get("target_weight"));
    }

    @Test
    public void aRunningPlanShowsItsProgressAndCanBeEnded() {
        Session session = Session.login();
        int stid = runningPlan(session);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightPlanExcuteActivity.class).putExtra("stid", stid);
        Activity screen = Robolectric.buildActivity(WeightPlanExcuteActivity.class, intent).setup().get();
        TextView days = screen.findViewById(R.id.tv_weight_plan_excute_bar_daynum);
        waitFor(() -> days.length() > 0);
        // The plan started three days ago, so it is on day 4 out of 14 days.
        assertEquals("4", days.getText().toString());
        assertEquals("14", ((TextView) screen.findViewById(R.id.tv_weight_plan_excute_tab2_value)).getText().toString());
        assertEquals(screen.getString(R.string.target_distance), ((TextView) screen.findViewById(R.id.tv_weight_plan_excute_text2_label)).getText().toString());

        // Ending asks for confirmation, and the yes button of the two-button dialog confirms it.
        screen.findViewById(R.id.btn_weight_excute_immediate_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightPlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The result screen opens for the same plan, and the backend now marks that plan with
        // is_done 1.
        assertEquals(stid, detail.getIntExtra("stid", 0));
        assertEquals(1, ((Number) card(session).get("is_done")).intValue());
    }

    @Test
    public void anEndedPlanShowsItsResult() {
        Session session = Session.login();
        int stid = runningPlan(session);
        // The plan is ended directly on the backend, with no weighings recorded toward its 75.0
        // target.
        session.call("Health2Weight/planSave", "stid", String.valueOf(stid), "master", "1", "uid", session.uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightPlanDetailActivity.class).putExtra("stid", stid);
        Activity screen = Robolectric.buildActivity(WeightPlanDetailActivity.class, intent).setup().get();
        // The share label may not be inflated at first, so its presence is checked before its
        // length.
        waitFor(() -> screen.findViewById(R.id.tv_weight_plan_share_label) != null
                && ((TextView) screen.findViewById(R.id.tv_weight_plan_share_label)).length() > 0);
        // No weighing reached the target, so the result reads as not finished.
        assertEquals(screen.getString(R.string.not_finish),
                ((TextView) screen.findViewById(R.id.tv_weight_plan_share_label)).getText().toString());
        assertEquals(screen.getString(R.string.device_plan_start_weight),
                ((TextView) screen.findViewById(R.id.tv_weight_plan_excute_text1_label)).getText().toString());
    }

    @Test
    public void theResultChartOfAPlanAcrossARoundTenMillionSecondsKeepsItsPointsInRange() {
        Session session = Session.login();
        // Takes one step of ten million seconds below the current round ten million. With now at
        // 1,734,567,890 this gives 1,720,000,000, and the result always lies between ten and
        // twenty million seconds in the past.
        long round = (System.currentTimeMillis() / 1000 / 10_000_000 - 1) * 10_000_000;
        // The plan starts five days before the round number and lasts thirteen days, so it spans
        // that number: in the example, start is 1,719,568,000 and end is 1,720,691,200, still well
        // before now.
        long start = round - 5 * 86400, end = start + 13 * 86400;
        int stid = ((Number) session.call("Health2Weight/syncTargetWeight", "target",
                "1-" + session.uid + "-75.0-" + end + "-0-165.0-150.0-80.0-" + start + "-14;").get("stid")).intValue();
        // Two weighings fall on either side of the round number, one a day after the start and one
        // a day before the end.
        session.call("Health2Weight/synchronization", "bmi", "1-" + session.uid + "-79.0-" + (start + 86400) + "-1-0-158.0-173.8;"
                + "1-" + session.uid + "-77.0-" + (end - 86400) + "-1-0-154.0-169.4;");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeightPlanDetailActivity.class).putExtra("stid", stid);
        Activity screen = Robolectric.buildActivity(WeightPlanDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.line_weight_plan_excute_chart) != null
                && ((LineChart) screen.findViewById(R.id.line_weight_plan_excute_chart)).getData() != null);
        LineChart chart = screen.findViewById(R.id.line_weight_plan_excute_chart);
        // Every plotted x value must lie between the x axis's minimum and maximum.
        assertTrue(chart.getXAxis().getAxisMinimum() <= chart.getData().getXMin());
        assertTrue(chart.getData().getXMax() <= chart.getXAxis().getAxisMaximum());
    }

    @Test
    public void theHistoryListsPlansByYearAndDeletesOne() {
        Session session = Session.login();
        int stid = runningPlan(session);
        Activity screen = Robolectric.buildActivity(WeightPlanHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeightPlanHistoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_weight_plan_his_content);
        // A single plan in one year gives two rows: the year's header and the plan.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Measuring and laying out the list creates its child views; without this, getChildAt
        // would find nothing to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        // Child 1 is the plan row, after the header at child 0, and a long click on it asks to
        // delete it.
        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        // The year's header goes with its last plan.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The backend's plan list, read from ctime 0, is empty as well.
        assertEquals(0, ((java.util.List<?>) session.call("Health2Weight/planList", "master", "1", "uid", session.uid,
                "ctime", "0").get("list")).size());
        // The card's stid drops to 0, and the check below confirms the plan had a nonzero stid, so
        // that 0 means the plan is gone.
        assertEquals(0, ((Number) card(session).get("stid")).intValue());
        assertNotEquals(0, stid);
    }
}
