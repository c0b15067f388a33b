/*
 * Contract for the cart screen: it receives results for the first load, for paging and its
 * failures, and for like, delete and single-item update actions.
 */
package com.calladex.health.function.shop.interfaces

import solvivan.org.homeba_cn.data.domain.CartBean
import com.calladex.health.lib.base.BaseView

interface CartView : BaseView {

    fun refresh(data: List<CartBean>?)

    fun error()

    fun loadMoreSuccess(data: List<CartBean>?)

    fun loadMoreFail()

    fun likeSuccess(message: List<CartBean>)

    fun deleteSuccess(pos: List<CartBean>)

    fun updateSuccess(cart: CartBean, pos: Int)
}
