/*
 * Event carrying a cart item count, zero when none is given.
 */
package solvivan.org.homeba_cn.data.event

class CartEvent(val count: Int = 0)
