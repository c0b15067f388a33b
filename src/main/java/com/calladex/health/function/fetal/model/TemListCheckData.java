/*
 * Holds one temperature entry of a list as Strings only, from the reading and status to tip,
 * change figures and stage name. Getters return values as stored, so parsing, null checks and
 * formatting fall to the caller.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;

/**
 * Must stay Serializable because TemListMod keeps a List of these inside a Serializable object; a
 * non-serializable entry would make writing that list fail.
 */
public class TemListCheckData implements Serializable {
    /**
     * Unlike HealthChartDataMod2.getFahrenheit, nothing is parsed here: an empty or malformed
     * value comes back as is, without error.
     */
    private String fahrenheit;
    private String status;
    private String result;
    private String tid;
    private String ctime;
    private String tip;
    private String change_status;
    private String change_value;
    private String user_stage_name;
    private String forecast;
    /**
     * type and status are free text; no setter checks their values.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getResult() {
        return result;
    }
    public String getStatus() {
        return status;
    }
    public String getTid() {
        return tid;
    }
    public String getCtime() {
        return ctime;
    }

    public String getTip() {
        return tip;
    }
}
