/*
 * Serializable detail response for one location: its name, a peak value passed to the chart view,
 * and its data rows.
 */
package com.calladex.health.function.epidemic.model

import java.io.Serializable

class EpidemicDetailBean : Serializable {
    /**
     * id
     */
    var id: String = ""
    /**
     * 楼盘名称
     */
    var borough_name: String = ""
    /**
     * 最大变化数
     */
    var max_data: Int = 0
    /**
     * 数据
     */
    var list: List<EpidemicListBean>? = null
}
