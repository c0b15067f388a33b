/*
 * Runs one temperature measurement from a bound Bluetooth device. Each time the screen resumes
 * without a link, it checks permission, then the adapter, then connects to the stored MAC address.
 * It looks up the matching characteristic, subscribes to its notifications and passes each
 * notification as a hex string to HandlerCommandZyy. That handler calls back with handshake,
 * live-reading, error and final-result events, which update the temperature text and dialogs. A
 * background thread advances the circular progress bar through ProgressBarHandler until the final
 * result sets measureOver, then uploads saveData through the presenter, and uploadSuccess opens
 * the detail screen.
 */
package com.calladex.health.function.pregnancy.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_REFRESH_PRECONCEPTION_HOME
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.fetal.model.DetailIntentBean
import com.calladex.health.function.fetal.model.HealthDataConstant
import com.calladex.health.function.pregnancy.interfaces.MeasurePreconceptionView
import com.calladex.health.function.pregnancy.presenter.MeasurePreconceptionPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.bluetooth.command.HandlerCommandZyy
import com.calladex.health.lib.bluetooth.util.Utils
import com.calladex.health.lib.utils.BluetoothUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.MyCircularProgressBar
import com.calladex.health.widget.PromptDialog
import com.calladex.health.widget.dialog.DialogUtils
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.model.BleGattProfile
import com.tbruyelle.rxpermissions2.RxPermissions

import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.properties.Delegates

class MeasurePreconceptionActivity : BaseViewActivity<MeasurePreconceptionPresenter, MeasurePreconceptionView, BaseContract.BaseModel>(), MeasurePreconceptionView {

    private var animation: Animation? = null
    /**
     * Set once postResultData accepts a result; after that, live readings and the 9B event no
     * longer overwrite the shown value.
     */
    private var isResult = false
    /**
     * Each of these dialogs is created lazily on first use and reused on later calls, so repeated
     * events show the same instance instead of stacking new ones.
     */
    private var openBluetoothDialog: Dialog? = null
    private var bluetoothNotSupportDialog: Dialog? = null
    private var disconnectDialog: Dialog? = null
    private var mac_address = ""
    private var promptDialog: PromptDialog? = null
    /**
     * Both UUIDs stay null until connect finds the matching characteristic, and are then shared by
     * the command handler, notify and unnotify calls.
     */
    private var mCharacter: UUID? = null
    private var mService: UUID? = null
    /**
     * True from a successful connect until the status listener reports a disconnect; onResume uses
     * it to decide whether to restart the connect chain.
     */
    private var isConnected = false

    /**
     * Assigned only in initCommand after a successful connect; reading it before that (for example
     * in uploadSuccess) throws IllegalStateException from the notNull delegate.
     */
    private var mHandleCommand: HandlerCommandZyy by Delegates.notNull()

