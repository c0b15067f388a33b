/*
 * Drives a BLE forehead thermometer through one shared connection held in this object, and turns
 * its notification frames into readings for registered callbacks. connect finds the notify
 * characteristic in the GATT profile and enables notifications. Once they are on, it sends the
 * unit command and a history request, each framed with a hex timestamp by send. Incoming hex
 * strings go to handleCommand, which rebuilds 26-character frames and reports each one. It then
 * either collects a history batch whose size an 8B frame announces, or reports a single reading,
 * and sends 5A after a reading or a finished batch. All state (address, UUIDs, unit, pending
 * history) lives in fields of this object shared by every caller.
 */
package com.calladex.health.lib.bluetooth.device

import android.text.TextUtils
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.function.forehead.model.ForeHeadMeasure
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.SPUtil
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.model.BleGattProfile
import java.text.ParseException
import java.util.UUID

object ForeHeadScale {

    val TAG = "ForeHeadScale"

    /**
     * -1 means no unit was chosen here, so getCurrentAppUnit falls back to
     * BodyTemperatureConfig.unit; onDestroy(key) resets it to -1.
     */
    private var currentAppUnit = -1
    private var connected = false
    /**
     * Service and notify characteristic found by connect; send derives the write characteristic
     * from mCharacter and does nothing while either is null.
     */
    private var mService: UUID? = null
    private var mCharacter: UUID? = null
    /**
     * History counter: -1 when no transfer is pending, set by an 8B frame to the number of records
     * announced, counted down per record; 0 marks a finished batch until the 5A step resets it to
     * -1.
     */
    private var unReadMsgNum: Int = -1
    /**
     * historyList gathers records between an 8B frame and delivery and is nulled afterwards;
     * isHaveHistory is true for the same span.
     */
    private var historyList: ArrayList<ForeHeadMeasure>? = null
    private var isHaveHistory = false

    /**
     * Listeners keyed by caller-chosen objects; adding with an existing key replaces the earlier
     * callback.
     */
    private var callbacks = HashMap<Any, ResultCallBack>()

    fun getCurrentAppUnit(): Int {
        return if (currentAppUnit == -1) BodyTemperatureConfig.unit else currentAppUnit
    }

    fun setCurrentAppUnit(currentAppUnit: Int) {
        ForeHeadScale.currentAppUnit = currentAppUnit
    }

    fun addCallback(key: Any, callback: ResultCallBack) {
        callbacks[key] = callback
    }

    fun removeCallback(key: Any) {
        callbacks.remove(key)
    }

    /**
     * Any value other than Fahrenheit sends the Celsius command 1A. The unit is stored first, so a
     * later notifyBluetooth success resends the same unit.
     */
    fun setUnit(unit: Int) {
        currentAppUnit = unit
        when (unit) {
            BodyTemperatureConfig.CELSIUS -> send("1A") // 设置摄氏度
            BodyTemperatureConfig.FAHRENHEIT -> send("15") // 设置华氏度
            else -> send("1A")
        }
    }

    fun getHistory() {
        send("8C")
    }

    /**
     * Reuses the stored address; if none has been set yet, connect returns without doing anything.
     */
    fun reConnect(unit: Int) {
        ForeHeadScale.currentAppUnit = unit
        connect(mac_address)
    }

    fun reConnect() {
        connect(mac_address)
    }


    fun isConnected() = connected

