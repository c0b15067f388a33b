/*
 * Carries mutable, Serializable payment fields, including a slot for Stripe
 * PaymentMethodCreateParams, a client secret and per-product stock check results held in the
 * nested CheckStockBean.
 */
package com.calladex.health.function.shop.model

import com.stripe.android.model.PaymentMethodCreateParams
import java.io.Serializable

class PayBean : Serializable {
    var params: PaymentMethodCreateParams? = null

    var check_stock: List<CheckStockBean>? = null

    var appid: String = ""

    var mch_id: String = ""

    var nonce_str: String = ""

    var prepay_id: String = ""

    var result_code: String = ""

    var return_code: String = ""

    var return_msg: String = ""

    var sign: String = ""

    var trade_type: String = ""

    var timestamp: String = ""

    var data: String = ""

    var price: String = ""

    var type: Int = 0

    var client_secret: String? = null

    /**
     * pay_type starts at 1 while type starts at 0, so a fresh instance reports these two values
     * until they are set.
     */
    var pay_type: Int = 1

    class CheckStockBean : Serializable {
        var pid: Int = 0
        var status: Int = 0
        var stock: Int = 0
        var tid: Int = 0
        var msg: String = ""
    }
}
