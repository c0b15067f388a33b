package com.calladex.health.function.pregnancy.model;

/**
 * One day row of AddTiWenActivity's month list. type is 1 when the local database holds a
 * temperature for currDate (yyyy-MM-dd), else 0 with tiwen and fahrenheit 0; date is the shown
 * month and day.
 */
public class AddTiwenBean {
    private String date;
    private String currDate;
    private float tiwen;
    private float fahrenheit;
    private int type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    public float getTiwen() {
        return tiwen;
    }

    public void setTiwen(float tiwen) {
        this.tiwen = tiwen;
    }

    public float getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(float fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
