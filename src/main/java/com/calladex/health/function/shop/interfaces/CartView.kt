package com.calladex.health.function.shop.interfaces

import solvivan.org.homeba_cn.data.domain.CartBean
import com.calladex.health.lib.base.BaseView

interface CartView : BaseView {

    /**
     * The lists are nullable, so implementations must handle a null refresh or load-more result.
     */
    fun refresh(data: MutableList<CartBean>?)

    fun error()

    fun loadMoreSuccess(data: MutableList<CartBean>?)

    fun loadMoreFail()

    fun likeSuccess(message: MutableList<CartBean>?)

    fun deleteSuccess(pos: MutableList<CartBean>?)

    fun updateSuccess(cart: CartBean, pos: Int)
}
