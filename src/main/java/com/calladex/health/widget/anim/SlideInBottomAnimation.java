/*
 * Gives list items an entry animation that slides each view up into place from below.
 */
package com.calladex.health.widget.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.chad.library.adapter.base.animation.BaseAnimation;

public class SlideInBottomAnimation implements BaseAnimation {

    @Override
    public Animator[] animators(View view) {
        // The view starts shifted down by the root view's height and ends at zero offset, its
        // laid-out position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                view.getRootView().getHeight(), 0f);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(50);
        return new Animator[]{animator};
    }
}
