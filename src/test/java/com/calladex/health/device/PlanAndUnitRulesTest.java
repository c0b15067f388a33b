/*
 * Checks three rules without a device. First, how the weight-plan chart model splits daily points
 * into line segments plus highest and lowest markers. Second, how a shown pound weight is cut
 * while the current value is rounded. Third, that a unit chosen after the logged-in user changes
 * is kept for the new user.
 */
package com.calladex.health.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.function.plan.weight.model.WeightPlanExcuteModelImpl;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.lib.utils.UnitUtil;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules of the plan chart and of the shown weights. */
@RunWith(RobolectricTestRunner.class)
public class PlanAndUnitRulesTest {

    /**
     * WeightPoint is an inner class, so each point is made through the given response. An empty kg
     * string marks a day without weighing, and the other units are then left empty instead of
     * failing to parse. For example, "80.0" gives jin "160.0".
     */
    private static WeightPlanRes.WeightPoint point(WeightPlanRes res, long ctime, String kg, boolean highest, boolean lowest) {
        WeightPlanRes.WeightPoint p = res.new WeightPoint();
        p.setCtime(String.valueOf(ctime));
        p.setWeight(kg);
        p.setJin(kg.isEmpty() ? "" : String.valueOf(Double.parseDouble(kg) * 2));
        p.setLb(kg.isEmpty() ? "" : String.valueOf(Double.parseDouble(kg) * 2.2));
        // The status flags are the strings "1" and "0".
        p.setHighest_status(highest ? "1" : "0");
        p.setMinimum_status(lowest ? "1" : "0");
        return p;
    }

    @Test
    public void aDayWithoutWeighingSplitsThePlanLineAndTheExtremesFollow() {
        UnitConfig.setUnit(UnitConfig.UNIT_KG);
        WeightPlanRes res = new WeightPlanRes();
        List<WeightPlanRes.WeightPoint> points = new ArrayList<>();
        // Points are one day (86400 s) apart from a fixed second count, and the third day has no
        // weight.
        long day = 1_700_000_000L;
        points.add(point(res, day, "80.0", true, false));
        points.add(point(res, day + 86400, "79.4", false, false));
        points.add(point(res, day + 2 * 86400, "", false, false));
        points.add(point(res, day + 3 * 86400, "78.6", false, true));

        // Expected shape: two plan segments split at the empty day (80.0 and 79.4, then 78.6),
        // then a one-entry list for the highest point and one for the lowest.
        List<List<Entry>> lines = new WeightPlanExcuteModelImpl().getWeightChartData(points);
        assertEquals(4, lines.size());
        assertEquals(2, lines.get(0).size());
        assertEquals(1, lines.get(1).size());
        assertEquals(80.0f, lines.get(2).get(0).getY(), 0.001f);
        assertEquals(78.6f, lines.get(3).get(0).getY(), 0.001f);
        // The x value is the time in seconds / 10000, so it keeps growing across a round time.
        assertEquals((day + 3 * 86400) / 10000, lines.get(1).get(0).getX(), 0.001f);

        // A list whose only point has no weight gives null rather than empty lines.
        assertNull(new WeightPlanExcuteModelImpl().getWeightChartData(
                Collections.singletonList(point(res, day, "", false, false))));
    }

    @Test
    public void shownWeightsAreCutToOneDecimalWhileTheCurrentValueIsRounded() {
        // The conversions themselves are tested with the other core rules (core.ConversionsTest).
        UnitConfig.setUnit(UnitConfig.UNIT_LB);
        // The pound value of 70.26 kg lies between 154.5 and 154.6. Cutting to one decimal gives
        // 154.5, while rounding the current value gives 154.6.
        assertEquals("154.5", UnitConfig.getStr(UnitConfig.UNIT_LB, "70.26"));
        assertEquals(154.6, UnitConfig.getCurrentValue(70.26), 0.001);
    }

    @Test
    public void aUnitChosenAfterAnotherUserLogsInIsKeptForThatUser() {
        // The unit is read once for user 101 before switching to 102. The later set and get must
        // therefore go to the new user, not to whatever was read first.
        TokenConfig.saveUid("101");
        UnitUtil.getUnit();
        TokenConfig.saveUid("102");
        UnitUtil.setUnit(UnitUtil.Unit.LB);
        assertEquals(UnitUtil.Unit.LB, UnitUtil.getUnit());
    }
}
