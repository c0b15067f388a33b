/*
 * Receives one report bean for display; the argument may be null.
 */
package com.calladex.health.function.fetal.interfaces

import com.calladex.health.function.fetal.model.FetalReportBean
import com.calladex.health.lib.base.BaseView

interface FetalReportView: BaseView {
    fun refresh(t: FetalReportBean?)
}
