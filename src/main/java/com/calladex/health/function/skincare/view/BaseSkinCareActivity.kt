/*
 * Provides a base activity for skin-care scale screens that takes the user through location
 * permission, location and Bluetooth checks, then connects to the scale through the presenter. The
 * chain runs checkPermission, then checkBluetooth, then startConnect, then an optional RF status
 * check, and finally mPresenter.connect. Every dialog is built lazily into its own field and
 * reused until its dismiss method clears the field. TimeOutProgressDialog instances report back
 * through onTimeOut with the identity given at construction, and onTimeOut turns each identity
 * into a failure dialog or hook. onDestroy clears all the dialogs through dismissDialog.
 */
package com.calladex.health.function.skincare.view

import android.Manifest.permission
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.calladex.health.R
import com.calladex.health.R.drawable
import com.calladex.health.R.string
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.skincare.interfaces.BaseSkinCareView
import com.calladex.health.function.skincare.model.CheckRfBean
import com.calladex.health.function.skincare.model.FinishProjectDirectoryEvent
import com.calladex.health.function.skincare.presenter.BaseSkinCarePresenter
import com.calladex.health.function.skincare.presenter.SkincareCheckRfVM
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.bluetooth.BluetoothHelper
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.isGPSOpen
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.TimeOutProgressDialog
import com.calladex.health.widget.dialog.DialogUtils
import com.inuker.bluetooth.library.utils.BluetoothUtils

/**
 * Subclasses provide the presenter and view types. The class is its own timeout listener, so all
 * three progress dialogs route their timeouts into onTimeOut.
 */
