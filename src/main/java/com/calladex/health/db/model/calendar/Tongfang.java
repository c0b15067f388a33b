/*
 * Holds one calendar row for a user: an id, the owner's uid, a date string and a sync flag, read
 * and written through plain getters and setters.
 */
package com.calladex.health.db.model.calendar;

import java.io.Serializable;

/**
 * A day marked on the fertility calendar (cdate "yyyy-MM-dd") for a user, and whether it is
 * synced (0: no, 1: yes).
 */
public class Tongfang implements Serializable {

    /**
     * Boxed so it can be null; the no-argument constructor leaves it null until setId or the full
     * constructor assigns it.
     */
    private Long id;
    private int uid;
    private String cdate;
    private int is_sync;

    public Tongfang() {
    }

    public Tongfang(Long id, int uid, String cdate, int is_sync) {
        this.id = id;
        this.uid = uid;
        this.cdate = cdate;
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
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public int getIs_sync() {
        return is_sync;
    }

    public void setIs_sync(int is_sync) {
        this.is_sync = is_sync;
    }
}
