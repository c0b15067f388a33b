/*
 * Serializable check record: status and date are public fields and the rest use accessors.
 * getResult is the only accessor that alters what it returns.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;

public class CheckData implements Serializable {
    /**
     * Public fields without accessors, unlike the private ones below.
     */
    public int status;
    public String date;
    private String normal;
    /**
     * A long stamp, unlike the String ctime_stamp in FetalListData.
     */
    private long ctime_stamp;
    private String record;
    private String cdate;
    private String result;

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public long getCtime_stamp() {
        return ctime_stamp;
    }

    public void setCtime_stamp(long ctime_stamp) {
        this.ctime_stamp = ctime_stamp;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getResult() {
        // A null or empty result comes back as "0", so callers never see null; the field itself
        // keeps what setResult stored.
        if (result == null || result.length() == 0) {
            return "0";
        }
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
