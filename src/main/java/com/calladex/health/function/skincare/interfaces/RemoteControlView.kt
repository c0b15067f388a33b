/*
 * Lists the calls a remote control screen receives: pause, resume and skip actions, an error
 * dialog for each failure case, and one success callback shared by skip and pause.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.lib.base.BaseView

interface RemoteControlView : BaseView {


    fun pauseCareProcess()
    fun resumeCareProcess()
    fun clickSkipButton()

    fun showEyeModePauseFailedDialog()

    fun pauseErrorDialog()

    fun continueErrorDialog()

    fun showSkipErrorDialog()


    fun skipAndPauseSuccess()
}
