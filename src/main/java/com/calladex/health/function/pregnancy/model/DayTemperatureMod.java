/*
 * Serializable holder for one day's temperature record; time stamp, reading and date are all kept
 * as strings.
 */
package com.calladex.health.function.pregnancy.model;

import java.io.Serializable;

/**
 * 每天的体温数据
 */
public class DayTemperatureMod implements Serializable {

    private String ctime_stamp;
    private String tiwen;
    private String ctime;
    /**
     * is_bbt starts at 0 and unusual at an empty string rather than null.
     */
    private int is_bbt = 0;
    private String unusual = "";

    public String getCtime_stamp() {
        return ctime_stamp;
    }

    public void setCtime_stamp(String ctime_stamp) {
        this.ctime_stamp = ctime_stamp;
    }

    public String getTiwen() {
        return tiwen;
    }

    public void setTiwen(String tiwen) {
        this.tiwen = tiwen;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUnusual() {
        return unusual;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public int getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(int is_bbt) {
        this.is_bbt = is_bbt;
    }
}
