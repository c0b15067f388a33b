package com.calladex.health.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.testing.Session;

import org.robolectric.RuntimeEnvironment;

/**
 * What the start, login and family-member tests add to the shared Session: accounts registered
 * on the backend stand-in with a number (Session.newNumber) and password of the test's own (as the
 * English login form sends them: "1" and the number), the launcher's storage permission, and
 * taps in pickers and lists.
 */
final class Accounts {
    /** Registers the +1 number with the password on the backend stand-in, its profile (Anna) completed. */
    static Session register(String number, String password) {
        return Session.register("1" + number, password, "Anna", "1990-05-01", "165", "0");
    }

    /** The storage permission the launcher asks for, as a user grants it. */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a button of the picker that opened last, as the user confirms a choice there. */
    static void inPopup(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no picker open", popup != null && popup.isShowing());
        Session.click(popup.getContentView(), id);
    }
}
