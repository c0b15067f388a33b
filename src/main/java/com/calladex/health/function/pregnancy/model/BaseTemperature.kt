/*
 * Serializable chart payload: a tid and a nullable list of dated readings, each stored in both
 * temperature units.
 */
package com.calladex.health.function.pregnancy.model

import com.calladex.health.config.function.TemperatureUnitConfig

import java.io.Serializable
import java.util.ArrayList

class BaseTemperature : Serializable {
    var tid: String? = null
    var data: ArrayList<DataBean>? = null
    class DataBean : Serializable {
        var cdate: String? = null
        var result: String = ""        //摄氏
            get() {
                // The getter checks TemperatureUnitConfig.isC() on every read and returns
                // fahrenheit otherwise; setting result still stores the Celsius text.
                return if (TemperatureUnitConfig.isC()) {
                    field
                } else {
                    fahrenheit
                }
            }

        var record: String? = null

        var fahrenheit:String = ""  //华氏

        var index: Int = 0
    }
}
