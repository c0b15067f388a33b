package com.calladex.health.lib.bluetooth.device.BodyFat;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number helpers for the body fat figures.
 */
public class UtilTooth {

    /**
     * Rounds half up to one decimal, e.g. 23.45 gives 23.5.
     */
    public static double keep1Point3(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Weight in kg over the square of the height in metres, to one decimal: 70 kg at 1.75 m gives
     * 22.9. A height of 0 gives 0.
     */
    public static float countBMI2(float weight, float height) {
        if (height <= 0) {
            return 0;
        }
        return (float) keep1Point3(weight / (height * height));
    }

    /**
     * Body age from the BMI: within 2 of the ideal 22 the body is up to 2 years younger than the
     * real age, and each BMI point further away adds a year. Never below 1.
     */
    public static float getPhysicAge(float bmi, int age) {
        float physicAge = age + Math.abs(bmi - 22f) - 2f;
        return Math.max(1f, physicAge);
    }
}
