/*
 * Wraps either a title or a heart rate entry as one row of a multi-type list; the constructor used
 * decides the row type.
 */
package com.calladex.health.function.heart_rate.bean

import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

class HeartRateMultiItemBean : MultiItemEntity, Serializable {
    var title : String = ""
    var item: HeartRateItemBean? = null
    constructor(title:String){
        this.title = title
    }

    constructor(item: HeartRateItemBean) {
        this.item = item
    }

    /**
     * An empty title gives TYPE_ITEM (2) and any other title gives TYPE_SEPERATOR (1), so an entry
     * built from a bean leaves title empty and counts as an item.
     */
    override val itemType: Int get() {
        return if (TextUtils.isEmpty(title)) {
            TYPE_ITEM
        } else {
            TYPE_SEPERATOR
        }
    }
}
