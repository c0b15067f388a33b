/*
 * Opens a reading's result screen from the temperature home and checks the status label and ruler
 * marker, the medicine record and daily reminder, and, from the share menu, the day's hourly table
 * and a sick-leave note. The result helper uploads today's readings for the member, builds the
 * home, clicks the row of the first reading and waits for the status text. Tests therefore call
 * Thermometers.phoneReady and Session.logIn before it and set Celsius before any text check.
 * Server state is read back through Session.call and Thermometers.readings, and alarms through
 * Robolectric's AlarmManager shadow.
 */
package com.calladex.health.forehead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.view.ForeheadMainActivity;
import com.calladex.health.function.forehead.view.ForeheadResultDetailActivity;
import com.calladex.health.function.forehead.view.MakingSickLeaveActivity;
import com.calladex.health.function.forehead.view.PreviewSickLeaveActivity;
import com.calladex.health.function.forehead.view.PreviewTemperatureListActivity;
import com.calladex.health.testing.Session;
import com.calladex.health.widget.TemperatureReportView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Jobs 42 and 44 from a reading of the temperature home list: its result with the medicine taken
 * and the daily medicine reminder; the day's hourly table and a sick-leave note made from it.
 */
@RunWith(RobolectricTestRunner.class)
public class TemperatureResultTest {

