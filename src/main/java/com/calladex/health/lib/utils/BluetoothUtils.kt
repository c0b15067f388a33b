/*
 * Wraps one app-wide BluetoothClient. init creates it and registers the state and bond listeners,
 * and send and updateTime then write hex command strings to a device characteristic. Bluetooth
 * on/off events reach the client's state listener, which passes them to every listener registered
 * through openBluetooth. checkBluetooth works apart from the client: it inspects the platform
 * adapter and reports one of three status codes.
 */
package com.calladex.health.lib.utils

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.calladex.health.config.HealthApp
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.bluetooth.util.Utils
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlin.properties.Delegates

object BluetoothUtils {

    /**
     * Status codes passed to the checkBluetooth callback.
     */
    val BLUETOOTH_NOT_SUPPORT = 1
    val BLUETOOTH_DISABLED = 2
    val BLUETOOTH_ENABLED = 3
    val TAG = "BluetoothUtils"

    /**
     * Reading client before init has assigned it throws IllegalStateException, so init must run
     * before any other call here.
     */
    var client: BluetoothClient by Delegates.notNull()

    @JvmName("client")
    fun getClient(): BluetoothClient = client

    /**
     * Filled by openBluetooth; being a HashSet, adding the same listener twice still notifies it
     * only once per change.
     */
    private var onStateChangeListeners = HashSet<BluetoothStateListener>()

    private val mBluetoothBondListener = object : BluetoothBondListener() {
        override fun onBondStateChanged(mac: String, bondState: Int) {
        }
    }
    private val writeRes = object : BleWriteResponse {
        override fun onResponse(code: Int) {
            LogUtil.d(TAG,"bluetooth write response code="+code)
        }
    }

    /**
     * Registered on the client in init, and relays each on/off change to every listener in
     * onStateChangeListeners.
     */
    private val mBluetoothStateListener = object : BluetoothStateListener(){
        override fun onBluetoothStateChanged(openOrClosed: Boolean) {
            for (listener in onStateChangeListeners){
                listener.onBluetoothStateChanged(openOrClosed)
            }
        }
    }

    fun init(context: Context) {
        client = BluetoothClient(context)
        client.registerBluetoothStateListener(mBluetoothStateListener)
        client.registerBluetoothBondListener(mBluetoothBondListener)
        SkinCareScale.init()
    }

    fun stopSearch() {
        client.stopSearch()
    }

    fun release() {
        client.stopSearch()
        client.unregisterBluetoothStateListener(mBluetoothStateListener)
    }

    fun openBluetooth(listener: BluetoothStateListener) {
        // The listener is added before the open request, so it can observe the state change that
        // request causes.
        onStateChangeListeners.add(listener)
        client.openBluetooth()
    }

    fun send(mac : String?,service : UUID?,character : UUID?,value : String?) {
        // A null or empty mac or value, or a missing UUID, drops the command silently and no write
        // response follows.
        if (TextUtils.isEmpty(mac) || service == null || character == null || TextUtils.isEmpty(value))return
        LogUtil.d(TAG,"send command "+value)
        // The write outcome is only logged by writeRes, and callers get no result back.
        client.write(mac,service,character,Utils.hexStr2ByteArray(value), writeRes)
    }

    fun updateTime(mac: String,service : UUID ,character : UUID ,command : String){
        // The encoded time goes after command, so the device receives the command bytes followed
        // by the time.
        send(mac,service,character,command+UpdateTime())
    }

    fun read() {
    }

    /**
     * Calls callbck synchronously, once per call: NOT_SUPPORT when the BLE feature or the adapter
     * is missing, DISABLED when the adapter is off, else ENABLED.
     */
    fun checkBluetooth(callbck : (Int) ->  Unit){
        val context = HealthApp.getContext()
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callbck(BLUETOOTH_NOT_SUPPORT)
            return
        }
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter = bluetoothManager.adapter
        if (bluetoothAdapter == null) {
            callbck(BLUETOOTH_NOT_SUPPORT)
            return
        } else if (!bluetoothAdapter.isEnabled()) {
            callbck(BLUETOOTH_DISABLED)
            return
        } else {
            callbck(BLUETOOTH_ENABLED)
        }
    }

    fun UpdateTime(): String {
        val date = Date(System.currentTimeMillis())
        //日期转字符串：将 yyyyMMddHHmm 格式的日期转化为字符串
        val formatter: SimpleDateFormat = SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA)
        val result = formatter.format(date)
        var sb : StringBuilder = StringBuilder()
        var chars = result.toCharArray()
        LogUtil.d("update time:"+result)
        // Starting at index 2 skips the century digits, and each remaining digit gets a leading 0.
        // The ten digits yyMMddHHmm become twenty hex characters, one byte per digit, so digit 7
        // becomes 07.
        for (i in 2..chars.size - 1){
            sb.append("0")
            sb.append(chars[i])
        }
        Log.d(TAG,"更新时间的16进制字符串是->$sb")
        return ""+sb.toString()
    }
}
