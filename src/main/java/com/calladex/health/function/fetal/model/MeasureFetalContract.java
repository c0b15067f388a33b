/*
 * Declares a measuring flow that uses a Bluetooth device. Model saves one measurement and answers
 * through a callback, ViewStyle numbers the screen steps, and View covers permission and Bluetooth
 * prompts, search, reconnect, progress and the hand-off to a detail screen.
 */
package com.calladex.health.function.fetal.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface MeasureFetalContract {
    interface Model {
        /**
         * The saved result comes back only through callback, as an AddFetalDataEntity.
         */
        void saveFetalData(Context context, String tag, String date, String data, String ctime, CommonCallback<AddFetalDataEntity> callback);
    }


    /**
     * Values run from 0 to 5 and do not follow the digits in the names: STEP2 is 1 and STEP2_1 is
     * 5, so compare by constant, never by the number in a name.
     */
    interface ViewStyle {
        int STEP0 = 0;
        int STEP2 = 1;
        int STEP3 = 2;
        int STEP4 = 3;
        int STEP5 = 4;
        int STEP2_1 = 5;
    }

    interface View extends BaseView {
        void showSearchDialog();

        void openLocationSettings(int requestCode);

        void requestBlePermissions(String[] permissions, int requestCode);

        void showStartBluetoothDialog(BluetoothAdapter bluetoothAdapter);

        void dismissSearchDialog();

        void showInconformityFetalDialog();

        void showBindFailDialog();

        void setMeasureFetalUpSuccess(int heartbeat);

        void playMeasureingAnim(boolean anim);

        void showBluetoothDialog(boolean needStartDeviceDetail, boolean needCurActivity, String deviceAddress, String longTimeFailTimes);

        void showReconnectProgress(boolean show);

        void closeBluetoothDisConnectedDialog();

        void showReconnectFailedDialog(int step, String deviceAddress);

        /**
         * step takes a ViewStyle value.
         */
        void setViewStep(int step, boolean isFirstOpenFetal);

        void showCloseDialog();

        void playFetalRateAnim();

        void changeProgressBarPercent(int progressValue);

        /**
         * ctime is a long here while saveFetalData takes it as a String, so the caller converts
         * between the two.
         */
        void startToFetalDetailActivity(boolean isOnline, String tid, long ctime, String result, String data);

        void finishActivity();
    }
}
