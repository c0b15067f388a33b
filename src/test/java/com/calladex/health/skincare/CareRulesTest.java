package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingPositionModelImpl;
import com.calladex.health.function.skincare.view.NursingPositionFragment;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.bluetooth.command.AllKindsCommand;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.calladex.health.lib.bluetooth.util.SkinCareCMDHelper;
import com.calladex.health.testing.Session;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedSkinCareDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the care jobs rest on: the mode commands, the timing of position stages, the RF check. */
@RunWith(RobolectricTestRunner.class)
public class CareRulesTest {

    /** A bare screen to hold a fragment. */
    public static class Host extends BaseAppActivity {
    }

    @Test
    public void modeCommandsJoinTheFunctionsAsBitsAndTheTimeInTenthsOfASecond() {
        // Massage and LED (1 | 4) at strength 01 for 269.8 s: 2698 tenths, four hex digits.
        assertEquals("5705010a8a", SkinCareCMDHelper.generateSkinCareModelCMD("57", "01", 269.8,
                AllKindsCommand.parseModeToCmd(Arrays.asList("MASS", "LED"))));
        // Tenths round half up (0.25 s is 3 tenths); no function or none set means massage; no
        // slot means the first one.
        assertEquals("5801000003", SkinCareCMDHelper.generateSkinCareModelCMD("58", "00", 0.25, Collections.<Integer>emptyList()));
        assertEquals("5701010064", SkinCareCMDHelper.generateSkinCareModelCMD(null, "01", 10, new int[]{0}));
        // The older names: HEAT is RF and MENS is EMS; anything unknown is massage.
        assertEquals(Arrays.asList(2, 8, 1), AllKindsCommand.parseModeToCmd(Arrays.asList("heat", "MENS", "spa")));
        // The three strengths, and no byte for an unknown one.
        assertEquals(Arrays.asList("00", "01", "02", ""), Arrays.asList(AllKindsCommand.getStrengthCmd(0),
                AllKindsCommand.getStrengthCmd(1), AllKindsCommand.getStrengthCmd(2), AllKindsCommand.getStrengthCmd(3)));
    }

    @Test
    public void positionStagesAreTimedFromTheirPassesAndTheSwitchesBetweenPositions() {
        NursingPositionBean bean = new Gson().fromJson("{\"key\":[{\"type\":\"forehead\"}],"
                + "\"daily\":[{\"type\":\"eye\"},{\"type\":\"mandible\"},{\"type\":\"neck\"}],\"length\":["
                + "[{\"type\":\"forehead\",\"frequency\":3},{\"type\":\"eye\",\"frequency\":2},{\"type\":\"mandible\",\"frequency\":1}],"
                + "[{\"type\":\"forehead\",\"frequency\":1},{\"type\":\"cheek\",\"frequency\":2}],"
                + "[{\"type\":\"neck\",\"frequency\":2}]]}", NursingPositionBean.class);
        NursingPositionModelImpl model = new NursingPositionModelImpl();
        model.initCareDurationList(bean);
        model.calculateKeyPositionCareDuration(bean.getKey());
        // A pass takes 5.062 s; the forehead is done once, other positions on both sides.
        assertEquals(3 * 5062, model.getCareModelDurationPart1());
        assertEquals(5062, model.getCareModelDurationPart2());
        assertEquals(0, model.getCareModelDurationPart3());

        model.onItemChecked(true, "eye");
        model.calculateCareDuration(1, "eye", false);
        model.onItemChecked(true, "neck");
        model.calculateCareDuration(1, "neck", false);
        assertEquals(3 * 5062 + 2 * 2 * 5062, model.getCareModelDurationPart1());
        assertEquals(2 * 2 * 5062, model.getCareModelDurationPart3());
        // Unticking takes the time off again, and never below nothing.
        model.onItemChecked(false, "neck");
        model.calculateCareDuration(0, "neck", false);
        model.calculateCareDuration(0, "neck", false);
        assertEquals(0, model.getCareModelDurationPart3());

        // Each position adds its switch (4.18 s forehead, 4.364 s eye) and 0.3 s per beat.
        model.calculateExtraTime();
        assertEquals(4364 + (2 * 2 + 2) * 300 + 4180 + (3 + 2) * 300, model.getSkinCareDurationPart1Extra());
        assertEquals(4180 + (1 + 2) * 300, model.getSkinCareDurationPart2Extra());
        assertEquals(0, model.getSkinCareDurationPart3Extra());
        assertEquals(2, model.getSelectCount());
    }

