package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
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

import java.time.LocalDate;

/**
 * Job 61: from the preconception home, the chart's menu opens the month's list of days; a
 * temperature typed on a day and confirmed is kept in the phone's database as that morning's basal
 * temperature, changing the day's reading where it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthOfTemperaturesTest {

    @Test
    public void temperaturesTypedOnDaysWithAndWithoutAReadingAreKept() {
        Session s = Bbt.trying(LocalDate.now().minusDays(12), 28, 5);
        Bbt.add(s, 36.75, System.currentTimeMillis() / 1000 - 60);
        PregnancyHomeActivity home = Robolectric.buildActivity(PregnancyHomeActivity.class).setup().get();
        Session.waitFor(() -> "36.75".contentEquals(((TextView) home.findViewById(R.id.tv_base_temperature)).getText()));
        Session.click(home, R.id.line_chart);
        NiceTemperatureActivity chart = Session.next(home, NiceTemperatureActivity.class);

        // One day a visit: after a save the list hands its focus to another row. On the 1st,
        // yesterday lies in the month before.
        LocalDate today = LocalDate.now(), yesterday = today.minusDays(1);
        type(month(chart), today, "36.6");
        AddTiWenActivity month = month(chart);
        if (yesterday.getMonthValue() != today.getMonthValue()) Session.click(month, R.id.add_tiwen_left);
        type(month, yesterday, "36.4");

        Temperature changed = TiWenHelper.getTemperatureByDate(today.toString());
        assertEquals(36.6f, Float.parseFloat(changed.getTiwen()), 0.001f);
        assertEquals(1, changed.getIs_manual());
        Temperature kept = TiWenHelper.getTemperatureByDate(yesterday.toString());
        assertEquals(36.4f, Float.parseFloat(kept.getTiwen()), 0.001f);
        assertEquals(1, kept.getIs_bbt());
        assertEquals(1, kept.getIs_manual());
    }

    /** The month's list of days, opened from the chart's menu. */
    private static AddTiWenActivity month(NiceTemperatureActivity chart) {
        Session.click(chart, R.id.iv_menu);
        Session.click(Bbt.popup().getContentView(), R.id.add_tiwen);
        return Session.next(chart, AddTiWenActivity.class);
    }

    /** Focuses the day's row of the month shown, types the temperature and confirms it. */
    private static void type(AddTiWenActivity month, LocalDate day, String celsius) {
        ListView days = month.findViewById(R.id.add_tiwen_listview);
        Session.layOut(days);
        EditText field = days.getChildAt(day.getDayOfMonth() - 1).findViewById(R.id.add_tiwen_item_tiwen);
        field.requestFocus();
        field.setText(celsius);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Session.idle();
    }
}
