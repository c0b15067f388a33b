/*
 * Serializable banner whose image string defaults to empty and is never null.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

class BannerBean : Serializable {
    var image: String = ""
}
