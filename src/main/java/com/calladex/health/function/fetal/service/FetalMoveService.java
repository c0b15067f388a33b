/*
 * A bound service that notices changes to the music stream volume and reports each one to a
 * listener. Binding creates the observer and records the current volume as its baseline, so a
 * client must bind before calling startVolumeControl. That call registers the observer for all
 * system-settings changes. onChange then keeps only the changes that altered the volume. Unbinding
 * unregisters the observer only if startVolumeControl was called.
 */
package com.calladex.health.function.fetal.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

public class FetalMoveService extends Service {
    private final IBinder mBinder = new LocalBinder();
    private FetalMoveContentObserver mContentObserver;
    private VolumeListener mListener;
    /**
     * True between startVolumeControl and finishVolumeControl, so onUnbind unregisters only an
     * observer that was actually registered.
     */
    private boolean mRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind builds a fresh observer, which resets the volume baseline to the value at bind
        // time.
        init();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mRegistered) {
            finishVolumeControl();
        }
        return super.onUnbind(intent);
    }

    private void init() {
        // hack for listening media volume change
        mContentObserver = new FetalMoveContentObserver(getBaseContext(), new Handler());
    }

    public void startVolumeControl(VolumeListener listener) {
        this.mListener = listener;
        mRegistered = true;
        // notifyForDescendants is true, so every system-setting change reaches onChange, not only
        // volume changes; the volume comparison there does the filtering.
        getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, mContentObserver);
    }

    public void finishVolumeControl() {
        mRegistered = false;
        getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserver);
    }

    public class FetalMoveContentObserver extends ContentObserver {
        private AudioManager audioManager;
        private int previousVolume;

        public FetalMoveContentObserver(Context c, Handler handler) {
            super(handler);
            audioManager = (AudioManager) c.getSystemService(AUDIO_SERVICE);
            previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int delta = previousVolume - currentVolume;
            // Any nonzero difference counts: for example, a previous volume of 7 and a current one
            // of 5 gives delta 2, so the baseline becomes 5 and the listener fires. A settings
            // change that leaves the volume alone gives 0 and is ignored.
            if (delta > 0 || delta < 0) {
                previousVolume = currentVolume;
                // mListener belongs to the enclosing service and stays null until
                // startVolumeControl, so changes before that only move the baseline.
                if (mListener != null) mListener.changed();
            }
        }
    }

    public interface VolumeListener {
        void changed();
    }

    public class LocalBinder extends Binder {
        public FetalMoveService getService() {
            return FetalMoveService.this;
        }
    }
}
