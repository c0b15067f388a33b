/*
 * Drives a Bluetooth LE ear thermometer as one process-wide instance. connect finds the notify
 * characteristic, notifyBluetooth subscribes to it, and send wraps each two-character command in a
 * hex frame with a timestamp. Incoming notifications reach handleCommand, which reassembles
 * 26-character hex frames and dispatches on the code at offset 20 to every registered
 * EarThermometerCallback. After subscribing, the unit is sent; its acknowledgement triggers mute,
 * version and a delayed history request, and each reading is acknowledged with a further command.
 * Connection state, the reassembly buffer and the pending history count are shared fields that are
 * reset on each connect and on disconnect.
 */
package com.calladex.health.lib.bluetooth.device

import android.os.Handler
import android.text.TextUtils

import com.calladex.health.R
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.function.forehead.model.ForeHeadMeasure
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.ToastUtil
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.model.BleGattProfile

import java.util.UUID

object EarThermometerScale {
    val TAG = "EarThermometerScale"

    /**
     * The unit the app wants. It is read from BodyTemperatureConfig when the object is first used,
     * changed by setUnit and reConnect(unit), and sent to the device each time notifications are
     * enabled.
     */
    var currentAppUnit = BodyTemperatureConfig.unit
    /**
     * Stores the last value passed to setMute. The 88 handler re-sends BodyTemperatureConfig.mute,
     * not this field.
     */
    var _mute = BodyTemperatureConfig.mute

    /**
     * Set only by the connect-status listener, so it stays false between a successful connect
     * response and the listener's connected event. connect clears it first.
     */
    private var connected = false
    /**
     * Listeners keyed by caller-chosen objects. Adding with an existing key replaces the earlier
     * listener, and every event is broadcast to all entries.
     */
    private var callbacks: HashMap<Any, EarThermometerCallback> = HashMap()
    val isConnected: Boolean
        get() {
            return connected
        }

    fun addCallback(key: Any, callback: EarThermometerCallback) {
        callbacks[key] = callback
    }

    fun removeCallback(key: Any) {
        callbacks.remove(key)
    }

    /**
     * The unit is recorded before sending so the 88 reply can report it through onSetUnitSuccess.
     */
    fun setUnit(unit: Int) {
        currentAppUnit = unit
        // 2 = Fahrenheit, anything else is sent as Celsius
        send(if (unit == BodyTemperatureConfig.FAHRENHEIT) "15" else "1A")
    }

    fun queryUnit() {
        send("25")
    }

    fun getHistory() {
        send("16")
    }

    fun clearHistory() {
        send("21")
    }

    fun queryMuteStatus() {
        send("24")
    }

    fun setMute(on: Boolean) {
        // The field changes at once, without waiting for the device. The device's actual state
        // comes back separately as an 8C reply to queryMuteStatus.
        _mute = on
        if (on) {
            send("22")
        } else {
            send("23")
        }
    }

    fun queryEarMaskStatus() {
        send("26")
    }

    fun queryMode() {
        send("27")
    }

    fun queryBattery() {
        send("28")
    }

    fun queryVersion() {
        send("29")
    }

    /**
     * Both overloads reconnect to the address last given to connect. Before any connect the
     * address is empty, and connect returns without doing anything.
     */
    fun reConnect(unit: Int) {
        this.currentAppUnit = unit
        connect(mac_address)
    }

    fun reConnect() {
        connect(mac_address)
    }

    /**
     * Empty until the first connect, and send silently drops every command while it is empty.
     */
    private var mac_address = ""

    /**
     * Found during connect. Notifications are read from mCharacter, while send writes to a fixed
     * characteristic UUID inside the same mService.
     */
    private var mService: UUID? = null
    private var mCharacter: UUID? = null

