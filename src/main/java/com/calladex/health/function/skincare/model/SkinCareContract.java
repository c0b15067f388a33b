/*
 * Declares the view callbacks a skincare presenter uses for permission, location and Bluetooth
 * prompts; Model declares no methods.
 */
package com.calladex.health.function.skincare.model;

import com.calladex.health.lib.base.BaseView;

public interface SkinCareContract {

    interface View extends BaseView {
        void checkPermission();

        void requestPermissionDialog();

        void showOpenLocationDialog();

        void showOpenBluetoothDialog();

        void dismissOpenBluetoothDialog();
    }

    interface Model {
    }
}
