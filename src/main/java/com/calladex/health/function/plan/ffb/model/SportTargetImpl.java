/*
 * Empty model for the sport target screen; it declares no requests.
 */
package com.calladex.health.function.plan.ffb.model;

public class SportTargetImpl implements SportTargetContract.Model{

}
