/*
 * Defines the view side of a morning nursing screen: showing a list of nursing plans, moving to
 * the preparation screen, closing, and the permission, location, Bluetooth, scale, timeout and
 * sync-failure dialogs.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.lib.base.BaseView;
import com.calladex.health.widget.DialogCallBack;

import java.util.List;

/**
 * Nested MorningNursingView is implicitly public and static because it is declared inside an
 * interface.
 */
public interface MorningNursingContract {

    interface MorningNursingView extends BaseView{
        /**
         * 设置护理方案适配器
         * @param list 护理方案列表
         */
        void setAdapter(List<Nursing.NursingPlan> list);
        /**
         * No parameters, so any data the next screen needs must be gathered by the implementer.
         */
        void startToNursingPrepareBeginActivity();
        void finishActivity();
        void requestPermissionDialog();
        void showOpenLocationDialog();
        void checkPermission();
        void showOpenBluetoothDialog();
        void dismissOpenBluetoothDialog();
        void showConfigScaleDialog();
        void dismissConfigScaleDialog();
        void showConnectingScaleDialog();
        void dismissConnectingScaleDialog();
        void showConnectTimeOutDialog(DialogCallBack callBack);
        void dismissConnectTimeOutDialog();
        void showModelSyncFailedDialog(DialogCallBack callBack);
        void dismissModelSyncFailedDialog();
    }

}
