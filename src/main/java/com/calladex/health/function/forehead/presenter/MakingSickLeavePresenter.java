/*
 * Backs the screen that builds a sick-leave note for the current user. initConfigs caches the
 * user's uid and master, and initNetData sends them with the chosen date and type 1 to the
 * sickLeave endpoint. The view learns through baseWithDataSetTime whether data exists for that
 * date. Clicks are routed to the measurement, start and end time pickers, the preview button and
 * back.
 */
package com.calladex.health.function.forehead.presenter;

import android.content.Context;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.MakingSickLeaveContract;
import com.calladex.health.function.forehead.model.SickLeaveBean;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.ToastUtil;

public class MakingSickLeavePresenter extends BaseModelPresenter<MakingSickLeaveContract.View>
        implements View.OnClickListener {
    private UserTag mTag;
    private String uid;
    private String master;
    public MakingSickLeavePresenter() {
    }

    /**
     * Must run before initNetData, which reads uid and master from these fields.
     */
    public void initConfigs() {
        mTag = TokenConfig.getUserTag();
        User mUser = UserConfig.getUser(mTag);
        uid  = mUser.getUid();
        master = mUser.getMaster();

    }

    /**
     * A success with a non-null body reports true for the date. A failure with status 0 reports
     * false. Any other failure status only shows the toast, and the view is not told anything.
     */
    public void initNetData(Context context, String date) {
        OkHttpHelper.post(context)
                .host("Health2Forehead/sickLeave")
                .tag(TAG)
                .addParams("cdate", date)
                .addParams("uid", uid)
                .addParams("master", master)
                .addParams("type", String.valueOf(1))
                .build(new CommonCallback<SickLeaveBean>() {
                    @Override
                    public void onSuccess(SickLeaveBean sickLeaveBean) {
                        if (sickLeaveBean == null) return;
                        getView().baseWithDataSetTime(true,date);
                    }
                    @Override
                    public void onFailure(FailureBean failureBean) {
                        // The toast joins message, code and status with no separators. For
                        // example, message "err", code 500 and status 0 show "err5000".
                        ToastUtil.show(failureBean.getMsg()+ failureBean.getCode()+failureBean.getStatus());
                        if (failureBean == null) return;
                        if(failureBean.getStatus() == 0){
                            getView().baseWithDataSetTime(false,date);
                        }
                    }
                });
    }

    /**
     * Five view ids map to view actions. Any other id hits the default and does nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.making_sick_leave_measurement_time_rl:
	            getView().getMeasurementTime();
                break;
            case R.id.making_sick_leave_start_time_rl:
	            getView().getStartTime();
                break;
            case R.id.making_sick_leave_end_time_rl:
	            getView().getEndTime();
                break;
            case R.id.making_sick_leave_preview:
	            getView().clickPreviewButton();
                break;
            case R.id.iv_back:
	            getView().clickBackButton();
                break;

            default:
                break;
        }

    }

}
