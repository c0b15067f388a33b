/*
 * View contract: the implementing screen receives the server's CommonResponse after an upload
 * succeeds.
 */
package com.calladex.health.function.pregnancy.interfaces

import com.calladex.health.config.model.CommonResponse
import com.calladex.health.lib.base.BaseView

interface MeasurePreconceptionView : BaseView {
    fun uploadSuccess(value: CommonResponse)
}
