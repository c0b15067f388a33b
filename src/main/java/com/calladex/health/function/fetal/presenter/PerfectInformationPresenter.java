/*
 * Handles the form for entering the expected date. Clicks are routed by view id to view actions.
 * `requestModifyBabyBirthday` posts the chosen date to the server. On success it shows a toast,
 * stores the same date in the user's local profile and tells the view. Failures are left to the
 * shared callback.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.PerfectInformationContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.ToastUtil;

public class PerfectInformationPresenter extends BaseModelPresenter<PerfectInformationContract.View> implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_day:
                getView().clickWriteExpectedDate();
                break;
            case R.id.addtw_save:
                getView().clickCompleteButton();
                break;
            case R.id.img_back:
                getView().backActivity();
                break;
            case R.id.pre_modify_day:
                getView().goToCalculation();
                break;
            default:
                break;
        }
    }


    /**
     * The date string is sent as given and saved locally unchanged, so server and local profile
     * hold the same value.
     */
    public void requestModifyBabyBirthday(Context context, final String currentTime){

        OkHttpHelper.post(context)
                .singleRequest(true)
                .host("Health2User/expectedSave")
                .tag(TAG)
                .addParams("expected_date",currentTime)
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String mod) {
                        ToastUtil.show(R.string.save_success);
                        UserProfileConfig.INSTANCE.setExpectedDate(TokenConfig.getUid(),currentTime);
                        getView().uploadSuccess();
                    }
                });
    }



}
