/*
 * Empty class with no fields; an instance carries only its type.
 */
package com.calladex.health.function.shop.model

class ConfirmOrderEvent {

}
