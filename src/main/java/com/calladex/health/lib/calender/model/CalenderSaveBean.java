/*
 * Serializable holder for saved calendar data: a sameroom list of SameRoomBeean, menses as a list
 * of string lists, ovulation strings, and three ints menses_len, cycle_len and front. Getters and
 * setters store and return the same references without copying. The lists stay null until set,
 * while the ints start at 0.
 */
package com.calladex.health.lib.calender.model;

import java.io.Serializable;
import java.util.List;

public class CalenderSaveBean implements Serializable{
    public List<SameRoomBeean> getSameroom() {
        return sameroom;
    }

    public void setSameroom(List<SameRoomBeean> sameroom) {
        this.sameroom = sameroom;
    }

    private List<SameRoomBeean> sameroom;

    public List< List< String >> getMenses() {
        return menses;
    }

    public void setMenses(List< List< String >> menses) {
        this.menses = menses;
    }

    private List< List< String >> menses;
    private List< String > ovulation;

    public List< String > getOvulation() {
        return ovulation;
    }

    public void setOvulation(List< String > ovulation) {
        this.ovulation = ovulation;
    }

    public int getMenses_len() {
        return menses_len;
    }

    public void setMenses_len(int menses_len) {
        this.menses_len = menses_len;
    }

    public int getCycle_len() {
        return cycle_len;
    }

    public void setCycle_len(int cycle_len) {
        this.cycle_len = cycle_len;
    }

    public int getFront() {
        return front;
    }

    public void setFront(int front) {
        this.front = front;
    }

    private int menses_len;
    private int cycle_len;
    private int front;
}
