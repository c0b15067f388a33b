/*
 * Walks the fetal doppler binding flow under Robolectric against one simulated doppler, from the
 * bind-and-buy screen through the hints screen to the code entry screen. Codes are typed on the
 * screen's own digit keys. A wrong code must raise the not-bound dialog and leave no doppler MAC
 * stored. The right code must store the simulated device's MAC, move on to the information screen
 * and appear in the backend's bind list.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.function.device.view.BindScaleActivity;
import com.calladex.health.function.device.view.InstallFetalActivity;
import com.calladex.health.function.fetal.view.PerfectInformationActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedFetalDoppler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Job 22: binding the fetal doppler by the six-digit code printed on it. */
@RunWith(RobolectricTestRunner.class)
public class BindDopplerTest {
    /**
     * Key view ids, indexed by the digit each one types.
     */
    private static final int[] KEYS = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3, R.id.keyboard_4,
            R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};

    @Test
    public void aWrongCodeFindsNoDopplerAndTheRightOneBindsIt() {
        Session session = Session.logIn();
        Fetal.phoneReady();
        // The simulated doppler the scan is expected to find.
        SimulatedDevices.add(new SimulatedFetalDoppler("Comper FD 12AB", "C0:04:00:00:12:AB"));

        Activity buy = Robolectric.buildActivity(BindAndBuyActivity.class,
                BindAndBuyActivity.getStartIntent(RuntimeEnvironment.getApplication(), 4)).setup().get();
        click(buy, R.id.btn_bind);
        Activity hints = next(buy, BindScaleActivity.class);
        click(hints, R.id.bind_box_next);
        InstallFetalActivity install = next(hints, InstallFetalActivity.class);
        EditText code = install.findViewById(R.id.et_bind_code);

        // The test expects this code to match no doppler.
        type(install, "554276");
        waitFor(() -> dialogShowing(install.getString(R.string.device_not_bound_tips)));
        assertTrue(BoundDevice.getFetalScaleMac() == null || BoundDevice.getFetalScaleMac().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        // Confirming the dialog clears the code field for a new attempt.
        assertEquals("", code.getText().toString());

        type(install, "554275");
        waitFor(() -> "C0:04:00:00:12:AB".equals(BoundDevice.getFetalScaleMac()));
        // Session.idle runs before the next started activity is read.
        Session.idle();
        next(install, PerfectInformationActivity.class);
        Map<?, ?> bound = (Map<?, ?>) ((java.util.List<?>) session.call("Health2Bind/bindList")).get(0);
        assertEquals("C0:04:00:00:12:AB", bound.get("mac"));
    }

    private static void type(Activity screen, String digits) {
        // c - '0' turns each digit character into its index in KEYS, so a non-digit would fall
        // outside the array.
        for (char c : digits.toCharArray()) click(screen, KEYS[c - '0']);
    }

    private static boolean dialogShowing(String text) {
        // Every dialog shown so far is checked, not just the latest, and a dialog counts only if
        // it is still showing and its text contains the wanted string.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Session.text(d.getWindow().getDecorView()).contains(text)) return true;
        }
        return false;
    }
}
