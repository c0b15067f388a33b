/*
 * Sends the four add-food requests as POST calls through OkHttpHelper, each to its own fixed
 * Health2Food path with singleRequest enabled. The host argument is used only as the request tag,
 * never as the endpoint. Responses go straight to the caller's CommonCallback; nothing is parsed
 * or cached here.
 */
package com.calladex.health.function.nutrition.model;

import android.content.Context;

import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class JiluAddFoodImpl implements JiluAddFoodContract.Model {
    /**
     * 添加食物-请求我的收藏
     */
    @Override
    public void requestMyCollect(Context context, String host, String from_cid, String master, String uid, CommonCallback<String> callback) {
        // from_cid, master and uid are sent under the same names as the method parameters.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Food/mycollect")
                .tag(host)
                .addParams("from_cid", from_cid)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }

    /**
     * 添加食物-请求经常选择
     */
    @Override
    public void requestMyOften(Context context, String host, String master, String uid, CommonCallback<String> callback) {
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Food/myoften")
                .tag(host)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }

    /**
     * 添加食物-请求分类名称
     */
    @Override
    public void requestFoodSort(Context context, String host, CommonCallback<String> callback) {
        // The sort list needs no user parameters, so only the path and tag are set.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Food/sort")
                .tag(host)
                .build(callback);
    }

    /**
     * 添加食物-取消下在我的收藏
     */
    @Override
    public void requestUnCollect(Context context, String host, String fid, String master, String uid, CommonCallback<String> callback) {
        // The fid argument is sent under the key food, not fid, so the server sees a parameter
        // named food.
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2Food/uncollect")
                .tag(host)
                .addParams("food", fid)
                .addParams("master", master)
                .addParams("uid", uid)
                .build(callback);
    }
}
