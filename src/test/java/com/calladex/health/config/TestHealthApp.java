package com.calladex.health.config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.calladex.health.db.DBHelper;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.utils.SPUtil;

import org.robolectric.Robolectric;

/**
 * The application Robolectric starts for each test (it takes "Test" and the manifest's application
 * name): HealthApp on a new phone, which has an ANDROID_ID and the app's own BluetoothService
 * answering the bind HealthApp makes, and keeps no preferences or database rows of the test before
 * (the app holds both in static fields, which outlive one test).
 */
public class TestHealthApp extends HealthApp {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9be04d7731");
        Intent bluetooth = new Intent(this, BluetoothService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bluetooth, bluetooth.getComponent(),
                Robolectric.buildService(BluetoothService.class).create().get().onBind(null));
        super.onCreate();
        SPUtil.clearAll();
        DBHelper.clearAll();
    }
}
