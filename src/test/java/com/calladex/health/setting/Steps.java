package com.calladex.health.setting;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What the settings tests do beyond testing.Session: turn a wheel picker. */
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
}
