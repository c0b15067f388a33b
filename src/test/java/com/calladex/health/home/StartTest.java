/*
 * Starts the app as a phone would. launcher brings up the backend, grants storage and builds
 * WelcomeActivity from the package's launch Intent, and launch and homeIntent build on it.
 * homeIntent sets the app's version name before the launcher runs, and the Home Intent the
 * launcher starts is expected to carry a forceUpdate extra for that version. Tests either inspect
 * that extra or build Home from it. The splash test keeps the controller so it can read the
 * activity again after a language change.
 */
package com.calladex.health.home;

import static com.calladex.health.testing.Session.shownDialog;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.home.model.OpenScreenConfigureBean.StrongRiseBean;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.testing.Session;

import deeplink.DeepLinkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 1: the launcher's splash, its login form, the language toggle and the force-update gate. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher as the phone starts it (the backend stand-in up), its storage permission granted. */
    static WelcomeActivity launch() {
        return launcher().get();
    }

    static ActivityController<WelcomeActivity> launcher() {
        // Started here so every launch finds the backend up, whichever test calls first.
        Backend.start();
        Accounts.grantStorage();
        Context app = RuntimeEnvironment.getApplication();
        // The manifest's own launch Intent, so the launcher receives the same action and category
        // it gets on a phone.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
    }

    /** The Intent the launcher starts Home with for a logged-in app of the given version. */
    static Intent homeIntent(String version) {
        Context app = RuntimeEnvironment.getApplication();
        // This must come before launch, because the launcher reads the version while it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        WelcomeActivity welcome = launch();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void splashGivesWayToTheLoginFormAndTheLanguageToggles() {
        ActivityController<WelcomeActivity> controller = launcher();
        WelcomeActivity welcome = controller.get();
        View splash = welcome.findViewById(R.id.iv_welcome_picture);
        assertEquals(View.VISIBLE, splash.getVisibility());

        waitFor(() -> splash.getVisibility() == View.GONE);
        assertTrue(welcome.findViewById(R.id.password_et).isShown());
        // The terms must be agreed to before anything else.
        Dialog privacy = shownDialog("Terms of Service");
        privacy.findViewById(R.id.tv_agree).performClick();
        assertFalse(privacy.isShowing());

        boolean chinese = LanguageConfig.INSTANCE.isChinese();
        welcome.findViewById(R.id.switch_to_eng_text).performClick();
        // The toggle flips the language, whichever one it started as.
        assertEquals(!chinese, LanguageConfig.INSTANCE.isChinese());

        // The screen comes back in the chosen language: Chinese, from the English of the host.
        Session.idle();
        WelcomeActivity again = controller.get();
        waitFor(() -> again.findViewById(R.id.password_et).isShown());
        // The host runs in English, so these Chinese strings show the toggle took effect after
        // recreation.
        assertEquals("登录", Session.text(again, R.id.login_button));
        assertEquals("密码", ((TextView) again.findViewById(R.id.password_et)).getHint().toString());
    }

    @Test
    public void aLoggedInUpToDateAppGoesHome() {
        Session.logIn();
        StrongRiseBean rule = homeIntent("1.0.0").getParcelableExtra("forceUpdate");
        // No rule at all also counts as up to date.
        assertTrue(rule == null || rule.getUpgrade() != 2);
    }

    @Test
    public void anOutdatedAppIsHeldAtTheUpdateDialog() {
        Session.logIn();
        Intent intent = homeIntent("0.9.0");
        // Version 0.9.0 comes with upgrade level 2, which Home must enforce.
        assertEquals(2, ((StrongRiseBean) intent.getParcelableExtra("forceUpdate")).getUpgrade());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        Dialog update = shownDialog("A new version is available");
        assertFalse(shadowOf(update).isCancelable());
        // Back neither closes the dialog nor finishes Home.
        update.onBackPressed();
        assertTrue(update.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aDeepLinkOpensItsScreen() {
        // A bare Intent with no link data; the screen must still open and show rather than finish.
        DeepLinkingActivity link = Robolectric.buildActivity(DeepLinkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeepLinkingActivity.class)).setup().get();
        assertFalse(link.isFinishing());
        assertTrue(link.getWindow().getDecorView().isShown());
    }
}
