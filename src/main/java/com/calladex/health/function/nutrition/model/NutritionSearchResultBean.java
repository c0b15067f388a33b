package com.calladex.health.function.nutrition.model;

/**
 * One nutrient of an analysed selection (Health2Nutrition/calElement): its name, the day's
 * reference amount (contains), the amount the foods hold together (mass), both with their unit,
 * and excess "1" when the amount passes the reference.
 */
public class NutritionSearchResultBean {

    private String name;
    private String contains;
    private String mass;
    private String excess;

    public String getName() {
        return name;
    }

    public String getContains() {
        return contains;
    }

    public String getMass() {
        return mass;
    }

    public String getExcess() {
        return excess;
    }
}
