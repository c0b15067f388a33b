/*
 * Screen shown after an ear thermometer is bound, where the user picks a temperature unit and a
 * mute setting. On creation it registers an empty callback on EarThermometerScale, sends it the
 * current unit and mute, and connects to the bound device's MAC. Each later change is sent to the
 * scale at once, and the scale is reconnected if it is not connected. The chosen values are saved
 * to BodyTemperatureConfig only when tv_next is tapped, which then opens
 * ForeHeadUseExplainActivity and finishes.
 */
package com.calladex.health.function.forehead.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.calladex.health.R
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback
import com.calladex.health.lib.bluetooth.device.EarThermometerScale
import com.calladex.health.lib.utils.AppUtils
import kotlinx.android.synthetic.main.activity_bind_ear_thermometer_success.*

class BindEarThermometerSuccessActivity : BaseAppActivity() {

    // These are working copies that start from BodyTemperatureConfig and are written back only in
    // the tv_next handler, so closing with iv_close leaves the stored config unchanged.
    var unit = BodyTemperatureConfig.unit
    var mute = BodyTemperatureConfig.mute
    private var earThermometerScale: EarThermometerScale?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_ear_thermometer_success)
        tv_next.setOnClickListener {
            BodyTemperatureConfig.unit = unit
            BodyTemperatureConfig.mute = mute

            go2next()
        }
        iv_close.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        tv_unit_c.setOnClickListener {
            unit = BodyTemperatureConfig.CELSIUS
            updateUnitUi()
            switchTemperatureUnit()
        }

        tv_unit_f.setOnClickListener {
            unit = BodyTemperatureConfig.FAHRENHEIT
            updateUnitUi()
            switchTemperatureUnit()
        }
        updateUnitUi()


        // The switch is set before its listener is attached, so the initial value does not call
        // switchMute().
        sw_mute.isChecked = mute
        sw_mute.setOnCheckedChangeListener { buttonView, isChecked ->
            mute = isChecked
           updateUnitUi()
            switchMute()
        }
        initBleScale()
        AppUtils.animDeviceBindProcess(
            arrayListOf<View>(
                tv_label1,
                tv_label2,
                ll,
                tv_next
            )
        )
    }

    private fun initBleScale() {
        earThermometerScale = EarThermometerScale
        earThermometerScale!!.addCallback(TAG, object : EarThermometerCallback() {

        })
        earThermometerScale!!.setUnit(unit)
        earThermometerScale!!.setMute(mute)
        // getEarScaleMac() must return non-null here, otherwise the !! throws a
        // NullPointerException.
        earThermometerScale!!.connect(BoundDevice.getEarScaleMac()!!)
    }
    private fun go2next() {
        val intent = Intent(this, ForeHeadUseExplainActivity::class.java)
        intent.putExtra("type", 6)
        startActivityForResult(intent, 1001)
        // RESULT_OK is set before finish() so the screen that started this one receives it, while
        // ForeHeadUseExplainActivity stays open.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateUnitUi(){
        if(unit == BodyTemperatureConfig.CELSIUS){
            tv_unit_c.isSelected = true
            tv_unit_f.isSelected = false
        }else{
            tv_unit_c.isSelected = false
            tv_unit_f.isSelected = true
        }
        // This guard avoids a redundant write; when called from the mute listener the switch
        // already matches mute, so it is not set again.
        if (sw_mute.isChecked != mute)
            sw_mute.isChecked = mute
    }

    private fun switchTemperatureUnit() {
        earThermometerScale!!.setUnit(unit)
        // The new unit is set first, then passed again to reConnect when the scale is not
        // connected, while switchMute calls reConnect with no arguments.
        if (!earThermometerScale!!.isConnected) {
            earThermometerScale!!.reConnect(unit)
        }
    }

    private fun switchMute() {
        earThermometerScale!!.setMute(mute)
        if (!earThermometerScale!!.isConnected) {
            earThermometerScale!!.reConnect()
        }
    }



    override fun onPause() {
        super.onPause()
        earThermometerScale?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // TAG is the same key that initBleScale used for addCallback.
        earThermometerScale?.onDestroy(TAG)
    }

}
