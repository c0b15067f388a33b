/*
 * Backs the forehead-thermometer main screen. Local measurements are uploaded through DataManager.
 * Single records are deleted by fid. The home page list for a member is loaded before a given
 * time. The pending-assignment list is fetched and cleared as in ForeHeadSyncMeasureModeImpl.
 * Guards on empty input return early without ever calling the callback.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.health.db.manager.DataManager;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

import java.util.List;

public class ForeheadMainMoedlImpl implements ForeheadMainContract.Model {

    @Override
    public void uploadForeHeadHistoryList(Context context, String tag,String master,String uid,
                                          List<ForeHeadMeasure> records, CommonCallback<ForeHeadUploadRes> callback) {
        // Null or empty records end the call here; nothing is uploaded and callback is never
        // invoked, so callers must not wait for a reply.
        if (records == null || records.size() == 0) {
            return;
        }
        // The upload itself, and how records are encoded, is left to DataManager.
        DataManager.syncForeHeadData(context, tag, master,uid,records, callback);

    }

    @Override
    public void deleteForeheadITem(Context context, String tag, String fid, CommonCallback<NormalBean> callback) {
        // An empty or null fid sends nothing and leaves callback uncalled.
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/delete")
                .tag(tag)
                .addParams("fid", fid)
                .build(callback);
    }


    @Override
    public void loadForeheadDataList(Context context, String tag, String master, String uid,
                                     String ctime,//查询此时间段前的的评估结果
                                                  CommonCallback<ForeHeadHomeEntity> callback) {
        // Posts master, uid and ctime to Health2Forehead/homePage; the reply is parsed as a
        // ForeHeadHomeEntity.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/homePage")
                .tag(tag)
                .addParams("master", master)
                .addParams("uid", uid)
                .addParams("ctime", ctime)
                .build(callback);
    }


    @Override
    public void loadForeHeadSyncMeasureData(Context context, String tag, CommonCallback<List<ForeHeadSyncMeasureBean>> callback) {
        // Same request as ForeHeadSyncMeasureModeImpl.loadForeHeadSyncMeasureData.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/distributionList")
                .tag(tag)
                .build(callback);
    }

    @Override
    public void cleanNotDistributeData(Context context, String tag, CommonCallback<String> callback) {
        // Delegates to DataManager exactly as the sync screen's model does.
        DataManager.cleanForeHeadNotDistributeData(context, tag, callback);
    }
}
