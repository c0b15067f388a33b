/*
 * Declares the contract between the remote-control care screen and its data layer. Model posts a
 * finished care session record. View exposes the countdown, pause, skip, continue, permission and
 * Bluetooth prompts that a presenter drives.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.widget.DialogCallBack;

public class RemoteControlModeContract {

    public interface Model {

        /**
         * Sends one care record for the mode given by type, and the result arrives in callback.
         * RemoteControlModeModelImpl sends only the per-mode values (mass, rf, led, ems) that
         * match types 4 to 7.
         */
        void addCareRecordOther(Context context, String TAG, int type, long start, long end, int mass, int rf, int led, int ems, int strength, CommonCallback<AddCareRecordBean> callback);

    }

    public interface View extends BaseView {
        void showCountDownView(int current_pos, int postion_num, int time, int total_time, int id, String name, int left_time, boolean is_first, int strengthLevel, String selectIds, boolean is_skip);
        void confirmQuit();
        void checkPermission();
        void goToDetail(int positionID);
        void showOpenBluetoothDialog();
        void requestPermissionDialog();
        void showOpenLocationDialog();
        void resumeCareProcess();
        void pauseCareProcess();
        void clickSkipButton();
        void clickPauseButton(boolean is_color);
        void showConnectNoticeTips();
        void showSkipPauseStatusToast();
        void pauseErrorDialog(DialogCallBack callBack);
        void skipErrorDialog(DialogCallBack callBack);
        void continueErrorDialog(DialogCallBack callBack);
        void clickNextButton();
        void clickCloseImage(DialogCallBack callBack);
        void hideSkipProgress();
        void hideContinueProgress();
        void hideSkipButton(int format);
        void hidePauseProgress();
    }
}
