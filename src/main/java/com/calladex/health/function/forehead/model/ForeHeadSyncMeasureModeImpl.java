/*
 * Serves the forehead-thermometer sync screen. It fetches the list of measurements waiting to be
 * assigned and assigns one record to a member. It also clears the local unassigned records through
 * DataManager. ForeheadMainMoedlImpl carries the same list and clear calls.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.db.manager.DataManager;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public class ForeHeadSyncMeasureModeImpl implements ForeHeadSyncMeasureContract.ForeHeadSyncMeasureMode {

    /**
     * Posts no parameters beyond the tag; the server returns the pending list as
     * ForeHeadSyncMeasureBean items.
     */
    @Override
    public void loadForeHeadSyncMeasureData(Context context, String tag, CommonCallback<List<ForeHeadSyncMeasureBean>> callback) {
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/distributionList")
                .tag(tag)
                .build(callback);
    }

    @Override
    public void listForeHeadDistribute(Context context, String tag, String fid, String master, String uid, CommonCallback<String> callback) {
        // Sends the record's fid together with master and uid to Health2Forehead/synchronization,
        // which links the record to that member.
        OkHttpHelper
                .post(context)
                .host("Health2Forehead/synchronization")
                .tag(tag)
                .addParams("fid", fid)
                .addParams("master",master)
                .addParams("uid",uid)
                .build(callback);
    }

    /**
     * Hands the work to DataManager, passing tag and callback through unchanged.
     */
    @Override
    public void cleanNotDistributeData(Context context, String tag, CommonCallback<String> callback) {
        DataManager.cleanForeHeadNotDistributeData(context, tag, callback);
    }
}
