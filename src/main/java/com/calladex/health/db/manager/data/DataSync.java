/*
 * Uploads local weight or body-fat changes to the server in three independent posts: new records,
 * deleted records and records assigned to another user. sync() starts all three without waiting.
 * Each part reports to the shared SyncCallback whether it is skipped, succeeds or fails, and the
 * callback fires once all three have reported. Each post encodes its list as records ending in ';'
 * with '-' between fields, and a successful post hands its result to DataConfig for the type.
 * mType chooses endpoints and field layouts; body fat has its own, and every other type uses the
 * weight ones.
 */
package com.calladex.health.db.manager.data;

import android.content.Context;

import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.sync.SyncData;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.LogUtil;

import java.util.List;

public class DataSync extends DataRequestBase {

    public DataSync(int type) {
        super(type);
    }

    /**
     * The three calls are not chained, so their replies can arrive in any order; with a null
     * callback nothing is reported.
     */
    public void sync(final Context context,
                     SyncCallback callback,
                     List<Data> addList, List<Data> delList, List<Data> distributionList) {
        syncAddData(context, addList, callback);
        syncDelData(context, delList, callback);
        syncDisData(context, distributionList, callback);
    }

    /** 获取需要上传的数据 */
    private String getSyncAddValue(List<Data> syncList) {
        // Builds one record per item, each ending in ';' with '-' between fields; an empty list
        // gives an empty string. The weight layout puts ctime right after kilograms, the body-fat
        // layout after pounds, so field positions differ per type.
        StringBuilder param = new StringBuilder();
        for (Data data : syncList) {
            if (mType != Data.TYPE_BODY_FAT) {
                // perform() returns the item cast to the class expected here, so every item must
                // match mType or this line throws ClassCastException.
                Weight weight = data.perform();
                param.append(weight.getMaster())// 设备主人id
                        .append("-").append(weight.getUid())// 使用者id
                        .append("-").append(weight.getWeight())// 公斤
                        .append("-").append(weight.getCtime())// 测量时间
                        .append("-").append(weight.getIs_manual())// 是否手动添加
                        .append("-").append(weight.getId())
                        .append("-").append(weight.getJin())// 斤(非国际单位)
                        .append("-").append(weight.getLb())// 磅(非国际单位)
                        .append(";");
            } else {
                // A null protein value is written as the text "null", because StringBuilder.append
                // prints a null reference that way.
                BodyFat weight = data.perform();
                param.append(weight.getMaster())// 设备主人id
                        .append("-").append(weight.getUid())// 使用者id
                        .append("-").append(weight.getWeight())// 公斤
                        .append("-").append(weight.getJin())// 斤(非国际单位)
                        .append("-").append(weight.getLb())// 磅(非国际单位)
                        .append("-").append(weight.getCtime())// 测量时间
                        .append("-").append(weight.getFat())// 脂肪
                        .append("-").append(weight.getWater())// 水份
                        .append("-").append(weight.getVisceral_fat())// 内脏
                        .append("-").append(weight.getMuscle())// 肌肉
                        .append("-").append(weight.getMuscle_jin())// 肌肉(斤)
                        .append("-").append(weight.getMuscle_lb())// 肌肉(磅)
                        .append("-").append(weight.getBones())// 骨骼
                        .append("-").append(weight.getBones_jin())// 骨骼(斤)
                        .append("-").append(weight.getBones_lb())// 骨骼(磅)
                        .append("-").append(weight.getBasal_metabolism())// 基代
                        .append("-").append(weight.getAge())// 年龄
                        .append("-").append(weight.getId())// 身体成分数据id
                        .append("-").append(weight.getProtein())// 蛋白质数据
                        .append(";");
            }
        }
        return param.toString();
    }

    /**
     * Parameter name for the add payload: "fat" for body fat and "bmi" for every other type.
     */
    private String getSyncAddKey() {
        return mType != Data.TYPE_BODY_FAT ? "bmi" : "fat";
    }

