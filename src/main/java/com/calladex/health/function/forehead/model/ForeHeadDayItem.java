/*
 * Serializable group of ForeHeadItemData entries under a name, where equality depends on the name
 * alone.
 */
package com.calladex.health.function.forehead.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ForeHeadDayItem implements Serializable {
    public List<ForeHeadItemData> list;
    public String name;

    @Override
    public boolean equals(Object obj) {
        ForeHeadDayItem foreHeadDayItem = (ForeHeadDayItem) obj;
        return TextUtils.equals(name, foreHeadDayItem.name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ForeHeadItemData> getList() {
        return list;
    }

    public void setList(List<ForeHeadItemData> list) {
        this.list = list;
    }
}
