/*
 * Drives the order list screen and its per-order actions through shopApiService calls, observing
 * each LiveData reply on the view's context, which must be a LifecycleOwner. load keeps a page
 * counter: a refresh resets it, a load-more advances it, and a failed load-more rolls it back.
 * pay, receive and delete each show a progress dialog first and close it as soon as any reply
 * arrives. receive and delete also post an OrderEvent on RxBus when the server answers 200.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.calladex.health.R
import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.shop.interfaces.OrderListView
import com.calladex.health.function.shop.model.ORDER_DELETE_SUCCESS
import com.calladex.health.function.shop.model.ORDER_RECEIVE_SUCCESS
import com.calladex.health.function.shop.model.OrderEvent
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ToastUtil
import com.stripe.android.model.PaymentMethodCreateParams

class OrdersListPresenter : BaseModelPresenter<OrderListView>() {
    /**
     * Last page requested: 1 after a refresh, raised by each load-more and lowered again if that
     * load-more fails.
     */
    private var page: Int = 0

    fun load(status: Int, refresh: Boolean = true) {

        if (refresh) {
            page = 1
        } else page++
        val listStatus = if (status == 5) 100 else status

        ServiceGenerator.shopApiService.orderList(listStatus, page).observe(view.context as LifecycleOwner, Observer { listBaseListWrapper ->
            if (listBaseListWrapper != null) {
                if (listBaseListWrapper.error == 200) {
                    if (refresh) {
                        view?.refresh(listBaseListWrapper.data)
                    } else {
                        view?.loadMoreSuccess(listBaseListWrapper.data)
                    }
                } else {
                    if (refresh) {
                        ToastUtil.show(listBaseListWrapper.msg)
                        // A failed refresh still hands the view a null list after the toast.
                        view?.refresh(null)
                    } else {
                        // Undoing the increment keeps paging in step: from page 2, a failed
                        // load-more asks for 3 and falls back to 2, so the next try asks for 3
                        // again.
                        page--
                        view?.loadMoreFailed()
                    }
                }
            }
        })


    }


    fun pay(id: String, params: PaymentMethodCreateParams? = null) {
        view.showProgressDialog(R.string.please_waiting)
        ServiceGenerator.shopApiService.orderPay(id).observe(view.context as LifecycleOwner, Observer { listBaseListWrapper ->
            view.dismissProgressDialog()
            if (listBaseListWrapper != null) {
                if (listBaseListWrapper.error == 200) {
                    // The params passed in, null included, are set on the returned data before the
                    // view gets it.
                    listBaseListWrapper.data?.params = params
                    view.getPaySuccess(listBaseListWrapper.data)

                } else {
                    ToastUtil.show(listBaseListWrapper.msg)

                }
            }
        })
    }

    fun receive(id: String) {
        view.showProgressDialog(R.string.please_waiting)
        ServiceGenerator.shopApiService.orderReceive(id).observe(view.context as LifecycleOwner, Observer { baseWrapper ->
            view.dismissProgressDialog()
            if (baseWrapper != null) {
                if (baseWrapper.error == 200) {
                    ToastUtil.show(R.string.confirm_received_succeed)
                    // Other RxBus subscribers learn of the confirmed receipt through
                    // OrderEvent(ORDER_RECEIVE_SUCCESS).
                    RxBus.post(OrderEvent(ORDER_RECEIVE_SUCCESS))
                    view.receiveSuccess()

                } else {
                    ToastUtil.show(baseWrapper.msg)
                }
            }
        })
    }

    fun delete(id: String, pos: Int) {
        view.showProgressDialog(R.string.please_waiting)
        ServiceGenerator.shopApiService.orderDelete(id).observe(view.context as LifecycleOwner, Observer { baseWrapper ->
            view.dismissProgressDialog()
            if (baseWrapper != null) {
                if (baseWrapper.error == 200) {
                    ToastUtil.show(R.string.delete_success)
                    RxBus.post(OrderEvent(ORDER_DELETE_SUCCESS))
                    // pos is passed back as given, identifying the row the caller asked to delete.
                    view.deleteSuccess(pos)
                } else {
                    ToastUtil.show(baseWrapper.msg)
                }
            }
        })
    }
}
