/*
 * Base listener for skin-care device events: only onReceiveCMD must be overridden, and every other
 * hook defaults to doing nothing.
 */
package com.calladex.health.lib.bluetooth.device

import com.calladex.health.lib.bluetooth.entity.SkinCareCMD

abstract class ResultCallBack {
    open fun onConnect(on: Boolean) {}
    abstract fun onReceiveCMD(cmd: SkinCareCMD)
    open fun onReceivedCommand(cmd: String) {}
    open fun onSendCommand(cmd: String) {}
    open fun onNotified() {}
    open fun connectFailed() {}
    open fun onReceiveVersion(version: String) {}

}
