/*
 * Groups up to three nullable skin plans: custom, regular and intelligence.
 */
package com.calladex.health.function.skincare.model

class SkinPlanWrapperBean {
    var custom: SkinPlanBean?=null
    var regular: SkinPlanBean? = null
    var intelligence: SkinPlanBean? = null
}
