/*
 * Android helpers for permissions, a camera check, money formatting, entry animations, launching
 * outside apps by intent, checking which sharing apps are installed, window flags, address
 * joining, bitmaps, dialogs and the clipboard. Members of the companion object are called through
 * the class name. The JvmName annotation gathers the top-level functions into a Java class named
 * AppUtilsKt. isInstall maps a SHARE_MEDIA constant to a per-app check, and most of those checks
 * scan the installed package list through isInstalled. The animation helpers first move each view
 * to its start state and then animate it back, so a view shows its final state only once the
 * animation runs.
 */
@file:JvmName("AppUtilsKt")

package com.calladex.health.lib.utils

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.fragment.app.FragmentActivity
import com.calladex.health.R
import com.calladex.health.lib.utils.share.SHARE_MEDIA
import com.tbruyelle.rxpermissions2.RxPermissions
import java.text.DecimalFormat
import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.location.LocationManager
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton

/**
 * Has no instance state; every member lives in the companion object.
 */
class AppUtils {
    companion object {

        @SuppressLint("CheckResult")
        fun requestPermission(activity: FragmentActivity, permissions: String, grantedCallback: () -> Unit, failedCallback: () -> Unit) {
            // RxPermissions is bound to the given activity, so the request runs against that
            // activity's lifecycle.
            val rxPermissions = RxPermissions(activity)
            rxPermissions
                    .request(permissions)
                    .subscribe {
                        if (it) {
                            grantedCallback()
                        } else {
                            failedCallback()
                        }
                    }
        }

        /**
         * Checks for a usable camera by actually opening it: open and a parameters round trip must
         * both succeed, and any exception, including the null-assertion failure when open returns
         * null, makes the result false.
         */
        fun cameraIsCanUse(): Boolean {
            var isCanUse = true
            var mCamera: Camera? = null
            try {
                mCamera = Camera.open()
                var mParameters: Camera.Parameters? = mCamera!!.parameters
                mCamera!!.setParameters(mParameters)
            } catch (e: Exception) {
                isCanUse = false
            }
            // The camera is released in every case where it was opened, so a failed parameters
            // call does not leave it held.
            if (mCamera != null) {
                try {
                    mCamera.release()
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
            return isCanUse
        }

        /**
         * A null amount prints as 0.00; DecimalFormat with "0.00" keeps two decimals and at least
         * one integer digit, so 5 gives "5.00" and 0.5 gives "0.50", and the unit string is put in
         * front with one space.
         */
        fun formatMoney(money: Double?, hasUnit: Boolean = false): String {
            var realMoney: Double = money ?: 0.0
            val decimalFormat = DecimalFormat("0.00")
            return if (hasUnit) {
                StringUtil.getById(R.string.price_unit) + ' ' + decimalFormat.format(realMoney)
            } else decimalFormat.format(realMoney)
        }

        /**
         * Both calls to animate() get the same ViewPropertyAnimator, so the fade from transparent
         * and the slide from 25dp to the right run together over 750 ms after the same delay.
         */
        fun animateHome(view: View?, delay: Long = 0) {
            if (view != null) {
                view.alpha = 0f
                view.translationX = DensityUtil.dp2px(25f).toFloat()
                view.animate()
                        .alpha(1f)
                        .setDuration(750)
                        .setStartDelay(delay)
                        .setInterpolator(AccelerateDecelerateInterpolator() as TimeInterpolator?)
                        .start()
                view.animate()
                        .translationX(0f)
                        .setDuration(750)
                        .setStartDelay(delay)
                        .setInterpolator(AccelerateDecelerateInterpolator() as TimeInterpolator?)
                        .start()
            }
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; when no app handles
         * the market scheme, startActivity throws, and the catch shows a toast instead of
         * crashing.
         */
        fun toRateApp(context: Context) {
            try {
                val uri = Uri.parse("market://details?id=${context.packageName}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } catch (e: Exception) {
                ToastUtil.show(StringUtil.getById(R.string.not_app_store))
                e.printStackTrace()
            }
        }

        fun openSysWebBrowser(activity: Activity, url: String?) {
            // Null or empty URLs are ignored; unlike toRateApp, a URL that no app can open is not
            // caught here.
            if (TextUtils.isEmpty(url)) {
                return
            }
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            activity.startActivity(intent)
        }

        fun hasDisplayCutout(window: Window): Boolean {
            val decorView = window.decorView
            val rootWindowInsets = decorView.rootWindowInsets
            // rootWindowInsets is null before the decor view is attached, and cutout data exists
            // only from API level 28, so both cases return false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && rootWindowInsets != null) {
                val displayCutout = rootWindowInsets.displayCutout
                // A cutout counts only when it has at least one bounding rect and pushes the top
                // safe inset down, so a cutout that sits only at a side or at the bottom returns
                // false.
                return displayCutout != null && displayCutout.boundingRects != null &&
                        displayCutout.boundingRects.size > 0 && displayCutout.safeInsetTop > 0
            }
            return false
        }

        fun toDial(phone: String, activity: Activity) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$phone")
            intent.data = data

            activity.startActivity(intent)
        }

        fun toEmail(email: String, activity: Activity) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
            val intent = Intent(Intent.ACTION_SENDTO)
            val data = Uri.parse("mailto:$email")
            intent.data = data
            activity.startActivity(intent)
        }

        /**
         * Resolves an intent for a custom URI scheme instead of looking up a package name; any
         * activity able to handle the URI makes this true.
         */
        fun isAliPayInstalled(context: Context): Boolean {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val componentName = intent.resolveActivity(context.packageManager)
            return componentName != null
        }

        fun isWeixinAvilible(context: Context): Boolean {
            val packageManager = context.packageManager
            // Scans every installed package for one exact, case-sensitive name, whereas the checks
            // below compare ignoring case.
            val pinfo = packageManager.getInstalledPackages(0)
            if (pinfo != null) {
                for (i in pinfo.indices) {
                    val pn = pinfo[i].packageName
                    if (pn == "com.tencent.mm") {
                        return true
                    }
                }
            }
            return false
        }

        fun isQQClientAvailable(context: Context): Boolean {
            val packageManager = context.packageManager
            val pinfo = packageManager.getInstalledPackages(0)
            if (pinfo != null) {
                for (i in pinfo.indices) {
                    val pn = pinfo[i].packageName
                    // True when any of three fixed package names is installed.
                    if (pn.equals("com.tencent.qqlite", ignoreCase = true) || pn.equals("com.tencent.mobileqq", ignoreCase = true) || pn.equals("com.tencent.tim", ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        fun isWeiboAvaliable(context: Context): Boolean {
            return isInstalled(context, "com.sina.weibo")
        }

        fun isQzoneAvaliable(context: Context): Boolean {
            return isInstalled(context, "com.qzone")
        }

        fun isInsAvaliable(context: Context): Boolean {
            return isInstalled(context, "com.instagram.android")
        }

        fun isWhatsAppAvaliable(context: Context): Boolean {
            return isInstalled(context, "com.whatsapp")
        }


        /**
         * Shared linear scan used by the single-package checks: true on the first case-insensitive
         * match, false for an empty or null package list.
         */
        fun isInstalled(context: Context, packageName: String): Boolean {
            val packageManager = context.packageManager
            val pinfo = packageManager.getInstalledPackages(0)
            if (pinfo != null) {
                for (i in pinfo.indices) {
                    val pn = pinfo[i].packageName
                    if (pn.equals(packageName, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * @return true是安装
         */
        fun isInstall(context: Context, shareMedia: SHARE_MEDIA): Boolean {
            // WEIXIN and WEIXIN_CIRCLE share one check, QZONE also accepts the QQ client, FACEBOOK
            // is always reported as installed, and any constant not listed gives false.
            return when (shareMedia) {
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE -> {
                    isWeixinAvilible(context)
                }
                SHARE_MEDIA.QQ -> {
                    isQQClientAvailable(context)
                }
                SHARE_MEDIA.QZONE -> {
                    isQzoneAvaliable(context) || isQQClientAvailable(context)
                }
                SHARE_MEDIA.FACEBOOK -> {
                    true
                }
                SHARE_MEDIA.SINA -> {
                    isWeiboAvaliable(context)
                }
                SHARE_MEDIA.INSTAGRAM -> {
                    isInsAvaliable(context)
                }
                SHARE_MEDIA.WHATSAPP -> {
                    isWhatsAppAvaliable(context)
                }
                else -> {
                    false
                }
            }
        }

        fun animDeviceBindProcess(list: List<View>) {
            // The offset is applied to translationX even though the variable is named transY.
            val transY = DensityUtil.dipTpx(50f)
            list.forEachIndexed { index: Int, view: View ->
                view.translationX = transY.toFloat()
                view.alpha = 0f

                view.animate()
                    .translationX(0f)
                    .setDuration(1100)
                    .setInterpolator(AccelerateDecelerateInterpolator() as TimeInterpolator?)
                    .setStartDelay(100L * (index + 1) + 33)
                    .start()
                view.animate()
                    .alpha(1f)
                    .setDuration(1100)
                    .setStartDelay(100L * (index + 1) + 33)
                    .start()
            }

        }

        fun setFullScreen(enable: Boolean, window: Window) {
            if (enable) {
                val attributes = window.attributes
                // OR sets only the fullscreen bit, AND with its inverse clears only that bit, and
                // the other window flags stay as they were.
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                // The attributes are assigned back to the window so it applies the changed flags.
                window.attributes = attributes
            } else {
                val attributes = window.attributes
                attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = attributes
            }
        }


        /**
         * Request code with a private setter, so other code can read it but only this class can
         * change it.
         */
        var REQUEST_DIALOG_PERMISSION = 111
            private set
    }
}

fun Context.isGPSOpen(): Boolean {
    val locMgr = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    //gps定位
    val isGPSProvider = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
    //网络定位
    val isNetWorkProvider = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Location counts as on when either the GPS or the network provider is enabled.
    return isGPSProvider || isNetWorkProvider
}




fun isChineseChar(c: Char): Boolean {
    // Matches a single character in the range U+4E00 to U+9FA5.
    return c.toString().matches("[\u4E00-\u9FA5]".toRegex())
}

fun isNumber(c: String): Boolean {
    // The pattern must match the whole string and allows zero digits, so "" returns true while
    // "-1" and "1.5" return false.
    return c.matches("[0-9]*".toRegex())
}

/**
 * 拼接省市区
 */
fun AddressBean.concatAddress(isChinese: Boolean = true): String {
    val address = this
    return StringBuilder().apply {
        // The first style joins parts with no separators and skips city when it equals province,
        // so the same name is not written twice.
        if (isChinese) {

            if (!TextUtils.isEmpty(address.province)) {
                this.append(address.province)
            }
            if (!TextUtils.isEmpty(address.city) && !TextUtils.equals(address.city, address.province)) {
                this.append(address.city)
            }
            if (!TextUtils.isEmpty(address.area)) {
                this.append(address.area)
            }
            if (!TextUtils.isEmpty(address.address)) {
                this.append(address.address)
            }
        } else {
            // The second style runs from the street to the province, with commas and a line break
            // before the province; address "1 Main St", empty area, city "X", code "123" and
            // province "Y" give "1 Main St,X,123\nY", and an empty address makes the result start
            // with a comma.
            if (!TextUtils.isEmpty(address.address)) {
                this.append(address.address)
            }
            if (!TextUtils.isEmpty(address.area)) {
                this.append(",").append(address.area)
            }
            if (!TextUtils.isEmpty(address.city)) {
                this.append(",").append(address.city)
            }
            if (!TextUtils.isEmpty(address.code)) {
                this.append(",").append(address.code)
            }
            if (!TextUtils.isEmpty(address.province)) {
                this.append("\n").append(address.province)
            }
        }
    }.toString()
}

/**
 * 把Drawble转成Bitmap
 */
fun drawableToBitmap(drawable: Drawable): Bitmap {

    // The bitmap takes the drawable's intrinsic size, so a drawable without one (width or height
    // -1) makes createBitmap throw; opaque drawables use RGB_565 with no alpha channel and all
    // others keep alpha with ARGB_8888.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE)
                Bitmap.Config.ARGB_8888
            else
                Bitmap.Config.RGB_565
    )

    val canvas = Canvas(bitmap)
    // Bounds must match the bitmap, or the drawable would draw into whatever bounds it had before.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    drawable.draw(canvas)

    return bitmap
}

fun showNoticeDialog(activity: Activity, title: String, content: String, callback: () -> Unit): DialogSingleButton {
    // The callback runs after the base commit handling, on the dialog's single button.
    return DialogSingleButton(activity, object : DialogCallBack() {
        override fun commit() {
            super.commit()
            callback()
        }
    }
    ).apply {
        this.setTitle(title)
        this.setContent(content, true)
        this.setButtonText(StringUtil.getById(R.string.retry))
        this.show()

    }

}


fun putTextIntoClip(context: Context, text: String) {

    val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with a plain-text clip under a fixed label.
    val clipData = ClipData.newPlainText("acme copy", text)
    cmb.setPrimaryClip(clipData)

}
