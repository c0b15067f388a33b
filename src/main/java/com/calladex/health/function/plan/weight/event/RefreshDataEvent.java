/*
 * Carries an integer code, zero until set, and a refresh flag that starts false, each with a plain
 * getter and setter.
 */
package com.calladex.health.function.plan.weight.event;

public class RefreshDataEvent {
    private int code;
    private boolean isRefresh = false;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
