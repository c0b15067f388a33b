/*
 * Posts a notification with a title and message, optionally opening an activity when tapped.
 */
package com.calladex.health.lib.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.calladex.health.R;

/**
 * notification 工具类
 */
public class NotifyUtil {
    /**
     * Posting again with the same id replaces the earlier notification.
     */
    @SuppressWarnings("deprecation")
    public static void notifyMsg(Context mContext, int id, Class<?> activityClass, String title, String msg) {
        // 获取系统的通知管理器
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // 通知时间
        long when = System.currentTimeMillis();

        PendingIntent pi = null;
        if (activityClass != null) {
            Intent intent = new Intent(mContext, activityClass);
            // Request code 0 with FLAG_UPDATE_CURRENT means calls naming the same activity class
            // share one PendingIntent, each call updating its intent.
            pi = PendingIntent.getActivity(mContext, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification.Builder builder = new Notification.Builder(mContext);
        // The later setDefaults call replaces the first, so sound, vibration and lights are what
        // remain; the notification is removed when tapped.
        builder.setAutoCancel(true)// 点击后自动消失
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(when)
                .setSmallIcon(R.drawable.share_logo)// 设置显示的logo图标
                .setContentTitle(title)
                .setContentText(msg)
                .setDefaults(
                        Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        // Without an activity class the notification has no tap action.
        if (pi != null) {
            builder.setContentIntent(pi);
        }
        Notification notification = builder.build();
        // 发出通知
        mNotificationManager.notify(id, notification);
    }

}
