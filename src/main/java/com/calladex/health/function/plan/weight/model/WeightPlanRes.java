/*
 * Holds one weight plan as delivered through CommonCallback<WeightPlanRes> by the plan requests,
 * and its WeightPoint list feeds getWeightChartData. Weights are kept as strings and parsed only
 * where used, often in three parallel units named weight, lb and jin. The day figures, is_del and
 * increase_or_decrease are ints and start and end are longs, while is_done is a string.
 */
package com.calladex.health.function.plan.weight.model;

import java.io.Serializable;
import java.util.List;

/**
 * WeightPoint is Serializable as well, as its list elements must be for the plan to serialize.
 */
public class WeightPlanRes implements Serializable {

    private int day;
    private String day_weight;
    private int is_del;
    private String final_weight;
    private String average;
    private int count_day;
    private String minimum;
    private String highest;
    /**
     * Holds the plan's weight in three units as strings, the same split as WeightPoint, where the
     * chart code picks one by UnitConfig.
     */
    private String lb;
    private String jin;
    private String weight;
    /**
     * Stores plan start and end as longs, unlike WeightPoint.ctime, a string the chart code parses
     * with Long.parseLong.
     */
    private long end;
    private long start;
    private String user_target_weight;
    private int total_day;
    private String initial;
    private String distance_target;
    private int increase_or_decrease;
    private String kcal;
    private String is_done;
    /**
     * Holds the chart input; getWeightChartData returns null when this is null, empty or all zero
     * weights.
     */
    private List<WeightPoint> list;
    private String target_weight_lb;
    private String target_weight_jin;
    private String day_lb;
    private String day_jin;

    public String getTarget_weight_jin() {
        return target_weight_jin;
    }

    public void setTarget_weight_jin(String target_weight_jin) {
        this.target_weight_jin = target_weight_jin;
    }

    public String getTarget_weight_lb() {
        return target_weight_lb;
    }

    public void setTarget_weight_lb(String target_weight_lb) {
        this.target_weight_lb = target_weight_lb;
    }

    public String getDay_jin() {
        return day_jin;
    }

    public void setDay_jin(String day_jin) {
        this.day_jin = day_jin;
    }

    public String getDay_lb() {
        return day_lb;
    }

    public void setDay_lb(String day_lb) {
        this.day_lb = day_lb;
    }

    public String getLb() {
        return lb;
    }

    public void setLb(String lb) {
        this.lb = lb;
    }

    public String getJin() {
        return jin;
    }

    public void setJin(String jin) {
        this.jin = jin;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getUser_target_weight() {
        return user_target_weight;
    }

    public void setUser_target_weight(String user_target_weight) {
        this.user_target_weight = user_target_weight;
    }

    public int getTotal_day() {
        return total_day;
    }

    public void setTotal_day(int total_day) {
        this.total_day = total_day;
    }

    public String getHighest() {
        return highest;
    }

    public void setHighest(String highest) {
        this.highest = highest;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getIs_done() {
        return is_done;
    }

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    public int getCount_day() {
        return count_day;
    }

    public void setCount_day(int count_day) {
        this.count_day = count_day;
    }

    public String getFinal_weight() {
        return final_weight;
    }

    public void setFinal_weight(String final_weight) {
        this.final_weight = final_weight;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDay_weight() {
        return day_weight;
    }

    public void setDay_weight(String day_weight) {
        this.day_weight = day_weight;
    }

    public int getIncrease_or_decrease() {
        return increase_or_decrease;
    }

    public void setIncrease_or_decrease(int increase_or_decrease) {
        this.increase_or_decrease = increase_or_decrease;
    }

    public String getDistance_target() {
        return distance_target;
    }

    public void setDistance_target(String distance_target) {
        this.distance_target = distance_target;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public List<WeightPoint> getList() {
        return list;
    }

    public void setList(List<WeightPoint> list) {
        this.list = list;
    }

    /**
     * Inner rather than static nested, so each point keeps a hidden reference to its
     * WeightPlanRes; serializing a point therefore serializes the enclosing plan too, which works
     * because WeightPlanRes is Serializable.
     */
    public class WeightPoint implements Serializable {

        /**
         * Must hold a whole number: the chart code parses it with Long.parseLong and divides by
         * 10000, so 1600000000 plots at x 160000.
         */
        private String ctime;
        private String weight;
        /**
         * Read by the chart code, where only the exact string "1" flags a point as lowest or
         * highest; both must be non-null there or equals throws.
         */
        private String minimum_status;
        private String highest_status;
        /**
         * Holds alternative unit values; the chart code reads weight for kg, jin for jin and lb
         * for any other unit, with empty text meaning 0.
         */
        private String lb;
        private String jin;

        public String getLb() {
            return lb;
        }

        public void setLb(String lb) {
            this.lb = lb;
        }

        public String getJin() {
            return jin;
        }

        public void setJin(String jin) {
            this.jin = jin;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getHighest_status() {
            return highest_status;
        }

        public void setHighest_status(String highest_status) {
            this.highest_status = highest_status;
        }

        public String getMinimum_status() {
            return minimum_status;
        }

        public void setMinimum_status(String minimum_status) {
            this.minimum_status = minimum_status;
        }

    }
}
