package com.calladex.health.function.nutrition.model;

/**
 * One nutrient of a food (Health2Food/foodNutrition): its name and the mass in 100 g of the food,
 * in unit.
 */
public class FoodNutritionModel {

    private String name;
    private String mass;
    private String unit;

    public String getName() {
        return name;
    }

    public String getMass() {
        return mass;
    }

    public String getUnit() {
        return unit;
    }
}
