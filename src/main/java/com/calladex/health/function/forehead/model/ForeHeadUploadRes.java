package com.calladex.health.function.forehead.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of Health2Forehead/add: status 1 on success, msg, and the ids given to the readings, in
 * the order they were sent.
 */
public class ForeHeadUploadRes implements Serializable {
    public int status;
    public String msg;
    public List<IdsBean> ids;

    public static class IdsBean implements Serializable {
        public String fwid;
    }
}
