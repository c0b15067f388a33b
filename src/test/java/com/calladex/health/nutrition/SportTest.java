/*
 * Exercises the sport plan: FFBHomeActivity lists three grades for the tapped stage,
 * SportVideoDetailActivity downloads the videos and starts a session, and PlaySportVideoActivity
 * counts movements and repeats. Helpers open a stage, build a row, open the beginner detail and
 * press start, accepting the download prompt when it shows. Repeats are counted against
 * Robolectric's looper clock, so the session test moves that clock on and fires the video's
 * completion listener. The two failure tests feed the detail screen's load handler a broken
 * archive or point it at an absent one, then check that start becomes usable again. Progress is
 * read back from Health2Sport/homepage.
 */
package com.calladex.health.nutrition;

import static com.calladex.health.testing.Session.click;
import static com.calladex.health.testing.Session.next;
import static com.calladex.health.testing.Session.text;
import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.backend.Backend;
import com.calladex.health.function.plan.ffb.view.FFBHomeActivity;
import com.calladex.health.function.plan.ffb.view.PlaySportVideoActivity;
import com.calladex.health.function.plan.ffb.view.SportTargetActivity;
import com.calladex.health.function.plan.ffb.view.SportVideoDetailActivity;
import com.calladex.health.lib.download.LoadFileUtil;
import com.calladex.health.testing.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * Jobs 36 and 37: the sport programmes of each stage with their target, and a training session.
 * The player counts a repeat only once its share of the video's length has passed on the clock,
 * so its package runs on Robolectric's clock, which the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.calladex.health.function.plan.ffb.view")
public class SportTest {

