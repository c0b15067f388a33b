/*
 * Drives the temperature home screen under Robolectric with a logged-in session and simulated
 * thermometers, and checks each outcome both on screen and in the readings the server's home page
 * returns through Thermometers.readings. The thermometer helper resets the phone, fixes Celsius,
 * registers a simulated device and binds its MAC, so tests call it before logging in and building
 * the activity. The row helper finds list rows by their visible text. Each step is awaited with
 * Session.waitFor before the next one acts on its result, because the tests poll for connection,
 * upload and list changes rather than expecting them at once.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.view.ForeHeadSyncMeasureActivity;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.lib.bluetooth.device.ForeHeadScale;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedForeheadThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Jobs 40 and 41 on the temperature home, which connects to the bound forehead thermometer by
 * itself: a live reading joins today's list, which can be shared and from which it can be deleted;
 * the readings the thermometer kept while away wait to be given to a member.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureHomeTest {

    /**
     * Registers the device with the simulated Bluetooth layer and then binds its MAC, so the home
     * screen has a device to connect to when it is built; Celsius keeps the list texts, such as
     * 36.9, equal to the values passed to measure.
     */
    private static SimulatedForeheadThermometer thermometer(String mac) {
        Thermometers.phoneReady();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        SimulatedForeheadThermometer t = SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 40", mac));
        BoundDevice.setForeHeadScaleMac(mac);
        return t;
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Looks only at the children the RecyclerView has laid out, so a row scrolled out of view
        // is not found; null means no laid-out row contains the text, which the tests use to wait
        // for a row to vanish.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Session.text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLiveReadingIsListedSharedAndDeleted() {
        SimulatedForeheadThermometer t = thermometer("C0:03:00:00:00:40");
        Session s = Session.logIn();
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();
        // The measurement below needs a live link, so the test first waits for the singleton's
        // connected flag.
        Session.waitFor(ForeHeadScale.INSTANCE::isConnected);

        t.measure(36.9);
        RecyclerView list = home.findViewById(R.id.itemList);
        Session.waitFor(() -> row(list, "36.9") != null);
        // The home page returns the value with two decimals, so 36.9 comes back as "36.90"; index
        // 0 is the newest reading and here the only one.
        assertEquals("36.90", Thermometers.readings(s, s.uid).get(0).get("centigrade"));

        Session.click(home, R.id.iv_share);
        // Sharing only has to bring a dialog up; the test checks that it is showing and goes no
        // further into it.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // A long press on the row asks for deletion; the confirm dialog is found by its warning
        // text and its yes button is pressed.
        row(list, "36.9").performLongClick();
        Dialog confirm = Session.shownDialog(home.getString(R.string.delete_warning));
        Session.click(confirm.getWindow().getDecorView(), R.id.dialog_two_yes);
        // The server record and the on-screen row are awaited separately, so a delete that reaches
        // one but not the other fails.
        Session.waitFor(() -> Thermometers.readings(s, s.uid).isEmpty());
        Session.waitFor(() -> row(list, "36.9") == null);
    }

    @Test
    public void deletingADayRemovesItsReadingsFromTheServerAndTheList() {
        Thermometers.phoneReady();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        Session s = Session.logIn();
        // Two days back in seconds, e.g. now = 1,000,000 s gives 1,000,000 − 172,800 = 827,200, so
        // these readings are not today's.
        long day = System.currentTimeMillis() / 1000 - 2 * 86400;
        // Two semicolon-ended records whose dash-separated fields include the uid, Celsius,
        // Fahrenheit and a time in seconds; 37.2 °C is 98.96 °F and 37.4 °C is 99.32 °F by
        // C×1.8+32, and the second record is 60 s after the first.
        s.call("Health2Forehead/add", "forehead", "1-" + s.uid + "-37.2-98.96-" + day + "-1-0;1-" + s.uid + "-37.4-99.32-" + (day + 60) + "-1-0;");
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.itemList);
        Session.waitFor(() -> row(list, "37.4") != null);

        // The first laid-out child is taken as the row that carries the day's delete control;
        // confirming it must clear both readings.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        Dialog confirm = Session.shownDialog(home.getString(R.string.delete_day_warning));
        Session.click(confirm.getWindow().getDecorView(), R.id.dialog_two_yes);
        Session.waitFor(() -> Thermometers.readings(s, s.uid).isEmpty());
        Session.waitFor(() -> row(list, "37.2") == null && row(list, "37.4") == null);
    }

    @Test
    public void theReadingsKeptWhileAwayAreGivenToAMember() {
        SimulatedForeheadThermometer t = thermometer("C0:03:00:00:00:41");
        long now = System.currentTimeMillis();
        // History times are in milliseconds: 7,200,000 and 3,600,000 ms put the two kept readings
        // two hours and one hour back.
        t.addHistory(37.1, now - 7200000).addHistory(36.8, now - 3600000);
        Session s = Session.logIn();
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();
        // The tips bar shows once the kept readings have arrived; its second label opens the sync
        // screen.
        Session.waitFor(() -> home.findViewById(R.id.ll_forhead_tips).getVisibility() == View.VISIBLE);

        Session.click(home, R.id.tv_forhead_tips_label2);
        ForeHeadSyncMeasureActivity sync = Session.next(home, ForeHeadSyncMeasureActivity.class);
        RecyclerView readings = sync.findViewById(R.id.forehead_sync_measure_recyclerview);
        Session.waitFor(() -> readings.getAdapter().getItemCount() == 2);
        Session.click(sync, R.id.forehead_sync_measure_all_select);
        RecyclerView members = sync.findViewById(R.id.recycler_view);
        // The members load separately; Session.layOut gives the list children, so the first member
        // row can be clicked to take the selected readings.
        Session.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        Session.layOut(members);
        members.getChildAt(0).performClick();
        Session.idle();

        // Both readings now belong to the member, and the server's list of readings waiting for a
        // member must be empty.
        Session.waitFor(() -> Thermometers.readings(s, s.uid).size() == 2);
        assertTrue(((List<?>) s.call("Health2Forehead/distributionList")).isEmpty());
    }
}
