/*
 * Declares the contract every skin care screen shares: a refresh that takes a mode wrapper,
 * permission and Bluetooth checks, and a show call and a dismiss call for each dialog in the scale
 * connection flow. The dialog calls that take a DialogCallBack give the screen a way to report
 * back to its caller.
 */
package com.calladex.health.function.skincare.interfaces

import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.lib.base.BaseView
import com.calladex.health.widget.DialogCallBack

interface BaseSkinCareView : BaseView {

    fun refresh(data: CareModeItemWrapperBean)

    fun checkPermission()

    fun checkBluetooth()

    fun requestPermissionDialog()

    fun showOpenLocationDialog()

    fun showOpenBluetoothDialog()

    fun showTurnOnScaleDialog()

    fun showConnectingScaleDialog()

    fun showConnectTimeOutDialog(callBack: DialogCallBack)

    fun showConfigScaleDialog()

    fun showModelSyncFailedDialog(callBack: DialogCallBack)

    /**
     * Shows the same dialog as the overload above, but with no DialogCallBack to report back
     * through.
     */
    fun showModelSyncFailedDialog()

    fun showTurnOnScaleFailedDialog(callBack: DialogCallBack)


    fun dismissPermissionDialog()

    fun dismissOpenBluetoothDialog()

    fun dismissTurnOnScaleDialog()

    fun dismissConnectingScaleDialog()

    fun dismissConnectTimeOutDialog()

    fun dismissConfigScaleDialog()

    fun dismissModelSyncFailedDialog()

    fun dismissTurnOnScaleFailedDialog()

    fun dismissDialog()


}
