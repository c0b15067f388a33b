/*
 * Serializable wrapper whose nullable list carries Skincare.SkincareData records.
 */
package com.calladex.health.function.skincare.model

import java.io.Serializable

class SkinRecordsListBean : Serializable {
    var list: List<Skincare.SkincareData>? = null
}
