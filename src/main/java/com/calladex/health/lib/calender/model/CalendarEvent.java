/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.calladex.health.lib.calender.model;

public class CalendarEvent {
}
