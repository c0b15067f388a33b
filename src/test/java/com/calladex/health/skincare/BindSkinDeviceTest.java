/*
 * Walks through binding the skin-care device, from the bind screen through the search screen to
 * the success screen. It then checks what binding left behind: the stored device address, the
 * firmware version in preferences, one command sent to the device and the server's bind-list
 * entry. SkinSession.phone provides the device before any screen opens. Each screen is built from
 * the Intent the previous one started.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindScaleActivity;
import com.calladex.health.function.device.view.BindSkinScaleSuccessActivity;
import com.calladex.health.function.device.view.SearchScaleActivity;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** Job 20: binding the skin-care device found nearby, from its Devices entry. */
@RunWith(RobolectricTestRunner.class)
public class BindSkinDeviceTest {

    @Test
    public void findsTheDeviceReadsItsFirmwareAndBindsIt() {
        SkinSession session = SkinSession.login();
        SkinSession.Device device = SkinSession.phone();

        // type 2 opens BindScaleActivity for the skin-care device.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), BindScaleActivity.class).putExtra("type", 2);
        Activity bind = Robolectric.buildActivity(BindScaleActivity.class, entry).setup().get();
        bind.findViewById(R.id.bind_box_next).performClick();
        Intent search = shadowOf(bind).getNextStartedActivity();
        assertEquals(SearchScaleActivity.class.getName(), search.getComponent().getClassName());

        Activity searching = Robolectric.buildActivity(SearchScaleActivity.class, search).setup().get();
        // The search finishes on its own by starting the success screen, so the test waits for
        // that Intent instead of tapping.
        Session.waitFor(() -> shadowOf(searching).peekNextStartedActivity() != null);
        Intent success = shadowOf(searching).getNextStartedActivity();
        assertEquals(BindSkinScaleSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(SkinSession.MAC, BoundDevice.getBeautyScaleMac());
        assertEquals("1.0.0.0", SPUtil.get("object", "version_old_code", "", String.class));
        // Exactly one "54" command must have reached the device.
        assertEquals(1, device.sent("54").size());
        Map<?, ?> bound = (Map<?, ?>) session.callList("Health2Bind/bindList").get(0);
        // assertEquals boxes 5.0 as a Double and compares it with equals, so the bind list must
        // hold type as the Double 5.0, not an Integer.
        assertEquals(5.0, bound.get("type"));
        assertNotNull(bound.get("firmware"));
    }
}
