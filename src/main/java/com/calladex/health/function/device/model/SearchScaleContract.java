/*
 * Contract for a scale search-and-bind screen. The Model posts a bind with type, code, height and
 * body temperature. The View shows not-found, bind, failure-by-status and success results, plus
 * Bluetooth, location and permission prompts.
 */
package com.calladex.health.function.device.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;

public interface SearchScaleContract {
    interface Model {
        void bindForeHeadScale(Context context, String btyp, String bindCode, String height, String bodyTemp, CommonCallback<NormalBean> callback);
    }

    interface View extends BaseView {
        void showUnFoundDialog();

        void showBindDialog();

        void showBindFailedDialog(int status);

        void startBindSuccessActivity(NormalBean normalBean);

        void dismissOpenBluetoothDialog();

        void showOpenBluetoothDialog();

        void showOpenLocationDialog();

        void requestPermissionDialog();

        void checkPermission();
    }
}
