/*
 * Loads the nutrition record for one date through a NutritionRecordResultImpl model and forwards
 * back and calendar clicks on the result screen to the view. The request uses the master and uid
 * of the stored User matched to the current user tag. The parsed NutritionRecordModel, or a
 * failure notice, is passed back to the view.
 */
package com.calladex.health.function.nutrition.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.nutrition.model.NutritionRecordModel;
import com.calladex.health.function.nutrition.model.NutritionRecordResultContract;
import com.calladex.health.function.nutrition.model.NutritionRecordResultImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;

public class NutritionRecordResultPresenter extends BasePresenter<NutritionRecordResultContract.View, NutritionRecordResultContract.Model> implements View.OnClickListener {
    @Override
    protected NutritionRecordResultContract.Model createModel() {
        return new NutritionRecordResultImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getView().clickIvBack();
                break;
            case R.id.iv_calendar:
                getView().clickIvCalendar();
                break;
            default:
                break;
        }
    }

    /**
     * 读取营养记录
     *
     * @param context
     * @param date
     */
    public void requestFoodRecord(Context context, final String date) {
        // The user is looked up from UserConfig by tag, where other presenters here read master
        // and uid straight from TokenConfig.
        User user = UserConfig.getUser(TokenConfig.getUserTag());
        getModel().requestFoodRecord(context, TAG, date, user.getMaster(), user.getUid(), new CommonCallback<NutritionRecordModel>(getView().getContext()) {

            @Override
            public void onSuccess(NutritionRecordModel model) {
                // A null model is dropped, so the view gets neither success nor failure.
                if (model == null) {
                    return;
                }
                // Both callbacks test getView() for null first, so a response that arrives with no
                // view attached is discarded.
                if (getView() != null) {
                    getView().requestSuccess(model);
                }
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
                if (getView() != null) {
                    getView().requestFailure();
                }
            }
        });
    }
}
