/*
 * Adapter row whose itemType follows the current type, TYPE_ITEM or TYPE_SEPERATOR.
 */
package com.calladex.health.function.company_tem.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

const val TYPE_ITEM =1
const val TYPE_SEPERATOR =2
class BTemDetailItemBean(type:Int,date:String) : Serializable,MultiItemEntity {
    override val itemType get() = type

    var date: String=date// 时间
    var type :Int=type//类型
    var data: DataBean? = null//数据

    /**
     * Delegates with an empty date, so rows built from a DataBean carry no date text.
     */
    constructor(type: Int,data:DataBean):this(type,""){
        this.type=type
        this.data=data
    }

}
