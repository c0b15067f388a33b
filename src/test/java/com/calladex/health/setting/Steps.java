package com.calladex.health.setting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** What the settings tests do beyond testing.Session: turn a wheel picker, read a web page. */
final class Steps {
    private Steps() {
    }

    /** Turns a wheel picker (a laid-out ScrollView of rows) to the value, as a swipe that ends there. */
    static void wheel(ViewGroup picker, String value) {
        ViewGroup rows = (ViewGroup) picker.getChildAt(0);
        int blank = 0;
        while (((TextView) rows.getChildAt(blank)).getText().toString().trim().isEmpty()) blank++;
        int index = blank;
        while (!((TextView) rows.getChildAt(index)).getText().toString().equals(value)) index++;
        picker.scrollTo(0, (index - blank) * rows.getChildAt(0).getMeasuredHeight());
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The body of a GET of the URL. */
    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
