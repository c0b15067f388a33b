/*
 * Drives the weight history screens under Robolectric against a logged-in session: weighings are
 * pushed to the backend, pulled into local data by DataManager.syncData, then read back through
 * the history list, its share card and the trend chart. A second case binds a skincare row
 * directly through the list's adapter, and a third checks that a sync whose upload is rejected
 * still reports its finish calls. Each test starts its own login, and waitFor polls for results
 * that arrive asynchronously.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.skincare.model.Skincare;
import com.calladex.health.function.weight.adapter.UserIndexAdapter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.function.weight.WeightChartActivity;
import com.calladex.health.function.weight.WeightScaleDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Jobs 30 and 31: a member's weight history, pulled from the backend as at login, shared as a
 * picture, and its trend chart.
 */
@RunWith(RobolectricTestRunner.class)
public class WeightHistoryTest {

    @Test
    public void theHistoryListsThePulledWeighingsAndOpensTheirChart() throws Exception {
        Session session = Session.login();
        // Timestamps are in seconds, and each record below is stamped a whole number of days
        // before now.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder records = new StringBuilder();
        double[] weights = {71.2, 70.6, 70.1};
        // Record i is stamped (3 - i) days back, so 71.2 is three days old, 70.6 two days and 70.1
        // one day, which makes 70.1 the most recent weighing. Each record is a dash-joined string
        // of the uid, the weight and the time, followed by four zero fields and ended by a
        // semicolon.
        for (int i = 0; i < weights.length; i++) {
            records.append("1-").append(session.uid).append('-').append(weights[i]).append('-')
                    .append(now - (weights.length - i) * 86400L).append("-0-0-0-0;");
        }
        // The records reach the backend first, so the local store only learns of them through the
        // sync that follows.
        session.call("Health2Weight/synchronization", "bmi", records.toString());
        // An empty callback is enough here, because completion is detected by polling the stored
        // recent data instead.
        DataManager.syncData(RuntimeEnvironment.getApplication(), new CommonCallback<NormalBean>() {
        });
        waitFor(() -> DataConfig.getRecentlyData(TokenConfig.getUserTag()) != null);
        // The local store reports the most recent record, the one from one day ago.
        assertEquals(70.1, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getWeightPkg().kg, 0.001);

        // The history screen is opened through its own intent factory, with load type 0 and no
        // extra argument.
        Activity history = Robolectric.buildActivity(WeightScaleDeviceActivity.class,
                WeightScaleDeviceActivity.getIntentWithLoadDataType(RuntimeEnvironment.getApplication(), 0, null)).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Waits until the list's adapter is attached and holds at least seven rows before the
        // header weight is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 7);
        // The header shows the latest weight as plain text, matching the value synced above.
        assertEquals("70.1", ((TextView) history.findViewById(R.id.weight_tv)).getText().toString());

        // Save tapped before the share card's picture has loaded saves nothing.
        history.findViewById(R.id.iv_share).performClick();
        // The card counts as shown only once its save control has been inflated, so the click
        // below does not race the dialog's setup.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_save) != null);
        Dialog card = ShadowDialog.getLatestDialog();
        // The card's bottom block is still invisible, which is the state in which saving must
        // fail.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ll_code_bottom).getVisibility());
        card.findViewById(R.id.ll_share_save).performClick();
        assertEquals(history.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());

        // The data icon starts the chart screen, but Robolectric only records the intent, so the
        // activity is built by hand from that intent.
        history.findViewById(R.id.data_iv).performClick();
        Intent chart = shadowOf(history).getNextStartedActivity();
        assertEquals(WeightChartActivity.class.getName(), chart.getComponent().getClassName());
        Activity trend = Robolectric.buildActivity(WeightChartActivity.class, chart).setup().get();
        com.calladex.health.testing.Session.showSurface(trend.findViewById(R.id.txdateview));
        // The chart fills its weight label asynchronously, and the label must mention the latest
        // weighing, 70.1.
        waitFor(() -> ((TextView) trend.findViewById(R.id.tv_weight)).length() > 0);
        assertTrue(((TextView) trend.findViewById(R.id.tv_weight)).getText().toString().contains("70.1"));
    }

    @Test
    public void aSkincareEntryInTheListShowsItsTime() {
        Session.login();
        Activity history = Robolectric.buildActivity(WeightScaleDeviceActivity.class,
                WeightScaleDeviceActivity.getIntentWithLoadDataType(RuntimeEnvironment.getApplication(), 0, null)).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        UserIndexAdapter adapter = (UserIndexAdapter) list.getAdapter();
        // A skincare entry with a seconds-based ctime of 1700000000 is added behind a date
        // separator, with no backend data involved.
        Skincare.SkincareData care = new Skincare.SkincareData();
        care.setCtime(1700000000L);
        adapter.addSeparatorItem("2023-11-14");
        adapter.addInfoItem(care);

        // The row is created and bound by hand at the position two from the end, as an ordinary
        // item row.
        UserIndexAdapter.ViewHolder row = adapter.onCreateViewHolder(list, UserIndexAdapter.TYPE_ITEM);
        adapter.onBindViewHolder(row, adapter.getItemCount() - 2);
        // The expected text formats the same instant in milliseconds, so the check holds in
        // whatever default time zone and locale the test runs.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(1700000000000L)),
                ((TextView) row.itemView.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void aSyncWhoseUploadFailsStillFinishesForBothScales() {
        Session session = Session.login();
        Application app = RuntimeEnvironment.getApplication();
        // Adds a second member under the account and keeps the uid the backend assigns to it.
        String leo = (String) session.call("Health2User/addVice", "uname", "Leo", "birthday", "1992-05-01",
                "height", "180", "sex", "1").get("uid");
        // Leo's weighing is still on the phone only when Leo is removed on another phone, so its
        // upload fails.
        DataConfig.addWeight(new UserTag("0", leo), System.currentTimeMillis() / 1000, true, 80.0, 1);
        session.call("Health2User/delVice", "uid", leo);
        // The count is held in a one-element array so the anonymous callback can increment it.
        int[] finished = {0};
        DataManager.syncData(app, new CommonCallback<NormalBean>() {
            @Override
            public void onFinish() {
                // The base class's onFinish still runs before counting.
                super.onFinish();
                finished[0]++;
            }
        });
        // The login screen goes on once both scale types have finished.
        waitFor(() -> finished[0] == 2);
    }
}
