package com.calladex.health.lib.bluetooth.device.BodyFat;

import com.calladex.health.config.function.UnitConfig;

/**
 * Unit codes of the body fat scale's "fd37" set-up frame.
 */
public class Units {

    /**
     * The app unit (UnitConfig.UNIT_KG, UNIT_LB, UNIT_JIN) as the scale's code: "01" kg, "02" lb,
     * "03" jin. An unknown unit means kg.
     */
    public static String convert(int unit) {
        switch (unit) {
            case UnitConfig.UNIT_LB:
                return "02";
            case UnitConfig.UNIT_JIN:
                return "03";
            default:
                return "01";
        }
    }
}
