/*
 * Hosts the skin-care alarm binder in a service. onCreate points SkinServiceCache at the
 * application context and builds one SkinAlarmBinder. Each start or bind copies the intent's uid
 * into the cache, which reopens the per-user preferences that the binder reads and writes.
 */
package com.calladex.health.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class ComperSkinService extends Service {

    private static final String TAG = "ComperSkinService";
    private SkinAlarmBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the binder exists, so cache reads resolve preferences through this context
        // rather than the application fallback.
        SkinServiceCache.setContext(getApplicationContext());
        binder = new SkinAlarmBinder(getApplicationContext());
        Log.i(TAG, "-----onCreate-----");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "-----onStartCommand-----");
        if (intent != null) {
            String uidtmp = intent.getStringExtra("uid");
            // A missing or empty extra becomes an empty uid, which still replaces the cached one.
            String uid = TextUtils.isEmpty(uidtmp) ? "" : uidtmp;
            Log.i(TAG, "uid=" + uid);
            Log.i(TAG, "-----onStartCommand-----");
            SkinServiceCache.setUid(uid);

        } else {
            Log.i(TAG, "uid为空");
            Log.i(TAG, "-----onStartCommand-----");
        }
        // START_STICKY lets the system recreate the service after it is killed and pass a null
        // intent, which the else branch handles by leaving the cached uid unchanged.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "-----onBind-----");
        if (intent != null) {
            String uidtmp = intent.getStringExtra("uid");
            String uid = TextUtils.isEmpty(uidtmp) ? "" : uidtmp;
            Log.i(TAG, "uid=" + uid);
            Log.i(TAG, "-----onBind-----");
            SkinServiceCache.setUid(uid);
        } else {
            Log.i(TAG, "uid为空");
            Log.i(TAG, "-----onBind-----");
        }
        // Every client gets the same binder instance created in onCreate.
        return binder;
    }
}
