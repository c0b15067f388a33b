/*
 * Holds a nullable list of week days together with an is_set integer flag that starts at 0.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.function.plan.skin.adapter.WeekDay

class CareDaysBean {
    var list: MutableList<WeekDay>? = null
    var is_set = 0
}
