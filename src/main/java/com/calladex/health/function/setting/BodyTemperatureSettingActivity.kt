/*
 * Lets the user choose the body temperature unit and mute setting, and pushes changes to whichever
 * ear or forehead thermometer is bound. onCreate reads both bound MACs, then picks the device
 * named in the label and whether the mute row shows. Connect callbacks can later switch both. The
 * unit setter refreshes the selection and sends the unit to each bound device. Only saveConfig,
 * called from the complete button, writes unit and mute to BodyTemperatureConfig. onResume
 * connects and onPause pauses each bound device.
 */
package com.calladex.health.function.setting

import android.text.TextUtils
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.function.alarm.view.CheckSwitchButton
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback
import com.calladex.health.lib.bluetooth.device.EarThermometerScale
import com.calladex.health.lib.bluetooth.device.ForeHeadScale
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StringUtil

class BodyTemperatureSettingActivity : BaseAppActivity() {

    /**
     * Starts from the saved config without running the setter. After that, every assignment runs
     * it, even with the same value, so tapping the selected unit again still resends it to the
     * devices.
     */
    var unit: Int = BodyTemperatureConfig.unit
        set(value) {
            field = value
            updateUnitUi()
            // A device gets the unit only if its MAC is non-empty, and is reconnected after
            // setUnit if it is not connected.
            if (!TextUtils.isEmpty(ear_mac)) {
                EarThermometerScale.setUnit(value)
                if (!EarThermometerScale.isConnected) {
                    EarThermometerScale.reConnect()
                }
            }
            if (!TextUtils.isEmpty(fore_mac)) {
                ForeHeadScale.setUnit(value)
                if (!ForeHeadScale.isConnected()) {
                    ForeHeadScale.reConnect()
                }
            }
        }


    /**
     * Changed only by the mute switch; BodyTemperatureConfig gets it in saveConfig.
     */
    var mute: Boolean = BodyTemperatureConfig.mute

    /**
     * 耳温的mac
     */
    var ear_mac: String = ""
    /**
     * An empty value means no forehead thermometer is bound; setUnit, connect and onPause calls
     * are skipped for it.
     */
    var fore_mac: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_temperature_setting)
        // initView looks up views, so it needs the layout inflated on the line above.
        initView()

        ear_mac = BoundDevice.getEarScaleMac() ?: ""
        fore_mac = BoundDevice.getForeHeadScaleMac() ?: ""

        var type = StringUtil.getById(R.string.comper_ear_thermometer)
        // The mute row is visible exactly when the label names the ear thermometer. With both MACs
        // bound, SPUtil's last-used type decides.
        if (TextUtils.isEmpty(ear_mac) && TextUtils.isEmpty(fore_mac)) {
            //两个都没有绑定，默认耳温
            type = StringUtil.getById(R.string.comper_ear_thermometer)
            findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.VISIBLE
        } else if (TextUtils.isEmpty(ear_mac)) {
            //额温有连接，耳温没有，
            type = StringUtil.getById(R.string.comper_forehead)
            findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.GONE
        } else if (TextUtils.isEmpty(fore_mac)) {
            //耳温有连接，额温没有，
            type = StringUtil.getById(R.string.comper_ear_thermometer)
            findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.VISIBLE
        } else {
            //两个都有连接
            if (SPUtil.isLasUseEarType()) {
                //耳温
                type = StringUtil.getById(R.string.comper_ear_thermometer)
                findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.VISIBLE
            } else {
                //额温
                type = StringUtil.getById(R.string.comper_forehead)
                findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.GONE
            }
        }
        // type fills the curr_device format string, e.g. the forehead name when only fore_mac is
        // set.
        findViewById<TextView>(R.id.tv_label1).setText(String.format(StringUtil.getById(R.string.curr_device), type))

        // Whichever device connects last decides the label and the mute row, overriding the choice
        // made above.
        EarThermometerScale.addCallback(TAG, object : EarThermometerCallback() {
            override fun onConnect() {
                super.onConnect()
                findViewById<TextView>(R.id.tv_label1).setText(
                    String.format(
                        StringUtil.getById(R.string.curr_device),
                        StringUtil.getById(R.string.comper_ear_thermometer)
                    )
                )
                findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.VISIBLE

            }
        })

        // A disconnect (isConnect false) leaves the label and mute row unchanged.
        ForeHeadScale.addCallback(TAG, object : ForeHeadScale.ResultCallBack() {
            override fun onConnectState(isConnect: Boolean) {
                super.onConnectState(isConnect)
                if (isConnect) {
                    findViewById<TextView>(R.id.tv_label1).setText(
                        String.format(
                            StringUtil.getById(R.string.curr_device),
                            StringUtil.getById(R.string.comper_forehead)
                        )
                    )
                    findViewById<RelativeLayout>(R.id.rl_mute).visibility = View.GONE
                }

            }
        })


    }


    private fun initView() {
        // The bound ear thermometer gets the new value at once, but the config keeps the old value
        // until saveConfig.
        findViewById<CheckSwitchButton>(R.id.sw_mute).setOnCheckedChangeListener { _, isChecked ->
            mute = isChecked
            if (!TextUtils.isEmpty(ear_mac)) {
                EarThermometerScale.setMute(isChecked)
                if (!EarThermometerScale.isConnected) {
                    EarThermometerScale.reConnect()
                }
            }

        }
        findViewById<CheckSwitchButton>(R.id.sw_mute).isChecked = mute
        findViewById<TextView>(R.id.tv_unit_c).setOnClickListener {
            // Assigning unit runs its setter, which updates the selection and the bound devices.
            unit = BodyTemperatureConfig.CELSIUS
        }
        findViewById<TextView>(R.id.tv_unit_f).setOnClickListener {
            unit = BodyTemperatureConfig.FAHRENHEIT
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // Saves before finishing.
            saveConfig()
            finish()
        }
        findViewById<ImageView>(R.id.iv_left).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.body_temperature_set)

        // Shows the initial unit, since the initializer does not run the setter that would
        // otherwise call this.
        updateUnitUi()
    }

    /**
     * 更新摄氏度还是华氏度
     */
    private fun updateUnitUi() {
        // Any value other than CELSIUS selects Fahrenheit.
        if (unit == BodyTemperatureConfig.CELSIUS) {
            findViewById<TextView>(R.id.tv_unit_c).isSelected = true
            findViewById<TextView>(R.id.tv_unit_f).isSelected = false
        } else {
            findViewById<TextView>(R.id.tv_unit_c).isSelected = false
            findViewById<TextView>(R.id.tv_unit_f).isSelected = true
        }
    }

    private fun saveConfig() {
        BodyTemperatureConfig.unit = unit
        BodyTemperatureConfig.mute = mute
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(ear_mac)) {
            // Runs on every resume, paired with the onPause calls below.
            EarThermometerScale.connect(ear_mac)
        }
        if (!TextUtils.isEmpty(fore_mac)) {
            ForeHeadScale.connect(fore_mac)
        }

    }

    override fun onPause() {
        super.onPause()
        if (!TextUtils.isEmpty(ear_mac)) {
            // Pauses only the devices whose MAC is non-empty, the same ones onResume connected.
            EarThermometerScale.onPause()
        }
        if (!TextUtils.isEmpty(fore_mac)) {
            ForeHeadScale.onPause()
        }
    }
}
