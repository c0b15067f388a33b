/*
 * Loads the details of one weight plan, identified by the "stid" extra plus the current user's
 * master and uid, and hands them to the view. initConfigs must run before loadWeightPlanData
 * because the request reads tag. When the reply's is_done is 0 or 1, the view switches to the
 * result fragment and the user's local weight plan is reset to unset. Any other value does
 * nothing.
 */
package com.calladex.health.function.plan.weight.presenter;

import android.content.Context;
import android.content.Intent;

import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.plan.weight.model.WeightPlanDetailContract;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class WeightPlanDetailPresenter extends BaseModelPresenter<WeightPlanDetailContract.WeightPlanDetailView> {

    private UserTag tag;
    private int stid;
    private User mRecordUser;

    public void parseActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Defaults to 0 when the extra is absent, and that 0 is still sent as stid.
        stid = intent.getIntExtra("stid", 0);
    }

    public void initConfigs() {
        tag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(tag);
        if (user != null) {
            mRecordUser = user.copy();
        }
    }

    public void loadWeightPlanData(Context context) {
        OkHttpHelper.post(context).host("Health2Weight/planDetails")
                .tag(TAG)
                .addParams("master", tag.getMaster())
                .addParams("stid", String.valueOf(stid))
                .addParams("uid", tag.getUid())
                .build(new CommonCallback<WeightPlanRes>() {
                    @Override
                    public void onSuccess(WeightPlanRes json) {
                        if (json == null) {
                            return;
                        }
                        // is_done arrives as a string, so a non-numeric value makes parseInt throw
                        // NumberFormatException inside the callback.
                        int is_done = Integer.parseInt(json.getIs_done());
                        if (is_done == 0 || is_done == 1) {
                            getView().startToWeightPlanResultFrag(json, stid);
                            UserConfig.resetUserWeightPlanToUnSet(tag);
                        }
                    }
                });
    }
}
