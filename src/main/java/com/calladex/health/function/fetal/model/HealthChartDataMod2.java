/*
 * Holds one chart point of health readings as a mutable, Serializable bean. Most values are kept
 * as raw strings or int flags and pass through plain getters and setters, while val and fahrenheit
 * are stored as strings but read back as numbers. The public date, time and isSelected fields are
 * read and written directly, bypassing accessors, so any holder of a shared instance can change
 * its selection state. No setter validates input or links fields to one another, so keeping them
 * consistent is up to whoever fills the object.
 */
package com.calladex.health.function.fetal.model;

import android.text.TextUtils;

import java.io.Serializable;

public class HealthChartDataMod2 implements Serializable {
    private String total;
    /**
     * Kept as text and turned into a number only in getVal, so setVal never fails on bad input;
     * the getter does.
     */
    private String val;
    private String fahrenheit;

    private String tid;
    private String cdate;
    private String is_bbt;
    /**
     * Int flags default to 0 until their setter runs, so a 0 cannot be told apart from a value
     * that was never set.
     */
    private int is_ovulate_day;
    private int load;
    private int forecast_pregnancy;
    private int ovulate;
    private int true_pregnancy;
    private String tishi;
    private String unusual;
    private String change_status;
    private String normal;
    private String during;
    private String change_value;
    private int nextIspregnancy;
    private String weight_13;
    /**
     * pregnant_weight and weight_13 stay text; unlike val they have no numeric getter.
     */
    private String pregnant_weight;

    private String weeks;
    private String user_height;
    private String tishi1;
    private String user_stage_name;

    private String tip;
    /**
     * Public fields with no accessors; Java serialization writes them too, so a serialized copy
     * keeps isSelected as it was.
     */
    public String date;
    public String time;
    public boolean isSelected;//选中
    private String ctime;
    private String status;

    /**
     * Null or empty val gives 0; otherwise Double.parseDouble runs, so "36.5" gives 36.5 and
     * surrounding blanks are trimmed, but non-numeric text such as "abc" or a blank-only string
     * throws NumberFormatException.
     */
    public double getVal() {
        return TextUtils.isEmpty(val) ? 0 : Double.parseDouble(val);
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }


    public String getChange_status() {
        return change_status;
    }

    public void setChange_status(String change_status) {
        this.change_status = change_status;
    }

    /**
     * Same rule as getVal but parsed as float: null or "" gives 0f, "98.6" gives 98.6f, and
     * unparsable text throws NumberFormatException.
     */
    public float getFahrenheit() {
        return TextUtils.isEmpty(fahrenheit) ? 0f : Float.parseFloat(fahrenheit);
    }

    /**
     * Takes any string; a bad value surfaces only later, when getFahrenheit parses it.
     */
    public void setFahrenheit(String fahrenheit) {
        this.fahrenheit = fahrenheit;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getDuring() {
        return during;
    }

    public void setDuring(String during) {
        this.during = during;
    }

    public int getNextIspregnancy() {
        return nextIspregnancy;
    }

    public void setNextIspregnancy(int nextIspregnancy) {
        this.nextIspregnancy = nextIspregnancy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPregnant_weight() {
        return pregnant_weight;
    }

    public void setPregnant_weight(String pregnant_weight) {
        this.pregnant_weight = pregnant_weight;
    }

    public String getWeight_13() {
        return weight_13;
    }

    public void setWeight_13(String weight_13) {
        this.weight_13 = weight_13;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getWeeks() {
        return weeks;
    }

    public String getUser_height() {
        return user_height;
    }

    public void setUser_height(String user_height) {
        this.user_height = user_height;
    }

    public String getTishi1() {
        return tishi1;
    }

    public void setTishi1(String tishi1) {
        this.tishi1 = tishi1;
    }

    public String getUser_stage_name() {
        return user_stage_name;
    }

    public void setUser_stage_name(String user_stage_name) {
        this.user_stage_name = user_stage_name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getIs_bbt() {
        return is_bbt;
    }

    public void setIs_bbt(String is_bbt) {
        this.is_bbt = is_bbt;
    }

    public void setOvulate(int ovulate) {
        this.ovulate = ovulate;
    }

    public void setTrue_pregnancy(int true_pregnancy) {
        this.true_pregnancy = true_pregnancy;
    }

    public void setUnusual(String unusual) {
        this.unusual = unusual;
    }

    public void setForecast_pregnancy(int forecast_pregnancy) {
        this.forecast_pregnancy = forecast_pregnancy;
    }

    public String getChange_value() {
        return change_value;
    }

    public void setChange_value(String change_value) {
        this.change_value = change_value;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setTishi(String tishi) {
        this.tishi = tishi;
    }

    public void setIs_ovulate_day(int is_ovulate_day) {
        this.is_ovulate_day = is_ovulate_day;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }


    public int getOvulate() {
        return ovulate;
    }

    public int getTrue_pregnancy() {
        return true_pregnancy;
    }

    public String getUnusual() {
        return unusual;
    }

    public int getForecast_pregnancy() {
        return forecast_pregnancy;
    }

    public int getLoad() {
        return load;
    }


    public String getTishi() {
        return tishi;
    }

    public int getIs_ovulate_day() {
        return is_ovulate_day;
    }

    public String getTid() {
        return tid;
    }

    public String getCdate() {
        return cdate;
    }

    public String getCtime() {
        return ctime;
    }
}