    fun notifyBluetooth() {
        BluetoothUtils.client.notify(mac_address, mService, mCharacter, object : BleNotifyResponse {

            // Once notifications are enabled, the device is set to the current unit and sent 8C to
            // request its history.
            override fun onResponse(code: Int) {
                LogUtil.d(TAG, "notifyBluetooth onResponse:$code")
                if (code == REQUEST_SUCCESS) {
                    // 通知成功
                    setUnit(getCurrentAppUnit())
                    getHistory()
                }
            }

            override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {
                LogUtil.i(TAG, "on notify ：" + Utils.bytesToHexString(value))
                // Only notifications from the stored service are handed on, converted to a hex
                // string.
                if (service!!.equals(mService)) {
                    if (character!!.equals(character)) {
                        handleCommand(Utils.bytesToHexString(value))
                    }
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
     * 发送蓝牙指令
     */
    private fun send(cmd: String) {

        if (TextUtils.isEmpty(mac_address))
            return

        // A frame is FEFD, 12 hex digits of time, the two-digit command and 0D0A, which makes 22
        // characters for the commands used here.
        val fullCmd = "FEFD" + getTimeStamp() + cmd + "0D0A"

        LogUtil.d(TAG, "发送命令:$fullCmd")
        when {
            // Writes go to the write characteristic paired with whichever of the two known notify
            // characteristics connect stored; with any other characteristic nothing is sent.
            mCharacter?.toString() != null && mService?.toString() != null -> {
                if ("02005970-6d75-4753-5053-676e6f6c7553".equals(mCharacter.toString(), true)) {
                    BluetoothUtils.send(mac_address, mService, UUID.fromString("01005970-6d75-4753-5053-676e6f6c7553"), fullCmd)
                }

                if ("6e400003-b5a3-f393-e0a9-e50e24dcca9e".equals(mCharacter.toString(), true)) {
                    BluetoothUtils.send(mac_address, mService, UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"), fullCmd)
                }
            }
        }
    }


    /**
     * Each field becomes two lowercase hex digits; the year is cut to its last two decimal digits
     * and the seconds are doubled, which handleCommand undoes by halving. Example: minute 5 gives
     * 05, second 45 becomes 90 and then 5a.
     */
    private fun getTimeStamp(): String? {
        val index = DateUtils.nowYear % 100
        var year = Integer.toHexString(index)
        if (year.length < 2)
            year = "0$year"
        var month = Integer.toHexString(DateUtils.nowMonth)
        if (month.length < 2)
            month = "0$month"
        var day = Integer.toHexString(DateUtils.nowDay)
        if (day.length < 2)
            day = "0$day"
        var hour = Integer.toHexString(DateUtils.nowHour)
        if (hour.length < 2)
            hour = "0$hour"
        var minute = Integer.toHexString(DateUtils.nowMinute)
        if (minute.length < 2)
            minute = "0$minute"
        val temp = DateUtils.nowSecond * 2
        var second = Integer.toHexString(temp)
        if (second.length < 2)
            second = "0$second"
        return year + month + day +
                hour + minute + second
    }

    //mac地址
    private var mac_address = ""
    //蓝牙连接状态监听
    private var mBleConnectStatusListener = object : BleConnectStatusListener() {
        // On disconnect the callbacks run before connected is cleared, so isConnected still
        // returns true inside onConnectState(false).
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            LogUtil.d("onConnectStatusChanged $status")
            when (status) {
                STATUS_CONNECTED -> {
                    ForeHeadScale.connected = true
                    callbacks.entries?.forEach {
                        //通知页面更新蓝牙连接状态
                        it.value.onConnectState(true)
                    }
                }
                STATUS_DISCONNECTED -> {
                    callbacks.entries?.forEach {
                        //通知页面更新蓝牙连接状态
                        it.value.onConnectState(false)
                    }
                    ForeHeadScale.connected = false
                }
            }
        }
    }

    fun connect(
            mac: String?    ) {
        LogUtil.d(TAG, "mac:$mac")
        if (TextUtils.isEmpty(mac))
            return

        // The status listener is registered per address, so it is removed for the old address
        // before mac_address is replaced; onPause likewise drops the old link first.
        BluetoothUtils.client.unregisterConnectStatusListener(mac_address, mBleConnectStatusListener)

        onPause()
        connected = false

        mac_address = mac!!

        // Connection attempts time out after 5000 ms.
        val options = BleConnectOptions.Builder().setConnectTimeout(5 * 1000).build()

        BluetoothUtils.client.connect(mac_address, options, object : BleConnectResponse {
            override fun onResponse(code: Int, data: BleGattProfile?) {

                if (code == REQUEST_SUCCESS) {

                    //注册蓝牙连接状态监听
                    BluetoothUtils.client.registerConnectStatusListener(mac_address, mBleConnectStatusListener)

                    data?.let {
                        // The first characteristic matching either notify UUID wins and the return
                        // leaves onResponse; if none matches, notifications are never enabled.
                        for (service in it.getServices()) {
                            for (character in service.characters) {
                                if (TextUtils.equals(character.uuid.toString(), "02005970-6d75-4753-5053-676e6f6c7553")
                                        || TextUtils.equals(character.uuid.toString(), "6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                    mService = service.getUUID()
                                    mCharacter = character.uuid
                                    notifyBluetooth()
                                    return
                                }
                            }
                        }
                    }
                } else {
                    //尚未连接时通知连接失败
                    if (!connected) {
                        // connectFailed is only sent while connected is false, which connect sets
                        // before each attempt.
                        callbacks.entries?.forEach {
                            it.value.connectFailed()
                        }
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
     * Resets the unit to the config fallback and removes this caller, then disconnects and stops
     * scanning even if other callbacks remain registered.
     */
    fun onDestroy(key: Any) {
        currentAppUnit = -1
        removeCallback(key)
        onDestroy()
    }

    fun onPause() {
        BluetoothUtils.client.disconnect(mac_address)
    }


    /**
     * Buffer holding the frame being reassembled from notification fragments.
     */
    private var last_cmd = ""

    /**
     * All methods have empty bodies, so a listener overrides only the events it needs.
     */
    abstract class ResultCallBack {
        /**
         * 测量到实时体温
         */
        open fun onForeHeadMeasureResult(item: ForeHeadMeasure) {}


        /**
         * 接收到历史测量数据
         */
        open fun onReceiveHistoryList(list: ArrayList<ForeHeadMeasure>) {}

        /**
         * 蓝牙连接失败
         */
        open fun connectFailed() {}

        /**
         * 蓝牙连接状态
         */
        open fun onConnectState(on: Boolean) {}

        /**
         * Receives every complete 26-character frame with its two-character type, before any other
         * handling.
         */
        open fun onReceiveCMD(cmd: String, typeVal: String) {}
    }

    fun handleCommand(data: String) {
        if (TextUtils.isEmpty(data)) {
            last_cmd = ""
            return
        }
        // A fragment containing FEFD starts a new frame at that point and drops anything before
        // it; other fragments shorter than 26 are appended. Example: a 20-character piece starting
        // with FEFD plus a 6-character piece gives 26 and is parsed.
        if (data.contains("FEFD", true)) {
            last_cmd = data.substring(data.indexOf("FEFD", 0, true))
        } else {
            if (data.length < 26) {
                last_cmd += data
            }
        }
        LogUtil.d("Comper", "额温计-指令-" + last_cmd.length)

        // Any other length waits; a buffer longer than 26 stays unparsed until the next FEFD
        // fragment replaces it.
        if (last_cmd.length != 26) {
            return
        }

        val type = last_cmd.substring(20, 22)
        val temperature: Double
        // Characters 16-19 hold a hex value read as hundredths: 0E42 is 3650, giving 36 + 50 *
        // 0.01 = 36.5. In an 8B frame the same t is used as the record count.
        val temp_1 = last_cmd.substring(16, 20)
        val t = Integer.parseInt(temp_1, 16)
        temperature = t / 100 + t % 100 * 0.01
        callbacks.entries?.forEach {
            it.value.onReceiveCMD(last_cmd, type)
        }

        if (type == "88" || type.equals("8B", true)) { //额温计设备
            SPUtil.saveLastConnectTemperatureDevice(3, 0)
        }

        // Characters 4-15 carry the frame's time in the same layout getTimeStamp writes.
        val year_H = last_cmd.substring(4, 6)
        val month_H = last_cmd.substring(6, 8)
        val day_H = last_cmd.substring(8, 10)
        val hour_H = last_cmd.substring(10, 12)
        val minute_H = last_cmd.substring(12, 14)
        val second_H = last_cmd.substring(14, 16)
        var second = 0
        if (second_H != "0" && second_H != "00") {
            second = Integer.parseInt(last_cmd.substring(14, 16), 16) / 2
        }


        val year = Integer.parseInt(year_H, 16)
        val month = Integer.parseInt(month_H, 16)
        val day = Integer.parseInt(day_H, 16)
        val hour = Integer.parseInt(hour_H, 16)
        val minute = Integer.parseInt(minute_H, 16)

        var time: String?
        try {
            // If the date string cannot be parsed, the current time in seconds since the epoch is
            // used instead.
            time = DateUtils.dateToStamp("20$year-$month-$day $hour:$minute:$second")
        } catch (e: ParseException) {
            e.printStackTrace()
            time = (System.currentTimeMillis() / 1000).toString() + ""
        }

        // An 8B frame opens a history batch of t records; with t == 0 the block below delivers an
        // empty list right away.
        if (type == "8b" || type == "8B") { //记录读取
            unReadMsgNum = t
            if (t == 0) {
                historyList = ArrayList()
            } else {
                historyList = ArrayList(unReadMsgNum)
            }
            isHaveHistory = true
        } else if (unReadMsgNum > 0 && (type == "80" || type == "81")) { //历史记录
            // While records are pending, each 80 or 81 frame becomes a history entry; the method
            // returns until the last one arrives, which falls through to delivery.
            unReadMsgNum--
            val bleHeadTemp = ForeHeadMeasure()

            val cen = temperature.toString() + ""
            bleHeadTemp.centigrade = cen

            val fah = TemperatureUnitConfig.cTf(temperature).toString()
            bleHeadTemp.fahrenheit = fah

            bleHeadTemp.timeStamp = time
            bleHeadTemp.inputType = ForeHeadMeasure.INPUT_TYPE_MEASURE

            bleHeadTemp.distributeType = ForeHeadMeasure.DISTRIBUTE_TYPE_NONE

            // 放入数组
            historyList?.add(bleHeadTemp)
            if (unReadMsgNum != 0) {
                return
            }
        }

        // Delivery clears historyList and isHaveHistory but leaves unReadMsgNum at 0 for the step
        // that sends 5A.
        if (isHaveHistory && unReadMsgNum == 0) { //历史记录接收完毕
            // 通知结果
            callbacks.entries?.forEach {
                LogUtil.d("额温计历史记录条数:" + historyList!!.size)
                it.value.onReceiveHistoryList(historyList!!)
            }
            historyList = null
            isHaveHistory = false

        } else if (type == "80" || type == "81") {// 单次测量结果包

            // Outside a batch, an 80 or 81 frame is a live reading; unlike history entries it gets
            // no distributeType here.
            val bleHeadTemp = ForeHeadMeasure()
            val cen = temperature.toString() + ""
            bleHeadTemp.centigrade = cen
            val fah = TemperatureUnitConfig.cTf(temperature).toString()
            bleHeadTemp.fahrenheit = fah
            bleHeadTemp.timeStamp = time
            bleHeadTemp.inputType = ForeHeadMeasure.INPUT_TYPE_MEASURE

            LogUtil.d("测量到实时体温：${bleHeadTemp.centigrade}")
            callbacks.entries?.forEach {
                it.value.onForeHeadMeasureResult(bleHeadTemp)
            }
        }

        // After a live reading (counter -1 or 0) or the last history record, the counter returns
        // to -1, the calling thread sleeps 500 ms, and 5A is sent.
        if ((type == "80" || type == "81") && unReadMsgNum == -1
                || unReadMsgNum == 0 && (type == "80" || type == "81")) { //延时后发送5A指令
            unReadMsgNum = -1
            try {
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            send("5A")
        }
    }

}
