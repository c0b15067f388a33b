/*
 * Declares the measuring view, covering help, permission, Bluetooth and location dialogs plus
 * reading display, and a model with one upload call. Within this file, the nested View shadows
 * android.view.View.
 */
package com.calladex.health.function.forehead.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.List;

public interface MeasureForeHeadContract {
    public interface View extends BaseView{


        void measureUseHelpDialog();

        void finishActivity();

        void changeViewToMeasure();

        /**
         * Receives one ForeHeadMeasure, the same type the model uploads as a list.
         */
        void setTemperatureValue(ForeHeadMeasure measure);


        void showUnFoundDialog();

        void showNoticeDialog();

        void checkPermission();
        void requestPermissionDialog();
        void showOpenBluetoothDialog();

        void dismissOpenBluetoothDialog();

        void showOpenLocationDialog();

        void startManualMeasureActivity();
    }


        public interface Model {

            void uploadForeHeadHistoryList(Context context, String uid,String inputUid, String type,List<ForeHeadMeasure> measureList, CommonCallback<ForeHeadUploadRes> parserBack);

        }
}
