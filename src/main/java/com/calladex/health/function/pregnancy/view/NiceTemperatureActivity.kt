/*
 * Shows a body-temperature line chart in one of two modes, chosen by the "is_bbt" extra, and a
 * value panel for whichever point is selected. The presenter loads data through getData, and the
 * pages come back in refreshData, which merges them into lists and binds them to the chart. The
 * chart reports taps through MyHandler, which calls handleChartMessage or positionClick.
 * handleChartMessage stores the tapped point in nowModle and currentTid, and the menu, detail and
 * record actions read those later. Any RESULT_OK returned from a child screen recreates the
 * activity, so the data is reloaded from the start.
 */
package com.calladex.health.function.pregnancy.view

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.function.fetal.model.HealthDataConstant
import com.calladex.health.function.pregnancy.interfaces.NiceTemperatureView
import com.calladex.health.function.pregnancy.model.NiceTemperature
import com.calladex.health.function.pregnancy.model.PreconceptionTemperatureLineChart
import com.calladex.health.function.pregnancy.model.RecordBean
import com.calladex.health.function.pregnancy.model.ShareBean
import com.calladex.health.function.pregnancy.model.TemSharePopup
import com.calladex.health.function.pregnancy.presenter.NiceTemperaturePresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.config.base.AppActivityManager
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.TimeHelper
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.AddPopupWindow
import com.calladex.health.widget.DashedLineView
import com.calladex.health.widget.PopupListView
import com.calladex.health.widget.PromptDialog
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Collections

class NiceTemperatureActivity : BaseViewActivity<NiceTemperaturePresenter, NiceTemperatureView, BaseContract.BaseModel>(), NiceTemperatureView {


    /**
     * All loaded points, oldest first, kept in the same order as the chart, so the index in
     * handler message 101 is read straight from this list; refreshData puts older pages at the
     * front and newer ones at the back.
     */
    private var lists = mutableListOf<NiceTemperature>()
    var addPopupWindow: AddPopupWindow? = null
    private var mHandler: MyHandler? = null
    /**
     * The "##.00" pattern always prints two fraction digits for the value in the panel.
     */
    private val format = StringUtil.getFormat("##.00")

    /**
     * Controls whether refreshData replaces the whole list or merges a page into it; initViews
     * sets it back to true.
     */
    private var isFirstLoad = true

    /**
     * The point selected on the chart; it stays null until the first message 101, and addDate and
     * positionClick check for that.
     */
    private var nowModle: NiceTemperature? = null

    /**
     * "0" means no point has been selected yet, and the iv_more button then shows a notice instead
     * of opening the detail screen.
     */
    private var currentTid = "0"

    private var popupListView: PopupListView<*>? = null
    /**
     * Assigned only in the default branch of handleChartMessage and handed to PopupListView, so it
     * can still hold the text of an earlier point.
     */
    private var mStatusStr = ""

    private var promptDialog: PromptDialog? = null

    /**
     * Chooses between the two modes: title, legend, tips icon, data request and what the popup's
     * second action does.
     */
    private var isBBT = true

