package com.calladex.health.function.skincare.model

/**
 * One care mode of the mode list (Health2Skinlist/typeList); type 8 is a custom mode.
 */
class CommonModeListBean {
    var id = 0
    var name: String? = null
    var content: String? = null
    var type = 0
}
