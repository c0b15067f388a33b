/*
 * Pairs a view and a model for a plan-detail screen: the model loads a WeightPlanRes over the
 * network for master, uid and stid, and the view starts a result screen with that plan and an int
 * type.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface WeightPlanDetailContract {

    interface WeightPlanDetailView extends BaseView {
        void startToWeightPlanResultFrag(WeightPlanRes weightPlanRes, int type);
    }

    interface WeightPlanDetailModel {
        void loadPlanDataFormNet(Context context, String tag, String master, String uid, String stid, CommonCallback<WeightPlanRes> callback);
    }
}
