/*
 * Downloads a server-built SQL script for weight or body-fat data and runs it against the local
 * database. pull() posts to the type's pull endpoint and reads the script's URL from the JSON
 * reply. load() then fetches that URL into a local file, executes it through DBHelper, deletes the
 * file and reports success. The caller's callback gets onStart when the post starts, download
 * progress while the file loads, and then success or failure. mType picks every endpoint and file
 * name, and any type other than body fat is handled as weight.
 */
package com.calladex.health.db.manager.data;

import android.content.Context;

import com.calladex.health.db.DBHelper;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.callback.FileCallback;
import com.calladex.health.lib.okHttp.callback.StringCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.LogUtil;

import java.io.File;

import org.json.JSONObject;

public class DataPull extends DataRequestBase {

    public DataPull(int type) {
        super(type);
    }

    /**
     * Local name for the downloaded script: body fat gets its own name, and every other type
     * shares the weight one.
     */
    private String getSqlFileName() {
        return mType == Data.TYPE_BODY_FAT ? "bodyFat.sql" : "weight.sql";
    }

    public void pull(final Context context, final CommonCallback<NormalBean> callback) {
        // Both branches build the same request; only the endpoint path depends on the type.
        PostBuilder post = mType == Data.TYPE_BODY_FAT ? OkHttpHelper.post(context)
                .singleRequest(true).host("Health2Bodyfat/pull") :
                OkHttpHelper.post(context).singleRequest(true).host("Health2Weight/pull");

        post.build(new StringCallback() {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jResult = new JSONObject(t);
                    // getString throws if the reply is not JSON or has no "url" key, and the catch
                    // below turns that into a failure.
                    String urlStr = jResult.getString("url");
                    LogUtil.d("sql url:" + urlStr);
                    load(context, urlStr, getSqlFileName(), callback);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                    // Routes parse errors through this callback's own onFailure, so the caller
                    // still gets onFailure then onFinish, here with failure code -3.
                    onFailure(FailureBean.create(-3));
                }
            }

            @Override
            public void onFailure(FailureBean failure) {
                // The caller's onFinish is sent here only when this post fails; after a successful
                // post it comes from the download callback in load().
                callback.onFailure(failure);
                callback.onFinish();
            }
        });
    }

    private void load(final Context context,
                      final String url, final String fileName,
                      final CommonCallback<NormalBean> callback) {
        OkHttpHelper.get(context).url(url).singleRequest(true)
                .build(new FileCallback(fileName) {

                    @Override
                    public void onSuccess(File file) {
                        // The script runs before the file is deleted; delete() is only tried when
                        // the file exists, and its result only decides the log line.
                        DBHelper.executeFileSQL(file);
                        boolean delete = (file.exists() && file.delete());
                        if (delete)
                            LogUtil.d("clear the sql file success!");
                        NormalBean bean = new NormalBean();
                        // The status field is set to the data type rather than a server code, e.g.
                        // 1 after a body-fat pull.
                        bean.setStatus(mType);
                        callback.onSuccess(bean);
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize,
                            float progress, long networkSpeed) {
                        callback.downloadProgress(
                                currentSize, totalSize, progress, networkSpeed);
                    }

                    @Override
                    public void onFailure(FailureBean failure) {
                        callback.onFailure(failure);
                    }

                    @Override
                    public void onFinish() {
                        callback.onFinish();
                    }
                });
    }
}
