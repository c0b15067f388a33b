/*
 * Serializable record of cycle and basal temperature data, with a list of PreconceptionTemperature
 * readings and a tip. Its string fields are non-null and start empty, except period, which starts
 * at "0".
 */
package com.calladex.health.function.home.model

import android.text.TextUtils
import java.io.Serializable

class PreconceptionEntity : Serializable {
    /**
     * period_cycle
     */
    var period_cycle = ""
        get() {
            // Reading an empty period_cycle yields "0", so number parsing never sees an empty
            // string, while the stored field itself stays empty.
            return if (TextUtils.isEmpty(field)) "0" else field
        }
    /**
     * last_period
     */
    var last_period = ""

    /**
     * period_days
     */
    var period_days = ""
        get() {
            return if (TextUtils.isEmpty(field)) "0" else field
        }

    /**
     * 开始
     */
    var start = ""

    /**
     * 华氏温度
     */
    var fahrenheit = ""

    /**
     * 摄氏
     */
    var bbt = ""

    /**
     * 摄氏温度显示
     */
    var display = ""

    /**
     * 周期
     */
    var period = "0"

    /**
     * ctime
     */
    var ctime = ""
        get() {
            // ctime and period_days follow the same empty-to-"0" rule; period has no getter, so an
            // empty value assigned to it is returned as it is.
            return if (TextUtils.isEmpty(field)) "0" else field
        }

    /**
     * 结束
     */
    var end = ""

    /**
     * list
     */
    var list: List<PreconceptionTemperature>? = null

    /** 提示  */
    var tip: String = ""
}
