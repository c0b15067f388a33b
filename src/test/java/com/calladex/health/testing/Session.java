package com.calladex.health.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.lib.utils.SPUtil;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Test setup shared by the parts' tests: an account registered on the backend stand-in (with a
 * completed profile) and logged in as the login screen leaves it, calls to the stand-in as that
 * account, and helpers that go from screen to screen as a user does while the main looper runs.
 */
public final class Session {
    private static final AtomicLong NUMBER = new AtomicLong(2027550000L + System.nanoTime() % 9000);

    public final String uid;
    public final String token;
    public final String secret;

    private Session(String uid, String token, String secret) {
        this.uid = uid;
        this.token = token;
        this.secret = secret;
    }

    /** A new account (a woman born 1991-03-02, 168 cm), logged in in the app. */
    public static Session logIn() {
        return logIn("Mia", "1991-03-02", "168", "0");
    }

    /** A new account with the given profile (sex "1" a man, "0" a woman), logged in in the app. */
    public static Session logIn(String name, String birthday, String height, String sex) {
        String phone = "1" + newNumber();
        Session s = register(phone, "secret1", name, birthday, height, sex);
        TokenConfig.saveToken(s.token);
        TokenConfig.saveTokenSecret(s.secret);
        TokenConfig.saveUid(s.uid);
        TokenConfig.saveCellPhone(phone);
        SPUtil.put("object", "haveLogin", true);
        UserManager.loadUserList(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> UserConfig.getDefault() != null);
        return s;
    }

    /** A ten-digit (US) number nobody registered yet, as typed into the phone field. */
    public static String newNumber() {
        return String.valueOf(NUMBER.incrementAndGet());
    }

    /** A new account of the phone (+1 number) and password with the given profile, not logged in in the app. */
    public static Session register(String phone, String password, String name, String birthday, String height, String sex) {
        java.util.Map<?, ?> reg = (java.util.Map<?, ?>) post(Backend.start() + "Health2Register/registerNew", "type", "1",
                "phone", phone, "login", phone, "area_code", "1", "password", password);
        Session s = new Session((String) reg.get("uid"), (String) reg.get("oauth_token"), (String) reg.get("oauth_token_secret"));
        s.call("Health2User/perfectInfo", "uname", name, "birthday", birthday, "height", height, "sex", sex);
        return s;
    }

    /** Calls an endpoint as this account; the answer as Gson reads it (a Map or a List). */
    public Object call(String path, String... params) {
        return post(Backend.start() + path + "?oauth_token=" + token + "&oauth_token_secret=" + secret + "&uid=" + uid, params);
    }

    /** Starts the activity the given one started last, with that Intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " to start, got " + intent,
                intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + root.getResources().getResourceEntryName(id), v != null);
        v.performClick();
        idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** The dialog on screen that shows the text. */
    public static Dialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d.getWindow().getDecorView()).contains(text)) return d;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** The text a TextView of the activity shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** All the texts under a view, joined by new lines. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(text(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Measures and lays the view out on a 1080 x 1920 px screen, as the window would. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row of a list (laid out as on screen) whose texts include the text. */
    public static View item(ViewGroup list, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Gives a chart that draws on a SurfaceView (into its own "holder") a surface of its size, as
     * the phone creates one when the view shows; Robolectric's holder has none.
     */
    public static void showSurface(SurfaceView chart) throws Exception {
        Bitmap screen = Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888);
        SurfaceHolder surface = new SurfaceHolder() {
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Canvas lockCanvas() { return new Canvas(screen); }
            public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public Rect getSurfaceFrame() { return new Rect(0, 0, screen.getWidth(), screen.getHeight()); }
            public Surface getSurface() { return null; }
        };
        Field holder = chart.getClass().getDeclaredField("holder");
        holder.setAccessible(true);
        holder.set(chart, surface);
        ((SurfaceHolder.Callback) chart).surfaceCreated(surface);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, 50 ms of its clock a step, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    static Object post(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new Gson().fromJson(read(c.getInputStream()), Object.class);
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    /** The body of a GET of the URL, e.g. a page or file the backend serves. */
    public static String fetch(String url) {
        try {
            return read(new URL(url).openStream());
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }

    private static String read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        }
    }
}
