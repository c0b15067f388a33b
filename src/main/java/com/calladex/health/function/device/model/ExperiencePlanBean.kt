/*
 * Experience plan response: a nullable list of ItemBean, whose name, type, firmware_version, url
 * and des the list screen reads.
 */
package com.calladex.health.function.device.model

class ExperiencePlanBean {
    var list: List<ItemBean>? = null

    class ItemBean {
        var id: Int = 0
        var type: Int = 0
        var name: String = ""
        var firmware_version: String = ""
        var url: String = ""
        var create_time: String = ""
        var des: String = ""
    }

}
