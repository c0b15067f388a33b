/*
 * Synchronizes scale measurement data with the server and handles a few one-off uploads. The
 * public syncData entry first requests the account's bound-device list, stores the returned MACs
 * and picks the current scale type. Only when that request finishes does it start the per-type
 * sync, first for weight and then for body fat, both with the same callback. Each per-type sync is
 * posted to a Handler and, based on the local state that DataConfig reports, either pulls server
 * data, reports completion at once, or uploads pending changes. The forehead methods pack
 * measurements into one delimited string for a single POST, and the article method reports a share
 * through an Rx API call.
 */
package com.calladex.health.db.manager;

import android.content.Context;
import android.os.Handler;

import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.net.ApiResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.manager.data.DataPull;
import com.calladex.health.db.manager.data.DataSync;
import com.calladex.health.db.manager.data.SyncCallback;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.model.ForeHeadUploadRes;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.List;

public class DataManager {

    /**
     * With a null callback, the per-type sync pulls nothing and reports nothing, although pending
     * local changes are still uploaded.
     */
    public static void syncData(Context context) {
        syncData(context, null);
    }

    public static void syncData(Context context, CommonCallback<NormalBean> callback) {
        // The bound-device request runs first; the per-type syncs start from its onFinish, so they
        // always come after it.
        syncBindDeviceInfo(context, callback);
    }

    /**
     * @param type
     *            秤种类型
     */
    private static void syncData(Context context, int type, CommonCallback<NormalBean> callback) {
        // The no-argument Handler uses the calling thread's Looper, so that thread must have one,
        // and the posted work runs later on it.
        Handler handler = new Handler();
        handler.post(() -> {
            DataPull dataPull = new DataPull(type);

            // The three cases are: no local data, local data that is fully synced, and local data
            // with changes still to upload.
            if (DataConfig.isAllEmpty(type)) {
                //当前无本地数据，直接拉取同步数据
                if (callback != null) {
                    dataPull.pull(context, callback);
                }
            } else {
                if (DataConfig.allSyncFinished(type)) {
                    //本地数据已有同步数据，上传无须数据，直接完成同步
                    if (callback != null) {
                        // The status field carries the scale type, so a caller that gets one
                        // completion per type can tell which type finished.
                        NormalBean bean = new NormalBean();
                        bean.setStatus(type);
                        callback.onSuccess(bean);
                        callback.onFinish();
                    }
                } else {
                    // This stays null when the callback is null or when DataConfig.allNeedSync is
                    // false, and DataSync then runs with no follow-up pull.
                    SyncCallback syncCallback = null;
                    if (DataConfig.allNeedSync(type)) {
                        //本地无同步数据，但存在需要上传数据，先上传数据，再拉取同步数据
                        if (callback != null) {
                            syncCallback = new SyncCallback() {
                                @Override
                                public void syncSuccess() {
                                    // The pull starts only from syncSuccess, so it follows a
                                    // successful upload and is skipped when the upload does not
                                    // succeed.
                                    dataPull.pull(context, callback);
                                }
                            };
                        }
                    }
                    //拉取同步数据的条件1：确保无待上传数据syncCallback为null，2：仅更新完成状态，不更新数据
                    new DataSync(type).sync(context, syncCallback, DataConfig.getUnSyncAddList(type),
                            DataConfig.getUnSyncDelList(type), DataConfig.getUnSyncDisList(type));
                }

            }
        });

    }

