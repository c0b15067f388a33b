/*
 * Unit checks, with no activity involved, for the rules the fetal screens use. The presenter turns
 * a due date and a day into weeks, days and days left. The profile config turns a saved due date
 * into a stage flag and a week count. The doppler class passes only some frames to its callback,
 * and the bind code helpers check codes against an address end and build a handshake code from an
 * address.
 */
package com.calladex.health.fetal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.HomeUserInfo;
import com.calladex.health.function.fetal.presenter.FetalHomePresenter;
import com.calladex.health.lib.bluetooth.attribute.JudgeBindCode;
import com.calladex.health.lib.bluetooth.device.FetalScale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The rules the fetal jobs rest on: pregnancy weeks from the due date, the doppler's frames, its bind code. */
@RunWith(RobolectricTestRunner.class)
public class FetalRulesTest {

    @Test
    public void pregnancyWeeksAndDaysLeftCountFromTheDueDate() {
        FetalHomePresenter home = new FetalHomePresenter();
        // From 2025-06-29 to 2025-10-07 is 100 days, so the day of pregnancy is 281 - 100 = 181,
        // which is 25 weeks and 6 days.
        assertDay(home.getInfoDuring$health("2025-10-07", "2025-06-29"), "25", "6", "100");
        // 2024 has a 29 February, so 2 days are left, and day 279 is 39 weeks and 6 days.
        assertDay(home.getInfoDuring$health("2024-03-01", "2024-02-28"), "39", "6", "2");
        // On the due date itself, day 281 is 40 weeks and 1 day, with 0 days left.
        assertDay(home.getInfoDuring$health("2025-10-07", "2025-10-07"), "40", "1", "0");
        // 13 days past the due date is day 294, exactly 42 weeks, and the days left stay at 0
        // rather than going negative.
        assertDay(home.getInfoDuring$health("2025-10-07", "2025-10-20"), "42", "0", "0");

        String uid = "fetal-rules";
        UserProfileConfig.INSTANCE.setExpectedDate(uid, "");
        // The flag is 0 with no due date, 2 with a due date of today, and 3 with a due date in the
        // past.
        assertEquals("0", UserProfileConfig.INSTANCE.getUserStageFlag(uid));
        UserProfileConfig.INSTANCE.setExpectedDate(uid, LocalDate.now().toString());
        assertEquals("2", UserProfileConfig.INSTANCE.getUserStageFlag(uid));
        UserProfileConfig.INSTANCE.setExpectedDate(uid, LocalDate.now().minusDays(1).toString());
        assertEquals("3", UserProfileConfig.INSTANCE.getUserStageFlag(uid));
        // A due date 99 days away means day 182, exactly 26 weeks; a due date one day later means
        // day 181, still in week 25.
        UserProfileConfig.INSTANCE.setExpectedDate(uid, LocalDate.now().plusDays(281 - 26 * 7).toString());
        assertEquals(26, UserProfileConfig.INSTANCE.getWeeks(uid));
        UserProfileConfig.INSTANCE.setExpectedDate(uid, LocalDate.now().plusDays(281 - 26 * 7 + 1).toString());
        assertEquals(25, UserProfileConfig.INSTANCE.getWeeks(uid));
    }

    private static void assertDay(HomeUserInfo info, String weeks, String days, String daysLeft) {
        assertEquals(weeks, info.getWeeks());
        assertEquals(days, info.getDays());
        assertEquals(daysLeft, info.getExpected_date());
    }

    @Test
    public void onlyTheDopplersHeartRateFramesReachTheScreen() {
        FetalScale doppler = new FetalScale(null, "C0:04:00:00:12:AB");
        List<String> rates = new ArrayList<>();
        doppler.setCallBack(rates::add);
        // Only the frames starting a6049d pass, with their last byte reaching the callback; a6038f
        // and the ab frame do not pass, and after removeCallBack nothing does.
        doppler.readCommand(4, "a6049d8c");
        doppler.readCommand(4, "a6038f");
        doppler.readCommand(4, "ab0680e1c2d3");
        doppler.readCommand(4, "a6049d00");
        doppler.removeCallBack();
        doppler.readCommand(4, "a6049d90");
        assertEquals(List.of("8c", "00"), rates);
    }

    @Test
    public void theBindCodeIsTheChecksumAndRotatedDigitsOfTheAddressEnd() {
        // The matching code passes, while a changed last digit, a five-digit code or a
        // three-character address end fails.
        assertTrue(JudgeBindCode.isCollectBindCode("12AB", "554275"));
        assertTrue(JudgeBindCode.isCollectBindCode("0008", "240004"));
        assertFalse(JudgeBindCode.isCollectBindCode("12AB", "554276"));
        assertFalse(JudgeBindCode.isCollectBindCode("12AB", "55427"));
        assertFalse(JudgeBindCode.isCollectBindCode("2AB", "554275"));
    }

    @Test
    public void theHandshakeCodeKeepsBothDigitsOfEveryByte() {
        // The address end 80:00:01 gives the bytes ff, 01 and fe, so the code is fe, ff and 01.
        assertEquals("feff01", JudgeBindCode.getEncryptCode("C0:FF:EE:80:00:01"));
    }
}
