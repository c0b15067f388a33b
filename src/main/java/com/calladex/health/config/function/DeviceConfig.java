/*
 * Stores the device type as a string under the "deviceType" key of the "config" store and reads it
 * back as a number. getType treats a missing, "null" or unparsable value as 0, which isWeight
 * checks for. newData builds a BodyFat for type 1 and a Weight for any other type.
 */
package com.calladex.health.config.function;

import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.lib.utils.SPUtil;

public class DeviceConfig {

    public static int getType() {
        Integer type = getTypeNullable();
        return type == null ? 0 : type;
    }

    public static Integer getTypeNullable() {
        String value = SPUtil.get("config", "deviceType", null, String.class);
        if (value == null || "null".equals(value)) {
            return null;
        }

        Integer type = null;
        // Parse errors are swallowed, so stored text such as "abc" gives null here and getType
        // turns that into 0.
        try { type = Integer.parseInt(value); } catch (Exception e) { }
        return type;
    }

    public static void setType(Integer type) {
        SPUtil.put("config", "deviceType", type == null ? null : type.toString());
    }

    public static boolean isWeight()
    {
        return getType() == 0;
    }

    public static Data newData() {
        return getType() == 1
            ? new BodyFat()
            : new Weight();
    }
}
