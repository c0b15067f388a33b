/*
 * Row for a multi-type list adapter: either a data row wrapping TemListCheckData or a separator
 * row carrying a date string.
 */
package com.calladex.health.function.fetal.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class NewFetalChartBean : MultiItemEntity, Serializable {

    companion object{
        val TYPE_ITEM = 1
        val TYPE_SEP = 2
    }

    var type: Int = TYPE_ITEM
    var date = ""
    var data: TemListCheckData? = null

    constructor(type: Int, data: TemListCheckData) {
        this.type = type
        this.data = data
    }

    constructor(type: Int, date: String) {
        this.type = type
        this.date = date
    }

    /**
     * The adapter picks the row layout from this value: TYPE_ITEM 1 or TYPE_SEP 2.
     */
    override val itemType: Int
        get() = type

}
