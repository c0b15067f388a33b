/*
 * Singleton that manages one BLE device link through BluetoothUtils.client. connect(mac) first
 * drops any current link, then connects with no retry and a 5-second timeout. On success it
 * searches the GATT profile for a fixed notify characteristic, stores its service and
 * characteristic UUIDs, and subscribes. Notifications from that service are hex-encoded and passed
 * to handleCommand, while send frames outgoing commands with a timestamp. Link state is held in
 * the object's fields and reported to every registered EarThermometerCallback, so connect must
 * succeed before notifyBluetooth or send have the address and UUIDs they rely on.
 */
package com.calladex.health.lib.bluetooth.device

import android.os.Handler
import android.text.TextUtils

import com.calladex.health.function.forehead.model.ForeHeadMeasure
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.LogUtil
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.model.BleGattProfile

import java.util.ArrayList
import java.util.UUID

object NewFetalScale {

    val TAG = "FetalScale"

    /**
     * Adding under an existing key replaces that caller's listener, and every event iterates the
     * whole map.
     */
    private val callbacks = HashMap<Any, EarThermometerCallback>()
    fun addCallback(key: Any, callback: EarThermometerCallback) {
        callbacks[key] = callback
    }

    fun removeCallback(key: Any) {
        callbacks.remove(key)
    }

    /**
     * Set by connect before the connection result arrives; send does nothing while it is still
     * empty, and reConnect reuses it.
     */
    private var mac_address = ""
    fun reConnect() {
        connect(mac_address)
    }

    /**
     * Becomes true only when the status listener reports STATUS_CONNECTED, and connect resets it
     * to false.
     */
    private var connected = false
    fun isConnected() = connected

    /**
     * Both stay null until connect finds the notify characteristic in the discovered profile.
     */
    private var mService: UUID? = null
    private var mCharacter: UUID? = null

    private val handler = Handler()
    private var last_cmd = ""

    private var historyList: ArrayList<ForeHeadMeasure>? = null

    private var historyDataSize = 0

    private val mBleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String, status: Int) {
            // The flag is set before onConnect so listeners already see isConnected() true, while
            // on disconnect the listeners run before it is cleared.
            if (status == STATUS_CONNECTED) {
                connected = true
                callbacks.forEach { (k, callback) -> callback.onConnect() }
            } else if (status == STATUS_DISCONNECTED) {
                callbacks.forEach { (k, callback) -> callback.onDisconnect() }
                connected = false
            }
        }
    }


    internal fun notifyBluetooth() {
        BluetoothUtils.client.notify(mac_address, mService, mCharacter, object :
            BleNotifyResponse {
            override fun onResponse(code: Int) {
                LogUtil.d(TAG, "notifyBluetooth onResponse:$code")
                if (code == REQUEST_SUCCESS) {
                    callbacks.forEach { (k, callback) -> callback.onNotified() }
                } else {
                    // A failed subscription is reported as connectFailed only while the link is
                    // not yet marked connected.
                    if (!connected) {
                        callbacks.forEach { (k, callback) -> callback.connectFailed() }
                    }
                }
            }

            override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                val hex = Utils.bytesToHexString(value)
                LogUtil.i(TAG, "on notify ：$hex")
                // Only notifications from the recorded service reach handleCommand.
                if (service == mService) {
                    val hexString = Utils.bytesToHexString(value)
                    handleCommand(hexString)
                }
            }
        })
    }

    private fun unNotifyBluetooth() {
        BluetoothUtils.client.unnotify(mac_address, mService, mCharacter, object :
            BleUnnotifyResponse {
            override fun onResponse(code: Int) {

            }
        })
    }

    internal fun handleCommand(data: String) {

    }


    private fun send(cmd: String) {
        if (TextUtils.isEmpty(mac_address)) return
        // Frame layout is "FEFD", then 12 hex digits of timestamp, then cmd, then "FBFC".
        val command = "FEFD" + getTimeStamp() + cmd + "FBFC"
        LogUtil.d(TAG, "发送命令:$command")
        callbacks.forEach { (k, callback) ->
            callback.onSendCommand(command)
        }
        // Writes go to a fixed write characteristic under mService, not to the notify
        // characteristic mCharacter.
        BluetoothUtils.send(mac_address, mService, UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"), command)
    }

    /**
     * Builds six two-digit hex fields: year mod 100, month, day, hour, minute and seconds doubled.
     * For example, hour 13 becomes "d" and is padded to "0d", and second 59 doubles to 118, which
     * is "76".
     */
    private fun getTimeStamp(): String {
        var y = Integer.toHexString(DateUtils.nowYear % 100)
        y = if (y.length < 2) "0$y" else y
        var mo = Integer.toHexString(DateUtils.nowMonth)
        mo = if (mo.length < 2) "0$mo" else mo
        var d = Integer.toHexString(DateUtils.nowDay)
        d = if (d.length < 2) "0$d" else d
        var h = Integer.toHexString(DateUtils.nowHour)
        h = if (h.length < 2) "0$h" else h
        var mi = Integer.toHexString(DateUtils.nowMinute)
        mi = if (mi.length < 2) "0$mi" else mi
        var s = Integer.toHexString(DateUtils.nowSecond * 2)
        s = if (s.length < 2) "0$s" else s
        return y + mo + d + h + mi + s
    }

    /**
     * A null or empty mac is ignored, so mac!! below cannot throw. The old listener is
     * unregistered only when the address changes.
     */
    fun connect(mac: String?) {
        if (TextUtils.isEmpty(mac)) return
        onPause()
        if (mac != mac_address) BluetoothUtils.client.unregisterConnectStatusListener(mac_address, mBleConnectStatusListener)
        connected = false
        mac_address = mac!!
        val options = BleConnectOptions.Builder()
                .setConnectRetry(0)
                .setConnectTimeout(5 * 1000)
                .build()
        BluetoothUtils.client.connect(mac_address, options, object : BleConnectResponse {
            override fun onResponse(code: Int, data: BleGattProfile?) {
                if (code == REQUEST_SUCCESS) { //连接成功
                    BluetoothUtils.client.registerConnectStatusListener(mac_address, mBleConnectStatusListener)
                    // Because forEach is inline, the return below exits onResponse at the first
                    // matching characteristic. If none matches, no subscription is made and no
                    // callback is told.
                    data?.services?.forEach { service ->
                        service.characters.forEach { chara ->
                            if (TextUtils.equals(chara.uuid.toString(), "6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                                mService = service.uuid
                                mCharacter = chara.uuid
                                notifyBluetooth()
                                return
                            }
                        }
                    }
                } else {
                    callbacks.forEach { (k, callback) -> callback.connectFailed() }
                }
            }
        })
    }

    fun disConnect() {
        BluetoothUtils.client.disconnect(mac_address)
    }

    /**
     * Disconnects and stops scanning but keeps all listeners; the keyed overload first removes the
     * caller's listener.
     */
    fun onDestroy() {
        disConnect()
        BluetoothUtils.stopSearch()
    }

    fun onDestroy(key: Any) {
        removeCallback(key)
        onDestroy()
    }

    /**
     * connect calls this before every new attempt to drop the current link.
     */
    fun onPause() {
        BluetoothUtils.client.disconnect(mac_address)
    }
}
