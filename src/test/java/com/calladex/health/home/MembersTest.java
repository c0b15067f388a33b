/*
 * Exercises family members end to end. homeWithLeo registers an account, adds a second member
 * named Leo through the backend before login, and returns Home. Tests then walk from Home into the
 * member screens and check both the UI and the local list that member reads from UserConfig. The
 * current member is the one whose user tag TokenConfig holds, and switching or adding a member is
 * expected to move it there. Deletion is also checked on the backend, through the Session that
 * homeWithLeo puts in its one-slot array.
 */
package com.calladex.health.home;

import static com.calladex.health.home.Accounts.inPopup;
import static com.calladex.health.testing.Session.item;
import static com.calladex.health.home.Accounts.type;
import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.home.view.ChangeUserActivity;
import com.calladex.health.function.home.view.HomeActivity;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.user.AddUserActivity;
import com.calladex.health.function.user.UserInfoActivity;
import com.calladex.health.function.user.UserListActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Jobs 15 to 17: switching, adding and editing family members. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    /**
     * A linear search of the stored members by exact name, returning null when none matches; the
     * rename-and-delete test depends on that null.
     */
    static User member(String name) {
        for (User u : UserConfig.getList()) {
            if (name.equals(u.getUname())) return u;
        }
        return null;
    }

    /** Home after logging in to an account that has a second member, Leo. */
    static HomeActivity homeWithLeo(Session[] account) {
        String number = Session.newNumber();
        account[0] = Accounts.register(number, "secret1");
        // Added before login, so the member list that Home loads already has two entries.
        account[0].call("Health2User/addVice", "uname", "Leo", "birthday", "2015-03-02", "height", "120", "sex", "1");
        WelcomeActivity welcome = LoginTest.loginForm();
        LoginTest.logIn(welcome.findViewById(R.id.container), number, "secret1");
        return HomeTest.home(welcome);
    }

    @Test
    public void anotherMemberIsPickedFromTheTitleBar() {
        HomeActivity home = homeWithLeo(new Session[1]);
        click(home, R.id.title_rl);
        // Peeked before next consumes it, so the same Intent can be handed back with the result
        // below.
        Intent started = shadowOf(home).peekNextStartedActivity();
        ChangeUserActivity change = Session.next(home, ChangeUserActivity.class);
        // Two members: the account's own and Leo.
        assertEquals("Family members (2)", ((TextView) change.findViewById(R.id.title_tv)).getText().toString());

        item(change.findViewById(R.id.list_view), "Leo").performClick();
        // The tap moves the current user tag at once, before Home is told anything.
        assertEquals(member("Leo").getUserTag(), TokenConfig.getUserTag());
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Home gets the OK result only when it is delivered here, and only then does its name turn
        // to Leo.
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        TextView name = home.findViewById(R.id.home_name_tv);
        waitFor(() -> "Leo".contentEquals(name.getText()));
    }

    @Test
    public void aMemberIsAddedInThreeSteps() {
        Session.logIn();
        HomeActivity home = HomeTest.openHome();
        click(home, R.id.title_rl);
        ChangeUserActivity change = Session.next(home, ChangeUserActivity.class);
        item(change.findViewById(R.id.list_view), change.getString(R.string.add_user)).performClick();
        AddUserActivity add = Session.next(change, AddUserActivity.class);

        type(add, R.id.name_et, "Noah");
        click(add, R.id.female_iv);
        click(add, R.id.birthday_rl);
        // The birthday picker is confirmed as it opens, keeping its initial date.
        inPopup(R.id.tv_confirm);
        click(add, R.id.next);
        // The second step's panel appears only once the first step is accepted.
        waitFor(() -> add.findViewById(R.id.add_user_b).getVisibility() == View.VISIBLE);
        click(add, R.id.height_rl);
        inPopup(R.id.tv_commit);
        click(add, R.id.next);
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_user_c).getVisibility());
        // The third step needs no input, and next on it saves the member.
        click(add, R.id.next);

        waitFor(add::isFinishing);
        User noah = member("Noah");
        // Tapping the female icon leaves sex stored as "0".
        assertEquals("0", noah.getSex());
        // The member just added becomes the current one.
        assertEquals(noah.getUserTag(), TokenConfig.getUserTag());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void aMemberIsRenamedAndThenDeleted() {
        Session[] account = new Session[1];
        HomeActivity home = homeWithLeo(account);
        click(home, R.id.member_manage_ll);
        UserListActivity list = Session.next(home, UserListActivity.class);
        item(list.findViewById(R.id.list_view), "Leo").performClick();
        UserInfoActivity info = Session.next(list, UserInfoActivity.class);
        EditText name = info.findViewById(R.id.name_et);
        waitFor(() -> "Leo".contentEquals(name.getText()));

        name.setText("Leon");
        // The IME done action commits the edited name; no save button is involved.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The new name reaches the local list only after the update, hence the wait.
        waitFor(() -> member("Leon") != null);
        // Read before deletion, since member("Leon") returns null afterwards.
        String leon = member("Leon").getUid();

        click(info, R.id.delete_tv);
        // The confirm button of the dialog that the delete tap opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        waitFor(info::isFinishing);
        assertNull(member("Leon"));
        // The reply's numbers arrive as doubles, so the deleted uid's status is compared against
        // 0.0.
        assertEquals(0.0, ((Map<?, ?>) account[0].call("Health2User/getInfo", "uid", leon)).get("status"));
    }

    @Test
    public void aMembersPhotoFirstAsksForTheCamera() {
        HomeActivity home = homeWithLeo(new Session[1]);
        click(home, R.id.member_manage_ll);
        UserListActivity list = Session.next(home, UserListActivity.class);
        item(list.findViewById(R.id.list_view), "Leo").performClick();
        UserInfoActivity info = Session.next(list, UserInfoActivity.class);
        // Storage is granted first, so the only permission still requested is the camera.
        Accounts.grantStorage();
        click(info, R.id.avatar_rl);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(info).getLastRequestedPermission().requestedPermissions);
    }
}
