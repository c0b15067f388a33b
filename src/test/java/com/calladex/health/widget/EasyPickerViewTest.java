/*
 * Tests a scroll-wheel picker of ten entries, "1 min" to "10 min", by feeding it synthetic drags
 * and stepping the clock. setUp lays the picker out 400 px wide at its own chosen height and
 * records, in order, every index passed to the scroll-changed and scroll-finished callbacks. drag
 * moves slowly and releases, then advances the clock and calls computeScroll until a finished
 * index arrives.
 */
package com.calladex.health.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Widgets need no app start-up; a plain Application keeps the app's services out of these tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class EasyPickerViewTest {
    private EasyPickerView picker;
    private int rowHeight;
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final List<Integer> changed = new ArrayList<>();
    private final List<Integer> finished = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        picker = new EasyPickerView(activity);
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            minutes.add(i + " min");
        }
        picker.setDataList(minutes);
        picker.setOnScrollChangedListener(new EasyPickerView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int curIndex) {
                changed.add(curIndex);
            }

            @Override
            public void onScrollFinished(int curIndex) {
                finished.add(curIndex);
            }
        });
        picker.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        picker.layout(0, 0, 400, picker.getMeasuredHeight());
        // Five rows show at once.
        rowHeight = picker.getMeasuredHeight() / 5;
    }

    /** Drags slowly (no fling) by the distance and lets the wheel settle. */
    private void drag(float distance) {
        long t = SystemClock.uptimeMillis();
        float y = picker.getHeight() / 2f;
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Moves one second apart keep the velocity low, so the release does not fling; y
            // falls, so a positive distance drags upward.
            picker.onTouchEvent(MotionEvent.obtain(t, t + step * 1000, MotionEvent.ACTION_MOVE, 200, y - distance * step / 10, 0));
        }
        picker.onTouchEvent(MotionEvent.obtain(t, t + 12000, MotionEvent.ACTION_UP, 200, y - distance, 0));
        // Up to 20 steps of 50 ms; nothing draws, so computeScroll is called by hand, and the loop
        // ends once the wheel reports it has finished.
        for (int i = 0; i < 20 && finished.isEmpty(); i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            picker.computeScroll();
        }
    }

    @Test
    public void draggingUpTwoRowsChoosesTheThirdValue() {
        // A drag of 2.2 rows passes indexes 1 and 2 and settles on the nearer one, 2, the third
        // value.
        drag(rowHeight * 2.2f);
        assertEquals(List.of(1, 2), changed);
        assertEquals(List.of(2), finished);
    }

    @Test
    public void theWheelStopsAtTheEndsOfTheList() {
        picker.moveTo(8);
        // From index 8, five rows up would pass the end; the wheel must stop at 9, the last.
        drag(rowHeight * 5);
        assertEquals(List.of(9), finished);

        finished.clear();
        picker.moveTo(-3);
        // Dragging down two rows must stop at index 0, the first.
        drag(-rowHeight * 2);
        assertEquals(List.of(0), finished);
    }
}
