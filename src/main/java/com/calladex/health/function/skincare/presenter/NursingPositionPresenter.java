package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.adapter.MyCustomAdapter;
import com.calladex.health.function.skincare.model.NursingPositionBean;
import com.calladex.health.function.skincare.model.NursingPositionContract;
import com.calladex.health.function.skincare.model.NursingPositionModelImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.TimeOutProgressDialog;

/**
 * Presenter for picking the care positions. The model keeps the three care modes and their
 * durations as positions are checked; on confirm the skin scale is connected, the three modes are
 * written to it (57, 58, 59) with the durations of the chosen positions, and the prepare screen
 * opens once the scale has stored all three.
 */
public class NursingPositionPresenter extends BasePresenter<NursingPositionContract.View, NursingPositionContract.Mode>
        implements View.OnClickListener, TimeOutProgressDialog.OnTimeOutListener, MyCustomAdapter.ItemCheckedCallback {

    protected static final String[] MODEL_POSITIONS = {"57", "58", "59"};

    private SkinCareScale skinCareScale = SkinCareScale.INSTANCE;
    /** Mode replies (167) still expected; set before the commands go out. */
    protected int updateCMDNum = 0;
    /** The positions as last loaded. */
    protected NursingPositionBean loadedBean;
    /** True from confirm until the scale has stored the modes, so a resume re-adds the callback. */
    private boolean isSending = false;

    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onReceiveCMD(SkinCareCMD cmd) {
            if (cmd == null || !isViewAttached()) {
                return;
            }
            LogUtil.d(TAG, "特征码=" + cmd.getType() + " value=" + cmd.getValue());
            switch (cmd.getType()) {
                case SkinCareCMD.REPORT_MAC_ADDRESS://连接成功
                    getView().dismissConnectingScaleDialog();
                    getView().showConfigScaleDialog();
                    sendModelCommandToScale();
                    break;
                case SkinCareCMD.REPORT_UPDATE_SUCCESS://模式写入成功
                    updateCMDNum--;
                    if (updateCMDNum == 0) {
                        startToPrepareBegin();
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_FAILED://模式同步失败
                    getView().dismissConfigScaleDialog();
                    showModelSyncFailedDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected NursingPositionContract.Mode createModel() {
        return new NursingPositionModelImpl();
    }

    /**
     * Loads the positions of the project type; the durations are worked out again from the reply,
     * key positions included.
     */
    public void loadDataFromNet(Context context, int type) {
        getModel().getNursingPositionDataFromNet(context, TAG, "2", String.valueOf(type), new CommonCallback<NursingPositionBean>() {
            @Override
            public void onSuccess(NursingPositionBean bean) {
                if (bean == null || !isViewAttached()) {
                    return;
                }
                loadedBean = bean;
                getModel().initCareDurationList(bean);
                getModel().calculateKeyPositionCareDuration(bean.getKey());
                getView().setNetDataPosition(bean);
            }
        });
    }

    @Override
    public void onItemChecked(int position, boolean checked, NursingPositionBean.PositionInfo item) {
        getModel().onItemChecked(checked, item.getType());
        getModel().calculateCareDuration(checked ? 1 : 0, item.getType(), false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forehead_tv:
            case R.id.eye_tv:
            case R.id.cheek_tv:
            case R.id.jaw_tv:
            case R.id.neck_tv:
                getView().positionClick((TextView) v);
                break;
            case R.id.nursing_back:
                getView().finishActivity();
                break;
            case R.id.confirm_tv:
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Fixes the chosen positions (at least one) and goes on to connect the scale.
     */
    public void next() {
        if (getModel().setVedioInfoList() == null) {
            return;
        }
        getModel().calculateExtraTime();
        getView().checkPermission();
    }

    /** Seconds of the mode at index 0 to 2: its positions plus the switching between them. */
    protected double partSeconds(int index) {
        NursingPositionContract.Mode model = getModel();
        switch (index) {
            case 0:
                return (model.getCareModelDurationPart1() + model.getSkinCareDurationPart1Extra()) / 1000.0;
            case 1:
                return (model.getCareModelDurationPart2() + model.getSkinCareDurationPart2Extra()) / 1000.0;
            default:
                return (model.getCareModelDurationPart3() + model.getSkinCareDurationPart3Extra()) / 1000.0;
        }
    }

    /**
     * Writes the three default modes of the current scale with the durations of the chosen
     * positions, then the confirm command.
     */
    protected void sendModelCommandToScale() {
        int scaleType = BoundDevice.getCurrSkinScaleType();
        updateCMDNum = 3;
        skinCareScale.sendCMDToSetDeviceCareModel(MODEL_POSITIONS[0], "01", partSeconds(0), skinCareScale.getMODEL_DEFAULT_PART1(scaleType, false));
        skinCareScale.sendCMDToSetDeviceCareModel(MODEL_POSITIONS[1], "01", partSeconds(1), skinCareScale.getMODEL_DEFAULT_PART2(scaleType, false));
        skinCareScale.sendCMDToSetDeviceCareModel(MODEL_POSITIONS[2], "01", partSeconds(2), skinCareScale.getMODEL_DEFAULT_PART3(scaleType, false));
        skinCareScale.sendCMDToConfirmConfigFinish();
    }

    private void startToPrepareBegin() {
        isSending = false;
        skinCareScale.removeCallback(TAG);
        skinCareScale.disconnect();
        getView().dismissConfigScaleDialog();
        getView().startNursingVideoActivity(getModel().getNursingPositionBean(), partSeconds(0), partSeconds(1), partSeconds(2));
    }

    //检查蓝牙是否正常
    public void checkBluetooth(Context context) {
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
        } else if (BluetoothHelper.getAdapter().isEnabled() && isGPSOpen(context)) {
            startSearching();
        } else if (!isGPSOpen(context)) {
            getView().showOpenLocationDialog();
        } else {
            getView().showOpenBluetoothDialog();
        }
    }

    //开启GPS
    public void toOpenGPSLocation(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1302);
    }

    private boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void startSearching() {
        isSending = true;
        getView().showConnectingScaleDialog();
        skinCareScale.addCallback(TAG, resultCallBack);
        skinCareScale.connect(BoundDevice.getCurrentSkinScaleMac());
    }

    public void onResume() {
        if (isSending) {
            skinCareScale.addCallback(TAG, resultCallBack);
        }
    }

    public void onPause() {
        skinCareScale.removeCallback(TAG);
    }

    @Override
    public void onTimeOut(int identity, Dialog dialog) {
        dialog.dismiss();
        switch (identity) {
            case 10:
                showConnectTimeOutDialog();
                break;
            case 20:
                showModelSyncFailedDialog();
                break;
            default:
                break;
        }
    }

    private void showModelSyncFailedDialog() {
        getView().showModelSyncFailedDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                startSearching();
            }
        });
    }

    private void showConnectTimeOutDialog() {
        getView().showConnectTimeOutDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                startSearching();
            }
        });
    }

    @Override
    public void onDestroy() {
        skinCareScale.removeCallback(TAG);
        super.onDestroy();
    }
}
