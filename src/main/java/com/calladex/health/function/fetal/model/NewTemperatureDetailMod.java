/*
 * Holds the details of one temperature reading with its advice texts and a list of suggested
 * articles, plus int constants for classifying it. Every data field is a String, even flags such
 * as is_bbt and is_manual, so comparing them with the int constants takes parsing or a string
 * compare. Accessors only store and return values, and this class itself references none of its
 * constants.
 */
package com.calladex.health.function.fetal.model;

import java.io.Serializable;
import java.util.List;

/**
 * 体温详情
 */
public class NewTemperatureDetailMod implements Serializable {

    /**
     * Fixed so that recompiling alone does not change the stream id; changing it makes previously
     * serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These share the values 0 and 1 with the INPUT_TYPE pair and with the basic-temperature
     * grades, so the meaning depends on which field is compared.
     */
    public static final int TEMPERATURE_TYPE_NORMAL = 0;  //常温
    public static final int TEMPERATURE_TYPE_BASIC = 1;    //基础体温

    public static final int INPUT_TYPE_GENERATE = 0;
    public static final int INPUT_TYPE_USERINPUT = 1;

    private String type;
    private String tid;
    private String result;
    /**
     * A String, not an int: per its comment "1" marks basic temperature, so use "1".equals(is_bbt)
     * or parse it before comparing with TEMPERATURE_TYPE_BASIC.
     */
    private String is_bbt;  //是否是基础体温：1是、0否
    private String fahrenheit;    //体温值
    private String status_tip;
    private String proposal;
    private String day_length;    //排卵日长度
    private String mode;    //排卵日预测模型
    private String forecast;    //排卵预测
    private String suggest;    //建议
    private String ctime;    //更新时间
    private String is_manual;    //录入来源
    private String tip1;
    /**
     * Null until set; getWiki returns the stored list itself, so edits made through it change this
     * object.
     */
    private List<WikiArticle> wiki;//推荐文章
    private String measure_proposal;//普通体温的温馨提示
    private String measure_skill;//普通体温的量体温技巧

    /**
     * 体温正常范围内的字段
     */
    //正常范围内的颜色
    public static final int TEMPERATURE_NORMAL_NORMAL = 1;
    //体温偏低的颜色
    public static final int TEMPERATURE_NORMAL_LOW = 0;
    //体温偏高的颜色
    public static final int TEMPERATURE_NORMAL_HIGH1 = 2;
    /**
     * HIGH1 to HIGH3 give three high grades for normal temperature, against a single high grade
     * (2) for basic temperature.
     */
    public static final int TEMPERATURE_NORMAL_HIGH2 = 3;
    public static final int TEMPERATURE_NORMAL_HIGH3 = 4;

    //排卵日:休息日
    public static final int OVULATION_DAY_TYPE_REST = 1;
    //排卵日:简易排卵日
    public static final int OVULATION_DAY_TYPE_EASY = 2;
    //排卵日:未填充经期
    public static final int OVULATION_DAY_TYPE_NO_FILL_PERIOD = 3;
    //排卵日:走势排卵日
    public static final int OVULATION_DAY_TYPE_OVULATION = 4;

    //基础体温数据偏低
    public static final int TEMPERATURE_BASIC_LOW = 0;
    //基础体温数据正常
    public static final int TEMPERATURE_BASIC_NORMAL = 1;
    //基础体温数据偏高
    public static final int TEMPERATURE_BASIC_HIGH = 2;

    public String getDay_length() {
        return day_length;
    }

    public void setDay_length(String day_length) {
        this.day_length = day_length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(String is_bbt) {
        this.is_bbt = is_bbt;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getIs_manual() {
        return is_manual;
    }

    public void setIs_manual(String is_manual) {
        this.is_manual = is_manual;
    }

    public String getFahrenheit() {
        return fahrenheit;
    }

    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getStatus_tip() {
        return status_tip;
    }

    public void setStatus_tip(String status_tip) {
        this.status_tip = status_tip;
    }

    public String getProposal() {
        return proposal;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTip1() {
        return tip1;
    }

    public void setTip1(String tip1) {
        this.tip1 = tip1;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public List<WikiArticle> getWiki() {
        return wiki;
    }

    public void setWiki(List<WikiArticle> wiki) {
        this.wiki = wiki;
    }

    /**
     * Non-static inner class: each instance keeps a reference to an enclosing
     * NewTemperatureDetailMod, which Java serialization writes out along with it, and it cannot be
     * created without one.
     */
    public class WikiArticle implements Serializable {
        private String aid;
        private String title;

        public String getAid() {
            return aid;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public String getMeasure_proposal() {
        return measure_proposal;
    }

    public void setMeasure_proposal(String measure_proposal) {
        this.measure_proposal = measure_proposal;
    }

    public String getMeasure_skill() {
        return measure_skill;
    }

    public void setMeasure_skill(String measure_skill) {
        this.measure_skill = measure_skill;
    }
}
