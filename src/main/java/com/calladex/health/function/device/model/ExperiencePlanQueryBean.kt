/*
 * Holds one integer field, is_select, which starts at 0.
 */
package com.calladex.health.function.device.model

class ExperiencePlanQueryBean {
    var is_select = 0
}
