/*
 * Declares the contract between the international registration screen and its presenter. Model
 * holds the three server calls (create account, check nickname, upload profile), and each one
 * reports back through a CommonCallback. View, built on BaseView, lists the screen operations the
 * presenter drives: step transitions, pickers, field display and navigation.
 */
package com.calladex.health.function.login.model;

import android.content.Context;
import android.net.Uri;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

import java.io.File;

public class RegisterInternationalContract {
    public interface Model{
        void createUserAccount(Context context, String tag, String mPhone, String countryCode, String passWord, CommonCallback<RegisterLogin> callback);
        void checkNameIsValidate(Context context, String tag, String uname, CommonCallback<NormalBean> callback);
        void uploadUserInfo(Context context, String tag, String uname, String birthday, String height, String sex, File file, CommonCallback<NormalBean> callback);
    }

    public interface View extends BaseView{

        /**
         * Called when a transition animation ends, to swap in the layout for the step; nextStep is
         * false when moving back.
         */
        void switchViewWithStep(int step, boolean nextStep);

        void updateAvatarName(String name);

        /**
         * Starts the transition toward the step; the presenter commits the new step later, in
         * onAnimationEnd.
         */
        void setNextStep(int step, boolean nextStep);

        void finishActivity();

        void showCloseDialog();

        void goToSelectCountryCode();

        void setCountryCode(String str);

        void clearFocus();

        /**
         * The image comes from a file path picked through the photo selector.
         */
        void setHeadImg(Uri fileUri);

        void setEye(boolean isOpen);

        String getPassword();

        void setSex(String selectSex);

        void setBirthday(String birthday);

        void setHeight(String height);

        void startHomeActivity();
    }
}
