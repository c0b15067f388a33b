/*
 * Serializable record of a device binding. It holds the type, mac and installed firmware version,
 * a nested FirmwareBean with the newest version, its url, a force flag and a description, and
 * public display fields. Values are set one by one through setters or public fields. Only type,
 * and the firmware's version and url, can be given through constructors.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;

public class GetBindInfoBean implements Serializable {
    public boolean isExperiencePlan = false;

    private String mac ;
    private String firmware_version ;
    private FirmwareBean firmware;

    public GetBindInfoBean(){

    }

    /**
     * Sets only the type; every other field keeps its default of null, false or 0.
     */
    public GetBindInfoBean(int type){
        this.type = type;
    }

    private int type;
    public String name;
    public String  pic;
    public String des;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public FirmwareBean getFirmware() {
        return firmware;
    }

    public void setFirmware(FirmwareBean firmware) {
        this.firmware = firmware;
    }


    /**
     * Must be Serializable itself, because Java serialization of the parent writes this field too
     * and would fail otherwise.
     */
    public static class FirmwareBean implements Serializable {
        private String newest_version;
        private String url;
        public int is_force;
        public String des;

        public FirmwareBean(){

        }

        public FirmwareBean(String newest_version, String url){
            this.newest_version = newest_version;
            this.url = url;
        }

        public String getNewest_version() {
            return newest_version;
        }

        public void setNewest_version(String newest_version) {
            this.newest_version = newest_version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
