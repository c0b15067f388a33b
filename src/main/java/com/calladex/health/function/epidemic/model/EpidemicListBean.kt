/*
 * Serializable row for one location, used by both the list request and the detail response. It
 * holds coordinates, counts kept as strings, a sample date and a load value. The chart presenter
 * pages by the cdate of a row, and ctime is computed from cdate on every read.
 */
package com.calladex.health.function.epidemic.model

import com.calladex.health.lib.utils.DateUtils
import java.io.Serializable

class EpidemicListBean : Serializable {

    /**
     * id
     */
    var id: String = ""
    var bid: Int = 0
    /**
     * 楼盘名称
     */
    var borough_name: String = ""
    /**
     * 距离
     */
    var distance: Int = 0
    var lat: String = ""
    var lng: String = ""
    var total: String = ""
    var normal: String = ""
    var abnormal: String = ""

    var cdate: String = "" // 采样时间

    var load: Int = 0     // 负载指数

    var isSelected: Boolean = false

    // 读取时始终由 cdate 换算
    var ctime: Long = 0
        get() = DateUtils.dateToLong(cdate, "yyyy-MM-dd")
        set(value) {
            field = value
        }


}
