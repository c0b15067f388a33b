package com.calladex.health.function.forehead.model;

import java.io.Serializable;

/**
 * A reading not yet given to a member (Health2Forehead/distributionList). select is the row's
 * check mark on the sync screen and is never sent.
 */
public class ForeHeadSyncMeasureBean implements Serializable {
    private String fid;
    private long ctime;
    private String centigrade;
    private String fahrenheit;
    private boolean select;

    public String getFid() {
        return fid;
    }

    public long getCtime() {
        return ctime;
    }

    public String getCentigrade() {
        return centigrade;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
