/*
 * Handles the skin-care alarm broadcast. When the action and a uid extra match and reminders are
 * enabled in SkinServiceCache, it asks SkinAlarmBinder for the stored schedule, schedules the
 * following alarm and writes the schedule back. It then posts a high-priority reminder
 * notification that opens WelcomeActivity. The re-arming runs before the uid check, so the chain
 * of alarms continues for a uid that differs from the cached one, but only the cached uid gets a
 * visible notification.
 */
package com.calladex.health.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.calladex.health.R;
import com.calladex.health.function.alarm.alarm.AlarmTimeSelector;
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.NotificationUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.service.SkinAlarmBinder;
import com.calladex.health.service.SkinServiceCache;

import java.util.Iterator;
import java.util.List;

public class AlarmSkinCarePlanReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_CHANNELID = "skin_care_plan_alarm";
    /**
     * Reused across broadcasts delivered to the same instance; it stays null until the injecting
     * constructor or the first onReceive sets it.
     */
    private SkinAlarmBinder binder;


    /**
     * Android needs a public no-argument constructor to create a receiver declared in the
     * manifest; the binder is then built lazily in onReceive.
     */
    public AlarmSkinCarePlanReceiver() {
    }

    /**
     * Lets a caller that registers the receiver supply an existing binder, so onReceive reuses it
     * instead of building one from the broadcast context.
     */
    public AlarmSkinCarePlanReceiver(SkinAlarmBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("AlarmSkinCarePlanReceiver onReceive...");

        boolean isMyAction = intent.getAction().equals("com.calladex.AlarmSkinCarePlanReceiver");
        if (!isMyAction) {
            return;
        }

        boolean hasIntentTag = intent.hasExtra("uid");
        if (!hasIntentTag) {
            return;
        }

        String uid = intent.getStringExtra("uid");
        // With reminders switched off, everything stops here, so no further alarm is scheduled
        // from this one.
        boolean isTurnOn = SkinServiceCache.getIsOpenCareNotice();

        if (!isTurnOn) {
            return;
        }

        // Reads the persisted schedule, schedules the next alarm from it, then writes the selector
        // back. The write must follow addAlarmNotice so the stored position matches the alarm just
        // set. A RemoteException is only printed, and the notification below still follows.
        try {
            if (binder == null) {
                binder = new SkinAlarmBinder(context);
            }
            AlarmTimeSelector selector = binder.readAlarmSelectorFromService();
            binder.addAlarmNotice(selector, uid, isTurnOn);
            binder.saveChangeToSharePreference(selector);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Compared case-insensitively with the uid the service last stored; when the cached uid is
        // null the comparison is false and no notification is shown.
        if (!uid.equalsIgnoreCase(SkinServiceCache.getUidOfCache())) {
            return;
        }

        int id = android.os.Process.myPid();
        String appName = getAppName(context, id);
        Uri alarmSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Intent notificationIntent = new Intent(context, WelcomeActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means each reminder reuses one PendingIntent and
        // updates it rather than creating another.
        PendingIntent startAppIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        String title = StringUtil.getById(R.string.skincare_plan_remind);
        String content = context.getString(R.string.alarm_notify_text);
        Notification.Builder builder = new Notification.Builder(context);
        // The final setDefaults call replaces the earlier DEFAULT_ALL, so the effective defaults
        // are sound and lights. Vibration then comes from the custom pattern: no delay, 1000 ms
        // on, 1000 ms off, 1000 ms on.
        builder.setAutoCancel(true) // 在点击本消息条目后，消息自动被删除
                .setDefaults(Notification.DEFAULT_ALL) // 设置默认的声音、灯光和震动
                .setVibrate(new long[]{0, 1000, 1000, 1000}) // 自定义震动模式
                .setSmallIcon(R.drawable.alarm_stat_notify)
                .setContentTitle(title)
                .setContentIntent(startAppIntent)
                .setContentText(content)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

        NotificationManager mNotificationManager = getNotificationManager(context);
        // From Android O a notification must name a channel. Calling createNotificationChannel
        // with an id that already exists does not change the channel's importance or its light and
        // vibration settings afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.deleteNoNumberNotification(mNotificationManager, NOTIFICATION_CHANNELID);
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNELID
                    , StringUtil.getById(R.string.notification_skin_care_plan), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Alternating off and on durations in milliseconds, starting with a 100 ms delay; on O
            // and later the channel's pattern governs vibration.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(NOTIFICATION_CHANNELID);
        }


        // The fixed id 4 makes each new reminder replace one still showing instead of stacking.
        mNotificationManager.notify(4, builder.build());
    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid equals id, or null
     * when none matches.
     */
    private String getAppName(Context context, int id) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        Iterator iterator = processes.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
            try {
                if (info.pid == id) {
                    return info.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
