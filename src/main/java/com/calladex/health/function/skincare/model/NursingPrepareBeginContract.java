/*
 * Declares what the screen before a care session must do: handle pause, back and begin, check and
 * request permissions, show and dismiss dialogs for Bluetooth, location and turning on,
 * connecting, configuring and timing out with the scale, and move on to the video or course
 * screen.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

public interface NursingPrepareBeginContract {

    public interface View extends BaseView {
        void pauseAction();
        void backButton();
        void clickBeginButton();
        void checkPermission();
        void requestPermissionDialog();
        void showOpenBluetoothDialog();
        void showOpenLocationDialog();
        void dismissOpenBluetoothDialog();
        void showTurnOnScaleDialog();
        void dismissTurnOnScaleDialog();
        /**
         * Only the failure and timeout dialogs take a DialogCallBack.
         */
        void showTurnOnScaleFailedDialog(DialogCallBack dialogCallBack);
        void dismissTurnOnScaleFailedDialog();
        void showConnectingScaleDialog();
        void dismissConnectingScaleDialog();
        void showConfigScaleDialog();
        void dismissConfigScaleDialog();
        void showConnectTimeOutDialog(DialogCallBack dialogCallBack);
        void dismissConnectTimeOutDialog();
        void startToVideoActivityWithType();
        void startWatchCourseActivity();
        void finishActivity();

    }

    /**
     * The model side declares no methods.
     */
    public interface Mode {

    }
}
