/*
 * Shows activity_bind_skin_success, slides and fades its title, subtitle, icon and done button
 * into place, and routes the user on when done is tapped. isFromQuickEntrance, read from the
 * launching intent in initVariables, picks the destination in the done handler. When the current
 * user has both a skin test result and a skin plan, the screen opens the plan screen or skin home
 * and finishes; otherwise it opens the use guide and stays, closing later only through
 * onActivityResult.
 */
package com.calladex.health.function.device.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.device.interfaces.BindSkinScaleSuccessView
import com.calladex.health.function.device.presenter.BindSkinScaleSuccessPresenter
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.skincare.view.SkinUseGuideActivity
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router

class BindSkinScaleSuccessActivity : BaseSimpleActivity<BindSkinScaleSuccessPresenter, BindSkinScaleSuccessView>(), BindSkinScaleSuccessView {
    /**
     * Stays false unless the intent carries is_from_quick_entrance; it selects
     * SkinCarePlanActivity over skin home, and FROM_QUICK_ENTRENCE over FROM_DEFAULT for the
     * guide.
     */
    private var isFromQuickEntrance = false

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        // The extra is read only when present, so a missing extra or a null intent leaves the
        // default false.
        if (intent != null && intent.hasExtra("is_from_quick_entrance")) {
            isFromQuickEntrance = intent.getBooleanExtra("is_from_quick_entrance", false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_skin_success)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        findViewById<TextView>(R.id.tv_done).setOnClickListener {
            // Both flags are read again on each tap for the current uid, so tapping after
            // returning from the guide sees values that changed meanwhile.
            val isHaveSkinTestRes = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
            val isSkinPlanSet = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
            // Only true and true finishes here; for example, true and false opens the guide with
            // those two values and keeps this screen open.
            if (isHaveSkinTestRes && isSkinPlanSet) {
                if (isFromQuickEntrance) {
                    val intent = Intent(this, SkinCarePlanActivity::class.java)
                    intent.putExtra("skincarehome", false)
                    startActivity(intent)
                } else {
                    Router.navi2skinHome(this)
                }
                // finish follows either branch, so going back from the next screen skips this one.
                finish()
            } else {
                Router.navi2skinUseGuide(
                        this,
                        isHaveSkinTestRes, isSkinPlanSet,
                        if (isFromQuickEntrance) SkinUseGuideActivity.FROM_QUICK_ENTRENCE else SkinUseGuideActivity.FROM_DEFAULT)
            }
        }
        // Runs after setContentView because it looks its views up in the inflated layout.
        setUpElementsAnim()
    }

    override fun createPresenter(): BindSkinScaleSuccessPresenter {
        return BindSkinScaleSuccessPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 100 with RESULT_OK closes the screen; any other result keeps it open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Each element starts 50 dp right of its place and fully transparent, then slides back and
     * fades in over 1100 ms. Start delays of 133, 233, 333 and 433 ms stagger the title, subtitle,
     * icon and done button 100 ms apart.
     */
    private fun setUpElementsAnim() {
        // dipTpx returns an integer pixel offset, hence the toFloat calls where it is applied.
        val transDist = DensityUtil.dipTpx(50f)
        findViewById<TextView>(R.id.tv_title).translationX = transDist.toFloat()
        findViewById<TextView>(R.id.tv_title).alpha = 0f
        findViewById<TextView>(R.id.tv_title).animate()
                .translationX(0f)
                .setDuration(1100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(133)
                .start()
        // The fade is a second animate() call with the same duration and delay, so it runs
        // alongside the slide.
        findViewById<TextView>(R.id.tv_title).animate()
                .alpha(1f)
                .setDuration(1100)
                .setStartDelay(133)
                .start()

        findViewById<TextView>(R.id.tv_sub_title).translationX = transDist.toFloat()
        findViewById<TextView>(R.id.tv_sub_title).alpha = 0f
        findViewById<TextView>(R.id.tv_sub_title).animate()
                .translationX(0f)
                .setDuration(1100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(233)
                .start()
        findViewById<TextView>(R.id.tv_sub_title).animate()
                .alpha(1f)
                .setDuration(1100)
                .setStartDelay(233)
                .start()

        findViewById<ImageView>(R.id.iv_icon).translationX = transDist.toFloat()
        findViewById<ImageView>(R.id.iv_icon).alpha = 0f
        findViewById<ImageView>(R.id.iv_icon).animate()
                .translationX(0f)
                .setDuration(1100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(333)
                .start()
        findViewById<ImageView>(R.id.iv_icon).animate()
                .alpha(1f)
                .setDuration(1100)
                .setStartDelay(333)
                .start()

        findViewById<TextView>(R.id.tv_done).translationX = transDist.toFloat()
        findViewById<TextView>(R.id.tv_done).alpha = 0f
        findViewById<TextView>(R.id.tv_done).animate()
                .translationX(0f)
                .setDuration(1100)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .setStartDelay(433)
                .start()
        findViewById<TextView>(R.id.tv_done).animate()
                .alpha(1f)
                .setDuration(1100)
                .setStartDelay(433)
                .start()
    }
}
