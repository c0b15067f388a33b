/*
 * Serializable value holder for a food id, an lType string and an int position, each read and
 * written through plain accessors.
 */
package com.calladex.health.function.nutrition.model;

import java.io.Serializable;

public class CollectLongClickEvent implements Serializable {

    private String lType;
    private String fid;
    /**
     * position defaults to 0 until set, which cannot be told apart from a real first index.
     */
    private int position;

    public String getlType() {
        return lType;
    }

    public void setlType(String lType) {
        this.lType = lType;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
