/*
 * Loads the shop's goods and banners and pushes them to ShopView, observing each LiveData reply on
 * the view's context cast to LifecycleOwner. load flattens grouped products into one list for the
 * view, while banners forwards the banner data unchanged.
 */
package com.calladex.health.function.shop.presenter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.calladex.health.config.net.ServiceGenerator
import com.calladex.health.function.shop.interfaces.ShopView
import com.calladex.health.function.shop.model.GoodsListWrapperBean
import com.calladex.health.function.shop.model.ITEM_TYPE_TITLE
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.utils.ListUtil

class ShopPresenter : BaseModelPresenter<ShopView>() {

    fun load() {
        ServiceGenerator.shopApiService.goodsList().observe(
                view.context as LifecycleOwner,
                Observer { shopItemWrapperBeanBaseWrapper ->
                    val list: ArrayList<GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean> = ArrayList()
                    // Missing data or a null list gives the view an empty list, not null.
                    if (shopItemWrapperBeanBaseWrapper.data != null) {
                        for (shopItemWrapperBean in shopItemWrapperBeanBaseWrapper.data.list ?: arrayListOf()) {
                            // Each group with a non-empty product_list adds a title row of
                            // ITEM_TYPE_TITLE carrying the group name, then its products, so
                            // groups A (2 items), B (0) and C (1) become [title A, a1, a2, title
                            // C, c1].
                            if (!ListUtil.isEmpty(shopItemWrapperBean.product_list)) {
                                list.add(GoodsListWrapperBean.ShopItemWrapperBean.ShopItemBean(ITEM_TYPE_TITLE, shopItemWrapperBean.name))
                                list.addAll(shopItemWrapperBean.product_list!!
                                )
                            }
                        }
                    }
                    view.refresh(list)
                }
        )
    }


    fun banners() {
        ServiceGenerator.shopApiService.shopBanner().observe(view.context as LifecycleOwner, Observer { shopBannerBaseListWrapper ->
            view.refreshBanner(shopBannerBaseListWrapper.data)
        })
    }
}
