/*
 * Opens the fetal heart detail screen from a DetailIntentBean of type 103 in two ways: online with
 * the tid of a stored record, and offline with the time, result and samples carried in the bean.
 * The online test waits for the shown rate and plays the recording until the progress and the
 * completion toast appear. It then opens the share dialog and the replay screen's list popup,
 * deletes the record through the menu popup and its confirmation, and checks that the backend list
 * is empty. The offline tests check where the ruler marker sits for 170 and that an empty result
 * hides the audio player.
 */
package com.calladex.health.fetal;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.fetal.view.FetalAudioPlayerActivity;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.view.HealthDataDetailNewActivity;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 51: a fetal heart record is replayed second by second, shared, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class FetalRecordTest {

    @Test
    public void aRecordIsReplayedSharedAndDeleted() {
        Session session = Fetal.pregnant(200);
        // The samples 141, 143, 139 and 141 sum to 564, which averages 141, the value the detail
        // screen must show.
        String tid = Fetal.addRate(session, System.currentTimeMillis() / 1000 - 300, "141,143,139,141");
        DetailIntentBean bean = new DetailIntentBean();
        bean.setOnline(true);
        bean.setType(103);
        bean.setTid(tid);
        // Opened online as if from the chart, with the stored record's tid.
        bean.from = HealthDataDetailNewActivity.FROM_FETAL_CHART;
        HealthDataDetailNewActivity detail = Robolectric.buildActivity(HealthDataDetailNewActivity.class,
                HealthDataDetailNewActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
        TextView rate = detail.findViewById(R.id.tv_temperature);
        waitFor(() -> "141".equals(rate.getText().toString()));

        View player = detail.findViewById(R.id.audio_container);
        // The player's controls are polled for, since they may not be in place when the screen is
        // first built.
        waitFor(() -> player.findViewById(R.id.iv_control) != null);
        player.findViewById(R.id.iv_control).performClick();
        TextView played = player.findViewById(R.id.tv_audio_progress1);
        waitFor(() -> played.getText().toString().endsWith("02"));
        String done = detail.getString(R.string.fetal_audio_complete);
        // Completion is checked through the text of the latest toast.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));

        Session.layOut(detail.getWindow().getDecorView());
        click(detail, R.id.iv_share);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog is only checked for showing, then closed.
        share.dismiss();

        // The replay screen shares the record too, in Chinese, where its share button shows.
        LanguageConfig.INSTANCE.setLanguage(LanguageConfig.LANGUAGE_CHINA);
        // iv_text_left opens the replay screen, and that screen's iv_list opens a popup.
        click(detail, R.id.iv_text_left);
        FetalAudioPlayerActivity replay = Session.next(detail, FetalAudioPlayerActivity.class);
        click(replay, R.id.iv_list);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // tv_query opens the menu popup; its delete row is clicked and the confirmation's positive
        // button is pressed.
        click(detail, R.id.tv_query);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(detail::isFinishing);
        assertFalse(Fetal.listed(session, "fetal").contains("tid=" + tid));
        // The record was the member's only one, so once it is gone the list text is [].
        assertTrue(Fetal.listed(session, "fetal").equals("[]"));
    }

    @Test
    public void aResultMeasuredWithoutNetworkHasItsMarkerWhereItsValueIs() {
        Fetal.pregnant(200);
        // With no tid and no online flag, the screen works from the bean's own time, result and
        // samples.
        DetailIntentBean bean = new DetailIntentBean();
        bean.setType(103);
        bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        bean.setResult("170");
        bean.setData("170,170");
        HealthDataDetailNewActivity detail = Robolectric.buildActivity(HealthDataDetailNewActivity.class,
                HealthDataDetailNewActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
        Session.idle();
        // The value is set before the first layout; 170, past the 160 bound, has the marker in the ruler's right third.
        View ruler = detail.findViewById(R.id.iv_ruler), mark = detail.findViewById(R.id.iv_mark);
        // The marker's centre is its left x in the absolute layout plus half its width; with a 300
        // px ruler, it must fall between 200 and 300.
        int centre = ((AbsoluteLayout.LayoutParams) mark.getLayoutParams()).x + mark.getWidth() / 2;
        assertTrue(centre + " of " + ruler.getWidth(), centre > ruler.getWidth() * 2 / 3 && centre < ruler.getWidth());
    }

    @Test
    public void aResultMeasuredWithoutNetworkThatHasNoValueOpensWithoutReplay() {
        Fetal.pregnant(200);
        DetailIntentBean bean = new DetailIntentBean();
        bean.setType(103);
        bean.setTime(String.valueOf(System.currentTimeMillis() / 1000));
        bean.setResult("");
        bean.setData("");
        HealthDataDetailNewActivity detail = Robolectric.buildActivity(HealthDataDetailNewActivity.class,
                HealthDataDetailNewActivity.getStartIntent(RuntimeEnvironment.getApplication(), bean)).setup().get();
        Session.idle();
        // With an empty result and no samples, the audio container is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.audio_container).getVisibility());
    }
}
