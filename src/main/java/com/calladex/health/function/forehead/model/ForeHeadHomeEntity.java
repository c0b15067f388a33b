/*
 * Serializable result of the home list load in ForeheadMainContract.Model: a count, one
 * ForeHeadPanelEntity and a list of ForeHeadDayItem groups, each exposed as a public field and
 * through a getter and setter.
 */
package com.calladex.health.function.forehead.model;

import java.io.Serializable;
import java.util.List;

public class ForeHeadHomeEntity implements Serializable {

    public int number;
    public ForeHeadPanelEntity data;
    public List<ForeHeadDayItem> list;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public ForeHeadPanelEntity getData() {
        return data;
    }

    public void setData(ForeHeadPanelEntity data) {
        this.data = data;
    }

    public List<ForeHeadDayItem> getList() {
        return list;
    }

    public void setList(List<ForeHeadDayItem> list) {
        this.list = list;
    }
}
