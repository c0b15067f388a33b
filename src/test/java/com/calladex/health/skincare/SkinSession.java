package com.calladex.health.skincare;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.calladex.health.backend.Backend;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.UserManager;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.SkinCareTimeHelper;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.service.BluetoothConfig;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.simulated.SimulatedDevices;
import com.inuker.bluetooth.library.simulated.SimulatedSkinCareDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Test setup for the skin-care tests: an account on the backend stand-in logged in as the login
 * screen leaves it, the phone's Bluetooth and location on, and the skin-care device (a simulated
 * peripheral that keeps what the app writes to it) bound on the server and in the app.
 */
final class SkinSession {
    private static final AtomicLong PHONE = new AtomicLong(13700000000L + (System.nanoTime() % 1000000) * 100);
    static final String MAC = "C0:FF:EE:00:00:55";

    final String base;
    final String token;
    final String secret;

    private SkinSession(String base, String token, String secret) {
        this.base = base;
        this.token = token;
        this.secret = secret;
    }

    /** The simulated device, recording every command (as hex) the app writes to it. */
    static final class Device extends SimulatedSkinCareDevice {
        final List<String> commands = new ArrayList<>();

        Device() {
            super(BluetoothConfig.getTagByType(2), MAC);
        }

        @Override
        protected void onCommand(String hex) {
            commands.add(hex);
            super.onCommand(hex);
        }

        /** The commands written, by their command byte, e.g. "57". */
        List<String> sent(String command) {
            List<String> list = new ArrayList<>();
            for (String c : commands) if (c.length() >= 6 && c.substring(4, 6).equals(command)) list.add(c);
            return list;
        }
    }

    static SkinSession login() {
        // The voice prompts and videos the phone plays: one second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String base = Backend.start();
        // The device link and the care session are app-wide singletons that outlive an earlier test.
        SkinCareScale.INSTANCE.removeAllCallbacks();
        SkinCareTimeHelper.INSTANCE.onDestroy();
        String phone = String.valueOf(PHONE.incrementAndGet());
        post(base, "Health2Register/sendCode", "phone", phone);
        Map<?, ?> reg = post(base, "Health2Register/register", "phone", phone, "password", "secret1",
                "code", Backend.lastCode(phone), "lang", "cn");
        SkinSession s = new SkinSession(base, (String) reg.get("oauth_token"), (String) reg.get("oauth_token_secret"));
        s.call("Health2User/perfectInfo", "uname", "Tester", "birthday", "1990-01-01", "height", "165", "sex", "0");
        TokenConfig.saveToken(s.token);
        TokenConfig.saveTokenSecret(s.secret);
        TokenConfig.saveUid((String) reg.get("uid"));
        UserManager.loadUserList(RuntimeEnvironment.getApplication(), null);
        waitFor(() -> UserConfig.getDefault() != null);
        return s;
    }

    /** Bluetooth and location on, and the skin-care device switched on nearby. */
    static Device phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SimulatedDevices.clear();
        return SimulatedDevices.add(new Device());
    }

    /** The phone ready and the skin-care device bound (type 5 on the server), as binding leaves it. */
    Device bindDevice() {
        Device device = phone();
        call("Health2Bind/bind", "type", "5", "mac", MAC, "firmware_version", "1.0.0.0");
        BoundDevice.setBeautyScaleMac(MAC);
        BoundDevice.setCurrSkinScaleType(1);
        return device;
    }

    /** Calls an endpoint as this account. */
    Map<?, ?> call(String path, String... params) {
        return post(base, path + "?oauth_token=" + token + "&oauth_token_secret=" + secret, params);
    }

    /** The answer of an endpoint that returns a list. */
    List<?> callList(String path, String... params) {
        return new Gson().fromJson(send(base + path + "?oauth_token=" + token + "&oauth_token_secret=" + secret, params), List.class);
    }

    /** Runs the main looper, its clock moving 50 ms a step, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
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

    /** Lets real time pass, as between two taps. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
