/*
 * Drives the order confirmation screen: it loads the default address, prices freight and checks
 * coupons for the cart, then submits the order and hands the payment data back to the view. Each
 * method sends one request through the shop API service and observes the returned LiveData with
 * the view's context as lifecycle owner. Results come back as view callbacks, and failures come
 * back as toasts built from the response message or a generic error string. No state is kept
 * between calls, so the view supplies the address, cart, freight and coupon values again when it
 * submits.
 */
package com.calladex.health.function.shop.presenter

import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import solvivan.org.homeba_cn.data.domain.CartBean

import com.annimon.stream.Stream
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.net.ApiResponse
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.shop.interfaces.ConfirmOrderView
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.function.shop.model.CheckSumBean
import com.calladex.health.function.shop.model.CouponBean
import com.calladex.health.function.shop.model.FreightBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.GsonUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.concatAddress
import com.stripe.android.model.PaymentMethodCreateParams

/**
 * Presenter bound to a ConfirmOrderView; every request needs getView().context to be a
 * LifecycleOwner, or the cast throws.
 */
class ConfirmOrderPresenter : BaseModelPresenter<ConfirmOrderView>() {

    /**
     * Sends the order and, on success, passes a PayBean to the view with pay_type, price and
     * params added so that the payment step has them in one object; type defaults to 2 and params
     * to null.
     */
    fun submitOrder(
        price: String,
        dPrice: String,
        address: AddressBean,
        carts: List<CartBean>,
        f_price: String,
        f_type: String,
        type: Int = 2,
        email: String?,
        coupon_id: String,
        pay_type: Int,
        params: PaymentMethodCreateParams? = null
    ) {
        getView().showLoadingDialog()
        // Total item count as text, the sum of each cart's num; carts with num 2 and 3 give "5".
        val count = Stream.of(carts)?.mapToInt { it.num }?.sum().toString()
        val cellPhone = TokenConfig.getCellPhone()
        val email1 = TokenConfig.getEmail()
        // Prefer the phone number as the account, fall back to the e-mail
        val account = if (TextUtils.isEmpty(cellPhone)) email1 else cellPhone
        // The address is flattened into one string, using the Chinese or the other layout from
        // LanguageConfig; user_name and mobile must be non-null, or the call throws before any
        // request is sent.
        ServiceGenerator.shopApiService.submitOrder(TokenConfig.getUid(), price, dPrice, address.concatAddress(LanguageConfig.isChinese()), address.user_name!!,
            address.mobile!!, count, GsonUtils.toJson(carts), email, f_price, f_type, type, pay_type, coupon_id, account)
            .observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<PayBean>> {
                override fun onChanged(response: ApiResponse<PayBean>?) {

                    // A null response or HTTP-like status 500 closes the dialog and shows the
                    // generic error string.
                    if (response == null || response.status == 500) {
                        getView().dismissProgressDialog()
                        ToastUtil.show(R.string.error)
                    }

                    response?.apply {
                        // With error 200 the data must be present, because of the !!; the dialog
                        // is not dismissed on this path.
                        if (response.error == 200) {
                            response.data!!.apply {
                                // Inside apply these names resolve to this method's parameters, so
                                // the request's own values are copied onto the server's PayBean.
                                this.type = pay_type
                                this.price = price
                                this.params = params
                                getView().submitOrderSuccess(this)
                            }
                        } else {
                            getView().dismissProgressDialog()
                            ToastUtil.show(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * Shows the address marked type 1 from the list, or null on a non-200 reply; a null response
     * only closes the dialog and leaves the address as it was.
     */
    fun addressList() {
        ServiceGenerator.shopApiService.addressList().observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<List<AddressBean>>> {
            override fun onChanged(response: ApiResponse<List<AddressBean>>?) {
                getView().dismissProgressDialog()
                response?.apply {
                    if (error == 200) {
                        // find returns the first address with type 1, or null if none has it.
                        getView().updateAddress(data?.find { it.type == 1 })
                    } else {
                        getView().updateAddress(null)
                    }
                }
            }
        })
    }

    /**
     * Asks the server for freight for the given cart lines; this method shows no loading dialog.
     */
    fun queryFreight(data: List<CartBean>) {
        val params = ArrayList<CheckSumBean>()
        data.forEach {
            // Each line becomes a CheckSumBean of pid and tid plus its quantity, and the list is
            // sent as one JSON string.
            val sum = CheckSumBean(it.pid, it.tid)
            sum.num = it.num
            params.add(sum)
        }
        ServiceGenerator.shopApiService.queryFreight(GsonUtils.toJson(params)).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<FreightBean>> {
            override fun onChanged(response: ApiResponse<FreightBean>?) {
                // A null response shows a generic error.
                if (response == null) {
                    ToastUtil.show(R.string.error)
                    return
                }
                when (response.error) {
                    200 -> {
                        getView().queryFreightSuccess(response.data)
                    }
                    else ->
                        ToastUtil.show(response.msg)
                }
            }
        })
    }

    /**
     * Validates a discount code, sending the code exactly as typed, and passes the CouponBean to
     * the view on error 200.
     */
    fun checkDiscountCode(code: String) {
        getView().showLoadingDialog()
        ServiceGenerator.shopApiService.validateCoupon(code).observe(getView().context as LifecycleOwner, object : Observer<ApiResponse<CouponBean>> {
            override fun onChanged(response: ApiResponse<CouponBean>?) {
                getView().dismissProgressDialog()
                // The dialog is dismissed before this, so a null response reports an error after
                // the dialog has closed.
                if (response == null) {
                    ToastUtil.show(R.string.error)
                    return
                }
                when (response.error) {
                    200 -> {
                        getView().validateCouponSuccess(response.data)
                    }
                    else ->
                        ToastUtil.show(response.msg)
                }
            }
        })
    }

}
