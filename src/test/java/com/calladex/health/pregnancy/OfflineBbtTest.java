/*
 * Loads a simulated thermometer with two stored readings, binds it and opens the measuring screen,
 * which fetches them into the server's offline pool. The home, shown again, offers them for sync.
 * The sync screen selects all of them and gives them to the first member. The test then checks
 * that the member has both readings, newest first, and that the pool is empty.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.pregnancy.presenter.PreconceptionSyncPresenter;
import com.calladex.health.function.pregnancy.view.MeasurePreconceptionActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionBindSuccessActivity;
import com.calladex.health.function.pregnancy.view.PreconceptionSyncActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedBbtThermometer;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.List;

/**
 * Job 62: the readings the thermometer kept while not connected, fetched when it connects, wait on
 * the home; the user picks them all and gives them to a member, who then has them, and none wait
 * any more.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineBbtTest {

    @Test
    public void theWaitingReadingsAreGivenToTheMemberChosen() {
        // A static field that keeps its value across tests in the same JVM, so it is reset before
        // this one runs.
        PreconceptionSyncPresenter.index = 0;
        Bbt.phoneReady();
        Session s = Bbt.trying(LocalDate.now().minusDays(5), 28, 5);
        long now = System.currentTimeMillis();
        // addHistory takes epoch milliseconds, so one day is 86400000L here, not 86400.
        SimulatedBbtThermometer thermometer = SimulatedDevices.add(new SimulatedBbtThermometer("Comper BBT", "C0:05:00:00:00:62"))
                .addHistory(36.44, now - 2 * 86400000L).addHistory(36.39, now - 86400000L);
        BoundDevice.setPreconceptionScaleMac(thermometer.getMac());
        // The controller is kept so the home can be paused and resumed later.
        ActivityController<PregnancyHomeActivity> shown = Robolectric.buildActivity(PregnancyHomeActivity.class).setup();
        PregnancyHomeActivity home = shown.get();

        // The measuring screen fetches what the thermometer kept; back on the home they wait.
        Session.click(home, R.id.tv_action_add);
        PreconceptionBindSuccessActivity ready = Session.next(home, PreconceptionBindSuccessActivity.class);
        Session.click(ready, R.id.tv_complete);
        MeasurePreconceptionActivity measure = Session.next(ready, MeasurePreconceptionActivity.class);
        // Polls until both stored readings are in the server's offline pool.
        Session.waitFor(() -> ((List<?>) s.call("Health2Temperature/offlineList")).size() == 2);
        Session.click(measure, R.id.iv_close);
        // Runs the home through onPause and onResume, as returning to it would.
        shown.pause().resume();
        Session.waitFor(() -> home.findViewById(R.id.ll_sync_tips).getVisibility() == View.VISIBLE);

        Session.click(home, R.id.tv_sync);
        PreconceptionSyncActivity sync = Session.next(home, PreconceptionSyncActivity.class);
        RecyclerView readings = sync.findViewById(R.id.forehead_sync_measure_recyclerview);
        // The list loads asynchronously, so the test polls until both readings appear.
        Session.waitFor(() -> readings.getAdapter().getItemCount() == 2);
        Session.click(sync, R.id.forehead_sync_measure_all_select);
        RecyclerView members = sync.findViewById(R.id.forehead_sync_recyclerview_bottom);
        Session.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        // Lays out the member list so getChildAt(0) has a view to click.
        Session.layOut(members);
        members.getChildAt(0).performClick();
        Session.idle();

        // The panel closes and, with nothing left to assign, the screen says all are done.
        Session.waitFor(() -> sync.findViewById(R.id.ll_forehead_sync_measure_finish).getVisibility() == View.VISIBLE);
        assertEquals(2, Bbt.readings(s).size());
        // Newest first: 36.39 was stored one day ago and 36.44 two days ago.
        assertEquals("36.39", Bbt.readings(s).get(0).get("result"));
        assertEquals("36.44", Bbt.readings(s).get(1).get("result"));
        assertTrue(((List<?>) s.call("Health2Temperature/offlineList")).isEmpty());
    }
}
