package com.calladex.health.function.fetal.model;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

public interface MeasureFetalContract {
    interface Model {
        void saveFetalData(Context context, String tag, String date, String data, String ctime, CommonCallback<AddFetalDataEntity> callback);
    }


    /**
     * Values run densely from 0 to 5, but the names do not match them. STEP2 is 1, and STEP2_1 is
     * 5, added after STEP5. Pass these names to setViewStep rather than literal numbers.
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

        void openLocationSettings(int step);

        /**
         * requestCode comes back with the permission result, so it must be distinct from other
         * request codes used by the same screen.
         */
        void requestBlePermissions(String[] permissions, int requestCode);

        void showStartBluetoothDialog(BluetoothAdapter bluetoothAdapter);

        void dismissSearchDialog();

        void showInconformityFetalDialog();

        void showBindFailDialog();

        void setMeasureFetalUpSuccess(int fetalNo);

        void playMeasureingAnim(boolean isCanFinish);

        void showBluetoothDialog(boolean isLinkDialog, boolean isShowBluetooth, String leftText, String rightText);

        void showReconnectProgress(boolean show);

        void closeBluetoothDisConnectedDialog();

        void showReconnectFailedDialog(int fetalNo, String address);

        /**
         * Step takes a ViewStyle value.
         */
        void setViewStep(int Step, boolean isFinish);

        void showCloseDialog();

        void playFetalRateAnim();

        void changeProgressBarPercent(int percent);

        /**
         * ctime is a long here, while the model classes keep ctime as a String.
         */
        void startToFetalDetailActivity(boolean isSimpleSaveData, String rewardPrompt, long ctime, String diaryTag, String recordID);

        void finishActivity();
    }
}
