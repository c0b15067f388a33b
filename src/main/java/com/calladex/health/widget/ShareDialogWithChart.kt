/*
 * Shows a centered dialog that draws one health chart at a time under the current user's name and
 * avatar, and lets the user share or save that chart as an image. The constructor inflates and
 * sizes the dialog, wires every share button and fills the user header. A caller then runs one
 * bind method, which picks the chart and fills the value and status fields, and then calls show.
 * The first tap on a share button renders the content plus the ll_code block into a bitmap, saves
 * it, stores its path in pic, and replays the tap so it reaches share.
 */
package com.calladex.health.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.config.function.BodyTemperatureConfig
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UnitConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.model.PointBean
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.DataConfig
import com.calladex.health.db.config.UserConfig
import com.calladex.health.db.manager.TipsManager
import com.calladex.health.db.model.data.Data
import com.calladex.health.db.model.data.ZData
import com.calladex.health.db.model.user.User
import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.function.forehead.model.ForeHeadItemData
import com.calladex.health.function.heart_rate.bean.HeartRatePointWrapperBean
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FileUtils
import com.calladex.health.lib.utils.ScreenUtils
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.ShareUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.share.SHARE_MEDIA
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlin.math.pow

/**
 * Needs an Activity, not a plain Context: it is used to size the dialog from the screen, load the
 * avatar, read string resources, and run the share, save and progress helpers.
 */
class ShareDialogWithChart(private val context: Activity) {
    private var bottomDialog: Dialog? = null
    private lateinit var view: View
    private var user: User? = null
    /**
     * Collects the image-saving subscriptions started by generateSharePic so that dismiss can
     * dispose of them.
     */
    var subscriptions: MutableList<Disposable> = java.util.ArrayList()
    /**
     * Path of the saved share image. While it is null or empty, a tap on a share button builds the
     * image first. Once it is set, a tap goes straight to share. onSaveClicked sets it back to
     * null.
     */
    var pic: String? = null
    /**
     * The rendered share image. It is set in the same callback that sets pic, which is why
     * onSaveClicked can unwrap it whenever pic is non-empty.
     */
    var bitmap: Bitmap? = null
    var onPositiveClick: (() -> Unit)? = null
    var onDismissClick: (() -> Unit)? = null

    init {
        bottomDialog = Dialog(context)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // Sixty dp is taken off both the screen width and height. For example, on a
        // 1080-pixel-wide screen at density 3, 60 dp is 180 px, so the content is 900 px wide.
        val margin = DensityUtil.dip2px(60f)
        val leftMargin = DensityUtil.dip2px(20f)
        view = View.inflate(context, R.layout.dialog_share_with_chart, null)
        params.width = ScreenUtils.getScreenWidth(context) - margin
        params.height = ScreenUtils.getScreenHeight(context)  - margin
        params.gravity = Gravity.CENTER
        bottomDialog?.setContentView(view, params)
        // The window is transparent and fills the screen, so only the centered, smaller content
        // view shows.
        bottomDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        val dialogWindow = bottomDialog?.window

        val wl = dialogWindow?.attributes

        wl?.width = FrameLayout.LayoutParams.MATCH_PARENT
        wl?.height = FrameLayout.LayoutParams.MATCH_PARENT
        wl?.gravity = Gravity.CENTER
        dialogWindow?.attributes = wl
        initView()
    }

