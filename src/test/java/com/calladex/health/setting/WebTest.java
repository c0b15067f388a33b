/*
 * Checks the addresses WebActivity loads for page types built from the main host, and that the
 * backend from Backend.start serves content at them. open builds the activity from getStartIntent
 * and returns the last URL the shadow WebView recorded. Session.fetch then reads the body served
 * at that URL.
 */
package com.calladex.health.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.function.web.WebActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 96: the in-app web pages built from the main host, which the setting points at the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static String open(int type) {
        Application app = RuntimeEnvironment.getApplication();
        Activity web = Robolectric.buildActivity(WebActivity.class, WebActivity.getStartIntent(app, type)).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void aboutAndTheFetalDopplerIntroductionComeFromTheBackend() {
        // The returned base ends with a slash, since paths are appended to it directly.
        String base = Backend.start();
        Application app = RuntimeEnvironment.getApplication();

        String about = open(1);
        // The version value is not fixed here, so only the start of the about address and its
        // trailing language are checked.
        assertTrue(about, about.startsWith(base + "Health2W3g/about?apps=Health&from=2&version="));
        assertTrue(about, about.endsWith("&lang=en"));
        assertTrue(Session.fetch(about).contains("<dd>Calladex Health</dd>"));

        String fetal = open(3);
        // Type 3 builds the fetal doppler introduction address, with English as its language.
        assertTrue(fetal, fetal.startsWith(base + "Health2W3g/fetalHeart?&lang=en"));
        assertTrue(Session.fetch(fetal).contains("fetal doppler"));

        // An address passed in the intent is loaded exactly as given, even though its lang differs
        // from the app's English.
        Activity page = Robolectric.buildActivity(WebActivity.class, WebActivity.getStartIntent(app, 2, base + "Health2W3g/about?lang=cn")).setup().get();
        assertEquals(base + "Health2W3g/about?lang=cn", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // A type 3 page takes its title from the to_find_fetal_heart string.
        assertEquals(app.getString(R.string.to_find_fetal_heart), ((TextView) Robolectric.buildActivity(WebActivity.class,
                WebActivity.getStartIntent(app, 3)).setup().get().findViewById(R.id.web_title)).getText().toString());
    }
}
