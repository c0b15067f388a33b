/*
 * Presenter behind a DevicesView with two jobs. buy logs a statistics event and fetches a purchase
 * link. load fetches the device list, narrows it to the calling screen and caches it through
 * SPUtil. When a later response has a status other than 1, load shows that cached list instead.
 * Each handled outcome of load ends in view.refresh, with an empty list when there is neither data
 * nor cache.
 */
package com.calladex.health.function.home.presenter

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.model.GoodsLink
import com.calladex.health.function.home.contract.DevicesView
import com.calladex.health.function.home.model.DeviceBean
import com.calladex.health.function.home.model.DeviceListBean
import com.calladex.health.function.login.ChooseDevicesActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.utils.GsonUtils
import com.calladex.health.lib.utils.PackageUtils
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.google.gson.reflect.TypeToken

class DevicesPresenter : BaseModelPresenter<DevicesView>() {

    private val refreshTrigger = MutableLiveData<Boolean>()

    /**
     * Logs a purchase statistic for goods types 1 to 7; any other type logs nothing but is still
     * sent. type is then posted as goods_type (5 becomes "5").
     */
    fun buy(type: Int) {
        if (type == 5) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Skincare)
        } else if (type == 6) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Temp)
        } else if (type == 7) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_EarTemp)
        } else if (type == 3) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Waight)
        } else if (type == 4) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_BodyFat)
        } else if (type == 1) {
            StatisticUtils.onEvent(StatisticUtils.o_Conceiving)
        } else if (type == 2) {
            StatisticUtils.onEvent(StatisticUtils.c_Product_Buy_Fetal)
        }

        OkHttpHelper.post(view.context).singleRequest(true).tag(TAG).host("Health2Buy/methods")
            .addParams("goods_type", type.toString()).build(object : CommonCallback<GoodsLink>(view.context) {
                override fun onSuccess(link: GoodsLink) {
                    val wxCode = link.code
                    val wxType = link.type
                    val checkEntity: String?
                    if (wxType == 1) {
                        checkEntity = PackageUtils.checkTaobao(view.context, wxCode)
                    } else if (wxType == 2) {
                        checkEntity = PackageUtils.checkTmall(view.context, wxCode)
                    } else if (wxType == 3) {
                        checkEntity = PackageUtils.checkJd(view.context, wxCode)
                    } else {
                        checkEntity = null
                    }
                    var url = checkEntity
                    // If the check returns null or an empty string, getBuySuccess receives
                    // link.url instead. The checked value is passed only when it is non-empty.
                    if (TextUtils.isEmpty(url)) {
                        url = link.url
                    }
                    view.getBuySuccess(link, url)
                }
            })
    }

    private val devicesList: LiveData<ApiResponse<List<DeviceBean>>> =
        Transformations.switchMap(refreshTrigger) { _ ->
            ServiceGenerator.shopApiService.deviceList()
        }

    /**
     * from is compared with ChooseDevicesActivity constants to choose which device ids survive.
     */
    fun load(from: Int, refreshing: Boolean = false) {
        val sub = ServiceGenerator.apiService.deviceList()
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<ApiResponse<DeviceListBean>>() {
                override fun _onNext(t: ApiResponse<DeviceListBean>) {
                    // Any status other than 1 counts as failure. The cached JSON list is shown if
                    // there is one; otherwise t.msg is toasted and an empty list is shown. The
                    // cache is left unchanged.
                    if (t.status != 1) { //不是1时有缓存则显示缓存
                        val devicesPageCache = SPUtil.getCachedDevicesPage()
                        if (!TextUtils.isEmpty(devicesPageCache)) {
                            val cacheList: List<DeviceBean> =
                                GsonUtils.fromJson(devicesPageCache, object : TypeToken<List<DeviceBean>>() {}.type);
                            view.refresh(cacheList.toMutableList())
                        } else {
                            ToastUtil.show(t.msg)
                            view.refresh(mutableListOf())
                        }
                        return
                    }
                    // Status 1 assumes that data and data.list are present; otherwise the !!
                    // throws.
                    var list = t.data!!.list!!.toMutableList()
                    // These five entry points keep only ids 3 and 4; for example, ids [3, 5, 6, 4]
                    // become [3, 4].
                    if (from == ChooseDevicesActivity.INTENT_FROM_HOME_QUICK_START
                            || from == ChooseDevicesActivity.INTENT_TO_TRANSFER_DEVICES
                            || from == ChooseDevicesActivity.INTENT_FROM_HOME_CARD
                            || from == ChooseDevicesActivity.INTENT_FROM_SETTING_WEIGHT_PLAN
                            || from == ChooseDevicesActivity.INTENT_FROM_WEIGHT_SCALE) {
                        list = list.filter {
                            it.id == 3 || it.id == 4
                        }.toMutableList()
                    }
                    // The temperature-scale entry keeps ids 6 and 7, and the skin-scale entry
                    // below keeps 5 and 8. A from value that matches none of the checks keeps the
                    // whole list.
                    if (from == ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE) {
                        list = list.filter {
                            it.id == 6 || it.id == 7
                        }.toMutableList()
                    }
                    if (from == ChooseDevicesActivity.INTENT_FROM_CHOOSE_SKIN_SCALE) {
                        list = list.filter {
                            it.id == 5 || it.id == 8
                        }.toMutableList()
                    }

                    // The filtered list is cached, not the full one, so a failed load opened from
                    // another screen shows this screen's subset.
                    SPUtil.cacheDevicesPage(GsonUtils.toJson(list)) //缓存数据
                    view.refresh(list)

                }

                // An error shows an empty list, then returns whatever RxSubscriber's default
                // _onError returns.
                override fun _onError(msg: String): Boolean {
                    view.refresh(mutableListOf())
                    return super._onError(msg)
                }
            })
        // The disposable is handed to the view through addSubscription rather than kept in the
        // presenter.
        view.addSubscription(sub)
    }


}
