/*
 * Carries the details of one health record as a mutable Serializable bean that mixes temperature
 * fields (value, type, ovulation status, range, change) with weight, fetal and record-id fields
 * plus suggested articles. Most values are Strings returned unchanged; is_bbt and is_manual are
 * ints, and max and min are floats that read 0 until set. Two nested types hold id pairs and
 * article title-aid pairs. No accessor checks or converts its input.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

public class NiceHealthDetailsMod implements Serializable {
    private String msg;
    //体温详情字段
    private String during;    //排卵期提示
    private String change_status;    //体温状况判断
    private String change_value;    //体温数据变化率
    private String fahrenheit;    //体温值
    private String forecast;    //初步预测
    /**
     * An int here, unlike the String is_bbt of NewTemperatureDetailMod; per its comment 1 means
     * basic temperature and any other value means normal.
     */
    private int is_bbt;    //体温类型：1是基础体温否则常温
    private String status;    //排卵状态
    private String normal;    //体温正常范围
    private String z;
    private String tip1;
    private String fmid;
    private String tid;    //体温记录id
    private String result;
    private String days;
    private String ctime;
    private String title;
    private String weight;    //体重
    private String tip;
    private String fetal;
    private String cdate;
    /**
     * datas and times are single Strings; this class does not split or parse them.
     */
    private String datas;
    private String is_del;
    /**
     * A float defaults to 0f, so an unset max cannot be told apart from a real zero.
     */
    private float max;
    private String times;
    /**
     * ids and wiki may be null; their getters hand back the stored lists themselves, not copies.
     */
    private List<Id> ids;
    private int is_manual;
    private String enough_sleep;
    private String suggest;    //建议
    private String compare;
    private String wid;
    private String user_stage_name;
    private float min;
    private List<WikiEntity> wiki;

    public String getZ() {
        return z;
    }

    public void setZ(String z) {
        this.z = z;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getWid() {
        return wid;
    }

    public void setWid(String wid) {
        this.wid = wid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Declared below its accessors; Java lets methods use a field declared later, so the position
     * has no effect.
     */
    private String uid;

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getFmid() {
        return fmid;
    }

    public void setFmid(String fmid) {
        this.fmid = fmid;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    /**
     * Despite the is-prefix it returns an int, so test with isBBT() == 1 rather than as a boolean.
     */
    public int isBBT() {
        return is_bbt;
    }

    public void setIsBBT(int is_bbt) {
        this.is_bbt = is_bbt;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    public List<Id> getIds() {
        return ids;
    }

    public void setIds(List<Id> ids) {
        this.ids = ids;
    }

    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public String getFetal() {
        return fetal;
    }

    public void setFetal(String fetal) {
        this.fetal = fetal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    /**
     * Non-static inner class, so every Id carries a hidden reference to its enclosing
     * NiceHealthDetailsMod and is serialized with it; unlike WikiEntity, it cannot be created on
     * its own.
     */
    public class Id implements Serializable {
        private String fid;
        private String sfid;

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public String getSfid() {
            return sfid;
        }

        public void setSfid(String sfid) {
            this.sfid = sfid;
        }
    }

    /**
     * bmi, like weight, is text; any arithmetic on it needs parsing first.
     */
    private String bmi;

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setEnough_sleep(String enough_sleep) {
        this.enough_sleep = enough_sleep;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getWiki.
     */
    public void setWiki(List<WikiEntity> wiki) {
        this.wiki = wiki;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getEnough_sleep() {
        return enough_sleep;
    }

    public String getResult() {
        return result;
    }

    public String getDays() {
        return days;
    }

    public String getForecast() {
        return forecast;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getTid() {
        return tid;
    }

    public List<WikiEntity> getWiki() {
        return wiki;
    }

    public String getTip() {
        return tip;
    }

    public int getIsManual() {
        return is_manual;
    }

    /**
     * is_manual stays 0 until this runs, so 0 also means never set.
     */
    public void setIsManual(int is_manual) {
        this.is_manual = is_manual;
    }

    /**
     * Static nested, so it can be created and serialized on its own, with no enclosing instance.
     */
    public static class WikiEntity implements Serializable {
        private String title;
        private String aid;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public String getAid() {
            return aid;
        }
    }

    /**
     * Delegates to Object.toString, so the output is the class name and hash code with no field
     * values; do not rely on it to log the content.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
