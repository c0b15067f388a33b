/*
 * Runs the user, weight, period and upgrade helpers against the app's SQLite database, with every
 * table cleared before each test. Where a test checks stored JSON columns or data that must
 * survive an upgrade, it detaches the cached DAO objects first, so the reads come from the rows
 * themselves. The weight test goes through the whole sync order: rows are added, listed as
 * unsynced, matched to server ids from a parsed answer, and then only the pending delete keeps the
 * sync unfinished.
 */
package com.calladex.health.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.MensesHelper;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.SafeOpenHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.greenDao.TemperatureDao;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Menses;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.sync.SyncData;
import com.calladex.health.db.model.user.ListsBean;
import com.calladex.health.db.model.user.SkinBean;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The database helpers' queries on the app's own SQLite database (real SQLite under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    /**
     * The two tags match the master flag and uid of the two users built in the tests, Ann as main
     * and Ben as child.
     */
    private final UserTag main = new UserTag("1", "10");
    private final UserTag child = new UserTag("0", "11");

    private static User user(String master, String uid, String name, String height) {
        User user = new User();
        user.setMaster(master);
        user.setUid(uid);
        user.setUname(name);
        user.setUser_height(height);
        return user;
    }

    @Before
    public void clear() {
        // Runs before every test so none sees the rows of an earlier one.
        DBHelper.clearAll();
    }

    @Test
    public void usersAreFoundByTagAndTheMainAccountByItsFlag() {
        User a = user("1", "10", "Ann", "175");
        a.setLists(new ListsBean(1, 2, 3, 4));
        a.setSkin(Arrays.asList(new SkinBean(null, 30.5f), new SkinBean(null, 41f)));
        // The list is stored as a whole; a second updateUser replaces it, as checked further down.
        UserConfig.updateUser(Arrays.asList(a, user("0", "11", "Ben", "120")));

        assertEquals("Ben", UserConfig.getUser(child).getUname());
        // A tag that matches no stored user gives null, not an exception.
        assertNull(UserConfig.getUser(new UserTag("0", "99")));
        assertEquals("10", UserConfig.getMaster().getUid());
        assertTrue(UserConfig.isMainUser(main));
        assertFalse(UserConfig.isMainUser(child));

        // The JSON columns come back as the objects that were stored.
        DBHelper.getUserDao().detachAll();
        User stored = UserConfig.getUser(main);
        assertEquals(3, stored.getLists().getSkin_sensitivity());
        assertEquals(41f, stored.getSkin().get(1).getValue(), 0f);

        // Replacing the list drops users that are not in it.
        UserConfig.updateUser(Arrays.asList(user("1", "10", "Ann", "175")));
        assertEquals(1, UserConfig.getList().size());
        assertNull(UserConfig.getUser(child));
    }

    @Test
    public void weightsKeepTheirBmiAndSyncState() {
        UserConfig.updateUser(Arrays.asList(user("1", "10", "Ann", "175")));
        // Two readings one day apart (86400 seconds).
        Weight first = DataConfig.addWeight(main, 1700000000L, true, 70, 0);
        DataConfig.addWeight(main, 1700086400L, true, 71, 0);
        // 70 kg at 175 cm.
        assertEquals(22.9, first.getBmi(), 0.0001);

        // A second reading at the same time replaces the first, which then waits to be deleted.
        DataConfig.addWeight(main, 1700000000L, true, 69, 0);
        List<Data> toAdd = DataConfig.getUnSyncAddList(Data.TYPE_WEIGHT);
        // The unsynced rows are the reading of the next day and the replacing reading; the
        // replaced first reading is the single row waiting for deletion.
        assertEquals(2, toAdd.size());
        assertEquals(1, DataConfig.getUnSyncDelList(Data.TYPE_WEIGHT).size());
        assertEquals(first.getId(), DataConfig.getUnSyncDelList(Data.TYPE_WEIGHT).get(0).getId());

        // The server's answer gives each uploaded row its server id.
        StringBuilder json = new StringBuilder("{\"ids\":[");
        // Builds an answer pairing each local id (wid) with a server id 500 + i, in the order the
        // rows were listed.
        for (int i = 0; i < toAdd.size(); i++) {
            json.append(i == 0 ? "" : ",").append("{\"wid\":").append(toAdd.get(i).getId())
                    .append(",\"fwid\":").append(500 + i).append("}");
        }
        SyncData sync = new Gson().fromJson(json.append("]}").toString(), SyncData.class);
        DataConfig.updateAddList(sync.getIds(), Data.TYPE_WEIGHT);

        assertTrue(DataConfig.getUnSyncAddList(Data.TYPE_WEIGHT).isEmpty());
        // Still unfinished because the replaced reading has not been deleted on the server.
        assertFalse(DataConfig.allSyncFinished(Data.TYPE_WEIGHT));
        Data newest = DataConfig.getRecentlyDataWithType(main, Data.TYPE_WEIGHT);
        // The most recent reading is the 71 kg one from the later day, now carrying its server id.
        assertEquals(71, newest.getWeightPkg().kg, 0.0001);
        assertTrue(newest.getFwid() >= 500);
    }

    @Test
    public void periodsAreLookedUpAroundADate() {
        // The periods are stored for uid 7, the same owner the orphan row below uses.
        TokenConfig.saveUid("7");
        MensesHelper.insertMenses("2024-03-01", 5);
        MensesHelper.insertMenses("2024-03-29", 5);

        // The WithEq form counts a period starting on the date itself; the plain form looks
        // strictly before the date, so 2024-03-01, with nothing earlier, gives null.
        assertEquals("2024-03-29", MensesHelper.getLastMensesStartByDateWithEq("2024-03-29").getCdate());
        assertEquals("2024-03-01", MensesHelper.getLastMensesStartByDate("2024-03-29").getCdate());
        assertEquals("2024-03-29", MensesHelper.getNextMensesStartByDate("2024-03-01").getCdate());
        assertNull(MensesHelper.getLastMensesStartByDate("2024-03-01"));
        // The day after a period's last day finds that last day.
        assertEquals("2024-03-05", MensesHelper.getLastMensesByDate("2024-03-06").getCdate());

        // Five days from each start, in order, with the second period running from March into
        // April.
        List<String> days = MensesHelper.getMensesList();
        List<String> expected = new ArrayList<>(Arrays.asList(
                "2024-03-01", "2024-03-02", "2024-03-03", "2024-03-04", "2024-03-05",
                "2024-03-29", "2024-03-30", "2024-03-31", "2024-04-01", "2024-04-02"));
        assertEquals(expected, days);
    }

    @Test
    public void aPeriodEndWithoutItsStartLeavesTheOtherPeriodsListed() {
        TokenConfig.saveUid("7");
        MensesHelper.insertMenses("2024-03-01", 2);
        // A pulled end whose start was never stored.
        DBHelper.getMensesDao().insert(new Menses(null, 7, "2024-04-10", 2, 1, 1));

        // The end without a start adds no days, and the complete period is still listed.
        assertEquals(Arrays.asList("2024-03-01", "2024-03-02"), MensesHelper.getMensesList());
    }

    @Test
    public void anUpgradeFromAVersionWithoutATableKeepsTheUsers() {
        UserConfig.updateUser(Arrays.asList(user("1", "10", "Ann", "175")));
        // The older version had no temperature table.
        TemperatureDao.dropTable(DBHelper.getDataBase(), true);

        try {
            new SafeOpenHelper(RuntimeEnvironment.getApplication()).onUpgrade(DBHelper.getDataBase(), 1, 2);
        } finally {
            // Recreated in the finally block so later tests find the table even if the upgrade
            // throws.
            TemperatureDao.createTable(DBHelper.getDataBase(), true);
        }

        // Detached so the read below proves the user row survived in the database, not just in the
        // cache.
        DBHelper.getUserDao().detachAll();
        assertEquals("Ann", UserConfig.getUser(main).getUname());
    }
}
