/*
 * Extends the shared skin care view so the custom mode screen can supply its modes and receive
 * delete and save results keyed by id and type.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CareModeItemBean

interface CustomModeView : BaseSkinCareView{

    fun startPrepareBeginActivity()

    fun getModes(): List<CareModeItemBean>

    fun deleteSuccess()

    fun saveFailed(id: String, type: Int)

    fun saveSuccess(id: String, type: Int)
}
