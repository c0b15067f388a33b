/*
 * Response model holding a display value, string-keyed lists and a 24 limit.
 */
package com.calladex.health.lib.calender.model

import java.util.HashMap

class CalendarDataBean {
    var display = 0
    var list: HashMap<String, MutableList<String>>? = null
    //最大可经期天数
    var continued = 24
}
