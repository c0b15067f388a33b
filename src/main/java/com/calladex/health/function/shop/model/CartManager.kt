/*
 * Singleton that keeps a local cart list and wraps three shop API calls, each observed as LiveData
 * on the given lifecycle owner and turned into toasts or RxBus events. add2cart posts an item, and
 * on success appends it to carts and chains into cartCount, so subscribers get the new count as a
 * CartEvent. cartCount reports zero when offline, and waittingPayCount reports whether any pending
 * payment order exists. Results arrive asynchronously, so callers see them through RxBus
 * subscriptions or toasts rather than return values.
 */
package com.calladex.health.function.shop.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import solvivan.org.homeba_cn.data.domain.CartBean
import solvivan.org.homeba_cn.data.event.CartEvent

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.ToastUtil

import java.util.ArrayList

object CartManager {

    /**
     * add2cart appends here on each successful response and does not check for an entry with the
     * same id, so adding the same item twice stores it twice.
     */
    var carts: ArrayList<CartBean> = ArrayList()

    fun add2cart(lifecycleOwner: LifecycleOwner, cart: CartBean) {
        // When offline, no request is sent and no toast is shown.
        if (!HealthApp.isOnline()) {
            return
        }

        ServiceGenerator.shopApiService.add2cart(cart.id, cart.tid, cart.num).observe(
            lifecycleOwner,
            Observer { response ->
                if (lifecycleOwner is BaseAppActivity) {
                    // The dialog is dismissed before any outcome is handled, so it closes on
                    // success, failure and other codes alike.
                    lifecycleOwner.dismissProgressDialog()
                }

                // A null response or error 500 gives the generic failure toast; 200 gives success;
                // any other code shows the server's msg text.
                if (response == null || response.error == 500) {
                    ToastUtil.show(R.string.add_to_cart_failed)
                    return@Observer
                }
                if (response.error == 200) {
                    ToastUtil.show(R.string.add_to_cart_success)
                    // On success the local list grows by one, and then a fresh count request
                    // follows, e.g. error 200 leads to a CartEvent carrying the server's num.
                    carts.add(cart)
                    cartCount(lifecycleOwner)
                    return@Observer
                }

                ToastUtil.show(response.msg)
            })
    }

    fun cartCount(lifecycleOwner: LifecycleOwner) {
        if (!HealthApp.isOnline()) {
            // Offline posts a zero count so subscribers still receive an event.
            RxBus.post(CartEvent(0))
            return
        }
        ServiceGenerator.shopApiService.cartCount().observe(
            lifecycleOwner,
            Observer { response ->
                if (response != null && response.error == 200) {
                    // A null or non-200 response posts nothing, and missing data or num posts 0.
                    RxBus.post(CartEvent(response.data?.num?:0))
                }
            })
    }

    /**
     * 获取待支付订单
     */
    fun waittingPayCount(lifecycleOwner: LifecycleOwner) {
        // A null response posts nothing, 200 posts true only when the returned list has entries,
        // and any other code posts false.
        ServiceGenerator.shopApiService.orderList(2, 1).observe(lifecycleOwner, Observer { response ->
            response?.let {
                if (it.error == 200) {
                    RxBus.post(WaittingPayEvent(!ListUtil.isEmpty(it.data)))
                } else {
                    RxBus.post(WaittingPayEvent(false))
                }
            }
        })
    }

}
