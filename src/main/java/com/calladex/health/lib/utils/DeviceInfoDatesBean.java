/*
 * Serializable holder for a uid and three device address strings. Its static helpers save and load
 * one shared instance through SPUtil under store "object2" and key "DEVICE_INFO_DATES".
 */
package com.calladex.health.lib.utils;

import java.io.Serializable;

public class DeviceInfoDatesBean implements Serializable {

    private String uid;
    private String macByy;
    private String macTzc;
    private String macTxy;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMacByy() {
        return macByy;
    }

    public void setMacByy(String macByy) {
        this.macByy = macByy;
    }

    public String getMacTxy() {
        return macTxy;
    }

    public void setMacTxy(String macTxy) {
        this.macTxy = macTxy;
    }

    public String getMacTzc() {
        return macTzc;
    }

    public void setMacTzc(String macTzc) {
        this.macTzc = macTzc;
    }

    public static DeviceInfoDatesBean getDeviceInfo() {
        // Uses the same store and key as setDeviceInfo, so it reads back the last saved bean; null
        // is passed as the default.
        return SPUtil.get("object2","DEVICE_INFO_DATES",null,DeviceInfoDatesBean.class);
    }
    public static void setDeviceInfo(DeviceInfoDatesBean DeviceInfo) {
        SPUtil.put("object2","DEVICE_INFO_DATES",DeviceInfo);
    }
}
