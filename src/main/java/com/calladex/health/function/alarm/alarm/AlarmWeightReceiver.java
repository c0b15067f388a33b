/*
 * Handles a fired alarm broadcast. After a settings-permission gate it either handles the two
 * control actions or rebuilds an Alarm from raw parcel bytes and advances the stored schedule
 * through Alarms. Unless the alarm is more than thirty minutes late, it then holds a CPU wake
 * lock, starts the alert service and posts a notification whose full-screen intent opens an alert
 * screen. The keyguard state chooses between the normal and full-screen alert activity, and
 * createExplicitFromImplicitIntent turns the service intent into an explicit one.
 */
package com.calladex.health.function.alarm.alarm;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.R;
import com.calladex.health.config.HealthApp;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.List;

public class AlarmWeightReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmWeightReceiver";
    /**
     * 1,800,000 ms: an alarm set for 08:00 that is handled at 08:31 is dropped.
     */
    private static final int STALE_WINDOW = 30 * 60 * 1000;
    private static final String NOTIFICATION_CHANNELID = "weight_alarm_notification_channel";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("AlarmWeightReceiver onReceive...");
        // Without the permission the broadcast is dropped entirely, before any schedule update.
        if (!checkAlarmPermission(context)) {
            return;
        }
        String action = intent.getAction();

        if ("alarm_killed".equals(action)) {
            // The alarm has been killed, update the notification
            updateNotification(context, (Alarm)
                    intent.getParcelableExtra("intent.extra.alarm"),
                    intent.getIntExtra("alarm_killed_timeout", -1));
            return;
        } else if ("cancel_snooze".equals(action)) {
            if (checkAlarmPermission(context)) {
                Alarms.saveSnoozeAlert(context, -1, -1L);
            }
            return;
        }

        LogUtil.d(TAG,"intent.getAction()="+intent.getAction());
        Alarm alarm = null;

        // The alarm arrives as marshalled parcel bytes rather than as a Parcelable extra and is
        // rebuilt through Alarm.CREATOR.
        byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
        if (data != null) {
            Parcel out = Parcel.obtain();
            out.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end of the data, so it must be rewound
            // before createFromParcel or nothing would be read.
            out.setDataPosition(0);
            alarm = Alarm.CREATOR.createFromParcel(out);
            out.recycle();
        }

        if (alarm == null) {
            LogUtil.v(TAG, "Failed to parse the alarm from the intent");
            // Make sure we set the next alert if needed.
            Alarms.setNextAlert(context);
            return;
        }

        // Disable the snooze alert if this alarm is the snooze.
        Alarms.disableSnoozeAlert(context, alarm.id);

        // Disable this alarm if it does not repeat.
        if (!alarm.daysOfWeek.isRepeatSet()) {
            Alarms.enableAlarm(context, alarm.id, false);
        } else {
            // Enable the next alert if there is one.
            Alarms.setNextAlert(context);
        }

        // The schedule updates above run even for a stale alarm, so a late delivery still advances
        // to the next alert.
        if (System.currentTimeMillis() > alarm.time + STALE_WINDOW) {
            LogUtil.v(TAG, "Ignoring stale alarm");
            return;
        }

        // Maintain a cpu wake lock until the alert picks it up.
        AlarmAlertWakeLock.acquireCpuWakeLock(context);


        /* Close dialogs and window shade (not permitted for apps from API 31) */
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.sendBroadcast(closeDialogs);
        }

        // Decide which activity to start based on the state of the keyguard.
        Class<?> c = AlarmAlert.class;
        KeyguardManager km = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            // Use the full screen activity for security.
            c = AlarmAlertFullScreen.class;
        }

            // Play the alarm alert and vibrate the device.
            Intent playAlarmIntent = new Intent("com.calladex.health.deskclock.ALARM_ALERT");
            playAlarmIntent.putExtra("intent.extra.alarm", alarm);
            // Android 5.0 and later reject implicit service intents, so the action is resolved to
            // the single matching service, carrying the alarm extra.
            Intent AlarmServiceIntent = createExplicitFromImplicitIntent(context, playAlarmIntent);

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            // From API 26 a service started this way must call startForeground shortly after
            // starting.
            context.startForegroundService(AlarmServiceIntent);
        } else {
            context.startService(AlarmServiceIntent);
        }

        Intent playAlarmIntent1 = new Intent(context, AlarmAlert.class);
        playAlarmIntent1.putExtra("intent.extra.alarm", alarm);
        // Tapping the notification always opens AlarmAlert, while the full-screen intent below
        // uses the keyguard-dependent class c.
        PendingIntent pendingNotify = PendingIntent.getActivity(context, alarm.id, playAlarmIntent1, 0);
        String label = alarm.getLabelOrDefault(context);

        Intent final_intent = new Intent(context, c);
        final_intent.putExtra("intent.extra.alarm", alarm);
        final_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        NotificationManager nm =  getNotificationManager(context);

        Notification.Builder builder = new Notification.Builder(context);
        // The second setDefaults call replaces the first, so only sound and lights defaults apply.
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(alarm.time)
                .setSmallIcon(R.drawable.alarm_stat_notify)
                .setContentTitle(label)
                .setContentText(context.getString(R.string.alarm_notify_text))
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setFullScreenIntent(PendingIntent.getActivity(context, alarm.id, final_intent, 0), true)
                .setContentIntent(pendingNotify);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not reset its importance or vibration
            // settings.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNELID, StringUtil.getById(R.string.notification_weight_measure), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            nm.createNotificationChannel(channel);
            builder.setChannelId(NOTIFICATION_CHANNELID);
        }
        // Using alarm.id as the notification id makes a later firing of the same alarm replace its
        // notification.
        nm.notify(alarm.id, builder.build());
    }

    private NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
    }

    // Resolves an implicit service intent to an explicit one; null unless exactly one service matches.
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfos == null || resolveInfos.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfos.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        // The copy keeps the action and extras of the implicit intent and only adds the resolved
        // component.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    private void updateNotification(
            Context context, Alarm alarm, int timeout) {
        getNotificationManager(context);

        if (alarm == null) {
            LogUtil.v(TAG, "Cannot update notification for killer callback");
        }
    }
    private boolean checkAlarmPermission(Context context) {
        // True if WRITE_SETTINGS is granted, or on API 23+ if the user allowed this app to modify
        // system settings; otherwise false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.System.canWrite(context)) {
            return false;
        }
        return true;
    }
}
