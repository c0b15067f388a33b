/*
 * Tests OkHttpHelper's request builders against a JDK HttpServer that is started on a free
 * loopback port before each test. One handler serves every path. It records each request as
 * "METHOD uri | body" in a shared list, holds /slow until the release latch opens, answers /broken
 * with 500 and /refused with a status-0 JSON, and answers everything else with a status-1 JSON.
 * Callbacks are posted to the main looper, so each test drives that looper through await until a
 * recorded value appears. It then checks the parsed results and the recorded requests.
 */
package com.calladex.health.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.callback.StringCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The home-grown OkHttp wrapper against a plain local HTTP server: what the builders send, and
 * what reaches the callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpWrapperTest {

    private HttpServer server;
    private String base;
    /** "METHOD path?query | body" of each request the server got. */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Has one count and is never reset: once a test or stopServer opens it, every later /slow
     * request is answered at once.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read in full before answering, so the record holds the whole form; the
            // list is written on the server's thread and read on the test thread.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " | " + read(exchange.getRequestBody()));
            if (path.equals("/slow")) {
                try {
                    // Waits at most 10 seconds and then answers anyway; an interrupt also ends the
                    // wait.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
            // Only /broken gets 500; /refused still gets 200 and carries its refusal in the JSON
            // status.
            int code = path.equals("/broken") ? 500 : 200;
            String body = path.equals("/refused") ? "{\"status\":0,\"msg\":\"wrong password\"}"
                    : "{\"status\":1,\"uid\":\"42\",\"msg\":\"fine\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length passed is the byte count of the UTF-8 body, so the client reads exactly
            // these bytes.
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opening the latch first lets a /slow handler still waiting answer and return rather than
        // hang during shutdown.
        release.countDown();
        server.stop(0);
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1 and decodes the bytes as UTF-8; an
     * empty body gives "", so a bodiless request's record ends with "| ".
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /** Runs the main looper until done holds a value (the callbacks are posted there). */
    private static void await(AtomicReference<?> done) throws InterruptedException {
        // Gives up after 10 seconds; each round runs whatever is posted to the main looper, then
        // sleeps 10 ms so the network threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (done.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("callback not reached", done.get() != null);
    }

    /** A callback that records what it is handed. */
    private static class Recorder extends CommonCallback<NormalBean> {
        /**
         * Each reference stays null until its callback runs; tests wait on finished, so the wait
         * ends whether the request succeeded or failed.
         */
        final AtomicReference<NormalBean> success = new AtomicReference<>();
        final AtomicReference<FailureBean> failure = new AtomicReference<>();
        final AtomicReference<Boolean> finished = new AtomicReference<>();

        @Override
        public void onSuccess(NormalBean data) {
            success.set(data);
        }

        @Override
        public void onFailure(FailureBean failureBean) {
            failure.set(failureBean);
        }

        @Override
        public void onFinish() {
            finished.set(true);
        }
    }

    @Test
    public void postSendsItsFormAndHandsTheParsedBeanToTheCallback() throws Exception {
        Recorder callback = new Recorder();
        OkHttpHelper.post(null).url(base + "/login").addParams("cellphone", "123").addParams("password", "pw")
                .build(callback);
        // Waiting on finished instead of success means a failed request still ends the wait and
        // shows up in the asserts that follow.
        await(callback.finished);

        assertEquals("42", callback.success.get().getUid());
        assertEquals(NormalBean.STATUS_SUCCESS, callback.success.get().getStatus());
        assertNull(callback.failure.get());
        String request = requests.get(0);
        // The record is checked as a whole: the path carries a query string, and the form fields
        // only have to appear somewhere in the record.
        assertTrue(request, request.startsWith("POST /login?"));
        assertTrue(request, request.contains("cellphone=123&password=pw"));
        // The app's interceptor adds the client parameters to every request.
        assertTrue(request, request.contains("apps=Health"));
    }

    @Test
    public void getPutsItsParametersIntoTheQuery() throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        // StringCallback hands over the raw response text; only onSuccess is overridden here.
        OkHttpHelper.get(null).url(base + "/day").addParams("date", "2024-01-02").build(new StringCallback() {
            @Override
            public void onSuccess(String data) {
                text.set(data);
            }
        });
        await(text);

        assertTrue(text.get(), text.get().contains("\"uid\":\"42\""));
        String request = requests.get(0);
        assertTrue(request, request.startsWith("GET /day?date=2024-01-02"));
        // Nothing after the separator shows the GET carried no body.
        assertTrue(request, request.endsWith("| "));
    }

    @Test
    public void failuresReachOnFailureWithTheirCodes() throws Exception {
        Recorder refused = new Recorder();
        // /refused answers 200 with status 0; the callback is expected to see code -5 and the
        // server's msg.
        OkHttpHelper.post(null).url(base + "/refused").build(refused);
        await(refused.finished);
        assertNull(refused.success.get());
        assertEquals(-5, refused.failure.get().getCode());
        assertEquals("wrong password", refused.failure.get().getMsg());

        Recorder broken = new Recorder();
        // An HTTP 500 is expected to reach onFailure as code -1.
        OkHttpHelper.post(null).url(base + "/broken").build(broken);
        await(broken.finished);
        assertEquals(-1, broken.failure.get().getCode());

        // The port is kept before stopping, so the next request goes to an address where nothing
        // listens and should fail as code -2; stopServer stops it again afterwards.
        int closedPort = server.getAddress().getPort();
        server.stop(0);
        Recorder unreachable = new Recorder();
        OkHttpHelper.post(null).url("http://127.0.0.1:" + closedPort + "/login").build(unreachable);
        await(unreachable.finished);
        assertEquals(-2, unreachable.failure.get().getCode());
    }

    @Test
    public void aSingleRequestIsNotSentAgainWhileItRuns() throws Exception {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // Both requests are identical and marked single; the first is held by /slow while the
        // second is built.
        OkHttpHelper.post(null).url(base + "/slow").singleRequest(true).addParams("a", "1").build(first);
        OkHttpHelper.post(null).url(base + "/slow").singleRequest(true).addParams("a", "1").build(second);
        // Opening the latch lets the held request answer, so first can finish.
        release.countDown();
        await(first.finished);
        assertEquals(1, requests.size());
        // The second request never reached the server, and its callback never even got onFinish.
        assertNull(second.finished.get());

        // Once it has finished, the same request may go out again.
        Recorder third = new Recorder();
        // The latch is already open, so this /slow request is answered at once and adds the second
        // record.
        OkHttpHelper.post(null).url(base + "/slow").singleRequest(true).addParams("a", "1").build(third);
        await(third.finished);
        assertEquals(2, requests.size());
    }
}
