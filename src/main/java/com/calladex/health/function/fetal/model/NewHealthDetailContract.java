/*
 * Pairs a Model that loads a NewTemperatureDetailMod through a callback with a View for a
 * temperature detail screen: notices, tip dialogs, opening an article by aid and title, settings
 * and share.
 */
package com.calladex.health.function.fetal.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public class NewHealthDetailContract {
    public interface Model {
        void requestData(Context context, String tag, CommonCallback<NewTemperatureDetailMod> callback);
    }

    public interface View extends BaseView {

        void finishActivity();

        void showNoticeToast(int textId);

        void setTipContainerVisible(int visible);

        void showTipNoticeDialog();

        void showCirclePanelLabelTipsDialog();

        void startWikiDetailActivity(String aid, String title);

        /**
         * temperatureTime is a long, while NewTemperatureDetailMod keeps ctime as a String.
         */
        void onSettingClick(boolean isFromOffline, String tid, long temperatureTime);
        void onShareTemperatureClick(NewTemperatureDetailMod temperatureDetailMod);

    }
}
