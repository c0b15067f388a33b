/*
 * Seeds the backend with an every-day custom plan and one care record that ends now. It then opens
 * the calendar screen and checks the plan header texts, today's date and the record's duration.
 * The record is deleted by a long press and the dialog's yes button, and the server's list for
 * today must then be empty. text(...) lays out the list again before every read, because the plan
 * and date views are the adapter's headers.
 */
package com.calladex.health.skinmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.adapter.SkincareCalendarRecordsAdapter;
import com.calladex.health.function.skincare.view.SkinCareCalendarActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

/** Job 81: the calendar shows the plan and the day's care records; a record is deleted from it. */
@RunWith(RobolectricTestRunner.class)
public class SkinCalendarTest {

    @Test
    public void showsThePlanAndTodaysCareAndDeletesIt() {
        Session session = Session.logIn();
        // The plan lists all seven weekdays, so the chosen-days text joins every weekday name and
        // the description ends with the count 7.
        session.call("Health2Skindata/planAdd", "plan", "0-1-2-3-4-5-6", "type", "1", "status", "1", "alarm_ctime", "20:00", "is_open", "0");
        long now = System.currentTimeMillis() / 1000;
        // The session spans 680 seconds, shown as 11’20’’ (11×60+20 = 680).
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 680), "end", String.valueOf(now),
                "massage", "180", "radio", "300", "compact", "200", "strength", "1");

        SkinCareCalendarActivity calendar = Robolectric.buildActivity(SkinCareCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkinCareCalendarActivity.class)).setup().get();
        RecyclerView list = calendar.findViewById(R.id.recycler);
        SkincareCalendarRecordsAdapter records = (SkincareCalendarRecordsAdapter) list.getAdapter();
        Session.waitFor(() -> records.getData().size() == 1);
        assertEquals(calendar.getString(R.string.custom_skin_plan_title), text(calendar, R.id.tv_plan_title));
        assertEquals(calendar.getString(R.string.chosen_plan,
                String.join("、", calendar.getResources().getStringArray(R.array.weekdays))), text(calendar, R.id.tv_plan_chosen));
        assertTrue(text(calendar, R.id.tv_plan_desc).endsWith(calendar.getString(R.string.skin_plan_desc, 7)));
        assertEquals(LocalDate.now().toString().replace('-', '/'), text(calendar, R.id.tv_data_date));
        assertEquals("11’20’’", records.getData().get(0).getWhen_long());

        Session.layOut(list);
        // Headers come first in the adapter, so the record sits at position
        // getHeaderLayoutCount().
        list.findViewHolderForAdapterPosition(records.getHeaderLayoutCount()).itemView.performLongClick();
        // Confirms the delete; the empty-day text must appear once the list reloads.
        Session.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_two_yes);
        Session.waitFor(() -> calendar.getString(R.string.no_record_today).equals(text(calendar, R.id.tv_empty_desc)));
        // Checks the server as well as the screen, so the record must really be gone.
        List<?> left = (List<?>) ((Map<?, ?>) ((Map<?, ?>) session.call("Health2Skincare/getSkinData",
                "cdate", LocalDate.now().toString())).get("data")).get("list");
        assertTrue(left.isEmpty());
    }

    /** The text of a view in the list's headers, laid out as the screen shows them. */
    private static String text(SkinCareCalendarActivity screen, int id) {
        Session.layOut(screen.findViewById(R.id.recycler));
        TextView view = screen.getWindow().getDecorView().findViewById(id);
        // A view that is not found gives "", which fails the equality checks instead of throwing.
        return view == null ? "" : view.getText().toString();
    }
}
