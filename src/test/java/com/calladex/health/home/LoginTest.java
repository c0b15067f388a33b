/*
 * Checks logging in on both login screens, against accounts made with Accounts.register. logIn
 * fills any view that holds the phone, password and login-button ids, so it serves both the
 * launcher's form and the older screen's whole window. assertWentHome checks that Home was
 * started, that a token was stored, and that the default member's uid matches the token's uid.
 * loginForm needs no prior login, because it waits for the form the launcher shows to a logged-out
 * app.
 */
package com.calladex.health.home;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.LoginActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: logging in on the launcher's form and on the older login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Types the number and password into a login form and taps its login button. */
    static void logIn(View form, String number, String password) {
        ((TextView) form.findViewById(R.id.phone_et)).setText(number);
        ((TextView) form.findViewById(R.id.password_et)).setText(password);
        click(form, R.id.login_button);
    }

    /** The launcher once its login form shows. */
    static WelcomeActivity loginForm() {
        WelcomeActivity welcome = StartTest.launch();
        // The password field may not exist until the splash gives way, so null is checked before
        // isShown.
        waitFor(() -> welcome.findViewById(R.id.password_et) != null && welcome.findViewById(R.id.password_et).isShown());
        return welcome;
    }

    static void assertWentHome(android.app.Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Getting rather than peeking consumes the Intent, so a later check on this screen starts
        // from an empty queue.
        assertEquals(HomeActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!TextUtils.isEmpty(TokenConfig.getToken()));
        // The default member must be the account the token's uid belongs to, not merely some
        // stored member.
        assertEquals(TokenConfig.getUid(), UserConfig.getDefault().getUid());
    }

    @Test
    public void thePhoneAndPasswordOnTheLauncherLogInAndAWrongPasswordIsRefused() {
        String number = Session.newNumber();
        Accounts.register(number, "secret1");
        WelcomeActivity welcome = loginForm();
        View form = welcome.findViewById(R.id.container);

        // The wrong password goes in first on the same form, so the retry below also shows that
        // the form still works after a refusal.
        logIn(form, number, "secret2");
        waitFor(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal starts no screen and leaves no token behind.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(TokenConfig.getToken()));

        logIn(form, number, "secret1");
        assertWentHome(welcome);
    }

    @Test
    public void theOlderLoginScreenLogsIn() {
        String number = Session.newNumber();
        Accounts.register(number, "secret1");
        WelcomeActivity welcome = loginForm();
        // The launcher's own "log in with phone" link opens the older screen.
        welcome.findViewById(R.id.register_login_ll).findViewById(R.id.login_button).performClick();
        LoginActivity login = Session.next(welcome, LoginActivity.class);

        // The whole window is passed as the form, since logIn only needs the three ids somewhere
        // inside it.
        logIn(login.getWindow().getDecorView(), number, "secret1");
        assertWentHome(login);
    }
}
