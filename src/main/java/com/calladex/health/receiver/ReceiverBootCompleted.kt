/*
 * After the device boots, it re-arms or cancels the medicine reminder alarm from the stored
 * settings, because scheduled alarms do not survive a reboot. It uses the same alarm id 101,
 * cancel action string and title as MedicineUseReceiver.
 */
package com.calladex.health.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.calladex.health.R
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.alarm.alarm.AlarmUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StringUtil

class ReceiverBootCompleted: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtil.d("ReceiverBootCompleted onReceive "+intent?.action)
        // Any other action is only logged.
        if(TextUtils.equals(intent?.action,"android.intent.action.BOOT_COMPLETED")){

            //前提是须要有闹钟
            var alarmTime =  UserProfileConfig.getMedicineAlarmTime()
            var potatoUse =  UserProfileConfig.getMedicineAlarmSwitch()
            // A null or empty stored time leaves the alarm untouched, even when the switch is off.
            if(!TextUtils.isEmpty(alarmTime)){
                var times:List<String>? = null
                if(alarmTime!=null){
                    times = alarmTime.split(":")
                }
                if(potatoUse ==1){
                    if(times!=null) {
                        var id = 101
                        // A stored "21:05" yields 21 and 5 for setAlarm.
                        AlarmUtils.setAlarm(context, 0, times.get(0).toInt(), times.get(1).toInt(), id, 0, StringUtil.getById(R.string.notification_use_medicine_title1),2)
                    }
                }else{
                    var id = 101
                    AlarmUtils.cancelAlarm(context, "com.calladex.MedicineUseReceiver",id)
                }
            }

        }
    }
}
