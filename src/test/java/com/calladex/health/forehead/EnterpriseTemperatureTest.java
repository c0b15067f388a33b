/*
 * Drives the company temperature screens as their administrator against the server session.
 * administrator() logs in, registers the administrator and stores the company info before any home
 * activity is built, and member() walks that home's department list to tap a button on a member's
 * row. The tests snapshot the homepage counts first and expect the screens to show those counts
 * shifted by the readings each one adds. The fever test passes a simulated thermometer's readings
 * through the measuring screen twice, confirms the retry dialog in between, then checks what the
 * server kept.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.function.company_tem.model.BTHomeTopBean;
import com.calladex.health.function.company_tem.view.BTemDetailActivity;
import com.calladex.health.function.company_tem.view.BTemeratureHomeActivity;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity;
import com.calladex.health.testing.Session;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedForeheadThermometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/**
 * Jobs 46 and 47 as the administrator of the company the enterprise host knows (stubs/server
 * data/companies.json): its dashboard and a member's readings; a member's temperature taken for
 * the company, where a reading above 37.3 °C is taken a second time before it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTemperatureTest {
    /**
     * Used as both phone and login at registration, and as the key of the company lookup.
     */
    private static final String ADMIN = "13800138000";

    /** Logged in, the company of the administrator's phone kept as the home page keeps it. */
    private static Session administrator() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        // The call's result is discarded; only the account it leaves on the server matters here.
        s.call("Health2Register/registerNew", "type", "1", "phone", ADMIN, "login", ADMIN, "area_code", "86", "password", "secret1");
        // blockingFirst() waits for the first response, so the company bean is saved before any
        // caller builds BTemeratureHomeActivity, which then finds it.
        UserProfileConfig.INSTANCE.saveEnterpriseBean(ServiceGenerator.INSTANCE.getBtemApiService().btem_info(ADMIN).blockingFirst().getData());
        return s;
    }

    /** Opens the department's members unless they show, and taps a button of the member's row. */
    private static void member(BTemeratureHomeActivity home, String name, int button) {
        RecyclerView departments = home.findViewById(R.id.recycler_departments);
        // The list fills asynchronously; the tap below always goes to the first of its two rows.
        Session.waitFor(() -> departments.getChildCount() == 2);
        Session.layOut(departments);
        // The header is tapped only when the member is not already listed, so a second call on the
        // same home, as in the fever test, does not tap it again.
        if (!Session.text(departments).contains(name)) departments.getChildAt(0).findViewById(R.id.ll_top).performClick();
        Session.waitFor(() -> Session.text(departments).contains(name));
        Session.layOut(departments);
        RecyclerView members = departments.getChildAt(0).findViewById(R.id.recycler_view);
        // Every row whose text contains the name gets the tap; if none matches, nothing is clicked
        // and the caller's later wait runs out.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (Session.text(members.getChildAt(i)).contains(name)) members.getChildAt(i).findViewById(button).performClick();
        }
        // Lets the click's posted work run before the caller looks for the activity it started.
        Session.idle();
    }

    /**
     * Homepage counts arrive as strings, so the value is parsed, raised by one and turned back
     * into text to compare with a TextView, e.g. "4" gives "5"; a missing key makes parseInt throw
     * NumberFormatException.
     */
    private static String plusOne(Map<?, ?> counts, String key) {
        return String.valueOf(Integer.parseInt((String) counts.get(key)) + 1);
    }

    @Test
    public void theDashboardCountsTodaysReadingsAndShowsAMembersOnes() {
        Session s = administrator();
        // The company's readings outlive a test (the stand-in runs once per test JVM), so the
        // counts are taken before Li Lei, whom no other test measures, has a fever reading.
        Map<?, ?> before = (Map<?, ?>) ((Map<?, ?>) s.call("tob/company/homepage", "aid", "1", "cid", "1")).get("data");
        // A 37.9 reading for the member of id 101 counts as abnormal, as measured today, and takes
        // the member out of the not-measured count.
        s.call("tob/company/add", "centigrade", "37.9", "mid", "101", "cid", "1", "class_id", "11");
        BTemeratureHomeActivity home = Robolectric.buildActivity(BTemeratureHomeActivity.class).setup().get();

        // Waiting on the abnormal count covers the home's asynchronous load; the other two counts
        // are then asserted without waiting.
        Session.waitFor(() -> plusOne(before, "today_abnormal_count").equals(Session.text(home, R.id.tv_abnormal_num)));
        assertEquals(plusOne(before, "taday_mea_count"), Session.text(home, R.id.tv_measure_num));
        // With "6" not yet measured before, the screen must show "5".
        assertEquals(String.valueOf(Integer.parseInt((String) before.get("taday_not_mea_count")) - 1), Session.text(home, R.id.tv_not_num));

        member(home, "Li Lei", R.id.tv_detail);
        BTemDetailActivity detail = Session.next(home, BTemDetailActivity.class);
        // The detail screen's list of readings must include the one just added.
        Session.waitFor(() -> Session.text(detail.findViewById(R.id.recycler_view)).contains("37.9"));
    }

    @Test
    public void statisticsWithoutChangesStillShowTheCounts() {
        administrator();
        BTemeratureHomeActivity home = Robolectric.buildActivity(BTemeratureHomeActivity.class).setup().get();
        // A non-empty comparison text shows the first load is done, so refreshTop below is not
        // overwritten by it.
        Session.waitFor(() -> !Session.text(home, R.id.tv_measure_than).isEmpty());
        BTHomeTopBean top = new BTHomeTopBean();
        top.setTaday_mea_count("3");
        // Only the measured count is set, so the comparison text must fall back to the bare prefix
        // string.
        home.refreshTop(top);
        assertEquals("3", Session.text(home, R.id.tv_measure_num));
        assertEquals(home.getString(R.string.epidemic_than_prefix), Session.text(home, R.id.tv_measure_than));
    }

    /** The reading of member Han Meimei taken with the thermometer from her row; the screen closes. */
    private static void measure(BTemeratureHomeActivity home, SimulatedForeheadThermometer t, double celsius, boolean again) {
        // On a retake the row is not tapped: confirming the retry dialog is what starts the
        // measuring screen again.
        if (!again) member(home, "Han Meimei", R.id.tv_measure);
        ActivityController<MeasureForeHeadActivity> measure = Thermometers.open(home, MeasureForeHeadActivity.class);
        // The reading is sent only once the screen shows it is connecting, so it is not lost
        // before the connection exists.
        Session.waitFor(() -> measure.get().findViewById(R.id.pb_connect).getVisibility() == View.VISIBLE);
        t.measure(celsius);
        Session.waitFor(measure.get()::isFinishing);
        // Ending the finished screen's lifecycle before the next call keeps two measuring screens
        // from being open at once.
        measure.pause().stop().destroy();
    }

    @Test
    public void aReadingAbove373IsTakenAgainBeforeItIsSent() {
        Session s = administrator();
        SimulatedForeheadThermometer t = SimulatedDevices.add(new SimulatedForeheadThermometer("Comper IR-FT 47", "C0:03:00:00:00:47"));
        // Binding the simulated device's MAC lets the measuring screen find this thermometer.
        BoundDevice.setForeHeadScaleMac(t.getMac());
        Map<?, ?> before = (Map<?, ?>) ((Map<?, ?>) s.call("tob/company/homepage", "aid", "1", "cid", "1")).get("data");
        BTemeratureHomeActivity home = Robolectric.buildActivity(BTemeratureHomeActivity.class).setup().get();

        // 37.3 is not above the limit, so it is sent at once and the measured count rises by one.
        measure(home, t, 37.3, false);
        Session.waitFor(() -> plusOne(before, "taday_mea_count").equals(Session.text(home, R.id.tv_measure_num)));

        measure(home, t, 37.8, false);
        // 37.8 is above 37.3, so the retry notice must appear instead of the reading being sent.
        Dialog again = Session.shownDialog(home.getString(R.string.retry_notice));
        Session.click(again.getWindow().getDecorView(), R.id.dialog_two_yes);
        measure(home, t, 37.9, true);
        // The retaken 37.9 is still a fever, so the watch notice follows.
        Session.shownDialog(home.getString(R.string.watch_notice));

        List<?> days = (List<?>) ((Map<?, ?>) s.call("tob/company/getuserinfo", "mid", "102", "cid", "1", "class_id", "11")).get("data");
        // Only 37.90 and 37.30 are kept, newest first; the 37.8 that was retaken is never sent.
        assertEquals("[37.90, 37.30]", ((List<?>) ((Map<?, ?>) days.get(0)).get("list")).stream()
                .map(r -> ((Map<?, ?>) r).get("centigrade")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
