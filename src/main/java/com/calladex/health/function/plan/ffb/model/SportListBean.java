package com.calladex.health.function.plan.ffb.model;

/**
 * One stage of a sport programme as Health2Sport/homepage lists it: its grade (1 beginner, 2
 * intermediate, 3 advanced), title, intensity (1 to 9), duration, number of movements, and unlock
 * "1" once the user may train it.
 */
public class SportListBean {

    private int grade;
    private String title;
    private int intensity;
    private String duration;
    private String movement;
    private String unlock;

    public int getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }

    public int getIntensity() {
        return intensity;
    }

    public String getDuration() {
        return duration;
    }

    public String getMovement() {
        return movement;
    }

    public String getUnlock() {
        return unlock;
    }
}
