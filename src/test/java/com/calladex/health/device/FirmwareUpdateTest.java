package com.calladex.health.device;

import static com.calladex.health.testing.Session.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.DeviceInfoActivity;
import com.calladex.health.function.device.view.DfuService;
import com.calladex.health.function.home.model.GetBindInfoBean;
import com.calladex.health.function.skincare.view.FirmwareVersionActivity;
import com.calladex.health.lib.utils.SPUtil;
import com.google.gson.Gson;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Job 24: updating the skin care device's firmware through the Nordic DFU service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirmwareUpdateTest.TextToast.class)
public class FirmwareUpdateTest {

    /**
     * A text toast as the phone makes it for an app that targets SDK 29 or lower: with its view,
     * which the firmware screen watches. Robolectric's toasts have none.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Below R the toast gets a TextView holding its text; from R on it is returned as
            // Robolectric made it, with no view.
            Toast toast = ShadowToast.makeText(context, text, duration);
            if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
                TextView view = new TextView(context);
                view.setText(text);
                toast.setView(view);
            }
            return toast;
        }
    }

    @Test
    public void theNewFirmwareIsDownloadedSentToTheDeviceAndRecorded() {
        Session session = Session.login();
        Application app = RuntimeEnvironment.getApplication();
        // The GPS provider is switched on in Robolectric's LocationManager before any screen runs.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        session.call("Health2Bind/bind", "type", "5", "mac", "11:22:33:44:55:77", "firmware_version", "2.0.0.0");
        Object bound = session.list("Health2Bind/bindList")[0];
        // Passing the server's map through Gson converts it into the GetBindInfoBean stored under
        // bind_info_bean.
        GetBindInfoBean info = new Gson().fromJson(new Gson().toJson(bound), GetBindInfoBean.class);
        SPUtil.put("config", "bind_info_bean", info);
        SPUtil.put("object", "version_old_code", "2.0.0.0");
        BoundDevice.setBeautyScaleMac("77:55:44:33:22:11");
        // The target uses the same MAC that is stored as the device's local MAC and passed to the
        // page.
        SimulatedGatt.DfuTarget device = new SimulatedGatt.DfuTarget("77:55:44:33:22:11");

        Activity page = Robolectric.buildActivity(DeviceInfoActivity.class,
                DeviceInfoActivity.getStartIntent(app, "77:55:44:33:22:11", 2)).setup().get();
        page.findViewById(R.id.rl_version).performClick();
        Intent update = shadowOf(page).getNextStartedActivity();
        assertEquals(FirmwareVersionActivity.class.getName(), update.getComponent().getClassName());
        Activity firmware = Robolectric.buildActivity(FirmwareVersionActivity.class, update).setup().get();
        firmware.findViewById(R.id.firmware_download_new_ll).performClick();

        // A one-slot array lets the lambda keep the intent it finds.
        Intent[] dfu = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started service, keeping the last DfuService start and
            // skipping the rest.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (DfuService.class.getName().equals(started.getComponent().getClassName())) dfu[0] = started;
            }
            return dfu[0] != null;
        });
        // Robolectric does not run a started service itself, so the test builds DfuService with
        // the rewritten intent and delivers one start, with flags 0 and start id 1.
        Robolectric.buildService(DfuService.class, unpacked(dfu[0])).create().startCommand(0, 1);

        // The new version must reach the server's bind list.
        waitFor(() -> "2.1.0.0".equals(firmwareOf(session)));
        // The device must have received the init packet and the image before the local version
        // code is checked.
        assertEquals("init 5 2.1.0.0", device.init.toString());
        assertEquals(4104, device.image.size());
        waitFor(() -> "2.1.0.0".equals(SPUtil.get("object", "version_old_code", "", String.class)));
    }

    /**
     * The DFU start the app asked for, with the package's image and init packet given as files.
     * The DFU library names a package's files by their canonical path less its first character,
     * which is their name only where the working directory is "/", as on a phone; under the JVM it
     * finds no file in the package, so the test hands it the files the package holds.
     */
    private static Intent unpacked(Intent start) {
        try {
            // The package's entries are unpacked next to it, and files left from an earlier run
            // are overwritten.
            File zip = new File(start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
            File dir = zip.getParentFile();
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    Files.copy(in, new File(dir, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // A copy of the app's intent that points at the unpacked app.bin and app.dat and marks
            // them as a plain application image.
            return new Intent(start)
                    .putExtra(DfuBaseService.EXTRA_FILE_PATH, new File(dir, "app.bin").getPath())
                    .putExtra(DfuBaseService.EXTRA_INIT_FILE_PATH, new File(dir, "app.dat").getPath())
                    .putExtra(DfuBaseService.EXTRA_FILE_TYPE, DfuBaseService.TYPE_APPLICATION)
                    .putExtra(DfuBaseService.EXTRA_FILE_MIME_TYPE, DfuBaseService.MIME_TYPE_OCTET_STREAM);
        } catch (Exception e) {
            // Any failure to read or unpack becomes an unchecked exception, which fails the test.
            throw new IllegalStateException(e);
        }
    }

    private static String firmwareOf(Session session) {
        // Reads firmware_version from the first bind list entry, the only device bound in this
        // test.
        return (String) ((Map<?, ?>) session.list("Health2Bind/bindList")[0]).get("firmware_version");
    }
}
