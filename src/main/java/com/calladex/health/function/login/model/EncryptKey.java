package com.calladex.health.function.login.model;

/**
 * Reply of Health2Login/getKey: status 1 and the DES key the login fields are encrypted with.
 */
public class EncryptKey {
    private int status;
    private String key;

    public int getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }
}
