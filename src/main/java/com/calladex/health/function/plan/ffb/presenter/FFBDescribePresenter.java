/*
 * Drives the plan description screen. loadPlanDataFromNet posts a planDescription request with
 * type 4 and, on success, passes three strings from the response to the View; in the same call it
 * reads the bound scale state at once, without waiting for the response, and stores it in isBind.
 * onClick then uses that stored flag to decide whether the set-plan button opens the home screen
 * or shows a toast.
 */
package com.calladex.health.function.plan.ffb.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.ffb.model.FFBDescribeContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.GsonUtils;
import com.google.gson.JsonObject;

public class FFBDescribePresenter extends BaseModelPresenter<FFBDescribeContract.View> implements View.OnClickListener {


    /**
     * Only refreshed by loadPlanDataFromNet, so the set-plan button sees the bind state from the
     * last load.
     */
    private boolean isBind;
    private UserTag mTag;
    private User mRecordUser;

    public FFBDescribePresenter() {

    }

    /**
     * Reads the current user tag and keeps a copy of that user, leaving mRecordUser null when no
     * user is stored for the tag.
     */
    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        if (user != null) {
            mRecordUser = user.copy();
        }
    }

    public void loadPlanDataFromNet(Context context) {
        OkHttpHelper.post(context).host("Health2StepPlan/planDescription").tag(TAG).addParams("type", String.valueOf(4)).
                build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        String stringJSON = response.toString();
                        // An empty body skips parsing, so the plan texts keep whatever the View
                        // showed before.
                        if(TextUtils.isEmpty(stringJSON)){
                            return;
                        }
                        JsonObject jsonObject = GsonUtils.fromJson2object(stringJSON);
                        if (jsonObject != null) {
                            // Expects all three keys flag_0, flag_2 and flag_3 in the response
                            // object.
                            String bl = jsonObject.get("flag_0").getAsString();
                            String jj = jsonObject.get("flag_2").getAsString();
                            String gj = jsonObject.get("flag_3").getAsString();
                            getView().setPlanText(bl, jj, gj);
                        }
                    }
                });
        isBindDevice();


    }

    private void isBindDevice() {
        isBind = BoundDevice.getScaleMacBoolean();
        getView().changeBindStateText(isBind);
        getView().changeSetPlanButtonState(isBind);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ffb_describe_bind_item:
                getView().jumpChooseDeviceActivity();
                break;
            case R.id.bt_ffb_describe_set_plan:
                getView().scrollRollToTop();
                // The scroll to top happens in both branches, before navigation or the toast.
                if (isBind) {
                    getView().startFFBHomeActivity();
                } else {
                    getView().showToast(R.string.finish_plan_prepare_first);
                }


                break;
            case R.id.iv_ffb_describe_back:
                getView().finishActivity();
                break;


        }
    }

}
