/*
 * Reopens the full-size care screen from the floating window, on a tap or when called directly
 * with a null view. The session state held in SkinCareTimeHelper picks the screen: modes 1, 2 or
 * 9, mode 3, mode 11 and modes 8 or 10 each have a branch, and typeMode 4 to 7 has its own. Each
 * matching branch hides the floating window, clears isShrink and passes the timing state as
 * extras, so the screen resumes where the session stands.
 */
package com.calladex.health.function.skincare.model

import android.content.Intent
import android.view.View

import com.calladex.health.config.HealthApp
import com.calladex.health.function.skincare.view.NursingDefaultVideoActivity
import com.calladex.health.function.skincare.view.NursingEyeVideoActivity
import com.calladex.health.function.skincare.view.NursingVideoCustomActivity
import com.calladex.health.function.skincare.view.NursingVideoActivity
import com.calladex.health.function.skincare.view.NursingVideoOtherActivity
import com.calladex.health.function.skincare.view.SmartNursingVideoActivity

import java.io.Serializable

object FloatingClickCallback : View.OnClickListener {
    /**
     * The view is never read, so a null argument acts like a real tap. The checks are separate
     * ifs, not else-ifs, so each branch that matches starts its own activity.
     */
    override fun onClick(v: View?) {
        // Modes 1, 2 and 9 send the widest set of extras, including the smart-skincare bean and
        // positionBean.
        if (SkinCareTimeHelper.mode == 1 || SkinCareTimeHelper.mode == 9 || SkinCareTimeHelper.mode == 2) {
            HealthApp.hideFloating()
            // Clearing isShrink before the start makes ShrinkConsumer, which acts only while it is
            // true, ignore scale events once the screen is back.
            SkinCareTimeHelper.isShrink = false
            // A session over care positions came from NursingVideoActivity, the others from the smart plan.
            val intent = Intent(HealthApp.getContext(), if (SkinCareTimeHelper.positionBean != null) NursingVideoActivity::class.java else SmartNursingVideoActivity::class.java)
            // Android requires this flag when startActivity is called from a context that is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("projectType", SkinCareTimeHelper.typeMode)
            // The nullable cast lets a missing bean pass as a null extra, but a bean that is not
            // Serializable throws ClassCastException here.
            intent.putExtra("smart_skincare", SkinCareTimeHelper.smartSkincareBean as Serializable?)
            intent.putExtra("startTime", SkinCareTimeHelper.startTime)
            intent.putExtra("time1",SkinCareTimeHelper.time1)
            intent.putExtra("time2",SkinCareTimeHelper.time2)
            intent.putExtra("time3",SkinCareTimeHelper.time3)
            intent.putExtra("skincarehome", SkinCareTimeHelper.isSkinCareHome)
            intent.putExtra("currentStage", SkinCareTimeHelper.currentStage)
            intent.putExtra("remainingTime", SkinCareTimeHelper.leftPartTime)
            intent.putExtra("need_show_standby_tip", SkinCareTimeHelper.needShowStandByTip)
            intent.putExtra("positions", SkinCareTimeHelper.positionBean)
            intent.putExtra("intent_extra_curr_type", SkinCareTimeHelper.currentStage)
            intent.putExtra("intent_extra_curr_type_time", SkinCareTimeHelper.currentStage)
            HealthApp.getContext().startActivity(intent)
        }
        if(SkinCareTimeHelper.mode == 3){
            HealthApp.hideFloating()
            SkinCareTimeHelper.isShrink = false
            val intent = Intent(HealthApp.getContext(), NursingDefaultVideoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("projectType", SkinCareTimeHelper.typeMode)
            // The cast is non-null: if datas is null this line throws and no screen opens, so mode
            // 3 needs datas set.
            intent.putExtra("data", SkinCareTimeHelper.datas as Serializable)
            intent.putExtra("startTime", SkinCareTimeHelper.startTime)
            intent.putExtra("currentStage", SkinCareTimeHelper.currentStage)
            intent.putExtra("remainingTime", SkinCareTimeHelper.leftPartTime)
            intent.putExtra("skincarehome", SkinCareTimeHelper.isSkinCareHome)
            intent.putExtra("time1",SkinCareTimeHelper.time1)
            intent.putExtra("time2",SkinCareTimeHelper.time2)
            intent.putExtra("time3",SkinCareTimeHelper.time3)
            intent.putExtra("need_show_standby_tip", SkinCareTimeHelper.needShowStandByTip)
            HealthApp.getContext().startActivity(intent)
        }
        // Mode 11 sends the same extras as mode 3, plus whether the essence dialog is still due.
        if(SkinCareTimeHelper.mode == 11){
            HealthApp.hideFloating()
            SkinCareTimeHelper.isShrink = false
            val intent = Intent(HealthApp.getContext(), NursingEyeVideoActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("projectType", SkinCareTimeHelper.typeMode)
            intent.putExtra("data", SkinCareTimeHelper.datas as Serializable)
            intent.putExtra("startTime", SkinCareTimeHelper.startTime)
            intent.putExtra("currentStage", SkinCareTimeHelper.currentStage)
            intent.putExtra("remainingTime", SkinCareTimeHelper.leftPartTime)
            intent.putExtra("skincarehome", SkinCareTimeHelper.isSkinCareHome)
            intent.putExtra("time1",SkinCareTimeHelper.time1)
            intent.putExtra("time2",SkinCareTimeHelper.time2)
            intent.putExtra("time3",SkinCareTimeHelper.time3)
            intent.putExtra("need_show_essence", SkinCareTimeHelper.isNeedShowEssenceDialog)
            intent.putExtra("need_show_standby_tip", SkinCareTimeHelper.needShowStandByTip)
            HealthApp.getContext().startActivity(intent)
        }
        // This branch tests typeMode, not mode, so it can match alongside a mode branch. It sends
        // countdown state (duration, timerCouting and strength) instead of stage fields.
        if (SkinCareTimeHelper.typeMode == 4 || SkinCareTimeHelper.typeMode == 5 || SkinCareTimeHelper.typeMode == 6 || SkinCareTimeHelper.typeMode == 7) {
            HealthApp.hideFloating()
            SkinCareTimeHelper.isShrink = false
            val intent = Intent(HealthApp.getContext(), NursingVideoOtherActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("projectType", SkinCareTimeHelper.typeMode)
            intent.putExtra("startTime", SkinCareTimeHelper.startTime)
            // totalTime is divided by 60 before it is sent; for example, 900 becomes 15.
            intent.putExtra("duration", SkinCareTimeHelper.totalTime / 60)
            // Here the remaining time comes from timerCouting, the value StartTimerTask lowers on
            // each run, not from leftPartTime.
            intent.putExtra("remainingTime", SkinCareTimeHelper.timerCouting)
            intent.putExtra("strength", SkinCareTimeHelper.strength)
            intent.putExtra("skincarehome", SkinCareTimeHelper.isSkinCareHome)
            intent.putExtra("need_show_standby_tip", SkinCareTimeHelper.needShowStandByTip)
            HealthApp.getContext().startActivity(intent)
        }
        // Modes 8 and 10 restore a custom plan, so its index and customString travel with the
        // stage and the time left.
        if (SkinCareTimeHelper.mode == 8 || SkinCareTimeHelper.mode == 10) {
            HealthApp.hideFloating()
            SkinCareTimeHelper.isShrink = false
            val intent = Intent(HealthApp.getContext(), NursingVideoCustomActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("projectType", SkinCareTimeHelper.typeMode)
            intent.putExtra("startTime", SkinCareTimeHelper.startTime)
            intent.putExtra("remainingTime", SkinCareTimeHelper.leftPartTime)
            intent.putExtra("currentStage", SkinCareTimeHelper.currentStage)
            intent.putExtra("extra_index", SkinCareTimeHelper.customIndex)
            intent.putExtra("skincarehome", SkinCareTimeHelper.isSkinCareHome)
            intent.putExtra("customString", SkinCareTimeHelper.customString)
            intent.putExtra("need_show_standby_tip", SkinCareTimeHelper.needShowStandByTip)
            HealthApp.getContext().startActivity(intent)
        }
    }

}
