/*
 * Wraps a nullable list of banner items, each holding ids, a type, a picture, a link and a name.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

class ShopBannerWrapperBean :Serializable{

    var list: List<ItemBean>? = null

    class ItemBean : Serializable {
        var id: Int = 0
        var pid: Int = 0
        var type: Int = 0
        var pic: String = ""
        var url: String = ""
        var name: String = ""
    }

}
