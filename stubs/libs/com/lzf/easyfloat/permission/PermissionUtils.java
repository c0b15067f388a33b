// Stand-in for EasyFloat, com.lzf.easyfloat (not served by any registry): only the members this project calls.
package com.lzf.easyfloat.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

/** The "display over other apps" permission, answered from the system's real state. */
public class PermissionUtils {
    public static boolean checkPermission(Activity activity) {
        return Settings.canDrawOverlays(activity);
    }

    /** Opens the system page where the user grants it when missing, and reports the state as it is. */
    public static void requestPermission(Activity activity, OnPermissionResult result) {
        if (!checkPermission(activity)) {
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
        result.permissionResult(checkPermission(activity));
    }
}
