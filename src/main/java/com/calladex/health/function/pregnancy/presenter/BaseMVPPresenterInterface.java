/*
 * Lifecycle contract for MVP presenters: the view forwards its create-to-destroy callbacks,
 * passing its starting Intent on create, and asks for server data by tid.
 */
package com.calladex.health.function.pregnancy.presenter;

import android.content.Intent;

/**
 * 描述：所有Presenter的基本操作
 * MVP Presenter 基础接口
 */

public interface BaseMVPPresenterInterface{

    /**
     * 初始化View，这个View的大框架，后注入相关数据。
     */
    void onViewCreate(Intent creatingIntent);

    void onViewStart();
    void onViewResume();
    void onViewPause();
    void onViewStop();
    void onViewDestroy();

    /**
     * 注入相关数据到View并渲染
     *
     * @param tid
     */
    void loadDataFromServer(String tid);
}
