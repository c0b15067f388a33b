/*
 * The add-address screen gets this callback once an address has been saved.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.lib.base.BaseView

interface AddAddressView : BaseView {

    fun saveSuccess()
}