    /** Today's readings (Celsius, seconds before now) stored for the member, then its result opened from the home list. */
    private static ForeheadResultDetailActivity result(Session s, double... readings) {
        // Seconds since the epoch, the unit of the records' time field.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder records = new StringBuilder();
        // The arguments are read in pairs of Celsius and age in seconds, so their count must be
        // even or readings[i + 1] runs past the end; result(s, 38.6, 60) makes one record at 38.6
        // °C, about 101.48 °F as the double prints, timed 60 s ago.
        for (int i = 0; i < readings.length; i += 2) {
            records.append("1-").append(s.uid).append('-').append(readings[i]).append('-').append(readings[i] * 1.8 + 32)
                    .append('-').append(now - (long) readings[i + 1]).append("-1-0;");
        }
        s.call("Health2Forehead/add", "forehead", records.toString());
        ForeheadMainActivity home = Robolectric.buildActivity(ForeheadMainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.itemList);
        // The first reading's text, as String.valueOf prints it, must appear in the list before
        // any row can be clicked.
        Session.waitFor(() -> Session.text(list).contains(String.valueOf(readings[0])));
        // Every laid-out row that contains that text is clicked, and Session.next takes the detail
        // screen that was started.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Session.text(list.getChildAt(i)).contains(String.valueOf(readings[0]))) list.getChildAt(i).performClick();
        }
        ForeheadResultDetailActivity detail = Session.next(home, ForeheadResultDetailActivity.class);
        // The status text filling in marks that the detail has loaded.
        Session.waitFor(() -> !Session.text(detail, R.id.status_tv).isEmpty());
        return detail;
    }

    /**
     * The member's newest reading, as the home page lists it.
     */
    private static Map<String, Object> stored(Session s) {
        return Thermometers.readings(s, s.uid).get(0);
    }

    /**
     * Runs in simplified Chinese, so the status label is the Chinese text for a moderate fever.
     */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void theMedicineTakenIsKeptAndTheReminderSetAndSwitchedOff() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        ForeheadResultDetailActivity detail = result(s, 38.6, 60);
        assertEquals("中度发烧", Session.text(detail, R.id.status_tv));
        // 38.6 lies past the normal bound, which stands under the start of the ruler's right third:
        // the narrow marker on the ruler falls in that third.
        View ruler = detail.findViewById(R.id.iv_ruler), mark = detail.findViewById(R.id.iv_mark), bound = detail.findViewById(R.id.tv_middle_text);
        // The marker's centre in the ruler's coordinates is its AbsoluteLayout x offset plus half
        // its width.
        int centre = ((AbsoluteLayout.LayoutParams) mark.getLayoutParams()).x + mark.getWidth() / 2;
        // For example, with a 900 px ruler the marker must be narrower than 100 px and its centre
        // must lie between 600 and 900.
        assertTrue(centre + " of " + ruler.getWidth(), mark.getWidth() < ruler.getWidth() / 9 && centre > ruler.getWidth() * 2 / 3 && centre < ruler.getWidth());
        // The normal-bound label must be centred on the two-thirds point of the ruler, within 2
        // px.
        assertEquals(ruler.getWidth() * 2 / 3, bound.getLeft() + bound.getWidth() / 2, 2);

        Session.click(detail, R.id.tv_med_fever);
        // The title's count rising to (1) shows that one medicine entry was recorded, and the
        // server's is_med of 1 shows that it was stored.
        Session.waitFor(() -> (detail.getString(R.string.med_record) + "(1):").equals(Session.text(detail, R.id.tv_med_title)));
        assertEquals(1, ((Number) stored(s).get("is_med")).intValue());

        Session.click(detail, R.id.tv_med_time);
        // The time field opens a TimePickerDialog; setting 21:30 and confirming must write that
        // time into the field.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.waitFor(() -> Session.text(detail, R.id.tv_med_time).endsWith("21:30"));
        // Switching the reminder on must schedule an alarm and send its time and state to the
        // server.
        Session.click(detail, R.id.sw_med);
        // AlarmUtils schedules with the screen's context, whose AlarmManager Robolectric keeps apart.
        AlarmManager alarms = (AlarmManager) detail.getSystemService(Context.ALARM_SERVICE);
        Session.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        Map<?, ?> reminder = (Map<?, ?>) s.call("Health2Forehead/getAlarmTime");
        assertEquals("21:30", reminder.get("alarm_ctime"));
        // is_start is 1 when the reminder is on and 2 when it is off; the call returns these as
        // Double, so 1.0 and 2.0 are compared.
        assertEquals(1.0, reminder.get("is_start"));

        // Switched off, the reminder is no longer armed, so nothing rings or posts.
        Session.click(detail, R.id.sw_med);
        Session.waitFor(() -> shadowOf(alarms).peekNextScheduledAlarm() == null);
        assertEquals(2.0, ((Map<?, ?>) s.call("Health2Forehead/getAlarmTime")).get("is_start"));
    }

    /** Chooses the row of the bottom menu the result's share button opens. */
    private static void choose(ForeheadResultDetailActivity detail, int row) {
        // Share opens a bottom menu dialog; in these tests row 0 leads to the hourly table and row
        // 1 to the sick-leave note.
        Session.click(detail, R.id.iv_share);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView rows = menu.findViewById(R.id.list_view);
        // The ListView shadow performs the item click directly, without a layout pass or a touch.
        shadowOf(rows).performItemClick(row);
        Session.idle();
    }

    /** Confirms the time picker that opened last, after turning its hour wheel to the value. */
    private static void pickHour(int hour) {
        // Walks the picker's view tree by position: the first child of the content holds the
        // button bar at index 0 and a group at index 1 whose child 3 is the hour wheel; child 2 of
        // the bar is the confirm button.
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // A negative hour leaves the wheel as it opened and only confirms; pickHour(0) sets the
        // wheel's value to 0.
        if (hour >= 0) ((NumberPicker) ((ViewGroup) wheels.getChildAt(1)).getChildAt(3)).setValue(hour);
        ViewGroup bar = (ViewGroup) wheels.getChildAt(0);
        bar.getChildAt(2).performClick();
        Session.idle();
    }

    @Test
    public void theDaysTableAndASickLeaveNoteAreMadeFromTheReadings() {
        Thermometers.phoneReady();
        Session s = Session.logIn();
        BodyTemperatureConfig.Companion.setUnit(BodyTemperatureConfig.Companion.getCELSIUS());
        // Two readings, 38.7 °C one minute ago and 37.2 °C two minutes ago; the detail opened is
        // that of 38.7.
        ForeheadResultDetailActivity detail = result(s, 38.7, 60, 37.2, 120);

        choose(detail, 0);
        PreviewTemperatureListActivity table = Session.next(detail, PreviewTemperatureListActivity.class);
        TemperatureReportView report = table.findViewById(R.id.temperature_report_view);
        // The report spreads its points over three lines, and together they must hold exactly the
        // two readings, whichever line each falls on.
        Session.waitFor(() -> report.getLine1().size() + report.getLine2().size() + report.getLine3().size() == 2);

        choose(detail, 1);
        MakingSickLeaveActivity note = Session.next(detail, MakingSickLeaveActivity.class);
        Session.click(note, R.id.making_sick_leave_start_time_rl);
        // The start, end and measurement time pickers are each confirmed in turn; only the start
        // has its hour wheel set.
        pickHour(0);
        Session.click(note, R.id.making_sick_leave_end_time_rl);
        pickHour(-1);
        Session.click(note, R.id.making_sick_leave_measurement_time_rl);
        pickHour(-1);
        Session.waitFor(() -> !Session.text(note, R.id.making_sick_leave_measurement_time).isEmpty());
        Session.click(note, R.id.making_sick_leave_preview);
        PreviewSickLeaveActivity preview = Session.next(note, PreviewSickLeaveActivity.class);
        // The preview takes the day's extremes from the readings: 38.7 is the highest and 37.2 the
        // lowest.
        Session.waitFor(() -> "38.7".equals(Session.text(preview, R.id.tv_temperature_highest_value)));
        assertEquals("37.2", Session.text(preview, R.id.tv_temperature_lowest_value));
    }
}
