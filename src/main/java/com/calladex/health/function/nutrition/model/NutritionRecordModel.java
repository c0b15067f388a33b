/*
 * Serializable result of requestFoodRecord: a tip string, a list of nutrient rows and the foods as
 * a list of lists. NutritionEntity holds a nutrient's key, name, mass, unit and percent;
 * FoodsEntity holds one food's fid, ltype, name, unit_name, detail and ueid. Every value except
 * percent is a string, so any numeric use needs parsing by the caller.
 */
package com.calladex.health.function.nutrition.model;

import java.io.Serializable;
import java.util.List;

public class NutritionRecordModel implements Serializable {
    private String tip;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    private List<NutritionEntity> nutrition;

    public void setNutrition(List<NutritionEntity> nutrition) {
        this.nutrition = nutrition;
    }

    /**
     * Each inner list is one group of FoodsEntity; the class keeps only the nesting, not what each
     * group stands for.
     */
    public void setFoods(List<List<FoodsEntity>> foods) {
        this.foods = foods;
    }

    private List<List<FoodsEntity>> foods;

    public List<NutritionEntity> getNutrition() {
        return nutrition;
    }

    public List<List<FoodsEntity>> getFoods() {
        return foods;
    }

    public static class NutritionEntity implements Serializable {

        private String key;
        /**
         * mass is kept as text, so adding masses together needs a parse step, and a null or empty
         * value must be handled first.
         */
        private String mass;
        private String unit;
        /**
         * percent is a float, but setPercent only accepts an int, so values set through it never
         * have a fraction.
         */
        private float percent;
        private String name;

        public void setMass(String mass) {
            this.mass = mass;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * The int widens to float on assignment, for example 42 is stored as 42.0f.
         */
        public void setPercent(int percent) {
            this.percent = percent;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getMass() {
            return mass;
        }

        public String getUnit() {
            return unit;
        }

        public float getPercent() {
            return percent;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

    }

    /**
     * Holds one food entry as received; nothing here checks or converts any of its fields.
     */
    public static class FoodsEntity implements Serializable {

        private String fid;
        private String detail;
        private String ltype;
        private String name;
        private String ueid;
        /**
         * The accessors keep the underscore, as getUnit_name and setUnit_name.
         */
        private String unit_name;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public String getLtype() {
            return ltype;
        }

        public void setLtype(String ltype) {
            this.ltype = ltype;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setUeid(String ueid) {
            this.ueid = ueid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFid() {
            return fid;
        }

        public String getDetail() {
            return detail;
        }

        public String getUeid() {
            return ueid;
        }

        public String getName() {
            return name;
        }
    }


}
