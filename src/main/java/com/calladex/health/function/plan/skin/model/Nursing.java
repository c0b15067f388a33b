/*
 * Serializable holder for a nursing plan response. It groups user info, a list of plan steps,
 * per-item skin levels, named wrinkle values and a skin plan schedule, each with plain getters and
 * setters. The snake_case field names match the parameter names that the skin models post, such as
 * skin_firming and alarm_ctime.
 */
package com.calladex.health.function.plan.skin.model;

import java.io.Serializable;
import java.util.List;

public class Nursing implements Serializable {
    private NursingUserInfo info;
    private List<NursingPlan> data;

    //收集的皮肤分组信息
    private NursingSkinData lists;//皮肤分级详细数据

    private List<NursingSkinWrinkleData> skin;//皮肤皱纹数据


    /**
     * The schedule part of the plan, kept in its own nested type.
     */
    private SkinPlanEntity skin_plan;

    public SkinPlanEntity getSkin_plan() {
        return skin_plan;
    }

    public void setSkin_plan(SkinPlanEntity skin_plan) {
        this.skin_plan = skin_plan;
    }

    public List<NursingPlan> getData() {
        return data;
    }

    public void setData(List<NursingPlan> data) {
        this.data = data;
    }

    public NursingUserInfo getInfo() {
        return info;
    }

    public void setInfo(NursingUserInfo info) {
        this.info = info;
    }

    public NursingSkinData getLists() {
        return lists;
    }

    public void setLists(NursingSkinData lists) {
        this.lists = lists;
    }

    public List<NursingSkinWrinkleData> getSkin() {
        return skin;
    }

    public void setSkin(List<NursingSkinWrinkleData> skin) {
        this.skin = skin;
    }

    /**
     * plan and alarm_ctime use the same names as the parameters posted by
     * postSkinCarePlanToServer; nursing and total_long_term are plain counters stored as ints.
     */
    public static class SkinPlanEntity implements Serializable{
        private String plan;
        private String alarm_ctime;
        private int nursing;
        private int total_long_term;

        public String getPlan() {
            return plan;
        }

        public void setPlan(String plan) {
            this.plan = plan;
        }

        public String getAlarm_ctime() {
            return alarm_ctime;
        }

        public void setAlarm_ctime(String alarm_ctime) {
            this.alarm_ctime = alarm_ctime;
        }

        public int getNursing() {
            return nursing;
        }

        public void setNursing(int nursing) {
            this.nursing = nursing;
        }
        public int getTotal_long_term() {
            return total_long_term;
        }

        public void setTotal_long_term(int total_long_term) {
            this.total_long_term = total_long_term;
        }
    }

    /**
     * type, info, cmd and strength are public fields with no accessors, so code reads and writes
     * them directly. The remaining fields go through getters and setters.
     */
    public static class NursingPlan implements Serializable{
        public String type;
        private String image;
        private String title;
        /**
         * Held as a float, so it can carry a fraction.
         */
        private float when_long;
        /**
         * Text lines for this step; the list can be null if it was never set.
         */
        private List<String> data;
        public String info;
        public String cmd;//关联的参数
        public int strength;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public float getWhen_long() {
            return when_long;
        }

        public void setWhen_long(float when_long) {
            this.when_long = when_long;
        }

        public List<String> getData() {
            return data;
        }

        public void setData(List<String> data) {
            this.data = data;
        }
    }

    /**
     * Holds the four skin_* item values as ints, while saveData posts them as floats. Like the
     * outer class, it is Serializable.
     */
    public static class NursingSkinData implements Serializable{
        /**
         * These four names are the same as the item keys that saveData posts for types 1 to 4.
         */
        private int skin_firming;
        private int skin_dry;
        private int skin_sensitivity;
        private int skin_pigment;

        public int getSkin_firming() {
            return skin_firming;
        }

        public void setSkin_firming(int skin_firming) {
            this.skin_firming = skin_firming;
        }

        public int getSkin_dry() {
            return skin_dry;
        }

        public void setSkin_dry(int skin_dry) {
            this.skin_dry = skin_dry;
        }

        public int getSkin_sensitivity() {
            return skin_sensitivity;
        }

        public void setSkin_sensitivity(int skin_sensitivity) {
            this.skin_sensitivity = skin_sensitivity;
        }

        public int getSkin_pigment() {
            return skin_pigment;
        }

        public void setSkin_pigment(int skin_pigment) {
            this.skin_pigment = skin_pigment;
        }
    }

    /**
     * Pairs a wrinkle area name with its value. This class is also Serializable.
     */
    public static class NursingSkinWrinkleData implements Serializable{
        private String name;
        /**
         * An int value, while the wrinkle scores in CheckSkinInfoModelImpl are also kept as ints.
         */
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }


    /**
     * Both sex and age are stored as raw ints, with no range enforced here.
     */
    public static class NursingUserInfo implements Serializable{
        private int sex;
        private int age;

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }
}