    @Test
    public void positionsNumberedByTheSkinTestSortInFaceOrder() {
        // The skin test numbers its positions 0 forehead .. 4 neck.
        List<NursingPositionBean.PositionInfo> list = Arrays.asList(new NursingPositionBean.PositionInfo(4, "Neck"),
                new NursingPositionBean.PositionInfo(0, "Forehead"), new NursingPositionBean.PositionInfo(2, "Cheeks"));
        Collections.sort(list);
        assertEquals(Arrays.asList("Forehead", "Cheeks", "Neck"), Arrays.asList(list.get(0).getName(), list.get(1).getName(), list.get(2).getName()));
    }

    @Test
    public void rfUsedTodayIsOnlyLeftOutWhenTheUserAsks() {
        // Leaving RF out of the position stages of either device drops only the RF bit.
        assertEquals(Collections.singletonList(1), SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(1, true));
        assertEquals(Arrays.asList(1, 8, 4), SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART1(2, true));
        assertEquals(Collections.singletonList(4), SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(1, true));
        assertEquals(Arrays.asList(4, 2), SkinCareScale.INSTANCE.getMODEL_DEFAULT_PART2(1, false));

        // Warned that RF was used today, the user keeps it: the stages go out with RF.
        SkinSession session = SkinSession.login();
        SkinSession.Device device = session.bindDevice();
        long now = System.currentTimeMillis() / 1000;
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 900), "end", String.valueOf(now),
                "massage", "180", "radio", "300", "compact", "300", "strength", "1");
        Activity mode = CareModeTest.startDefaultMode();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_not_close).performClick();
        Session.waitFor(() -> shadowOf(mode).peekNextStartedActivity() != null);
        assertEquals("03", device.sent("58").get(0).substring(6, 8));
    }

    @Test
    public void rfTheUserRemovedStaysOutOfThePositionStagesWhenTheyAreWrittenAgainAfterAFailure() {
        SkinSession session = SkinSession.login();
        session.bindDevice();
        // A key position (forehead), and RF already used today.
        session.call("Health2Skindata/save", "forehead", "50", "eye", "10", "cheek", "20", "mandible", "10", "neck", "5",
                "skin_firming", "30", "skin_dry", "20", "skin_sensitivity", "20", "skin_pigment", "10");
        long now = System.currentTimeMillis() / 1000;
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 900), "end", String.valueOf(now),
                "massage", "180", "radio", "300", "compact", "300", "strength", "1");
        // The device refuses the first stage A it is sent (a function error), then stores the stages.
        List<String> stagesA = new ArrayList<>();
        SimulatedDevices.add(new SimulatedSkinCareDevice(BluetoothConfig.getTagByType(2), SkinSession.MAC) {
            @Override
            protected void onCommand(String hex) {
                boolean stageA = hex.startsWith("57", 4);
                if (stageA) stagesA.add(hex);
                if (stageA && stagesA.size() == 1) send("5005A80100");
                else super.onCommand(hex);
            }
        });

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NursingPositionFragment positions = new NursingPositionFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, positions).commitNow();
        List<Nursing.NursingPlan> plans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Nursing.NursingPlan plan = new Nursing.NursingPlan();
            plan.cmd = "MASS+RF";
            plan.strength = 1;
            plans.add(plan);
        }
        positions.setNursingPlans(plans);
        positions.setType(1, false);
        RecyclerView daily = host.findViewById(R.id.listview);
        Session.waitFor(() -> daily.getAdapter().getItemCount() > 0);
        positions.next();
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        // The sync failed: the user retries.
        Session.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_yes).performClick();

        SkinSession.next(host);
        assertEquals(2, stagesA.size());
        // Written again, stage A is still massage only (1), without RF (2).
        assertEquals("01", stagesA.get(1).substring(6, 8));
    }
}
