/*
 * Drives the settings screen under Robolectric through several jobs: log out, choosing a language,
 * reminder tips, clearing the cache and the About pages. The shared Session helpers log in, click
 * views, follow started screens and run queued work. Each test opens its own settings activity,
 * either through openSettings or through an ActivityController it keeps. It then checks state held
 * elsewhere in the app: the login token, stored alarms, the saved language and reminder setting,
 * cache files, and the intents the screens start.
 */
package com.calladex.health.setting;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.testing.Session;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.alarm.alarm.AlarmClock;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.function.setting.AboutUsActivity;
import com.calladex.health.function.setting.ChangeLanguageActivity;
import com.calladex.health.function.setting.ReminderActivity;
import com.calladex.health.function.setting.SettingActivity;
import com.calladex.health.function.setting.model.ReminderConfig;
import com.calladex.health.function.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Jobs 8, 12, 13 and 14: log out, language, reminder tips and the cache, About and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * setup() runs create, start and resume, so the screen is visible and its views are bound
     * before a test clicks them.
     */
    private static SettingActivity openSettings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logOutClearsTheLoginAndTheAlarmAndReturnsToTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Session.logIn();
        AlarmClock.initAlarms(app);
        // Logging in and initialising the alarms stores an alarm with id 3. Its absence after log
        // out shows that log out removed it.
        assertNotNull(Alarms.getAlarm(app.getContentResolver(), 3));
        SettingActivity settings = openSettings();

        // Log out first asks for confirmation. Pressing the dialog's positive button is what
        // actually logs out.
        click(settings, R.id.login_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idle();

        assertFalse(TokenConfig.hasLogin());
        assertNull(Alarms.getAlarm(app.getContentResolver(), 3));
        // The welcome screen is started through the application rather than the settings activity.
        // It must carry the logout extra as true; the false default makes a missing extra fail the
        // check.
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(launcher.getBooleanExtra("logout", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theChosenLanguageIsSavedAndShownOnTheSettings() {
        Session.logIn();
        // Kept as a controller so that the same activity can be paused and resumed later to
        // refresh its language label.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();

        click(settings, R.id.rl_language);
        ChangeLanguageActivity language = next(settings, ChangeLanguageActivity.class);
        click(language, R.id.rl_french);
        // Confirming with tv_ok both saves the French choice and closes the language screen.
        click(language, R.id.tv_ok);
        assertTrue(language.isFinishing());
        assertEquals(LanguageConfig.LANGUAGE_FRENCH, LanguageConfig.INSTANCE.getLanguage());

        // Pausing and resuming the same settings activity makes it read the saved language into
        // tv_language again, without building a new activity.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.language_french),
                ((TextView) settings.findViewById(R.id.tv_language)).getText().toString());

        // The settings come back in French.
        Session.idle();
        // The activity is fetched from the controller again after the queued work has run. The
        // language row must then show both its label and its value in French.
        SettingActivity french = controller.get();
        String list = Session.text(french.findViewById(R.id.rl_language));
        assertTrue(list, list.contains("Langue") && list.contains("Français"));
    }

    @Test
    public void reminderTipsTurnOffAndClearingTheCacheEmptiesItsFolders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Session.logIn();
        // Each file gets 1536 bytes, or 1.5 KB, so the size label is shown in kilobytes. One file
        // sits in the cache folder and one in download under the files folder, so clearing has to
        // reach both places.
        File cached = new File(app.getCacheDir(), "picture.jpg");
        File kept = new File(app.getFilesDir(), "download/video.mp4");
        // FileOutputStream does not create missing parent folders, so download must exist before
        // the write.
        kept.getParentFile().mkdirs();
        for (File f : new File[]{cached, kept}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1536]);
            }
        }
        SettingActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString().endsWith("KB"));

        click(settings, R.id.reminder);
        ReminderActivity reminder = next(settings, ReminderActivity.class);
        CompoundButton tips = reminder.findViewById(R.id.check_switch_btn);
        // Tips start on. One click turns them off, and the change is stored at once, as
        // ReminderConfig shows when read back.
        assertTrue(tips.isChecked());
        tips.performClick();
        assertFalse(ReminderConfig.canShowReminder());

        click(settings, R.id.clearcache);
        // The clear-cache choice appears in a PopupWindow, not a dialog, so it is found through
        // the application shadow. Clicking its item_popupwindows_Photo row is what clears the
        // cache.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Session.idle();
        assertFalse(cached.exists());
        assertFalse(kept.exists());
        // With both files gone, the label reads 0.00B: two decimals and no space before the unit.
        assertEquals("0.00B", size.getText().toString());
    }

    @Test
    public void aboutListsTheCompanyAndOpensThePrivacyAndContactPages() {
        Session.logIn();
        SettingActivity settings = openSettings();

        click(settings, R.id.about_us);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        RecyclerView list = about.findViewById(R.id.recyclerView);
        // The About list fills after the screen opens, so the test waits for its three rows.
        // Laying the list out afterwards makes getChildAt(0) return a real row whose value can be
        // read.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        Session.layOut(list);
        assertEquals("Calladex Health", ((TextView) list.getChildAt(0).findViewById(R.id.tv_value)).getText().toString());

        // Privacy policy lives on the About screen, so the started WebActivity intent is read from
        // that activity, with the page address in its url extra.
        click(about, R.id.rl_privacy_policy);
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://m.healthvendor.example/en/service.html", privacy.getStringExtra("url"));

        // Contact us is a row on the settings screen rather than on About, so its intent is read
        // from settings.
        click(settings, R.id.rl_contact_us);
        Intent contact = shadowOf(settings).getNextStartedActivity();
        assertEquals("https://m.vendor.example/en/contact_us.html", contact.getStringExtra("url"));
    }
}
