/*
 * Backs the order detail screen: it loads one order by id, starts payment, confirms receipt,
 * deletes the order and checks SKU stock. Each action method sends one shop API request, observes
 * it with the view's context as lifecycle owner, closes any dialog it opened, and then calls a
 * view success method or toasts the server message. checkStockNum is the exception: it returns the
 * LiveData, so the caller picks the observer and the lifecycle.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.calladex.health.R
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.shop.interfaces.OrderDetailView
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.function.shop.model.ZyDetail
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.GsonUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.checkData
import com.stripe.android.model.PaymentMethodCreateParams

class OrderDetailPresenter : BaseModelPresenter<OrderDetailView>() {

    fun load(id: String) {
        ServiceGenerator.shopApiService.orderDetail(id).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<OrderBean>> {
            override fun onChanged(response: ApiResponse<OrderBean>?) {
                response?.apply {
                    // The response and a callback that refreshes the view with the order go to
                    // checkData; a null response does nothing.
                    checkData(this, {
                        getView().refresh(it)
                    })
                }
            }
        })
    }

    /**
     * Requests payment data for the order and attaches the optional Stripe params to it before
     * passing it on.
     */
    fun pay(id: String, params: PaymentMethodCreateParams? = null) {
        getView().showProgressDialog(R.string.please_waiting)
        ServiceGenerator.shopApiService.orderPay(id).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<PayBean>> {
            override fun onChanged(response: ApiResponse<PayBean>?) {
                getView().dismissProgressDialog()
                response?.apply {
                    if (error == 200) {
                        // The params are set only when data is non-null, yet getPaySuccess is
                        // called in both cases, so the view can receive null.
                        data?.apply {
                            this.params = params
                        }
                        getView().getPaySuccess(data)
                    } else {
                        ToastUtil.show(response.msg)
                    }
                }
            }
        })
    }

    /**
     * Marks the order as received; any non-200 reply toasts the server message, and a null
     * response only closes the dialog.
     */
    fun receive(id: String) {
        getView().showProgressDialog(R.string.please_waiting)
        ServiceGenerator.shopApiService.orderReceive(id).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>?) {
                getView().dismissProgressDialog()
                response?.apply {
                    if (error == 200) {
                        getView().receiveSuccess()
                    } else {
                        ToastUtil.show(response.msg)
                    }
                }
            }
        })
    }

    /**
     * Deletes the order; on error 200 the view is told to react through deleteOrderSuccess.
     */
    fun deleteOrder(id: String) {
        getView().showLoadingDialog()
        ServiceGenerator.shopApiService.orderDelete(id).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<Any>> {
            override fun onChanged(response: ApiResponse<Any>?) {
                getView().dismissProgressDialog()
                response?.apply {
                    if (error == 200) {
                        getView().deleteOrderSuccess()
                    } else {
                        ToastUtil.show(response.msg)
                    }
                }
            }
        })
    }

    /**
     * Builds one CheckSumBean per detail line and returns the stock check request for the caller
     * to observe; unlike queryFreight, no quantity is set.
     */
    fun checkStockNum(data: List<ZyDetail>): LiveData<ApiResponse<List<CheckSumBean>>> {
        return ArrayList<CheckSumBean>().run {
            data.forEach {
                // The ids arrive as strings and must parse as Int, or toInt throws; goods_id "12"
                // and sku_id "3" give CheckSumBean(12, 3).
                val goodsId = it.goods_id.toInt()
                val skuId = it.sku_id.toInt()
                add(CheckSumBean(goodsId, skuId))
            }
            // The last expression of run is its result, so the LiveData from checkSkuStock is what
            // the method returns.
            ServiceGenerator.shopApiService.checkSkuStock(GsonUtils.toJson(this))
        }
    }
}
