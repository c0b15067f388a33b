/*
 * Drives the custom skincare mode screen. onClick routes three buttons: start validates stage A
 * and saves the last type; reset deletes the mode; back saves or discards edits after comparing
 * them with the stored cache keyed by the user id and mode_index. checkBluetooth gates the
 * connection on Bluetooth support, location and the Bluetooth switch. connectDevice then registers
 * resultCallBack on the SkinCareScale singleton. When the MAC address report arrives, one command
 * per configured stage is sent and counted in updateCMDNum. Each success report counts down, and
 * at zero the model is saved, the scale disconnected and the next screen opened. initAllConfigs
 * must run first, since mode_index keys every cache read and write.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.CustomCareContract;
import com.calladex.health.function.skincare.model.CustomSkinModel;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.TimeOutProgressDialog;

/**
 * 设置自定义护肤模式的逻辑
 * 1.连接设备
 * 2.发送模式特征码,然后等待设备反馈
 * 3.全部成功后,开始护肤操作
 */
public class CustomCarePresenter extends BaseModelPresenter<CustomCareContract.View>
        implements View.OnClickListener, TimeOutProgressDialog.OnTimeOutListener {

    /**
     * This field is static, so the value set after a completed sync is shared by every presenter
     * instance and outlives this one.
     */
    private static int whereToGo = -1;
    /**
     * 关联的设备地址
     */
    private String mCurDeviceAddress = BoundDevice.getCurrentSkinScaleMac();
    /**
     * 护肤仪对象
     */
    private SkinCareScale skinCareScale = SkinCareScale.INSTANCE;
    /**
     * Filled from the saved cache in initAllConfigs, then replaced by the adapter's source model
     * when start is pressed. sendModelCommadToScale reads its stages, so it must be set before a
     * connection succeeds.
     */
    private CustomSkinModel modelCache;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_bottom_start_nursing:
                if (saveCurrentCustomModelConfigToCache()){
                    // The last type is saved before any connection is attempted, so it is recorded
                    // even if the scale never connects.
                    UserProfileConfig.INSTANCE.saveLastSkinCareType(8, TokenConfig.getUid(), mode_index);//点选的护肤
                    getView().checkPermission();//检查是否得到相应的GPS权限和蓝牙权限
                }
                break;
            case R.id.tv_title_reset_collapsed:
                getView().delete();//删除自定义护肤
                break;
            case R.id.left:
                // If nothing is configured, meaning the model is null or stage A has no duration,
                // the screen closes without asking to save.
                final CustomSkinModel model = getView().getCustomSkinModelFromAdapter();
                if (model == null || model.getStageADurations() <= 0){
                    getView().finishActivity();
                    return;
                }
                // Unchanged edits also close silently; only a real difference triggers the
                // confirmation dialog.
                boolean equals = checkModelEntityIsEquals(
                        UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid(), mode_index), model);
                if (equals) {
                    getView().finishActivity();
                    return;
                }
                getView().showOperationMakeSureDialog(new DialogCallBack() {
                    @Override
                    public void commit() {
                        super.commit();
                        // On commit, the name typed in the view becomes the model's title before
                        // it is stored under the current mode_index. Cancel closes without storing
                        // anything.
                        model.title = getView().getModelName();
                        UserProfileConfig.INSTANCE.saveCustomSkinModelCache(TokenConfig.getUid(),model,mode_index);
                        getView().finishActivity();
                    }

                    @Override
                    public void cancel() {
                        super.cancel();
                        getView().finishActivity();
                    }
                });
                break;
        }
    }

    /**
     * Compares two models stage by stage from A to D: duration first, then strength, then the set
     * of selected models. Two nulls are equal and one null is not. The stage model lists must be
     * non-null, since size() is called on them directly.
     */
    private boolean checkModelEntityIsEquals(CustomSkinModel model,
                                             CustomSkinModel model1){
        if (model == null && model1 == null) return true;
        if (model == null && model1 != null) return false;
        if (model != null && model1 == null) return false;

        if (model.getStageADurations() != model1.getStageADurations()){
            return false;
        }
        // Strength uses TextUtils.isEmpty, so null and "" count as the same value and only two
        // non-empty strings are compared by equals.
        if (TextUtils.isEmpty(model.getStageAStrength()) && !TextUtils.isEmpty(model1.getStageAStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageAStrength()) && TextUtils.isEmpty(model1.getStageAStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageAStrength()) && !TextUtils.isEmpty(model1.getStageAStrength())
                && !model.getStageAStrength().equals(model1.getStageAStrength())){
            return false;
        }
        // The model lists are compared by size and then by containment, so order is ignored. For
        // example, [1,2] and [2,1] are equal. [1,1,2] and [1,2,2] also pass, because they have the
        // same size and every element of the first appears in the second.
        if (model.getStageAModels().size() !=  model1.getStageAModels().size()){
            return false;
        }else {
            for (Integer integer : model.getStageAModels()) {
                if (!model1.getStageAModels().contains(integer)){
                    return false;
                }
            }
        }

        if (model.getStageBDurations() != model1.getStageBDurations()){
            return false;
        }
        if (TextUtils.isEmpty(model.getStageBStrength()) && !TextUtils.isEmpty(model1.getStageBStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageBStrength()) && TextUtils.isEmpty(model1.getStageBStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageBStrength()) && !TextUtils.isEmpty(model1.getStageBStrength())
                && !model.getStageBStrength().equals(model1.getStageBStrength())){
            return false;
        }
        if (model.getStageBModels().size() !=  model1.getStageBModels().size()){
            return false;
        }else {
            for (Integer integer : model.getStageBModels()) {
                if (!model1.getStageBModels().contains(integer)){
                    return false;
                }
            }
        }

        if (model.getStageCDurations() != model1.getStageCDurations()){
            return false;
        }
        if (TextUtils.isEmpty(model.getStageCStrength()) && !TextUtils.isEmpty(model1.getStageCStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageCStrength()) && TextUtils.isEmpty(model1.getStageCStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageCStrength()) && !TextUtils.isEmpty(model1.getStageCStrength())
                && !model.getStageCStrength().equals(model1.getStageCStrength())){
            return false;
        }
        if (model.getStageCModels().size() !=  model1.getStageCModels().size()){
            return false;
        }else {
            for (Integer integer : model.getStageCModels()) {
                if (!model1.getStageCModels().contains(integer)){
                    return false;
                }
            }
        }

        if (model.getStageDDurations() != model1.getStageDDurations()){
            return false;
        }
        if (TextUtils.isEmpty(model.getStageDStrength()) && !TextUtils.isEmpty(model1.getStageDStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageDStrength()) && TextUtils.isEmpty(model1.getStageDStrength())) return false;
        if (!TextUtils.isEmpty(model.getStageDStrength()) && !TextUtils.isEmpty(model1.getStageDStrength())
                && !model.getStageDStrength().equals(model1.getStageDStrength())){
            return false;
        }
        if (model.getStageDModels().size() !=  model1.getStageDModels().size()){
            return false;
        }else {
            for (Integer integer : model.getStageDModels()) {
                if (!model1.getStageDModels().contains(integer)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only stage A is required to start: a positive duration, a non-empty strength and at least
     * one model. Stages B to D may be empty. On failure, modelCache still holds the rejected model
     * and false stops the start path.
     */
    private boolean saveCurrentCustomModelConfigToCache() {
        modelCache = getView().getSourceCustomSkinModelFromAdapter();
        if (modelCache == null || modelCache.getStageADurations() <= 0 || TextUtils.isEmpty(modelCache.getStageAStrength())
                || modelCache.getStageAModels().size() <= 0){
            getView().showSetOneStageAtLeastDialog();//如果全为空，则填一个
            return false;
        }
        return true;
    }

    private int mode_index;
    /**
     * A cached model counts as present only when its stage A strength is non-empty; otherwise the
     * bottom view is reset with changeBottomView(0, 0).
     */
    public void initAllConfigs(int mode_index) {
        this.mode_index = mode_index;
        modelCache = UserProfileConfig.INSTANCE.getCustomSkincareModeCache(TokenConfig.getUid(), mode_index);
        if (modelCache != null && !TextUtils.isEmpty(modelCache.getStageAStrength())){
            getView().setModelCacheToAdapter(modelCache);//有缓存的自定义护肤
            getView().setBottomViewByAdapter();
        }else {//缓存中没有数据，显示新建自定义护肤
            getView().changeBottomView(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // The scale is a singleton, so without removing this tag it would keep calling into a
        // destroyed presenter.
        skinCareScale.removeCallback(TAG);//记得清除
    }

    /**
     * The toast appears only when fromUser is true; both callers in this class pass false.
     */
    private void stopSearching(boolean fromUser) {
        if (fromUser) {
            getView().showToast(R.string.device_not_found);
        }
    }



    private void connectDevice() {
        // Bluetooth is checked again here because the retry dialogs call connectDevice directly,
        // bypassing checkBluetooth.
        if (!BluetoothHelper.getAdapter().isEnabled()) {//没有打开蓝牙，会弹出开启蓝牙的dialog
            getView().showOpenBluetoothDialog();
            return;
        }
        getView().showConnectingScaleDialog();//显示正在连接美容仪dialog
        // The callback is registered before connect so that the connection result and later
        // reports reach resultCallBack.
        skinCareScale.addCallback(TAG, resultCallBack);
        skinCareScale.connect(mCurDeviceAddress);//第一步
        getView().setStartButtonClickable(true);
    }

    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onConnect(boolean success) {
            super.onConnect(success);
            if (success) {
                getView().showConnectNoticeTips();
            }
        }

        @Override
        public void onReceiveCMD(SkinCareCMD skinCareCMD) {
            if (skinCareCMD == null) return;
            LogUtil.d("Acme美容仪", "特征码=" + skinCareCMD.getType() + "  \nvalue="
                    + skinCareCMD.getValue() + "  \nCMD=" + skinCareCMD.getCmd());
            switch (skinCareCMD.getType()) {
                case SkinCareCMD.REPORT_MAC_ADDRESS:
                    getView().dismissConnectingScaleDialog();
                    // Sending the stage configuration starts only once the scale has reported its
                    // MAC address.
                    sendModelCommadToScale();//发送模式给美容仪，第二步
                    break;
                case SkinCareCMD.REPORT_UPDATE_SUCCESS:
                    // Each acknowledged stage command counts down. For example, if stages A and C
                    // have durations, two commands are sent and updateCMDNum is 2. After the first
                    // success it is 1, and after the second it is 0, which runs the completion
                    // block.
                    updateCMDNum--;
                    if (updateCMDNum == 0){
                        whereToGo = 12;
                        getView().dismissConfigScaleDialog();
                        // What gets stored is the model currently in the adapter, not modelCache.
                        // The callback is then removed before disconnecting, so nothing further
                        // from the scale reaches this presenter.
                        UserProfileConfig.INSTANCE.saveCustomSkinModelCache(TokenConfig.getUid(),getView().getCustomSkinModelFromAdapter(), mode_index);
                        skinCareScale.removeCallback(TAG);
                        skinCareScale.disconnect();
                        getView().startPrepareBeginActivity();
                    }
                    break;
                case SkinCareCMD.REPORT_UPDATE_FAILED:
                    // Any failure report opens the retry dialog. Confirming goes back through
                    // connectDevice, which re-sends every stage after the next MAC report.
                    showModelSyncFailedDialog();
                    break;
            }
        }
    };
    /**
     * The number of stage commands still waiting for a success report. sendModelCommadToScale
     * resets it to 0 on every send.
     */
    private int updateCMDNum = 0;

    /**
     * Location is tested before Bluetooth, so when both are off the location dialog is shown
     * first. Connecting happens only when support, location and Bluetooth all pass.
     */
    public void checkBluetooth(Context context) {
        if (!BluetoothHelper.initialized()) {
            getView().showToast(R.string.bluetooth_support_failed);
        } else if (!BluetoothHelper.getAdapter().isEnabled() || !isGPSOpen(context)) {
            if (!isGPSOpen(context))
                getView().showOpenLocationDialog();
            else if (!BluetoothHelper.getAdapter().isEnabled())
                getView().showOpenBluetoothDialog();
        } else {
            connectDevice();//连接美容仪，连接成功会onConnect回调成功
        }
    }

    public void toOpenGPSLocation(Activity context) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The result is delivered to the activity's onActivityResult under request code 1302.
        context.startActivityForResult(intent, 1302);
    }

    /**
     * 检查定位服务(GPS或网络定位)是否打开
     */
    public boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either the GPS provider or the network provider is enough for this to return true.
        return isGpsProvider || isNetworkProvider;
    }

    private void showModelSyncFailedDialog() {
        stopSearching(false);
        getView().showModelSyncFailedDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                connectDevice();
            }

            @Override
            public void cancel() {
                super.cancel();
                disConnectAndFinish();
            }
        });
    }

    /**
     * If the scale is not connected, the screen closes at once. Otherwise the config dialog is
     * shown and the scale's onDestroy is called for this tag, without finishing here.
     */
    public void finishActivity() {
        if (skinCareScale == null) {
            getView().finishActivity();
            return;
        }
        if (!skinCareScale.getConnected()) {
            getView().finishActivity();
            return;
        }
        getView().showConfigScaleDialog();
        skinCareScale.onDestroy(TAG);
    }

    @Override
    public void onTimeOut(int type, Dialog dialog) {
        dialog.dismiss();
        switch (type) {
            case 10:
                showConnectTimeOutDialog();
                break;
            case 20:
                showModelSyncFailedDialog();
                break;
        }
    }

    private void showConnectTimeOutDialog() {
        stopSearching(false);
        getView().showConnectTimeOutDialog(new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                connectDevice();
            }

            @Override
            public void cancel() {
                // Cancel here leaves the screen open, unlike the sync-failure dialog, whose cancel
                // finishes it.
                super.cancel();
            }
        });
    }

    private void disConnectAndFinish() {
        // Only asks the view to finish; no call is made to the scale here.
        getView().finishActivity();
    }

    /**
     * 第二步发送自定义护肤模式到美容仪
     */
    private void sendModelCommadToScale() {
        getView().showConfigScaleDialog();
        // The count is reset so that a retry after a failure does not inherit pending
        // acknowledgments from an earlier attempt.
        updateCMDNum = 0;
        // A stage is sent only when its duration is positive, and the duration is multiplied by 60
        // before sending. For example, a stage with duration 5 is sent as 300. Start is allowed
        // only after stage A passed validation, so at least one command is always counted.
        if (modelCache.getStageADurations() > 0){
            updateCMDNum++;
            skinCareScale.sendCMDToSetDeviceCareModel("57",
                    modelCache.getStageAStrength(),
                    modelCache.getStageADurations() * 60,
                    modelCache.getStageAModels());
        }
        if (modelCache.getStageBDurations() > 0){
            updateCMDNum++;
            skinCareScale.sendCMDToSetDeviceCareModel("58",
                    modelCache.getStageBStrength(),
                    modelCache.getStageBDurations() * 60,
                    modelCache.getStageBModels());
        }
        if (modelCache.getStageCDurations() > 0){
            updateCMDNum++;
            skinCareScale.sendCMDToSetDeviceCareModel("59",
                    modelCache.getStageCStrength(),
                    modelCache.getStageCDurations() * 60,
                    modelCache.getStageCModels());
        }
        if (modelCache.getStageDDurations() > 0){
            updateCMDNum++;
            skinCareScale.sendCMDToSetDeviceCareModel("5A",
                    modelCache.getStageDStrength(),
                    modelCache.getStageDDurations() * 60.0,
                    modelCache.getStageDModels());
        }
        // The confirm command adds nothing to updateCMDNum, so completion is judged only on the
        // stage acknowledgments.
        skinCareScale.sendCMDToConfirmConfigFinish();
    }
}