    /**
     * Both language rows keep their click handlers, because only their visibility changes.
     * updateUserInfo runs last so that tv_time already holds the user name before any bind method
     * appends dates to it.
     */
    private fun initView() {
        if (LanguageConfig.isChinese()) {
            view.findViewById<LinearLayout>(R.id.ll_share_cn).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.ll_share_en).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_share_cn).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_share_en).visibility = View.VISIBLE
        }
        shareClick(view.findViewById(R.id.ll_share_friend))
        shareClick(view.findViewById(R.id.ll_share_wx))
        shareClick(view.findViewById(R.id.ll_share_weibo))
        shareClick(view.findViewById(R.id.ll_share_qzone))
        shareClick(view.findViewById(R.id.ll_share_qq))
        shareClick(view.findViewById(R.id.ll_share_save))
        shareClick(view.findViewById(R.id.ll_share_facebook))
        shareClick(view.findViewById(R.id.ll_share_ins))
        shareClick(view.findViewById(R.id.ll_share_whatsapp))
        shareClick(view.findViewById(R.id.ll_share_save_en))

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        updateUserInfo()
    }

    fun bindTemperatureData(points: List<ForeHeadItemData>, userBornDays: Int) {
        view.findViewById<LinearLayout>(R.id.ll_med_legend).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_title).text = StringUtil.getById(R.string.report_temperature)
        view.findViewById<TextView>(R.id.tv_status).text = "--"
        view.findViewById<TextView>(R.id.tv_value).text = "--"
        val dataList = java.util.ArrayList<PointBean>()
        val isC = BodyTemperatureConfig.isC
        for (i in points.withIndex()) {
            val record = i.value
            if (i.index <= 6) {
                val point = PointBean()
                if (isC) {
                    point.y = if (TextUtils.isEmpty(record.centigrade)) 0.0 else record.centigrade.toDouble()
                } else {
                    point.y = if (TextUtils.isEmpty(record.fahrenheit)) 0.0 else record.fahrenheit.toDouble()
                }
                point.cdate = record.cdate
                point.ctime = record.ctime
                point.is_med = record.is_med
                dataList.add(point)
            }
        }
        // Reversing after the cut means the chart shows the seventh kept point first and the first
        // kept point last.
        dataList.reverse()
        val maxScale = if (isC) TemperatureUnitConfig.CELSIUS_MAX else TemperatureUnitConfig.FAHRENHEIT_MAX
        val minScale = if (isC) TemperatureUnitConfig.CELSIUS_MIN else TemperatureUnitConfig.FAHRENHEIT_MIN
        val baseValue = if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_NORMAL_MIN else TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN
        val minNormalValue = if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_NORMAL_MIN else TemperatureUnitConfig.FAHRENHEIT_LEVEL_NORMAL_MIN

        // The upper normal bound depends on age in days: under 90, 90 to 179, 180 to 364, or 365
        // and over. For example, 200 days picks the HIGH1_MIN3 constant. Negative ages fall into
        // the first band.
        val maxNormalValue = if (userBornDays < 90) {
            if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN1 else TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN1
        } else if (userBornDays in 90..179) {
            if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN2 else TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN2
        } else if (userBornDays in 180..364) {
            if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN3 else TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN3
        } else {
            if (isC) TemperatureUnitConfig.CELSIUS_LEVEL_HIGH1_MIN4 else TemperatureUnitConfig.FAHRENHEIT_LEVEL_HIGH1_MIN4
        }

        if (!dataList.isEmpty()) {
            var maxValueStr: String

            // The status is judged on the highest of the kept readings, not the latest. If that
            // highest value is 0.0, every kept reading was empty or zero, so the field shows "not
            // measured" and the status keeps the no-data text.
            val maxBean = dataList.maxBy { it.y }
            if (maxBean != null) {
                maxValueStr = StringUtil.getById(R.string.no_data)
                if (maxBean.y == 0.0) {
                    view.findViewById<TextView>(R.id.tv_value).text = StringUtil.getById(R.string.not_measured)
                } else {
                    // Formats with one decimal place. For example, a maximum of 37.25 is passed
                    // through the "#.0" pattern.
                    view.findViewById<TextView>(R.id.tv_value).text = StringUtil.getFormat("#.0").format(maxBean.y)
                    // A reading at or above maxNormalValue is over, one below minNormalValue is
                    // under, and anything between is normal.
                    if (maxBean.y >= maxNormalValue) {
                        maxValueStr = StringUtil.getById(R.string.temperature_over)
                    } else if (maxBean.y < minNormalValue) {
                        maxValueStr = StringUtil.getById(R.string.temperature_under)
                    } else {
                        maxValueStr = StringUtil.getById(R.string.normal)
                    }
                }
                view.findViewById<TextView>(R.id.tv_unit).text = BodyTemperatureConfig.unit_str
                view.findViewById<TextView>(R.id.tv_status).text = maxValueStr
            }
        }

        // The chart is set up with its scale, its normal band and then its data, in that order,
        // even when dataList is empty.
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).init(maxScale, minScale, baseValue)
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).setRange(maxNormalValue, minNormalValue)
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).bindData(dataList)
    }

    /**
     * Uses a fixed scale from 30 to 120 and a normal band from 85 to 100. It reuses the fetal
     * chart and hides the temperature chart.
     */
    fun bindHeartRate(t: HeartRatePointWrapperBean) {
        var maxValue = 120f
        var maxNormalValue = 100f
        var minNormalValue = 85f
        var minValue = 30f

        view.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_down_fetal)
        view.findViewById<RelativeLayout>(R.id.rl_top).setBackgroundResource(R.drawable.shape_bg_share_chart_fetal_top)
        view.findViewById<TextView>(R.id.tv_title).text = StringUtil.getById(R.string.report_fetal)
        view.findViewById<LinearLayout>(R.id.ll_legend).setBackgroundResource(R.color.nice_fetal_range_color)
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).visibility = View.GONE
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_normal).setText(R.string.normal_range)
        view.findViewById<TextView>(R.id.tv_abnormal).setText(R.string.abnormal)
        view.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.average_fetal_7)
        view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.average_fetal_status)

        view.findViewById<TextView>(R.id.tv_unit).setText(R.string.bpm)
        view.findViewById<TextView>(R.id.tv_status).text = "--"
        view.findViewById<TextView>(R.id.tv_value).text = "--"
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).init(maxValue, minValue, minNormalValue)
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).setRange(maxNormalValue, minNormalValue)

        var records = t.list

        if (!records.isNullOrEmpty()) {
            // Keeps only the last seven records. subList is a view of the caller's list, so the
            // later index check never drops anything.
            if (records.size > 7) {
                records = records.subList(records.size - 7, records.size)
            }
            val dataList = java.util.ArrayList<PointBean>()
            for (i in records.withIndex()) {
                val record = i.value
                if (i.index <= 6) {
                    val point = PointBean()
                    point.cdate = record.cdate
                    point.ctime = record.ctime
                    point.y = record.heart.toDouble()
                    point.value = record.heart.toDouble()
                    dataList.add(point)
                }
            }
            view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).bindData(dataList)
            var fhrAvg = 0f
            for (record in records) {
                fhrAvg += record.heart.toFloat()
            }
            // The average is computed over the kept records and then truncated. For example, 90,
            // 95 and 102 sum to 287, and 287 / 3 = 95.67, which becomes 95 and reads as normal.
            // Above 100 reads high and below 85 reads low. An average of 0 shows "not measured"
            // and leaves the no-data status.
            val fhr = (fhrAvg / records.size).toInt()
            var status = StringUtil.getById(R.string.no_data)
            if (fhr == 0) {
                view.findViewById<TextView>(R.id.tv_value).text = StringUtil.getById(R.string.not_measured)
            } else {
                view.findViewById<TextView>(R.id.tv_value).text = fhr.toString()
                if (fhr > maxNormalValue) {
                    status = StringUtil.getById(R.string.heart_rate_high)
                } else if (fhr < minNormalValue) {
                    status = StringUtil.getById(R.string.heart_rate_low)
                } else {
                    status = StringUtil.getById(R.string.normal)
                }
            }
            view.findViewById<TextView>(R.id.tv_status).text = status
        } else {
            // With no records, the chart is still given an empty list so that it draws an empty
            // state. The value and status fields stay at "--".
            view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).bindData(java.util.ArrayList<PointBean>())
        }
    }

    /**
     * Same flow as bindHeartRate, but with a scale from 60 to 220, a normal band from 120 to 160,
     * and a sum kept as a double. It also appends the date range of the kept records to the user
     * name in tv_time.
     */
    fun bindBabyHeartData(list: List<HealthChartDataMod2>?) {

        var maxValue = 220f
        var maxNormalValue = 160f
        var minNormalValue = 120f
        var minValue = 60f

        view.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_down_fetal)
        view.findViewById<RelativeLayout>(R.id.rl_top).setBackgroundResource(R.drawable.shape_bg_share_chart_fetal_top)
        view.findViewById<TextView>(R.id.tv_title).setText(StringUtil.getById(R.string.report_fetal))
        view.findViewById<LinearLayout>(R.id.ll_legend).setBackgroundResource(R.color.nice_fetal_range_color)
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).visibility = View.GONE
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_normal).setText(R.string.normal_range)
        view.findViewById<TextView>(R.id.tv_abnormal).setText(R.string.abnormal)
        view.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.average_fetal_7)
        view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.average_fetal_status)

        view.findViewById<TextView>(R.id.tv_unit).setText(R.string.bpm)
        view.findViewById<TextView>(R.id.tv_status).text = "--"
        view.findViewById<TextView>(R.id.tv_value).text = "--"
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).init(maxValue, minValue, minNormalValue)
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).setRange(maxNormalValue, minNormalValue)

        var records = list

        if (!records.isNullOrEmpty()) {
            if (records.size > 7) {
                records = records.subList(records.size - 7, records.size)
            }
            val dataList = java.util.ArrayList<PointBean>()
            var fhrAvg = 0.0
            for (i in records.withIndex()) {
                val record = i.value
                if (i.index <= 6) {
                    val point = PointBean()
                    point.y = record.`val`
                    point.value = record.`val`
                    point.cdate = record.cdate
                    point.ctime = record.ctime
                    fhrAvg += record.`val`
                    dataList.add(point)
                }
            }
            view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).bindData(dataList)

            // For example, 130, 150 and 175 sum to 455, and 455 / 3 = 151.67, which truncates to
            // 151 and reads as normal. A value over 160 reads fast, and one under 120 reads slow.
            val fhr = (fhrAvg / records.size).toInt()
            var status = StringUtil.getById(R.string.no_data)
            if (fhr == 0) {
                view.findViewById<TextView>(R.id.tv_value).text = StringUtil.getById(R.string.not_measured)
            } else {
                view.findViewById<TextView>(R.id.tv_value).text = fhr.toString()
                if (fhr > maxNormalValue) {
                    status = StringUtil.getById(R.string.fhr_fast)
                } else if (fhr < minNormalValue) {
                    status = StringUtil.getById(R.string.fhr_slow)
                } else {
                    status = StringUtil.getById(R.string.normal)
                }
            }
            view.findViewById<TextView>(R.id.tv_status).text = status

            // Each end of the range is converted with getDateString. If both ends give the same
            // text, only one is shown. The text is appended to whatever tv_time already holds, so
            // a second bind call appends a second range.
            val startDateStr = getDateString(records[0].ctime.toLong())
            val endDay = getDateString(records[records.size - 1].ctime.toLong())
            if (TextUtils.equals(startDateStr, endDay)) {
                view.findViewById<TextView>(R.id.tv_time).text = "${view.findViewById<TextView>(R.id.tv_time).text} | $startDateStr"
            } else {
                view.findViewById<TextView>(R.id.tv_time).text = "${view.findViewById<TextView>(R.id.tv_time).text} | $startDateStr - $endDay"
            }

        } else {
            view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).bindData(java.util.ArrayList<PointBean>())
        }
    }

    /**
     * Turns a timestamp in seconds into the text of the fetal_chart_share_date resource, filled
     * with a week count and a day count. These are counted from the expected date stored for the
     * current uid. That expected date must parse as yyyy-MM-dd; otherwise parse throws. The date
     * is read in the default time zone.
     */
    fun getDateString(ctime: Long): String {
        val babyId = TokenConfig.getUid()
        val expectedDate = UserProfileConfig.getExpectedDate(babyId)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = simpleDateFormat.parse(expectedDate)
        val expectDate = date.time

        val calendar = Calendar.getInstance()
        // ctime is in seconds, so it is multiplied by 1000. It is then moved back one day before
        // the difference is taken.
        calendar.time = Date(ctime * 1000)
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val endOfCurTimeStamp = calendar.timeInMillis
        System.out.print("expectDate:" + expectDate + " ctime:" + ctime)
        // For example, if the expected date is 100 whole days after the shifted time, startDifDays
        // is 281 - 100 = 181. That gives week 181 / 7 = 25 and day 181 % 7 = 6. If the time is
        // after the expected date, the difference is negative and the result grows past 281.
        val startDifDays = 281 - getTwoDay(expectDate, endOfCurTimeStamp)
        val startDateWeek = (startDifDays / 7).toString()
        val startDateDay = (startDifDays % 7).toString()

        val message = context.resources.getString(R.string.fetal_chart_share_date)

        return "${String.format(message, startDateWeek, startDateDay)}"
    }

    /**
     * Returns how many whole days sj1 is after sj2, with both in milliseconds. Long division
     * truncates toward zero, so 1.5 days gives 1 and -1.5 days gives -1. The divisor 86,400,000
     * fits in an Int.
     */
    fun getTwoDay(sj1: Long, sj2: Long): Int {
        var day: Int
        try {
            day = ((sj1 - sj2) / (1000 * 60 * 60 * 24)).toInt()
        } catch (e: Exception) {
            return -10000
        }

        return day

    }

    fun show() {
        bottomDialog?.show()
    }

    /**
     * Disposing the save subscriptions means a save still running will not replay its click after
     * the dialog is closed.
     */
    fun dismiss() {
        bottomDialog?.dismiss()
        for (subscription in subscriptions) {
            subscription.dispose()
        }
    }

    private fun updateUserInfo() {
        // Both lookups use the current user tag. The later unwraps of data and simpleInfo throw if
        // either is missing. bindWeightData also unwraps user, so it relies on this lookup finding
        // one.
        user = UserConfig.getUser(TokenConfig.getUserTag())
        val data = DataConfig.getUserData(TokenConfig.getUserTag())

        val simpleInfo = data!!.simpleInfo
        // An empty profile name falls back to a fixed default name.
        val uname = if (TextUtils.isEmpty(simpleInfo!!.name)) {
            "Nestora"
        } else {
            simpleInfo.name
        }

        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        tv_time.text = uname

        val paint = tv_time.paint
        paint.isFakeBoldText = true // 加粗
        // A non-empty avatar address loads an image. Otherwise, a text badge shows the profile's
        // first character, with a background from AvatarBgUtil. Only one of the two views is
        // visible at a time.
        if (!TextUtils.isEmpty(simpleInfo.avatar)) {
            val loadUrl = simpleInfo.avatar

            ImageEngine.loadAvatar(context, loadUrl, view.findViewById<ImageView>(R.id.iv_avatar))
            view.findViewById<ImageView>(R.id.iv_avatar).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_avatar).visibility = View.GONE
        } else {
            val bgType = simpleInfo.bgType
            val userName = simpleInfo.firstChar
            view.findViewById<ImageView>(R.id.iv_avatar).visibility = View.GONE
            view.findViewById<TextView>(R.id.tv_avatar).visibility = View.VISIBLE

            view.findViewById<TextView>(R.id.tv_avatar).text = userName
            AvatarBgUtil.SetCurrentBg(view.findViewById<TextView>(R.id.tv_avatar))
        }
    }

    /**
     * Hides both line charts, the status block, the divider and the legend row, and shows the
     * movement chart. The value shown is the average of the during field over the last seven
     * items.
     */
    fun bindFetalMovementData(data: List<HealthChartDataMod2>?) {

        view.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_down_fetalmove)

        view.findViewById<TextView>(R.id.tv_legend_desc).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_abnormal).visibility = View.INVISIBLE
        view.findViewById<LinearLayout>(R.id.ll_legend).setBackgroundResource(R.color.fetal_movement_normal)
        view.findViewById<RelativeLayout>(R.id.rl_top).setBackgroundResource(R.drawable.share_dialog_fetal_movement_top_bg)
        view.findViewById<TextView>(R.id.tv_title).text = StringUtil.getById(R.string.report_fetal_movement)
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).visibility = View.GONE
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).visibility = View.GONE
        view.findViewById<FetalMovementChartFixed>(R.id.line_chart_fetal_movement).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tv_normal).setText(R.string.normal_range)
        view.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.average_fetal_movement)
        view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.average_fetal_movement_status)
        view.findViewById<TextView>(R.id.tv_unit).setText(R.string.minute_unit)
        view.findViewById<View>(R.id.v_divider).setVisibility(View.GONE)
        view.findViewById<LinearLayout>(R.id.ll_status).setVisibility(View.GONE)
        view.findViewById<LinearLayout>(R.id.rl_legend).setVisibility(View.INVISIBLE)

        if (!data.isNullOrEmpty()) {
            var items = data
            if (items.size > 7) {
                items = items.subList(items.size - 7, items.size)
            }
            // Each during value is truncated to Int before it is summed, and the average uses
            // integer division. For example, 30, 45 and 50 sum to 125, and 125 / 3 = 41, which is
            // normal. Anything below 0 or above 120 is marked abnormal.
            var sum = 0
            for (item in items) {
                sum += item.during.toInt()
            }
            val unit = sum / items.size
            if (unit < 0 || 120 < unit) {
                view.findViewById<TextView>(R.id.tv_status).setText(R.string.abnormal)
            } else {
                view.findViewById<TextView>(R.id.tv_status).setText(R.string.normal)
            }
            view.findViewById<TextView>(R.id.tv_value).setText(unit.toString())
            // The movement chart takes the kept items directly, not PointBean objects. The first
            // and last kept items then give the date range appended to tv_time, as in
            // bindBabyHeartData.
            view.findViewById<FetalMovementChartFixed>(R.id.line_chart_fetal_movement).bindData(items)


            val startDateStr = getDateString(items[0].ctime.toLong())
            val endDay = getDateString(items[items.size - 1].ctime.toLong())
            if (TextUtils.equals(startDateStr, endDay)) {
                view.findViewById<TextView>(R.id.tv_time).text = "${view.findViewById<TextView>(R.id.tv_time).text} | $startDateStr"
            } else {
                view.findViewById<TextView>(R.id.tv_time).text = "${view.findViewById<TextView>(R.id.tv_time).text} | $startDateStr - $endDay"
            }

        } else {
            view.findViewById<TextView>(R.id.tv_value).setText("--")
            view.findViewById<TextView>(R.id.tv_status).setText("--")
            view.findViewById<FetalMovementChartFixed>(R.id.line_chart_fetal_movement).bindData(ArrayList<HealthChartDataMod2>())
        }
    }

    /**
     * The axis bounds are fixed values passed through UnitConfig, so they follow the chosen weight
     * unit: 0 to 50 for a child and 10 to 110 otherwise. The status shows a TipsManager value for
     * a child and a BMI otherwise.
     */
    fun bindWeightData(data: MutableList<Data>?) {

        var maxValue = 0
        var minValue = 0

        view.findViewById<ImageView>(R.id.iv_arrow).setImageResource(R.drawable.icon_arrow_down_weight)
        view.findViewById<WeightLineChartFixed>(R.id.line_chart_weight).visibility = View.VISIBLE
        view.findViewById<LinearLayout>(R.id.rl_legend).visibility = View.GONE
        view.findViewById<RelativeLayout>(R.id.rl_top).setBackgroundResource(R.drawable.shape_share_weight_chart_top_bg)
        view.findViewById<TextView>(R.id.tv_title).setText(StringUtil.getById(R.string.report_weight))
        view.findViewById<TemperatureLineChartFixed>(R.id.line_chart_temperature).visibility = View.GONE
        view.findViewById<FetalLineChartFixed>(R.id.line_chart_fetal).visibility = View.GONE
        view.findViewById<FetalMovementChartFixed>(R.id.line_chart_fetal_movement).visibility = View.GONE
        view.findViewById<TextView>(R.id.tv_value_desc).setText(R.string.weight_latest)
        view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.bmii)
        view.findViewById<TextView>(R.id.tv_unit).setText(UnitConfig.getUnitStr())

        if (user!!.isChild()) {
            // Each bound is converted to the display unit, parsed as a float and truncated to an
            // Int. The fractional part of a converted bound is lost.
            maxValue = UnitConfig.getStr(50.toString()).toFloat().toInt()
            minValue = UnitConfig.getStr(0.toString()).toFloat().toInt()
            view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.zz)

        } else {
            maxValue = UnitConfig.getStr(110.toString()).toFloat().toInt()
            minValue = UnitConfig.getStr(10.toString()).toFloat().toInt()
            view.findViewById<TextView>(R.id.tv_status_desc).setText(R.string.bmii)
        }
        var dataList = data
        var bmi = 0.0
        if (!dataList.isNullOrEmpty()) {
            // reverse works in place, so the caller's list is reordered too. After that, the last
            // seven entries are kept, and the last entry is treated as the latest reading.
            dataList.reverse()
            if (dataList.size > 7) {
                dataList = dataList.subList(dataList.size - 7, dataList.size)
            }

            val newData = dataList[dataList.size - 1]
            bmi = newData.bmi
            val weightPkg = newData.weightPkg
            // If the stored BMI is zero, it is worked out from kilograms and height in
            // centimetres, then rounded to one decimal. For example, 70 kg and 175 cm give 70 /
            // 1.75² = 70 / 3.0625 = 22.857, which rounds to 22.9.
            if (0.toDouble() == bmi) {
                bmi = ZData.round(
                    weightPkg.kg
                            / (user!!.user_height.toInt() / 100.0).pow(2.0),
                    1
                )
            }

            if (user!!.isChild()) {
                view.findViewById<TextView>(R.id.tv_status).setText(TipsManager.getZ(newData).toString())
            } else {
                view.findViewById<TextView>(R.id.tv_status).setText(bmi.toString())
            }
            view.findViewById<TextView>(R.id.tv_value).setText(UnitConfig.getStr(weightPkg))
        } else {
            view.findViewById<TextView>(R.id.tv_status).setText("--")
            view.findViewById<TextView>(R.id.tv_value).setText("--")
        }

        val dataNowList: MutableList<PointBean> = arrayListOf<PointBean>()
        // The chart uses the same reversed and trimmed list as the value fields. A null list gives
        // an empty chart.
        if (dataList != null) {
            for (item in dataList) {
                val point = PointBean()
                point.ctime = item.ctime.toString()
                point.y = UnitConfig.getStr(item.weightPkg).toDouble()
                dataNowList.add(point)
            }
        }

        // The grid step is a fifth of the span, using integer division. For example, bounds of 110
        // and 10 give 100 / 5 = 20.
        view.findViewById<WeightLineChartFixed>(R.id.line_chart_weight).bindData(dataNowList, maxValue, minValue, (maxValue - minValue) / 5)
    }


    private fun shareClick(v: View) {
        // throttleFirst lets only the first tap through in each 200 ms window, so a double tap
        // does not start two image builds.
        RxView.clicks(v).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe {
            if (TextUtils.isEmpty(pic)) {
                generateSharePic(v)
            } else {
                share(v)
            }
        }
    }

    /**
     * Matches the tapped view by identity against each button and sends pic to the matching
     * target. Both save buttons, one per language row, lead to onSaveClicked. This method is only
     * reached once pic is non-empty, which makes the pic unwraps hold.
     */
    private fun share(v: View) {
        if (v == view.findViewById<LinearLayout>(R.id.ll_share_friend)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.WEIXIN_CIRCLE)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_wx)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.WEIXIN)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_weibo)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.SINA)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_qq)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.QQ)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_qzone)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.QZONE)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_facebook)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.FACEBOOK)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_ins)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.INSTAGRAM)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_whatsapp)) {
            ShareUtils.share(context, pic!!, SHARE_MEDIA.WHATSAPP)
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_save)) {
            onSaveClicked()
        } else if (v == view.findViewById<LinearLayout>(R.id.ll_share_save_en)) {
            onSaveClicked()
        }
    }

    private fun generateSharePic(v: View) {

        // ll_code is shown only while the image is drawn and is set back to INVISIBLE right after,
        // so it appears in the shared image but not in the dialog. The sizes come from the last
        // layout pass.
        view.findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
        val height = view.findViewById<LinearLayout>(R.id.ll_content).height
        val totalheight = height + view.findViewById<LinearLayout>(R.id.ll_code).height

        // RGB_565 has no alpha channel, so the canvas is filled with opaque white before
        // the views draw over it.
        val shareBitmap = Bitmap.createBitmap(view.findViewById<LinearLayout>(R.id.ll_content).width, totalheight, Bitmap.Config.RGB_565)
        val canvas = Canvas(shareBitmap)
        canvas.drawColor(Color.WHITE)
        // The content is drawn first. The canvas is then moved down by the content height so that
        // ll_code is drawn directly below it, filling the extra height the bitmap was given.
        view.findViewById<LinearLayout>(R.id.ll_content).draw(canvas)
        canvas.translate(0f, height.toFloat())
        view.findViewById<LinearLayout>(R.id.ll_code).draw(canvas)

        view.findViewById<LinearLayout>(R.id.ll_code).visibility = View.INVISIBLE
        // The save runs asynchronously behind a "please wait" indicator, and the subscription is
        // kept for dismiss. On a result, bitmap and the first returned path are stored, and the
        // same button is clicked again. Because pic is now set, that second click goes to share.
        // An empty result leaves pic unset, so the next tap tries again.
        subscriptions.add(ShareHelper.saveImage2localBitmap(context, arrayListOf(shareBitmap)).compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<List<String>>(context, StringUtil.getById(R.string.please_waiting)) {
                override fun _onNext(t: List<String>) {
                    bitmap = shareBitmap
                    if (t.isNotEmpty()) {
                        pic = t[0]

                        if (!isDisposed) {
                            v.performClick()
                        }
                    }
                }
            }))
    }

    /**
     * Copies the rendered image to the gallery. On success, the saved file at pic is deleted and
     * pic is cleared, so the next tap builds a fresh image. On failure, pic is kept.
     */
    private fun onSaveClicked() {
        if (ShareHelper.saveToGallery(context, bitmap!!)) {
            FileUtils.delete(pic)
            pic = null

            ToastUtil.show(R.string.save_success)
        } else {
            ToastUtil.show(R.string.save_failed)
        }
    }
}
