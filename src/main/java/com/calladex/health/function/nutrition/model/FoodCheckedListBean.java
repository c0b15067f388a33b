package com.calladex.health.function.nutrition.model;

import java.io.Serializable;

/**
 * One food chosen for a meal or an analysis: the food (fid, ltype, name) and the amount, count of
 * the unit named unit (unit_id as the food's units number it). Lists of these travel between the
 * screens as intent extras.
 */
public class FoodCheckedListBean implements Serializable {

    private String fid;
    private String ltype;
    private String name;
    private String unit_id;
    private String unit;
    private String count;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getLtype() {
        return ltype;
    }

    public void setLtype(String ltype) {
        this.ltype = ltype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