abstract class BaseSkinCareActivity<P : BaseSkinCarePresenter<V>, V : BaseSkinCareView> :
    BaseSimpleActivity<P, V>(),
    TimeOutProgressDialog.OnTimeOutListener, BaseSkinCareView {
    /**
     * Each dialog field stays null until its show method first builds it, and goes back to null in
     * its dismiss method, so the next show builds a new dialog.
     */
    private var mOpenBluetoothDialog : DialogSingleButton? = null
    private var mOpenLocationDialog : DialogTwoButton? = null
    private var mModelSyncFailedDialog : DialogTwoButton? = null
    private var mConnectTimeOutDialog : DialogTwoButton? = null
    private var bleConfigPregress : TimeOutProgressDialog? = null
    private var bleConnectingProgress : TimeOutProgressDialog? = null
    private var rfDialog : AlertDialog? = null
    private var mRequestPermissionDialog:DialogTwoButton?=null
    private var bleTurnOnPregress : TimeOutProgressDialog? = null
    private var mTurnOnScaleFailedDialog : DialogTwoButton? = null
    /**
     * 是否需要检查Rf
     */
    open var needCheckRf = true

    /**
     * On API 23 and above, a denied ACCESS_FINE_LOCATION triggers a permission request. One
     * callback re-enters this method and the other opens the settings prompt. Once the permission
     * is granted, or on older APIs, control moves on to checkBluetooth.
     */
    override fun checkPermission()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)// API大于23检查相应的运行时权限・
                AppUtils.requestPermission(this, permission.ACCESS_FINE_LOCATION, {
                    checkPermission()
                }, {
                    requestPermissionDialog()
                })
            else
                checkBluetooth()
        }
        else
            checkBluetooth()
    }

    /**
     * The finish-event subscription is set up after the base onCreate, so the activity exists
     * before the bus can finish it.
     */
    override fun onCreate(savedInstanceState : Bundle?)
    {
        super.onCreate(savedInstanceState)
        initRx()
    }

    /**
     * Both fields stay empty strings when the launching intent lacks the matching extra.
     */
    protected var mId = ""
    protected var mType = ""
    override fun initVariables(savedInstanceState: Bundle?)
    {
        super.initVariables(savedInstanceState)
        if (intent != null)
        {
            if (intent.hasExtra("id"))
                mId = intent.getStringExtra("id")
            if (intent.hasExtra("type"))
                mType = intent.getStringExtra("type")
        }
    }
    /**
     * Any FinishProjectDirectoryEvent posted on RxBus finishes this activity. The subscription
     * goes through addSubscription, alongside the RF check subscriptions.
     */
    private fun initRx()
    {
        addSubscription(RxBus.toObservable(FinishProjectDirectoryEvent::class.java).subscribe {
            finishActivity()
        })
    }

    /**
     * Confirming opens this app's system details page with request code 1301. onActivityResult
     * then re-runs checkPermission when the user comes back.
     */
    override fun requestPermissionDialog()
    {
        if (mRequestPermissionDialog == null)
            mRequestPermissionDialog = DialogTwoButton(mActivity, object : DialogCallBack() {
                override fun commit()
                {
                    val dialogIntent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + packageName))
                    startActivityForResult(dialogIntent, 1301)
                }
            }).setButtonText(getString(string.commit), getString(string.cancel)).setContent(getString(string.bluetooth_permission_request), true).setTitle(getString(string.notice))
        mRequestPermissionDialog?.show()
    }

    /**
     * The dialog is built with a null callback, so its single button only closes it.
     */
    override fun showOpenBluetoothDialog(){
        if (mOpenBluetoothDialog == null)
        {
            mOpenBluetoothDialog = DialogSingleButton(this, null)
            mOpenBluetoothDialog?.setTitle(getString(string.notice))
            mOpenBluetoothDialog?.getTitleTv()?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable.device_bind_warn), null, null, null)
            mOpenBluetoothDialog?.setContent(getString(string.notice_label_skincare), true)
            mOpenBluetoothDialog?.setButtonText(getString(string.i_know))
        }
        mOpenBluetoothDialog?.show()
    }

    /**
     * If BLE is unsupported, only a toast is shown. Otherwise the connection starts only when
     * Bluetooth and location are both on. When location is off, its dialog wins even if Bluetooth
     * is also off. When location is on and the adapter is off, the Bluetooth dialog shows instead.
     */
    override fun checkBluetooth() {
        if (!BluetoothUtils.isBleSupported())
            ToastUtil.show(R.string.bluetooth_support_failed)
        else
        {
//			开启定位服务开关后才能扫描到设备，设备无法获取到,解决方案可以申请android.permission.ACCESS_COARSE_LOCATION
            if (BluetoothUtils.isBluetoothEnabled()&&context.isGPSOpen())
                startConnect()
            else if (!context.isGPSOpen()){
                showOpenLocationDialog()
            } else if(!BluetoothHelper.getAdapter().isEnabled){
                showOpenBluetoothDialog()
            }
        }
    }

    /**
     * The cancel button does nothing beyond the dialog's own handling. Confirming sends the user
     * to the system location settings.
     */
    override fun showOpenLocationDialog(){
        if (mOpenLocationDialog == null){
            mOpenLocationDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit()
                {
                    Router.navi2openGPSLocation(act=mActivity)
                }
                override fun cancel()
                {
                }
            })
            mOpenLocationDialog?.setTitle(getString(string.location_request))
            mOpenLocationDialog?.getTitleTv()?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable.device_bind_warn), null, null, null)
            mOpenLocationDialog?.setContent(getString(string.please_open_location), true)
            mOpenLocationDialog?.setButtonText(getString(string.location_enable), getString(string.finish_binding))
        }
        // The isShowing check stops a second show when checkBluetooth runs again while the dialog
        // is already up.
        if (!mOpenLocationDialog!!.isShowing)
        mOpenLocationDialog?.show()
    }

    /**
     * The dialog instance is reused, but cancelable, message and timeout are set again on every
     * call. Any exception from building or showing is only printed.
     */
    override fun showConnectingScaleDialog()
    {
        try {
            if (bleConnectingProgress == null)
                // Identity 10 is what onTimeOut matches to show the connect timeout dialog.
                bleConnectingProgress = TimeOutProgressDialog(this, 10)
            bleConnectingProgress?.setCancelable(true)
            bleConnectingProgress?.setCanceledOnTouchOutside(false)
            bleConnectingProgress?.message = getString(string.connecting_scale_skincare)
            // A timeout of 15000 is passed with this activity as listener. When it fires,
            // onTimeOut receives identity 10.
            bleConnectingProgress?.setTimeOut(15000, this)
            bleConnectingProgress?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback is bound only when the dialog is first built. Later calls with a different
     * callback reuse the cached dialog until dismissConnectTimeOutDialog clears it.
     */
    override fun showConnectTimeOutDialog(callBack: DialogCallBack)
    {
        // The body text depends on BoundDevice.isSkinScaleOneInUse and is fixed when the dialog is
        // created.
        if (mConnectTimeOutDialog==null)
        {
            mConnectTimeOutDialog = DialogTwoButton(this, callBack)
            mConnectTimeOutDialog?.setTitle(getString(string.connect_device_timeout))
            mConnectTimeOutDialog?.getTitleTv()?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable.device_bind_warn), null, null, null)
            mConnectTimeOutDialog?.setContent(getString(if (BoundDevice.isSkinScaleOneInUse()) string.connect_skinscale_timeout_notice else string.connect_skinscale2_timeout_notice), true)
            mConnectTimeOutDialog?.getContentTv()?.gravity = Gravity.LEFT
            mConnectTimeOutDialog?.setButtonText(getString(string.retry), getString(string.cancel))
        }
        mConnectTimeOutDialog?.show()
    }

    /**
     * As with the timeout dialog, only the first callback is kept until
     * dismissModelSyncFailedDialog sets the field back to null.
     */
    override fun showModelSyncFailedDialog(callBack: DialogCallBack)
    {
        if (mModelSyncFailedDialog==null)
        {
            mModelSyncFailedDialog = DialogTwoButton(this, callBack)
            mModelSyncFailedDialog?.setTitle(getString(string.skin_care_model_sync_failed))
            mModelSyncFailedDialog?.getTitleTv()?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable.device_bind_warn), null, null, null)
            mModelSyncFailedDialog?.setContent(getString(if (BoundDevice.isSkinScaleOneInUse()) string.connect_skinscale_timeout_notice else string.connect_skinscale2_timeout_notice), true)
            mModelSyncFailedDialog?.getContentTv()?.gravity = Gravity.LEFT
            mModelSyncFailedDialog?.setButtonText(getString(string.retry), getString(string.cancel))
        }
        mModelSyncFailedDialog?.show()
    }

    /**
     * This overload is reached from onTimeOut for identity 20. Its retry button calls
     * startConnect, which runs the RF check again.
     */
    override fun showModelSyncFailedDialog()
    {
        showModelSyncFailedDialog(object : DialogCallBack() {
            override fun commit()
            {
                super.commit()
                startConnect()
            }
        })
    }

    /**
     * The confirm button is labelled with the course text. What it does depends entirely on the
     * caller's callback.
     */
    override fun showTurnOnScaleFailedDialog(callBack: DialogCallBack)
    {
        if (mTurnOnScaleFailedDialog == null)
        {
            mTurnOnScaleFailedDialog = DialogTwoButton(this, callBack)
            mTurnOnScaleFailedDialog?.setTitle(getString(string.skincare_scale_turn_on_failed))
            mTurnOnScaleFailedDialog?.getTitleTv()?.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawable.device_bind_warn), null, null, null)
            mTurnOnScaleFailedDialog?.setContent(getString(string.skincare_scale_turn_on_notice), true)
            mTurnOnScaleFailedDialog?.getContentTv()?.gravity = Gravity.LEFT
            mTurnOnScaleFailedDialog?.setButtonText(getString(string.watch_course), getString(string.cancel))
        }
        mTurnOnScaleFailedDialog?.show()
    }

    /**
     * Identity 20 with a timeout of 5000 means onTimeOut shows the model sync failure dialog when
     * the timer fires.
     */
    override fun showConfigScaleDialog()
    {
        try
        {
            if (bleConfigPregress == null)
                bleConfigPregress = TimeOutProgressDialog(this, 20)
            bleConfigPregress?.setCancelable(true)
            bleConfigPregress?.setCanceledOnTouchOutside(false)
            bleConfigPregress?.setTimeOut(5000, this)
            bleConfigPregress?.message = getString(string.configing_scale_skincare)
            bleConfigPregress?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Identity 30 with a timeout of 5000 means onTimeOut calls turnOnFailed, which does nothing
     * unless a subclass overrides it.
     */
    override fun showTurnOnScaleDialog()
    {
        try {
            if (bleTurnOnPregress == null)
                bleTurnOnPregress = TimeOutProgressDialog(this, 30)
            bleTurnOnPregress?.setCancelable(true)
            bleTurnOnPregress?.setCanceledOnTouchOutside(false)
            bleTurnOnPregress?.setTimeOut(5000, this)
            bleTurnOnPregress?.message = getString(string.turnning_on_scale_skincare)
            bleTurnOnPregress?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The callback is captured only when rfDialog is first created. Its buttons dismiss the dialog
     * but leave the field set, so later calls show the same instance with the first callback until
     * dismissRfDialog runs.
     */
    private fun showRfDialog(callback:DialogCallBack)
    {
        if (rfDialog == null){
            rfDialog = DialogUtils.showCheckRfDialog(this,{
                callback.cancel()
                rfDialog?.dismiss()
            },{
                callback.commit()
                rfDialog?.dismiss()
            })
        }
        rfDialog?.show()
    }

    /**
     * 开始进行连接
     */
    open fun startConnect()
    {
        // Showing the connecting dialog before connect starts its timer, so a connection that
        // never finishes ends in onTimeOut with identity 10.
        val performConnect = {
            showConnectingScaleDialog()
            mPresenter.connect()
        }
        // Both RF dialog buttons still connect. The cancel path differs only in setting
        // isRemovingRf on the presenter first.
        checkRf(
            perform = { performConnect() },
            callback = object : DialogCallBack()
            {
                override fun commit()
                {
                    super.commit()
                    performConnect()
                }
                override fun cancel()
                {
                    super.cancel()
                    // The flag is set before connect, so the presenter can read it during this
                    // connection attempt.
                    mPresenter.isRemovingRf = true
                    performConnect()
                }
            }
        )
    }

    /**
     * The timer is stopped before dismissing, and the field is then nulled so the next show builds
     * a fresh dialog.
     */
    override fun dismissConfigScaleDialog()
    {
        bleConfigPregress?.stopTimerAndCallback()
        bleConfigPregress?.dismiss()
        bleConfigPregress = null
    }

    override fun dismissConnectingScaleDialog()
    {
        bleConnectingProgress?.stopTimerAndCallback()
        bleConnectingProgress?.dismiss()
        bleConnectingProgress = null
    }


    override fun dismissConnectTimeOutDialog()
    {
        mConnectTimeOutDialog?.dismiss()
        mConnectTimeOutDialog = null
    }

    override fun dismissModelSyncFailedDialog()
    {
        mModelSyncFailedDialog?.dismiss()
        mModelSyncFailedDialog = null
    }

    override fun dismissOpenBluetoothDialog()
    {
        mOpenBluetoothDialog?.dismiss()
        mOpenBluetoothDialog = null
    }

    override fun dismissTurnOnScaleDialog()
    {
        bleTurnOnPregress?.stopTimerAndCallback()
        bleTurnOnPregress?.dismiss()
        bleTurnOnPregress = null
    }

    override fun dismissTurnOnScaleFailedDialog()
    {
        mTurnOnScaleFailedDialog?.dismiss()
        mTurnOnScaleFailedDialog = null
    }

    override fun dismissPermissionDialog()
    {
        mRequestPermissionDialog?.dismiss()
        mRequestPermissionDialog = null
    }

    private fun dismissRfDialog()
    {
        rfDialog?.dismiss()
        rfDialog = null
    }

    /**
     * turnOnFailed 开关开启失败回调
     */
    open fun turnOnFailed()
    {

    }

    /**
     * Dismissing after super.onDestroy releases every cached dialog, so none is left showing for a
     * destroyed activity.
     */
    override fun onDestroy()
    {
        super.onDestroy()
        dismissDialog()
    }

    /**
     * Covers all ten dialog fields. The location dialog has no dismiss method of its own, so it is
     * cleared here directly.
     */
    override fun dismissDialog()
    {
        dismissPermissionDialog()
        dismissConfigScaleDialog()
        dismissConnectingScaleDialog()
        dismissConnectTimeOutDialog()
        dismissModelSyncFailedDialog()
        dismissOpenBluetoothDialog()
        dismissTurnOnScaleDialog()
        dismissTurnOnScaleFailedDialog()
        dismissRfDialog()
        mOpenLocationDialog?.dismiss()
        mOpenLocationDialog = null
    }

    /**
     * Request code 1301 comes from the permission settings prompt. Returning from it with either
     * code restarts the whole permission and Bluetooth chain.
     */
    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1301||requestCode==1302)
            checkPermission()
    }

    /**
     * The timed-out dialog is dismissed first. Its field still points to it until the matching
     * dismiss method runs.
     */
    override fun onTimeOut(identity : Int, dialog : Dialog?)
    {
        dialog?.dismiss()
        // Identity 20 leads to the sync failure dialog, 10 to the timeout dialog with retry, and
        // 30 to turnOnFailed. Any other identity only gets the dismissal.
        when (identity)
        {
            20 -> showModelSyncFailedDialog()
            10 -> showConnectTimeOutDialog(object : DialogCallBack(){
                override fun commit() {
                    super.commit()
                    startConnect()
                }
            })
            // turnOnFailed is an empty open hook, so subclasses decide what a failed turn-on does.
            30 -> turnOnFailed()
        }
    }

    /**
     * checkRf 检查Rf状态
     * @param perform 表示进行的连接行为
     * @param callback 指定移除rf时的回调事件
     */
    fun checkRf(perform:()->Unit,callback:DialogCallBack)
    {
        // The server check runs only when the skin scale type is 1 and needCheckRf is still true.
        // Otherwise perform runs at once. A subclass can set needCheckRf to false to always skip
        // the check.
        if (BoundDevice.getCurrSkinScaleType()==1&&needCheckRf)
        {
            addSubscription(ViewModelProviders.of(this).get(SkincareCheckRfVM::class.java).check()
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<ApiResponse<CheckRfBean>>()
                {
                        override fun _onNext(t: ApiResponse<CheckRfBean>)
                        {
                            // A status of 2 shows the RF dialog and leaves the decision to the
                            // callback. Any other status connects straight away through perform.
                            if (t.data!!.status==2){
                                showRfDialog(callback)
                            }else
                            {
                                perform()
                            }
                        }
                    }))
        }else
        {
                perform()
        }
    }
}
