package com.calladex.health.function.shop.view

import solvivan.org.homeba_cn.data.domain.CartBean
import com.annimon.stream.function.ToDoubleFunction
import kotlin.jvm.internal.Ref

class CartTotalFunction<T>(
    private val totalNum: Ref.IntRef,
    private val temp: Ref.DoubleRef
) : ToDoubleFunction<CartBean> {

    /**
     * Adds each bean's units to totalNum and keeps the highest freight seen, not a sum; returns
     * price times units.
     */
    override fun applyAsDouble(bean: CartBean): Double {
        totalNum.element += bean.num
        temp.element = if (bean.freight > temp.element) bean.freight else temp.element
        return bean.price * bean.num
    }

}
