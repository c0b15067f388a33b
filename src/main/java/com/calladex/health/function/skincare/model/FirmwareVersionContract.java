/*
 * Defines the contract for a firmware version and upgrade screen. View covers download progress
 * and result, progress, completion and errors of a device firmware update (DFU), permission and
 * Bluetooth dialogs, and version text. Mode declares two calls: modifyFireware, whose result
 * arrives through CommonCallback<NormalBean>, and downloadFile, which reports through
 * FileCallback.
 */
package com.calladex.health.function.skincare.model;

import android.content.Context;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.callback.FileCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.widget.DialogCallBack;

import no.nordicsemi.android.dfu.DfuServiceController;

public class FirmwareVersionContract {

    public interface View extends BaseView {

        void downloadFinish(long tokenId);
        void downloadFailure();
        void setProgress(long progress,long max,float bite);

        void onDfuCompleted(String deviceType);
        void upgradeProgress(int percent, String speed);
        void firmwareUpgradeError();

        void requestPermissionDialog();
        void showOpenLocationDialog();
        void errorDialog();

        void checkPermission();
        void ConnectTimeShowView();

        void installUpgradeViewShow();
        void setViewWithFileIsExists(boolean isExists);
        void setDownloadViewShow();
        void setVersionView(String tvStartType, String tvNewType, String tvContentType);
        /**
         * Receives the DfuServiceController from the Nordic DFU library, the handle through which
         * a running update can be paused, resumed or aborted.
         */
        void clickBackButton(DfuServiceController controller);
        void startUpgrade();
        void finishActivity();

        void connectingBeautyInstrument();
        void showOpenBluetoothDialog();
        void dismissOpenBluetoothDialog();

        void showConnectTimeOutDialog(DialogCallBack callBack);
        void dismissConnectTimeOutDialog();

        /**
         * Takes a DialogCallBack for the dialog asking whether to stop the running update.
         */
        void showIfStopDFUProcessDialog(DialogCallBack callBack);

    }

    public interface Mode {

        void modifyFireware(Context context, String tokenId, String type, String version,
                            String url, CommonCallback<NormalBean> callback);

        /**
         * final on interface method parameters has no effect on implementations, which may declare
         * them either way.
         */
        void downloadFile(Context context, final String url, String fileName,
                          final FileCallback responseFile);

    }

}
