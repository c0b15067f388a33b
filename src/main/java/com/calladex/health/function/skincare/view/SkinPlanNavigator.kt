/*
 * Opens the skin plan flow from the skincare home. The screen depends on whether the current uid
 * has a stored skin test result. Invoking the object as a function does the same.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity

internal class SkinPlanNavigator(private val activity: NewSkinCareHomeActivity) : () -> Unit {
    override fun invoke() {
        openSkinPlan()
    }

    fun openSkinPlan() {
        if (!UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())) {
            // Without a test result, the user goes to CheckSkinInfoActivity, tagged with from =
            // 11.
            val intent = Intent(activity, CheckSkinInfoActivity::class.java)
            intent.putExtra("from", 11)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, SkinCarePlanActivity::class.java)
            intent.putExtra("skincarehome", true)
            // The home's curr_skin_type is passed along so the plan screen receives the same
            // value.
            intent.putExtra("skin_scale_type", activity.curr_skin_type)
            activity.startActivity(intent)
        }
    }
}
