/*
 * Empty contract for the orders screen; it only inherits BaseView.
 */
package com.calladex.health.function.shop.interfaces

import com.calladex.health.lib.base.BaseView

interface OrdersView : BaseView {

}
