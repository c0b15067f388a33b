/*
 * Requests health list data by posting a ctime_stamp value to a caller-supplied host, then hands
 * the parsed FetalListData to the view or tells the view to show its failure state.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Context;

import com.calladex.health.function.fetal.model.FetalListData;
import com.calladex.health.function.fetal.model.HealthDataListCommonContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

public class HealthDataListCommonPresenter extends BaseModelPresenter<HealthDataListCommonContract.View> {

    public void loadListData(Context context, String host, String ctimeStamp) {
        OkHttpHelper.post(context)
                .singleRequest(true)
                .host(host)
                .tag(TAG)
                .addParams("ctime_stamp",ctimeStamp)
                .build(new CommonCallback<FetalListData>() {
                    @Override
                    public void onSuccess(FetalListData fetalListData) {
                        // A null result updates neither the list nor the failure view.
                        if (fetalListData == null){
                            return;
                        }

                        // The view may be detached by the time the response arrives, so each
                        // callback checks getView first.
                        if (getView() != null){
                            getView().setListView(fetalListData);
                        }
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        // The base failure handling runs before the view switches to its failure
                        // state.
                        super.onFailure(bean);
                        if (getView() != null){
                            getView().setFailView();
                        }
                    }
                });
    }
}
