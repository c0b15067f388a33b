/*
 * Skin plan settings as plain fields, including the open flag, alarm time, reminder date and
 * status.
 */
package com.calladex.health.function.skincare.model

class SkinPlanBean {
    var type = 0

    var uid = 0
    var plan = ""
    var is_open = 0
    var alarm_ctime = ""
    var reminder_date = ""
    var status = 0
    var master = 0
}
