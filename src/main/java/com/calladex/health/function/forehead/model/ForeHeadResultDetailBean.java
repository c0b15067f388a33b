package com.calladex.health.function.forehead.model;

import java.io.Serializable;

/**
 * One reading in detail (Health2Forehead/detail): time in seconds, both scales, status "1" to "5"
 * (low, normal, three fever levels) with its text in state, the advice, the member's age in days
 * and the medicine flags (1 taken).
 */
public class ForeHeadResultDetailBean implements Serializable {
    private long ctime;
    private String days;
    private String centigrade;
    private String fahrenheit;
    private String status;
    private String state;
    private String suggest;
    public int is_cold_med;
    public int is_anti_med;

    public long getCtime() {
        return ctime;
    }

    public String getDays() {
        return days;
    }

    public String getCentigrade() {
        return centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getStatus() {
        return status;
    }

    public String getState() {
        return state;
    }

    public String getSuggest() {
        return suggest;
    }
}
