/*
 * Handles the medicine reminder alarm broadcast. It reads the stored reminder time and on/off
 * switch, and then does one of two things. If the switch is on, it re-arms the next alarm and
 * posts a notification that includes the time. If the switch is off, it cancels the alarm and
 * stops. The stored time is split on ':' and its first two parts are passed to AlarmUtils.setAlarm
 * as integers. On Android O and above a high-importance channel is created before notifying.
 */
package com.calladex.health.receiver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.alarm.alarm.AlarmUtils
import com.calladex.health.lib.utils.NotificationUtils
import com.calladex.health.lib.utils.StringUtil

class MedicineUseReceiver : BroadcastReceiver() {

    val NOTIFICATION_CHANNELID = "medicine_alarm"
    override fun onReceive(context: Context?, intent: Intent?) {

        if(intent!=null){
            var interval = intent.getLongExtra("intervalMillis", 0)


            //设置下次闹钟
            var alarmTime =  UserProfileConfig.getMedicineAlarmTime()
            var potatoUse =  UserProfileConfig.getMedicineAlarmSwitch()

            var times:List<String>? = null
            if(alarmTime!=null){
                times = alarmTime.split(":")
            }
            // Only the value 1 counts as on; any other value cancels alarm 101 and returns without
            // any notification.
            if(potatoUse ==1){
                if(times!=null){
                    var id = 101
                    // For a stored "08:30" the split yields 8 and 30. Id 101 matches the id used
                    // for cancelling, so both calls act on the same alarm.
                    AlarmUtils.setAlarm(context, 0, times.get(0).toInt(), times.get(1).toInt(), id, 0, StringUtil.getById(R.string.notification_use_medicine_title1),2)
                }
            }else{
                var id = 101
                AlarmUtils.cancelAlarm(context, "com.calladex.MedicineUseReceiver",id)
                return
            }

            var notificationManager = getNotificationManager(context!!)
            var builder = Notification.Builder(context)
            // Title and text are read through the context returned here, not through the incoming
            // context.
            var mcon = LanguageConfig.updateResources(context)
            builder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(0)
                    .setSmallIcon(R.mipmap.icon_logo)
                    .setContentTitle(mcon.resources.getString(R.string.notification_medicine_title))
                    .setVibrate(longArrayOf(0, 1000, 1000, 1000))
                    .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
            var master = UserConfig.getMaster()
            var name = master.uname

            // The Chinese format string receives only the time, while other languages receive the
            // user's name then the time. Each resource's placeholders must match these arguments.
            if(LanguageConfig.isChinese()){
                builder.setContentText(String.format(mcon.resources.getString(R.string.notification_medicine_desc),alarmTime))
            }else{
                builder.setContentText(String.format(mcon.resources.getString(R.string.notification_medicine_desc),name,alarmTime))
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationUtils.deleteNoNumberNotification(notificationManager,NOTIFICATION_CHANNELID)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val notificationChannel = NotificationChannel(NOTIFICATION_CHANNELID,
                        StringUtil.getById(R.string.notification_use_medicine_title1), importance)
                notificationChannel.description = ""
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = Color.RED

                notificationChannel.enableVibration(true)

                notificationChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

                // Creating a channel whose id already exists does not change its importance or
                // vibration settings.
                notificationManager.createNotificationChannel(notificationChannel)
                builder.setChannelId(NOTIFICATION_CHANNELID)
            }

            // The fixed id 5 makes each reminder replace the previous one instead of stacking.
            notificationManager.notify(5, builder.build())
        }

    }


    fun getNotificationManager(ctx: Context): NotificationManager {
        return ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }


}
