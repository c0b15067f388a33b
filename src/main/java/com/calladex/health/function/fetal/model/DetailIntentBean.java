package com.calladex.health.function.fetal.model;

import java.io.Serializable;

/**
 * What a health-record detail screen is opened with, passed as a Serializable extra under TAG.
 * type is 101 (temperature), 102 (height/weight) or 103 (fetal heart). An online record is loaded
 * by tid; an offline one carries its time (milliseconds as text), result and data (comma-separated
 * samples). from tells which screen opened it (HealthDataDetailNewActivity.FROM_FETAL_CHART).
 */
public class DetailIntentBean implements Serializable {
    public static final String TAG = "DetailIntentBean";

    public int from;
    private int type;
    private String tid;
    private boolean online;
    private boolean fromAdd;
    private String macStr;
    private String time;
    private String result;
    private String data;
    private int weightFor;
    private boolean manual;
    private boolean BBT;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isFromAdd() {
        return fromAdd;
    }

    public void setFromAdd(boolean fromAdd) {
        this.fromAdd = fromAdd;
    }

    public String getMacStr() {
        return macStr;
    }

    public void setMacStr(String macStr) {
        this.macStr = macStr;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getWeightFor() {
        return weightFor;
    }

    public boolean isManual() {
        return manual;
    }

    public boolean isBBT() {
        return BBT;
    }
}
