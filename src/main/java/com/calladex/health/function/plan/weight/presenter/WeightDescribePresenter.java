/*
 * Drives the weight plan description screen. initConfigs reads the current user tag, and
 * parseActivityIntent reads the plan id. loadPlanDataFromNet requests the description text and,
 * without waiting for the reply, reads the bound scale MACs to set the bind flags and update the
 * view. onClick depends on those flags: the set-plan button opens the target weight screen only
 * when a scale is bound, and the bind row opens device info for a bound scale or the device
 * chooser otherwise. The flags start false, so clicks before loadPlanDataFromNet act as if no
 * device were bound.
 */
package com.calladex.health.function.plan.weight.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.function.plan.weight.model.WeightDescribeContract;
import com.calladex.health.function.plan.weight.view.WeightPlanHistoryActivity;
import com.calladex.health.function.weight.TargetWeightActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.StringUtil;

import org.json.JSONObject;

public class WeightDescribePresenter extends BaseModelPresenter<WeightDescribeContract.WeightDescribeView> implements View.OnClickListener {

    /**
     * Plan id from the "stid" extra, 0 when the extra is absent.
     */
    private int planStid;
    private UserTag mTag;
    private User mRecordUser;
    private String macWeightType;//体重秤
    private String macBodyFatType;//体脂称
    private boolean isBindWeight;//判断是否绑定体重秤
    private boolean isBindBodyFat;//判断是否绑定体脂称
    /**
     * Set in loadPlanDataFromNet. onClick reads it to gate both the set-plan button and the bind
     * row.
     */
    private boolean isBind;//判断是否绑定了任一设备

    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User user = UserConfig.getUser(mTag);
        if (user != null) {
            mRecordUser = user.copy();
        }
    }

    public void parseActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        planStid = intent.getIntExtra("stid", 0);
    }

    public void loadPlanDataFromNet(Context context) {
        // The request sends only type 2. Its reply is handled asynchronously in onSuccess, usually
        // after the bind state below has already been pushed to the view.
        OkHttpHelper.post(context).host("Health2StepPlan/planDescription")
                .tag(TAG)
                .addParams("type", String.valueOf(2))
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        String data = json.toString();
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // optString returns an empty string for a missing key, so a reply
                            // lacking both fields leaves the view text unchanged.
                            String function = jsonObject.optString("function");//计划功能介绍
                            String suggest = jsonObject.optString("suggest");//注意事项
                            if ((!TextUtils.isEmpty(function)) || (!TextUtils.isEmpty(suggest))) {
                                // The view receives suggest first and function second.
                                getView().setPlanText(suggest, function);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // These per-type MACs decide which device screen the bind row opens. The bind flags come
        // from the separate weight scale and body fat scale getters.
        macWeightType = BoundDevice.getMacByType(0);
        macBodyFatType = BoundDevice.getMacByType(1);
        isBindWeight = TextUtils.isEmpty(BoundDevice.getWeightScaleMac()) ? false : true;
        isBindBodyFat = TextUtils.isEmpty(BoundDevice.getBodyFatScaleMac()) ? false : true;
        isBind = isBindWeight || isBindBodyFat ? true : false;//判断是否绑定了任一设备
        getView().changeBindStateText(isBind);//改变文本状态
        getView().changeSetPlanButtonState(isBind);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_weight_describe_back:
                getView().finishActivity();
                break;
            case R.id.iv_weight_describe_calender:
                Intent intent = new Intent(getView().getContext(), WeightPlanHistoryActivity.class);
                getView().getContext().startActivity(intent);
                break;
            case R.id.bt_weight_describe_set_plan:
                if (isBind) {
                    startTargetWeightActivity();
                } else {
                    // With no device bound, the user is asked to finish preparing first and the
                    // page scrolls back to the top.
                    getView().showToast(R.string.finish_plan_prepare_first);
                    getView().scrollRollToTop();
                }
                break;
            case R.id.rl_weight_describe_bind_item:
                if (isBind) {
                    // When both MACs are present, the weight scale (type 0) wins. Otherwise the
                    // non-blank weight MAC opens with type 0, or failing that the body fat MAC
                    // opens with type 1.
                    if (!StringUtil.isBlank(macWeightType) && !StringUtil.isBlank(macBodyFatType)) {
                        getView().getContext().startActivity(DeviceInfoActivity.getStartIntent(getView().getContext(), macWeightType, 0));
                    } else {
                        if (!StringUtil.isBlank(macWeightType)) {
                            getView().getContext().startActivity(DeviceInfoActivity.getStartIntent(getView().getContext(), macWeightType, 0));
                        } else {
                            getView().getContext().startActivity(DeviceInfoActivity.getStartIntent(getView().getContext(), macBodyFatType, 1));
                        }
                    }
                } else {
                    // No device is bound, so the chooser opens instead of device info.
                    Intent intent1 = jumpChooseDeviceActivity();
                    getView().getContext().startActivity(intent1);
                }
                break;
        }
    }

    private void startTargetWeightActivity() {
        Intent intent = new Intent(getView().getContext(), TargetWeightActivity.class);
        // The target weight screen gets the user tag and describe=true. Its result returns under
        // request code 1001.
        intent.putExtra("userTag", mTag);
        intent.putExtra("describe", true);
        getView().getContext().startActivityForResult(intent, 1001);
    }

    private Intent jumpChooseDeviceActivity() {
        Intent intent = new Intent(getView().getContext(), ChooseDevicesActivity.class);
        // The from code tells ChooseDevicesActivity which screen opened it.
        intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_SETTING_WEIGHT_PLAN);
        return intent;
    }

}
