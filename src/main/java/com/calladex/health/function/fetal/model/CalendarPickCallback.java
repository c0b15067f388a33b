/*
 * Receives the bean of a tapped, enabled calendar cell.
 */
package com.calladex.health.function.fetal.model;

public interface CalendarPickCallback {
    public void pick(CalendarBean bean);
}
