/*
 * Singleton wrapper over the shared Bluetooth client's BLE search. It filters found devices by the
 * name tag of a chosen device type and, optionally, by a bound MAC address. startScan() records
 * the type and starts one 10 s search. Each result passes through checkScanResult() and
 * checkAndCallback(), and matches are broadcast to every registered Callback. Start, stop and
 * cancel events go to all callbacks. haveBoundDeviceMac is shared state: callers or the type 7
 * path set it, while stopScan() and removeCallback() clear it, so callers must set it after those
 * calls and before results arrive.
 */
package com.calladex.health.lib.bluetooth.service

import android.text.TextUtils
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.LogUtil
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse
import java.util.concurrent.ConcurrentHashMap

object BluetoothScan {

    var TAG = "BluetoothScanUtils"
        private set
    /**
     * Keyed by an arbitrary caller tag, so adding again with the same tag replaces that caller's
     * callback; the concurrent map lets the search callbacks iterate while callers add or remove
     * entries.
     */
    private val callbacks = ConcurrentHashMap<Any, Callback>()
    /**
     * Read by checkAndCallback to pick the name tag; 7 is handled as a combination of types 6 and
     * 3.
     */
    private var mDeviceType = 0
    /**
     * When this is empty, the non-7 path applies no MAC filter, and any name matching the tag is
     * reported.
     */
    private var haveBoundDeviceMac: String = ""

    private val mSearchResponse = object : SearchResponse {
        override fun onSearchStarted() {
            LogUtil.d(TAG, "onSearchStarted")
            for ((_, value) in callbacks) {
                value.onSearchStarted()
            }
        }

        override fun onDeviceFounded(device: SearchResult) {
            LogUtil.d(TAG, "onDeviceFounded device:" + device.name)
            checkScanResult(device)
        }

        override fun onSearchStopped() {
            LogUtil.d(TAG, " onSearchStopped")
            for ((_, value) in callbacks) {
                value.onSearchStopped()
            }
        }

        override fun onSearchCanceled() {
            LogUtil.d(TAG, "onSearchCanceled")
            for ((_, value) in callbacks) {
                value.onSearchCanceled()
            }
        }
    }

    fun addCallback(tag: Any, callback: Callback) {
        callbacks.put(tag, callback)
    }

    fun startScan(type: Int) {
        mDeviceType = type
        LogUtil.d("device type:" + type)
        // Any running search is stopped first, so only one search response is active at a time.
        BluetoothUtils.client.stopSearch()
        val request = SearchRequest.Builder()
            .searchBluetoothLeDevice(10000, 1) // 扫BLE设备1次，每次10s
            .build()
        BluetoothUtils.client.search(request, mSearchResponse)
    }

    fun stopScan() {
        haveBoundDeviceMac = ""
        BluetoothUtils.client.stopSearch()
    }

    fun removeCallback(tag: Any) {
        haveBoundDeviceMac = ""
        callbacks.remove(tag)
    }

    fun release() {
        stopScan()
        callbacks.clear()
    }

    fun setHaveBoundDeviceMac(haveBoundDeviceMac: String) {
        BluetoothScan.haveBoundDeviceMac = haveBoundDeviceMac
    }

    private fun checkScanResult(device: SearchResult) {
        LogUtil.d(TAG, "found " + device.name + " mac:" + device.address)
        val name = device.name
        val address = device.address
        if (checkAndCallback(name, address)) {
            // True means a bound device matched, so the search ends; unfiltered matches return
            // false, and the search continues to its 10 s limit.
            stopScan()
        }

    }

    private fun checkAndCallback(curName: String?, address: String): Boolean {
        var device_tag: String? = null
        // Names that are null, the literal "NULL", or shorter than four characters, such as "AB1",
        // are never reported.
        if (curName == null || curName == "NULL" || curName.length < 4) {
            return false
        }

        // For type 7 the name is tested case-insensitively against the type 6 tag first, then the
        // type 3 tag. Each branch overwrites haveBoundDeviceMac with that device's bound MAC from
        // BoundDevice, or empty if none exists.
        if (mDeviceType == 7) {
            val earBone = BluetoothConfig.getTagByType(6)
            val foreHead = BluetoothConfig.getTagByType(3)
            if (curName.contains(earBone, true)) {
                haveBoundDeviceMac = BoundDevice.getEarScaleMac() ?: ""
                // With an empty bound MAC no address can match, so the device is skipped; an
                // address "aa:bb" matches a stored "AA:BB" because the comparison ignores case.
                if (!TextUtils.isEmpty(
                        address
                    ) && address.equals(haveBoundDeviceMac, true)
                ) {
                    callback(curName, address)
                    return true
                } else {
                    return false
                }
            } else if (curName.contains(foreHead, true)) {
                haveBoundDeviceMac = BoundDevice.getForeHeadScaleMac() ?: ""
                if (!TextUtils.isEmpty(
                        address
                    ) && address.equals(haveBoundDeviceMac, true)
                ) {
                    callback(curName, address)
                    return true
                }
            }
            return false
        } else {
            // Other types require the name to start with the type's tag, ignoring case.
            device_tag = BluetoothConfig.getTagByType(mDeviceType)
            LogUtil.d("device tag:" + device_tag)
            if (curName.startsWith(device_tag!!, true)) {
                // With a bound MAC set, only that address counts, and a hit ends the scan.
                if (!TextUtils.isEmpty(haveBoundDeviceMac)) {
                    if (!TextUtils.isEmpty(address) && address.equals(
                            haveBoundDeviceMac,
                            true
                        )
                    ) {
                        callback(curName, address)
                        return true
                    } else {
                        return false
                    }
                } else {
                    // Without a bound MAC every tagged device is reported, but false is returned,
                    // so one search can report several devices.
                    callback(curName, address)
                }
            }
        }



        return false
    }

    /**
     * Every registered callback receives the same name and MAC, in the map's iteration order,
     * which has no fixed sequence.
     */
    private fun callback(deviceName: String?, deviceMac: String?) {
        LogUtil.d("callback:$deviceName $deviceMac")
        for ((_, value) in callbacks) {
            value.found(deviceName, deviceMac)
        }
    }

    /**
     * Only found must be implemented; the start, stop and cancel hooks default to doing nothing.
     */
    abstract class Callback {
        abstract fun found(deviceName: String?, deviceMac: String?)
        open fun onSearchStarted() {}
        open fun onSearchStopped() {}
        open fun onSearchCanceled() {}
    }

}
