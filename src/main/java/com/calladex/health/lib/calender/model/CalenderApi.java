/*
 * Eagerly created singleton reached through getInstance; both request methods have empty bodies,
 * so the map and subscriber are never used.
 */
package com.calladex.health.lib.calender.model;

import com.calladex.health.config.rx.RxSubscriber;

import java.util.Map;

public class CalenderApi {
    private static CalenderApi instance = new CalenderApi();

    public static CalenderApi getInstance() {
        return instance;
    }

    private CalenderApi() {

    }

    // 空实现，不发起请求
    public  void CalenderGetParams(Map<String,String> map, RxSubscriber<String> subscriber){
    }
    public  void CalenderSave(Map<String,String> map, RxSubscriber<String> subscriber){
    }
}
