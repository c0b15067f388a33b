/*
 * Serializable card data for a weight plan, with its weights kept as strings. It holds the current
 * and target weight, each in three forms: the plain value, jin and lb. It also holds plan speed,
 * an increase_or_decrease int, the distance to the target, an is_done int, a list of WeightPoint
 * entries and an EatInfo. The private fields go through accessors, while eat_info, eat, eat_again
 * and the start_ fields are public and have none. No value here is computed from another, so
 * distance_target_weight is not checked against weight and target_weight.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;
import java.util.List;

public class WeightPlanCard implements Serializable {

    private int stid;
    private String weight;
    private String target_weight;
    private String target_weight_ctime;
    private String jin;
    private String lb;
    private String target_weight_jin;
    private String target_weight_lb;
    private String weight_plan_speed;
    /**
     * Stored as given; no constant in this class limits its values.
     */
    private int increase_or_decrease;
    private String distance_target_weight;
    /**
     * Stored by reference and may be null or empty; its order is the order the setter received.
     */
    private List<WeightPoint> list;
    private int is_done;

    public String getTarget_weight_lb() {
        return target_weight_lb;
    }

    public void setTarget_weight_lb(String target_weight_lb) {
        this.target_weight_lb = target_weight_lb;
    }

    public String getTarget_weight_jin() {
        return target_weight_jin;
    }

    public void setTarget_weight_jin(String target_weight_jin) {
        this.target_weight_jin = target_weight_jin;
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

    public int getIs_done() {
        return is_done;
    }

    public void setIs_done(int is_done) {
        this.is_done = is_done;
    }

    public int getStid() {
        return stid;
    }

    public void setStid(int stid) {
        this.stid = stid;
    }

    public String getTarget_weight_ctime() {
        return target_weight_ctime;
    }

    public void setTarget_weight_ctime(String target_weight_ctime) {
        this.target_weight_ctime = target_weight_ctime;
    }

    public String getWeight_plan_speed() {
        return weight_plan_speed;
    }

    public void setWeight_plan_speed(String weight_plan_speed) {
        this.weight_plan_speed = weight_plan_speed;
    }

    public String getTarget_weight() {
        return target_weight;
    }

    public void setTarget_weight(String target_weight) {
        this.target_weight = target_weight;
    }

    public int getIncrease_or_decrease() {
        return increase_or_decrease;
    }

    public void setIncrease_or_decrease(int increase_or_decrease) {
        this.increase_or_decrease = increase_or_decrease;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getDistance_target_weight() {
        return distance_target_weight;
    }

    public void setDistance_target_weight(String distance_target_weight) {
        this.distance_target_weight = distance_target_weight;
    }

    public List<WeightPoint> getList() {
        return list;
    }

    public void setList(List<WeightPoint> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so each WeightPoint holds a reference to a WeightPlanCard.
     * Creating one outside this class needs an outer instance (card.new WeightPoint()), and
     * serializing a point also serializes that outer card.
     */
    public class WeightPoint implements Serializable{
        private String weight;
        private String ctime;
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

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getCtime() {
            return ctime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }
    }

    /**
     * Public field with no accessors, read and written directly; it is null until something
     * assigns it.
     */
    public EatInfo eat_info;
    /**
     * Also a non-static inner class with public int fields, so it is tied to an enclosing
     * WeightPlanCard in the same way as WeightPoint.
     */
    public class EatInfo implements Serializable{
        public int breakfast;
        public int lunch;
        public int dinner;
        public int addition;
    }
    public int eat;
    public int eat_again;
    /**
     * The start_ values follow the same three-form pattern as weight, jin and lb, but they are
     * public fields with no accessors.
     */
    public String start_weight;
    public String start_lb;
    public String start_jin;
}
