/*
 * Serializable holder for a nutrition summary: calorie totals and change values kept as nullable
 * strings, two status flags as Ints starting at 0, and a per-day list of ListBean date and kcal
 * pairs.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class NutritionEntity : Serializable {
    /**
     * status
     */
    var change_status = 0

    /**
     * change_value
     */
    var change_value: String? = null

    /**
     * distance_target_kcal
     */
    var distance_target_kcal: String? = null

    /**
     * end 时间
     */
    var end: String? = null
    /**
     * list
     */
    var list: List<ListBean>? = null

    /**
     * start 时间
     */
    var start: String? = null
    /**
     * target_change_status
     */
    var target_change_status = 0
    /**
     * ctime
     */
    var ctime: String? = null
    /**
     * today_kcal
     */
    var today_kcal: String? = null

    /**
     * Being an inner class, each ListBean holds a reference to its enclosing NutritionEntity and
     * can only be created through an outer instance.
     */
    inner class ListBean : Serializable {
        /**
         * cdate
         */
        var cdate: String? = null

        /**
         * kcal
         */
        var kcal: String? = null
    }
}
