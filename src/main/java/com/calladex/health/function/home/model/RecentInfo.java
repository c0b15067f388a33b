/*
 * Serializable holder for one recent reading: a weight, an index value, a comparison text, a
 * WeightTag, a time stamp and a list of Data entries, plus an int type for which the TYPE_
 * constants give values. It has no logic of its own. Each field is written and read only through
 * its own setter and getter, so whatever is set is returned unchanged.
 */
package com.calladex.health.function.home.model;

import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.WeightTag;

import java.io.Serializable;
import java.util.List;

public class RecentInfo implements Serializable{
    /**
     * Values 0, 1 and 2 for the type field; setType stores any int without checking it against
     * these three.
     */
    public static final int TYPE_BMI = 0;
    public static final int TYPE_FAT = 1;
    public static final int TYPE_Z = 2;

    private double weight;
    private double index;
    private String compareLast;
    private WeightTag weightTag;
    private long addTime;
    /**
     * The list reference is stored and returned as it is, so a caller that changes the list it
     * passed in also changes what getList returns.
     */
    private List<Data> list;
    private int type;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getIndex() {
        return index;
    }

    public void setIndex(double index) {
        this.index = index;
    }

    public String getCompareLast() {
        return compareLast;
    }

    public void setCompareLast(String compareLast) {
        this.compareLast = compareLast;
    }

    public WeightTag getWeightTag() {
        return weightTag;
    }

    public void setWeightTag(WeightTag weightTag) {
        this.weightTag = weightTag;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public List<Data> getList() {
        return list;
    }

    public void setList(List<Data> list) {
        this.list = list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
