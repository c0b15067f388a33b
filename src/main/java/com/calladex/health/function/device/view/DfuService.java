package com.calladex.health.function.device.view;

import android.app.Activity;

import com.calladex.health.function.skincare.view.FirmwareVersionActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Runs the Nordic DFU update of the skin care device; its notification opens the firmware screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return FirmwareVersionActivity.class;
    }
}
