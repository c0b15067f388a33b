package com.calladex.health.config;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.calladex.health.db.DBHelper;
import com.calladex.health.lib.bluetooth.service.BluetoothService;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.utils.SPUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The application Robolectric starts for each test (it takes "Test" and the manifest's application
 * name): HealthApp on a new phone, which has an ANDROID_ID and the app's own BluetoothService
 * answering the bind HealthApp makes, and keeps no preferences, database rows or requests of the
 * test before (the app holds them in static fields, which outlive one test; a request whose answer
 * that test's looper never delivered would stay listed as running and block its repeat).
 */
public class TestHealthApp extends HealthApp {
    @Override
    public void onCreate() {
        try {
            Field helper = OkHttpHelper.class.getDeclaredField("mInstance");
            helper.setAccessible(true);
            helper.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9be04d7731");
        // The phone supports Bluetooth LE from the start, so HealthApp binds the service.
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Intent bluetooth = new Intent(this, BluetoothService.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bluetooth, bluetooth.getComponent(),
                Robolectric.buildService(BluetoothService.class).create().get().onBind(null));
        super.onCreate();
        SPUtil.clearAll();
        DBHelper.clearAll();
    }
}
