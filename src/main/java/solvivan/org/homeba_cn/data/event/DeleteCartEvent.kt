/*
 * Empty event type whose arrival alone is the signal, no data.
 */
package solvivan.org.homeba_cn.data.event

class DeleteCartEvent {
}
