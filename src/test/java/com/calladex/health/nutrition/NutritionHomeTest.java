/*
 * Checks the nutrition overview screen reached through Router. It sums today's calories against
 * the target, shows one list item per recorded day, and deletes a day with a long press and a
 * confirm. Records are seeded and later read back through Session.call, so the server must show
 * the same result as the screen. openHome waits until the calorie figure is filled in, and shown
 * lays the list out again before reading it, so rows rebound after a deletion are included.
 */
package com.calladex.health.nutrition;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.item;
import static com.calladex.health.testing.Session.layOut;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.view.NutritionHomeActivity;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Job 66: the day's nutrition overview, and deleting a day's record from it. */
@RunWith(RobolectricTestRunner.class)
public class NutritionHomeTest {

    /** The nutrition overview as the nutrition card opens it, once loaded. */
    static NutritionHomeActivity openHome() {
        // A bare caller Activity lets the overview open from the Intent the app builds.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.INSTANCE.navi2nutritionHome(from);
        NutritionHomeActivity home = next(from, NutritionHomeActivity.class);
        TextView kcal = home.findViewById(R.id.tv_kcal_value);
        // A non-empty calorie figure marks the end of the first load. Later reads of the list and
        // the target depend on this.
        waitFor(() -> kcal.getText().length() > 0);
        return home;
    }

    static String shown(RecyclerView list) {
        // The list is laid out again before its text is read, so rows rebound after the deletion
        // are the ones read.
        layOut(list);
        return text(list);
    }

    @Test
    public void todayIsSummedAgainstTheTargetAndADayCanBeDeleted() {
        Session s = Session.logIn();
        // Breakfast today: 1.5 apples (270 g, 140.4 kcal) and 200 g of milk (122 kcal).
        s.call("Health2Nutrition/addRecord", "type", "0", "foods", "7-2-1.5-2;15-0-200-2;");
        // A one-food lunch two days back gives a second day item, which must survive the deletion
        // of today.
        s.call("Health2Nutrition/addRecord", "type", "2", "foods", "1-2-1-2;", "cdate", LocalDate.now().minusDays(2).toString());
        NutritionHomeActivity home = openHome();

        // Today's total is 140.4 + 122 = 262.4 kcal, shown without decimals as "262".
        assertEquals("262", ((TextView) home.findViewById(R.id.tv_kcal_value)).getText().toString());
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // Today's item is labelled with its two foods. The older day's item, labelled with one
        // food, must be present too.
        View today = item(list, "2" + home.getString(R.string.item));
        item(list, "1" + home.getString(R.string.item));
        // Today is below the target, so the surplus-energy label shows and no percentage is
        // printed.
        assertTrue(text(today).contains(home.getString(R.string.surplus_energy)) && !text(today).contains("%"));

        today.performLongClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_two_yes);
        // The server's homepage list must shrink to one day before the screen is checked.
        waitFor(() -> ((List<?>) ((Map<?, ?>) s.call("Health2Nutrition/homepage", "ctime", "")).get("list")).size() == 1);
        waitFor(() -> !shown(list).contains("2" + home.getString(R.string.item)));
        assertTrue(shown(list).contains("1" + home.getString(R.string.item)));
        // With today deleted, the calorie figure falls back to the un_record text.
        waitFor(() -> home.getString(R.string.un_record).equals(((TextView) home.findViewById(R.id.tv_kcal_value)).getText().toString()));
        // Today's date must also be gone from the list of dated records that getRecordDate
        // returns.
        assertFalse(((List<?>) s.call("Health2Nutrition/getRecordDate")).contains(LocalDate.now().toString()));
    }
}
