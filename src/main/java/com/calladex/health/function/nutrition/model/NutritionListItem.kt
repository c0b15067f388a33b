/*
 * Serializable bean for one diet entry.
 */
package com.calladex.health.function.nutrition.model

import android.text.TextUtils

import java.io.Serializable

/**
 * 我的饮食 bean 对象
 */
class NutritionListItem : Serializable {
    var ctime: String? = null
    var cdate: String? = null
    var kcal: String? = null
    var number: String? = null
    var status = 0
    /**
     * Equality compares only ctime, so two items with the same ctime are equal whatever their
     * other fields. The argument must be a NutritionListItem or the cast throws.
     */
    override fun equals(o: Any?): Boolean {

        return TextUtils.equals(ctime, (o as NutritionListItem).ctime)
    }
}
