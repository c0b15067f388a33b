package com.calladex.health.function.fetal.model;

import java.io.Serializable;

/**
 * One day cell of a week page. date is "yyyy-MM-dd"; dayOfWeek is 0 (Sunday) to 6; day_position
 * is the cell's index less the leading padding days.
 */
public class CalendarBean implements Serializable {
    public String date;
    public int dayOfWeek;
    public int day_position;
    public boolean disable;
    public boolean today;

    /**
     * The text of the cell: the day of the month.
     */
    public String getInfo() {
        if (date == null || date.length() < 10) return "";
        return String.valueOf(Integer.parseInt(date.substring(8, 10)));
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }
}