    override fun createPresenter(): MeasurePreconceptionPresenter {
        return MeasurePreconceptionPresenter()
    }

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        // An empty value here makes initViews show a toast and finish before any view setup or
        // Bluetooth work.
        mac_address = BoundDevice.getPreconceptionScaleMac()
        LogUtil.i(TAG, "mac address:" + mac_address)
    }

    @SuppressLint("CheckResult")
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_measure_preconception)
        if (TextUtils.isEmpty(mac_address)) {
            ToastUtil.show(R.string.device_not_bound)
            finish()
            // The return skips creating progressBarHandler and the views, which is why the later
            // Bluetooth steps must not run for an unbound device.
            return
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

        animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha)
        //进行设置渐变效果
        findViewById<TextView>(R.id.tv_tw_data).startAnimation(animation)
        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // the progress thread's messages are applied on the UI thread.
        progressBarHandler = ProgressBarHandler(this)
        findViewById<MyCircularProgressBar>(R.id.progress).setOuterRoundWidth(DensityUtil.dip2pxFloat(this, 1f))
        findViewById<MyCircularProgressBar>(R.id.progress).setInnerRoundWidth(DensityUtil.dip2pxFloat(this, 9f))
        findViewById<MyCircularProgressBar>(R.id.progress).setTextSize(32f)
        findViewById<MyCircularProgressBar>(R.id.progress).setTextColor(0xff5aa3ad.toInt())
        // The unit label is set once from the current setting; readings below are formatted to
        // match it.
        findViewById<TextView>(R.id.tv_unit).setText(TemperatureUnitConfig.getCurrentTemperatureUnitString())

    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
    }


    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Runs on every resume while not connected, so returning to this screen without a link
        // starts the permission, Bluetooth and connect chain again.
        if (!isConnected) checkPermission()

    }

    @SuppressLint("CheckResult")
    private fun checkPermission() {
        // A denied request toasts and closes the screen; a granted one continues to the adapter
        // check, and errors are only printed.
        RxPermissions(this)
            .request(Manifest.permission.BLUETOOTH)
            .subscribe({ granted ->
                if (granted) {
                    checkBluetooth()
                } else {
                    ToastUtil.show(R.string.feature_not_work_without_permission)
                    finish()
                }
            }, { e -> e.printStackTrace() })
    }

    /**
     * Three outcomes: unsupported shows a dialog whose action finishes; enabled shows the
     * connecting progress dialog and connects; disabled asks the user to turn Bluetooth on, and
     * that dialog calls back here on success.
     */
    internal fun checkBluetooth() {
        BluetoothUtils.checkBluetooth {
            if (it == BluetoothUtils.BLUETOOTH_NOT_SUPPORT) {
                showBluetoothNotSupportDialog()
            } else if (it == BluetoothUtils.BLUETOOTH_ENABLED) {
                showProgressDialog(R.string.connecting_device)
                connect()
            } else if (it == BluetoothUtils.BLUETOOTH_DISABLED) {
                showOpenBluetoothDialog()

            }
        }
    }

    /**
     * One attempt with no retries and a 5000 ms timeout; a failure goes to the disconnect dialog,
     * whose confirm button calls connect again.
     */
    private fun connect() {
        val options = BleConnectOptions.Builder()
            .setConnectRetry(0)
            .setConnectTimeout(5000)
            .build()

        BluetoothUtils.client.connect(mac_address, options, object : BleConnectResponse {
            override fun onResponse(code: Int, data: BleGattProfile?) {
                // The progress dialog shown by checkBluetooth or the reconnect button is dismissed
                // whatever the outcome.
                dismissProgressDialog()
                if (code == REQUEST_SUCCESS) {
                    isConnected = true
                    BluetoothUtils.client.registerConnectStatusListener(mac_address, mBleConnectStatusListener)
                    // Scans every service for the first characteristic whose UUID string matches;
                    // on a match it sets up the handler, subscribes and pings in that order, then
                    // returns from onResponse so later services are skipped. If nothing matches,
                    // the link stays open but no commands are sent.
                    data?.services?.forEach { service ->
                        service.characters.forEach { character ->
                            if (TextUtils.equals(character.uuid.toString(), "8a848ace-9082-474e-0090-4f1755c695af")) {
                                mService = service.uuid
                                mCharacter = character.uuid
                                initCommand()
                                notifyBluetooth()
                                mHandleCommand.ping()
                                return
                            }
                        }
                    }
                } else {
                    showDisconnectDialog()
                }
            }
        })
    }

    private fun initCommand() {
        // The callbacks below run whenever HandlerCommandZyy decodes a notification; the activity
        // reacts to each event but parses none of the data itself.
        mHandleCommand = HandlerCommandZyy(mac_address, mService, mCharacter, object : HandlerCommandZyy.Callback {
            override fun post9BEvent() {
                // Any incoming event also clears a disconnect dialog left over from an earlier
                // drop.
                disconnectDialog?.dismiss()
                if (!isResult) {
                    findViewById<TextView>(R.id.tv_tw_data).setText("--")
                    findViewById<TextView>(R.id.tv_tw_data).startAnimation(animation)
                }
            }

            override fun postErrDate6TimeEvent() {
                // The warning dialog is built once and reshown on each repeat; a valid live
                // reading later dismisses it.
                if (promptDialog == null) {
                    promptDialog = DialogUtils.showPromptDialog(this@MeasurePreconceptionActivity, StringUtil.getById(R.string.fertility_tracker_data_error_warning), StringUtil.getById(R.string.i_know), StringUtil.getById(R.string.notice), null)
                }
                promptDialog?.show()
            }

            override fun postUpDateTWEvent(type: Int, str: String?) {
            }

            // After the handshake, the device clock is updated through the same handler.
            override fun shakeHandSucceed() {
                mHandleCommand.updateTime()
            }

            // Starts the progress thread; each call starts another thread, and all of them stop on
            // the same measureOver flag.
            override fun playAnim() {
                playChangeProgress()
            }

            override fun postRealTimeData(realTimeData: String?) {
                disconnectDialog?.dismiss()
                if (isResult) {
                    return
                }
                if (realTimeData != null) {
                    val celsius = realTimeData.toDouble()
                    // The reading is in Celsius, because the unit conversion happens afterwards.
                    // Readings outside 34.94–42.03 show "--" and keep blinking.
                    if (celsius < 34.94 || celsius > 42.03) {
                        findViewById<TextView>(R.id.tv_tw_data).setText("--")
                        findViewById<TextView>(R.id.tv_tw_data).startAnimation(animation)
                    } else {
                        // In range, for example 36.57 is shown as 36.57 in Celsius mode, or run
                        // through cTf first in the other unit, and the blinking stops.
                        val shown = StringUtil.getFormat("0.00").format(if (TemperatureUnitConfig.isC()) celsius.toFloat() else TemperatureUnitConfig.cTf(celsius))
                        findViewById<TextView>(R.id.tv_tw_data).setText(shown)
                        findViewById<TextView>(R.id.tv_tw_data).clearAnimation()
                        promptDialog?.dismiss()
                    }
                } else {
                    // A null reading keeps the text as it is but restarts the blinking.
                    findViewById<TextView>(R.id.tv_tw_data).startAnimation(animation)
                }
            }

            override fun postResultData(result: String?, uploadStr: String) {
                // An empty or null result is ignored, so the progress thread keeps running until a
                // non-empty one arrives.
                if (!TextUtils.isEmpty(result)) {
                    // Setting measureOver ends the first loop of the progress thread, which then
                    // finishes the bar and uploads saveData; saveData is assigned on the next
                    // lines, so it is normally set before that thread reads it.
                    measureOver = true
                    isResult = true
                    // The result is treated as Celsius: it is formatted directly with two
                    // decimals, or converted with cTf when the setting is not Celsius.
                    val shown = StringUtil.getFormat("0.00").format(if (TemperatureUnitConfig.isC()) result!!.toFloat() else TemperatureUnitConfig.cTf(result!!.toDouble()))
                    this@MeasurePreconceptionActivity.result = shown
                    findViewById<TextView>(R.id.tv_tw_data).setText(shown)
                    saveData = uploadStr
                }
            }
        })
    }

    private fun notifyBluetooth() {
        // Each notification is logged as hex and passed to the command handler only when its
        // service and characteristic both match the ones found in connect.
        BluetoothUtils.client.notify(mac_address, mService, mCharacter, object : BleNotifyResponse {
            override fun onNotify(service: UUID?, character: UUID?, value: ByteArray?) {
                val hexStr = Utils.bytesToHexString(value)
                LogUtil.i(TAG, "on notify ：" + hexStr)
                if (service?.equals(mService)!!) {
                    if (character?.equals(mCharacter)!!)
                        mHandleCommand.handlerCommand(hexStr)
                }
            }

            override fun onResponse(code: Int) {
            }
        })
    }

    private fun unNotifyBluetooth() {
        // The empty callback ignores the unsubscribe result.
        BluetoothUtils.client.unnotify(mac_address, mService, mCharacter, object : BleUnnotifyResponse {
            override fun onResponse(code: Int) {

            }
        })
    }
    private fun showOpenBluetoothDialog() {
        if (openBluetoothDialog == null) {
            openBluetoothDialog = DialogUtils.showOpenBluetoothDialog(this, object : DialogCallBack() {
                override fun commit() {
                    // Only a successful switch-on re-runs checkBluetooth, which then connects; a
                    // failure just toasts and leaves the dialog closed.
                    BluetoothUtils.openBluetooth(object : BluetoothStateListener() {
                        override fun onBluetoothStateChanged(openOrClosed: Boolean) {
                            if (openOrClosed) {
                                ToastUtil.show(R.string.bluetooth_open_success)
                                checkBluetooth()
                            } else {
                                ToastUtil.show(R.string.bluetooth_open_failed)
                            }
                        }
                    })
                }

                override fun cancel() {
                    // Cancelling means no measurement is possible, so the screen closes.
                    finish()
                }
            })
        }
        openBluetoothDialog?.show()
    }

    private fun showBluetoothNotSupportDialog() {
        if (bluetoothNotSupportDialog == null) {
            // The only action closes the screen, since measurement needs Bluetooth.
            bluetoothNotSupportDialog = DialogUtils.showBluetoothNotSupportDialog(this) {
                finish()
            }
        }
        bluetoothNotSupportDialog?.show()
    }

    private fun showDisconnectDialog() {
        if (disconnectDialog == null) {
            disconnectDialog = DialogUtils.showPreconceptionBluetoothDisconnectDialog(this, object : DialogCallBack() {
                override fun cancel() {
                    finish()
                }

                override fun commit() {
                    // Retrying goes straight to connect, skipping the permission and adapter
                    // checks that already passed.
                    showProgressDialog(R.string.reconnecting)
                    connect()
                }

            })
        }
        disconnectDialog?.show()
    }

    /**
     * Called after the presenter's upload succeeds: it logs a statistic, tells the preconception
     * home to refresh, sends a fixed command to the device, then opens the detail screen for the
     * returned tid and closes this one.
     */
    override fun uploadSuccess(t: CommonResponse) {
        StatisticUtils.onEvent(StatisticUtils.o_Conceiving_Measure)
        RxBus.post(RefreshEvent(TYPE_REFRESH_PRECONCEPTION_HOME))
        val tid = t.tid
        mHandleCommand.sendCommand("AA038C")
        val intentBean = DetailIntentBean()
        intentBean.isOnline = true
        intentBean.type = HealthDataConstant.HEALTH_TEMPERATURE
        intentBean.tid = tid
        intentBean.isFromAdd = true
        intentBean.macStr = mac_address
        startActivity(PreconceptionDetailActivity.getActivityIntent(this, tid))
        finish()
    }

    private fun playChangeProgress() {
        // A 1000 ms tick drives the bar in two phases. While measureOver is false it adds 1.388889
        // up to about 83.33, so about 60 steps, then 0.5555556 up to about 98.61, about 28 more
        // steps. After that it only waits. Once measureOver is set, the second phase fills the bar
        // to 100.
        Thread {
            var progress = 0f
            // measureOver is written by the result callback or onDestroy and read here on the
            // background thread.
            while (!measureOver) {
                val msg = progressBarHandler.obtainMessage()
                msg.what = UPDATE_PREGRESS
                if (progress <= 83.333336f) {
                    progress += 1.388889f
                    msg.obj = progress
                    progressBarHandler.sendMessage(msg)
                } else if (progress <= 98.611115f) {
                    progress += 0.5555556f
                    msg.obj = progress
                    progressBarHandler.sendMessage(msg)
                }
                try {
                    Thread.sleep(1000)
                } catch (e: Exception) {

                }

            }
            // If the bar had nearly filled, one message jumps to 100.
            if (progress >= 98.611115f) {
                val msg = progressBarHandler.obtainMessage()
                msg.what = UPDATE_PREGRESS
                msg.obj = 100f
                progressBarHandler.sendMessage(msg)
            } else if (progress >= 50f) {
                val chazhi = (100f - progress) / 2
                while (progress < 100f) {
                    progress += chazhi
                    val msg = progressBarHandler.obtainMessage()
                    msg.what = UPDATE_PREGRESS
                    msg.obj = progress
                    progressBarHandler.sendMessage(msg)
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {

                    }

                }
            } else {
                // Below 50, about four equal steps are used, for example 20 goes to 40, 60, 80 and
                // 100.
                val chazhi = (100f - progress) / 4
                while (progress < 100f) {
                    progress += chazhi
                    val msg = progressBarHandler.obtainMessage()
                    msg.what = UPDATE_PREGRESS
                    msg.obj = progress
                    progressBarHandler.sendMessage(msg)
                    try {
                        Thread.sleep(1000)
                    } catch (e: Exception) {

                    }
                }
            }
            // The upload runs on the UI thread and only when a result supplied upload data; an
            // empty saveData, as after onDestroy ends the loop early, uploads nothing.
            runOnUiThread {
                if (!TextUtils.isEmpty(saveData))
                    mPresenter.uploadData(saveData)
            }
        }.start()
    }

    /**
     * Read by the progress thread to end its first loop; written when the final result arrives and
     * in onDestroy.
     */
    internal var measureOver = false
    internal var progressBarHandler: ProgressBarHandler by Delegates.notNull()
    /**
     * ProgressBarHandler checks the literal 1 rather than this field, so the two must stay equal.
     */
    internal val UPDATE_PREGRESS = 1

    /**
     * Holds the activity weakly so queued progress messages do not keep a closed screen alive, and
     * drops messages once the activity is gone or finishing.
     */
    class ProgressBarHandler internal constructor(activity: Activity) : Handler() {
        private val reference: WeakReference<Activity>

        init {
            reference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = reference.get()
            if (activity != null) {
                if (activity.isFinishing) {
                    return
                }
                if (msg.what == 1) {
                    // msg.obj carries a Float, so it is converted through its string form before
                    // animating the bar.
                    activity.findViewById<MyCircularProgressBar>(R.id.progress).setProgressWithAnimation(msg.obj.toString().toFloat())
                }
            }
        }
    }


    /**
     * Upload data from postResultData; stays empty until a non-empty result arrives, and the
     * progress thread uploads only when it is non-empty.
     */
    private var saveData: String = ""

    private fun getBbtValue(result: String): String {
        val time = System.currentTimeMillis()
        val bbt = result.toDouble() * 9f / 5f + 32f
        var bbtS = StringUtil.getFormat("0.00").format(bbt)
        val mTime = time / 1000
        val sb = StringBuilder()
        sb.append("" + result.toDouble().toString())
        return sb.toString()
    }

    private var result = ""


    override fun onDestroy() {
        super.onDestroy()
        // Setting measureOver ends the progress thread's first loop; the dialogs are dismissed so
        // none stays attached to the destroyed window.
        measureOver = true
        disconnectDialog?.dismiss()
        bluetoothNotSupportDialog?.dismiss()
        openBluetoothDialog?.dismiss()
        dismissProgressDialog()
        promptDialog?.dismiss()
        // Disconnects the stored address and removes the status listener, so a later status change
        // does not reopen the disconnect dialog here.
        BluetoothUtils.client.disconnect(mac_address)
        BluetoothUtils.client.unregisterConnectStatusListener(mac_address, mBleConnectStatusListener)
    }

    /**
     * A drop after connecting clears isConnected, so the next onResume reconnects, and shows the
     * dialog whose confirm button reconnects at once; STATUS_CONNECTED is ignored because connect
     * already set the flag.
     */
    private var mBleConnectStatusListener: BleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            if (status == STATUS_CONNECTED) {
            } else if (status == STATUS_DISCONNECTED) {
                isConnected = false
                showDisconnectDialog()
            }
        }
    }

}
