/*
 * Serializable holder for one fetal data record, with plain getters and setters. Weeks and days
 * are ints, and every other field, including is_manual, ctime and datas, is kept as an unparsed
 * String. Nothing here validates or converts values, so callers parse the strings themselves. The
 * field set matches FetalDetailDataEntity except for long_time.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;

public class AddFetalDataEntity implements Serializable {

    /**
     * Whole weeks; the int default is 0 when no value is set.
     */
    private int weeks;
    /**
     * Remaining days alongside weeks; defaults to 0 and has no range check.
     */
    private int days;
    private String title;
    private String tid;
    private String fetal;
    /**
     * A flag kept as text; callers must compare the string, since no boolean form exists.
     */
    private String is_manual;
    /**
     * A time kept as a String, unlike CheckData's long ctime_stamp.
     */
    private String ctime;
    /**
     * Raw payload text, stored and returned without any parsing.
     */
    private String datas;
    private String forecast;
    private String tip;
    private String suggest;

    public int getWeeks() {
        return weeks;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFetal() {
        return fetal;
    }

    public void setFetal(String fetal) {
        this.fetal = fetal;
    }

    public String getIs_manual() {
        return is_manual;
    }

    public void setIs_manual(String is_manual) {
        this.is_manual = is_manual;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

}
