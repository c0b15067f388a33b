package com.calladex.health.widget.entity;

/**
 * One temperature reading on a day chart: the time of day in hours (8.5 is 08:30) and the value in
 * the user's unit.
 */
public class HourTemperature {
    private float hour;
    private float temperature;

    public float getHour() {
        return hour;
    }

    public void setHour(float hour) {
        this.hour = hour;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
