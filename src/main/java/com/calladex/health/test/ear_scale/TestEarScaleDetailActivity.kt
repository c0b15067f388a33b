/*
 * Test screen for an ear thermometer driven through the EarThermometerScale object. It reads a mac
 * address from the "data" intent extra and wires each button to one EarThermometerScale command.
 * It also registers a callback under TAG that writes replies into text views or shows toasts. The
 * connection follows the activity lifecycle: connect(mac) in every onResume,
 * EarThermometerScale.onPause() in onPause, and onDestroy(TAG) when destroyed, using the same TAG
 * key as the callback. Every command string sent or received is appended to a running log view.
 */
package com.calladex.health.test.ear_scale

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.function.forehead.model.ForeHeadMeasure
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.bluetooth.device.EarThermometerCallback
import com.calladex.health.lib.bluetooth.device.EarThermometerScale
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.ToastUtil

class TestEarScaleDetailActivity : BaseAppActivity() {
    /**
     * Empty until handeleIntent reads the extra, and onResume passes it to connect, so it has to
     * be set before the first onResume.
     */
    var mac = ""

    /**
     * A missing "data" extra becomes an empty string through the elvis operator, which leads to a
     * toast and finish().
     */
    private fun handeleIntent() {
        if (intent != null) {
            mac = intent.getStringExtra("data") ?: ""
            if (TextUtils.isEmpty(mac)) {
                ToastUtil.show("设备mac地址不能为空！")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_scale)
        handeleIntent()
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }

        if (TextUtils.isEmpty(mac)) {
            ToastUtil.show("未绑定设备！")
            finish()
        }

        findViewById<TextView>(R.id.tv_reconnect).setOnClickListener {
            EarThermometerScale.reConnect()
        }
        findViewById<TextView>(R.id.tv_set_mute_on).setOnClickListener {
            EarThermometerScale.setMute(true)
        }
        findViewById<TextView>(R.id.tv_set_mute_off).setOnClickListener {
            EarThermometerScale.setMute(false)
        }
        findViewById<TextView>(R.id.tv_query_mute).setOnClickListener {
            EarThermometerScale.queryMuteStatus()
        }
        // The two unit buttons send the integers 1 and 2 as they stand. Success comes back through
        // onSetUnitSuccess, and queryUnit's answer through onReceiveTemperatureUnit.
        findViewById<TextView>(R.id.tv_set_unit_c).setOnClickListener {
            EarThermometerScale.setUnit(1)
        }
        findViewById<TextView>(R.id.tv_set_unit_f).setOnClickListener {
            EarThermometerScale.setUnit(2)
        }
        findViewById<TextView>(R.id.tv_query_unit).setOnClickListener {
            EarThermometerScale.queryUnit()
        }
        findViewById<TextView>(R.id.tv_query_mask).setOnClickListener {
            EarThermometerScale.queryEarMaskStatus()
        }
        findViewById<TextView>(R.id.tv_query_mode).setOnClickListener {
            EarThermometerScale.queryMode()
        }
        findViewById<TextView>(R.id.tv_get_history).setOnClickListener {
            EarThermometerScale.getHistory()
        }
        findViewById<TextView>(R.id.tv_clear_history).setOnClickListener {
            EarThermometerScale.clearHistory()
        }
        findViewById<TextView>(R.id.tv_query_battery).setOnClickListener {
            EarThermometerScale.queryBattery()
        }
        findViewById<TextView>(R.id.tv_query_version).setOnClickListener {
            EarThermometerScale.queryVersion()
        }
        // Registered under TAG, and onDestroy hands the same TAG back to EarThermometerScale.
        // Overrides with empty bodies ignore those events.
        EarThermometerScale.addCallback(TAG, object : EarThermometerCallback() {
            override fun connectFailed() {
                ToastUtil.show("未找到设备！")
            }

            override fun onReceiveHistoryList(list: ArrayList<ForeHeadMeasure>) {
            }

            override fun onNotified() {
            }

            override fun onBindSuccess() {
            }

            override fun onSendCommand(cmd: String) {
                // Reads the current log text and appends the command after a blank line, so the
                // view keeps every sent and received command in arrival order.
                findViewById<TextView>(R.id.tv_log).text =
                    findViewById<TextView>(R.id.tv_log).text.toString() + "\n\n发送命令：" + cmd
            }

            override fun onReceivedCommand(cmd: String) {
                findViewById<TextView>(R.id.tv_log).text =
                    findViewById<TextView>(R.id.tv_log).text.toString() + "\n\n接收命令：" + cmd
            }

            override fun onReceiveRealtimeResult(item: ForeHeadMeasure) {
                // Shows the centigrade field and the timeStamp, converted to Long and formatted by
                // DateUtils as yyyy-MM-dd HH:mm:ss.
                findViewById<TextView>(R.id.tv_result).text =
                    "测量结果：" + item.centigrade + " 时间：" + DateUtils.format(item.timeStamp.toLong(), "yyyy-MM-dd HH:mm:ss")
            }

            override fun onReceiveVersion(version: String) {
                findViewById<TextView>(R.id.tv_version).text = "固件版本：" + version
            }

            override fun onDisconnect() {
                ToastUtil.show("连接断开！")
            }

            override fun onConnect() {
                // super.onConnect() runs the base callback's handling before the toast.
                super.onConnect()
                ToastUtil.show("连接成功！")
            }

            override fun onReceiveHistorySize(size: Int) {
                findViewById<TextView>(R.id.tv_history_size).text = "历史数据:${size}条"
            }

            // This and the status callbacks below map a Boolean from the device to one of two
            // fixed labels in their own text view.
            override fun onMuteStatus(mute: Boolean) {
                findViewById<TextView>(R.id.tv_mute).text = "静音模式:${if (mute) "开启" else "关闭"}"
            }

            override fun onSetUnitSuccess(unit: Int) {
                ToastUtil.show("单位设置成功！")
            }

            override fun onReceiveTemperatureUnit(isC: Boolean) {
                findViewById<TextView>(R.id.tv_unit).text = "测量单位:${if (isC) "摄氏度" else "华氏度"}"
            }

            override fun onEarMaskStatus(hasMask: Boolean) {
                findViewById<TextView>(R.id.tv_mask).text = "耳套状态:${if (hasMask) "有耳套" else "无耳套"}"
            }

            override fun onModeStatus(foreHeadMode: Boolean) {
                findViewById<TextView>(R.id.tv_mode).text = "测温模式:${if (foreHeadMode) "额温模式" else "耳温模式"}"
            }

            override fun onClearHistorySuccess() {
                ToastUtil.show("清除历史记录成功！")
            }

            override fun onBatteryStatus(enough: Boolean) {
                findViewById<TextView>(R.id.tv_battery).text = "电池电量:${if (enough) "充足" else "不足"}"
            }
        })
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the background, so connect is called again
        // each time the screen becomes visible.
        EarThermometerScale.connect(mac)
    }

    override fun onPause() {
        super.onPause()
        // Passes the pause on to EarThermometerScale and pairs with connect in onResume.
        EarThermometerScale.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passes TAG, the same key given to addCallback in onCreate.
        EarThermometerScale.onDestroy(TAG)
    }
}
