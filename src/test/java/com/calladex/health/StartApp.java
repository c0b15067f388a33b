/*
 * Grants storage permission, opens the launcher activity of the manifest and runs the main looper
 * until the splash picture is no longer visible. Then it draws the window into a bitmap, writes it
 * as a PNG and prints the application class, the screen and the texts of all shown views. The test
 * passes when at least one text was found.
 */
package com.calladex.health;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.health.backend.Backend;
import com.calladex.health.config.HealthApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the backend stand-in, then, as a phone would, the application
 * named in the manifest and its launcher screen; saves a screenshot as start.png in the build
 * folder (target/) and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HealthApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    static { Backend.start(); }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The user allows storage when the launcher asks; the splash then gives way to the login form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher intent comes from the package manager, so the screen opened is whichever
        // activity the manifest marks as launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the whole start sequence up to a visible, resumed activity before the splash
        // is checked.
        Activity screen = Robolectric.buildActivity(main, launcher).setup().get();
        View splash = screen.findViewById(R.id.iv_welcome_picture);
        // At most 100 rounds of 100 ms, ten simulated seconds, stopping as soon as the splash is
        // no longer visible; if it never hides, the screenshot shows the splash.
        for (int i = 0; i < 100 && splash.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers set
        // on the class.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The file goes two folders above the one holding robolectric.properties on the classpath.
        File png = new File(new File(ClassLoader.getSystemResource("robolectric.properties").toURI()).getParentFile().getParentFile(), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("Application: " + app.getClass().getName() + "\nScreen: " + main.getName()
                + "\nScreenshot: " + png + "\nTexts on the screen:\n" + texts);
        assertTrue(texts.length() > 0);
    }

    /**
     * Walks the view tree depth first; isShown is false when the view or any ancestor is hidden,
     * so a hidden group skips its whole subtree and empty texts are left out.
     */
    private static void collect(View v, StringBuilder texts) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
