package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.function.pregnancy.view.AddTiWenActivity;
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity;
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;

/**
 * Job 61: from the preconception home, the chart's menu opens the month's list of days; a
 * temperature typed on a day and confirmed is kept in the phone's database as that morning's basal
 * temperature, changing the day's reading where it has one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a phone's text metrics
public class MonthOfTemperaturesTest {

    @Test
    public void temperaturesTypedDayAfterDayAreKeptForTheDaysTapped() {
        Session s = Bbt.trying(LocalDate.now().minusDays(12), 28, 5);
        Bbt.add(s, 36.75, System.currentTimeMillis() / 1000 - 60);
        AddTiWenActivity month = open("36.75");
        ListView days = month.findViewById(R.id.add_tiwen_listview);

        // Today's reading is changed. Then last month, its 1st on top: a day below it, the next
        // day, that day's value fixed, the first day confirmed as shown, and a day further down
        // after a scroll.
        LocalDate today = LocalDate.now(), last = today.minusMonths(1);
        days.setSelection(today.getDayOfMonth() - 1);
        Session.idle();
        tap(days, today.getDayOfMonth());
        type(month, "36.6");
        Session.click(month, R.id.add_tiwen_left);
        days.setSelection(0);
        Session.idle();
        tap(days, 4);
        type(month, "36.44");
        tap(days, 5);
        type(month, "36.5");
        tap(days, 5);
        type(month, "36.3");
        tap(days, 4);
        type(month, ((EditText) month.getWindow().getDecorView().findFocus()).getText().toString());
        days.scrollListBy(days.getHeight());
        Session.idle();
        int later = days.getFirstVisiblePosition() + 3;
        tap(days, later);
        type(month, "36.2");

        Temperature changed = TiWenHelper.getTemperatureByDate(today.toString());
        assertEquals(36.6f, Float.parseFloat(changed.getTiwen()), 0.001f);
        assertEquals(1, changed.getIs_manual());
        assertNull(TiWenHelper.getTemperatureByDate(last.withDayOfMonth(1).toString()));
        assertEquals(36.44f, tiwen(last.withDayOfMonth(4)), 0.001f);
        assertEquals(36.3f, tiwen(last.withDayOfMonth(5)), 0.001f);
        assertEquals(36.2f, tiwen(last.withDayOfMonth(later)), 0.001f);
        assertEquals(1, TiWenHelper.getTemperatureByDate(last.withDayOfMonth(4).toString()).getIs_manual());
    }

    @Test
    public void aThermometerReadingConfirmedAsShownInFahrenheitIsKept() {
        Session s = Bbt.trying(LocalDate.now().minusDays(12), 28, 5);
        long ctime = System.currentTimeMillis() / 1000 - 60;
        Bbt.add(s, 36.44, ctime);
        TemperatureUnitConfig.setCurrentTemperatureUnit(TemperatureUnitConfig.FAHRENHEIT);
        AddTiWenActivity month = open("97.59");
        ListView days = month.findViewById(R.id.add_tiwen_listview);
        LocalDate today = LocalDate.now();
        days.setSelection(today.getDayOfMonth() - 1);
        Session.idle();

        // Confirmed as shown, the thermometer's reading stays as it was; a changed value is saved.
        tap(days, today.getDayOfMonth());
        type(month, ((EditText) month.getWindow().getDecorView().findFocus()).getText().toString());
        Temperature kept = TiWenHelper.getTemperatureByDate(today.toString());
        assertEquals(36.44f, Float.parseFloat(kept.getTiwen()), 0.001f);
        assertEquals(0, kept.getIs_manual());
        assertEquals(String.valueOf(ctime), kept.getCtime());
        tap(days, today.getDayOfMonth());
        type(month, "98.6");
        assertEquals(37.0f, tiwen(today), 0.001f);
    }

    /** The month's list of days, opened from the chart's menu once the home shows the reading. */
    private static AddTiWenActivity open(String reading) {
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();
        Session.waitFor(() -> reading.contentEquals(((TextView) home.findViewById(R.id.tv_base_temperature)).getText()));
        Session.click(home, R.id.line_chart);
        NiceTemperatureActivity chart = Session.next(home, NiceTemperatureActivity.class);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger works the screen
        Session.click(chart, R.id.iv_menu);
        Session.click(Bbt.popup().getContentView(), R.id.add_tiwen);
        return Session.next(chart, AddTiWenActivity.class);
    }

    /** A finger's tap on the day's field in the month shown. */
    private static void tap(ListView days, int day) {
        View field = days.getChildAt(day - 1 - days.getFirstVisiblePosition()).findViewById(R.id.add_tiwen_item_tiwen);
        long t = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Session.idle();
    }

    /** Types the temperature into the field that has the focus and confirms it with the keyboard's Done. */
    private static void type(AddTiWenActivity month, String celsius) {
        EditText field = (EditText) month.getWindow().getDecorView().findFocus();
        field.setText(celsius);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Session.idle();
    }

    /** The basal temperature kept for the day. */
    private static float tiwen(LocalDate day) {
        return Float.parseFloat(TiWenHelper.getTemperatureByDate(day.toString()).getTiwen());
    }
}
