/*
 * Backs the skin care plan description screen: it fetches the plan text from the server and
 * decides whether a plan may be set. Setting a plan needs both a skin test result for the user and
 * a MAC found for device type 2. Both flags are computed in loadPlanDataFromNet and read by
 * onClick, so that method must run before clicks are handled.
 */
package com.calladex.health.function.plan.skin.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.plan.skin.model.SkinDescribeContract;
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import org.json.JSONObject;

public class SkinDescribePresenter extends BaseModelPresenter<SkinDescribeContract.SkinDescribeView> implements View.OnClickListener {

    public void loadPlanDataFromNet(Context context) {
        // The request is asynchronous, so the flags below are set before the response arrives.
        OkHttpHelper.post(context)
                .host("Health2StepPlan/planDescription")
                .tag(TAG)
                .addParams("type", String.valueOf(3))
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String str) {
                        String description = str.toString();
                        if (TextUtils.isEmpty(description)) {
                            return;
                        }
                        try {
                            // A body that isn't a JSON object is caught and printed, leaving the
                            // view unchanged.
                            JSONObject json = new JSONObject(description);
                            String function = json.optString("function");
                            String suggest = json.optString("suggest");
                            // Nothing is shown only when both fields are empty; one non-empty
                            // field still updates the view.
                            if (TextUtils.isEmpty(function) && TextUtils.isEmpty(suggest)) {
                                return;
                            }
                            // The view may be gone by the time the response returns, hence the
                            // null check.
                            if (getView() != null) {
                                getView().setSkinTextSuggest(suggest, function);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        //判断是否可以点击设置护肤计划的按钮
        boolean connec = UserProfileConfig.INSTANCE.getIsHaveSkinTestRes(TokenConfig.getUid());
        // A non-empty MAC for type 2 counts as a bound device.
        String mac = BoundDevice.getMacByType(2);
        isBindSkin = !TextUtils.isEmpty(mac);
        // With a test result but no MAC, connec is true, isBindSkin false and isBind false, so a
        // set-plan click shows a toast instead of opening the plan page.
        isBind = connec && isBindSkin;
        getView().checkSkinCareProperty(connec);
        getView().changeBindStateText(isBindSkin);
        getView().changeSetPlanButtonState(isBind);
    }

    /**
     * Both flags are false until loadPlanDataFromNet runs.
     */
    private boolean isBind;
    private boolean isBindSkin;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_skin_describe_back: //点击返回按钮
                getView().finishActivity();
                break;
            case R.id.bt_skin_describe_set_plan: //点击设置护肤提醒
                // Without both prerequisites the user is told to finish them first and the page
                // scrolls to the top.
                if (isBind) {
                    getView().startToSetPlanActivity();
                } else {
                    getView().showToast(R.string.finish_plan_prepare_first);
                    getView().scrollRollToTop();
                }
                break;
            case R.id.rl_skin_describe_bind_item://点击查看肌肤检测信息
                Intent intent = new Intent(v.getContext(), CheckSkinInfoActivity.class);
                v.getContext().startActivity(intent);
                break;
            case R.id.rl_skin_describe_bind_item2://点击护肤设备绑定
                // A bound device opens its info page by a MAC looked up again here; otherwise
                // device binding starts.
                if (isBindSkin) {
                    String macId = BoundDevice.getMacByType(2);
                    Intent infoIntent = DeviceInfoActivity.getStartIntent(getView().getContext(), macId, 2);
                    getView().getContext().startActivity(infoIntent);
                } else {
                    getView().startBindSkinCareDevice();
                }
                break;
            default:
                break;
        }
    }

}
