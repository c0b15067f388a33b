/*
 * Serializable holder for payment status, client secret and ephemeral key JSON.
 */
package com.calladex.health.function.shop.model

import java.io.Serializable

class StripePayBean:Serializable {
    var status : String = ""
    var client_secret: String = ""
    var ephemeralKeyJson: String = ""
}
