package com.calladex.health.function.forehead.model;

import java.io.Serializable;

/**
 * One day of the temperature curve (Health2Forehead/getNewCurveData): the date, the day's reading
 * (the highest) in both scales with its fid, time in seconds and status text, the number of
 * readings that day, is_med 1 when medicine was taken, and the member's age in days. load 1 marks
 * the point whose drawing asks for the page before it.
 */
public class ForeHeadChartPoint implements Serializable {
    private String cdate;
    private String centigrade;
    private String fahrenheit;
    private String number;
    private String fid;
    private String status;
    private String ctime;
    private String days;
    public int is_med;
    private int load;

    public String getCdate() {
        return cdate;
    }

    public String getCentigrade() {
        return centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getNumber() {
        return number;
    }

    public String getFid() {
        return fid;
    }

    public String getStatus() {
        return status;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDays() {
        return days;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }
}
