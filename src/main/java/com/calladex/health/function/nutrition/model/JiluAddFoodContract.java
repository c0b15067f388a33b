/*
 * Defines the model requests and view callbacks for adding food: my collection, often-chosen
 * foods, sort names and removing a collection entry. Each Model method takes a
 * CommonCallback<String>, so responses reach the matching View success callback as raw strings to
 * be parsed there.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface JiluAddFoodContract {
    interface Model {
        /**
         * 添加食物-请求我的收藏
         */
        void requestMyCollect(Context context, String host, String from_cid, String master, String uid, CommonCallback<String> callback);

        /**
         * 添加食物-请求经常选择
         */
        void requestMyOften(Context context, String host, String master, String uid, CommonCallback<String> callback);

        /**
         * 添加食物-请求分类名称
         */
        void requestFoodSort(Context context, String host, CommonCallback<String> callback);

        /**
         * 添加食物-取消下在我的收藏
         */
        void requestUnCollect(Context context, String host, String fid, String master, String uid, CommonCallback<String> callback);
    }

    /**
     * requestMyCollectSuccess gets from_cid back with the response, which lets the view match the
     * data to the request that asked for it; requestUnCollectSuccess takes only a position, so the
     * view removes that row by index.
     */
    interface View extends BaseView {
        /**
         * 添加食物-请求我的收藏-成功
         */
        void requestMyCollectSuccess(String response, String from_cid);

        /**
         * 添加食物-请求我的收藏-失败
         */
        void requestMyCollectFail();

        /**
         * 添加食物-请求经常选择-成功
         */
        void requestMyOftenSuccess(String response);

        /**
         * 添加食物-请求经常选择-失败
         */
        void requestMyOftenFail();

        /**
         * 添加食物-请求分类名称-成功
         */
        void requestFoodSortSuccess(String response);

        /**
         * 添加食物-请求分类名称-失败
         */
        void requestFoodSortFail();

        /**
         * 添加食物-取消收藏-成功
         */
        void requestUnCollectSuccess(int position);
    }
}
