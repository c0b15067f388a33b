/*
 * Forwards the add-food screen's collect, uncollect, frequently-eaten and category requests to a
 * JiluAddFoodImpl model made in createModel, and turns each response into a single view callback.
 * Every per-user request passes the current master and uid from TokenConfig, and every request
 * carries this presenter's TAG. Success handlers drop a null body without notifying the view.
 */
package com.calladex.health.function.nutrition.presenter;

import android.content.Context;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.nutrition.model.JiluAddFoodContract;
import com.calladex.health.function.nutrition.model.JiluAddFoodImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

public class JiluAddFoodPresenter extends BasePresenter<JiluAddFoodContract.View, JiluAddFoodContract.Model> {

    @Override
    protected JiluAddFoodContract.Model createModel() {
        return new JiluAddFoodImpl();
    }

    /**
     * 加入收藏
     *
     * @param context
     * @param cid
     */
    public void requestMyCollect(Context context, String cid) {
        // The callback is built from the view's context, while the context argument goes only to
        // the model. cid is echoed back on success so the view can tell which food was collected.
        getModel().requestMyCollect(context, TAG, cid, TokenConfig.getUserTag().getMaster(), TokenConfig.getUid(), new CommonCallback<String>(getView().getContext()) {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    return;
                }
                getView().requestMyCollectSuccess(cid, result);
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                getView().requestMyCollectFail();
            }
        });
    }

    /**
     * 我常吃的
     *
     * @param context
     */
    public void requestMyOften(Context context) {
        getModel().requestMyOften(context, TAG, TokenConfig.getUserTag().getMaster(), TokenConfig.getUid(), new CommonCallback<String>(getView().getContext()) {

            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    return;
                }
                getView().requestMyOftenSuccess(result);
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                getView().requestMyOftenFail();
            }
        });
    }


    /**
     * Category fetch routed through the model; unlike the other requests it sends no user
     * identity.
     */
    public void requestFoodSort(Context context) {
        getModel().requestFoodSort(context, TAG, new CommonCallback<String>(getView().getContext()) {
            @Override
            public void onSuccess(String result) {
                if (result == null) {
                    return;
                }
                getView().requestFoodSortSuccess(result);
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                getView().requestFoodSortFail();
            }
        });
    }

    /**
     * 取消收藏
     *
     * @param cid
     * @param from_cid
     * @param position 所在position
     */
    public void requestUnCollect(Context context, String cid, String from_cid, final int position) {
        // The model receives the two ids joined with a hyphen, e.g. cid "12" and from_cid "5"
        // become "12-5". No failure handler is overridden, so a failed uncollect gives the view no
        // callback. Success ignores the body and reports only the list position.
        getModel().requestUnCollect(context, TAG, cid + "-" + from_cid, TokenConfig.getUserTag().getMaster(), TokenConfig.getUid(), new CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                getView().requestUnCollectSuccess(position);
            }
        });
    }
}
