package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.health.R;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.function.pregnancy.view.AddTiWenActivity;
import com.calladex.health.function.pregnancy.view.NiceTemperatureActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/**
 * Job 61: the chart's menu opens the month's list of days; a temperature typed on a day and
 * confirmed is kept in the phone's database as that morning's basal temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthOfTemperaturesTest {

    @Test
    public void aTemperatureTypedOnADayIsKeptAsItsBasalTemperature() {
        Bbt.trying(LocalDate.now().minusDays(12), 28, 5);
        NiceTemperatureActivity chart = Robolectric.buildActivity(NiceTemperatureActivity.class).setup().get();
        Session.click(chart, R.id.iv_menu);
        Session.click(Bbt.popup().getContentView(), R.id.add_tiwen);
        AddTiWenActivity month = Session.next(chart, AddTiWenActivity.class);

        ListView days = month.findViewById(R.id.add_tiwen_listview);
        Session.layOut(days);
        EditText first = days.getChildAt(0).findViewById(R.id.add_tiwen_item_tiwen);
        first.requestFocus();
        Session.layOut(days);
        first = days.getChildAt(0).findViewById(R.id.add_tiwen_item_tiwen);
        first.setText("36.4");
        first.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Session.idle();

        Temperature kept = TiWenHelper.getTemperatureByDate(LocalDate.now().withDayOfMonth(1).toString());
        assertEquals(36.4f, Float.parseFloat(kept.getTiwen()), 0.001f);
        assertEquals(1, kept.getIs_bbt());
        assertEquals(1, kept.getIs_manual());
    }
}
