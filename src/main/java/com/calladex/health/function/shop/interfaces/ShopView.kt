/*
 * Contract for the shop home: it receives banner data, which may be null, and the flat list of
 * items that ShopAdapter renders.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.function.shop.model.GoodsListWrapperBean
import com.calladex.health.function.shop.model.ShopBannerWrapperBean
import com.calladex.health.lib.base.BaseView

import java.util.ArrayList

interface ShopView : BaseView {

    fun refreshBanner(data: ShopBannerWrapperBean?)

    fun refresh(data: ArrayList<GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean>)
}
