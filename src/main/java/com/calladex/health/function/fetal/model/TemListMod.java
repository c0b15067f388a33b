/*
 * Groups a named list of TemListCheckData entries; it serializes only as long as every entry does.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

public class TemListMod implements Serializable {
    private String name;
    private List<TemListCheckData> data;

    public void setName(String name) {
        this.name = name;
    }

    public void setData(List<TemListCheckData> data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, possibly null, so callers should check before iterating.
     */
    public List<TemListCheckData> getData() {
        return data;
    }
}
