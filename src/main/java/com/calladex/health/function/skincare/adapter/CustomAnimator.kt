/*
 * Supplies an entrance animation for quick-adapter items: each view slides up from 200 dp below
 * into place while fading in, both over 600 ms. The animators are returned unstarted for the
 * adapter to play.
 */
package com.calladex.health.function.skincare.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.chad.library.adapter.base.animation.BaseAnimation
import com.calladex.health.lib.utils.DensityUtil

class CustomAnimator: BaseAnimation{
    override fun animators(view: View): Array<Animator> {

        // 先将视图的初始透明度设为0，即完全透明
        view.alpha = 0f

        val scaleXAnim = ObjectAnimator.ofFloat(view, "translationY", DensityUtil.dip2px(200f).toFloat(), 0f)
        scaleXAnim.duration = 600
        // A factor of 1.3 eases the slide out more strongly than the default of 1.0.
        scaleXAnim.interpolator = DecelerateInterpolator(1.3f)

        // 添加透明度动画
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f) // 从完全透明到完全不透明
        alphaAnim.duration = 600
        alphaAnim.interpolator = LinearInterpolator()

        // 同时执行这两个动画
        val animatorSet = arrayOf<Animator>(scaleXAnim, alphaAnim)

        return animatorSet
    }

}
