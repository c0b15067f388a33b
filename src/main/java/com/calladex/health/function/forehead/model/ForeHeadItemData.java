package com.calladex.health.function.forehead.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One reading in the home page list (Health2Forehead/homePage) and the share chart
 * (Health2Forehead/getShareData): its id, both scales as strings, the time in seconds, the status
 * text and whether medicine was taken. tag is the name of the day group it was listed under.
 */
public class ForeHeadItemData implements Serializable {
    public String fid;
    public String centigrade;
    public String fahrenheit;
    public String ctime;
    public String cdate;
    public String status;
    public int is_med;
    public String tag;

    /**
     * Rows are the same reading when their fid is the same.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ForeHeadItemData && TextUtils.equals(fid, ((ForeHeadItemData) obj).fid);
    }

    @Override
    public int hashCode() {
        return fid == null ? 0 : fid.hashCode();
    }

    public String getFid() {
        return fid;
    }

    public String getCtime() {
        return ctime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
