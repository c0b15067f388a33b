/*
 * Serializable nesting for a goods listing: a wrapper holds categories, and each category has a
 * name, an id and two item lists. ShopItemBean also serves as an adapter row, where itemType
 * selects a goods row or a title row.
 */
package com.calladex.health.function.shop.model

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class GoodsListWrapperBean : Serializable {

    var list: List<ShopItemWrapperBean>? = null

    class ShopItemWrapperBean : Serializable {
        var name: String = ""

        var id: Int = 0

        var list: List<ShopItemBean>? = null

        var product_list: List<ShopItemBean>? = null

        class ShopItemBean : Serializable, MultiItemEntity {

            var id: Int = 0

            var cid: Int = 0

            var product: String = ""

            var pic: String = ""

            var price: Double = 0.0

            var sales_volume: Int = 0

            var tag: Int = 0

            /**
             * New items default to goods rows.
             */
            override var itemType: Int = ITEM_TYPE_GOODS

            constructor()

            /**
             * Builds a row from only a type and text stored in product, e.g. ITEM_TYPE_TITLE with
             * a category name. All other fields keep their defaults.
             */
            constructor(type: Int, name: String) {
                itemType = type
                product = name
            }
        }
    }
}

/**
 * Top-level constants for the two itemType values used by ShopItemBean.
 */
const val ITEM_TYPE_GOODS: Int = 1
const val ITEM_TYPE_TITLE: Int = 2
