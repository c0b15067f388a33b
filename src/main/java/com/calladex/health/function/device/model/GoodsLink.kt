package com.calladex.health.function.device.model

/**
 * Where to buy a device (Health2Buy/methods): type 1 taobao, 2 tmall, 3 jd, 4 a web page shown in
 * the app; code is the store item for the store app, url the web fallback.
 */
class GoodsLink {
    var type: Int = 0
    var code: String? = null
    var url: String? = null
}
