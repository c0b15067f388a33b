/*
 * Shows a fetal-monitoring report screen for the signed-in user, with a 2×3 grid of statistics, a
 * line chart of readings and a share or measure button. initViews builds placeholder cells and an
 * empty chart, fills the user header, reads an optional HomeUserInfo from the intent, then asks
 * the presenter to load data. The presenter answers through refresh, which fills the title, the
 * grid cells, the chart and the share button. setEmptyUI must run before refresh, because refresh
 * finds each statistic by its grid child index. Sharing draws the root layout into a bitmap, saves
 * it through ShareHelper and shows a preview dialog.
 */
package com.calladex.health.function.fetal.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.gridlayout.widget.GridLayout

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.model.PointBean
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.fetal.interfaces.FetalReportView
import com.calladex.health.function.fetal.model.FetalReportBean
import com.calladex.health.function.fetal.model.HomeUserInfo
import com.calladex.health.function.fetal.presenter.FetalReportPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.FetalLineChartReport
import com.calladex.health.widget.ShareDialogWithPreview
import com.github.mikephil.charting.data.LineData

class FetalReportActivity : BaseSimpleActivity<FetalReportPresenter, FetalReportView>(), FetalReportView {
    /**
     * Pregnancy weeks, days and expected date taken from the intent; when non-null they replace
     * the values in the loaded report. Stays null if the extra is absent.
     */
    private var info: HomeUserInfo? = null
    private var shareDialog: ShareDialogWithPreview? = null
    /**
     * Path of the most recently saved share image; set from the save result and reset to empty
     * when the dialog is dismissed.
     */
    private var pic = ""
    override fun createPresenter() = FetalReportPresenter()
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_fetal_report)
        setStatusBar()
        setEmptyUI()
        initLineChart()
        setListeners()
        updateUser()
        val intent = intent
        if (intent != null) {
            // Read before loadData is called, so refresh can apply these values when the report
            // arrives.
            info = intent.getSerializableExtra("data") as HomeUserInfo?
        }
        mPresenter.loadData()
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
    }

    private fun updateUser() {
        val userTag = TokenConfig.getUserTag()
        val userBean = UserConfig.getUser(userTag)
        val avatarUrl = userBean.avatar
        //填充用户名
        findViewById<TextView>(R.id.tv_user_name)?.text = userBean.uname
        // With no avatar URL, the first character of the user name is shown on a background chosen
        // by AvatarBgUtil for the user tag; take(1) gives an empty string for an empty name.
        if (TextUtils.isEmpty(avatarUrl)) {
            val uname = userBean.uname
            var uavatar = "" + uname
            //文字第一个字为头像
            findViewById<TextView>(R.id.tv_avatar)?.text = "" + uavatar.take(1)
            AvatarBgUtil.setBg(userBean.userTag, findViewById<TextView>(R.id.tv_avatar))
            findViewById<TextView>(R.id.tv_avatar)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_avatar)?.visibility = View.GONE
        } else {
            // INVISIBLE rather than GONE keeps the text avatar's space in the layout while the
            // image is shown.
            findViewById<TextView>(R.id.tv_avatar)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_avatar)?.visibility = View.VISIBLE
            ImageEngine.loadAvatar(context, avatarUrl, findViewById(R.id.iv_avatar), R.drawable.iv_avatar_default)
        }
    }

    /**
     * Inflates one statistic cell and places it at the given row and column with weight 1f, so the
     * cells in a row share the width equally. Cells are appended in call order, which fixes the
     * child indexes that refresh uses.
     */
    private fun addView(title: String, value: String, unit: String, row: Int, col: Int) {
        val view = View.inflate(context, R.layout.item_fetal_report, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = title
        view.findViewById<TextView>(R.id.tv_value).text = value
        view.findViewById<TextView>(R.id.tv_unit).text = unit
        // An empty unit hides the unit view entirely, so count-only cells show just the number.
        if (TextUtils.isEmpty(unit)) {
            view.findViewById<TextView>(R.id.tv_unit).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.tv_unit).visibility = View.VISIBLE
        }
        val rowSpec = GridLayout.spec(row, 1f)
        val columnSpec = GridLayout.spec(col, 1f)
        val lp = GridLayout.LayoutParams(rowSpec, columnSpec)
        findViewById<GridLayout>(R.id.gridview).addView(view, lp)
    }

    /**
     * Fills the report from the presenter's result; a null bean leaves the placeholder UI as it
     * is.
     */
    override fun refresh(bean: FetalReportBean?) {
        if (bean == null) {
            return
        }
        if (info != null) {
            bean.weeks = info!!.weeks
            bean.days = info!!.days
            bean.expected_date = info!!.expected_date.toString()
        }
        // The title is built as one string while the lengths at checkpoints s0, s1 and s2 are
        // kept, so the number parts can be bolded afterwards. Example: label + "12 " +
        // plural-weeks + " + 3 " + plural-days gives a bold range from s0.length to s0.length+2
        // over "12".
        val stringBuilder = StringBuilder()
        stringBuilder.append(getStringByResId(R.string.pregnant_cycle))
        val s0 = stringBuilder.toString()
        val weeksLength: Int
        // weeks must be numeric text when non-empty, since toInt throws otherwise; only values
        // above 1 take the plural word, so 0 and 1 use the singular.
        if (TextUtils.isEmpty(bean.weeks)) {
            stringBuilder.append("--").append(" ").append(getStringByResId(R.string.for_week))
            weeksLength = 2
        } else {
            stringBuilder.append(bean.weeks).append(" ")
            weeksLength = bean.weeks.length
            if (bean.weeks.toInt() > 1) {
                stringBuilder.append(getStringByResId(R.string.for_weeks))
            } else {
                stringBuilder.append(getStringByResId(R.string.for_week))
            }
        }
        val s1 = stringBuilder.toString()
        val daysLength: Int
        // A days value of 0 appends nothing and sets daysLength to 0, so the span at daysStart is
        // empty and the title reads like "12 weeks  |  …".
        if (TextUtils.isEmpty(bean.days)) {
            stringBuilder.append(" + ").append("--").append(" ").append(getStringByResId(R.string.for_day))
            daysLength = 2
        } else if (bean.days.toInt() != 0) {
            stringBuilder.append(" + ").append(bean.days).append(" ")
            daysLength = bean.days.length
            if (bean.days.toInt() > 1) {
                stringBuilder.append(getStringByResId(R.string.for_days))
            } else {
                stringBuilder.append(getStringByResId(R.string.for_day))
            }
        } else {
            daysLength = 0
        }
        stringBuilder.append("  |  ")
        // The separator and due-date label are always appended, so s2 always marks where the
        // expected-date number starts.
        stringBuilder.append(getStringByResId(R.string.from_due_date)).append("：")
        val s2 = stringBuilder.toString()
        val dateLength: Int
        if (TextUtils.isEmpty(bean.expected_date)) {
            stringBuilder.append("--").append(" ").append(getStringByResId(R.string.for_day))
            dateLength = 2
        } else {
            stringBuilder.append(bean.expected_date).append(" ")
            dateLength = bean.expected_date.length
            // expected_date is read as a day count here; like weeks, it must parse as an integer.
            if (bean.expected_date.toInt() > 1) {
                stringBuilder.append(getStringByResId(R.string.for_days))
            } else {
                stringBuilder.append(getStringByResId(R.string.for_day))
            }
        }
        //加粗放大数字部分
        val daysStart = s1.length + " + ".length
        val spannableString = SpannableString(stringBuilder.toString())
        spannableString.setSpan(StyleSpan(Typeface.BOLD), s0.length, s0.length + weeksLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.2f), s0.length, s0.length + weeksLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        spannableString.setSpan(StyleSpan(Typeface.BOLD), daysStart, daysStart + daysLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.2f), daysStart, daysStart + daysLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        spannableString.setSpan(StyleSpan(Typeface.BOLD), s2.length, s2.length + dateLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        spannableString.setSpan(RelativeSizeSpan(1.2f), s2.length, s2.length + dateLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tv_title).text = spannableString
        // Each statistic replaces its "--" placeholder only when non-zero, so a zero value keeps
        // showing "--". Indexes 0–5 match the order of the addView calls in setEmptyUI.
        if (bean.date_num != 0) {
            val view0 = findViewById<GridLayout>(R.id.gridview).getChildAt(0)
            view0.findViewById<TextView>(R.id.tv_value).text = "" + bean.date_num
        }
        if (bean.times != 0) {
            val view1 = findViewById<GridLayout>(R.id.gridview).getChildAt(1)
            view1.findViewById<TextView>(R.id.tv_value).text = "" + bean.times
        }
        if (bean.avg_time != 0) {
            val view2 = findViewById<GridLayout>(R.id.gridview).getChildAt(2)
            // avg_time is divided by 60 for the minute-unit cell and formatted with one decimal,
            // e.g. 150 becomes "2.5".
            view2.findViewById<TextView>(R.id.tv_value).text = StringUtil.getFormat("0.0").format(bean.avg_time.toFloat() / 60f)
        }
        //平均胎心率(bpm)
        if (bean.avg_fetal != 0) {
            val view3 = findViewById<GridLayout>(R.id.gridview).getChildAt(3)
            view3.findViewById<TextView>(R.id.tv_value).text = "" + bean.avg_fetal
        }
        //最高胎心率(bpm)
        if (bean.high_fetal != 0) {
            val view4 = findViewById<GridLayout>(R.id.gridview).getChildAt(4)
            view4.findViewById<TextView>(R.id.tv_value).text = "" + bean.high_fetal
        }
        //最低胎心率(bpm)
        if (bean.low_fetal != 0) {
            val view5 = findViewById<GridLayout>(R.id.gridview).getChildAt(5)
            view5.findViewById<TextView>(R.id.tv_value).text = "" + bean.low_fetal
        }

        val lineData = LineData()

        // An empty or null list shows the empty-state image over the chart.
        if (bean.list != null && !bean.list!!.isEmpty()) {
            findViewById<ImageView>(R.id.tv_fetal_empty).visibility = View.INVISIBLE
        } else {
            findViewById<ImageView>(R.id.tv_fetal_empty).visibility = View.VISIBLE
        }
        refreshLineChart(bean.list)
        // With data the button shares a snapshot; without data it becomes a "go measure" button.
        if (bean.list != null && !bean.list!!.isEmpty()) {
            findViewById<TextView>(R.id.tv_share).setText(R.string.share)
            findViewById<TextView>(R.id.tv_share).setOnClickListener {
                generateSharePic()
            }
        } else {
            findViewById<TextView>(R.id.tv_share).setText(R.string.go_measure)
            findViewById<TextView>(R.id.tv_share).setOnClickListener {
                // With no fetal scale MAC stored, the bind/buy screen opens with argument 4 and
                // request code 1001; otherwise navigation goes straight to measuring with the
                // stored MAC. finishActivity is called in both branches.
                if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
                    startActivityForResult(BindAndBuyActivity.getStartIntent(this@FetalReportActivity, 4), 1001)
                } else {
                    Router.navi2fetalMeasure(this@FetalReportActivity, BoundDevice.getFetalScaleMac())
                }
                finishActivity()
            }
        }
    }

    private fun generateSharePic() {
        val rl_root = findViewById<RelativeLayout>(R.id.rl_root)
        val height = rl_root.height
        val scrollview = findViewById<ScrollView>(R.id.scroll_view)

        // The bitmap is as wide as the scroll view and as tall as the root minus 70dp, so drawing
        // from the top leaves out the bottom 70dp of the root. ARGB_4444 uses two bytes per pixel.
        val bitmap = Bitmap.createBitmap(scrollview.width, height - DensityUtil.dip2px(70f), Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)

        // The back and share buttons are hidden only while the root draws onto the canvas, so they
        // are left out of the image, then shown again at once.
        findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_share).visibility = View.GONE

        findViewById<RelativeLayout>(R.id.rl_root).draw(canvas)
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_share).visibility = View.VISIBLE

        val bitmaps = ArrayList<Bitmap>()
        bitmaps.add(bitmap)

        // The save runs as a tracked subscription with a "please wait" subscriber; only the first
        // returned path is used, and an empty result shows no dialog.
        addSubscription(ShareHelper.saveImage2localBitmap(context, bitmaps)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<String>>(this, this.getString(R.string.please_waiting)) {
                    override fun _onNext(files: List<String>) {
                        if (files == null || files.isEmpty()) {
                            return
                        }
                        pic = files[0]
                        showShareDialog()
                    }
                }))
    }

    /**
     * The dialog is created once and reused; every call sets the picture, background and callbacks
     * again before showing it.
     */
    private fun showShareDialog() {
        if (pic == null) {
            return
        }
        if (shareDialog == null) {
            shareDialog = ShareDialogWithPreview(this)
        }

        shareDialog?.let {
            it.setPic(pic)
            it.setBottomBg(resources.getColor(R.color.background))
            it.hideBottomLine()
            // Inside this callback, it is the callback's own parameter, not the dialog; the result
            // of saveToGallery picks the success or failure toast.
            it.onPositiveClick = {
                if (ShareHelper.saveToGallery(context, it!!)) {
                    ToastUtil.show(R.string.save_success)
                } else {
                    ToastUtil.show(R.string.save_failed)
                }
            }
            // Clearing pic on dismiss means a later share always sets a fresh path before the
            // dialog shows.
            it.onDismissCallback = {
                pic = ""
            }
            it.show()
        }
    }

    /**
     * Adds six "--" cells. Row 0 holds record days, measure count and average duration in minutes;
     * row 1 holds average, highest and lowest fetal heart rate in bpm. Their child indexes 0–5 are
     * what refresh writes to.
     */
    private fun setEmptyUI() {
        //记录天数(天)
        val title0 = getStringByResId(R.string.measure_days)
        addView(title0, "--", "", 0, 0)
        //监测次数(次)
        val title1 = getStringByResId(R.string.measure_times)
        addView(title1, "--", "", 0, 1)
        //平均监测时长(分钟)
        val title2 = getStringByResId(R.string.measure_duration)
        val unit2 = getStringByResId(R.string.minute_unit)
        addView(title2, "--", unit2, 0, 2)
        //平均胎心率(bpm)
        val title3 = getStringByResId(R.string.average_fetal)
        val unit3 = getStringByResId(R.string.bpm)
        addView(title3, "--", unit3, 1, 0)
        //最高胎心率(bpm)
        val title4 = getStringByResId(R.string.max_fetal)
        val unit4 = getStringByResId(R.string.bpm)
        addView(title4, "--", unit4, 1, 1)
        //最低胎心率(bpm)
        val title5 = getStringByResId(R.string.min_fetal)
        val unit5 = getStringByResId(R.string.bpm)
        addView(title5, "--", unit5, 1, 2)
    }

    /**
     * Configures the chart and binds an empty list, so it renders empty until refreshLineChart
     * supplies points.
     */
    private fun initLineChart() {
        findViewById<FetalLineChartReport>(R.id.line_chart).init(220f, 60f, 120f)
        findViewById<FetalLineChartReport>(R.id.line_chart).setRange(160f, 120f)
        findViewById<FetalLineChartReport>(R.id.line_chart).bindData(ArrayList())
    }

    /**
     * Null or empty data rebinds an empty list. Otherwise only the last seven entries are plotted;
     * with 10 entries, subList(3, 10) keeps indexes 3–9.
     */
    private fun refreshLineChart(data: List<FetalReportBean.DataBean>?) {
        if (data == null || data.isEmpty()) {
            findViewById<FetalLineChartReport>(R.id.line_chart).bindData(ArrayList())
            return
        }

        var listData = data

        if (listData.size > 7) {
            listData = data.subList(data.size - 7, data.size)
        }

        val list = ArrayList<PointBean>()
        listData.forEachIndexed { index, lineBean ->
            if (index <= 6) {
                val bean = PointBean()

                // Each reading's num becomes both y and value. ctime is the date parsed as
                // yyyy-MM-dd and turned into epoch seconds by dividing milliseconds by 1000.
                bean.y = lineBean.num.toDouble()
                bean.value = lineBean.num.toDouble()
                bean.cdate = lineBean.date
                bean.ctime = "" + DateUtils.dateToLong(lineBean.date, "yyyy-MM-dd") / 1000

                list.add(bean)
            }
        }
        findViewById<FetalLineChartReport>(R.id.line_chart).bindData(list)
    }

    /**
     * Dismissing the reused share dialog keeps its window from staying attached to the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        shareDialog?.dismiss()
    }
}
