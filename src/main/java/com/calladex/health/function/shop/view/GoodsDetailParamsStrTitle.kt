/*
 * Maps a parameter ContentBean to its title for stream mapping; a null input throws.
 */
package com.calladex.health.function.shop.view

import com.annimon.stream.function.Function
import com.calladex.health.function.shop.model.ContentBean

object GoodsDetailParamsStrTitle:Function<ContentBean,String> {
    override fun apply(t: ContentBean?): String = t!!.title
}