    /**
     * Subscribes to mCharacter and routes every notification from mService into handleCommand, so
     * mService and mCharacter must already be set by connect.
     */
    internal fun notifyBluetooth() {
        BluetoothUtils.client.notify(mac_address, mService, mCharacter, object : BleNotifyResponse {
            override fun onResponse(code: Int) {
                LogUtil.d(TAG, "notifyBluetooth onResponse:$code")
                if (code == REQUEST_SUCCESS) {
                    for (value in callbacks.entries) {
                        value.value.onNotified()
                    }
                    // Sending the unit starts the setup chain, because the device's 88 reply
                    // triggers the mute, version and history requests.
                    setUnit(currentAppUnit)
                } else {
                    // A failed subscription reports connectFailed only if the status listener has
                    // not yet reported a connection.
                    if (!connected) {
                        for (value in callbacks.entries) {
                            value.value.connectFailed()
                        }
                    }
                }
            }

            override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {
                val hex = Utils.bytesToHexString(value)
                LogUtil.i(TAG, "on notify ：$hex")
                if (service!!.equals(mService)) {
                    val hexCommand = Utils.bytesToHexString(value)
                    handleCommand(hexCommand)
                }
            }

        })
    }

    private fun unNotifyBluetooth() {
        BluetoothUtils.client.unnotify(mac_address, mService, mCharacter, object : BleUnnotifyResponse {
            override fun onResponse(code: Int) {
            }
        })
    }

    /**
     * Frames each command as FEFD, a 12-character timestamp, the command and FBFC. Listeners see
     * the frame through onSendCommand before it is written.
     */
    private fun send(cmd: String) {
        if (TextUtils.isEmpty(mac_address)) return
        val command = cmd

        // frame: FEFD + timestamp + command + FBFC
        val sendCmd = StringBuilder()
                .append("FEFD")
                .append(getTimeStamp())
                .append(command)
                .append("FBFC")
                .toString()
        LogUtil.d(TAG, "发送命令:" + sendCmd)
        for(value in callbacks) {
            value.value.onSendCommand(sendCmd)
        }
        BluetoothUtils.send(
            mac_address,
            mService,
            UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
            sendCmd
        )
    }

    /**
     * Builds six two-digit hex fields: year within the century, month, day, hour, minute and
     * doubled seconds. For example, minute 9 gives "09" and second 45 gives 90, which is "5a"
     * because toHexString is lowercase. Doubled seconds are at most 118, so every field fits in
     * two characters and the result is always 12 characters.
     */
    private fun getTimeStamp(): String {
        var year = Integer.toHexString(DateUtils.nowYear % 100)
        if (year.length < 2) {
            year = "0" + year
        }
        var month = Integer.toHexString(DateUtils.nowMonth)
        if (month.length < 2) {
            month = "0" + month
        }
        var day = Integer.toHexString(DateUtils.nowDay)
        if (day.length < 2) {
            day = "0" + day
        }
        var hour = Integer.toHexString(DateUtils.nowHour)
        if (hour.length < 2) {
            hour = "0" + hour
        }
        var minute = Integer.toHexString(DateUtils.nowMinute)
        if (minute.length < 2) {
            minute = "0" + minute
        }
        // the device expects the seconds doubled
        var second = Integer.toHexString(DateUtils.nowSecond * 2)
        if (second.length < 2) {
            second = "0" + second
        }

        return (year
                + month
                + day
                + hour
                + minute
                + second)
    }

