/*
 * Serializable single temperature reading whose time and both temperatures are kept as strings,
 * tagged with an input source and a distribution state. It is the element type uploaded through
 * uploadForeHeadHistoryList and the type passed to
 * MeasureForeHeadContract.View.setTemperatureValue.
 */
package com.calladex.health.function.forehead.model;

import java.io.Serializable;

public class ForeHeadMeasure implements Serializable {

    /**
     * Values for inputType; the field's int default of 0 equals INPUT_TYPE_MEASURE.
     */
    public static final int INPUT_TYPE_MEASURE = 0;
    public static final int INPUT_TYPE_ADD = 1;
    public static final int INPUT_TYPE_EAR = 2;

    public static final int DISTRIBUTE_TYPE_DONE = 0;
    public static final int DISTRIBUTE_TYPE_NONE = 1;

    public String timeStamp;
    public String centigrade;
    public String fahrenheit;
    public int inputType;
    /**
     * Set explicitly because an unset int would be 0, which is DISTRIBUTE_TYPE_DONE, so a new
     * reading starts as DISTRIBUTE_TYPE_NONE.
     */
    public int distributeType = DISTRIBUTE_TYPE_NONE;

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCentigrade() {
        return centigrade;
    }

    public void setCentigrade(String centigrade) {
        this.centigrade = centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getDistributeType() {
        return distributeType;
    }

    public void setDistributeType(int distributeType) {
        this.distributeType = distributeType;
    }

    @Override
    public String toString() {
        // Prints all five fields; string fields that are null print as null.
        return "ForeHeadMeasure{" +
                "timeStamp='" + timeStamp + '\'' +
                ", centigrade='" + centigrade + '\'' +
                ", fahrenheit='" + fahrenheit + '\'' +
                ", inputType=" + inputType +
                ", distributeType=" + distributeType +
                '}';
    }
}
