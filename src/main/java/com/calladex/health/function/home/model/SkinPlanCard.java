/*
 * Serializable card data for a skin plan: plan text, nursing counts, a float percentage, an alarm
 * time kept as a string and an is_done int. The underscore field names are used as they stand.
 * Each field is only stored and returned by its accessors, and none is computed from another.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;

public class SkinPlanCard implements Serializable {

    private String plan;
    private int nursing;
    private int nursing_record;
    /**
     * Not derived from nursing or nursing_record here; getPercentage returns exactly what
     * setPercentage last received.
     */
    private float percentage;
    private String alarm_ctime;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning.
     */
    private int is_done;
    private int terday_nursing_record;

    public void setAlarm_ctime(String alarm_ctime) {
        this.alarm_ctime = alarm_ctime;
    }

    public String getAlarm_ctime() {
        return alarm_ctime;
    }

    public int getTerday_nursing_record() {
        return terday_nursing_record;
    }

    public void setTerday_nursing_record(int terday_nursing_record) {
        this.terday_nursing_record = terday_nursing_record;
    }

    public void setIs_done(int is_done) {
        this.is_done = is_done;
    }

    public int getIs_done() {
        return is_done;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public int getNursing() {
        return nursing;
    }

    public void setNursing(int nursing) {
        this.nursing = nursing;
    }

    public int getNursing_record() {
        return nursing_record;
    }

    public void setNursing_record(int nursing_record) {
        this.nursing_record = nursing_record;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }
}
