package com.calladex.health.db.model.sync;

import java.util.List;

/**
 * The server's answer to a data upload: for each uploaded row (wid, the local id) the id the
 * server gave it (fwid).
 */
public class SyncData {

    private List<ID> ids;

    public List<ID> getIds() {
        return ids;
    }

    public static class ID {
        private Long wid;
        private int fwid;

        public Long getWid() {
            return wid;
        }

        public int getFwid() {
            return fwid;
        }
    }
}
