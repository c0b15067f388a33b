/*
 * Declares the same empty-default event methods as EarThermometerCallback, with identical names
 * and parameters, so a subclass overrides only the events it cares about.
 */
package com.calladex.health.lib.bluetooth.device

import com.calladex.health.function.forehead.model.ForeHeadMeasure

import java.util.ArrayList

abstract class FetalScaleCallback {

    open fun onReceivedCommand(cmd: String) {}
    open fun onSendCommand(cmd: String) {}
    open fun onNotified() {}
    open fun connectFailed() {}
    open fun onConnect() {}
    open fun onDisconnect() {}

    open fun onBindSuccess() {}
    /**
     * Measurements arrive as ForeHeadMeasure objects, singly for real-time results or as a whole
     * ArrayList for history.
     */
    open fun onReceiveRealtimeResult(item: ForeHeadMeasure) {}
    open fun onSetUnitSuccess(unit: Int) {}
    open fun onClearHistorySuccess() {}
    open fun onReceiveHistorySize(size: Int) {}
    open fun onReceiveHistoryList(list: ArrayList<ForeHeadMeasure>) {}
    open fun onReceiveVersion(version: String){}
    open fun onReceiveTemperatureUnit(isC:Boolean){}
    open fun onBatteryStatus(enough: Boolean) {}
    open fun onModeStatus(foreHeadMode: Boolean) {}
    open fun onMuteStatus(mute: Boolean) {}
    open fun onEarMaskStatus(hasMask: Boolean) {}
}
