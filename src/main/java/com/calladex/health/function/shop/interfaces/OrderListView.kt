/*
 * Contract for the order list: it covers the first-page refresh, paging success and failure,
 * deleting by list position, confirming receipt and getting payment data.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.function.shop.model.OrderBean
import com.calladex.health.function.shop.model.PayBean
import com.calladex.health.lib.base.BaseView

interface OrderListView : BaseView {

    fun refresh(data: List<OrderBean>?)

    fun loadMoreSuccess(data: List<OrderBean>)

    /**
     * pos is the list index of the removed order.
     */
    fun deleteSuccess(pos: Int)

    fun receiveSuccess()

    fun loadMoreFailed()

    fun getPaySuccess(data: PayBean)
}
