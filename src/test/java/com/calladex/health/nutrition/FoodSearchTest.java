/*
 * Covers nutrition search from the nutrition home. openSearch opens the search screen;
 * searchPopular taps one of its popular items and lands on the results screen; pick taps a result
 * and saves it at 1.0 from the amount picker found by MealRecordTest.picker. Picked foods build up
 * on that results screen until done shows their summed nutrients, which can then be recorded as a
 * meal and checked on the backend. history reads search keys straight from the local database, so
 * the history test can compare what is stored with what the list shows.
 */
package com.calladex.health.nutrition;

import static com.calladex.health.nutrition.MealRecordTest.picker;
import static com.calladex.health.testing.Session.item;
import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.layOut;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.db.DBHelper;
import com.calladex.health.db.model.nutrition.SearchBean;
import com.calladex.health.function.nutrition.view.NutritionDetailsActivity;
import com.calladex.health.function.nutrition.view.NutritionHomeActivity;
import com.calladex.health.function.nutrition.view.NutritionRecordResultActivity;
import com.calladex.health.function.nutrition.view.NutritionSearchActivity;
import com.calladex.health.function.nutrition.view.NutritionSearchProceedActivity;
import com.calladex.health.function.nutrition.view.NutritionSearchResultActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 69: searching foods, a food's nutrients, and the analysis of a selection; the search history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodSearchTest {

    static NutritionSearchActivity openSearch() {
        NutritionHomeActivity home = NutritionHomeTest.openHome();
        click(home, R.id.rl_tab_container_nutrition_search);
        return next(home, NutritionSearchActivity.class);
    }

    /** Taps a popular search, which opens the search screen on it. */
    static NutritionSearchProceedActivity searchPopular(NutritionSearchActivity search, String name) {
        item(search.findViewById(R.id.recycler_view), name).performClick();
        return next(search, NutritionSearchProceedActivity.class);
    }

    static void pick(NutritionSearchProceedActivity proceed, String food) {
        item(proceed.findViewById(R.id.search_baike_list), food).performClick();
        // An amount of 1.0 is saved; the picker is found by the amount it shows.
        click(picker("1.0"), R.id.iv_save);
    }

    static List<String> history() {
        List<String> names = new ArrayList<>();
        // The list keeps the order loadAll returns, which the history test compares against
        // first-search order.
        for (SearchBean b : DBHelper.getNutritionSearchDao().loadAll()) names.add(b.getName());
        return names;
    }

    @Test
    public void twoFoodsAreFoundTheirNutrientsShownAndSummedAndRecordedForDinner() {
        Session s = Session.logIn();
        NutritionSearchActivity search = openSearch();
        NutritionSearchProceedActivity proceed = searchPopular(search, "Apple");

        item(proceed.findViewById(R.id.search_baike_list), "Apple").performClick();
        View picker = picker("1.0");
        // The nutrients link opens the food's details while the picker stays open, so the food can
        // still be saved afterwards.
        click(picker, R.id.text_yingyang);
        NutritionDetailsActivity details = next(proceed, NutritionDetailsActivity.class);
        GridView grid = details.findViewById(R.id.gridView);
        // Nine nutrient cells, the first of them energy.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The 52 here matches the 93.6 kcal counted for the 180 g apple below: 52 × 1.8 = 93.6.
        assertEquals("Energy\n52\nkcal\n", text(grid.getAdapter().getView(0, null, grid)));
        click(picker, R.id.iv_save);

        EditText box = proceed.findViewById(R.id.search_home_ask);
        box.setText("milk");
        // The IME search action runs the search, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        pick(proceed, "Milk");
        // The counter counts the picked foods, Apple and Milk.
        assertEquals("2", ((TextView) proceed.findViewById(R.id.add_food_cont)).getText().toString());

        // An apple (180 g) and a cup of milk (250 g): 93.6 + 152.5 kcal, 0.5 + 8 g of protein.
        click(proceed, R.id.yingyang_search_done);
        NutritionSearchResultActivity result = next(proceed, NutritionSearchResultActivity.class);
        RecyclerView rows = result.findViewById(R.id.search_result_list);
        // Sums are printed to one decimal, with the unit right after them.
        assertTrue(text(item(rows, "Energy")).contains("246.1kcal"));
        assertTrue(text(item(rows, "Protein")).contains("8.5g"));

        click(result, R.id.chaxun_result_more);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.add_eat);
        PopupWindow meals = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // More opens a dialog, add_eat opens the meal popup, and tv3 picks the meal.
        click(meals.getContentView(), R.id.tv3);
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        next(result, NutritionRecordResultActivity.class);
        Map<?, ?> day = (Map<?, ?>) s.call("Health2Nutrition/getRecordByDate", "cdate", LocalDate.now().toString());
        // The day's foods come grouped by meal; the meal chosen with tv3 is the fifth list and
        // must hold both foods.
        assertEquals(2, ((List<?>) ((List<?>) day.get("foods")).get(4)).size());
    }

    @Test
    public void eachKeySearchedIsKeptOnceInTheHistoryUntilItIsCleared() {
        Session.logIn();
        NutritionSearchActivity search = openSearch();
        // Apple is searched twice, and each back returns to the search screen.
        searchPopular(search, "Apple").onBackPressed();
        searchPopular(search, "Apple").onBackPressed();
        NutritionSearchProceedActivity proceed = searchPopular(search, "Oats");
        EditText box = proceed.findViewById(R.id.search_home_ask);
        box.setText("milk");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The row is looked up but not tapped, so nothing is picked; the key is stored as typed,
        // in lower case.
        item(proceed.findViewById(R.id.search_baike_list), "Milk");
        // Apple appears once despite two searches, and the keys come in first-search order.
        assertEquals(List.of("Apple", "Oats", "milk"), history());

        click(proceed, R.id.search_home_ask);
        RecyclerView shown = proceed.findViewById(R.id.search_history_list);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // Laid out by hand so its rows exist to be read.
        layOut(shown);
        assertTrue(text(shown).contains("Apple\nOats\nmilk"));
        click(shown, R.id.tv_clear);
        // Clearing asks for confirmation, and yes empties both the database and the shown list.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_two_yes);
        assertTrue(history().isEmpty());
        assertEquals(View.GONE, shown.getVisibility());
    }
}
