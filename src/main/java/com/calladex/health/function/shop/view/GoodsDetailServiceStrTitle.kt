/*
 * Maps a service ContentBean to its title for stream mapping.
 */
package com.calladex.health.function.shop.view

import com.annimon.stream.function.Function
import com.calladex.health.function.shop.model.ContentBean

object GoodsDetailServiceStrTitle : Function<ContentBean, String> {
    override fun apply(t: ContentBean) = t.title
}
