/*
 * Declares the view for a preset care mode screen: the presenter pushes the strength text, time
 * length, option list and start button state, asks for strength and time pickers anchored to a
 * view, opens the default video screen with a type and duration, and shows or dismisses the
 * Bluetooth, location, scale and model sync dialogs. The Model interface declares nothing.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

public interface PreinstallCareModelContract {
    interface Model {
    }

    interface View extends BaseView {

        void checkPermission();


        /**
         * Strength arrives as text, time length as an int.
         */
        void setSkinCareStrength(String strength);

        void setSkinCareTimeLength(int timeLength);

        void setStartButtonClickable(boolean isClickable);

        void startToCountDown();

        void startToNursingVideoDefaultActivity(int type, int duration);

        void finishActivity();

        void showOpenBluetoothDialog();

        void showOpenLocationDialog();

        void dismissOpenBluetoothDialog();

        void showTurnOnScaleDialog();

        void dismissTurnOnScaleDialog();

        void showTurnOnScaleFailedDialog(DialogCallBack dialogCallBack);

        void dismissTurnOnScaleFailedDialog();

        void showConnectingScaleDialog();

        void dismissConnectingScaleDialog();

        void showConfigScaleDialog();

        void dismissConfigScaleDialog();

        void showConnectTimeOutDialog(DialogCallBack dialogCallBack);

        void dismissConnectTimeOutDialog();

        /**
         * Model sync failure is the one dialog here that the pre-begin contract lacks.
         */
        void showModelSyncFailedDialog(DialogCallBack dialogCallBack);

        void dismissModelSyncFailedDialog();

        void requestPermissionDialog();
        /**
         * 设置开始护理按钮
         */
        void modifyStartNursingButton(String isRecommend);

        /**
         * 设置护理选项集合
         */
        void getDataSuccess(List<SkinModelItem> skinModelItemList);
        /**
         * 护理强度弹框
         */
        void showStrengthPickerDialog(android.view.View view);

        /**
         * 护理时长弹框
         */
        void showCareTimePickerDialog(android.view.View view);
    }
}
