/*
 * Adds start and pause results to the shared skin care view, with a success callback and a failure
 * dialog for each.
 */
package com.calladex.health.function.skincare.interfaces

interface NursingEyeVideoView : BaseSkinCareView {
    fun showPauseFailedDialog()

    fun showStartFailedDialog()
    fun startSuccess()
    fun pauseSuccess()

}
