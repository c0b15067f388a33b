/*
 * Declares the contract between the fetal monitor binding screen and its presenter. The Model
 * sends a MAC and bind code to the server with a callback. The View is driven by the presenter
 * through keypad input, step and dialog changes, Bluetooth, location and permission prompts, and
 * exit.
 */
package com.calladex.health.function.device.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

public interface InstallFetalContract {
    interface Model {
       void bindFetalScale(Context context,String mac, String bindCode, CommonCallback<NormalBean> callback);
    }

    interface View extends BaseView {
        void changeToUserGuideView();

        void showExitDialog();

        void setStepView(int step);

        /**
         * Called once per keypad key. text carries a digit, or null when one of the flags marks
         * clear or delete.
         */
        void setEtBindCodeContent(String text,boolean hideSoftWareKey,boolean isDelete);

        void clearEtBindCodeAndToast();

        void showBindFailDialog();

        void finishActivity();

        void dismissOpenBluetoothDialog();

        void setBindProgressDialog(boolean show, boolean bindSuccess);

        void showOpenBluetoothDialog();

        void showOpenLocationDialog();

        void requestPermissionDialog();

        void requestBlePermissions(String[] permissions, int requestCode);

        void checkPermission();

        void startToFetalMeasureActivity(String time);

        void switchGuideContent();

        String getBindCode();
    }
}
