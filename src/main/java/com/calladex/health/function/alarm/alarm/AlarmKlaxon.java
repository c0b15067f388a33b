/*
 * Service that takes an Alarm from the intent.extra.alarm extra, starts its ringtone and
 * vibration, and schedules mKiller on the main thread to end them after ten minutes. Each new
 * start first stops whatever the previous alarm was playing, then plays the new one and records it
 * in mCurrentAlarm. When mKiller fires, it broadcasts alarm_killed locally with that alarm and the
 * timeout in minutes, then stops the service. onDestroy stops sound, vibration and the pending
 * timeout.
 */
package com.calladex.health.function.alarm.alarm;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.R;

/**
 * Rings and vibrates for the alarm AlarmWeightReceiver starts it with (action
 * com.calladex.health.deskclock.ALARM_ALERT), until the alarm screen stops it or ALARM_TIMEOUT
 * passes; then it reports the alarm as killed.
 */
public class AlarmKlaxon extends Service {
    private static final long ALARM_TIMEOUT = 10 * 60 * 1000;
    /**
     * Used with repeat index 0 in play: off for 500 ms, then on for 500 ms, repeating until the
     * vibrator is cancelled.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{500, 500};
    private static final String NOTIFICATION_CHANNELID = "weight_alarm_notification_channel";

    private Alarm mCurrentAlarm;
    private Ringtone mRingtone;
    private Vibrator mVibrator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mKiller = new Runnable() {
        @Override
        public void run() {
            Intent killed = new Intent("alarm_killed");
            killed.putExtra("intent.extra.alarm", mCurrentAlarm);
            // Sent in whole minutes: 600000 ms divided by 60000 gives 10.
            killed.putExtra("alarm_killed_timeout", (int) (ALARM_TIMEOUT / 60000));
            LocalBroadcastManager.getInstance(AlarmKlaxon.this).sendBroadcast(killed);
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Alarm alarm = intent == null ? null : (Alarm) intent.getParcelableExtra("intent.extra.alarm");
        // A start with no intent or no alarm ends the service at once, but still releases the CPU
        // wake lock.
        if (alarm == null) {
            AlarmAlertWakeLock.releaseCpuLock();
            stopSelf();
            return START_NOT_STICKY;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Started with startForegroundService, so it has to show itself at once.
            Notification n = new Notification.Builder(this, NOTIFICATION_CHANNELID)
                    .setSmallIcon(R.drawable.alarm_stat_notify)
                    .setContentTitle(alarm.getLabelOrDefault(this))
                    .setContentText(getString(R.string.alarm_notify_text))
                    .build();
            // The alarm's id doubles as the foreground notification id.
            startForeground(alarm.id, n);
        }
        // Stopping before playing means a second alarm that arrives while one is ringing cancels
        // the old sound, vibration and timeout instead of stacking them.
        stop();
        play(alarm);
        mCurrentAlarm = alarm;
        // Released only after ringing has started, so the CPU stays awake until then.
        AlarmAlertWakeLock.releaseCpuLock();
        return START_STICKY;
    }

    private void play(Alarm alarm) {
        if (!alarm.silent) {
            mRingtone = RingtoneManager.getRingtone(this, alarm.alert != null ? alarm.alert
                    : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (mRingtone != null) {
                mRingtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
                // Ringtone.setLooping exists only from API 28; on older versions the ringtone is
                // played without this loop setting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mRingtone.setLooping(true);
                }
                mRingtone.play();
            }
        }
        if (alarm.vibrate) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            mVibrator.vibrate(VIBRATE_PATTERN, 0);
        }
        // Posted after every play; stop removes it, so only the latest alarm's timeout is ever
        // pending.
        mHandler.postDelayed(mKiller, ALARM_TIMEOUT);
    }

    private void stop() {
        // Removed first so that an alarm stopped by the alarm screen or by a new start does not
        // later broadcast alarm_killed.
        mHandler.removeCallbacks(mKiller);
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
        if (mVibrator != null) {
            mVibrator.cancel();
            mVibrator = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
