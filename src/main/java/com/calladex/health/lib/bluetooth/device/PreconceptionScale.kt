/*
 * Drives one BLE device type through the shared Bluetooth client. connect() opens the link and
 * searches the GATT profile for one fixed characteristic. On a hit it builds a HandlerCommandZyy
 * bound to that MAC, service and characteristic, subscribes to notifications and pings.
 * Notifications are hex-encoded and handed to that handler, as is data arriving through
 * readCommand for type 5. mac_address, mService, mCharacter and handlerCommandZyy are written
 * during connect() and read later by notifyBluetooth() and disConnect(), so connect() must run
 * first.
 */
package com.calladex.health.lib.bluetooth.device

import android.text.TextUtils
import com.calladex.health.lib.bluetooth.command.BluetoothController
import com.calladex.health.lib.bluetooth.command.HandlerCommandZyy
import com.calladex.health.lib.bluetooth.service.BluetoothService
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.LogUtil
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.model.BleGattProfile
import java.util.UUID

class PreconceptionScale(controller: BluetoothController) : BaseDevice(5, controller) {
    /**
     * Only one listener is kept, and a later setResultCallback replaces it; the same object is
     * also given to the handler as its version callback.
     */
    private var mCallback: ResultCallBack? = null
    /**
     * Empty until connect() stores the target; disConnect() uses whatever address was last passed
     * to connect().
     */
    private var mac_address: String = ""
    /**
     * These three are set together only when the fixed characteristic is found; if the profile
     * lacks it they stay null and no handler exists.
     */
    private var mService: UUID? = null
    private var mCharacter: UUID? = null
    private var handlerCommandZyy: HandlerCommandZyy? = null


    interface ResultCallBack {
        fun connectStatus(isSucceed: Boolean)
        fun onReceiveVersion()
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setResultCallback(callback: ResultCallBack): PreconceptionScale {
        mCallback = callback
        return this
    }

    /**
     * Tells the service which characteristics to read from and write to for this device's type,
     * then turns on notification for that type.
     */
    override fun serviceDiscovered(service: BluetoothService) {
        service.setCharacteristic(getType(), "02005970-6d75-4753-5053-676e6f6c7553")
        service.setWriteCharacteristic(getType(), "01005970-6d75-4753-5053-676e6f6c7553")
        service.setCharacteristicNotification(getType())
    }


    /**
     * The base class always sees the data first; only type 5, the value also passed to BaseDevice,
     * reaches the handler, and nothing happens there if connect() has not built one yet.
     */
    override fun readCommand(type: Int, data: String) {
        super.readCommand(type, data)
        LogUtil.i(TAG, data)
        if (type == 5) {
            handlerCommandZyy?.handlerCommand(data)
        }
    }

    /**
     * Blocks the calling thread for 500 ms before the base resume; an interrupt is only printed
     * and the resume still runs.
     */
    override fun onResume(address: String) {
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        super.onResume(address)
    }

    fun connect(mac_address: String) {
        this.mac_address = mac_address
        // One attempt only, with a 5 s limit, so a failed link is reported quickly through
        // connectStatus(false).
        val options = BleConnectOptions.Builder()
            .setConnectRetry(0)   // 连接失败不重试
            .setConnectTimeout(5 * 1000)   // 连接超时5s
            .build()
        BluetoothUtils.client.connect(mac_address, options, object : BleConnectResponse {
            override fun onResponse(code: Int, data: BleGattProfile?) {
                if (code == REQUEST_SUCCESS) {
                    if (data == null){
                        return
                    }

                    // Success is reported as soon as a profile arrives, before the characteristic
                    // search runs.
                    mCallback?.connectStatus(true)
                    for (service in data.services) {
                        for (character in service.characters) {
                            if (TextUtils.equals(
                                    character.uuid.toString(),
                                    "8a848ace-9082-474e-0090-4f1755c695af"
                                )
                            ) {
                                //找到了
                                mService = service.uuid
                                mCharacter = character.uuid
                                handlerCommandZyy =
                                    HandlerCommandZyy(mac_address, mService, mCharacter, null);

                                // The handler must exist before notifications start, because
                                // onNotify forwards every matching packet to it.
                                notifyBluetooth()
                                handlerCommandZyy?.setVersionCallback(mCallback)
                                handlerCommandZyy?.ping()
                                // Stops at the first matching characteristic, so later services
                                // are not examined.
                                return
                            }
                        }
                    }


                } else {
                    mCallback?.connectStatus(false)
                }
            }
        })
    }

    fun disConnect() {
        BluetoothUtils.client.disconnect(mac_address)
    }

    private fun notifyBluetooth() {
        BluetoothUtils.client.notify(
            mac_address, mService, mCharacter,
            object : BleNotifyResponse {
                override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {
                    // Only notifications from the stored service and characteristic pair reach the
                    // handler; everything else is just logged.
                    val result = Utils.bytesToHexString(value)
                    LogUtil.i(TAG, "on notify ：" + result)
                    if (service!! == mService && character!! == mCharacter) {
                        handlerCommandZyy!!.handlerCommand(result)
                    }
                }

                override fun onResponse(code: Int) {
                }
            })

    }

}
