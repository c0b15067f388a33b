/*
 * An empty type with no fields or methods, so an instance conveys meaning only through its class.
 */
package com.calladex.health.function.plan.weight.event;

public class FinishWeightDetailEvent {
}
