/*
 * Serializable container for date data kept as strings: dateMap maps a string key to a list, and
 * dateEndMap maps a string key to one string. Five further lists (yuejingList, yuejingYCList,
 * listYiyun, listPailuan, listTongfang) hold string entries. No logic runs here, and each field is
 * null until its setter is called. Setters keep the caller's reference, so later changes to a
 * passed list show through.
 */
package com.calladex.health.lib.calender.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class LocalDates implements Serializable{
    /**
     * Declared as the Map interface, so serializing this object works only if the supplied map
     * implementation is itself serializable.
     */
    private Map<String, ArrayList<String>> dateMap;
    private Map<String, String> dateEndMap;
    private ArrayList<String> yuejingList;
    private ArrayList<String> yuejingYCList;
    private ArrayList<String> listYiyun;
    private ArrayList<String> listPailuan;
    private ArrayList<String> listTongfang;


    public ArrayList<String> getYuejingYCList() {
        return yuejingYCList;
    }

    public void setYuejingYCList(ArrayList<String> yuejingYCList) {
        this.yuejingYCList = yuejingYCList;
    }

    public ArrayList<String> getListTongfang() {
        return listTongfang;
    }

    public void setListTongfang(ArrayList<String> listTongfang) {
        this.listTongfang = listTongfang;
    }

    public ArrayList<String> getListPailuan() {
        return listPailuan;
    }

    public void setListPailuan(ArrayList<String> listPailuan) {
        this.listPailuan = listPailuan;
    }

    public ArrayList<String> getListYiyun() {
        return listYiyun;
    }

    public void setListYiyun(ArrayList<String> listYiyun) {
        this.listYiyun = listYiyun;
    }

    public ArrayList<String> getYuejingList() {
        return yuejingList;
    }

    public void setYuejingList(ArrayList<String> yuejingList) {
        this.yuejingList = yuejingList;
    }

public Map<String, ArrayList<String>> getDateMap() {
    return dateMap;
}

public void setDateMap(Map<String, ArrayList<String>> dateMap) {
    this.dateMap = dateMap;
}

    public Map<String, String> getDateEndMap() {
        return dateEndMap;
    }

    public void setDateEndMap(Map<String, String> dateEndMap) {
        this.dateEndMap = dateEndMap;
    }

}
