/*
 * Robolectric tests of the number rules behind progress widgets: the ring's sweep angle, the bar's
 * fill ratio, the cubic easing curve, the bubble seek bar's range and steps, and the vertical seek
 * bar's mapping from y to progress. Most views only need a Context, so the activity is built but
 * not set up. The layout helper measures and places a view at an exact size without any window,
 * giving the touch and position checks real widths and heights.
 */
package com.calladex.health.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.calladex.health.widget.base.EaseCubicInterpolator;
import com.calladex.health.widget.repo.BubbleSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// Widgets need no app start-up; a plain Application keeps the app's services out of these tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {

    /**
     * EXACTLY specs force the given size, and the layout at (0, 0) makes getWidth and getHeight
     * equal it.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void ringCoversItsShareInTheChosenDirection() {
        // An activity that was built but not taken through its lifecycle is enough to serve as the
        // view's Context.
        CircleProgress ring = new CircleProgress(Robolectric.buildActivity(Activity.class).get());
        ring.setMaxProgress(4f);
        ring.setProgress(1f);
        // 1 of 4 is a quarter of 360 degrees, which is 90.
        assertEquals(90f, ring.getSweepAngle(), 0.001f);
        ring.setClockwise(false);
        // Counterclockwise gives the same angle with its sign flipped.
        assertEquals(-90f, ring.getSweepAngle(), 0.001f);
        // Past the target the ring is full, and never drawn backwards.
        ring.setProgress(9f);
        // 9 of 4 is held at a full turn and stays counterclockwise, so the angle is -360.
        assertEquals(-360f, ring.getSweepAngle(), 0.001f);
        ring.setProgress(-2f);
        // Negative progress gives 0, not a positive or reversed sweep.
        assertEquals(0f, ring.getSweepAngle(), 0.001f);
    }

    @Test
    public void downloadBarFillsByCountOverMax() {
        CustomizedProgressBar bar = new CustomizedProgressBar(Robolectric.buildActivity(Activity.class).get());
        bar.setMaxCount(100f);
        bar.setCurrentCount(42f);
        // 42 / 100 = 0.42.
        assertEquals(0.42f, bar.getRatio(), 0.0001f);
        bar.setCurrentCount(130f);
        // 130 over a max of 100 is held at 1.
        assertEquals(1f, bar.getRatio(), 0.0001f);
        bar.setMaxCount(0f);
        // A max of 0 gives 0 instead of the result of dividing by zero.
        assertEquals(0f, bar.getRatio(), 0.0001f);
    }

    @Test
    public void easingFollowsTheCubicCurve() {
        // cubic-bezier(0.25, 0.1, 0.25, 1) is CSS "ease"; at half time it is about 80% done.
        EaseCubicInterpolator ease = new EaseCubicInterpolator(0.25f, 0.1f, 0.25f, 1f);
        // Both ends are checked with zero tolerance.
        assertEquals(0f, ease.getInterpolation(0f), 0f);
        assertEquals(1f, ease.getInterpolation(1f), 0f);
        assertEquals(0.8024f, ease.getInterpolation(0.5f), 0.001f);
        // The linear curve gives back its input.
        assertEquals(0.3f, new EaseCubicInterpolator(0.3f, 0.3f, 0.7f, 0.7f).getInterpolation(0.3f), 0.001f);
        // Checks that y never falls as x grows. last starts at 0, so the first sample may not be
        // negative either.
        float last = 0;
        for (float x = 0.05f; x < 1; x += 0.05f) {
            // Rebuilt with the same control points on every pass, so each sample comes from a
            // fresh interpolator.
            float y = new EaseCubicInterpolator(0.06f, 0.55f, 1f, 0.42f).getInterpolation(x);
            assertTrue(y >= last);
            last = y;
        }
    }

    @Test
    public void bubbleSeekBarKeepsItsRangeAndSteps() {
        // Attributes are given as strings. From 3 to 15 in 24 sections makes each step (15 - 3) /
        // 24 = 0.5.
        BubbleSeekBar bar = new BubbleSeekBar(Robolectric.buildActivity(Activity.class).get(),
                Robolectric.buildAttributeSet()
                        .addAttribute(com.calladex.health.R.attr.bsb_min, "3")
                        .addAttribute(com.calladex.health.R.attr.bsb_max, "15")
                        .addAttribute(com.calladex.health.R.attr.bsb_section_count, "24")
                        .build());
        // A new bar starts at its minimum.
        assertEquals(3f, bar.getProgressFloat(), 0f);
        bar.setProgress(7.3f);
        // 7.3 is 4.3 above the minimum, which is 8.6 steps; that rounds to 9 steps, so 3 + 9 * 0.5
        // = 7.5.
        assertEquals(7.5f, bar.getProgressFloat(), 0.0001f);
        bar.setProgress(40f);
        // 40 is held at the maximum, 15.
        assertEquals(15f, bar.getProgressFloat(), 0f);

        // The paddings are added so that 200 px lie between them.
        layout(bar, 200 + bar.getPaddingLeft() + bar.getPaddingRight(), 60);
        float[] reported = {0};
        bar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
                reported[0] = progressFloat;
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar b, int progress, float progressFloat) {
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
            }
        });
        // The middle of the track is the middle of the range.
        float middle = bar.getWidth() / 2f;
        // The touch is at half the width and half the 60 px height. It is expected to report (3 +
        // 15) / 2 = 9, which is also a whole step (12 of 24).
        bar.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, middle, 30, 0));
        assertEquals(9f, reported[0], 0.0001f);
    }

    @Test
    public void verticalSeekBarIsHighestAtTheTop() {
        VerticalSeekBar bar = new VerticalSeekBar(Robolectric.buildActivity(Activity.class).get());
        bar.setMax(100);
        // With no padding the whole 200 px height maps onto the range.
        bar.setPadding(0, 0, 0, 0);
        layout(bar, 40, 200);
        // y = 0 at the top gives the max, 100.
        assertEquals(100, bar.progressAt(0));
        assertEquals(0, bar.progressAt(200));
        // y = 150 is 50 px above the bottom, so (200 - 150) / 200 * 100 = 25.
        assertEquals(25, bar.progressAt(150));
        // y = 260 is below the view and is held at 0.
        assertEquals(0, bar.progressAt(260));
    }
}
