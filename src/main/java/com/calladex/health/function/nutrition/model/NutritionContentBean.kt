/*
 * Serializable holder for the nutrition summary: today's and the target calories, the
 * change-status fields, and a dated list of calorie entries.
 */
package com.calladex.health.function.nutrition.model

import java.io.Serializable

class NutritionContentBean : Serializable {

    var change_status = 0
    var today_kcal: String = ""
    var target_change_status = 0
    var change_value: String? = null
    var target_kcal = 0
    var distance_target_kcal: String = ""
    var list: MutableList<ListBean>? = null

    class ListBean : Serializable {
        var kcal: String = ""
        var cdate: String? = null
    }
}
