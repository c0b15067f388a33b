/*
 * Single reading row, where fahrenheit returns a conversion of centigrade on each read, so
 * centigrade must parse as a Double.
 */
package com.calladex.health.function.company_tem.model

import com.calladex.health.config.function.TemperatureUnitConfig

class DataBean {

    var status = 0

    var id: String = ""

    var cdate: String = ""

    var centigrade: String = ""

    //摄氏度和华氏度的转换
    var fahrenheit: String = ""
        get() = TemperatureUnitConfig.cTf(centigrade.toDouble()).toString()

}
