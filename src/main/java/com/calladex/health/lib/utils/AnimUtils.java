/*
 * Builds one-second AnimatorSets that bring a View into place. Each set reads the view's current
 * translationX as the end point, starts 300 pixels to one side and may also fade the view in. The
 * sets are returned unstarted, so the caller must call start().
 */
package com.calladex.health.lib.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {
    public static AnimatorSet getMoveAndAlphaAnim(View v){
        // The end point is whatever translationX holds at call time, so calling this during
        // another animation ends at that intermediate offset.
        float width = v.getTranslationX();
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(v,"translationX",width+300,width);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v,"alpha",0,1);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(moveAnim).with(alphaAnim);
        animSetXY.setDuration(1000);
        return animSetXY;
    }

    public static AnimatorSet getMoveToRightAnim(View v){
        float width = v.getTranslationX();
        // Starts 300 px to the left of the resting offset; for example, translationX 0 animates
        // from -300 to 0.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(v,"translationX",width-300,width);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(moveAnim);
        animSetXY.setDuration(1000);
        return animSetXY;
    }
    public static AnimatorSet getMoveToLeftAnim(View v){
        float width = v.getTranslationX();
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(v,"translationX",width+300,width);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(moveAnim);
        animSetXY.setDuration(1000);
        return animSetXY;
    }

    public static AnimatorSet getAlphaAnim(View v){
        // Fades from 0.1 rather than from fully transparent.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v,"alpha",.1f,1);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.play(alphaAnim);
        animSetXY.setDuration(1000);
        return animSetXY;
    }
}