    private void syncAddData(final Context context, List<Data> list, final SyncCallback callback) {
        // With no network or an empty list no request is made, but syncAdd() still runs so the
        // callback's wait for all three parts can end.
        if (!AppStatusUtil.networkOk() || ListUtil.isEmpty(list)) {
            if (callback != null) callback.syncAdd();
            return;
        }

        PostBuilder post = mType == Data.TYPE_BODY_FAT ? OkHttpHelper.post(context)
                .singleRequest(true).host("Health2Bodyfat/synchronization") :
                OkHttpHelper.post(context).singleRequest(true).host("Health2Weight/synchronization");

        post.addParams(getSyncAddKey(), getSyncAddValue(list))
                .build(new CommonCallback<SyncData>() {

                    @Override
                    public void onSuccess(SyncData sync) {
                        // The ids come from the server's reply and are passed to DataConfig
                        // together with the type.
                        DataConfig.updateAddList(sync.getIds(), mType);
                        LogUtil.d("sync add data successfully!");
                        if (callback != null)
                            callback.syncAdd();
                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        // A failure also marks this part done, so syncSuccess() can fire after a
                        // failed upload.
                        super.onFailure(failure);
                        if (callback != null)
                            callback.syncAdd();
                    }
                });
    }

    /** 同步删除的数据 */
    private void syncDelData(final Context context, List<Data> list, final SyncCallback callback) {
        if (!AppStatusUtil.networkOk() || ListUtil.isEmpty(list)) {
            if (callback != null) callback.syncDel();
            return;
        }

        // Each deleted record is master-fwid-uid-id;, e.g. master "1", fwid 5, uid "2", id 7 gives
        // "1-5-2-7;", and a second record makes it "1-5-2-7;1-5-3-8;".
        StringBuilder paramBuilder = new StringBuilder();
        for (Data data : list) {
            UserTag tag = data.getUserTag();
            paramBuilder.append(tag.getMaster())// 设备主人id
                    .append("-").append(data.getFwid())
                    .append("-").append(tag.getUid())
                    .append("-").append(data.getId())
                    .append(";");
        }
        String param = paramBuilder.toString();
        PostBuilder post = mType == Data.TYPE_BODY_FAT ? OkHttpHelper.post(context)
                .singleRequest(true).host("Health2Bodyfat/synchronizationDel") :
                OkHttpHelper.post(context).singleRequest(true).host("Health2Weight/synchronizationDel");

        post.addParams("data", param)
                .build(new CommonCallback<NormalBean>() {

                    @Override
                    public void onSuccess(NormalBean t) {
                        // Reached only after the server accepts the delete post; skipped or failed
                        // posts never call updateDelData.
                        DataConfig.updateDelData(mType);
                        LogUtil.d("sync del data successfully!");
                        if (callback != null)
                            callback.syncDel();
                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        super.onFailure(failure);
                        if (callback != null)
                            callback.syncDel();
                    }
                });
    }

    /** 同步分配的数据 */
    private void syncDisData(final Context context, List<Data> list, final SyncCallback callback) {
        // As with the other parts, a skip still reports this part done so the join can complete.
        if (!AppStatusUtil.networkOk() || ListUtil.isEmpty(list)) {
            if (callback != null) callback.syncDis();
            return;
        }

        // Assignment records are master-fwid-uid; with no record id, e.g. "1-5-2;".
        StringBuilder paramBuilder = new StringBuilder();
        for (Data data : list) {
            UserTag tag = data.getUserTag();
            paramBuilder.append(tag.getMaster())// 设备主人id
                    .append("-").append(data.getFwid())// fwid
                    .append("-").append(tag.getUid())// 用户id
                    .append(";");
        }

        String param = paramBuilder.toString();
        PostBuilder post = mType == Data.TYPE_BODY_FAT ? OkHttpHelper.post(context)
                .singleRequest(true).host("Health2Bodyfat/distribution") :
                OkHttpHelper.post(context).singleRequest(true).host("Health2Weight/distribution");

        // This payload goes under "target", while deletes use "data".
        post.addParams("target", param)
                .build(new CommonCallback<NormalBean>() {

                    @Override
                    public void onSuccess(NormalBean t) {
                        DataConfig.updateDistributionData(mType);
                        LogUtil.d("sync dis data successfully!");
                        if (callback != null)
                            callback.syncDis();
                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        // Failure still marks this part done, the same as for adds and deletes.
                        super.onFailure(failure);
                        if (callback != null)
                            callback.syncDis();
                    }
                });
    }
}
