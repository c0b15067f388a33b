/*
 * Contract for the welcome screen, pairing a Model that fetches the open-screen configuration with
 * a View that a caller drives. The View shows the welcome or advertisement image, plays the logo
 * animation and opens the login, register, home, web or other-app targets. It can also show and
 * dismiss a force-update dialog and switch language.
 */
package com.calladex.health.function.home.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public interface WelcomeContract {
    interface Model {
        /**
         * Returns nothing; the OpenScreenConfigureBean or failure reaches the caller only through
         * commonCallback.
         */
        void getOpenScreenConfigure(Context context, String requestTag, CommonCallback<OpenScreenConfigureBean> commonCallback);
    }

    interface View extends BaseView {
        void setWelcomeImageViewVisibility(int visibility);

        void setAdvertisementViewVisibility(int visibility);

        void playLogoAnim();

        void startToLoginActivity();

        void startToRegistActivity();

        /**
         * Passes the StrongRiseBean taken from the configuration on to the home screen.
         */
        void startToHomeActivity(OpenScreenConfigureBean.StrongRiseBean strongRiseBean);

        /**
         * Takes the image, a link and an int timer, whose unit this interface does not fix.
         */
        void setAdvertisementView(String imageUrl, String linkUrl, int timer);

        void startToOpenWebUrl(String url);

        void showForceUpdateDialog(String url, DialogCallBack dialogCallBack);

        void callTheDefaultBrowser(String url);

        void callTheSpecifiedOtherApp(String appPackage);

        void dismissForceUpdateDialog();

        void switchLanguage();
    }
}
