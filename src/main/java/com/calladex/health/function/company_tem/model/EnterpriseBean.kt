/*
 * Serializable company record whose fields are all strings.
 */
package com.calladex.health.function.company_tem.model

import java.io.Serializable

class EnterpriseBean : Serializable {

    var type: String = ""
    var company_name: String = ""
    var phone: String = ""
    var utime: String = ""
    var ctime: String = ""
    var aid: String = ""
    /**
     * Reading cid returns the current uid, so values assigned to cid are not read back.
     */
    var cid: String = ""
        get() = uid

    var uid: String = ""

}
