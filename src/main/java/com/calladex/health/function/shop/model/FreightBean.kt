/*
 * Holds two optional freight entries, either of which may be null.
 */
package com.calladex.health.function.shop.model

class FreightBean {

    // 国际
    var International: FreightItemBean? = null

    // DHL
    var DHL: FreightItemBean? = null

}
