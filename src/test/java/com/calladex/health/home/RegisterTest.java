/*
 * Walks the two flows that share RegisterCorrelationActivity, each opened from its own button on
 * the launcher's login form. Registration types a fresh number and password, waits for the backend
 * to issue a uid, then fills in the profile through pickers and ends at device choice. The reset
 * flow asks the backend for a code and reads it back with Backend.lastCode under the same
 * "1"-prefixed number that Accounts.register uses. It then sets a new password and proves it by
 * logging in on the launcher still open underneath.
 */
package com.calladex.health.home;

import static com.calladex.health.home.Accounts.inPopup;
import static com.calladex.health.home.Accounts.type;
import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.login.RegisterCorrelationActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: registering from the launcher's form, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void aNewAccountIsRegisteredAndItsProfileCompleted() {
        WelcomeActivity welcome = LoginTest.loginForm();
        click(welcome.findViewById(R.id.container), R.id.regist_button);
        RegisterCorrelationActivity register = Session.next(welcome, RegisterCorrelationActivity.class);

        type(register, R.id.et_phone, Session.newNumber());
        type(register, R.id.et_password, "abc");
        // The three-letter password keeps next disabled, while the seven-letter one typed below
        // enables it.
        assertFalse(register.findViewById(R.id.tv_next).isEnabled());
        type(register, R.id.et_password, "secret1");
        click(register, R.id.tv_next);
        // A uid in TokenConfig marks the account as created; the same screen then moves on to the
        // profile step.
        waitFor(() -> !TextUtils.isEmpty(TokenConfig.getUid()));

        type(register, R.id.et_nick_name, "Ben");
        click(register, R.id.tv_sex);
        // Each picker is confirmed as it opens, so the saved height is the height picker's initial
        // 160.
        inPopup(R.id.tv_commit);
        click(register, R.id.tv_birthday);
        inPopup(R.id.tv_confirm);
        click(register, R.id.tv_height);
        inPopup(R.id.tv_commit);
        click(register, R.id.tv_next);
        // The summary step shows the entered nickname before the final next.
        waitFor(() -> "Ben".contentEquals(((TextView) register.findViewById(R.id.tv_name)).getText()));
        click(register, R.id.tv_next);

        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(ChooseDevicesActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Ben", UserConfig.getDefault().getUname());
        // Height is stored as a string.
        assertEquals("160", UserConfig.getDefault().getUser_height());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheCodeSentToThePhone() {
        String number = Session.newNumber();
        Accounts.register(number, "secret1");
        WelcomeActivity welcome = LoginTest.loginForm();
        click(welcome.findViewById(R.id.container), R.id.forget_password);
        RegisterCorrelationActivity reset = Session.next(welcome, RegisterCorrelationActivity.class);

        type(reset, R.id.et_phone, number);
        click(reset, R.id.tv_get_code);
        // The code is filed under the number with its country prefix, as the form sends it.
        waitFor(() -> Backend.lastCode("1" + number) != null);
        type(reset, R.id.et_code, Backend.lastCode("1" + number));
        type(reset, R.id.et_password, "newpass9");
        click(reset, R.id.tv_next);
        // A successful reset closes the screen and returns to the launcher, whose form is reused
        // below.
        waitFor(reset::isFinishing);

        LoginTest.logIn(welcome.findViewById(R.id.container), number, "newpass9");
        LoginTest.assertWentHome(welcome);
    }
}
