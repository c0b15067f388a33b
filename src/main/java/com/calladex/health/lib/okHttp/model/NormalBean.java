package com.calladex.health.lib.okHttp.model;

import java.io.Serializable;

/**
 * The plain result most endpoints answer with: a status (1 = success), a message and, for the
 * login, register, bind, firmware, weight plan and heart rate calls, the few extra fields they send back.
 */
public class NormalBean implements Serializable {

    public static final int STATUS_SUCCESS = 1;

    private int status;
    private String msg;
    private String message;
    private String hid;
    private int stid;
    private String uid;
    private String oauth_token;
    private String oauth_token_secret;
    public String url;
    public String new_version;
    public int is_force;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public String getHid() {
        return hid;
    }

    public int getStid() {
        return stid;
    }

    public String getUid() {
        return uid;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }
}
