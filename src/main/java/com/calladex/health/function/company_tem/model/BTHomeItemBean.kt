/*
 * Groups BTHomeItemItemBean entries under a name, and BTemperatureHomeView.refreshDepartments
 * takes lists of it.
 */
package com.calladex.health.function.company_tem.model

class BTHomeItemBean {

    var id: String = ""

    var cid: String = ""

    var name: String = ""

    var aid: String = ""

    var utime: String = ""

    var ctime: String = ""

    var num: String = ""

    var data: List<BTHomeItemItemBean>? = null

    var is_open: Boolean = false

}
