/*
 * Keeps one Bluetooth LE link to a skin-care device and exchanges hex command strings with it.
 * connect either scans for the address first or goes straight to connectDirect. connectDirect
 * finds the notify characteristic in the discovered services, then notifyBluetooth subscribes to
 * it. After the subscription succeeds, the handshake, the read-mac command and the heartbeat timer
 * start. All of these share mac_address, mService, mCharacter, timer and the callbacks map, and
 * every incoming frame and link event is passed to each registered ResultCallBack.
 */
package com.calladex.health.lib.bluetooth.device

import android.text.TextUtils
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD
import com.calladex.health.lib.bluetooth.entity.DEVICE_STANDBY
import com.calladex.health.lib.bluetooth.entity.DEVICE_TURN_OFF
import com.calladex.health.lib.bluetooth.entity.SkinScaleEvent
import com.calladex.health.lib.bluetooth.service.BluetoothScan
import com.calladex.health.lib.bluetooth.util.SkinCareCMDHelper
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DEVICE_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SkinCareScale {

    /**
     * Heartbeat timer. initTimer replaces it, and connectDirect and disconnect cancel it.
     */
    var timer: Timer? = null

    private var mService: UUID? = null
    private var mCharacter: UUID? = null
    /**
     * When true, the next connect scans for the device before connecting. It starts true and
     * becomes true again on each adapter on/off change. It is cleared only when a connection
     * reports no services.
     */
    private var isBluetoothStateChanged = true
    /**
     * When false, the next successful subscription skips the handshake once and sets this back to
     * true.
     */
    private var needResetConfiguration = true
    fun init() {

        // Registering here keeps isBluetoothStateChanged current, so a connect after the adapter
        // was toggled scans first.
        BluetoothUtils.client
            .registerBluetoothStateListener(object : BluetoothStateListener() {
                override fun onBluetoothStateChanged(openOrClosed: Boolean) {
                    isBluetoothStateChanged = true
                }
            })
    }


    @JvmOverloads
    fun getMODEL_DEFAULT_PART1(type: Int, removeRf: Boolean = false): ArrayList<Int> {
        // remove(2) on an ArrayList<Int> removes the value 2, not index 2. For example, type 2
        // with removeRf gives [1, 8, 4].
        val list = if (type == 1) arrayListOf(1, 2) else arrayListOf(2, 1, 8, 4)
        if (removeRf) {
            list.remove(2)
        }
        return list
    }

    @JvmOverloads
    fun getMODEL_DEFAULT_PART2(type: Int, removeRf: Boolean = false): ArrayList<Int> {
        val list = if (type == 1) arrayListOf(4, 2) else arrayListOf(2, 1, 4)
        if (removeRf) {
            list.remove(2)
        }
        return list
    }

    @JvmOverloads
    fun getMODEL_DEFAULT_PART3(type: Int, removeRf: Boolean = false): ArrayList<Int> {
        // For type 1 the list [8, 4] has no 2, so removeRf changes nothing.
        val list = if (type == 1) arrayListOf(8, 4) else arrayListOf(1, 8, 4)
        if (removeRf) {
            list.remove(2)
        }
        return list
    }
    val MODEL_PREINSTALL_SHARPFACE = arrayListOf(8)

    private var connected = false
    private var mac_address = ""
    /**
     * Keyed by caller, so adding with an existing key replaces that caller's callback. A
     * concurrent map lets the timer thread and Bluetooth callbacks iterate it while other code
     * adds or removes entries.
     */
    private var callbacks = ConcurrentHashMap<Any, ResultCallBack>()
    val TAG = "SkinCareScale"

    fun setConnected(c: Boolean) {
        connected = c
    }

    /**
     * Asks the client for the live status instead of reading the connected field. It returns false
     * while no address has been set.
     */
    fun getConnected(): Boolean {
        if (TextUtils.isEmpty(mac_address)) {
            return false
        }
        return BluetoothUtils.client.getConnectStatus(mac_address) == STATUS_DEVICE_CONNECTED
    }

    fun addCallback(key: Any, callback: ResultCallBack) {
        callbacks.put(key, callback)
    }

    fun removeCallback(key: Any) {
        callbacks.remove(key)
    }

    fun removeAllCallbacks() {
        callbacks.clear()
    }


    fun queryBaseStrength() {
        send("045500")
    }

    fun configBaseStrength(value :Int){
        // The value is appended after "05700", so 3 becomes "057003", and "50057003" goes out
        // after send adds its prefix.
        send("05700$value")
    }

    fun sendCMDToReadMac() {
        send("045300")
    }

    fun sendCMDToReadDeviceSoftwareVersion() {
        send("045400")
    }

    fun sendCMDToReadDeviceBatteryValue() {
        send("045500")
    }

    fun sendCMDToReadDeviceTemperatureValue() {
        send("045600")
    }


    fun sendCMDToSetDeviceCareModel(
        modelPosition: String,
        strength: String,
        time: Double,
        models: IntArray
    ) {
        LogUtil.d("发送时间：$time")

        // The helper's output is framed by "09" and "00". The List overload below builds the same
        // frame.
        val cmd = "09" +
                SkinCareCMDHelper.generateSkinCareModelCMD(modelPosition, strength, time, models) +
                "00"
        send(cmd)
    }

    fun sendCMDToSetDeviceCareModel(
        modelPosition: String,
        strength: String,
        time: Double,
        models: List<Int>
    ) {
        LogUtil.d("发送时间：$time")
        val cmd = "09" +
                SkinCareCMDHelper.generateSkinCareModelCMD(modelPosition, strength, time, models) +
                "00"
        send(cmd)
    }

    fun sendCMDToConfirmConfigFinish() {
        send("045F00")
    }

    fun sendCMDToTurnOnDevice() {
        send("046100")
    }

    fun sendCMDToTurnOffDevice() {
        send("046500")
    }

    fun sendCMDToShakeHandsWithDevice() {
        send("045100")
    }

    fun sendCMDToTurnOnFatigueTest() {
        send("066255")
    }

    fun sendCMDToTurnOffFatigueTest() {
        send("066200")
    }

    fun sendCMDToPauseNursing() {

        LogUtil.d("Skinscale: 发送暂停指令")
        send("06635500")
    }

    fun sendCMDToResumeNursing() {

        send("06630000")
    }

    fun sendCMDToSingleReportTemperatureOfScale() {
        send("055601")
    }

    fun sendCMDToContinuedReportTemperatureOfScale() {
        send("0556FF")
    }

    fun sendCMDToStopReportTemperatureOfScale() {
        send("055600")
    }

    fun sendCMDToSwitchModelOfScale() {
        send("056400")
    }

    fun sendCMDToPingScale() {
        send("058000")
    }

    fun sendCMDToNextAndPause( target :Int) {
        LogUtil.d(TAG, "发送跳过暂停指令")
        // A target of 2 yields "056902", which is sent as "50056902".
        send("05690$target")
    }

    fun sendCMDToStartTarget( target :Int) {
        send("05680$target")
    }


    /**
     * Commands are dropped silently until connect or connectDirect has stored an address. Each
     * string gets the "50" prefix and is reported to every callback before it is written. The
     * write goes to the last discovered mService and a fixed characteristic UUID.
     */
    private fun send(cmd: String) {
        if (TextUtils.isEmpty(mac_address)) {
            return
        }
        val cmdStr = "50$cmd"
        LogUtil.d(TAG, "美容仪发送命令:$cmdStr")
        for (entry in callbacks.entries) {
            entry.value.onSendCommand(cmdStr)
        }
        BluetoothUtils.send(
            mac_address,
            mService,
            UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E"),
            cmdStr
        )
    }

    /**
     * Any earlier timer is cancelled first, so only one heartbeat runs. The ping fires 500 ms
     * after start and then every 3000 ms on the timer's own thread, but only while the client
     * reports the device connected.
     */
    fun initTimer() {
        if (timer != null)
            timer!!.cancel()

        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                LogUtil.d("美容仪连接状态：" + BluetoothUtils.client.getConnectStatus(mac_address))
                if (BluetoothUtils.client.getConnectStatus(mac_address) == STATUS_DEVICE_CONNECTED) {
                    LogUtil.d("美容仪心跳...")
                    sendCMDToPingScale()
                }
            }
        }, 500, 3000)
    }

    /**
     * Tears down everything tied to the current address: the heartbeat, the link, the connected
     * flag, the status listener and the scanner.
     */
    fun disconnect() {
        timer?.cancel()
        timer = null
        BluetoothUtils.client.disconnect(mac_address)
        connected = false
        BluetoothUtils.client.unregisterConnectStatusListener(mac_address, mBleConnectStatusListener)
        BluetoothScan.release()
    }

    /**
     * Stores the handshake choice before connecting, and notifyBluetooth reads it once the
     * subscription succeeds.
     */
    fun connect(mac: String?, needResetP2Model: Boolean) {
        needResetConfiguration = needResetP2Model
        connect(mac)
    }

    /**
     * A null or empty address is ignored. The scan callback is keyed by TAG, so a repeated call
     * replaces it rather than adding a second one.
     */
    fun connect(mac: String?) {
        if (TextUtils.isEmpty(mac)) {
            return
        }

        if (isBluetoothStateChanged) {
            mac_address = mac!!
            if (timer != null) timer!!.cancel()
            disconnect()

            BluetoothScan.addCallback(TAG, object : BluetoothScan.Callback() {
                override fun found(deviceName: String?, deviceMac: String?) {
                    // Only a result with the stored address and a non-empty name ends the scan.
                    // The callback removes itself before connecting so later results do not start
                    // another connection.
                    if (TextUtils.equals(mac_address, deviceMac) && !TextUtils.isEmpty(deviceName)) {
                        LogUtil.d(TAG, "search done to connectDirect...")
                        BluetoothScan.removeCallback(TAG)
                        connectDirect(mac_address)
                    }
                }
            })

            // The scan type is 8 unless the bound device type is 1, in which case it is 2.
            var scanType = 8
            if (BoundDevice.getCurrSkinScaleType() == 1) {
                scanType = 2
            }
            BluetoothScan.startScan(scanType)
        } else {
            connectDirect(mac!!)
        }
    }

    /**
     * Calling disconnect first drops any earlier link and unregisters the status listener. Without
     * it, registering again would add the listener twice.
     */
    fun connectDirect(mac: String) {
        if (timer != null) timer!!.cancel()

        mac_address = mac

        disconnect()

        BluetoothUtils.client.registerConnectStatusListener(
            mac_address,
            mBleConnectStatusListener
        )
        val builder = BleConnectOptions.Builder()
        // No retries and a 5000 ms timeout, so a failed attempt is reported through connectFailed
        // without waiting for the client to retry.
        builder.setConnectRetry(0).setConnectTimeout(5000)
        val options = builder.build()

        LogUtil.d(TAG, "connect skinscale...")
        BluetoothUtils.client.connect(mac_address, options,
            BleConnectResponse { code, data ->
                if (code == REQUEST_SUCCESS) {
                    // A success code with no profile data ends the attempt without telling any
                    // callback.
                    if (data == null) {
                        return@BleConnectResponse
                    }
                    val services = data.getServices()
                    // With no services, the link is dropped and the scan flag cleared, so connect
                    // goes straight back to connectDirect. This repeats each time the services
                    // come back empty.
                    if (ListUtil.isEmpty(services)) {
                        BluetoothUtils.client.disconnect(mac_address)
                        isBluetoothStateChanged = false

                        connect(mac_address)
                    } else {
                        // The first characteristic whose UUID matches, ignoring case, sets both
                        // mService and mCharacter. The labelled break stops both loops. If nothing
                        // matches, no subscription starts and no callback is told.
                        loop@ for (service in services) {
                            val characters = service.characters
                            for (character in characters) {
                                if (character.uuid.toString()
                                        .equals("6E400003-B5A3-F393-E0A9-E50E24DCCA9E", ignoreCase = true)
                                ) {
                                    mService = service.uuid
                                    mCharacter = character.uuid
                                    notifyBluetooth()
                                    break@loop
                                }
                            }
                        }
                    }
                } else {
                    for (entry in callbacks.entries) {
                        entry.value.connectFailed()
                    }
                }
            })
    }

    /**
     * Removes the caller's callback and any pending scan callback, so a scan that finishes later
     * does not connect for a closed screen.
     */
    fun onDestroy(tag: Any) {
        removeCallback(tag)
        BluetoothScan.removeCallback(TAG)
    }

    internal fun notifyBluetooth() {
        // Unsubscribing first keeps a repeated notifyBluetooth from leaving an earlier
        // subscription on the same characteristic.
        unNotifyBluetooth()
        BluetoothUtils.client.notify(
            mac_address,
            mService,
            mCharacter,
            object : BleNotifyResponse {
                override fun onResponse(code: Int) {
                    LogUtil.d(TAG, "美容仪 notifyBluetooth onResponse:$code")
                    if (code == REQUEST_SUCCESS) {
                        // The handshake is sent unless connect asked to skip it. Either way the
                        // flag ends up true, so the skip applies to one subscription only.
                        if (needResetConfiguration) {
                            sendCMDToShakeHandsWithDevice()
                        } else {
                            needResetConfiguration = true
                        }
                        sendCMDToReadMac()
                        initTimer()
                        for (entry in callbacks.entries) {
                            entry.value.onNotified()
                        }
                    } else {
                        // A failed subscription counts as a connection failure only if the client
                        // no longer reports the link as connected.
                        if (!getConnected()) {
                            for (entry in callbacks.entries) {
                                entry.value.connectFailed()
                            }
                        }
                    }
                }

                override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {

                    val CMDStr = Utils.bytesToHexString(value)
                    LogUtil.i(TAG, "on notify ："+CMDStr)

                    // Callbacks always receive the uppercase hex form, even though the logged
                    // string above may differ in case.
                    var cmdStr = Utils.bytesToHexString(value)
                        .toUpperCase()  //cmdStr 为蓝牙返回的命令
                    val cmd = SkinCareCMD(cmdStr)

                    // Frames from any service other than the discovered mService are ignored.
                    if (service!!.toString().equals(mService.toString(), ignoreCase = true)) {
                        // Turn-off and standby frames are also posted on RxBus for listeners
                        // without a callback, and they still reach the callbacks below.
                        if (cmd.getType() == SkinCareCMD.REPORT_DEVICE_TURN_OFF) {
                            RxBus.post(
                                SkinScaleEvent(
                                    DEVICE_TURN_OFF
                                )
                            )
                        }
                        if (cmd.getType() == SkinCareCMD.REPORT_DENVICE_STANDBY_STATE2) {

                            RxBus.post(
                                SkinScaleEvent(DEVICE_STANDBY)
                            )
                        }


                        for (entry in callbacks.entries) {
                            entry.value.onReceiveCMD(cmd)
                        }
                    }
                }
            })
    }

    private fun unNotifyBluetooth() {
        BluetoothUtils.client.unnotify(
            mac_address,
            mService,
            mCharacter,
            object : BleUnnotifyResponse {
                override fun onResponse(code: Int) {}
            })
    }


    /**
     * Registered per address in connectDirect and removed in disconnect. On connect the flag is
     * set before callbacks run, and on disconnect it is cleared after them. Other status values
     * are ignored.
     */
    private val mBleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            if (status == STATUS_CONNECTED) {
                setConnected(true)
                for (entry in callbacks.entries) {
                    entry.value.onConnect(true)
                }
            } else if (status == STATUS_DISCONNECTED) {
                for (entry in callbacks.entries) {
                    entry.value.onConnect(false)
                }
                setConnected(false)
            }
        }
    }

}