    private static void syncBindDeviceInfo(Context ctx, CommonCallback<NormalBean> callback) {
        OkHttpHelper.post(ctx)
                .host("Health2Bind/bindList")
                .build(new CommonCallback<List<GetBindInfoBean>>() {
                    @Override
                    public void onSuccess(List<GetBindInfoBean> bindInfo) {
                        DeviceConfig.getTypeNullable();
                        // With no bound devices, the stored record is cleared and the type falls
                        // back to weight.
                        if (ListUtil.isEmpty(bindInfo)) {
                            BoundDevice.setRecord(null);
                            //清除绑定数据
                            DeviceConfig.setType(Data.TYPE_WEIGHT);
                        } else {
                            BoundDevice.setMac(bindInfo);
                            boolean isWeightMacNull = StringUtil.isBlank(BoundDevice.getWeightScaleMac());
                            boolean isBodyFatMacNull = StringUtil.isBlank(BoundDevice.getBodyFatScaleMac());
                            StringUtil.isBlank(BoundDevice.getForeHeadScaleMac());
                            // Weight is chosen unless only a body-fat MAC is present. For example,
                            // a blank weight MAC with a set body-fat MAC selects TYPE_BODY_FAT,
                            // while two set MACs leave the current type unchanged.
                            if (isWeightMacNull && isBodyFatMacNull) {
                                DeviceConfig.setType(Data.TYPE_WEIGHT);
                            }else if (!isWeightMacNull && isBodyFatMacNull){
                                DeviceConfig.setType(Data.TYPE_WEIGHT);
                            }else if (isWeightMacNull && !isBodyFatMacNull){
                                DeviceConfig.setType(Data.TYPE_BODY_FAT);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both types are synced with the same callback, so that callback can
                        // receive a success and a finish for each type.
                        DataManager.syncData(ctx, Data.TYPE_WEIGHT, callback);
                        DataManager.syncData(ctx, Data.TYPE_BODY_FAT, callback);
                    }
                });
    }

    public static void syncForeHeadData(Context context, String tag, String userId, String deviceMac,
                                        List<ForeHeadMeasure> measures, CommonCallback<ForeHeadUploadRes> callback) {
        // A null or empty list returns before any request is made, so the callback is never
        // invoked.
        if (measures == null || measures.size() == 0) {
            return;
        }
        // Each measurement becomes
        // userId-mac-centigrade-fahrenheit-timeStamp-inputType-distributeType followed by ';'. For
        // example, two measurements give "u-m-...-d;u-m-...-d;" and are sent as one "forehead"
        // parameter.
        StringBuilder builder = new StringBuilder();
        for (ForeHeadMeasure measure : measures) {
            builder.append(userId).append("-").append(deviceMac).append("-");
            builder.append(measure.getCentigrade()).append("-").append(measure.getFahrenheit()).append("-");
            builder.append(measure.timeStamp).append("-").append(measure.getInputType()).append("-")
                    .append(measure.getDistributeType())
                    .append(";");
        }
        OkHttpHelper.post(context)
                .host("Health2Forehead/add")
                .tag(tag)
                .addParams("forehead", builder.toString())
                .build(callback);
    }

    /**
     * This does the same as the other overload but also sends lat and lng as separate parameters
     * alongside the packed measurements.
     */
    public static void syncForeHeadData(Context context, String tag, String userId, String deviceMac,
                                        List<ForeHeadMeasure> measures, String lat, String lng, CommonCallback<ForeHeadUploadRes> callback) {
        if (measures == null || measures.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ForeHeadMeasure measure : measures) {
            builder.append(userId).append("-").append(deviceMac).append("-");
            builder.append(measure.getCentigrade()).append("-").append(measure.getFahrenheit()).append("-");
            builder.append(measure.timeStamp).append("-").append(measure.getInputType()).append("-")
                    .append(measure.getDistributeType())
                    .append(";");
        }
        OkHttpHelper.post(context)
                .host("Health2Forehead/add")
                .tag(tag)
                .addParams("forehead", builder.toString())
                .addParams("lat", lat)
                .addParams("lng", lng)
                .build(callback);
    }

    /**
     * Only the tag is set and no body parameters are added, so the server endpoint decides what
     * gets deleted.
     */
    public static void cleanForeHeadNotDistributeData(Context context, String tag, CommonCallback<String> callback) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/synchronizationDel")
                .tag(tag)
                .build(callback);
    }

    /**
     * The call is fire-and-forget: the caller gets no callback, and only a success is logged here.
     */
    public static void statisticSkinArticle(int articleId, String title) {
        ServiceGenerator.INSTANCE.getApiService()
                .uploadShareStatistic(articleId, title)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ApiResponse<Object>>() {
                    @Override
                    protected void _onNext(ApiResponse<Object> objectApiResponse) {
                        LogUtil.d("美容文章统计上传成功");
                    }
                });
    }

}
