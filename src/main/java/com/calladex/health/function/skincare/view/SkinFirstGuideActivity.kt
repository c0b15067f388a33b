/*
 * Guide screen for the skin-care feature, leading to a guide video, the skin profile form or the
 * care plan. The to-skin entry looks up whether the current user has a stored skin test result.
 * Without a result, it opens the profile form; with one, it opens the plan, reports RESULT_OK and
 * closes. The collapsing app bar swaps the back icon and shows or hides the small title as it
 * scrolls.
 */
package com.calladex.health.function.skincare.view

import android.app.Activity
import android.content.Intent
import android.view.View

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.skincare.interfaces.SkinFirstGuideView
import com.calladex.health.function.skincare.presenter.SkinFirstGuidePresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.Router
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_skin_first_guide.*

class SkinFirstGuideActivity : BaseSimpleActivity<SkinFirstGuidePresenter, SkinFirstGuideView>(), SkinFirstGuideView {

    override fun createPresenter(): SkinFirstGuidePresenter {
        return SkinFirstGuidePresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_first_guide)
        setStatusBar()
        // Back goes to the skin home explicitly rather than just popping this screen.
        iv_back.setOnClickListener {
            Router.navi2skinHome(this)
            finish()
        }
        rl_guide_video.setOnClickListener {
            Router.navi2skinGuideVideo(this)
        }
        rl_to_skin.setOnClickListener {
            val uid = TokenConfig.getUid()
            val isFinishedSkin = UserProfileConfig.getIsHaveSkinTestRes(uid)
            if (!isFinishedSkin) {
                Router.navi2skinInfo(this, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE)
            } else {
                val intent = Intent(this, SkinCarePlanActivity::class.java)
                intent.putExtra("skincarehome", true)
                startActivity(intent)
                // RESULT_OK tells a caller that started this screen for a result that the guide
                // ended at the plan.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        rl_to_profile.setOnClickListener {
            Router.navi2skinInfo(this, CheckSkinInfoActivity.FROM_SKIN_USER_GUIDE)
        }

        // verticalOffset is 0 when fully expanded and falls to minus totalScrollRange when
        // collapsed. For example, with a range of 300, an offset of -300 shows the dark icon and
        // the title. An offset of -150 hides the title but leaves the last icon unchanged.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {//展开
                iv_back.setImageResource(R.drawable.back_white)
                tv_title_s.visibility = View.INVISIBLE
            } else if (Math.abs(verticalOffset) >= app_bar.totalScrollRange) {//合拢
                iv_back.setImageResource(R.drawable.back_black)
                tv_title_s.visibility = View.VISIBLE
            } else {//居中
                tv_title_s.visibility = View.INVISIBLE

            }
        })
    }
}
