/*
 * Exercises the Bluetooth layer beneath the scale screens directly. It covers a simulated weight
 * scale's live, stable and empty callbacks, and the controller's reaction both to Bluetooth being
 * turned off and to its service disconnecting. It also covers the body-fat scale's command frames,
 * its reading parser, and the judging of each body-fat figure against reference bands. Tests that
 * need a profile or Bluetooth log in first, which resets the Bluetooth singletons. The
 * frame-building checks run before login, since they need neither.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.BluetoothCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatIndex;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.bluetooth.device.BodyFat.Units;
import com.calladex.health.lib.bluetooth.device.WeightScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.testing.Gatt;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the scale jobs rest on: the scales' frames, the units and the body-fat figures. */
@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

    @Test
    public void theWeightScaleReportsLiveAndStableWeightsAndAnEmptyScaleOnce() {
        Session.login();
        // The name uses the tag for device type 0, the plain weight scale.
        SimulatedWeightScale device = SimulatedDevices.add(
                new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 04", "C0:FF:EE:00:00:04"));
        Gatt.wire(device);
        List<String> heard = new ArrayList<>();
        WeightScale scale = BluetoothHelper.getWeightScale();
        // The weight request is made only once the connect callback reports a link.
        scale.setConnectCallback(connected -> {
            if (connected) {
                scale.getWeight(new WeightScale.CallBack() {
                    @Override
                    public void getPromptlyWeight(String weight) {
                        heard.add("live " + weight);
                    }

                    @Override
                    public void getStableWeight(String weight) {
                        heard.add("stable " + weight);
                    }

                    @Override
                    public void stopMeasuring() {
                        heard.add("empty");
                    }
                });
            }
        });
        // Connecting starts from onResume with the scale's address, and everything heard comes
        // through the callbacks set above.
        scale.onResume(device.getMac());
        device.measure(80.05);
        // An 80.05 reading yields a live report and then a stable one, so two entries are awaited
        // before the next readings are sent.
        waitFor(() -> heard.size() >= 2);
        // Two near-zero readings follow. The expected list shows "empty" reported once, followed
        // by a stable report for each reading, so the empty report is not repeated for 0.2.
        device.measure(0.3);
        device.measure(0.2);
        waitFor(() -> heard.size() >= 5);
        assertEquals("[live 80.05, stable 80.05, empty, stable 0.3, stable 0.2]", heard.toString());
    }

    @Test
    public void turningBluetoothOffReachesTheMeasuringScreen() {
        Session.login();
        List<Boolean> states = new ArrayList<>();
        // A method reference to the list's add records each state the controller passes on.
        BluetoothCallback screen = states::add;
        BluetoothController.getInstance().setBluetoothCallback(screen);
        // The adapter state-change broadcast with STATE_OFF is sent as the platform would send it.
        // Idling the main looper delivers it before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one false must arrive, so the off state is reported once.
        assertEquals(List.of(false), states);
    }

    @Test
    public void aScaleReadsAsNotLinkedOnceTheBluetoothServiceHasGone() {
        Session.login();
        BluetoothController controller = BluetoothController.getInstance();
        // A null component name stands for the bound service going away; afterwards the status for
        // device type 0 must read -1.
        controller.onServiceDisconnected(null);
        assertEquals(-1, controller.getBluetoothStatus(0));
    }

    @Test
    public void theBodyFatScalesFramesCarryTheUnitWeightAndImpedance() {
        // fd 37, the unit, the user byte, six empty bytes, then fd ^ 37 ^ unit ^ user.
        assertEquals("fd370101" + "000000000000" + "ca", BodyFatUtils.assemblyData(Units.convert(UnitConfig.UNIT_KG), "01"));
        assertEquals("fd370201" + "000000000000" + "c9", BodyFatUtils.assemblyData(Units.convert(UnitConfig.UNIT_LB), "01"));

        Session.login();
        // cf, two unused bytes, 68.00 kg (1A90, low byte first), 500 ohm (0001F4, low byte first).
        BodyFat fat = BodyFatUtils.parseData("cf0000901af40100000000");
        // 68.00 kg at 170 cm gives 68 / 1.7² ≈ 23.53, expected as 23.5, so BMI is kept to one
        // decimal.
        assertEquals(68.0, fat.getWeight(), 0.001);
        assertEquals(23.5, fat.getBmi(), 0.001);
        assertTrue(fat.getFat() > 5 && fat.getFat() < 40);
        assertTrue(fat.getBasal_metabolism() > 1000);
        // A frame cut off after the weight bytes, with no impedance, parses to null.
        assertNull(BodyFatUtils.parseData("cf0000901a"));
    }

    @Test
    public void eachFigureIsJudgedAgainstTheBandsOfTheUsersSexAgeAndHeight() {
        Session.login();
        BodyFat fat = BodyFatUtils.parseData("cf0000901af40100000000");
        // Fat and water are overwritten with fixed values, so the judgement does not depend on the
        // computed percentages.
        fat.setCtime(System.currentTimeMillis() / 1000);
        fat.setFat(20.0);
        fat.setWater(60.0);
        List<CheckResult> results = BodyFatUtils.checkBodyFat(fat);
        // There is one result per figure, nine in all, the same count the result screen lists.
        assertEquals(9, results.size());
        CheckResult weight = results.get(0), bodyFat = results.get(1), water = results.get(2);
        assertEquals(BodyFatIndex.WEIGHT, weight.type);
        // 170 cm man: standard (170 - 80) * 0.7 = 63 kg, normal above 56.7 up to 69.3.
        assertTrue(weight.normal);
        // A man under 40 is normal above 10 % up to 16 %.
        assertFalse(bodyFat.normal);
        // The borders list the band edges. 20 % lies between the second and third edges, past the
        // normal band's upper edge of 16.
        assertEquals("[10, 16, 21, 26]", bodyFat.borders.toString());
        // Water at 60 % is normal for this profile.
        assertTrue(water.normal);
    }
}
