/*
 * Serializable state of a weight target: its type and status as int codes, the remaining weight
 * gap and end-time gap as strings, and a flag for whether the target is shown. The constants give
 * the code values, but the setters accept any int.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;

public class TargetInfo implements Serializable {
    public static final int WEIGHT_INCREASE = 101;   //重量增加计划
    public static final int WEIGHT_DECREASE = 102;  //重量减少计划

    /**
     * Status codes 1 to 3 do not overlap the type codes 101 and 102, so mixing the two fields up
     * is not caught by value.
     */
    public static final int UNSET = 1; // 未设置减重目标
    public static final int HAVE = 2; // 已设置减重目标
    public static final int DONE = 3; // 已完成减重目标

    private int targetType;
    private int targetStatus;
    private String targetDiff; //当前与目标体重差距值
    /**
     * Kept as a string like targetDiff; nothing here computes it from dates.
     */
    private String endTimeDiff;
    /**
     * Read by UserData.showTarget to decide whether the target is shown.
     */
    private boolean showTarget;

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public int getTargetStatus() {
        return targetStatus;
    }

    public void setTargetStatus(int targetStatus) {
        this.targetStatus = targetStatus;
    }

    public String getTargetDiff() {
        return targetDiff;
    }

    public void setTargetDiff(String targetDiff) {
        this.targetDiff = targetDiff;
    }

    public String getEndTimeDiff() {
        return endTimeDiff;
    }

    public void setEndTimeDiff(String endTimeDiff) {
        this.endTimeDiff = endTimeDiff;
    }

    public boolean isShowTarget() {
        return showTarget;
    }

    public void setShowTarget(boolean showTarget) {
        this.showTarget = showTarget;
    }
}
