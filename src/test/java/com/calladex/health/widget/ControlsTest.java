/*
 * Each test builds one custom widget on a bare activity and drives it directly: through clicks,
 * synthetic touch events, hand-fed scroll offsets or setters. It then checks what the widget
 * reports to its listener or the state it ends in. Where a result depends on size, the test sets
 * the layout dimensions by hand.
 */
package com.calladex.health.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.widget.datePicker.NumberPicker;
import com.calladex.health.widget.interfaces.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// Widgets need no app start-up; a plain Application keeps the app's services out of these tests.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    @Test
    public void switchAsksItsListenerWhichAppliesTheChange() {
        SwitchView view = new SwitchView(Robolectric.buildActivity(Activity.class).get());
        List<String> asked = new ArrayList<>();
        view.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                asked.add("on");
                // This listener applies the change itself; the assertion after the first click
                // relies on that call.
                v.toggleSwitch(true);
            }

            @Override
            public void toggleToOff(SwitchView v) {
                // Only records the request, so the second click leaves the switch open.
                asked.add("off");
            }
        });
        view.performClick();
        assertTrue(view.isOpened());
        // This listener refuses to turn it off.
        view.performClick();
        assertEquals(List.of("on", "off"), asked);
        assertTrue(view.isOpened());

        // With no listener set, a click toggles the switch by itself.
        SwitchView plain = new SwitchView(Robolectric.buildActivity(Activity.class).get());
        plain.performClick();
        assertTrue(plain.isOpened());
    }

    @Test
    public void appBarReportsEachNewStateOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // AppBarLayout reads Material attributes when it is built, so the context is given a
        // Material Components theme.
        AppBarLayout bar = new AppBarLayout(new ContextThemeWrapper(activity,
                com.google.android.material.R.style.Theme_MaterialComponents_Light));
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        // One scrolling child 300 px high gives the bar a total scroll range of 300, so offset
        // -300 is fully collapsed.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        bar.addView(new View(activity), params);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 400, bar.getMeasuredHeight());
        List<AppBarStateChangeListener.State> states = new ArrayList<>();
        // The listener is never added to the bar; the loop below calls onOffsetChanged itself.
        AppBarStateChangeListener listener = new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                states.add(state);
            }
        };
        // Trace: 0 reports EXPANDED, the second 0 nothing, -120 IDLE, -200 nothing as it is still
        // IDLE, -300 COLLAPSED, the repeat nothing, and the last 0 EXPANDED again: seven offsets,
        // four reports.
        for (int offset : new int[]{0, 0, -120, -200, -300, -300, 0}) {
            listener.onOffsetChanged(bar, offset);
        }
        assertEquals(List.of(AppBarStateChangeListener.State.EXPANDED, AppBarStateChangeListener.State.IDLE,
                AppBarStateChangeListener.State.COLLAPSED, AppBarStateChangeListener.State.EXPANDED), states);
    }

    @Test
    public void bitmapIsFreedOnlyWhenNeitherShownNorCached() {
        Resources res = Robolectric.buildActivity(Activity.class).get().getResources();
        RecyclingBitmapDrawable cached = new RecyclingBitmapDrawable(res, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cached.setIsCached(true);
        // Shown, then hidden while still cached: the cache still holds it, so the bitmap must
        // survive until setIsCached(false).
        cached.setIsDisplayed(true);
        cached.setIsDisplayed(false);
        assertFalse(cached.getBitmap().isRecycled());
        cached.setIsCached(false);
        assertTrue(cached.getBitmap().isRecycled());

        RecyclingBitmapDrawable shownTwice = new RecyclingBitmapDrawable(res, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Two displays need two releases; the first setIsDisplayed(false) leaves one display
        // outstanding.
        shownTwice.setIsDisplayed(true);
        shownTwice.setIsDisplayed(true);
        shownTwice.setIsDisplayed(false);
        assertFalse(shownTwice.getBitmap().isRecycled());
        shownTwice.setIsDisplayed(false);
        assertTrue(shownTwice.getBitmap().isRecycled());
    }

    @Test
    public void sideBarReportsTheLetterDrawnUnderTheFingerAndFinishesOnCancel() {
        SideBar bar = new SideBar(Robolectric.buildActivity(Activity.class).get());
        List<String> letters = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) letters.add(String.valueOf(c));
        bar.setList(letters);
        // 530px for 26 entries: 20px slots, "Z" drawn in 500..520.
        bar.layout(0, 0, 40, 530);
        List<String> heard = new ArrayList<>();
        bar.setTouchListener(new SideBar.TouchListener() {
            @Override
            public void onTouch(String s) {
                heard.add(s);
            }

            @Override
            public void finish() {
                heard.add("finish");
            }
        });
        // A touch at y 505 lies in the last slot; the cancel must still end the touch with finish.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 505, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 20, 505, 0));
        assertEquals(List.of("Z", "finish"), heard);
    }

    @Test
    public void strengthPickerOpenedAtAPresetConfirmsThatPreset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        SkinCareStrengthPickerDialog dialog = new SkinCareStrengthPickerDialog(activity,
                new ArrayList<>(List.of("Middle", "Min", "Max")), (position, pickers) -> picked.add(position));
        // Opened at position 1, "Min"; confirming without scrolling must report that index.
        dialog.create().show(activity.getWindow().getDecorView(), 1);
        dialog.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals(List.of(1), picked);
    }

    @Test
    public void babyWeightRulerNamesTheBandAboveZ2Overweight() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        HealthDataMarkView ruler = new HealthDataMarkView(activity);
        ruler.setHealthDataMarkType(HealthDataMarkView.WEIGHT_BABY_TYPE);
        // Sets a baby weight value; the assertions read the labels of the third and fourth bands,
        // which must be the normal and overweight strings.
        ruler.setData(2.5f);
        assertEquals(activity.getString(R.string.normal), ((TextView) ruler.findViewById(R.id.tv_range3)).getText().toString());
        assertEquals(activity.getString(R.string.overweight), ((TextView) ruler.findViewById(R.id.tv_range4)).getText().toString());
    }

    @Test
    public void calendarSteppingFromJanuary31ShowsFebruary28() {
        YingYangCalendarView month = new YingYangCalendarView(Robolectric.buildActivity(Activity.class).get(), null);
        // 2023 is not a leap year, so stepping right from January 31 must land on February's last
        // day, 28, rather than overflow into March.
        month.setSelectYearMonth(2023, 1, 31);
        month.onRightClick();
        assertEquals(2, month.getmSelMonth());
        assertEquals(28, month.getmSelDay());
    }

    @Test
    public void aPickerMadeInCodeTakesItsRangeBeforeItIsAddedToALayout() {
        NumberPicker picker = new NumberPicker(Robolectric.buildActivity(Activity.class).get());
        // Called before the picker has a parent or layout params, so the method must build its
        // rows and set its height itself.
        picker.setValueRange(1, 12);
        ViewGroup rows = (ViewGroup) picker.getChildAt(0);
        // The range 1 to 12 holds 12 values but gives 16 rows.
        assertEquals(16, rows.getChildCount());
        // The height is exactly five rows.
        assertEquals(5 * rows.getChildAt(0).getLayoutParams().height, picker.getLayoutParams().height);
    }
}
