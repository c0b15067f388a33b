/*
 * Runs the units screen, the firmware upgrade screen and the ear-thermometer test screens against
 * simulated Bluetooth peripherals. Each test switches Bluetooth on and adds a simulated device to
 * SimulatedDevices. Where the app connects over GATT, the device is wired before the screen
 * starts. The test then waits on what the device received or what the screen shows. pick() drives
 * the wheel pop-ups that the unit rows open.
 */
package com.calladex.health.setting;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.testing.Gatt;
import com.calladex.health.testing.Session;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.function.setting.SettingUnitActivity;
import com.calladex.health.function.update.view.UpDateActivity;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.test.ear_scale.TestEarScaleDetailActivity;
import com.calladex.health.test.ear_scale.TestEarScaleMainActivity;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedEarThermometer;
import com.inuker.bluetooth.library.simulated.SimulatedOtaDevice;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 11, the units, and the screens nothing in the app opens: the firmware upgrade and the
 * ear-thermometer test screens, each against its simulated peripheral.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingTest {

    /** Turns the wheel of the open pop-up to the value and confirms it. */
    private static void pick(String value) {
        // Takes the application's latest pop-up window and lays it out so the wheel has a size
        // before it is turned; idle() afterwards runs the work the commit posted.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Session.layOut(content);
        Steps.wheel(content.findViewById(R.id.number_picker), value);
        content.findViewById(R.id.tv_commit).performClick();
        Session.idle();
    }

    @Test
    public void theWeightUnitGoesToTheBoundScaleAndTheTemperatureUnitIsSaved() {
        Session.logIn();
        Gatt.bluetoothOn();
        List<String> commands = new CopyOnWriteArrayList<>();
        // The subclass records every hex command the scale receives before handling it as usual,
        // so the test can wait for the one the unit change sends.
        SimulatedWeightScale scale = SimulatedDevices.add(new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 11", "C0:11:00:00:00:01") {
            @Override
            protected void onCommand(String hex) {
                commands.add(hex);
                super.onCommand(hex);
            }
        });
        Gatt.wire(scale);
        // Device type 0 and the scale's MAC make it the bound weight scale, and the unit starts in
        // kilograms so that choosing pounds is a change.
        DeviceConfig.setType(0);
        BoundDevice.setWeightScaleMac(scale.getMac());
        UnitConfig.setUnit(UnitConfig.UNIT_KG);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        click(settings, R.id.unit_set_rl);
        SettingUnitActivity units = next(settings, SettingUnitActivity.class);
        // The scale is awake while someone stands on it.
        scale.measure(70.0);
        // The unit is chosen only after the helper reports the scale online.
        waitFor(() -> BluetoothHelper.getWeightScale().online());
        click(units, R.id.weight_unit_rl);
        pick(units.getString(R.string.weight_unit_lb));
        // Waits until the scale has received that exact command, then checks the unit saved on the
        // phone and the label on the screen.
        waitFor(() -> commands.contains("AC048C01"));
        assertEquals(UnitConfig.UNIT_LB, UnitConfig.getUnit());
        assertEquals("lb", ((TextView) units.findViewById(R.id.weight_unit_tx)).getText().toString());

        click(units, R.id.temperature_unit_rl);
        // The temperature unit involves no device; the picked symbol shows on its row.
        pick("\u2109");
        assertEquals("\u2109", ((TextView) units.findViewById(R.id.temperature_unit_tx)).getText().toString());
    }

    @Test
    public void theUpgradeScreenSendsTheFirmwareFileToTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gatt.bluetoothOn();
        SimulatedOtaDevice device = SimulatedDevices.add(new SimulatedOtaDevice("Comper BBT", "C0:0A:00:00:00:01"));
        Gatt.wire(device);
        // A 1000-byte image filled with i*7 truncated to a byte is written to the cache, so
        // comparing it with what the device received checks every byte in its place.
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        File file = new File(app.getCacheDir(), "bbt_1.3.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        // The screen reads the target MAC, the file path and the new version from its extras.
        Intent intent = new Intent(app, UpDateActivity.class).putExtra("mac", device.getMac())
                .putExtra("folderPath", file.getPath()).putExtra("version", 1.3f);

        UpDateActivity screen = Robolectric.buildActivity(UpDateActivity.class, intent).setup().get();
        // The wait ends once a dialog is showing; by then the device must hold the whole image,
        // the progress must read 100% and BBT_VERSION in the config preferences must hold 1.3.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertArrayEquals(image, device.getFirmware());
        assertEquals("100%", ((TextView) screen.findViewById(R.id.update_progress_date)).getText().toString());
        assertEquals(1.3f, (Float) SPUtil.get("config", "BBT_VERSION", 0f, Float.class), 0.001f);
    }

    @Test
    public void theEarThermometerTestScreensFindTheDeviceAndSetItsMute() {
        Gatt.bluetoothOn();
        SimulatedEarThermometer thermometer = SimulatedDevices.add(new SimulatedEarThermometer("Comper IR-EFT 01", "C0:0E:00:00:00:01"));
        TestEarScaleMainActivity main = Robolectric.buildActivity(TestEarScaleMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The main test screen scans by itself; a single list row means the simulated thermometer
        // was found, and its MAC is checked once layout has given the RecyclerView children.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Session.layOut(list);
        assertEquals(thermometer.getMac(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_mac)).getText().toString());

        list.getChildAt(0).performClick();
        TestEarScaleDetailActivity detail = next(main, TestEarScaleDetailActivity.class);
        TextView mute = detail.findViewById(R.id.tv_mute);
        // The mute command is clicked again on each poll until the mute label shows the expected
        // text, so a click sent before the device is ready is simply repeated.
        waitFor(() -> {
            click(detail, R.id.tv_set_mute_on);
            return mute.getText().toString().contains("开启");
        });
    }
}
