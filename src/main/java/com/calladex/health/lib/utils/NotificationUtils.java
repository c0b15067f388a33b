/*
 * Prunes notification channels once there are many of them, keeping any channel that still has an
 * active notification. deleteNoNumberNotification lists the channels and, for each one, counts
 * matching active notifications through getNotificationNumbers. That helper rescans every active
 * notification for each channel it is asked about.
 */
package com.calladex.health.lib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.List;

public class NotificationUtils {

    /**
     * 渠道数量达到5个时，删除除 exceptId 外没有活动通知的渠道
     */
    public static void deleteNoNumberNotification(NotificationManager notificationManager, String exceptId) {
        List<NotificationChannel> channels = notificationManager.getNotificationChannels();
        if (ListUtil.isEmpty(channels)) return;

        // With 4 channels nothing happens; at 5 or more, every channel except exceptId with zero
        // active notifications is deleted, so the count can fall well below 5.
        if (channels.size() >= 5){
            for (NotificationChannel channel : channels) {
                if (channel.getId() != null && !channel.getId().equals(exceptId)
                        && getNotificationNumbers(notificationManager, channel.getId()) == 0){
                    notificationManager.deleteNotificationChannel(channel.getId());
                }
            }
        }

    }

    private static int getNotificationNumbers(NotificationManager mNotificationManager, String channelId) {
        if (mNotificationManager == null || TextUtils.isEmpty(channelId)) {
            // -1 is never 0, so the caller keeps any channel that gets this result.
            return -1;
        }

        int notificationNumbers = 0;
        StatusBarNotification[] activeNotifications = mNotificationManager.getActiveNotifications();
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            Notification notification = statusBarNotification.getNotification();
            if (notification != null && channelId.equals(notification.getChannelId())) {
                notificationNumbers++;
            }
        }
        return notificationNumbers;
    }
}
