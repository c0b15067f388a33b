package com.calladex.health.function.fetal.model

import java.io.Serializable

/**
 * One card of the fetal home (Health2Fetal/getData): tid is "fetal", "fetalmovement" or
 * "fetal_week"; data holds the card's recent days, oldest first.
 */
class NiceHealthDataPreviewMod : Serializable {
    var tid: String = ""
    var name: String = ""
    var data: ArrayList<CheckData> = ArrayList()
}
