/*
 * Serializable container pairing one NutritionContentBean with a list of NutritionListItem
 * entries; both stay null until set.
 */
package com.calladex.health.function.nutrition.model;

import java.io.Serializable;
import java.util.List;

public class NutritionHomeEntity implements Serializable {

    private NutritionContentBean nutrition;
    /**
     * getList returns the stored list itself, so callers share and can change the same object.
     */
    private List<NutritionListItem> list;

    public NutritionContentBean getNutrition() {
        return nutrition;
    }

    public void setNutrition(NutritionContentBean nutrition) {
        this.nutrition = nutrition;
    }

    public List<NutritionListItem> getList() {
        return list;
    }

    public void setList(List<NutritionListItem> list) {
        this.list = list;
    }

}
