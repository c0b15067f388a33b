/*
 * Serializable container with one nullable slot per kind of card data; any slot may be null, so
 * readers must check each one.
 */
package com.calladex.health.function.home.model

import java.io.Serializable

class HomeCardArr : Serializable {

    var bbt: PreconceptionEntity? = null
    var forehead: ForeHeadEntity? = null
    var skin: SkincareEntity? = null
    var fetal: FetalEntity? = null
    var advertisement: AdvertisementBean? = null

    /*****************心率*******************************************/
    var heart_rate: HeartRateEntity? = null



    /**
     * Typed as Any?, so its shape is unchecked and readers must cast it.
     */
    var step: Any? = null
    var nutrition: NutritionEntity? = null



    class AdvertisementBean : Serializable {
        var img: String? = null
        var url: String? = null
    }

}
