/*
 * Wraps a mode's id, title, content, is_del, last_ids and nullable item list.
 */
package com.calladex.health.function.skincare.model

class CareModeItemWrapperBean {
    var id = ""
    var title = ""
    var content = ""
    var is_del = 0
    var last_ids = ""
    var list: MutableList<CareModeItemBean>? = null
}
