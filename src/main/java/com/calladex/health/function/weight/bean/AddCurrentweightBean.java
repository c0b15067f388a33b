package com.calladex.health.function.weight.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Health2Weight/synchronization and Health2Bodyfat/synchronization: one id pair per
 * uploaded record, in upload order, with the server's record id (fwid).
 */
public class AddCurrentweightBean implements Serializable {

    private List<IdsBean> ids;

    public List<IdsBean> getIds() {
        return ids;
    }

    public static class IdsBean implements Serializable {
        private String fwid;

        public String getFwid() {
            return fwid;
        }
    }
}
