/*
 * Pairs the View and Model interfaces of the plan description screen, whose presenter fills three
 * plan texts and switches the bind text and set-plan button by scale state.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class FFBDescribeContract {

    public interface View extends BaseView {

        /**
         * Receives the strings read from keys flag_0, flag_2 and flag_3 of the plan description
         * response, in that order.
         */
        public void setPlanText(String bl, String jj, String gj);

        public void jumpChooseDeviceActivity();

        public void changeBindStateText(boolean isBindDevice);

        public void changeSetPlanButtonState(boolean isBindDevice);

        public void finishActivity();

        public void startFFBHomeActivity();
        public void scrollRollToTop();

    }


    public interface Model {

        public void getPlanTextWithType(Context context, String tag, int type, CommonCallback<String> callback);
    }

}
