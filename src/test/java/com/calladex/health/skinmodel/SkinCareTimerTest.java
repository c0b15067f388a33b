/*
 * Exercises the shared SkinCareTimeHelper singleton the way RemoteControlFragment feeds it.
 * handleData loads an Intent of stage lengths, and the tests then call pause, skip, start and
 * upload and read the timer's counters. Because the helper holds state across tests, each test
 * calls onDestroy before starting and endSession calls it after, so no countdown carries over. The
 * first test lets the timer run by itself and collects event types from RxBus. The second test
 * steps the timer by hand with StartTimerTask and uploads a partial session. Both check what was
 * saved in today's record on the server.
 */
package com.calladex.health.skinmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calladex.health.config.event.SkinCareTimeEvent;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.function.skincare.model.StartTimerTask;
import com.calladex.health.testing.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * The care-session timer behind job 77, given a session as the remote control hands it over: it
 * counts down, pauses, skips a stage, finishes and saves what was done; and its stage arithmetic
 * when a custom care is stopped part-way.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinCareTimerTest {

    /**
     * A singleton, so it is reset both at the start of each test and in endSession.
     */
    private final SkinCareTimeHelper timer = SkinCareTimeHelper.INSTANCE;

    /** The extras RemoteControlFragment hands the timer for a session of the given stages. */
    private static Intent session(int fromInt, int projectType, String custom, int... seconds) {
        HashMap<String, Integer> stages = new HashMap<>();
        // Stages are named A, B, C… in argument order, each mapped to its length in seconds. The
        // session starts at A with no remaining time carried in.
        for (int i = 0; i < seconds.length; i++) stages.put(String.valueOf((char) ('A' + i)), seconds[i]);
        return new Intent().putExtra("message", stages).putExtra("currentStage", "A").putExtra("remainingTime", 0L)
                .putExtra("fromInt", fromInt).putExtra("projectType", projectType).putExtra("customString", custom)
                .putExtra("startTime", System.currentTimeMillis() / 1000).putExtra("skincarehome", true);
    }

    /**
     * The first of today's records on the server, or null while none has been saved.
     */
    private static Map<?, ?> todaysRecord(Session session) {
        List<?> list = (List<?>) ((Map<?, ?>) ((Map<?, ?>) session.call("Health2Skincare/getSkinData",
                "cdate", LocalDate.now().toString())).get("data")).get("list");
        return list.isEmpty() ? null : (Map<?, ?>) list.get(0);
    }

    @After
    public void endSession() {
        timer.onDestroy();
    }

    @Test
    public void countsDownPausesSkipsAStageAndSavesTheCareDone() throws InterruptedException {
        Session session = Session.logIn();
        timer.onDestroy();
        List<Integer> events = new CopyOnWriteArrayList<>();
        Disposable listening = RxBus.INSTANCE.toObservable(SkinCareTimeEvent.class).subscribe(e -> events.add(e.getType()));

        // Stages of 3, 3 and 2 s total 8 s, so the countdown starts at 8000 ms with 3000 ms left
        // in stage A.
        timer.handleData(session(2, 3, null, 3, 3, 2));
        assertEquals(8000, timer.getTimerCouting());
        assertEquals(3000, timer.getLeftPartTime());
        Session.waitFor(() -> timer.getTimerCouting() == 7000);
        // Pauses after the first tick. Sleeping 1.5 s while paused must leave the count unchanged.
        timer.pause();
        long left = timer.getTimerCouting();
        Thread.sleep(1500);
        assertTrue(timer.isPaused());
        assertEquals(left, timer.getTimerCouting());

        // Skipping A at 7000 ms drops its remaining 2000 ms. That leaves 5000 ms in total and B's
        // full 3000 ms, shown as 0'05''.
        timer.skip();
        assertEquals("B", timer.getCurrentStage());
        assertEquals(5000, timer.getTimerCouting());
        assertEquals(3000, timer.getLeftPartTime());
        assertEquals("0'05''", timer.getShowTime());
        timer.start();
        // The run is taken as finished and saved once startTime returns to 0.
        Session.waitFor(() -> timer.getStartTime() == 0);
        listening.dispose();

        Map<?, ?> record = todaysRecord(session);
        // The saved duration uses typographic quote marks, unlike the ASCII marks getShowTime
        // uses.
        assertEquals("0’05’’", record.get("when_long"));
        assertEquals("MASS+RF+LED+EMS", record.get("care"));
        // PAUSE must be published before SKIP, and FINISH and DETAIL must also have been
        // published.
        assertTrue(events.indexOf(SkinCareTimeEvent.Companion.getTYPE_PAUSE()) < events.indexOf(SkinCareTimeEvent.Companion.getTYPE_SKIP()));
        assertTrue(events.contains(SkinCareTimeEvent.Companion.getTYPE_FINISH()));
        assertTrue(events.contains(SkinCareTimeEvent.Companion.getTYPE_DETAIL()));
    }

    @Test
    public void aCustomCareStoppedPartWayRecordsOnlyTheSecondsSpentInStagesNotSkipped() {
        Session session = Session.logIn();
        timer.onDestroy();
        // Two stages of 3 s and 2 s, built from the custom string.
        timer.handleData(session(4, 8, "mass-1-3;rf-2-2", 3, 2));
        // Pausing stops the automatic countdown. As the checks show, each StartTimerTask.run then
        // takes 1000 ms off the current stage.
        timer.pause();
        new StartTimerTask().run();
        assertEquals("A", timer.getCurrentStage());
        assertEquals(2000, timer.getLeftPartTime());
        // Skip is allowed in A but not in B, the last stage.
        assertTrue(timer.isSkipEnabled());
        timer.skip();
        assertEquals("B", timer.getCurrentStage());
        assertFalse(timer.isSkipEnabled());
        new StartTimerTask().run();
        assertEquals(1000, timer.getLeftPartTime());

        // Uploads the stopped session. Only the one second spent in B must be recorded as RF; the
        // second spent in skipped stage A is left out.
        timer.upload();
        Session.waitFor(() -> todaysRecord(session) != null);
        assertEquals("RF", todaysRecord(session).get("care"));
        assertEquals("0’01’’", todaysRecord(session).get("when_long"));
    }
}
