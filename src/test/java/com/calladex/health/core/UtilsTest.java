package com.calladex.health.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calladex.health.lib.utils.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Toasts shown from any thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aToastAskedForOffTheMainThreadIsShownAndTheThreadGoesOn() throws Exception {
        Thread worker = new Thread(() -> ToastUtil.show("Saved"));
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
