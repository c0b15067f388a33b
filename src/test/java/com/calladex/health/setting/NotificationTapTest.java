/*
 * Checks what the notification-tap screen does in two launch situations. Each case builds the
 * activity under Robolectric, then reads whether it finished and which activity it started.
 */
package com.calladex.health.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calladex.health.function.device.view.NotificationActivity;
import com.calladex.health.function.home.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A tap on a notification that opens NotificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    @Test
    public void aTapStartsTheAppWhenNothingOfItIsOpenAndOnlyClosesWhenItIs() {
        // Built on its own, the activity is the root of its task. It finishes and starts the
        // welcome screen, so a tap brings the app up.
        NotificationActivity alone = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(alone.isFinishing());
        Intent started = shadowOf(alone).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<NotificationActivity> inOpenApp = Robolectric.buildActivity(NotificationActivity.class);
        // This stands for an app that is already open underneath. It must be set before setup(),
        // because setup runs the lifecycle in which the activity chooses what to do. Here it only
        // finishes and starts nothing.
        shadowOf(inOpenApp.get()).setIsTaskRoot(false);
        inOpenApp.setup();
        assertTrue(inOpenApp.get().isFinishing());
        assertNull(shadowOf(inOpenApp.get()).getNextStartedActivity());
    }
}
