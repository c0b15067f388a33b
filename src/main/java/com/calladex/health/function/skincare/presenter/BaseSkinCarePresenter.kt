/*
 * Base presenter that drives a skin care scale over Bluetooth and loads care procedures from the
 * server. connect registers callback under TAG and connects to the bound scale. When the scale
 * reports its MAC address, the subclass's sendModelCommandToScale runs. Each update-success reply
 * then counts updateCMDNum down until updateModelCommandSuccess fires and the callback is removed.
 */
package com.calladex.health.function.skincare.presenter

import android.text.TextUtils
import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.skincare.interfaces.BaseSkinCareView
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.bluetooth.device.ResultCallBack
import com.calladex.health.lib.bluetooth.device.SkinCareScale
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil

abstract class BaseSkinCarePresenter<V : BaseSkinCareView> : BaseModelPresenter<V>() {
    var isRemovingRf = false
    /**
     * While true, a MAC address report does not resend mode commands; the completion path sets it
     * back to false.
     */
    protected var isUpdateModelFinish = false
    /**
     * Must equal the number of mode commands sent, because completion happens only when it reaches
     * exactly zero; for example, three commands count down 3, 2, 1, 0 over three success replies.
     */
    protected var updateCMDNum: Int = 0
    /**
     * A subclass may override this with null, in which case connect registers no callback.
     */
    open val callback: ResultCallBack? = CommonCallback()
    open var needRestroreConfiguration = true


    open fun connect() {
        if (callback != null) {
            // Registering under TAG lets removeCallback(TAG), on completion or in onDestroy,
            // remove this same entry.
            SkinCareScale.addCallback(TAG, callback!!)
        }
        SkinCareScale.connect(BoundDevice.getCurrentSkinScaleMac(), needRestroreConfiguration)
    }

    abstract fun sendModelCommandToScale()

    abstract fun updateModelCommandSuccess()

    /**
     * 通用的回调处理
     */
    open inner class CommonCallback : ResultCallBack() {
        override fun onReceiveCMD(cmd: SkinCareCMD) {
            LogUtil.i("Beautex美容仪", "特征码=" + Integer.toHexString(cmd.type) + "  value=" + cmd.value + "  CMD=" + cmd.cmd)
            when (cmd.type) {
                SkinCareCMD.REPORT_MAC_ADDRESS  //测量秤回复设备已经连接上
                -> {
                    // Dismisses both connection dialogs and sends the subclass's mode commands,
                    // unless the update is marked finished.
                    if (!isUpdateModelFinish) {
                        if (view != null) {
                            view.dismissConnectingScaleDialog()
                        }
                        if (view != null) {
                            view.dismissConnectTimeOutDialog()
                        }

                        sendModelCommandToScale()
                    }
                }
                SkinCareCMD.REPORT_UPDATE_SUCCESS  //修改模式回复
                -> {
                    updateCMDNum--
                    if (updateCMDNum == 0) {
                        isUpdateModelFinish = false
                        if (view != null) {
                            view.dismissDialog()
                        }
                        // The callback is dropped only after the last expected reply, so later
                        // scale reports no longer reach this presenter.
                        SkinCareScale.removeCallback(TAG)
                        updateModelCommandSuccess()

                    }
                }
                SkinCareCMD.REPORT_DENVICE_STANDBY_STATE1  //显示待机提示
                -> {
                    if (view != null) {
                        view.dismissDialog()
                    }
                    view.showTipDialog(StringUtil.getById(R.string.skinscale_standby_tip1), StringUtil.getById(R.string.haode), null)
                }
                SkinCareCMD.REPORT_UPDATE_FAILED  //模式同步失败
                -> {
                    view.showModelSyncFailedDialog()
                }
                else -> {
                }
            }
        }
    }


    /**
     * Requests the care procedure only when both id and type are non-empty; otherwise nothing
     * happens. A status of 1 passes the data to view.refresh, and any other status shows the
     * server message as a toast.
     */
    open fun load(id: String, type: String) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            view.addSubscription(ServiceGenerator.getApiService()
                    .careProcessdure(id, type)
                    .compose(RxHelper.handleResult())
                    .subscribeWith(object : RxSubscriber<ApiResponse<CareModeItemWrapperBean>>(view.context) {
                        override fun _onNext(t: ApiResponse<CareModeItemWrapperBean>) {
                            if (t.status == 1) {
                                view.refresh(t.data!!)
                            } else {
                                ToastUtil.show(t.msg)
                            }
                        }
                    }))
        }
    }

    /**
     * Unregisters the TAG callback that connect added, in addition to the base cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        SkinCareScale.removeCallback(TAG)
    }
}
