package com.calladex.health.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.backend.Backend;
import com.calladex.health.testing.Session;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the start, login and family-member tests add to the shared Session: accounts registered
 * on the backend stand-in with a number and password of the test's own (US numbers, as the
 * English login form sends them: "1" and the number), the launcher's storage permission, and
 * taps in pickers and lists.
 */
final class Accounts {
    private static final AtomicLong NUMBER = new AtomicLong(2025550000L + System.nanoTime() % 9000);

    /** A ten-digit number nobody registered yet, as typed into the phone field. */
    static String newNumber() {
        return String.valueOf(NUMBER.incrementAndGet());
    }

    /** Registers the +1 number with the password on the backend stand-in, its profile completed. */
    static Map<?, ?> register(String number, String password) {
        Map<?, ?> account = post("Health2Register/registerNew", "type=1&area_code=1&phone=1" + number + "&login=1"
                + number + "&password=" + password);
        assertTrue(String.valueOf(account), account.get("uid") != null);
        call(account, "Health2User/perfectInfo", "uname=Anna&birthday=1990-05-01&height=165&sex=0");
        return account;
    }

    /** Calls an endpoint as the account registerNew answered with. */
    static Map<?, ?> call(Map<?, ?> account, String path, String form) {
        return post(path + "?oauth_token=" + account.get("oauth_token") + "&oauth_token_secret="
                + account.get("oauth_token_secret"), form);
    }

    private static Map<?, ?> post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.start() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** The row of a list (laid out as on screen) whose texts include the text. */
    static View item(ViewGroup list, String text) {
        View[] found = new View[1];
        Session.waitFor(() -> {
            Session.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Session.text(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
