package com.calladex.health.widget.base;

import android.view.animation.Interpolator;

import com.calladex.health.lib.utils.BezierUtil;

/**
 * Easing along the cubic Bezier curve from (0,0) to (1,1) with the control points (x1,y1) and
 * (x2,y2), as in CSS cubic-bezier(). The control x values must lie in [0, 1].
 */
public class EaseCubicInterpolator implements Interpolator {
    private static final Vector START = new Vector(0, 0);
    private static final Vector END = new Vector(1, 1);
    /**
     * Halvings of the curve parameter; 20 place it within one millionth.
     */
    private static final int STEPS = 20;
    private final Vector control1;
    private final Vector control2;

    public EaseCubicInterpolator(float x1, float y1, float x2, float y2) {
        control1 = new Vector(x1, y1);
        control2 = new Vector(x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // x grows with the curve parameter, so the parameter whose x is the input is found by
        // halving, and its y is the result.
        float low = 0;
        float high = 1;
        float t = input;
        for (int i = 0; i < STEPS; i++) {
            t = (low + high) / 2;
            if (BezierUtil.bezier3(t, control1, control2, START, END).x < input) {
                low = t;
            } else {
                high = t;
            }
        }
        return BezierUtil.bezier3(t, control1, control2, START, END).y;
    }
}
