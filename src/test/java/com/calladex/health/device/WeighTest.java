package com.calladex.health.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.weight.InputWeightActivity;
import com.calladex.health.function.weight.WeightResultActivity;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedWeightScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 26, 27 and 29: a weight taken on the bound scale; a weight entered by hand, then viewed and
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class WeighTest {

    private static Intent measure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputWeightActivity.class);
        intent.putExtra("HomeAddMeasure", false);
        return intent;
    }

    @Test
    public void aStableReadingOnTheScaleIsSavedAndShown() {
        Session.login();
        SimulatedWeightScale scale = SimulatedDevices.add(
                new SimulatedWeightScale(BluetoothConfig.getTagByType(0) + " 02", "C0:FF:EE:00:00:02"));
        SimulatedGatt.wire(scale);
        BoundDevice.setWeightScaleMac(scale.getMac());
        scale.measure(72.4);

        InputWeightActivity screen = Robolectric.buildActivity(InputWeightActivity.class, measure()).setup().get();
        Session.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        Data saved = DataConfig.getRecentlyData(TokenConfig.getUserTag());
        assertEquals(72.4, saved.getWeightPkg().kg, 0.001);
        assertTrue(saved.getFwid() > 0);
    }

    @Test
    public void aWeightSetOnTheRulerIsSavedShownAndDeleted() {
        Session session = Session.login();
        ActivityController<InputWeightActivity> controller = Robolectric.buildActivity(InputWeightActivity.class, measure()).setup();
        InputWeightActivity screen = controller.get();
        controller.windowFocusChanged(true);
        HorizontalScrollView ruler = screen.findViewById(R.id.scroll_ruler);
        TextView value = screen.findViewById(R.id.tv_tzc_value);

        ruler.scrollTo(1000000, 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Session.waitFor(() -> Double.parseDouble(value.getText().toString()) > 100);
        assertTrue(Double.parseDouble(value.getText().toString()) <= 150);

        ruler.scrollTo((int) ((62.5 - 5) * 200), 0);
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Session.waitFor(() -> value.getText().toString().equals("62.5"));
        screen.findViewById(R.id.btn_save).performClick();

        Session.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(62.5, DataConfig.getRecentlyData(TokenConfig.getUserTag()).getWeightPkg().kg, 0.001);
        assertTrue(pulled(session).contains("62.5"));

        Activity shown = Robolectric.buildActivity(WeightResultActivity.class, result).setup().get();
        assertEquals("62.5", ((TextView) shown.findViewById(R.id.tv_weight)).getText().toString());
        shown.findViewById(R.id.iv_conversion).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();
        assertTrue(shown.isFinishing());
        assertNull(DataConfig.getRecentlyData(TokenConfig.getUserTag()));
        Session.waitFor(() -> !pulled(session).contains("62.5"));
    }

    /** The weight records the backend keeps for the account, as the SQL its pull hands out. */
    private static String pulled(Session session) {
        return Session.fetch(String.valueOf(session.call("Health2Weight/pull").get("url")));
    }
}
