/*
 * Loads and deletes one saved fetal-movement record identified by the "id" extra of the launching
 * intent. parseActivity must run first: it keeps the id in mFmid, closes the screen when none is
 * available, and otherwise fetches the detail; deleteItem reuses the same id and reports it back
 * to the view on success.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.FetalMoveDetailDataEntity;
import com.calladex.health.function.fetal.model.FetalMoveResultContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FetalMoveResultPresenter extends BaseModelPresenter<FetalMoveResultContract.View> implements View.OnClickListener {

    private String mFmid;

    /**
     * An empty or missing extra leaves any earlier mFmid in place; only when mFmid is still empty
     * does the screen finish.
     */
    public void parseActivity(Intent intent) {
        if (intent != null) {
            String fmid = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(fmid)) {
                mFmid = fmid;
            }
        }
        if (TextUtils.isEmpty(mFmid)) {
            getView().finish();
            return;
        }
        loadData();
    }

    private void loadData() {
        OkHttpHelper.post(getView().getContext())
                .singleRequest(true)
                .host("Health2Fetalmove/detail")
                .tag(TAG)
                .addParams("fmid",mFmid)
                .build(new CommonCallback<FetalMoveDetailDataEntity>() {
                    @Override
                    public void onSuccess(FetalMoveDetailDataEntity bean) {
                        // A null response leaves the view as it was.
                        if (bean == null) {
                            return;
                        }
                        getView().setViewData(bean);
                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getView().clickBackIv();
                break;
            case R.id.iv_more:
                getView().clickMoreIv();
                break;
        }
    }

    /**
     * Posts the delete for mFmid; the view learns of success through deleteSuccess with that same
     * id.
     */
    public void deleteItem() {
        OkHttpHelper.post(getView().getContext())
                .singleRequest(true)
                .host("Health2Fetalmove/delete")
                .tag(TAG)
                .addParams("fmid", mFmid)
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String baseBean) {
                        getView().deleteSuccess(mFmid);
                    }
                });
    }
}
