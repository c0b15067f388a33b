/*
 * Calls TiWenHelper.setTiWenDate directly and checks the is_bbt flag on the rows it returns. Every
 * reading falls on one fixed day, and at(hour) picks only its hour. The second test first stores a
 * basal row through the DAO, so later calls are judged against it.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;

import com.calladex.health.db.DBHelper;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.model.data.Temperature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

/**
 * Which typed temperature counts as a day's basal temperature (TiWenHelper.setTiWenDate, as the
 * month list saves them): taken from 04:00 to 13:59, within 35.5-37.5 °C, and the day's earliest;
 * an earlier one takes the place of the day's former basal temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class BbtRulesTest {

    /**
     * Uses the JVM's default zone, so the hour bounds tested are local hours.
     */
    private static long at(int hour) {
        return LocalDateTime.of(2026, 3, 10, hour, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void onlyAMorningReadingInRangeIsBasal() {
        Bbt.trying(java.time.LocalDate.now().minusDays(3), 28, 5);
        // 03:00 falls before the window and 14:00 after it.
        assertEquals(0, TiWenHelper.setTiWenDate(at(3), 36.4f, 1, 0, true).get(0).getIs_bbt());
        assertEquals(0, TiWenHelper.setTiWenDate(at(14), 36.4f, 1, 0, true).get(0).getIs_bbt());
        assertEquals(0, TiWenHelper.setTiWenDate(at(7), 37.6f, 1, 0, true).get(0).getIs_bbt());
        // With the last argument false, 97.5 still counts as basal, while 37.6 with true does not,
        // so that flag changes how the value is judged.
        assertEquals(1, TiWenHelper.setTiWenDate(at(7), 97.5f, 1, 0, false).get(0).getIs_bbt());
        // 04:00, the window's first hour, counts as basal.
        assertEquals(1, TiWenHelper.setTiWenDate(at(4), 36.4f, 1, 0, true).get(0).getIs_bbt());
    }

    @Test
    public void anEarlierReadingReplacesTheDaysBasalTemperature() {
        Bbt.trying(java.time.LocalDate.now().minusDays(3), 28, 5);
        DBHelper.getTemperatureDao().insertInTx(TiWenHelper.setTiWenDate(at(8), 36.5f, 1, 1, true));
        assertEquals(1, TiWenHelper.getTemperatureByDate("2026-03-10").getIs_bbt());

        // The earlier reading returns two rows: the stored 08:00 row demoted, with is_sync reset
        // to 0, and the new basal row.
        List<Temperature> rows = TiWenHelper.setTiWenDate(at(6), 36.25f, 1, 1, true);
        assertEquals(2, rows.size());
        assertEquals(String.valueOf(at(8)), rows.get(0).getCtime());
        assertEquals(0, rows.get(0).getIs_bbt());
        assertEquals(0, rows.get(0).getIs_sync());
        assertEquals(1, rows.get(1).getIs_bbt());
        // The rows from the earlier call were never inserted, so 09:00 is compared with the stored
        // 08:00 basal reading and loses.
        assertEquals(0, TiWenHelper.setTiWenDate(at(9), 36.5f, 1, 1, true).get(0).getIs_bbt());
    }
}
