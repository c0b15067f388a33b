/*
 * Serializable holder that carries one FoodCheckedListBean; the field stays null until setFoodBean
 * is called.
 */
package com.calladex.health.function.nutrition.model;

import java.io.Serializable;

public class AddFoodSearchEvent implements Serializable {

    private FoodCheckedListBean foodBean;

    public FoodCheckedListBean getFoodBean() {
        return foodBean;
    }

    public void setFoodBean(FoodCheckedListBean foodBean) {
        this.foodBean = foodBean;
    }
}
