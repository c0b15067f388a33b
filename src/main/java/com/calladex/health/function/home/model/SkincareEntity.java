/*
 * Serializable record of skincare totals and a time range, with a list of CarePoint entries that
 * each carry an end string and a when_long string. The outer class holds only stored values: int
 * counts, a long ctime, and start and end as strings. Nothing here checks that start comes before
 * end or that the list length matches any total.
 */
package com.calladex.health.function.home.model;

import java.io.Serializable;
import java.util.List;

public class SkincareEntity implements Serializable {
    private int nursing;
    /**
     * ctime is a long, while the start, end and CarePoint times are strings, so comparing them
     * needs a conversion outside this class.
     */
    private long ctime;
    private int total_morning;
    private int total_long_term;
    /**
     * Unlike the two int totals, this total is a String and is kept as given.
     */
    private String total_when_long;
    private String start;
    private String end;
    /**
     * Stored by reference; null is kept as null, and the list may be empty.
     */
    private List<CarePoint> list;

    public int getNursing() {
        return nursing;
    }

    public void setNursing(int nursing) {
        this.nursing = nursing;
    }

    public int getTotal_morning() {
        return total_morning;
    }

    public void setTotal_morning(int total_morning) {
        this.total_morning = total_morning;
    }

    public int getTotal_long_term() {
        return total_long_term;
    }

    public void setTotal_long_term(int total_long_term) {
        this.total_long_term = total_long_term;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public String getTotal_when_long() {
        return total_when_long;
    }

    public void setTotal_when_long(String total_when_long) {
        this.total_when_long = total_when_long;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<CarePoint> getList() {
        return list;
    }

    public void setList(List<CarePoint> list) {
        this.list = list;
    }

    /**
     * A static nested class, so a CarePoint can be created without an enclosing SkincareEntity.
     * Serializing one does not pull in any outer object.
     */
    public static class CarePoint implements Serializable {
        private String end;
        private String when_long;

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getWhen_long() {
            return when_long;
        }

        public void setWhen_long(String when_long) {
            this.when_long = when_long;
        }
    }
}
