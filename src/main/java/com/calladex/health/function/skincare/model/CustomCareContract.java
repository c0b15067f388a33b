/*
 * Defines the contract between the custom skin-care mode screen and the code that drives it. Model
 * declares nothing. View lists calls for bottom-bar and connection state, for reading and caching
 * CustomSkinModel values through an adapter, for confirmation and sync-failure dialogs, and for
 * navigation and start/reset button enablement. It also covers the permission, location, Bluetooth
 * and device-connection dialogs.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

public class CustomCareContract {

    /**
     * Empty, so this contract puts no requirements on a model implementation.
     */
    public interface Model{

    }

    /**
     * Extends BaseView, so implementers must also supply whatever BaseView declares.
     */
    public interface View extends BaseView{

        /**
         * 动态更改尾部状态栏的View
         */
        void changeBottomView(int actionType, int button);

        /**
         * 动态显示连接状态
         */
        void setConnectTipsView(int connect);

        /**
         * 显示连接提示
         */
        void showConnectNoticeTips();

        /**
         * 设置自定义模式缓存
         */
        void setModelCacheToAdapter(CustomSkinModel model);

        /**
         * 从自定义适配器获取数据
         */
        CustomSkinModel getCustomSkinModelFromAdapter();

        /**
         * 获取产品最原本设置模式
         */
        CustomSkinModel getSourceCustomSkinModelFromAdapter();

        /**
         * 获得模式的名称
         */
        String getModelName();

        /***
         * 显示至少设置一个阶段的提示框
         */
        void showSetOneStageAtLeastDialog();

        /**
         * 显示操作确认及模式同步失败的对话框
         */
        void showOperationMakeSureDialog(DialogCallBack callBack);
        /**
         * Show and dismiss come in pairs here and for the Bluetooth, scale and timeout dialogs, so
         * the caller can close each dialog itself.
         */
        void showModelSyncFailedDialog(DialogCallBack callBack);
        void dismissModelSyncFailedDialog();

        /**
         * 启动准备开始启动的页面
         */
        void startPrepareBeginActivity();

        /**
         * 关闭页面
         */
        void finishActivity();

        /**
         * 设置开启按钮可点击状态
         * @param isClickable
         */
        void setStartButtonClickable(boolean isClickable);
        /**
         * 设置重置按钮可点击状态
         * @param isClickable
         */
        void setResetButtonClickable(boolean isClickable);

        /**
         * This group of permission, location, Bluetooth and scale-dialog calls appears with the
         * same signatures in MorningNursingContract and NursingPositionContract.
         */
        void checkPermission();
        void requestPermissionDialog();
        void showOpenLocationDialog();
        void showOpenBluetoothDialog();
        void dismissOpenBluetoothDialog();
        void showConfigScaleDialog();
        void dismissConfigScaleDialog();
        void showConnectingScaleDialog();
        void dismissConnectingScaleDialog();

        /**
         * 显示连接美容仪超时对话框
         * @param callBack
         */
        void showConnectTimeOutDialog(DialogCallBack callBack);
        /**
         * Closes the dialog opened by showConnectTimeOutDialog.
         */
        void dismissConnectTimeOutDialog();


        /**
         * 设置模式panel底部View
         */
        void setBottomViewByAdapter();

        void delete();
    }
}
