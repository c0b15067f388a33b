package com.calladex.health.lib.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.calladex.health.R
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * The phone's position through the AMap location client: one fix per init, handed to the
 * callback; onDestroy releases the client.
 */
object LocationUtils {

    private var client: AMapLocationClient? = null

    /**
     * Asks for the location permissions, then runs granted or denied.
     */
    fun checkLocationPermission(activity: FragmentActivity, granted: () -> Unit, denied: () -> Unit) {
        RxPermissions(activity)
            .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe({ if (it) granted() else denied() }, { it.printStackTrace() })
    }

    fun isGPSOpen(context: Context): Boolean = context.isGPSOpen()

    /**
     * The dialog that sends the user to the system's location settings.
     */
    fun showOpenLocationDialog(activity: Activity): DialogTwoButton {
        val dialog = DialogTwoButton(activity, object : DialogCallBack() {
            override fun commit() {
                activity.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1302)
            }
        })
        dialog.setTitle(activity.getString(R.string.location_request))
        dialog.setContent(activity.getString(R.string.please_open_location), true)
        return dialog
    }

    /**
     * Starts a single location request; callback gets the fix when it succeeds.
     */
    fun init(context: Context, callback: (AMapLocation) -> Unit) {
        onDestroy()
        val locationClient = AMapLocationClient(context.applicationContext)
        locationClient.setLocationOption(AMapLocationClientOption()
            .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .setOnceLocation(true))
        locationClient.setLocationListener { location ->
            if (location != null && location.errorCode == 0) {
                callback(location)
            } else {
                LogUtil.e("location failed: ${location?.errorCode} ${location?.errorInfo}")
            }
        }
        client = locationClient
        locationClient.startLocation()
    }

    fun onDestroy() {
        client?.stopLocation()
        client?.onDestroy()
        client = null
    }
}
