/*
 * Drives binding from the Devices entry screen BindAndBuyActivity, through SearchAndBindActivity,
 * to BindSuccessActivity. The scales are simulated, added to SimulatedDevices and wired with
 * Gatt.wire, and the server session comes from Session.login. search opens the entry screen for a
 * scale type, clicks bind, builds the search screen from the intent it started, and waits until a
 * dialog shows. The first test binds a weight scale and checks the reading in the dialog, the
 * server's bind list, the stored recent reading and the unit choice. The second test lets another
 * account hold a body fat scale's MAC first.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.device.view.BindSuccessActivity;
import com.calladex.health.function.device.view.SearchAndBindActivity;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.testing.Gatt;
import com.inuker.bluetooth.library.simulated.SimulatedBodyFatScale;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Job 19: binding a weight scale found nearby, from its Devices entry. */
@RunWith(RobolectricTestRunner.class)
public class BindWeightScaleTest {

    /** The search screen opened from the scale type's Devices entry, once it asks to bind what it found. */
    private static SearchAndBindActivity search(int type) {
        // setup runs the entry screen through create, start and resume, so its buttons are ready
        // to click.
        Activity entry = Robolectric.buildActivity(BindAndBuyActivity.class,
                BindAndBuyActivity.getStartIntent(RuntimeEnvironment.getApplication(), type)).setup().get();
        entry.findViewById(R.id.btn_bind).performClick();
        // Reading the next started activity removes it, so later reads see only newer starts.
        Intent search = shadowOf(entry).getNextStartedActivity();
        assertEquals(SearchAndBindActivity.class.getName(), search.getComponent().getClassName());
        SearchAndBindActivity screen = Robolectric.buildActivity(SearchAndBindActivity.class, search).setup().get();
        // Returns only once a dialog is showing, which in these tests is the bind prompt for the
        // scale found.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    @Test
    public void findsTheScaleBindsItKeepsItsFirstReadingAndSetsItsUnit() {
        Session session = Session.login();
        SimulatedWeightScale scale = SimulatedDevices.add(
                new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 01", "C0:FF:EE:00:00:01"));
        Gatt.wire(scale);
        // The reading is set before the search, so the bind dialog can show it.
        scale.measure(65.3);

        SearchAndBindActivity screen = search(0);
        Dialog bind = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) bind.findViewById(R.id.tv_answer)).getText().toString().contains("65.3"));
        bind.findViewById(R.id.dialog_two_yes).performClick();

        // The next screen starts after the yes click, so the test waits for it before reading it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("C0:FF:EE:00:00:01", BoundDevice.getWeightScaleMac());
        // The server's bind list comes back as maps; exactly one entry is expected, holding this
        // scale's MAC.
        Object[] bound = session.list("Health2Bind/bindList");
        assertEquals(1, bound.length);
        assertEquals("C0:FF:EE:00:00:01", ((Map<?, ?>) bound[0]).get("mac"));
        // The first reading is stored for the user after the bind, so the test waits for it and
        // then compares it to within 0.001 kg.
        waitFor(() -> DataConfig.getRecentlyData(TokenConfig.getUserTag()) != null);
        assertEquals(65.3, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getWeightPkg().kg, 0.001);

        Activity unit = Robolectric.buildActivity(BindSuccessActivity.class, success).setup().get();
        unit.findViewById(R.id.tv_lb).performClick();
        // The start-measure row becoming visible marks the unit choice as handled before the unit
        // is read.
        waitFor(() -> unit.findViewById(R.id.rl_start_measure).getVisibility() == View.VISIBLE);
        assertEquals(UnitConfig.UNIT_LB, UnitConfig.getUnit());
    }

    @Test
    public void aBodyFatScaleAnotherAccountHoldsShowsOnlyBindFailed() {
        // A freshly registered second account binds this MAC on the server first, so this user's
        // bind is refused.
        com.calladex.health.testing.Session.register("1" + com.calladex.health.testing.Session.newNumber(), "secret1",
                "Ann", "1990-01-01", "165", "0").call("Health2Bind/bind", "type", "4", "mac", "C0:FF:EE:00:01:02");
        Session.login();
        SimulatedBodyFatScale scale = SimulatedDevices.add(
                new SimulatedBodyFatScale(BluetoothConfig.getTagByType(1) + " 02", "C0:FF:EE:00:01:02"));
        Gatt.wire(scale);
        scale.measure(68.0, 500);

        SearchAndBindActivity screen = search(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        // The refusal text shows first; another second of looper time lets any following dialog
        // appear.
        waitFor(() -> shown().contains(screen.getString(R.string.bind_by_other)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown().contains(screen.getString(R.string.bind_failed)));
        // Only the failure dialogs may show; the not-found tip must not.
        assertFalse(shown().contains(screen.getString(R.string.device_bind_un_found_tip_tz)));
    }

    /** The texts of the dialogs on screen. */
    private static String shown() {
        // Joins the text of each dialog still showing; dismissed dialogs are skipped.
        StringBuilder texts = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) texts.append(com.calladex.health.testing.Session.text(d.getWindow().getDecorView()));
        }
        return texts.toString();
    }
}
