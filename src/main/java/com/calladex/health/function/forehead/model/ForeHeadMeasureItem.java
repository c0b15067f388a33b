package com.calladex.health.function.forehead.model;

import java.io.Serializable;

/**
 * One reading of a day (Health2Forehead/getRecordByDate): fid, time in seconds, both scales,
 * state, the level from 1 (low) and 2 (normal) to 5 (highest fever), and is_med 1 when medicine
 * was taken.
 */
public class ForeHeadMeasureItem implements Serializable {
    private String fid;
    public String ctime;
    private String centigrade;
    private String fahrenheit;
    private String state;
    public int is_med;

    public String getFid() {
        return fid;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCentigrade() {
        return centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getState() {
        return state;
    }
}
