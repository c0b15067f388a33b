/*
 * Holds one day's menstrual-cycle record for a user: the date as text, whether it is a period day,
 * whether it is a forecast, and whether it has been synced, with each flag stored as 0 or 1. It is
 * a plain serializable record with only getters and setters. It does not implement Data, so the
 * weight and body-fat sync code cannot take it.
 */
package com.calladex.health.db.model.data;

import java.io.Serializable;

/**
 * 女性例假记录
 */
public class Menses implements Serializable {
    private Long id;
    private int uid;
    private String cdate; // 记录日期
    private int menses; // 是否为经期(0:非,1:是)
    private int forcast; // 是否为预测(0:否,1:是)
    private int is_sync; // 是否同步(0:未同步,1:已同步)
    /**
     * Changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -6480848711369680126L;

    public Menses() {
    }

    /**
     * Leaves every other field at its default: uid and flags 0, cdate null.
     */
    public Menses(Long id) {
        this.id = id;
    }

    public Menses(Long id, int uid, String cdate, int menses, int forcast, int is_sync) {
        this.id = id;
        this.uid = uid;
        this.cdate = cdate;
        this.menses = menses;
        this.forcast = forcast;
        this.is_sync = is_sync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getCdate() {
        return this.cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getMenses() {
        return this.menses;
    }

    public void setMenses(int menses) {
        this.menses = menses;
    }

    public int getForcast() {
        return this.forcast;
    }

    public void setForcast(int forcast) {
        this.forcast = forcast;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }
}
