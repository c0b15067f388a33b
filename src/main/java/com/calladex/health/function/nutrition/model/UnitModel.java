/*
 * Serializable holder for one unit option: unit, name, unit_name, default unit, default value and
 * gram, all strings with plain accessors.
 */
package com.calladex.health.function.nutrition.model;

import java.io.Serializable;

public class UnitModel implements Serializable {

    private String unit;
    /**
     * default_value is text, so using it as a number needs parsing, and a null or empty string
     * must be handled by the caller.
     */
    private String default_value;
    private String name;
    private String default_unit;
    private String gram;
    private String unit_name;

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefault_unit(String default_unit) {
        this.default_unit = default_unit;
    }

    public void setGram(String gram) {
        this.gram = gram;
    }

    public String getUnit() {
        return unit;
    }

    public String getDefault_value() {
        return default_value;
    }

    public String getName() {
        return name;
    }

    public String getDefault_unit() {
        return default_unit;
    }

    public String getGram() {
        return gram;
    }

}
