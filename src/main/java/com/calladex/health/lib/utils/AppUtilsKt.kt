@file:JvmName("AppUtilsKt")

package com.calladex.health.lib.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.text.TextUtils
import com.calladex.health.R
import com.calladex.health.function.shop.model.AddressBean
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton

fun Context.isGPSOpen(): Boolean {
    val locMgr = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    //gps定位
    val isGPSProvider = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
    //网络定位
    val isNetWorkProvider = locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    // Either provider being on is enough, so network-only location also counts as open.
    return isGPSProvider || isNetWorkProvider
}




fun isChineseChar(c: Char): Boolean {
    // Covers only the basic CJK block U+4E00 to U+9FA5. Characters from the extension blocks
    // return false.
    return c.toString().matches("[\u4E00-\u9FA5]".toRegex())
}

fun isNumber(c: String): Boolean {
    // The * also matches an empty string, so "" counts as a number. Only ASCII digits pass.
    return c.matches("[0-9]*".toRegex())
}

/**
 * 拼接省市区
 */
fun AddressBean.concatAddress(isChinese: Boolean = true): String {
    val address = this
    return StringBuilder().apply {
        // Chinese order runs province, city, area, then detail with no separators. A city equal to
        // its province is written once.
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
            // The other order runs from detail outward, separated by commas, with the province on
            // its own line. An empty detail leaves a leading comma.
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

    // Intrinsic size must be positive. Drawables that report -1, such as plain colours, make
    // createBitmap throw. Opaque drawables use RGB_565 to halve the memory.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight,
            if (drawable.opacity != PixelFormat.OPAQUE)
                Bitmap.Config.ARGB_8888
            else
                Bitmap.Config.RGB_565
    )

    val canvas = Canvas(bitmap)
    // This changes the drawable's own bounds so that it fills the whole bitmap.
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    drawable.draw(canvas)

    return bitmap
}

/**
 * The dialog is already shown when it is returned. Its button shows the retry text, and commit
 * runs the base handler before the callback.
 */
fun showNoticeDialog(activity: Activity, title: String, content: String, callback: () -> Unit): DialogSingleButton {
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
    val clipData = ClipData.newPlainText("acme copy", text)
    cmb.setPrimaryClip(clipData)

}
