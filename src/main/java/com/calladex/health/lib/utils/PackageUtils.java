/*
 * Detects whether other apps are installed or can handle a link, builds app deep links for a
 * product id, and opens URLs. The two check overloads do the detection, by package name or by
 * resolving an Intent against activities. checkTaobao, checkTmall and checkJd call them and return
 * a deep link only when the target is present, otherwise null, so a caller can fall back to a web
 * URL such as formatWeb. gotoUrl then opens whichever URL was chosen.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class PackageUtils {
    public static final String PKGNAME_QQ = "com.tencent.mobileqq";
    public static final String PKGNAME_WB = "com.sina.weibo";
    public static final String PKGNAME_WX = "com.tencent.mm";

    /**
     * Looks the package up directly and treats NameNotFoundException as absent; an empty name
     * returns false before any lookup. GET_UNINSTALLED_PACKAGES also lets packages removed with
     * their data kept count as found.
     */
    public static boolean check(Context context, String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(str, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean check(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach with an implicit intent.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static String checkTaobao(Context context, String str) {
        if (check(context, "com.taobao.taobao")) {
            return String.format("taobao://item.taobao.com/item.htm?id=%s", str);
        }
        return null;
    }

    public static String checkTmall(Context context, String str) {
        // Unlike the other two builders, presence here is judged by whether any activity handles
        // this tmall: URI, not by package name.
        String tmallAppPageUrl = String.format("tmall://tmallclient/?{\\\"action\\\":\\\"item:id=%s\\\"}", str);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(tmallAppPageUrl));
        if (check(context, intent)) {
            return tmallAppPageUrl;
        }
        return null;
    }

    public static String checkJd(Context context, String str) {
        // The id goes as is into a parameter that is already percent-encoded, so it must not
        // itself need encoding.
        String jdAppPageUrl = "openapp.jdmobile://virtual?params=%7B%22sourceValue%22:%220_productDetail_97%22,%22des%22:%22productDetail%22,%22skuId%22:%22"
                + str + "%22,%22category%22:%22jump%22,%22sourceType%22:%22PCUBE_CHANNEL%22%7D";
        if (check(context, "com.jingdong.app.mall")) {
            return jdAppPageUrl;
        }
        return null;
    }

    public static String formatWeb(String str) {
        return String.format("https://item.taobao.com/item.htm?id=%s", str);
    }

    /**
     * The four URL tests are plain prefix matches, and str must not be null.
     */
    public static boolean isJdUrl(String str) {
        return str.startsWith("https://item.jd.com");
    }

    public static boolean isTmallUrl(String str) {
        return str.startsWith("https://detail.tmall.com/");
    }

    public static boolean isTaobaoUrl(String str) {
        return str.startsWith("https://item.taobao.com/");
    }

    public static boolean isHomePageUrl(String str) {
        return str.startsWith("http://www.vitalhome.example");
    }


    /**
     * Blank or whitespace-only strings are ignored. If nothing handles the URI, startActivity
     * throws ActivityNotFoundException; check(Context, Intent) can test for a handler beforehand.
     */
    public static void gotoUrl(Context context, String str) {
        if (StringUtil.isBlank(str)){
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri url = Uri.parse(str);
        intent.setData(url);
        context.startActivity(intent);
    }

    public static boolean hasApplication(Context context, String str) {
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            // Compares names ignoring case, whereas check(Context, String) needs the exact name.
            if (installedPackages.get(i).packageName.equalsIgnoreCase(str)) {
                return true;
            }
        }
        return false;
    }
}
