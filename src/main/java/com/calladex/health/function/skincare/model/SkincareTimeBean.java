/*
 * A plain mutable holder for the state of one skincare timing session. It covers the mode, the
 * stage and position, three time slots, the remaining, paused and skipped totals, the plan and
 * strength, and custom strings. There are two ways to build it. The no-arg constructor keeps the
 * field initializers below, and the full constructor overwrites every field from its arguments.
 * Fields are public, so the getters and setters are only one of two ways to reach them, and
 * nothing is checked on set.
 */
package com.calladex.health.function.skincare.model;

public class SkincareTimeBean {

    /**
     * id is boxed, so it can be null once set through setId or the full constructor. It is 1 only
     * when the no-arg constructor is used.
     */
    public Long id = 1L;
    public int typeMode = 0;
    public int fromInt = 0;
    public String positionBean = null;
    public long startTime = 0;
    /**
     * The three time slots are independent ints with no range enforced. All three are 0 until set.
     */
    public int time1 = 0;
    public int time2 = 0;
    public int time3 = 0;
    public boolean isSkinCareHome = false;//是否在SkinCareHome
    public String currentStage = null;
    public int currPosition = 0;
    public int customIndex=0;

    public int mode = 0;
    /**
     * totalTime is an int while remainTime and thatTime are longs. Copying a long into totalTime
     * needs an explicit cast and loses anything beyond the int range.
     */
    public int totalTime = 0;
    /**
     * remainTime, thatTime, pauseTotalTime and skipTotalTime have no initializer, so Java starts
     * them at 0. nursingPlan, eyeCustom and customString start as null.
     */
    public long remainTime;
    public long thatTime;
    public String nursingPlan;
    public String eyeCustom;
    public int strength;

    public long pauseTotalTime;
    public long skipTotalTime;

    public String customString;



    public SkincareTimeBean() {

    }

    /**
     * Assigns all twenty-two fields in declaration order, so none of the initializers above
     * survive this path. A caller passing null for id, or 0 for the counters, gets exactly that.
     * Since many parameters share the int and long types, swapping two of them still compiles, so
     * keep the argument order aligned with this parameter list.
     */
    public SkincareTimeBean(Long id, int typeMode, int fromInt, String positionBean, long startTime, int time1, int time2, int time3, boolean isSkinCareHome, String currentStage, int currPosition, int customIndex, int mode, int totalTime, long remainTime, long thatTime, String nursingPlan, String eyeCustom, int strength, long pauseTotalTime, long skipTotalTime, String customString) {
        this.id = id;
        this.typeMode = typeMode;
        this.fromInt = fromInt;
        this.positionBean = positionBean;
        this.startTime = startTime;
        this.time1 = time1;
        this.time2 = time2;
        this.time3 = time3;
        this.isSkinCareHome = isSkinCareHome;
        this.currentStage = currentStage;
        this.currPosition = currPosition;
        this.customIndex = customIndex;
        this.mode = mode;
        this.totalTime = totalTime;
        this.remainTime = remainTime;
        this.thatTime = thatTime;
        this.nursingPlan = nursingPlan;
        this.eyeCustom = eyeCustom;
        this.strength = strength;
        this.pauseTotalTime = pauseTotalTime;
        this.skipTotalTime = skipTotalTime;
        this.customString = customString;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getTypeMode() {
        return this.typeMode;
    }

    public void setTypeMode(int typeMode) {
        this.typeMode = typeMode;
    }

    public String getPositionBean() {
        return this.positionBean;
    }

    public void setPositionBean(String positionBean) {
        this.positionBean = positionBean;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getTime1() {
        return this.time1;
    }

    public void setTime1(int time1) {
        this.time1 = time1;
    }

    public int getTime2() {
        return this.time2;
    }

    public void setTime2(int time2) {
        this.time2 = time2;
    }

    public int getTime3() {
        return this.time3;
    }

    public void setTime3(int time3) {
        this.time3 = time3;
    }

    /**
     * The accessor is named getIsSkinCareHome, so bean-style tools see a property called
     * isSkinCareHome rather than skinCareHome.
     */
    public boolean getIsSkinCareHome() {
        return this.isSkinCareHome;
    }

    public void setIsSkinCareHome(boolean isSkinCareHome) {
        this.isSkinCareHome = isSkinCareHome;
    }

    public String getCurrentStage() {
        return this.currentStage;
    }

    public void setCurrentStage(String currentStage) {
        this.currentStage = currentStage;
    }

    public int getCurrPosition() {
        return this.currPosition;
    }

    public void setCurrPosition(int currPosition) {
        this.currPosition = currPosition;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemainTime() {
        return this.remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public String getNursingPlan() {
        return this.nursingPlan;
    }

    public void setNursingPlan(String nursingPlan) {
        this.nursingPlan = nursingPlan;
    }

    public int getFromInt() {
        return this.fromInt;
    }

    public void setFromInt(int fromInt) {
        this.fromInt = fromInt;
    }

    public int getStrength() {
        return this.strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getCustomIndex() {
        return customIndex;
    }

    public void setCustomIndex(int customIndex) {
        this.customIndex = customIndex;
    }

    public long getPauseTotalTime() {
        return this.pauseTotalTime;
    }

    public void setPauseTotalTime(long pauseTotalTime) {
        this.pauseTotalTime = pauseTotalTime;
    }

    public long getSkipTotalTime() {
        return this.skipTotalTime;
    }

    public void setSkipTotalTime(long skipTotalTime) {
        this.skipTotalTime = skipTotalTime;
    }

    public String getCustomString() {
        return this.customString;
    }

    public void setCustomString(String customString) {
        this.customString = customString;

    }

    public long getThatTime() {
        return this.thatTime;
    }

    public void setThatTime(long thatTime) {
        this.thatTime = thatTime;
    }

    public String getEyeCustom() {
        return eyeCustom;
    }

    public void setEyeCustom(String eyeCustom) {
        this.eyeCustom = eyeCustom;
    }


}