    /**
     * A null or empty address returns without changing any state. Otherwise the previous device is
     * released, the per-connection state is cleared, and service discovery leads into
     * notifyBluetooth.
     */
    fun connect(mac: String?) {
        if (TextUtils.isEmpty(mac)) return
        // The status listener is unregistered and the old link dropped before mac_address is
        // replaced, so these calls still target the previous device.
        BluetoothUtils.client.unregisterConnectStatusListener(mac_address, mBleConnectStatusListener)
        onPause()
        connected = false
        mac_address = mac!!
        // Clearing history and the buffer stops leftovers from the previous device from being
        // mixed into new frames.
        historyDataSize = 0
        historyList = null
        last_cmd = ""

        val options = BleConnectOptions.Builder()
                .setConnectTimeout(5000)
                .build()

        BluetoothUtils.client.connect(mac_address, options, object : BleConnectResponse {
            override fun onResponse(code: Int, data: BleGattProfile?) {
                if (code == REQUEST_SUCCESS) {
                    BluetoothUtils.client.registerConnectStatusListener(mac_address, mBleConnectStatusListener)
                    if (data != null) {
                        val services = data.services

                        for (service in services) {
                            val characters = service.characters
                            for (character in characters) {
                                // The first characteristic with this UUID fixes mService and
                                // mCharacter. If no service has it, no subscription is made and no
                                // callback fires.
                                if (TextUtils.equals(character.uuid.toString(), "6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    mService = service.uuid
                                    mCharacter = character.uuid
                                    notifyBluetooth()
                                    return
                                }
                            }
                        }
                    }
                } else {
                    // Only a failed connect response reaches connectFailed here. Later drops
                    // arrive through mBleConnectStatusListener.
                    for (value in callbacks.entries) {
                        value.value.connectFailed()
                    }
                }
            }
        })
    }

    fun disConnect() {
        BluetoothUtils.client.disconnect(mac_address)
    }

    fun onDestroy() {
        disConnect()
        BluetoothUtils.stopSearch()
    }

    /**
     * Removes the key's callback before disconnecting, then disconnects and stops any running
     * scan.
     */
    fun onDestroy(key: Any) {
        removeCallback(key)
        onDestroy()
    }

    /**
     * Behaves the same as disConnect. connect also calls it to drop the previous device.
     */
    fun onPause() {
        BluetoothUtils.client.disconnect(mac_address)
    }

    /**
     * Readings collected between the 8B size reply and the final entry. It is null outside a
     * transfer.
     */
    private var historyList: ArrayList<ForeHeadMeasure>? = null
    /**
     * The number of history entries still expected. While it is nonzero, every reading counts as
     * history rather than as a live result.
     */
    private var historyDataSize = 0

    /**
     * The reassembly buffer. It is kept across notifications until it reaches exactly 26
     * characters or a new FEFD restarts it.
     */
    private var last_cmd = ""

    /**
     * Created without a looper argument, so postDelayed runs on the looper of the thread that
     * first initialised this object.
     */
    private var handler: Handler = Handler()

    internal fun handleCommand(data: String) {
        if (TextUtils.isEmpty(data)) {
            last_cmd = ""
            return
        }
        // Any fragment containing FEFD restarts the buffer at that marker. A shorter fragment
        // without it is appended. For example, a 20-character piece starting with FEFD followed by
        // a 6-character piece completes one frame.
        if (data.contains("FEFD", true)) {
            val start = data.indexOf("FEFD", 0, true)
            last_cmd = data.substring(start)
        } else {
            if (data.length < 26) {
                last_cmd += data
            }
        }
        // Buffers shorter or longer than 26 are not parsed. A longer buffer waits until the next
        // FEFD replaces it.
        if (last_cmd.length != 26) return

        for (value in callbacks.entries) {
            value.value.onReceivedCommand(last_cmd)
        }

        // Frame layout: marker at 0–4, timestamp at 4–16, value at 16–20, code at 20–22.
        val temperatureCmd = last_cmd.substring(20, 22)
        val resultHex = last_cmd.substring(16, 20)
        val resultInt = Integer.parseInt(resultHex, 16)

        // For example, value hex 0E6A is 3690, which gives 36 + 0.90 = 36.9 °C, up to
        // floating-point rounding.
        val res = resultInt / 100 + ((resultInt % 100) * 0.01)
        LogUtil.d(TAG, "result:$res")
        val code = temperatureCmd

        val year = last_cmd.substring(4, 6)
        val month = last_cmd.substring(6, 8)
        val day = last_cmd.substring(8, 10)
        val hour = last_cmd.substring(10, 12)
        val minute = last_cmd.substring(12, 14)
        val second = last_cmd.substring(14, 16)
        // Reverses the doubling that getTimeStamp applies on send. For example, hex 5a is 90,
        // which gives second 45.
        val secondValue = if (second == "0" || second == "00") 0 else Integer.parseInt(second, 16) / 2
        // If the date cannot be parsed, the current epoch seconds are used as a string instead.
        val time = try {
            DateUtils.dateToStamp(
                "20" + Integer.parseInt(year, 16) + "-" +
                        Integer.parseInt(month, 16) + "-" +
                        Integer.parseInt(day, 16) + " " +
                        Integer.parseInt(hour, 16) + ":" +
                        Integer.parseInt(minute, 16) + ":" +
                        Integer.parseInt(secondValue.toString())
            )
        } catch (e: Exception) {
            e.printStackTrace()
            (System.currentTimeMillis() / 1000).toString()
        }

        // flag is the low byte of the same value field. For 0E6A it is 0x6A, which is 106.
        val flagHex = last_cmd.substring(18, 20)
        val flag = Integer.parseInt(flagHex, 16)

        if (code.equals("88", ignoreCase = true)) { // 设置单位
            LogUtil.d(TAG, "设置单位成功")
            SPUtil.saveLastConnectTemperatureDevice(6, 8)
            for (value in callbacks.entries) {
                value.value.onSetUnitSuccess(this.currentAppUnit)
            }
            setMute(BodyTemperatureConfig.mute)
            queryVersion()
            // The history request is delayed 200 ms so that it follows the mute and version
            // commands sent just before it.
            handler.postDelayed(
                { getHistory() },
                200
            )
        } else if (code.equals("8B", ignoreCase = true)) { // 历史记录大小
            for (value in callbacks.entries) {
                value.value.onReceiveHistorySize(resultInt)
            }
            LogUtil.d(TAG, "历史数据大小：$resultInt")
            // With a size of 0 no list is created, so later readings stay on the live path.
            if (resultInt == 0) return

            this.historyDataSize = resultInt
            historyList = ArrayList()
        } else if (code.equals("80", ignoreCase = true) || code.equals(
                "81",
                ignoreCase = true
            ) || code.equals("89", ignoreCase = true) || code.equals("8A", ignoreCase = true)
        ) { // 实时  历史
            val foreHeadTemperature = ForeHeadMeasure()
            foreHeadTemperature.centigrade = res.toString()
            foreHeadTemperature.fahrenheit = TemperatureUnitConfig.cTf(res).toString()
            foreHeadTemperature.timeStamp = time
            foreHeadTemperature.inputType = ForeHeadMeasure.INPUT_TYPE_EAR

            // Each history entry decrements the count, is stored and is acknowledged with 5A. For
            // a size of 3, the third entry brings the count to 0 and listeners receive a copy of
            // the list before the field is nulled.
            if (historyDataSize != 0) {
                historyDataSize--
                foreHeadTemperature.distributeType = ForeHeadMeasure.DISTRIBUTE_TYPE_NONE
                historyList?.add(foreHeadTemperature)
                LogUtil.d(TAG, "历史测量温度摄氏度：$res 测量时间：" + DateUtils.format(time.toLong(), "yyyy-MM-dd HH:mm:ss"))
                this.send("5A")
                if (historyDataSize == 0) {
                    if (!this.historyList.isNullOrEmpty()) {
                        val list = ArrayList<ForeHeadMeasure>()
                        list.addAll(historyList!!)
                        for (value in callbacks.entries) {
                            value.value.onReceiveHistoryList(list)
                        }
                        this.historyList = null
                    }
                }
            } else {
                LogUtil.d(TAG, "测量温度摄氏度：$res")
                for (value in callbacks.entries) {
                    value.value.onReceiveRealtimeResult(foreHeadTemperature)
                }
                this.send("5A")
            }
        } else if (code.equals("8C", ignoreCase = true)) { // 静音状态
            // Any nonzero flag means muted.
            val muteStatus = !Integer.valueOf(flag).equals(0)
            for (value in callbacks.entries) {
                value.value.onMuteStatus(muteStatus)
            }
            LogUtil.d(TAG, "静音状态：$muteStatus")
        } else if (code.equals("8D", ignoreCase = true)) { // 温度单位
            // A flag of 0 means Celsius. The value overwrites the global
            // BodyTemperatureConfig.unit, not currentAppUnit.
            val isC = flag == 0

            LogUtil.d(TAG, "测量温度为摄氏度：$isC")
            BodyTemperatureConfig.unit = if (isC) BodyTemperatureConfig.CELSIUS else BodyTemperatureConfig.FAHRENHEIT
            for (value in callbacks.entries) {
                value.value.onReceiveTemperatureUnit(isC)
            }
        } else if (code.equals("8E", ignoreCase = true)) { // 耳套佩戴状态
            // For the wear, mode and battery replies, true means the flag byte was 0.
            val wearStatus = flag == 0
            LogUtil.d(TAG, "耳套状态：$wearStatus")
            SPUtil.saveLastConnectTemperatureDevice(6, wearStatus)

            for (value in callbacks.entries) {
                value.value.onEarMaskStatus(wearStatus)
            }
        } else if (code.equals("8F", ignoreCase = true)) { // 测温模式
            val mode = flag == 0
            LogUtil.d(TAG, "测温模式：$mode")
            SPUtil.saveLastConnectTemperatureDevice(
                6,
                if (mode) 9 else 8
            )
            for (value in callbacks.entries) {
                value.value.onModeStatus(mode)
            }
        } else if (code.equals("90", ignoreCase = true)) { // 清除记录
            LogUtil.d(TAG, "清除记录成功")
            for (value in callbacks.entries) {
                value.value.onClearHistorySuccess()
            }
        } else if (code.equals("91", ignoreCase = true)) { // 电池状态
            val batteryStatus = flag == 0
            LogUtil.d(TAG, "电池状态：$batteryStatus")
            for (value in callbacks.entries) {
                value.value.onBatteryStatus(batteryStatus)
            }
        } else if (code.equals("83", ignoreCase = true)) { // 测量温度过高
            LogUtil.d(TAG, "测量温度过高")
            ToastUtil.show(R.string.measure_temperature_too_high)
        } else if (code.equals("84", ignoreCase = true)) { // 测量温度过低
            LogUtil.d(TAG, "测量温度过低")
            ToastUtil.show(R.string.measure_temperature_too_low)
        } else if (code.equals("85", ignoreCase = true)) { // 操作环境温度过高
            LogUtil.d(TAG, "操作环境温度过高")
            ToastUtil.show(R.string.environment_temperature_too_high)
        } else if (code.equals("86", ignoreCase = true)) { // 操作环境温度过低
            LogUtil.d(TAG, "操作环境温度过低")
            ToastUtil.show(R.string.environment_temperature_too_low)
        } else if (code.equals("87", ignoreCase = true)) { // 设备错误
            LogUtil.d(TAG, "设备错误")
            ToastUtil.show(R.string.mcu_error)
        } else if (code.equals("92", ignoreCase = true)){
            for (value in callbacks.entries) {
                value.value.onReceiveVersion(flag.toString())
            }
            LogUtil.d(TAG, "固件版本：$flag")
        }
    }


    /**
     * On disconnect, history and buffer state are cleared and onDisconnect runs before connected
     * is reset, so handlers still see isConnected as true.
     */
    private var mBleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            // 16 = connected, 32 = disconnected
            if (status == STATUS_CONNECTED) {
                connected = true
                for (value in callbacks.entries) {
                    value.value.onConnect()
                }
            } else if (status == STATUS_DISCONNECTED) {
                historyDataSize = 0
                historyList = null
                last_cmd = ""
                for (value in callbacks.entries) {
                    value.value.onDisconnect()
                }
                connected = false
            }
        }
    }

}
