package com.calladex.health.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.service.BluetoothScan;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.simulated.SimulatedDevice;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Test setup for the device, weight and plan tests: an account registered on the backend stand-in
 * with a completed profile (170 cm, man, born 1990), logged in in the app as the login screen
 * leaves it (token, uid, the members pulled with UserManager), and helpers to wait for the app and
 * to read the backend.
 */
final class Session {
    private static final AtomicLong PHONE = new AtomicLong(13900000000L + (System.nanoTime() % 1000000) * 100);

    final String base;
    final String uid;
    final String token;
    final String secret;

    private Session(String base, String uid, String token, String secret) {
        this.base = base;
        this.uid = uid;
        this.token = token;
        this.secret = secret;
    }

    static Session login() {
        bluetoothOn();
        String base = Backend.start();
        String phone = String.valueOf(PHONE.incrementAndGet());
        post(base, "Health2Register/sendCode", "phone", phone);
        Map<?, ?> reg = post(base, "Health2Register/register", "phone", phone, "password", "secret1",
                "code", Backend.lastCode(phone), "lang", "cn");
        Session s = new Session(base, (String) reg.get("uid"), (String) reg.get("oauth_token"),
                (String) reg.get("oauth_token_secret"));
        s.call("Health2User/perfectInfo", "uname", "Tester", "birthday", "1990-01-01", "height", "170", "sex", "1");
        TokenConfig.saveToken(s.token);
        TokenConfig.saveTokenSecret(s.secret);
        TokenConfig.saveUid(s.uid);
        UserManager.loadUserList(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> UserConfig.getDefault() != null);
        return s;
    }

    /**
     * The phone's Bluetooth as the device screens need it: LE supported, permitted and on, no
     * simulated peripheral from an earlier test in range. Robolectric makes a new application for
     * each test but keeps static state, so the Bluetooth layer's singletons are cleared and set up
     * again for this test's application, as the application start does.
     */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        for (SimulatedDevice device : SimulatedDevices.all()) device.detach();
        SimulatedDevices.clear();
        BluetoothScan.INSTANCE.release();
        try {
            for (String field : new String[]{"mInitialized", "mAdapter", "mController"}) {
                Field f = BluetoothHelper.class.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, field.equals("mInitialized") ? (Object) false : null);
            }
            Field instance = BluetoothController.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothHelper.initialize(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls an endpoint as this account. */
    Map<?, ?> call(String path, String... params) {
        return post(base, path + "?oauth_token=" + token + "&oauth_token_secret=" + secret, params);
    }

    /** The answer of an endpoint that returns a list. */
    Object[] list(String path, String... params) {
        String text = send(base + path + "?oauth_token=" + token + "&oauth_token_secret=" + secret, params);
        return new Gson().fromJson(text, Object[].class);
    }

    /** The text at an address of the backend, e.g. a file it serves. */
    static String fetch(String url) {
        return send(url);
    }

    /**
     * Runs the main looper, its clock moving 50 ms a step, until the condition holds, letting
     * network calls finish meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    private static Map<?, ?> post(String base, String path, String... params) {
        return new Gson().fromJson(send(base + path, params), Map.class);
    }

    private static String send(String url, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new IllegalStateException(url, e);
        }
    }
}