    /**
     * The stored value is "1" until the user dismisses the first-run tip, after which it is saved
     * as "0".
     */
    private var isFirstEnter = "0"


    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        isFirstEnter = SPUtil.get("config", "first enter temperature chart", "1", String::class.java) as String
        // When the extra is missing, the activity opens in the mode where isBBT is true.
        isBBT = intent.getBooleanExtra("is_bbt", true)
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_nice_temperature_chart)

        val dashLineView = findViewById<DashedLineView>(R.id.dash_view)
        dashLineView.setLineColor(resources.getColor(R.color.nice_temperature_line_color))
        val tvTime = findViewById<TextView>(R.id.tv_time)
        // The current time in milliseconds is divided by 1000 before it is passed to the helper.
        tvTime.text = TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000)
        // Created before the chart is bound, because refreshData hands this handler to the chart
        // in bindHandler.
        mHandler = MyHandler(this)

        // In non-Chinese locales the mode-switch button is hidden, so the mode can only be changed
        // from a Chinese locale.
        if (!LanguageConfig.isChinese()) {
            findViewById<ImageView>(R.id.iv_transform).visibility = View.GONE
        }

        // The menu is hidden in landscape, and INVISIBLE keeps its layout space.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById<ImageView>(R.id.iv_menu).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_menu).visibility = View.INVISIBLE

        }

        updateLegendVisibility()
        findViewById<TextView>(R.id.tv_title).setText(if (!isBBT) R.string.body_temperature_measurement else R.string.bbt_title)

        // The first-run tip appears only in a Chinese locale; tapping it hides it and saves "0",
        // so it is not shown again.
        if (TextUtils.equals(isFirstEnter, "1") && LanguageConfig.isChinese()) {
            findViewById<ImageView>(R.id.iv_tips_info).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_tips_info).setOnClickListener {
                findViewById<ImageView>(R.id.iv_tips_info).visibility = View.GONE
                SPUtil.put("config", "first enter temperature chart", "0")
            }
        }

        // The chart is told the mode here, before any data is bound to it.
        findViewById<PreconceptionTemperatureLineChart>(R.id.line_chart).setIsBBT(isBBT)
        setListeners()
        isFirstLoad = true
        if (!isBBT) {
            findViewById<ImageView>(R.id.iv_tips).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_tips).visibility = View.VISIBLE
        }
    }

    /**
     * Leaves exactly one legend visible: the normal one when isBBT is false, otherwise the Chinese
     * or English one depending on locale.
     */
    private fun updateLegendVisibility() {
        if (!isBBT) {
            findViewById<RelativeLayout>(R.id.legend_preconception_cn).visibility = View.GONE
            findViewById<LinearLayout>(R.id.legend_preconception_en).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.legend_normal_temperature).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.legend_normal_temperature).visibility = View.GONE
            if (!LanguageConfig.isChinese()) {
                findViewById<RelativeLayout>(R.id.legend_preconception_cn).visibility = View.GONE
                findViewById<LinearLayout>(R.id.legend_preconception_en).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.legend_preconception_cn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.legend_preconception_en).visibility = View.GONE
            }

        }
    }

    /**
     * Every RESULT_OK for this request code recreates the activity, which runs initViews again,
     * resets isFirstLoad and reloads from scratch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                HealthDataConstant.HEALTH_DATA_REQUEST_CODE -> {
                    recreate()
                }

            }
        }
    }


    /**
     * The first load passes no anchor time and moveLeft false.
     */
    override fun loadData(first: Boolean) {
        super.loadData(first)
        mPresenter.getData(isBBT, false)
    }

    /**
     * Requests one more page around the given time; isMoveLeft is passed to the presenter along
     * with that time.
     */
    fun startLoadData(time: String, isMoveLeft: Boolean) {
        mPresenter.getData(isBBT, isMoveLeft, time)
    }


    override fun createPresenter(): NiceTemperaturePresenter {
        return NiceTemperaturePresenter()
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // The popup is built on the first tap and reused after that; its callbacks read isBBT and
        // nowModle when they run, not when the popup was built.
        findViewById<ImageView>(R.id.iv_menu).setOnClickListener {
            if (addPopupWindow == null) {
                addPopupWindow = AddPopupWindow(
                    this, it, 1,
                    object : AddPopupWindow.AddPopupListener {
                        override fun toDateList() {
                            var intent = Intent(applicationContext, TemperatureDataListActivity::class.java)
                            startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE)
                        }


                        // When isBBT is true, this opens the add screen, prefilled with the
                        // selected point's date if there is one; otherwise it asks the presenter
                        // for share data, and the reply arrives in getShareSuccess.
                        override fun addDate() {
                            if (isBBT) {
                                if (nowModle != null) {
                                    // cdate is expected to be three dash-separated integers: year,
                                    // month and day. Fewer parts, or parts that are not numbers,
                                    // throw an exception in the indexing or in parseInt.
                                    val mTime = nowModle!!.cdate!!
                                    val dateTime = mTime.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    val yearStr = dateTime[0]
                                    val monthStr = dateTime[1]
                                    val dayStr = dateTime[2]
                                    val intent = Intent(this@NiceTemperatureActivity, AddTiWenActivity::class.java)
                                    intent.putExtra("year", Integer.parseInt(yearStr))
                                    intent.putExtra("month", Integer.parseInt(monthStr))
                                    intent.putExtra("day", Integer.parseInt(dayStr))
                                    startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE)
                                } else {
                                    val intent = Intent(this@NiceTemperatureActivity, AddTiWenActivity::class.java)
                                    startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE)

                                }
                            } else {
                                mPresenter.getShare()
                            }
                        }
                    }
                )
            }
            if (addPopupWindow != null)
                addPopupWindow!!.showAtLocation(
                    window.decorView,
                    Gravity.BOTTOM, 0, 0
                )

            // The extra text row is shown only when isBBT is false and the locale is Chinese,
            // where it carries the share label; update() then resizes the popup that is already
            // showing.
            var tv = addPopupWindow?.textView

            if (isBBT || !LanguageConfig.isChinese()) {
                tv?.visibility = View.GONE
            } else {
                tv?.visibility = View.VISIBLE
                tv?.text = getStringByResId(R.string.share_temperature_chart)
            }
            addPopupWindow?.update()
        }
        // Switches between landscape and portrait; landscape is enabled in AppActivityManager
        // before it is requested.
        findViewById<ImageView>(R.id.iv_landscape).setOnClickListener {
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                AppActivityManager.setCanLandSpace(true)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        findViewById<ImageView>(R.id.iv_more)?.setOnClickListener {

            // No point has been selected yet, so a notice matching the mode is shown and no screen
            // is opened.
            if (currentTid == "0") {
                val msg = if (isBBT) getString(R.string.no_basal_temperature) else getStringByResId(R.string.today_not_measure_temperature)
                AlertDialog.Builder(this@NiceTemperatureActivity)
                    .setTitle(getString(R.string.notice))
                    .setMessage(msg)
                    .setPositiveButton(R.string.commit) { dialogInterface: DialogInterface, _: Int ->
                        dialogInterface.dismiss()
                    }
                    .show()
                return@setOnClickListener
            }

            // Opens the detail screen for the selected record; a RESULT_OK from it triggers
            // recreate in onActivityResult.
            var intent: Intent = PreconceptionDetailActivity.getActivityIntent(this, currentTid)
            startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE)
        }

        findViewById<ImageView>(R.id.iv_tips).setOnClickListener {
            showPromptDialog()
        }

        // The mode is switched by starting a new instance with the opposite is_bbt value and
        // finishing this one, not by reloading in place.
        findViewById<ImageView>(R.id.iv_transform).setOnClickListener {
            lists.clear()
            val intent = Intent(this@NiceTemperatureActivity, NiceTemperatureActivity::class.java)
            intent.putExtra("is_bbt", !isBBT)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right)
            finish()
        }

        // A tap on the value area runs the same path as handler message 102.
        findViewById<RelativeLayout>(R.id.value_container).setOnClickListener {
            positionClick()
        }
    }

    /**
     * The dialog is built once and then reused; onDestroy dismisses it.
     */
    private fun showPromptDialog() {
        if (promptDialog == null) {
            promptDialog = PromptDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setCancelable(true)
                .setMessage(getString(R.string.preconception_tips))
                .setPositiveButton(
                    getString(R.string.i_know)
                ) { promptDialog, _ ->
                    promptDialog.dismiss()
                }
                .create()
        }
        promptDialog?.show()
    }


    /**
     * Each point takes the pregnancy marker of the point before it in t. Walking downward matters,
     * because at step i the point t[i] has not been overwritten yet. With three points, i=2 is
     * skipped, i=1 sets t[2] from t[1]'s original flags, and i=0 sets t[1] from t[0]. t[0] keeps
     * its own value.
     */
    override fun refreshData(t: MutableList<NiceTemperature>, moveLeft: Boolean) {
        if (!t.isEmpty()) {
            for (i in t.size - 1 downTo 0) {
                if (i + 1 < t.size) {
                    if (t[i].true_pregnancy == 1 || t[i].forecast_pregnancy == 1) {
                        t[i + 1].true_pregnancy = 1
                    } else {
                        t[i + 1].true_pregnancy = 0
                    }
                }
            }
        }


        // On the first load the page is reversed into lists and the whole list is bound;
        // bindHandler receives the isFirstLoad flag and true as its last argument.
        if (isFirstLoad) {
            lists.clear()
            lists.addAll(t)
            lists.reverse()
            var chart = findViewById<PreconceptionTemperatureLineChart>(R.id.line_chart)
            chart.bindHandler(mHandler, lists, isFirstLoad, true)
            isFirstLoad = false
        } else {
            // Later pages are reversed the same way, put at the front when moveLeft is true and at
            // the back otherwise, and only the new page is passed to the chart.
            Collections.reverse(t)
            if (moveLeft) {
                lists.addAll(0, t)
            } else {
                lists.addAll(t)
            }
            var chart = findViewById<PreconceptionTemperatureLineChart>(R.id.line_chart)
            chart.bindHandler(mHandler, t, false, moveLeft)

        }

    }

    /**
     * An empty or null share list shows a toast instead of opening the share popup.
     */
    override fun getShareSuccess(t: ShareBean) {
        if (t.getData() == null || t.getData().isEmpty()) {
            ToastUtil.show(R.string.no_temerature_to_share)
        } else {
            TemSharePopup(this, window.decorView).showPopup(t)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        promptDialog?.dismiss()
    }

    /**
     * Lists the records for the date that was queried; tapping an entry opens its detail screen,
     * with the same request code, so a RESULT_OK from it also recreates this activity.
     */
    override fun getRecordSuccess(t: RecordBean) {
        if (t.data == null || t.data!!.isEmpty()) {
            ToastUtil.show(R.string.today_not_measure_temperature)
        } else {
            popupListView = PopupListView(
                this,
                t.data,
                PopupListView.OnItemClickListener { pos ->
                    var intent: Intent =
                        PreconceptionDetailActivity.getActivityIntent(
                            this@NiceTemperatureActivity,
                            t
                                .data!![pos].tid
                        )
                    startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE)
                },
                t.cdate, mStatusStr, isBBT, true
            )
            popupListView?.show()
        }
    }

    /**
     * position indexes lists, so it must follow the same ordering that refreshData keeps. The
     * method reads the point, updates currentTid, chooses the tip text by type, and then fills in
     * the value, unit, tip color and time line.
     */
    fun handleChartMessage(position: Int) {
        this.nowModle = lists[position]

        if (nowModle != null) {
            currentTid = nowModle!!.tid!!
            var isBeforeToday = TimeHelper.isBeforeToday(nowModle!!.cdate!!)

            var showCircle = false

            // The value shown follows the unit setting, Celsius from `val` or Fahrenheit from
            // fahrenheit; parseDouble throws on null or non-numeric text.
            var val1 = if (TemperatureUnitConfig.isC()) {
                java.lang.Double.parseDouble(nowModle!!.`val`)
            } else {
                java.lang.Double.parseDouble(nowModle!!.fahrenheit)
            }

            // Type "1" is treated as data collection only when isBBT is true; type "2" is treated
            // that way in both modes. Both branches set showCircle, which stops the colored tip
            // below.
            if (TextUtils.equals(nowModle?.type, "1") && isBBT) {
                findViewById<PreconceptionTemperatureLineChart>(R.id.line_chart).setDataCollection(true)
                var tipsView = findViewById<TextView>(R.id.tv_tips)
                tipsView.setText(R.string.collecting_data)
                findViewById<TextView>(R.id.tv_status).visibility = View.GONE
                if (isBBT) {
                    findViewById<ImageView>(R.id.iv_tips).visibility = View.VISIBLE
                }
                showCircle = true
            } else if (TextUtils.equals(nowModle?.type, "2")) {
                findViewById<PreconceptionTemperatureLineChart>(R.id.line_chart).setDataCollection(true)
                findViewById<TextView>(R.id.tv_tips).setText(R.string.collecting_data)
                findViewById<ImageView>(R.id.iv_tips).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_tips).setText(R.string.collecting_data)
                findViewById<TextView>(R.id.tv_status).setText(nowModle!!.tishi1)
                findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
                showCircle = true
            } else {
                findViewById<TextView>(R.id.tv_status).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_tips).visibility = View.GONE

                if (isBBT) {
                    findViewById<TextView>(R.id.tv_tips).setText(nowModle!!.tishi)
                } else {
                    findViewById<TextView>(R.id.tv_tips).setText(nowModle!!.tishi1)
                }
                // mStatusStr is updated only for points that are not being collected.
                mStatusStr = nowModle!!.tishi!!
            }
            // A value of zero or less shows as a faded "--" at 0.2 alpha; a positive value is
            // printed in full at alpha 1.
            if (isBeforeToday) {
                if (val1 <= 0) {
                    findViewById<TextView>(R.id.tv_temperature_value).setText("--")
                    findViewById<TextView>(R.id.tv_temperature_value).alpha = 0.2f
                } else {
                    findViewById<TextView>(R.id.tv_temperature_value).text = format.format(val1)
                    findViewById<TextView>(R.id.tv_temperature_value).alpha = 1.toFloat()

                }
            } else {
                if (val1 <= 0) {
                    findViewById<TextView>(R.id.tv_temperature_value).setText("--")
                    findViewById<TextView>(R.id.tv_temperature_value).alpha = 0.2f
                } else {
                    findViewById<TextView>(R.id.tv_temperature_value).text = format.format(val1)
                    findViewById<TextView>(R.id.tv_temperature_value).alpha = 1.toFloat()

                }
            }
            findViewById<TextView>(R.id.tv_unit).setText(TemperatureUnitConfig.getCurrentTemperatureUnitString())
            // The tip color is checked in order: ovulation day, then forecast pregnancy, then the
            // default color. The first two apply only when showCircle is false.
            if (nowModle!!.is_ovulate_day == 1 && !showCircle) {
                findViewById<TextView>(R.id.tv_tips).setTextColor(Color.parseColor("#e469ae"))
            } else if (nowModle!!.forecast_pregnancy == 1 && !showCircle) {
                findViewById<TextView>(R.id.tv_tips).setTextColor(Color.parseColor("#f99bce"))
            } else {
                findViewById<TextView>(R.id.tv_tips).setTextColor(Color.parseColor("#585067"))
            }
            // A non-empty total shows the measurement count. Otherwise a value of zero or less
            // shows the no-measure text, and a positive value shows ctime as a time. If ctime
            // fails to parse, the old text is left in place.
            if (!TextUtils.isEmpty(nowModle!!.total)) {
                var timeString = String.format(
                    resources.getString(R.string.total_x_times_measure),
                    nowModle!!.total
                )
                findViewById<TextView>(R.id.tv_time).text = timeString
            } else {
                if (val1 <= 0) {
                    findViewById<TextView>(R.id.tv_time).setText(getStringByResId(R.string.no_measure))
                } else {
                    try {
                        val time = TimeHelper.getStandardTimeWithDate(
                            java.lang.Long.parseLong(
                                nowModle!!.ctime
                            )
                        )
                        findViewById<TextView>(R.id.tv_time).text = time
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }


    /**
     * Holds the activity only through a weak reference, and ignores messages once the activity has
     * been collected or is finishing.
     */
    internal inner class MyHandler(activity: NiceTemperatureActivity) : Handler() {

        private val mReference: WeakReference<NiceTemperatureActivity>

        init {
            mReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            val tempActivity = mReference.get()
            if (tempActivity == null || tempActivity.isFinishing) {
                return
            }
            val what = msg.what
            // 101: a chart point was selected (arg1 = index), 102: the value area was clicked
            when (what) {
                101 -> {
                    tempActivity.handleChartMessage(msg.arg1)
                }

                102 -> {
                    tempActivity.positionClick()
                }
            }
        }
    }

    /**
     * For a selected point whose `val` is not zero, asks the presenter for the records on the date
     * derived from ctime; the reply arrives in getRecordSuccess. Every other case shows the
     * not-measured toast.
     */
    fun positionClick() {
        if (nowModle != null) {
            if (0f != nowModle?.`val`?.toFloat()!!) {
                var time = TimeHelper.getStandardTimeWithYeay(java.lang.Long.parseLong(nowModle!!.ctime))
                mPresenter.getRecordByDate(time!!)
            } else {
                ToastUtil.show(R.string.today_not_measure_temperature)
            }
        } else {
            ToastUtil.show(R.string.today_not_measure_temperature)
        }
    }

}
