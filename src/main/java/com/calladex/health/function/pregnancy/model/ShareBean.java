package com.calladex.health.function.pregnancy.model;

import java.io.Serializable;
import java.util.List;

/**
 * The temperature curve shared from NiceTemperatureActivity (Health2Temperature/shareCurve): its
 * readings, their highest, lowest and average in Celsius, and the first and last reading times
 * in milliseconds.
 */
public class ShareBean implements Serializable {
    private List<NiceTemperature> data;
    private String highest;
    private String minimum;
    private String average;
    private String start;
    private String end;

    public List<NiceTemperature> getData() {
        return data;
    }

    public String getHighest() {
        return highest;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getAverage() {
        return average;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
