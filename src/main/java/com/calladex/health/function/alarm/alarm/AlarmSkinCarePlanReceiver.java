/*
 * Handles the skin-care plan alarm broadcast. When the action and a uid extra are present and
 * reminders are switched on, it updates the stored alarm plan through a SkinAlarmBinder. If that
 * uid matches the cached current one, it then posts a reminder notification that opens
 * WelcomeActivity. The binder is created lazily, so an instance built with the no-argument
 * constructor still works. On Android 8.0 and later a channel is created on each delivery.
 */
package com.calladex.health.function.alarm.alarm;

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
import com.calladex.health.function.home.view.WelcomeActivity;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.service.SkinAlarmBinder;
import com.calladex.health.service.SkinServiceCache;

import java.util.Iterator;
import java.util.List;

/**
 * 类描述:{护肤计划 的广播接收类}
 */
public class AlarmSkinCarePlanReceiver extends BroadcastReceiver {
    public String TAG = "AlarmSkinCarePlanReceiver";
    /**
     * Either injected through the second constructor or built from the receiving context the first
     * time onReceive needs it, then kept for later calls.
     */
    private SkinAlarmBinder binder;
    /**
     * Used both to create the channel and to tag the notification, so the two always match.
     */
    private static final String NOTIFICATION_CHANNELID = "skin_care_plan_alarm_notification_channel";

    public AlarmSkinCarePlanReceiver() {

    }

    public AlarmSkinCarePlanReceiver(SkinAlarmBinder binder) {
        this.binder = binder;
    }

    /**
     * query for app name
     *
     * @param context
     * @param pid
     * @return null if not found
     */
    private String getAppName(Context context, int pid) {

        // Scans running app processes and returns the name of the first with the given pid; null
        // when none matches.
        List list = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();

        for (Iterator i = list.iterator(); i.hasNext(); ) {
            android.app.ActivityManager.RunningAppProcessInfo info = (android.app.ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    String processName = info.processName;
                    return processName;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;

    }

    /**
     * 初始化通知栏管理
     *
     * @param context
     * @return
     */
    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        LogUtil .i("AlarmSkinCarePlanReceiver onReceive...");

        /**
         * 判断是否是当前的Receiver
         */
        if (!(intent.getAction().equals("com.calladex.AlarmSkinCarePlanReceiver"))) {
            return;
        }
        /**
         * 判断是否有必要的参数
         */
        if (!(intent.hasExtra("uid"))) {
            return;
        }
        /**
         * 从Intent中，获取到用户的uid
         */
        String uid = intent.getStringExtra("uid");
        /**
         * 判断是否开启了护肤提醒，未开启则不需要提醒
         */
        boolean form_bar = SkinServiceCache.getIsOpenCareNotice();
        // With reminders off, nothing happens at all: the plan is not touched and no notification
        // appears.
        if (form_bar) {
            try {
                if (binder == null) {
                    binder = new SkinAlarmBinder(context);
                }
                // Read, change, persist: the selector gets this uid's notice added before it is
                // saved, so the stored copy carries the change.
                AlarmTimeSelector selector = binder.readAlarmSelectorFromService();
                binder.addAlarmNotice(selector, uid, form_bar);
                binder.saveChangeToSharePreference(selector);

            } catch (RemoteException e) {
                // A RemoteException skips the remaining binder steps but not the notification
                // logic below.
                e.printStackTrace();
            }

            /**
             * 如果uid不是当前界面，不需要发送通知
             */
            if(!uid.equalsIgnoreCase(SkinServiceCache.getUidOfCache())){
                // The plan was already updated above, so a non-current uid still has its alarm
                // data refreshed, only without a notification; the comparison ignores case.
                return;
            }

            // 获取app全名
            String appName = getAppName(context, android.os.Process.myPid());
            // 提示音
            Uri uri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_ALARM);

            // 点击后的意图
            Intent notificationIntent = new Intent(context, WelcomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            Notification.Builder builder = new Notification.Builder(context);
            String title = StringUtil.getById(R.string.skincare_plan_remind);
            String notifText = context.getString(R.string.alarm_notify_text);

            // The second setDefaults replaces DEFAULT_ALL, so only sound and lights come from
            // defaults and the explicit pattern applies: 0 ms delay, 1000 on, 1000 off, 1000 on.
            builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL)
                    .setVibrate(new long[]{0, 1000, 1000, 1000})
                    .setSmallIcon(R.drawable.alarm_stat_notify)
                    .setContentTitle(title).setContentIntent(pendingIntent)
                    .setContentText(notifText).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            NotificationManager notificationManager = getNotificationManager(context);


            // From Android 8.0 the channel's importance, lights and vibration pattern take the
            // place of the builder's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //Android8.0的通知适配

                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNELID,
                        StringUtil.getById(R.string.notification_skin_care_plan), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("");
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                // Called on every alarm; re-creating an existing channel id does not reset what
                // the user changed for it.
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId(NOTIFICATION_CHANNELID);
            }

            // The fixed id 4 used below makes a new reminder replace one still shown rather than
            // stack.
            Notification notif = builder.build();
            /**
             * 直接弹出提醒框了！  DEFAULT_SOUND: 提示声音
             */
            notificationManager.notify(4, notif);
        }
    }
}
