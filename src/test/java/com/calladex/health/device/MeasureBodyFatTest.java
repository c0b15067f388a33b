/*
 * Drives the body-fat measuring screen against a simulated scale bound to the logged-in account. A
 * nonzero reading is stored locally, uploaded to the backend and opened on the result screen,
 * where nine indicators are split between a normal list and a warning list. A zero reading changes
 * the ring and shows "--" but stores nothing. weigh registers and wires the simulated scale, binds
 * its address and sets the reading, all before the screen is built. pulled fetches the SQL behind
 * the backend's pull link, so tests can poll until an upload appears.
 */
package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.weight.MeasureBodyFatActivity;
import com.calladex.health.function.weight.WeightResultActivity;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.testing.Gatt;
import com.inuker.bluetooth.library.simulated.SimulatedBodyFatScale;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: measuring body fat on the bound scale. */
@RunWith(RobolectricTestRunner.class)
public class MeasureBodyFatTest {

    @Test
    public void aMeasurementIsSavedAndShownWithItsNineFigures() {
        // Login prepares Bluetooth and an account whose profile the body-fat figures are reckoned
        // for. The session is kept for the backend pull later on.
        Session session = Session.login();
        Activity measuring = weigh(68.0);
        // The measuring screen opens the result screen by itself, so the test polls the shadow
        // until a started activity appears instead of clicking.
        waitFor(() -> shadowOf(measuring).peekNextStartedActivity() != null);
        Intent result = shadowOf(measuring).getNextStartedActivity();
        assertEquals(WeightResultActivity.class.getName(), result.getComponent().getClassName());
        // The result intent carries the record id as a string extra. It is parsed back to a long
        // to load the stored record of type 1, the same type number the body-fat scale's tag is
        // looked up with.
        Data saved = DataConfig.getDataById(Long.parseLong(result.getStringExtra("id")), 1);
        // The fat percentage is derived rather than read directly, so it is only checked against a
        // broad 5 to 40 range.
        BodyFat fat = (BodyFat) saved.perform();
        assertEquals(68.0, fat.getWeight(), 0.001);
        assertTrue(fat.getFat() > 5 && fat.getFat() < 40);
        // The upload is asynchronous, so the backend's SQL is polled until the 68.0 weight shows
        // up.
        waitFor(() -> pulled(session).contains("68.0"));

        // Replaying the captured intent builds the result screen for the same record the measuring
        // screen saved.
        Activity shown = Robolectric.buildActivity(WeightResultActivity.class, result).setup().get();
        assertEquals("68.0", ((TextView) shown.findViewById(R.id.tv_weight)).getText().toString());
        ViewGroup details = shown.findViewById(R.id.container);
        ViewGroup normal = details.findViewById(R.id.normal_container);
        ViewGroup warn = details.findViewById(R.id.warn_container);
        // Which container each figure lands in depends on the computed values, so only the total
        // of nine is fixed.
        assertEquals(9, normal.getChildCount() + warn.getChildCount());
        // The tip text is built from the normal container's count, so this check follows whatever
        // split the figures produce.
        assertEquals("There are " + normal.getChildCount() + " normal body indicators",
                ((TextView) shown.findViewById(R.id.normal_tips_tv)).getText().toString());
    }

    @Test
    public void aZeroReadingIsNotKeptAndHomeStillShowsItsWeightCard() {
        Session.login();
        // A zero reading is still sent; the screen reacts to it but must not store it.
        Activity measuring = weigh(0.0);
        // The ring grows when the reading arrives; a zero weight shows as "--".
        ViewGroup.LayoutParams ring = measuring.findViewById(R.id.rl_round).getLayoutParams();
        // The idle width is captured before waiting, because here the ring's width change is the
        // only sign that the reading reached the screen.
        int idle = ring.width;
        waitFor(() -> ring.width != idle);
        assertEquals("--", ((TextView) measuring.findViewById(R.id.tv_result_tzc)).getText().toString());
        assertNull(DataConfig.getRecentlyDataWithType(TokenConfig.getUserTag(), 1));
        // Back on Home, the weight card is built from the stored weighings.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is built fresh, and its content list is searched for the card titled with the
        // weight string, even though no weighing was kept.
        com.calladex.health.testing.Session.item(home.findViewById(R.id.vp_home_content).findViewById(R.id.recycler_view),
                home.getString(R.string.weight));
    }

    /** The measuring screen, opened with the bound scale about to weigh {@code kg}. */
    private static Activity weigh(double kg) {
        // The name starts with the tag for device type 1, the type used for body-fat records.
        SimulatedBodyFatScale scale = SimulatedDevices.add(
                new SimulatedBodyFatScale(BluetoothConfig.getTagByType(1) + " 01", "C0:FF:EE:00:01:01"));
        // Wiring hooks the simulated scale into the Bluetooth shadows. Binding its address makes
        // it the account's body-fat scale before the screen opens.
        Gatt.wire(scale);
        BoundDevice.setBodyFatScaleMac(scale.getMac());
        // The reading, with 500 as its second value, is set before the activity exists.
        scale.measure(kg, 500);

        return Robolectric.buildActivity(MeasureBodyFatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MeasureBodyFatActivity.class)).setup().get();
    }

    /** The body-fat records the backend keeps for the account, as the SQL its pull hands out. */
    private static String pulled(Session session) {
        // The pull endpoint answers with a url; fetching it gives the SQL text that the tests
        // search for values.
        return com.calladex.health.testing.Session.fetch(String.valueOf(session.call("Health2Bodyfat/pull").get("url")));
    }
}
