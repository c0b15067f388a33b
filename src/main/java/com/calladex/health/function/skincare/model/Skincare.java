/*
 * Holds a skincare summary record as a Serializable object graph. It has a string-keyed sorted map
 * of entry groups, where each group wraps a list of individual entries. It also holds totals,
 * clock-in data and lists of detail items typed from SkinCareDetail. Private fields go through
 * getters and setters, while the public ones are read and written directly; the class contains no
 * logic.
 */
package com.calladex.health.function.skincare.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Skincare implements Serializable {
    /**
     * Because this is a TreeMap, iteration follows the keys' natural String order. setList accepts
     * only a TreeMap so that ordering is kept, while getList hands it out typed as a plain Map.
     */
    private TreeMap<String, Skincares> list;
    private String total_when_long;
    private int total_morning;
    private int total_long_term;
    private int nursing;
    private int distance;

    public int is_show;
    public ClockData clock_data;
    public String week_long;
    public float today_age;
    public float M;
    public float N;
    public String total_min; //总时长

    public List<SkinCareDetail.DataBeanX> skin_data;

    public String total_age;
    public  int total_end=0;//结束天数
    /**
     * These detail lists start as null, not empty, so readers must check for null before
     * iterating.
     */
    public List<SkinCareDetail.ListBean.DataBean> count_nurs=null;
    public  List<SkinCareDetail.ListBean.DataBean>count_nurs_lastweek=null;


    public List<SkinCareDetail.ListBean.DataBean> count_nurs2=null;
    public int  total_start=0;//开始天数



    /**
     * ClockData is a non-static inner class, so each instance needs an enclosing Skincare.
     * Serializing it also serializes that enclosing object, which works because Skincare is
     * Serializable too.
     */
    public class ClockData implements Serializable{
        public String start_date;
        public String end_date;
        public String completed;
        public int total_days;
        public int total_clock;

    }




    public Map<String, Skincares> getList() {
        return list;
    }

    public void setList(TreeMap<String, Skincares> list) {
        this.list = list;
    }

    public String getTotal_when_long() {
        return total_when_long;
    }

    public void setTotal_when_long(String total_when_long) {
        this.total_when_long = total_when_long;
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

    public int getNursing() {
        return nursing;
    }

    public void setNursing(int nursing) {
        this.nursing = nursing;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * One value in the list map: it wraps the entries grouped under a single key.
     */
    public static class Skincares implements Serializable {
        private List<SkincareData> data;

        public List<SkincareData> getData() {
            return data;
        }

        public void setData(List<SkincareData> data) {
            this.data = data;
        }
    }

    /**
     * A single entry inside a group. ctime is held as a long while when_long is kept as text, so
     * both are stored exactly as received.
     */
    public static class SkincareData implements Serializable {
        private int sid;
        private long ctime;
        private String when_long;
        private String care;
        private String type;

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public String getWhen_long() {
            return when_long;
        }

        public void setWhen_long(String when_long) {
            this.when_long = when_long;
        }

        public String getCare() {
            return care;
        }

        public void setCare(String care) {
            this.care = care;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
