/*
 * Drives the meal-recording and day-review screens under Robolectric against a logged-in Session.
 * Each test seeds or reads the server's nutrition records with Session.call and reaches a screen
 * through the Intents Router builds. From a meal row it walks to the add-food screen and then to
 * the category, favourites, history or search list, and picks an amount in the popup picker. The
 * helpers openRecord, meal, picker and unit wrap these shared steps, and each waits for its list
 * or picker to load before returning. Results between screens are handed back by hand with
 * receiveResult, so each starting Intent is peeked and kept before the next screen is taken.
 */
package com.calladex.health.nutrition;

import static com.calladex.health.testing.Session.item;
import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.layOut;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.view.JiluAddFoodActivity;
import com.calladex.health.function.nutrition.view.NutritionRecordResultActivity;
import com.calladex.health.function.nutrition.view.NutritionSearchProceedActivity;
import com.calladex.health.function.nutrition.view.SortXQActivity;
import com.calladex.health.function.nutrition.view.YingYangCalenderActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.PullToLoadView2;
import com.calladex.health.widget.PullToLoadView3;
import com.calladex.health.widget.YingYangCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Jobs 67 and 68: recording a meal, and reviewing, changing and deleting a day's meals. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MealRecordTest {

    /** The day's record screen, opened with the Intent the app builds, once the meals show. */
    static NutritionRecordResultActivity openRecord(String date) {
        // A bare Activity is built and set up only to act as the caller, so the record screen is
        // reached with the Intent the app itself builds and not one made by the test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A null date takes the add-meal route. Any other date goes through the nutrition-home
        // route with that date string, which is how the search test views a day three days back.
        if (date == null) Router.INSTANCE.navi2nutritionAdd(from);
        else Router.INSTANCE.navi2nutritionRecordResultFromNutritionHome(from, date);
        NutritionRecordResultActivity record = next(from, NutritionRecordResultActivity.class);
        ListView meals = record.findViewById(R.id.list_view);
        // Six meal rows must be present before the screen is returned. Callers index them as
        // R.array.meals does: 0 is breakfast and 2 is lunch.
        waitFor(() -> meals.getAdapter().getCount() == 6);
        return record;
    }

    /** A meal's row as the list shows it now. */
    static View meal(NutritionRecordResultActivity record, int index) {
        ListView meals = record.findViewById(R.id.list_view);
        // Passing no convertView makes the adapter build a fresh row on every call, so the row
        // reflects the adapter's current data. This is why callers call meal again after each
        // change instead of keeping an old row.
        View row = meals.getAdapter().getView(index, null, meals);
        // The fresh row is not attached to the list, so it is laid out here before its text or
        // widths are read. The rice-width check depends on this.
        layOut(row);
        return row;
    }

    /** The food picker that opened last, once the food's units are loaded. */
    static View picker(String value) {
        // Only the most recently shown popup is inspected, so picker must be called straight after
        // the tap that opens it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView shown = pop.getContentView().findViewById(R.id.tv_jixing_value);
        // Waiting for the amount field to show the expected value, such as "2.0" for a food eaten
        // twice before, also shows that the food's units have loaded.
        waitFor(() -> value.equals(shown.getText().toString()));
        return pop.getContentView();
    }

    /** Taps the unit of that name in the picker. */
    static void unit(View picker, String name) {
        ViewGroup units = picker.findViewById(R.id.ll_unit_layout);
        // Every TextView child whose text equals name is clicked, and other children are skipped.
        // If none matches, nothing is clicked and no error is raised, so a wrong name only shows
        // up in the later gram assertion.
        for (int i = 0; i < units.getChildCount(); i++) {
            View u = units.getChildAt(i);
            if (u instanceof TextView && name.equals(((TextView) u).getText().toString())) u.performClick();
        }
    }

    static List<?> foods(Session s, String date, int meal) {
        // getRecordByDate returns one map for the day. Its "foods" entry is a list holding one
        // list per meal, and meal indexes it, for example 0 for breakfast or 2 for lunch. If
        // "foods" is missing, the get on the next line throws a NullPointerException.
        Map<?, ?> day = (Map<?, ?>) s.call("Health2Nutrition/getRecordByDate", "cdate", date);
        return (List<?>) ((List<?>) day.get("foods")).get(meal);
    }

    @Test
    public void aFoodChosenFromItsCategoryIsRecordedForBreakfast() {
        Session s = Session.logIn();
        NutritionRecordResultActivity record = openRecord(null);
        click(meal(record, 0), R.id.iv_add_food);
        // The Intent that started the add screen is peeked and kept, because the record screen's
        // result must later be delivered against this same request.
        Intent toAdd = shadowOf(record).peekNextStartedActivity();
        JiluAddFoodActivity add = next(record, JiluAddFoodActivity.class);

        // The second radio switches the add screen to the category list, where the "Fruit" row is
        // found.
        click(add, R.id.yingyang_radio2);
        RecyclerView categories = ((PullToLoadView2) add.findViewById(R.id.yingyang_pulltoloadview)).getRecyclerView();
        item(categories, "Fruit").performClick();
        Intent toFruit = shadowOf(add).peekNextStartedActivity();
        SortXQActivity fruit = next(add, SortXQActivity.class);
        ListView foods = ((PullToLoadView3) fruit.findViewById(R.id.sort_xq_pulltoloadview)).getListview();
        // The fruit category holds three foods. The first is the one tapped, and it is checked
        // below as "Apple".
        waitFor(() -> foods.getAdapter().getCount() == 3);
        foods.performItemClick(foods.getAdapter().getView(0, null, foods), 0, 0);
        // For the apple the picker opens at an amount of 1.0, which it shows as 180.0g.
        View picker = picker("1.0");
        assertEquals("180.0g", ((TextView) picker.findViewById(R.id.tv_grams)).getText().toString());
        click(picker, R.id.iv_save);
        // Saving in the picker only adds to the category screen's counter. The food reaches the
        // server once tv_complte is tapped.
        assertEquals("1", ((TextView) fruit.findViewById(R.id.add_food_count)).getText().toString());

        click(fruit, R.id.tv_complte);
        waitFor(fruit::isFinishing);
        // Index 0 of today's foods is breakfast, the meal whose add button was tapped. Its single
        // entry is stored with the detail "1piece".
        Map<?, ?> apple = (Map<?, ?>) foods(s, LocalDate.now().toString(), 0).get(0);
        assertEquals("Apple", apple.get("name"));
        assertEquals("1piece", apple.get("detail"));

        // Results go back in the reverse order of the screens: first fruit to add, which then
        // finishes, then add to record. Only after that does the breakfast row show "(1)" after
        // the meal's name.
        shadowOf(add).receiveResult(toFruit, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        shadowOf(record).receiveResult(toAdd, Activity.RESULT_OK, null);
        String breakfast = record.getResources().getStringArray(R.array.meals)[0];
        waitFor(() -> text(meal(record, 0)).contains(breakfast + "(1)"));
    }

    @Test
    public void aFoodEatenBeforeOpensOnTheAmountLastEaten() {
        // The record is added straight through the API so that the egg appears in the add screen's
        // history list with its last amount.
        Session.logIn().call("Health2Nutrition/addRecord", "type", "2", "foods", "13-2-2-2;");
        NutritionRecordResultActivity record = openRecord(null);
        click(meal(record, 0), R.id.iv_add_food);
        JiluAddFoodActivity add = next(record, JiluAddFoodActivity.class);
        RecyclerView often = ((PullToLoadView2) add.findViewById(R.id.yingyang_pulltoloadview)).getRecyclerView();
        // The row's detail "2piece" gives the amount: two pieces, not the unit's default of one.
        item(often, "Egg").performClick();
        // The picker opens on 2.0, the earlier amount, and shows 100.0g for those two pieces.
        assertEquals("100.0g", ((TextView) picker("2.0").findViewById(R.id.tv_grams)).getText().toString());
    }

    @Test
    public void theFavouritesShowOnTheFirstVisitOfTheirTab() {
        // The favourite is stored on the server before the add screen exists, so the favourites
        // tab must load it on its first visit without any refresh.
        Session.logIn().call("Health2Food/collect", "food", "13-2");
        NutritionRecordResultActivity record = openRecord(null);
        click(meal(record, 0), R.id.iv_add_food);
        JiluAddFoodActivity add = next(record, JiluAddFoodActivity.class);
        click(add, R.id.yingyang_radio1);
        RecyclerView favourites = ((PullToLoadView2) add.findViewById(R.id.yingyang_pulltoloadview)).getRecyclerView();
        // The result is not used: the egg's row only has to be found in the favourites list, and
        // the list itself must be visible.
        item(favourites, "Egg");
        assertTrue(favourites.isShown());
    }

    @Test
    public void aMealOnFebruary11MarksThatDayButNotDecember1() {
        Session s = Session.logIn();
        // Using last year keeps both record dates in the past, whatever today's date is.
        int year = LocalDate.now().getYear() - 1;
        s.call("Health2Nutrition/addRecord", "type", "2", "foods", "1-2-1-2;", "cdate", year + "-02-11");
        s.call("Health2Nutrition/addRecord", "type", "2", "foods", "1-2-1-2;", "cdate", year + "-12-03");
        // The calendar opens on December 20 of that year, so it shows December. The check is that
        // day 3 becomes marked while day 1 stays unmarked, even though a meal exists on February
        // 11 of the same year.
        Intent toDecember = new Intent(RuntimeEnvironment.getApplication(), YingYangCalenderActivity.class).putExtra("date", year + "-12-20");
        YingYangCalendarView month = Robolectric.buildActivity(YingYangCalenderActivity.class, toDecember).setup().get().findViewById(R.id.dateview);
        // Waiting until day 3 shows marked pixels also shows that the records have loaded, so the
        // zero for day 1 on the next line is meaningful.
        waitFor(() -> markedPixels(month, year, 3) > 0);
        assertEquals(0, markedPixels(month, year, 1));
    }

    /** The pixels of the day of December that the calendar draws in the purple of days with meals. */
    static int markedPixels(YingYangCalendarView month, int year, int day) {
        layOut(month);
        // The calendar is drawn into a bitmap 1080 pixels wide and as tall as its measured height.
        // The column arithmetic below assumes the same 1080 width.
        Bitmap shown = Bitmap.createBitmap(1080, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        month.draw(new Canvas(shown));
        // Grid cell index: the zero-based day plus the offset of the month's first weekday, taking
        // getFirstDayWeek as 1 for the first column. For example, a return value of 4 with day 3
        // gives 3-1+4-1 = 5, which is column 5 of row 0.
        int cell = day - 1 + DateUtils.INSTANCE.getFirstDayWeek(year, 12) - 1;
        // Columns are 1080/7 = 154 pixels wide after integer division, and rows are 48 dp tall
        // converted to pixels.
        int width = 1080 / 7, height = DensityUtil.dip2px(month.getContext(), 48f), count = 0;
        // The 3-pixel inset keeps the count inside the cell, away from its edges. Cell 5, for
        // example, scans x from 773 up to 920, and row 0 scans y from 3 to the row height minus 4.
        for (int x = cell % 7 * width + 3; x < (cell % 7 + 1) * width - 3; x++) {
            for (int y = cell / 7 * height + 3; y < (cell / 7 + 1) * height - 3; y++) {
                int p = shown.getPixel(x, y);
                // A pixel counts as the purple meal mark when its blue channel exceeds its green
                // channel by more than 50.
                if (Color.blue(p) - Color.green(p) > 50) count++;
            }
        }
        return count;
    }

    @Test
    public void aDayPickedInTheCalendarShowsItsMealsWhichCanBeChangedAndDeleted() {
        Session s = Session.logIn();
        // Yesterday is used unless today is the 1st, so the day stays in the current month. The
        // tap coordinates below are worked out for that month's grid.
        LocalDate day = LocalDate.now().getDayOfMonth() > 1 ? LocalDate.now().minusDays(1) : LocalDate.now();
        // Lunch: a bowl of rice (150 g) and two eggs.
        s.call("Health2Nutrition/addRecord", "type", "2", "foods", "1-2-1-2;13-2-2-2;", "cdate", day.toString());
        NutritionRecordResultActivity record = openRecord(null);

        click(record, R.id.iv_calendar);
        // The calendar's starting Intent is kept so that its result Intent can be delivered back
        // to the record screen later.
        Intent toCalendar = shadowOf(record).peekNextStartedActivity();
        YingYangCalenderActivity calendar = next(record, YingYangCalenderActivity.class);
        YingYangCalendarView month = calendar.findViewById(R.id.dateview);
        layOut(month);
        // The calendar is laid out and drawn once, with the same 1080-pixel width markedPixels
        // uses, so the tap below lands on the grid that is computed.
        month.draw(new Canvas(Bitmap.createBitmap(1080, month.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        int cell = day.getDayOfMonth() - 1 + DateUtils.INSTANCE.getFirstDayWeek(day.getYear(), day.getMonthValue()) - 1;
        // x is the centre of the column: column × 154 + 1080/14, which is about 77.1. y is the
        // middle of the row, (row + 0.5) × 48 dp.
        float x = (cell % 7) * (1080 / 7) + 1080 / 14f, y = (cell / 7 + 0.5f) * DensityUtil.dip2px(calendar, 48f);
        // A down and then an up at the same point 10 ms apart make a tap. Picking a day finishes
        // the calendar with a result Intent, which is passed on to the record screen.
        month.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(calendar.isFinishing());
        shadowOf(record).receiveResult(toCalendar, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());

        String lunch = record.getResources().getStringArray(R.array.meals)[2];
        // The lunch row's count reads "(2)" for the rice and egg seeded on that day.
        waitFor(() -> text(meal(record, 2)).contains(lunch + "(2)"));
        // Tapping the meal's header expands it, and the expanded foods are held in food_layout.
        click(meal(record, 2), R.id.rl_meal_layout);
        ViewGroup lunchFoods = meal(record, 2).findViewById(R.id.food_layout);
        assertTrue(text(lunchFoods).contains("Egg\n2piece"));
        // The first food's name has the width it needs, not the last food's.
        TextView rice = (TextView) ((ViewGroup) lunchFoods.getChildAt(1)).getChildAt(1);
        assertTrue(rice.getWidth() >= rice.getPaint().measureText("Rice, cooked"));

        // Two eggs become 100 g of egg: the picker opens on the amount eaten; grams are picked.
        lunchFoods.getChildAt(2).performClick();
        View picker = picker("2.0");
        // After the unit changes to grams, the picker still shows 100.0g, and saving updates the
        // row to "Egg\n100g".
        unit(picker, "g");
        assertEquals("100.0g", ((TextView) picker.findViewById(R.id.tv_grams)).getText().toString());
        click(picker, R.id.iv_save);
        waitFor(() -> text(meal(record, 2).findViewById(R.id.food_layout)).contains("Egg\n100g"));

        // The row to delete is found by its tag, which is the ueid of the first food in the
        // server's lunch list. After deletion the one food left must be the edited egg.
        meal(record, 2).findViewById(R.id.food_layout).findViewWithTag(
                ((Map<?, ?>) foods(s, day.toString(), 2).get(0)).get("ueid")).performLongClick();
        // Only the confirm button of the two-button dialog makes the deletion happen.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_two_yes);
        waitFor(() -> text(meal(record, 2)).contains(lunch + "(1)"));
        List<?> left = foods(s, day.toString(), 2);
        // Both the server and the row must agree: one lunch food is left, and it keeps the edited
        // amount of 100g.
        assertEquals(1, left.size());
        assertEquals("100g", ((Map<?, ?>) left.get(0)).get("detail"));
    }

    @Test
    public void aFoodFoundBySearchIsRecordedForTheDayAndMealBeingViewed() {
        Session s = Session.logIn();
        String day = LocalDate.now().minusDays(3).toString();
        NutritionRecordResultActivity record = openRecord(day);
        click(meal(record, 2), R.id.iv_add_food);
        JiluAddFoodActivity add = next(record, JiluAddFoodActivity.class);
        click(add, R.id.yingyang_search);
        NutritionSearchProceedActivity search = next(add, NutritionSearchProceedActivity.class);

        EditText box = search.findViewById(R.id.search_home_ask);
        box.setText("egg");
        // The search runs as it would from the keyboard's search key, not from a button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        item(search.findViewById(R.id.search_baike_list), "Egg").performClick();
        // The searched egg is saved at the picker's opening amount of 1.0.
        click(picker("1.0"), R.id.iv_save);
        // Tapping done finishes the search screen and writes the food to the lunch of the viewed
        // day.
        click(search, R.id.yingyang_search_done);
        waitFor(search::isFinishing);

        assertEquals("Egg", ((Map<?, ?>) foods(s, day, 2).get(0)).get("name"));
        assertTrue(foods(s, LocalDate.now().toString(), 2).isEmpty());
    }

    @Test
    public void theMealJustRecordedOpensExpanded() {
        // The lunch record uses type "2", the same type the lunch seed above uses, so row 2 has
        // one food.
        Session.logIn().call("Health2Nutrition/addRecord", "type", "2", "foods", "13-2-2-2;");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String lunch = from.getResources().getStringArray(R.array.meals)[2];
        // This route is given the meal's name, and the named meal's row must open already
        // expanded, with food_layout visible and no tap needed.
        Router.INSTANCE.navi2nutritionRecordResult(from, lunch);
        NutritionRecordResultActivity record = next(from, NutritionRecordResultActivity.class);
        ListView meals = record.findViewById(R.id.list_view);
        waitFor(() -> meals.getAdapter().getCount() == 6);
        waitFor(() -> text(meal(record, 2)).contains(lunch + "(1)"));
        assertEquals(View.VISIBLE, meal(record, 2).findViewById(R.id.food_layout).getVisibility());
    }
}
