package com.calladex.health.function.skincare.model

/**
 * Answer of Health2Skincare/save: status 1 with the id of the saved care record.
 */
class AddCareRecordBean {
    var status = 0
    var sid = 0
}
