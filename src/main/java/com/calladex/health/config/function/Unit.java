/*
 * Source-only marker for int values that hold a UnitConfig weight-unit code.
 */
package com.calladex.health.config.function;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Unit {
}
