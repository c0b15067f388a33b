/*
 * Interfaces for the three-tab home screen; FFBHomePresenter calls the View to install the list
 * adapter, switch and animate tabs, and open the detail screen with the target data.
 */
package com.calladex.health.function.plan.ffb.model;

import android.content.Context;
import android.widget.BaseAdapter;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.google.gson.JsonObject;

public interface FFBHomeContract {

    interface View extends BaseView {
        void playTabSwitchAnimation();

        void initListView(BaseAdapter adapter);

        /**
         * Called with the tab flag, which FFBHomePresenter keeps at 0, 2 or 3.
         */
        void switchFFBHomeTabByFlag(int flag);

        void finishActivity();

        void startToFFBDetailActivity(JsonObject json, String flag);

    }

    interface Model {
        void requestHomePageOfFFB(Context context, String tag, final CommonCallback<String> callback);

        void requestFFBTarget(Context context, String tag, final CommonCallback<String> callback);

    }
}
