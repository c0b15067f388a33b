/*
 * Drives the home screen under Robolectric after a real login. openHome goes through
 * StartTest.launch. home takes whatever screen started Home, rebuilds HomeActivity from that same
 * Intent, and returns once the member's name is filled in and the screens Home started on its own
 * are drained. Tests seed data with Session backend calls before Home opens, so the cards hold it
 * on first show, and they find cards in the page's RecyclerView by their localized titles. The
 * last test calls the health model directly, with no screen at all.
 */
package com.calladex.health.home;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.forehead.view.InputForeHeadDataActivity;
import com.calladex.health.function.heart_rate.view.HeartRateHomeActivity;
import com.calladex.health.function.home.model.MyHealthModelImpl;
import com.calladex.health.function.home.model.PreconceptionTemperature;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.HomeQuickEntranceActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs 9 and 10: home's four tabs and side drawer, the "My health" tab's cards and the "+" quick-measure list. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Home as the launcher opens it for the logged-in account, once it shows the member. */
    static HomeActivity openHome() {
        // Every caller logs in with Session.logIn first, so the launcher has a Home to start
        // instead of its login form.
        return home(StartTest.launch());
    }

    /** Home as the screen that starts it opens it, once it shows the member. */
    static HomeActivity home(android.app.Activity from) {
        // Peeking waits without consuming the Intent; Home is then built from that exact Intent,
        // so extras the caller put on it (such as the launcher's forceUpdate rule) reach it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.home_name_tv);
        // The name arrives after setup rather than during it, so callers get Home only once it is
        // non-empty and the card assertions have something loaded to check.
        waitFor(() -> name.getText().length() > 0);
        // Emptying the queue here means a later Session.next(home, ...) sees only the screen the
        // test itself opened.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // The first visit opens the quick-measure list by itself, under its guide.
        }
        return home;
    }

    @Test
    public void myHealthShowsTheLatestWeighingOnItsCard() {
        String number = Session.newNumber();
        Session account = Accounts.register(number, "secret1");
        // Seconds rather than milliseconds, as the record string carries, so this weighing is
        // stamped as the newest one.
        long now = System.currentTimeMillis() / 1000;
        // Seeded before login so Home's first load already holds it; the weight card is then
        // expected to show the 61.4 from this record.
        account.call("Health2Weight/synchronization", "bmi", "1-" + account.uid + "-61.4-" + now + "-1-0-122.8-135.4;");
        WelcomeActivity welcome = LoginTest.loginForm();
        LoginTest.logIn(welcome.findViewById(R.id.container), number, "secret1");
        HomeActivity home = home(welcome);

        RecyclerView cards = home.findViewById(R.id.vp_home_content).findViewById(R.id.recycler_view);
        assertTrue(Session.text(Session.item(cards, home.getString(R.string.weight))).contains("61.4"));
        // With no meal yet the nutrition card still shows its name.
        assertTrue(Session.text(Session.item(cards, home.getString(R.string.home_nutrition))).contains(home.getString(R.string.start_recording)));
        assertEquals("Anna", ((TextView) home.findViewById(R.id.home_name_tv)).getText().toString());
        // Exactly four pages, one for each bottom tab.
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.vp_home_content)).getAdapter().getCount());

        // The menu button opens the side drawer.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(home, R.id.main_title_left_iv);
        // The drawer slides as the screen draws its frames.
        View screen = home.getWindow().getDecorView();
        // An RGB_565 bitmap the size of the window; drawing the window into it on each poll lets
        // the drawer's slide advance until it reports open.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.RGB_565));
        waitFor(() -> {
            screen.draw(frame);
            return drawer.isDrawerOpen(home.findViewById(R.id.drawer_rl));
        });
    }

    @Test
    public void thePlusOpensTheQuickMeasureListAndTemperatureGoesToManualEntry() {
        Session.logIn();
        HomeActivity home = openHome();
        // The plus tab opens the quick-measure list as a screen of its own.
        click(home, R.id.iv_tab_add);
        HomeQuickEntranceActivity quick = Session.next(home, HomeQuickEntranceActivity.class);

        RecyclerView entries = quick.findViewById(R.id.recycler_view);
        Session.item(entries, quick.getString(R.string.temperature)).performClick();
        Session.next(quick, InputForeHeadDataActivity.class);
        // Choosing an entry also finishes the list, so going back from manual entry skips it.
        assertTrue(quick.isFinishing());
    }

    @Test
    public void heartRateAndMealCardsShowTheirValuesAndTheHeartRateCardOpensItsHome() {
        Session s = Session.logIn();
        // Values go in before Home opens so its cards load them on first show.
        s.call("Health2HeartRate/add", "heart", "72");
        // Breakfast: 1.5 apples (270 g, 140.4 kcal).
        s.call("Health2Nutrition/addRecord", "type", "0", "foods", "7-2-1.5-2;");
        HomeActivity home = openHome();

        RecyclerView cards = home.findViewById(R.id.vp_home_content).findViewById(R.id.recycler_view);
        // Matching "140" holds whether the card rounds the 140.4 kcal or prints it with its
        // decimal.
        assertTrue(Session.text(Session.item(cards, home.getString(R.string.home_nutrition))).contains("140"));
        View heart = Session.item(cards, home.getString(R.string.latest_heart_rate));
        assertTrue(Session.text(heart).contains("72"));
        // A missing field would print as the word null, and no card may show it.
        assertFalse(Session.text(cards).contains("null"));
        heart.performClick();
        Session.next(home, HeartRateHomeActivity.class);

        // In Chinese the epidemic card names each of its figures.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        HomeActivity zh = openHome();
        View epidemic = Session.item(zh.findViewById(R.id.vp_home_content).findViewById(R.id.recycler_view), zh.getString(R.string.epidemic_sick));
        assertTrue(Session.text(epidemic).contains(zh.getString(R.string.epidemic_death)));
    }

    @Test
    public void aWeekWithNoBasalTemperatureGivesTheCardNoChart() {
        // Days without a reading come with an empty bbt.
        assertNull(new MyHealthModelImpl().getPreconceptionChartData(
                Arrays.asList(new PreconceptionTemperature(), new PreconceptionTemperature())));
    }
}
