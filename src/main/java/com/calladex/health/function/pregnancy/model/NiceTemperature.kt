/*
 * Serializable per-day temperature entry carrying cycle markers, prompt texts and flags.
 */
package com.calladex.health.function.pregnancy.model

import android.text.TextUtils

import java.io.Serializable

class NiceTemperature : Serializable {
    var tid: String? = null
    var cdate: String? = null
    var ctime: String? = null
    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or blank value reads as "0", while
     * the backing field keeps what was set.
     */
    var fahrenheit: String? = null
        get() = if (TextUtils.isEmpty(field)) {
            "0"
        } else {
            field
        }
    var is_ovulate_day: Int = 0   //1-7为排卵日前，8为排卵日，9-15为排卵日后 16月经日 17受孕日
    var type: String? = null   //经期时候  1月经前日，2月经日
    var tishi: String? = null
    var tishi1: String? = null
    var period: String? = null           //1:月经前日，2500月经日, 9500受孕日   检查是否是月经日或受孕日
    var total: String = ""               //总持续天数
    var load: Int = 0                    //1有数据
    var true_pregnancy: Int = 0                    //1实际怀孕日
    var forecast_pregnancy: Int = 0                //1预测怀孕日
    var ovulate: Int = 0                           //1预测排卵日
    /**
     * Backticks let the keyword val serve as the property name; like fahrenheit, an unset or blank
     * value reads as "0".
     */
    var `val` : String? = ""
        get() = if (TextUtils.isEmpty(field)) {
            "0"
        } else {
            field
        }

}
