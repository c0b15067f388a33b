/*
 * Serializable payload of the about-us request: an optional list of typed label/value entries.
 */
package com.calladex.health.function.setting.model

import java.io.Serializable

class AboutUsBean : Serializable {
    var list: MutableList<ItemBean>? = null


    class ItemBean {
        var type: Int = 0
        var name: String = ""
        var detail: String = ""
    }
}
