/*
 * Three screen flows, each run after Session.login. The first opens ChooseDevicesActivity, waits
 * for eight catalogue rows, lays the list out by hand and checks that a row's bind button starts
 * the search for type 0. The second binds a simulated weight scale and a body fat MAC on the
 * server and locally. It then checks the DeviceInfoActivity page's online status and battery bars,
 * the home device switch, and the unbind. The third reveals the experience plan row with five taps
 * on the MAC row, and follows it to a beta's firmware screen.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.device.view.ExperiencePlanActivity;
import com.calladex.health.function.device.view.SearchAndBindActivity;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.skincare.view.FirmwareVersionActivity;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.testing.Gatt;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 18, 23 and 25: the device catalogue, a bound device's page, and the firmware experience plan. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    @Test
    public void theCatalogueListsEveryDeviceAndABindStartsTheSearch() {
        Session.login();
        Activity screen = Robolectric.buildActivity(ChooseDevicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseDevicesActivity.class).putExtra("from", 12)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The adapter is set once the catalogue loads; eight entries are expected.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        // Measuring and laying the RecyclerView out by hand creates its rows; without that
        // getChildAt would find no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 8000);

        list.getChildAt(0).findViewById(R.id.tv_bind).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchAndBindActivity.class.getName(), search.getComponent().getClassName());
        // The first row opens the search for type 0.
        assertEquals(0, search.getIntExtra("type", -1));
    }

    @Test
    public void aBoundScaleShowsItsStateCanBeTheHomeDeviceAndIsUnbound() {
        Session session = Session.login();
        SimulatedWeightScale scale = SimulatedDevices.add(
                new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 03", "C0:FF:EE:00:00:03").setBattery(60));
        Gatt.wire(scale);
        session.call("Health2Bind/bind", "type", "3", "mac", scale.getMac());
        session.call("Health2Bind/bind", "type", "4", "mac", "C0:FF:EE:00:01:03");
        BoundDevice.setWeightScaleMac(scale.getMac());
        BoundDevice.setBodyFatScaleMac("C0:FF:EE:00:01:03");
        // The home device type starts at 1, so the switch below shows a change to 0 and the unbind
        // a change back to 1.
        DeviceConfig.setType(1);

        ActivityController<DeviceInfoActivity> controller = Robolectric.buildActivity(DeviceInfoActivity.class,
                DeviceInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), scale.getMac(), 0)).setup();
        Activity page = controller.get();
        assertEquals(scale.getMac(), ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        // The page connects to the scale when the user comes back to it.
        controller.pause().resume();
        TextView status = page.findViewById(R.id.tv_status);
        // The status and battery row change only after the connection, so the test waits for both.
        waitFor(() -> status.getText().toString().equals(page.getString(R.string.online))
                && page.findViewById(R.id.ll_battery).getVisibility() == View.VISIBLE);
        // With the battery at 60, the third bar shows and the fourth stays hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.bat_three).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.bat_four).getVisibility());

        page.findViewById(R.id.switch_home_page).performClick();
        // Making this scale the home device sets the type to 0.
        assertEquals(0, DeviceConfig.getType());

        // A fresh page is opened for the unbind, separate from the one whose switch was used.
        Activity again = Robolectric.buildActivity(DeviceInfoActivity.class,
                DeviceInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), scale.getMac(), 0)).setup().get();
        again.findViewById(R.id.tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        // The unbind finishes in the background, so the test waits until the local MAC is cleared.
        waitFor(() -> BoundDevice.getWeightScaleMac() == null);
        assertEquals(1, DeviceConfig.getType());
        // The server keeps only the body fat binding, and the home type is back at 1.
        assertEquals(1, session.list("Health2Bind/bindList").length);
        assertNull(BoundDevice.getWeightScaleMac());
    }

    @Test
    public void fiveTapsOnTheMacJoinTheExperiencePlanWhoseFirmwareOpensForUpdate() {
        Session session = Session.login();
        session.call("Health2Bind/bind", "type", "5", "mac", "11:22:33:44:55:66", "firmware_version", "2.0.0.0");
        BoundDevice.setBeautyScaleMac("66:55:44:33:22:11");
        SPUtil.put("object", "version_old_code", "2.0.0.0");

        Activity page = Robolectric.buildActivity(DeviceInfoActivity.class,
                DeviceInfoActivity.getStartIntent(RuntimeEnvironment.getApplication(), "66:55:44:33:22:11", 2)).setup().get();
        View plan = page.findViewById(R.id.rl_experience_plan);
        waitFor(() -> true);
        // The plan row starts hidden and shows only after the taps below.
        assertEquals(View.GONE, plan.getVisibility());
        // Five taps on the MAC row are what reveal the plan row.
        for (int i = 0; i < 5; i++) page.findViewById(R.id.rl_mac).performClick();
        waitFor(() -> plan.getVisibility() == View.VISIBLE);

        plan.performClick();
        Intent experience = shadowOf(page).getNextStartedActivity();
        assertEquals(ExperiencePlanActivity.class.getName(), experience.getComponent().getClassName());
        Activity betas = Robolectric.buildActivity(ExperiencePlanActivity.class, experience).setup().get();
        RecyclerView list = betas.findViewById(R.id.recyclerView);
        // One beta is expected; the list is laid out by hand so its row exists to read and click.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Skin care device 2.2.0.0 beta",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the beta opens the firmware screen.
        list.getChildAt(0).performClick();
        Intent firmware = shadowOf(betas).getNextStartedActivity();
        assertEquals(FirmwareVersionActivity.class.getName(), firmware.getComponent().getClassName());
    }
}
