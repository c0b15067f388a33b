/*
 * Receives the loaded address list, which may be null, for display.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.lib.base.BaseView

interface AddressListView : BaseView {

    fun refresh(data: List<AddressBean>?)
}
