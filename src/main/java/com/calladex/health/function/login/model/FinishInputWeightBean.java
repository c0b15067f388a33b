/*
 * Empty serializable type with no fields or behaviour.
 */
package com.calladex.health.function.login.model;

import java.io.Serializable;

public class FinishInputWeightBean implements Serializable{
}
