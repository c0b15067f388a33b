/*
 * Maps each cart item to price times quantity, while adding its quantity to a shared count and
 * keeping the highest freight seen in a shared holder.
 */
package com.calladex.health.function.shop.view

import solvivan.org.homeba_cn.data.domain.CartBean
import com.annimon.stream.function.ToDoubleFunction
import kotlin.jvm.internal.Ref

class CartTotalFunction<T>(
    private val totalNum: Ref.IntRef,
    private val maxFreight: Ref.DoubleRef
) : ToDoubleFunction<CartBean> {

    override fun applyAsDouble(bean: CartBean): Double {
        totalNum.element += bean.num
        maxFreight.element = if (bean.freight > maxFreight.element) bean.freight else maxFreight.element
        return bean.price * bean.num
    }

}
