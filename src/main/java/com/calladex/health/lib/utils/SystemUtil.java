/*
 * Reads facts about the app and the phone: this app's own version name and code, the model name,
 * CPU details from /proc/cpuinfo, and the SIM's line number. Caught failures leave a default
 * value: "" for the version name and phone number, -1 for the code, and empty strings for the CPU
 * fields. getDeviceInfo combines Build.MODEL with the first entry of getCpuInfo.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calladex.health.config.HealthApp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Get phone information
 */
public class SystemUtil {

    /**
     * Get App version name
     */
    public static String getVersionName() {
        // Get packagemanager
        PackageManager packageManager = HealthApp.getContext()
                .getPackageManager();
        PackageInfo packInfo = null;
        String versionName = "";
        try {
            packInfo = packageManager.getPackageInfo(HealthApp.getContext()
                    .getPackageName(), 0);
            // If the lookup throws NameNotFoundException, the name stays "".
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static int getVersionCode() {
        try {
            PackageManager manager = HealthApp.getContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(HealthApp.getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Get mobile model and cpu model
     */
    public static String[] getDeviceInfo() {
        // Smartphone model ,CPU model
        String[] deviceInfo = new String[]{Build.MODEL, "",};

        // Takes only the CPU name; the frequency in getCpuInfo()[1] is not used here.
        deviceInfo[1] = getCpuInfo()[0];
        LogUtil.d("system info:" + deviceInfo[0] + "-" + deviceInfo[1]);
        return deviceInfo;
    }

    /**
     * Get cpu model
     * result[0]: cpu name
     * result[1]: cpu frequency
     */
    public static String[] getCpuInfo() {
        String[] result = new String[]{"", ""};
        try {
            String path1 = "/proc/cpuinfo";
            FileReader fileReader1 = new FileReader(path1);
            BufferedReader bufferedReader1 = new BufferedReader(fileReader1,
                    8192);

            // Splits the first line on runs of whitespace and joins the tokens from index 2 on,
            // each followed by a space, which skips the label and separator. For example,
            // "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 ".
            String[] firstLine = bufferedReader1.readLine().split("\\s+");
            for (int i = 2; i < firstLine.length; i++) {
                result[0] += firstLine[i] + " ";
            }
            String[] secondLine = bufferedReader1.readLine().split("\\s+");
            // Keeps only the third whitespace-separated token of the second line.
            result[1] += secondLine[2];
            bufferedReader1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Get the sim card phone number.
     *
     * @return
     */
    public static String getPhoneNumber() {
        String phoneNumber = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) HealthApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number can need phone permissions and may return null or "". A denied
            // permission throws, is caught, and leaves "".
            phoneNumber = telephonyManager.getLine1Number();
            // Cuts everything before the first '1', so a prefix such as "+86" is dropped and the
            // number starts at its leading 1.
            if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.startsWith("1")) {
                int index = phoneNumber.indexOf("1");
                if (index > 0)
                    phoneNumber = phoneNumber.substring(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneNumber;
    }

}
