/*
 * Serializable member record carried in home member lists and wrapped by BtHomeRetryEvent and
 * RefreshBTHomeEvent, with every field a string except status. Its fahrenheit getter recomputes
 * from centigrade on each read, so centigrade must parse as a Double.
 */
package com.calladex.health.function.company_tem.model

import com.calladex.health.config.function.TemperatureUnitConfig
import java.io.Serializable

class BTHomeItemItemBean : Serializable {
    var status = 0

    var id: String = ""

    var cid: String = ""

    var name: String = ""

    var class_id: String = ""

    var sex: String = ""

    var new_status: String = ""

    var fever_times: String = ""

    var utime: String = ""

    var ctime: String = ""

    var centigrade: String = ""

    //摄氏度和华氏度的转换
    var fahrenheit: String = ""
        get() = TemperatureUnitConfig.cTf(centigrade.toDouble()).toString()



    var mtime: String = ""
}
