/*
 * Pairs a display string with a selected flag, kept Serializable so it can be passed whole. Both
 * fields are public, so the accessors are optional.
 */
package com.calladex.health.function.skincare.model;

import java.io.Serializable;

public class StringTextBean implements Serializable{
public String strText;
public boolean isSelect;

    public String getStrText() {
        return strText;
    }

    public void setStrText(String strText) {
        this.strText = strText;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
