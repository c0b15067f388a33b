/*
 * Rounds a float to the nearest half using quarter thresholds.
 */
package com.calladex.health.lib.utils;

public class NumberUtil {
    /**
     * E.g. 3.2 gives 3.0, 3.3 gives 3.5 and 3.8 gives 4.0; exactly .25 or .75 gives .5.
     */
    public static float intoHalfCardinal(float value) {
        float left = (float) Math.floor(value);
        float right = value - left;
        if (Math.abs(right) < 0.25) {
            // 取整数

        } else if (Math.abs(right) > 0.75) {
            // 进一位
            left += 1;
        } else {
            // 取0.5
            left += 0.5;
        }
        return left;
    }
}
