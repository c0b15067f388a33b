/*
 * Shared int and String constants: flags for the kind of history data shown, a key for passing
 * that kind, ovulation status codes as strings, and request codes for result-returning screens.
 */
package com.calladex.health.function.fetal.model;

public class HealthDataConstant {

    //历史数据部分Flag类型
    //温度
    public static final int HEALTH_TEMPERATURE = 101;
    //体重
    public static final int HEALTH_WEIGHT = 102;
    //胎儿状态
    public static final int HEALTH_FETAL = 103;
    //胎动
    public static final int HEALTH_FETAL_MOVE = 104;
    //宝宝信息
    public static final int HEALTH_BABY_WEIGHT = 105;


    //健康数据部分Flag类型
    public static final String HEALTH_TYPE = "healthDataType";

    //其他状态
    public static final String STATUS_OTHER = "1";
    //排卵预测
    public static final String STATUS_FORECAST = "2";
    //排卵期
    public static final String STATUS_ACTUAL = "3";
    //排卵日
    public static final String STATUS_OVULATION = "4";

    public static final String HEALTH_DATA_DETELE_ID = "detele_id";
    //跳转去切换单位的请求码
    public static final int HEALTH_DATA_CHANGE_UNIT = 1002;
    /**
     * Has the same value as HEALTH_TEMPERATURE, so a single switch cannot use both as case labels.
     */
    public static final int HEALTH_DATA_REQUEST_CODE = 101;
}
