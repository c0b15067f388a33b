/*
 * Presenter for the screen that edits the expected birth date. Its click handler hands back,
 * modify-day and save taps to the bound view. requestModifyBabyBirthday posts the chosen date to
 * the server. When that succeeds, the view sets its result and closes, and the date is stored in
 * the local user profile under the current uid.
 */
package com.calladex.health.function.fetal.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.CalculationBirthDayContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class CalculationBirthDayPresenter extends BaseModelPresenter<CalculationBirthDayContract.View> implements View.OnClickListener{

    public CalculationBirthDayPresenter() {
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getView().finishActivity();
                break;
            case R.id.modify_day:
                getView().setLastPeriod(true);
                break;
            case R.id.addtw_save:
                getView().clickCompleteSave();
                break;
        }
    }
    /**
     * currentTime is sent unchanged as the expected_date parameter and reused in the callback,
     * which is why it is final.
     */
    public void requestModifyBabyBirthday(Context context, final String currentTime) {
        OkHttpHelper.post(context).singleRequest(true).host("Health2User/expectedSave")
                .tag(TAG)
                .addParams("expected_date",currentTime)
                .build(new CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        getView().setResult();
                        getView().finishActivity();
                        // The profile copy is written only inside onSuccess, so it changes only
                        // once the server has accepted the date.
                        UserProfileConfig.INSTANCE.setExpectedDate(TokenConfig.getUid(),currentTime);
                    }
                });

    }
}
