/*
 * Serializable reading detail made only of string fields defaulting to empty: the reading, both
 * units, status tips and measuring advice.
 */
package com.calladex.health.function.pregnancy.model

import java.io.Serializable

class TemperatureDetail : Serializable {
    var tid = ""
    var result = ""
    var is_bbt = ""
    var ctime = ""
    var is_manual = ""
    var fahrenheit = ""
    var status_tip = ""
    var proposal = ""
    var mode = ""
    var measure_proposal = ""
    var measure_skill = ""
    var suggest = ""
    var type = ""
    var day_length = ""
}
