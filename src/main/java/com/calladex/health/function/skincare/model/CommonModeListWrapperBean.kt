/*
 * Wraps a nullable mutable list of CommonModeListBean entries.
 */
package com.calladex.health.function.skincare.model

class CommonModeListWrapperBean {
    var list: MutableList<CommonModeListBean>? = null
}
