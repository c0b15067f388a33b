/*
 * Shows a skin-care entry screen in one of two modes chosen by the launching intent, then hands
 * off to the next step. When the "data" extra is true, it shows a highlighted user count and a
 * button that routes to the use guide. Otherwise it shows highlighted plan text and a button that
 * asks the presenter to join the plan; the presenter's success callback then routes to the
 * new-user plan. Both routes call finish() after navigating. In either mode the user's name and
 * avatar are filled in the same way.
 */
package com.calladex.health.function.skincare.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.db.config.DataConfig
import com.calladex.health.function.skincare.interfaces.SkinFirstUseView
import com.calladex.health.function.skincare.presenter.SkinFirstUsePresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router
import kotlinx.android.synthetic.main.activity_skin_first_use.*

class SkinFirstUseActivity : BaseSimpleActivity<SkinFirstUsePresenter, SkinFirstUseView>(),SkinFirstUseView {
    // Mode flag read from the "data" extra; when the extra is absent it stays false, which selects
    // the join-plan layout.
    private var isFirstBound = false
    // Count shown in the first-bound layout, read from the "num" extra; it defaults to 0.
    private var num =0
    override fun createPresenter(): SkinFirstUsePresenter {
        return SkinFirstUsePresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_first_use)
        setStatusBar()
        if (intent!=null){
            isFirstBound = intent.getBooleanExtra("data",false)
            num = intent.getIntExtra("num",0)
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        if (isFirstBound){
            ll_content1.visibility = View.VISIBLE
            ll_content2.visibility = View.GONE
            tv_action.setText(R.string.skin_use_guide)
            tv_copy_right.visibility = View.INVISIBLE
            setContent(num.toString())
        }else{
            ll_content1.visibility = View.GONE
            ll_content2.visibility = View.VISIBLE
            tv_action.setText(R.string.skin_use_join_plan)
            tv_copy_right.visibility = View.VISIBLE
            setContent2()
        }
        tv_action.setOnClickListener {
            // The test-result and plan flags are read at click time, so the guide receives the
            // user's state as it is when the button is tapped, not when the screen was created.
            val codeRes = UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())
            val isPlan = UserProfileConfig.isSkinPlanSet(TokenConfig.getUid())
            if (isFirstBound){
                Router.navi2skinUseGuide(this,codeRes,isPlan)
                finish()
            }else{
                // Navigation for this branch happens only in joinPlanSuccess, once the presenter
                // reports back.
                mPresenter.joinPlan()
            }
        }
        setSimpleInfo()
    }

    private fun setContent2() {
        val spannableString = SpannableStringBuilder()
        val value1 = getStringByResId(R.string.skin_plan_value1)
        val value2 = getStringByResId(R.string.skin_plan_value2)
        val value3 = getStringByResId(R.string.skin_plan_value3)
        // Relies on the formatted text containing each of the three values. Each value gets the
        // same color over its first occurrence found by indexOf, so a value that also appears
        // earlier in the template would color that earlier spot.
        val result = getStringByResId(R.string.skin_plan_desc2)
                .format(value1, value2, value3)
        spannableString.append(result)
        val color11 = ForegroundColorSpan(Color.parseColor("#C69B5D"))
        spannableString.setSpan(color11,result.indexOf(value1), result.indexOf(value1) + value1.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val color21 = ForegroundColorSpan(Color.parseColor("#C69B5D"))
        spannableString.setSpan(color21,result.indexOf(value2), result.indexOf(value2) + value2.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val color31 = ForegroundColorSpan(Color.parseColor("#C69B5D"))
        spannableString.setSpan(color31,result.indexOf(value3), result.indexOf(value3) + value3.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv_content2.setText(spannableString)
    }

    private fun setContent(num:String) {
        val spannableString = SpannableStringBuilder()
        // Example: if num "1234" lands at offset k in the formatted text, the bold, size and color
        // spans all cover k to k+4. The size comes from dip2px(24f). The range uses the first
        // occurrence of the digits.
        val result = getStringByResId(R.string.skin_user_count).format(num)

        spannableString.append(result)
        val boldSpan = StyleSpan(Typeface.BOLD) // 字体加粗
        spannableString.setSpan(boldSpan, result.indexOf(num), result.indexOf(num) + num.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val sizeSpan = AbsoluteSizeSpan(DensityUtil.dip2px(24f)) // 字体大小
        spannableString.setSpan(sizeSpan,result.indexOf(num), result.indexOf(num) + num.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val color1 = ForegroundColorSpan(Color.parseColor("#C69B5D"))
        spannableString.setSpan(color1,result.indexOf(num), result.indexOf(num) + num.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv_content.setText(spannableString)
    }

    private fun setSimpleInfo() {
        val simpleInfo = DataConfig.getUserData(TokenConfig.getUserTag()).getSimpleInfo()
        val photoUrl = simpleInfo.avatar
        tv_name.text = simpleInfo.name
        // Only an avatar value starting with "http" is loaded as an image. An empty or any other
        // value falls back to a text avatar showing firstChar over a background set by
        // AvatarBgUtil.
        if (!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("http")) {
            avatar_tv.visibility = View.GONE
            ImageEngine.loadAvatar(context, photoUrl, avatar_sdv)
        } else {
            val bgType = simpleInfo.bgType
            val res = simpleInfo.firstChar
            avatar_sdv.visibility = View.GONE
            avatar_tv.visibility = View.VISIBLE
            avatar_tv.text = res
            AvatarBgUtil.SetCurrentBg(avatar_tv)
        }
    }

    // Called by the presenter after joinPlan; it opens the new-user plan screen and closes this
    // one.
    override fun joinPlanSuccess() {//创建计划成功
        Router.navi2skinNewUserPlan(this)
        finish()
    }

    // Only an OK result for request code 100 closes this screen; any other result or request code
    // is ignored.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 100){
                finishActivity()
            }
        }
    }
}
