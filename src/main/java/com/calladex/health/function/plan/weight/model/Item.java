package com.calladex.health.function.plan.weight.model;

/**
 * One row of the plan history list: a year header (TYPE_TIME_ITEM, key = year) or a plan
 * (TYPE_NORMAL_ITEM) with its dates in seconds, id and done flag.
 */
public class Item {
    private int type;
    private int key;
    private long ctime;
    private long start;
    private long end;
    private String stid;
    private String is_done;
    private int tagYear;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getStid() {
        return stid;
    }

    public void setStid(String stid) {
        this.stid = stid;
    }

    public String getIs_done() {
        return is_done;
    }

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }

    public int getTagYear() {
        return tagYear;
    }

    public void setTagYear(int tagYear) {
        this.tagYear = tagYear;
    }
}