    /** The sport plan as the plan card opens it, with the stage tab tapped and its programmes loaded. */
    static FFBHomeActivity openStage(int radio) {
        // The plan screen is built directly with an explicit Intent and is fully set up before its
        // list is read.
        FFBHomeActivity home = Robolectric.buildActivity(FFBHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FFBHomeActivity.class)).setup().get();
        ListView list = home.findViewById(R.id.sport_listview);
        // The adapter may still be null before loading ends, so it is checked before its count.
        // The stage tab is tapped only after the three grade rows have loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        click(home, radio);
        return home;
    }

    static View row(FFBHomeActivity home, int position) {
        ListView list = home.findViewById(R.id.sport_listview);
        ListAdapter adapter = list.getAdapter();
        // The row is built fresh with no convertView and is not laid out, which is enough for
        // reading text, visibility and clicks.
        return adapter.getView(position, null, list);
    }

    /** The beginner programme's detail screen, opened from its row and loaded. */
    static SportVideoDetailActivity openBeginner(FFBHomeActivity home) {
        // Row 0 is the beginner grade, the only unlocked one.
        row(home, 0).performClick();
        SportVideoDetailActivity detail = next(home, SportVideoDetailActivity.class);
        TextView title = detail.findViewById(R.id.tv_text);
        // The title changes to "Beginner" only once the detail has loaded.
        waitFor(() -> "Beginner".equals(title.getText().toString()));
        return detail;
    }

    /** Taps start; off Wi-Fi the app asks before it downloads the videos, and this agrees. */
    static void tapStart(SportVideoDetailActivity detail) {
        click(detail, R.id.progress_layout);
        // The latest dialog may be null or already dismissed from an earlier step, so it is
        // confirmed only while it is showing.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_two_yes);
        }
    }

    /** The start button takes a tap only a second after the last one, in whichever case that was. */
    @After
    public void waitOutTheDoubleTapGuard() throws InterruptedException {
        // This is a real Thread.sleep and not a move of Robolectric's clock, so every test adds a
        // second of wall time.
        Thread.sleep(1000);
    }

    @Test
    public void eachStageListsItsThreeGradesAndOnlyTheFirstIsOpen() {
        Session.logIn();
        FFBHomeActivity home = openStage(R.id.sport_radio1);

        // Row 0 is the beginner grade and row 2 the advanced one.
        View beginner = row(home, 0), advanced = row(home, 2);
        assertTrue(text(beginner).contains("Beginner"));
        assertTrue(text(beginner).contains("5 min"));
        assertEquals(View.GONE, beginner.findViewById(R.id.sport_locked).getVisibility());
        assertTrue(text(advanced).contains("Advanced"));
        assertEquals(View.VISIBLE, advanced.findViewById(R.id.sport_locked).getVisibility());
        // Tapping a locked grade shows a dialog with the unlock tip instead of opening its detail
        // screen.
        advanced.performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.sport_unlock_hig_stage_tips)));

        click(home, R.id.sport_target);
        SportTargetActivity target = next(home, SportTargetActivity.class);
        // The stage's target screen shows the stage goal as its title.
        assertEquals("Stay active while pregnant", ((TextView) target.findViewById(R.id.target_title)).getText().toString());
    }

    @Test
    public void aSessionIsDownloadedPlayedThroughAndUnlocksTheNextGrade() {
        Session s = Session.logIn();
        // Every media source reports a duration of 1000 ms with no preparation delay, so the
        // shadowed VideoView can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        FFBHomeActivity home = openStage(R.id.sport_radio1);
        SportVideoDetailActivity detail = openBeginner(home);
        // The four sets shown here set the bound of the movement loop below.
        assertEquals("4 sets", ((TextView) detail.findViewById(R.id.tv_text_number)).getText().toString());

        tapStart(detail);
        // The player starts only after the download completes, so the test waits for the started
        // Intent.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        PlaySportVideoActivity play = next(detail, PlaySportVideoActivity.class);

        TextView set = play.findViewById(R.id.tv_title_id);
        for (int movement = 1; movement <= 4; movement++) {
            // The rest before each movement may be cut short by a tap.
            click(play, R.id.ll_rest_layout);
            assertEquals(play.getString(R.string.sport_the_d_sets, String.valueOf(movement)), set.getText().toString());
            TextView count = play.findViewById(R.id.tv_number);
            // The counter reads "done/total", and the part after "/" gives the number of repeats;
            // for example, "0/8" gives 8.
            int repeats = Integer.parseInt(count.getText().toString().split("/")[1]);
            for (int r = 0; r < repeats; r++) {
                // Thirty seconds on the main looper clock is well past a repeat's share of the
                // 1000 ms video. Only then is the completion callback fired so that the repeat
                // counts.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                shadowOf((android.widget.VideoView) play.findViewById(R.id.videoview)).getOnCompletionListener().onCompletion(null);
            }
        }
        // After the last repeat of the fourth movement a prompt appears, and its positive button
        // ends the session.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_prompt_positive);
        waitFor(play::isFinishing);

        // In the homepage data under key "2", grade "2" must now be unlocked ("1") while grade "3"
        // stays locked ("0").
        Map<?, ?> grades = (Map<?, ?>) ((Map<?, ?>) s.call("Health2Sport/homepage")).get("2");
        assertEquals("1", ((Map<?, ?>) grades.get("2")).get("unlock"));
        assertEquals("0", ((Map<?, ?>) grades.get("3")).get("unlock"));
    }

    @Test
    public void anArchiveThatFailsToUnzipLetsTheStartButtonDownloadAgain() throws Exception {
        Session.logIn();
        SportVideoDetailActivity detail = openBeginner(openStage(R.id.sport_radio1));
        TextView start = detail.findViewById(R.id.tv_start);
        String startText = start.getText().toString();

        // A download starts and ends in a file that is no zip archive.
        Handler loader = (Handler) detail.mLoadHandler;
        loader.sendEmptyMessage(0);
        Bundle data = new Bundle();
        // createTempFile makes an empty file, which is handed over as the downloaded archive and
        // cannot be unzipped.
        data.putSerializable("file", File.createTempFile("sport_video", ".zip"));
        Message done = loader.obtainMessage(3);
        done.setData(data);
        done.sendToTarget();
        // The start button's text coming back to its original shows the screen has left the
        // downloading state.
        waitFor(() -> startText.equals(start.getText().toString()));

        tapStart(detail);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // The second tap must reach the player, which shows the failed archive did not block a
        // fresh download.
        assertEquals(PlaySportVideoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadThatFailsLetsTheStartButtonTryAgain() throws Exception {
        Session.logIn();
        SportVideoDetailActivity detail = openBeginner(openStage(R.id.sport_radio1));
        TextView start = detail.findViewById(R.id.tv_start);
        String startText = start.getText().toString();

        // The server no longer has the videos' archive.
        Field url = SportVideoDetailActivity.class.getDeclaredField("url");
        url.setAccessible(true);
        url.set(detail, Backend.start() + "files/gone/sport_video.zip");
        tapStart(detail);
        // Both conditions are needed: the button must show its start text again, and the shared
        // LoadFileUtil must no longer report a download running.
        waitFor(() -> startText.equals(start.getText().toString()) && !LoadFileUtil.getInstance().isLoading());
    }
}
