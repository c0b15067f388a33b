/*
 * Serializable model for one calendar page: its day beans plus border, today and range markers
 * read by the calendar adapters.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

public class CalendarPage implements Serializable {
    /**
     * Public field with no accessor, readable and writable directly.
     */
    public boolean isOutOfRange = false;
    public List<CalendarBean> list;
    /**
     * -1 means no border day; borderPage in the adapter treats any other value as marking this
     * page.
     */
    private int borderDayOfWeek = -1;
    /**
     * Read through containToday(), without the usual is prefix.
     */
    private boolean containToday;
    /**
     * A Boolean, so it has three states: null until setBorderLeft is called, then true or false.
     */
    private Boolean borderLeft = null;

    public Boolean getBorderLeft() {
        return borderLeft;
    }

    public void setBorderLeft(Boolean borderLeft) {
        this.borderLeft = borderLeft;
    }

    public int getBorderDayOfWeek() {
        return borderDayOfWeek;
    }

    public void setBorderDayOfWeek(int borderDayOfWeek) {
        this.borderDayOfWeek = borderDayOfWeek;
    }

    public boolean containToday() {
        return containToday;
    }

    public void setContainToday(boolean containToday) {
        this.containToday = containToday;
    }

    public List<CalendarBean> getList() {
        return list;
    }

    public void setList(List<CalendarBean> list) {
        this.list = list;
    }
}
