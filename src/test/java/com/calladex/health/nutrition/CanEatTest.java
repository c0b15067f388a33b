package com.calladex.health.nutrition;

import static com.calladex.health.testing.Session.item;
import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.nutrition.view.CanEatActivity;
import com.calladex.health.function.nutrition.view.CanEatDetailActivity;
import com.calladex.health.function.nutrition.view.CanEatDetailEnActivity;
import com.calladex.health.function.nutrition.view.CanEatListActivity;
import com.calladex.health.function.nutrition.view.NewCanEatActivity;
import com.calladex.health.function.nutrition.view.NewCanEatSearch;
import com.calladex.health.function.nutrition.view.NutritionHomeActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.PullToLoadView2;
import com.calladex.health.widget.PullToLoadView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 70 and 71: "can I eat it?", in Chinese by food category, in other languages by search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanEatTest {

    @Test
    public void inChineseACategoryListsItsFoodsWithTheVerdictForPregnancy() {
        Session.logIn();
        // Set before the nutrition home opens, so the tab starts the category screen rather than
        // the search screen.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        NutritionHomeActivity home = NutritionHomeTest.openHome();
        click(home, R.id.rl_tab_container_can_eat);
        CanEatActivity canEat = next(home, CanEatActivity.class);
        // The category list sits inside the custom pull-to-load view, so its RecyclerView is
        // reached through that view.
        RecyclerView categories = ((PullToLoadView2) canEat.findViewById(R.id.eat_pulltoloadview)).getRecyclerView();
        item(categories, "肉蛋鱼").performClick();

        CanEatListActivity list = next(canEat, CanEatListActivity.class);
        RecyclerView foods = list.findViewById(R.id.recycler_view);
        // Each food row shows its verdict by which badge is visible: can_eat_list_shenchi for the
        // first food, can_eat_list_bunengchi for the second.
        assertEquals(View.VISIBLE, item(foods, "金枪鱼").findViewById(R.id.can_eat_list_shenchi).getVisibility());
        assertEquals(View.VISIBLE, item(foods, "猪肝").findViewById(R.id.can_eat_list_bunengchi).getVisibility());
        item(foods, "猪肝").performClick();

        CanEatDetailActivity detail = next(list, CanEatDetailActivity.class);
        TextView verdict = detail.findViewById(R.id.can_eat_detail_bunengchi);
        // The detail fills in after the screen opens, and the verdict view becomes visible only
        // then.
        waitFor(() -> verdict.getVisibility() == View.VISIBLE);
        assertEquals("Do not eat it: too much vitamin A.", verdict.getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.can_eat_detail_nengchi).getVisibility());
        click(detail, R.id.can_eat_wenxian);
        // The first reference row is taken straight from the adapter, without laying the list out.
        ListView refs = detail.findViewById(R.id.can_eat_wenxian_Listview);
        assertTrue(text(refs.getAdapter().getView(0, null, refs)).contains("Vitamin A and pregnancy"));
    }

    @Test
    public void inEnglishAPopularSearchFindsTheFoodAndItsAdviceForEachStage() {
        Session.logIn();
        NutritionHomeActivity home = NutritionHomeTest.openHome();
        click(home, R.id.rl_tab_container_can_eat);
        NewCanEatActivity canEat = next(home, NewCanEatActivity.class);
        ListView popular = canEat.findViewById(R.id.can_eat_high_search_listview);
        waitFor(() -> popular.getAdapter().getCount() > 0);
        // Finds Egg's position, so the click below lands on it whatever order the popular list
        // comes in.
        int egg = 0;
        while (!"Egg".equals(((com.calladex.health.function.nutrition.model.YingYangMyOftenBean) popular.getAdapter().getItem(egg)).getName())) egg++;
        // performItemClick with a freshly built row acts as a tap, which the list's item listener
        // handles.
        popular.performItemClick(popular.getAdapter().getView(egg, null, popular), egg, egg);

        NewCanEatSearch search = next(canEat, NewCanEatSearch.class);
        ListView found = ((PullToLoadView3) search.findViewById(R.id.search_list)).getListview();
        // Searching for one known food must return exactly one row.
        waitFor(() -> found.getAdapter().getCount() == 1);
        View row = found.getAdapter().getView(0, null, found);
        assertTrue(text(row).contains("Egg"));
        row.performClick();

        CanEatDetailEnActivity detail = next(search, CanEatDetailEnActivity.class);
        ListView sections = detail.findViewById(R.id.can_eat_detail_listview);
        waitFor(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 4);
        // Four advice sections, of which the third is pregnancy, with the title and the text on
        // separate lines.
        assertEquals("Pregnancy\nEat them cooked until firm.\n", text(sections.getAdapter().getView(2, null, sections)));
    }
}
