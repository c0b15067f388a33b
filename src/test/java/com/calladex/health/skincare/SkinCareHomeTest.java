/*
 * Checks the skin-care home screen against one care session saved now and a plan covering every
 * weekday. It looks at the minutes shown, the function list, the seven-row week list, and the
 * custom mode link that opens the care mode list.
 */
package com.calladex.health.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.skincare.view.CommonModeListActivity;
import com.calladex.health.function.skincare.view.NewSkinCareHomeActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 72: the skin-care device's home with today's care, the week's care advice and the care modes. */
@RunWith(RobolectricTestRunner.class)
public class SkinCareHomeTest {

    @Test
    public void showsTodaysCareAndTheWeekAndOpensTheCareModes() {
        SkinSession session = SkinSession.login();
        session.bindDevice();
        // The session ends now and starts 680 s earlier, which places it in today and in this
        // week.
        long now = System.currentTimeMillis() / 1000;
        session.call("Health2Skincare/save", "type", "3", "start", String.valueOf(now - 680), "end", String.valueOf(now),
                "massage", "180", "radio", "300", "compact", "200", "strength", "1");
        // The plan lists the weekday indexes 0 to 6, next to the seven-row week list checked
        // below.
        session.call("Health2Skindata/planAdd", "plan", "0-1-2-3-4-5-6", "type", "1", "status", "1",
                "alarm_ctime", "20:00", "is_open", "0");

        NewSkinCareHomeActivity home = Robolectric.buildActivity(NewSkinCareHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewSkinCareHomeActivity.class)).setup().get();

        // The home screen loads asynchronously and the view may not exist at first, hence the null
        // check. 680 s is 11 min 20 s, which is shown as 11.
        Session.waitFor(() -> home.findViewById(R.id.tv_decrease_age) != null
                && "11".equals(((TextView) home.findViewById(R.id.tv_decrease_age)).getText().toString()));
        // This week's care, 680 seconds, in whole minutes.
        assertEquals("Your skin looks younger this week: 11 min of care",
                ((TextView) home.findViewById(R.id.care_detail_sub)).getText().toString());
        RecyclerView functions = home.findViewById(R.id.recycler_details);
        // The four functions and, below them, today's total.
        assertEquals(5, functions.getAdapter().getItemCount());
        RecyclerView week = home.findViewById(R.id.recycler_remind);
        // The week list gets its adapter later than the function list, so its count is waited for.
        Session.waitFor(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 7);

        home.findViewById(R.id.tv_custom).performClick();
        // The custom mode link opens the care mode list.
        assertEquals(CommonModeListActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
