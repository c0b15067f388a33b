/*
 * Covers StringUtil.findString, ToastUtil.show called from a worker thread, and the BgkTaskMange
 * singleton, which runs DownLoadTask and PostTask work away from the main thread and posts their
 * UI steps back to it. The task tests count calls in gbkDo or gbkPostUI and wait for those
 * counters with the testing Session's waitFor. They then check when the queue reruns a download:
 * not after it has finished, but again after a post task cut it short. They also check that a task
 * queued while the worker is stopped at its lock still runs.
 */
package com.calladex.health.core;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calladex.health.config.image.image_net.BgkTaskMange;
import com.calladex.health.config.image.image_net.DownLoadTask;
import com.calladex.health.config.image.image_net.PostTask;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

/**
 * Text matching, toasts and the background task queue that image downloads run on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * A fresh directory for each test, used as the download target so nothing is written to the
     * real download path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findStringMatchesCaseOnlyWhenAskedTo() {
        String uri = "file:///storage/DCIM/IMG_1.JPG";
        // With true, the match is case-sensitive: the lowercase pattern misses ".JPG" and gives
        // "", while false ignores case and returns the matched text, here the whole uri.
        assertEquals("", StringUtil.findString("file:.*\\.jpg", uri, true));
        assertEquals(uri, StringUtil.findString("file:.*\\.jpg", uri, false));
        assertEquals(uri, StringUtil.findString("file:.*\\.JPG", uri, true));
    }

    @Test
    public void aToastAskedForOffTheMainThreadIsShownAndTheThreadGoesOn() throws Exception {
        // The worker must return within 5 seconds even though the main looper is not run until
        // after join, so show may not wait for the main thread.
        Thread worker = new Thread(() -> ToastUtil.show("Saved"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Runs the work show posted, after which the toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFinishedDownloadIsNotRunAgainWhenATaskFollows() throws Exception {
        // path is static, so the old value is kept and restored in the finally block for later
        // tests.
        String path = DownLoadTask.path;
        DownLoadTask.path = folder.getRoot().getPath() + "/";
        try {
            int[] shown = {0, 0};
            // gbkPostUI counts into shown[0]; a second count would mean the finished download was
            // run again.
            DownLoadTask download = new DownLoadTask("http://127.0.0.1:1/picture.png") {
                @Override
                public void gbkPrevUI() {
                }

                @Override
                public void gbkPostUI() {
                    shown[0]++;
                }
            };
            BgkTaskMange.getInstance().executeDownloadTask(download);
            waitFor(() -> shown[0] == 1);
            // A post task queued after the download finished; its own gbkPostUI counts into
            // shown[1].
            BgkTaskMange.getInstance().executePostTask(new PostTask() {
                @Override
                public void gbkPrevUI() {
                }

                @Override
                public void gbkDo() {
                }

                @Override
                public void gbkPostUI() {
                    shown[1]++;
                }

                @Override
                public void asyncCommend() {
                }
            });
            waitFor(() -> shown[1] == 1);
            // Twenty rounds of 50 ms of looper time and sleep give a rerun of the download about a
            // second to post its UI step before shown[0] is checked.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            assertEquals(1, shown[0]);
        } finally {
            DownLoadTask.path = path;
        }
    }

    @Test
    public void aDownloadCutShortByAPostTaskRunsAgain() {
        // The first gbkDo blocks on this latch, and asyncCommend opens it, so the download's first
        // run lasts until asyncCommend is called.
        CountDownLatch cut = new CountDownLatch(1);
        // Counts calls to gbkDo; the test passes only if the download runs twice.
        int[] runs = {0};
        BgkTaskMange.getInstance().executeDownloadTask(new DownLoadTask("http://127.0.0.1:1/picture.png") {
            @Override
            public void gbkDo() {
                // The first run reads until the post task cuts its connection.
                if (++runs[0] == 1) {
                    try {
                        cut.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void asyncCommend() {
                cut.countDown();
            }

            @Override
            public void gbkPrevUI() {
            }

            @Override
            public void gbkPostUI() {
            }
        });
        waitFor(() -> runs[0] == 1);
        // An empty post task whose counter is thrown away; queuing it should cut the running
        // download and lead to its second run.
        BgkTaskMange.getInstance().executePostTask(task(() -> { }, new int[1], 0));
        // The test has no assert after this; it rests on waitFor seeing the second run.
        waitFor(() -> runs[0] == 2);
    }

    @Test
    public void aTaskQueuedJustAsTheWorkerFindsTheQueueEmptyStillRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Captures the queue's worker thread so its state can be watched below.
        Thread[] worker = {null};
        int[] shown = {0, 0};
        BgkTaskMange.getInstance().executePostTask(task(() -> {
            worker[0] = Thread.currentThread();
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, shown, 0));
        waitFor(() -> worker[0] != null);
        // Holding the worker's lock stops it between finding the queue empty and going to wait.
        synchronized ("ExecutePostTasks") {
            // Releasing the first task while this thread holds the lock makes the worker block on
            // the same interned string literal when it next tries to enter.
            release.countDown();
            // BLOCKED means the worker is waiting to enter the monitor that this thread holds.
            while (worker[0].getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // The second task is queued while the worker is stopped at the lock, and it must still
            // run once the lock is released.
            BgkTaskMange.getInstance().executePostTask(task(() -> { }, shown, 1));
        }
        waitFor(() -> shown[1] == 1);
        // The first task's UI step ran exactly once.
        assertEquals(1, shown[0]);
    }

    /**
     * Wraps work as gbkDo and makes gbkPostUI count into shown[index]; the other steps do nothing.
     */
    private static PostTask task(Runnable work, int[] shown, int index) {
        return new PostTask() {
            @Override
            public void gbkPrevUI() {
            }

            @Override
            public void gbkDo() {
                work.run();
            }

            @Override
            public void gbkPostUI() {
                shown[index]++;
            }

            @Override
            public void asyncCommend() {
            }
        };
    }
}
