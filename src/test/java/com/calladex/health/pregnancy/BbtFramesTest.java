/*
 * Feeds frames to HandlerCommandZyy one call at a time and checks which callbacks fire, in order,
 * by turning each callback into a short string in a shared list. The live, final-reading and
 * misplaced-probe tests check only that list. The history test also reads the server's offline
 * pool through the Session, polling because the records arrive there later. JUnit builds a new
 * instance for each test, so the list starts empty every time.
 */
package com.calladex.health.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calladex.health.lib.bluetooth.command.HandlerCommandZyy;
import com.calladex.health.testing.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The basal thermometer's frames as HandlerCommandZyy reads them (lower-case hex, as the app's
 * notification handler passes them on): live readings, the final reading with its time, the
 * stored history sent to the server once its last record arrived, and the misplaced-probe warning.
 */
@RunWith(RobolectricTestRunner.class)
public class BbtFramesTest {
    /**
     * Callbacks are appended in the order the handler fires them, so the assertions check both
     * which events fired and their order.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * postUpDateTWEvent records nothing, so those events never show up in any assertion here.
     */
    private HandlerCommandZyy handler() {
        return new HandlerCommandZyy("C0:05:00:00:00:58", null, null, new HandlerCommandZyy.Callback() {
            public void post9BEvent() { events.add("9b"); }
            public void postErrDate6TimeEvent() { events.add("misplaced"); }
            public void postUpDateTWEvent(int type, String str) { }
            public void shakeHandSucceed() { events.add("handshake"); }
            public void playAnim() { events.add("start"); }
            public void postRealTimeData(String value) { events.add("live " + value); }
            public void postResultData(String value, String upload) { events.add("result " + value + " " + upload); }
        });
    }

    /**
     * Converts a local wall-clock time using the JVM's default zone, so the expected epoch seconds
     * follow whatever zone the test runs in.
     */
    private static long seconds(int year, int month, int day, int hour, int minute) {
        return LocalDateTime.of(year, month, day, hour, minute).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    @Test
    public void liveReadingsAreZeroPaddedAndOnlyTheFirstStartsTheMeasurement() {
        HandlerCommandZyy h = handler();
        // Only this first live frame adds "start" ahead of its reading; the second frame below
        // adds only its reading.
        h.handlerCommand("a5059d0e15");
        h.handlerCommand("a5059d0e1f");
        assertEquals(List.of("start", "live 36.05", "live 36.15"), events);
    }

    @Test
    public void theFinalReadingCarriesItsTimeAndBothUnits() {
        // The upload part holds four dash-separated fields: Celsius, epoch seconds, 0 and
        // Fahrenheit; 98.15 is 36.75 × 1.8 + 32.
        handler().handlerCommand("a50b9c011a0c0f0630" + "0e5b");
        assertEquals(List.of("result 36.75 36.75-" + seconds(2026, 12, 15, 6, 48) + "-0-98.15"), events);
    }

    @Test
    public void sixMisplacedFramesAfterALiveReadingWarnOnce() {
        HandlerCommandZyy h = handler();
        // With no live reading yet, six misplaced frames must not raise the warning.
        for (int i = 0; i < 6; i++) h.handlerCommand("a5039b");
        assertTrue(!events.contains("misplaced"));
        h.handlerCommand("a5059d0e15");
        // After a live reading the same six frames raise exactly one warning, as the count below
        // checks.
        for (int i = 0; i < 6; i++) h.handlerCommand("a5039b");
        assertEquals(1, events.stream().filter("misplaced"::equals).count());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theHistoryIsSentOnceItsLastRecordArrived() {
        Session s = Bbt.trying(LocalDate.now().minusDays(3), 28, 5);
        HandlerCommandZyy h = handler();
        h.handlerCommand("a5049402");
        // The pool stays empty after idling, because only one history record has arrived so far.
        h.handlerCommand("a50b95011a0c0e0700" + "0e10");
        Session.idle();
        assertTrue(((List<?>) s.call("Health2Temperature/offlineList")).isEmpty());
        h.handlerCommand("a50b95021a0c0f0705" + "0e29");
        // Polls until both records reach the server.
        Session.waitFor(() -> ((List<?>) s.call("Health2Temperature/offlineList")).size() == 2);

        // The pool keeps arrival order, so index 0 is the first record sent and index 1 the
        // second.
        List<Map<String, Object>> pool = (List<Map<String, Object>>) s.call("Health2Temperature/offlineList");
        assertEquals(36.0, ((Number) pool.get(0).get("tiwen")).doubleValue(), 0.001);
        assertEquals(seconds(2026, 12, 14, 7, 0), ((Number) pool.get(0).get("ctime_stamp")).longValue());
        assertEquals(36.25, ((Number) pool.get(1).get("tiwen")).doubleValue(), 0.001);
        assertEquals(seconds(2026, 12, 15, 7, 5), ((Number) pool.get(1).get("ctime_stamp")).longValue());
    }
}
