package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.view.NewFetalDataActivity;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 53: the fetal heart and movement histories; a long press deletes a measurement. */
@RunWith(RobolectricTestRunner.class)
public class FetalHistoryTest {

    @Test
    public void theHistoryListsTheMeasurementsAndALongPressDeletesOne() {
        Session session = Fetal.pregnant(200);
        long now = System.currentTimeMillis() / 1000;
        Fetal.addRate(session, now - 86400, "152,152");
        Fetal.addRate(session, now - 60, "137,137");

        NewFetalDataActivity history = Robolectric.buildActivity(NewFetalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFetalDataActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.recyclerView);
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return Session.text(list).contains("137") && Session.text(list).contains("152");
        });

        View newest = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Session.text(list.getChildAt(i)).contains("137")) newest = list.getChildAt(i);
        }
        newest.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return !Session.text(list).contains("137");
        });
        String left = Fetal.listed(session, "fetal");
        assertTrue(left, left.contains("result=152"));
        assertFalse(left, left.contains("result=137"));
        assertEquals(1, left.split("tid=").length - 1);
    }

    @Test
    public void theMovementHistoryIsOneSwitchAway() {
        Session session = Fetal.pregnant(200);
        session.call("Health2Fetalmove/add", "ctime", String.valueOf(System.currentTimeMillis() / 1000 - 3600), "times", "10", "during", "35");
        SPUtil.getSharePreference("config").edit().putString("language", "zh").putString("country", "CN").commit();

        NewFetalDataActivity history = Robolectric.buildActivity(NewFetalDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFetalDataActivity.class)).setup().get();
        click(history, R.id.iv_switch);
        View shown = history.findViewById(R.id.container);
        waitFor(() -> {
            Session.layOut(history.getWindow().getDecorView());
            return Session.text(shown).contains("35");
        });
        assertTrue(Session.text(shown), Session.text(shown).contains("正常"));
        assertEquals(history.getString(R.string.fetal_move_data), ((TextView) history.findViewById(R.id.tv_title)).getText().toString());
    }
}
