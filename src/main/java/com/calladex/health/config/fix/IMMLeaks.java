/*
 * Registers, at most once per process, an activity lifecycle callback on the application. Whenever
 * an activity is destroyed, the callback reads three view fields of the InputMethodManager by
 * reflection and nulls each one that holds a view of that activity. Callers only need to invoke
 * fixFocusedViewLeak with the Application; nothing else must be called.
 */
package com.calladex.health.config.fix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager keeps the last focused view (and so its activity) after the activity is
 * destroyed. Once installed, this clears those references when an activity is destroyed.
 */
public class IMMLeaks {

    /**
     * Set under the class lock in fixFocusedViewLeak, so any later call returns early and only one
     * callback is ever registered.
     */
    private static boolean installed;

    public static synchronized void fixFocusedViewLeak(Application application) {
        if (installed) {
            return;
        }
        installed = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                clear(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static void clear(Activity activity) {
        // The manager is looked up through the application context rather than through the
        // activity being destroyed.
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mServedView", "mNextServedView", "mCurRootView"}) {
            // Each field gets its own try, so a field that is missing or inaccessible on one
            // platform version still lets the remaining fields be checked.
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // A field is cleared only when its view's context is exactly the destroyed
                // activity; a view belonging to another activity is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // field absent or not accessible on this platform version
            }
        }
    }
}
