/*
 * Response holding a person's name and their DataBean readings.
 */
package com.calladex.health.function.company_tem.model

class BTemDetailResponseBean {

    /**
     * 姓名
     */
    var name: String = ""

    /**
     * 数据
     */
    var list: List<DataBean>? = null
}
