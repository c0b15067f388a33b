/*
 * Event for an address change; by default its type is TYPE_UPDATE and it carries no address.
 */
package com.calladex.health.function.shop.model

const val TYPE_UPDATE = 1
const val TYPE_SELECT = 2

class AddressEvent(val type: Int = TYPE_UPDATE, val address: AddressBean? = null)
