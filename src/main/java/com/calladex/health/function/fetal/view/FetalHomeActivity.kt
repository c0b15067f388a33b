/*
 * Shows the pregnancy home screen: a week calendar pager and a day content pager kept in step, a
 * collapsing app bar that fades the toolbar, fetal heart rate and fetal movement cards, and a
 * screenshot share. Each onResume asks FetalHomePresenter to load chart and content data, and the
 * FetalHomeView overrides take the results to fill the adapters and cards. The two page listeners
 * each detach the other while they move its pager, so a selection on one side updates the other
 * only once. The today indices, pickedPosition and the indicator animation flag are shared by the
 * calendar, content and back-to-today paths.
 */
package com.calladex.health.function.fetal.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.device.view.BindAndBuyActivity
import com.calladex.health.function.fetal.adapter.FetalHomeCalendarAdapter
import com.calladex.health.function.fetal.adapter.FetalHomeContentAdapter
import com.calladex.health.function.fetal.interfaces.FetalHomeView
import com.calladex.health.function.fetal.model.CalendarBean
import com.calladex.health.function.fetal.model.CalendarPage
import com.calladex.health.function.fetal.model.FetalReport
import com.calladex.health.function.fetal.model.HomeUserInfo
import com.calladex.health.function.fetal.model.NiceHealthDataPreviewMod
import com.calladex.health.function.fetal.presenter.FetalHomePresenter
import com.calladex.health.function.plan.ffb.view.FFBHomeActivity
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.formatter.FetalValueFormatter
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.FetalReportView
import com.calladex.health.widget.PromptDialog
import com.calladex.health.widget.RecentWeekHealthDataChart
import com.calladex.health.widget.ShareDialogWithPreview
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.appbar.AppBarLayout

import kotlinx.android.synthetic.main.activity_fetal_home_new.*

@SuppressLint("CheckResult")
class FetalHomeActivity : BaseViewActivity<FetalHomePresenter, FetalHomeView, BaseContract.BaseModel>(), FetalHomeView {

    // Computed once, in yyyy-MM-dd form, when the activity instance is created; the back-to-today
    // icon and the home date compare against this value.
    private val TODAY = DateUtils.getCurrent("yyyy-MM-dd")

    // The three today indices stay -1 until setContentData stores the presenter's values;
    // resetPosotion and the fetal report click read them.
    private var calendar_today_page = -1
    private var calendar_today_position = -1
    private var content_today_page = -1

    // Weekday column (0 to 6) under the indicator; -1 means nothing is picked yet, so the first
    // indicator animation is never skipped as a repeat.
    private var pickedPosition = -1
    private var fraction = 0f
    private var scrollY = 0f
    // Calendar height in px (92dp); while the app bar has collapsed by more than 0 and less than
    // this, the calendar strip is made invisible.
    private var CALENDAR_HEIGHT = DensityUtil.dipTpx(92f)
    // Collapse distance in px that maps to a title bar fraction of 1; set to 460dp in initView.
    private var SCROLL_DELTA = 0f
    // Local path of the saved share image, filled by generateSharePic and reset to an empty string
    // when the share dialog is dismissed.
    private var pic: String? = ""

    private var bitmap: Bitmap? = null
    private var shareDialog: ShareDialogWithPreview? = null
    private var pagerAdapter: FetalHomeContentAdapter? = null
    private var calendarAdapter: FetalHomeCalendarAdapter? = null

    private var tipsDialog: Dialog? = null
    private var welcomeDialog: Dialog? = null
    //周指示器的动画
    private var mAnimationShowing: Boolean = false
    // Both stay 0 until the first indicator animation computes them from the screen width.
    private var mWeekItemOffset: Int = 0
    private var mWeekItemWidth: Int = 0

    override fun createPresenter() = FetalHomePresenter()
    // setContentView has to run before any synthetic view is touched, so the language switch,
    // listeners, adapters and chart setup all come after it. The fetal movement card is hidden in
    // both branches; setCardFetalMove decides later whether it is filled in.
    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_fetal_home_new)
        setStatusBar()
        if (LanguageConfig.isChinese()) {
            tv_calculate_fetal_move.visibility = View.VISIBLE
            v_divider.visibility = View.VISIBLE
            card_fetal_move.visibility = View.GONE
        } else {
            tv_calculate_fetal_move.visibility = View.GONE
            v_divider.visibility = View.GONE
            card_fetal_move.visibility = View.GONE
        }
        setListeners()
        initView()
        initLineChart()
    }

    // Builds new content and calendar adapters each time it runs, which also happens after a
    // successful return from PerfectInformationActivity. The stage flag for the current uid is
    // passed to the content adapter, the welcome callback opens the welcome dialog, and the second
    // callback opens the profile screen under REQUEST_CODE. A tap on a calendar day goes to
    // updatePosition. updateTitleBar(0f) starts the toolbar fully transparent with white icons.
    private fun initView() {
        home_date.text = DateUtils.getDateFromCnWithoutDay(TODAY)
        updateTitleBar(0f)
        SCROLL_DELTA = DensityUtil.dip2pxFloat(this, 460f)


        pagerAdapter = FetalHomeContentAdapter(this, UserProfileConfig.getUserStageFlag(TokenConfig.getUid()).toInt(), ArrayList(),
                object : FetalHomeContentAdapter.CallBack {
                    override fun showWelcome() {
                        showWelcomeDialog()
                    }
                },
                {
                    val intent = Intent(this, PerfectInformationActivity::class.java)
                    startActivityForResult(intent, REQUEST_CODE)
                }

        )
        vp_content.adapter = pagerAdapter

        calendarAdapter = FetalHomeCalendarAdapter(this, mutableListOf()) {
            updatePosition(it)
        }
        vp_calendar.adapter = calendarAdapter
    }

    // Attaches click handlers, the two pager listeners and the scroll listeners. Several targets
    // open other screens; only PerfectInformationActivity is started with REQUEST_CODE, which
    // onActivityResult handles.
    private fun setListeners() {
        iv_back.setOnClickListener { onBackPressed() }

        tv_modify_pregnant_date.setOnClickListener {
            //跳转pregnancy
            val intent = Intent(this, PerfectInformationActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE)
        }
        tv_measure_fetal_rate.setOnClickListener {
            // With no bound fetal scale address, the bind-or-buy screen opens with type 4 under
            // request 1001; otherwise measurement starts at once with the stored address.
            if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
                startActivityForResult(BindAndBuyActivity.getStartIntent(this, 4), 1001)
            } else {
                Router.navi2fetalMeasure(this, BoundDevice.getFetalScaleMac())
            }
        }
        tv_calculate_fetal_move.setOnClickListener {
            //胎儿计算器
            val intent = Intent(this, FetalMoveActivity::class.java)
            startActivity(intent)
        }

        iv_back_today.setOnClickListener { resetPosotion() }

        vp_calendar.addOnPageChangeListener(calendarListener)
        vp_content.addOnPageChangeListener(pageListener)

        // verticalOffset is 0 when the bar is fully expanded and negative while it collapses. For
        // example, an offset of -100 gives scrollY 100; the calendar is hidden only while it is
        // between 0 and CALENDAR_HEIGHT, and the title bar gets 100 / SCROLL_DELTA.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            LogUtil.i("verticalOffset:" + verticalOffset)
            scrollY = -verticalOffset.toFloat()
            //折叠过程中隐藏日历
            if (scrollY > 0 && scrollY < CALENDAR_HEIGHT) {
                ll_calender.visibility = View.INVISIBLE
            } else {
                ll_calender.visibility = View.VISIBLE
            }
            updateTitleBar(scrollY / SCROLL_DELTA)


        })

        scroll_view.setOnScrollChangeListener(androidx.core.widget.NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            LogUtil.i("" + scrollY + "   oldScrollY:" + oldScrollY + " this scrollY:" + this.scrollY)

        })

        iv_share.setOnClickListener {
            StatisticUtils.onEvent(StatisticUtils.getC_Fetal_Share())
            generateSharePic()
        }

        rl_sports.setOnClickListener { startActivity(Intent(context, FFBHomeActivity::class.java)) }

        rl_can_eat.setOnClickListener {
            Router.navi2canEat(this)
        }
        rl_nutrition_search.setOnClickListener {
            Router.navi2nutritionSearch(this, null)
        }
        rl_diet_record.setOnClickListener {
            Router.navi2nutritionHome(this)
        }

        ll_fetal_report.setOnClickListener {
            val intent = Intent(this, FetalReportActivity::class.java)
            // The report needs the content page for today, so taps do nothing until setContentData
            // has given content_today_page a valid value.
            if (content_today_page < 0) return@setOnClickListener
            intent.putExtra("data", pagerAdapter!!.data!![content_today_page])
            startActivity(intent)
        }

        if (LanguageConfig.isChinese()) {
            rl_pregnancy.visibility = View.VISIBLE
        } else {
            rl_pregnancy.visibility = View.GONE
        }
        rl_pregnancy.setOnClickListener {
            startActivity(
                    WebActivity.getStartIntent(this,
                            4,
                            "https://wiki.example/Health2W3g/wikiIndex?&source=2"))

        }

    }

    /**
     * 生成分享图
     */
    private fun generateSharePic() {
        // Hides the back, modify and share controls so they are not drawn into the image. They are
        // shown again right after drawing, before the asynchronous save.
        iv_back.visibility = View.INVISIBLE
        tv_modify_pregnant_date.visibility = View.INVISIBLE
        iv_share.visibility = View.INVISIBLE

        val width = collapsing_layout.width
        val height = collapsing_layout.height
        // The image is as tall as the collapsing header plus the content, minus 100dp; RGB_565 has
        // no alpha, so the white fill gives the background.
        bitmap = Bitmap.createBitmap(width, content.height - DensityUtil.dip2px(100f) + height, Bitmap.Config.RGB_565)

        val canvas = Canvas(bitmap!!)
        canvas.drawColor(Color.WHITE)
        // The canvas moves up by the status bar size before the header is drawn, so the header
        // strip under the status bar falls above the bitmap. The canvas then moves down by the
        // header height so the content is drawn below it.
        canvas.translate(0f, -resources.getDimension(R.dimen.status_bar_size))
        collapsing_layout.draw(canvas)
        canvas.translate(0f, height.toFloat())
        content.draw(canvas)

        iv_back.visibility = View.VISIBLE
        tv_modify_pregnant_date.visibility = View.VISIBLE
        iv_share.visibility = View.VISIBLE
        val bitmaps = ArrayList<Bitmap>()
        bitmaps.add(bitmap!!)
        // The save runs through RxHelper with a waiting message, and the subscription is added
        // with addSubscription. Only the first saved path is used, and the dialog opens only when
        // at least one path comes back.
        addSubscription(
                ShareHelper
                        .saveImage2localBitmap(context, bitmaps)
                        .compose(RxHelper.handleResult<ArrayList<String>>())
                        .subscribeWith(object : RxSubscriber<ArrayList<String>>(this@FetalHomeActivity, getString(R.string.please_waiting)) {
                            override fun _onNext(t: ArrayList<String>) {
                                if (t.size > 0) {
                                    pic = t[0]
                                    showShareDialog()
                                }
                            }
                        }))

    }

    // The dialog is created once and reused. The picture and both callbacks are set again on every
    // call. Save to gallery reports success or failure with a toast, and dismissing clears pic and
    // the bitmap reference.
    private fun showShareDialog() {
        if (pic == null) return

        if (shareDialog == null) {
            shareDialog = ShareDialogWithPreview(this)
        }
        shareDialog!!.setPic(pic!!)
        shareDialog!!.onPositiveClick = {
            if (ShareHelper.saveToGallery(context, it!!))
                ToastUtil.show(R.string.save_success)
            else
                ToastUtil.show(R.string.save_failed)
        }
        shareDialog!!.onDismissCallback = {
            pic = ""
            bitmap = null
        }
        shareDialog!!.show()
    }

    // fraction is scrollY / SCROLL_DELTA. At 0.5 the background alpha is 127 and the icons and
    // date take the colour halfway between white and black. At 0 the toolbar is clear with white
    // icons, at 1 it is opaque with black icons.
    private fun updateTitleBar(fraction: Float) {
        // Above 1 the toolbar is forced opaque and the icons and date are pinned to black.
        if (fraction <= 1) {
            toolbar?.background?.mutate()?.alpha = (255 * fraction).toInt()
            val color = ArgbEvaluator().evaluate(fraction, resources.getColor(R.color.white), Color.BLACK) as Int
            val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            iv_back?.colorFilter = filter
            iv_back_today?.colorFilter = filter
            home_date?.setTextColor(color)
            iv_share?.colorFilter = filter
        } else {
            toolbar?.background?.mutate()?.alpha = 255
            val filter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            iv_back?.colorFilter = filter
            iv_back_today?.colorFilter = filter
            home_date?.setTextColor(Color.BLACK)
            iv_share?.colorFilter = filter
        }
    }

    // Used for calendar day taps and calendar page changes: moves the indicator to the day's
    // weekday, jumps the content pager to the day's page without animation, and updates the
    // back-to-today icon and the header date.
    private fun updatePosition(bean: CalendarBean) {
        startIndicatorAnim(bean.dayOfWeek)
        vp_content.setCurrentItem(bean.day_position, false)
        updateBackTodayUi(bean.date)
        home_date.text = DateUtils.getDateFromCnWithoutDay(bean.date)
    }

    // The icon is hidden only when DateUtils.differentDays(date, TODAY) returns exactly 1; null or
    // any other result shows it.
    private fun updateBackTodayUi(date: String) {
        val diff = DateUtils.differentDays(date, TODAY)
        if (diff != null && diff == 1) {
            iv_back_today.visibility = View.GONE
        } else {
            iv_back_today.visibility = View.VISIBLE
        }
    }

    private fun updatePickDayOfWeek(date: String) {
        startIndicatorAnim(DateUtils.getDayOfWeek(date))
    }

    // Slides the weekday indicator over 150 ms by animating its left margin. Each column is a
    // seventh of the screen width, and the 24dp indicator is centred in it. For example, at 1080
    // px width and density 3 a column is 154 px and the offset is (154 - 72) / 2 = 41, so position
    // 4 ends at 41 + 4 * 154 = 657. A call that arrives while the slide runs, or for the column
    // already picked, returns early.
    private fun startIndicatorAnim(position: Int) {
        if (mAnimationShowing || position == pickedPosition) return
        mAnimationShowing = true
        pickedPosition = position
        if (mWeekItemWidth == 0) {
            mWeekItemWidth = resources.displayMetrics.widthPixels / 7
            mWeekItemOffset = (mWeekItemWidth - DensityUtil.dipTpx(this, 24f)) / 2
        }
        val params = indicator.layoutParams as LinearLayout.LayoutParams
        val old = params.leftMargin
        val new = mWeekItemOffset + position * mWeekItemWidth

        val animator = ValueAnimator()
        animator.setIntValues(0, 1)
        animator.duration = 150
        animator.addUpdateListener { animation ->
            val value = animation.animatedFraction
            // Linear blend of the old and new margins by the animation fraction; at 0.5, going
            // from 41 to 657 gives 349.
            val finalMarginLeft = (old * (1 - value) + new * value).toInt()

            params.leftMargin = finalMarginLeft
            indicator.layoutParams = params
            //接近结束时即允许下一次动画
            if (value > 0.9)
                mAnimationShowing = false
        }
        animator.start()
    }

    // Jumps both pagers to the pages stored by setContentData without animation, then moves the
    // indicator to today's weekday column.
    private fun resetPosotion() {
        vp_content.setCurrentItem(content_today_page, false)

        vp_calendar.setCurrentItem(calendar_today_page, false)
        startIndicatorAnim(calendar_today_position)
    }

    private val calendarListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // When the calendar turns to another week, the same weekday stays selected: the bean at
        // pickedPosition on the new page drives updatePosition. pageListener is removed while the
        // content pager moves, so its onPageSelected cannot turn the calendar again, and it is
        // added back afterwards.
        override fun onPageSelected(position: Int) {
            LogUtil.i("vp_calendar onPageSelected position:" + position)
            if (calendarAdapter == null) return
            vp_content.removeOnPageChangeListener(pageListener)
            //同步日历控件选中某一天，避免 比如选中的周5，但是翻页的时候还滑动到周1
            val page = calendarAdapter!!.getmPages()[position]
            // If pickedPosition is -1 or beyond this page's day list, the content pager is left
            // where it is.
            if (pickedPosition >= 0 && pickedPosition < page.list.size) {
                val bean = page.list[pickedPosition]
                updatePosition(bean)
            }
            vp_content.addOnPageChangeListener(pageListener)
        }

    }
    private var pageListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Mirror of calendarListener: a content page carries its own calendar page, indicator
        // column and date, and these are applied while calendarListener is detached to avoid a
        // loop back into updatePosition.
        override fun onPageSelected(position: Int) {
            LogUtil.i("vp_content onPageSelected position:" + position)
            vp_calendar.removeOnPageChangeListener(calendarListener)
            val data = pagerAdapter!!.data!!
            val info = data[position]
            vp_calendar.setCurrentItem(info.calendar_position, false)
            startIndicatorAnim(info.indicator_position)
            updateBackTodayUi(info.cdate)
            home_date.text = DateUtils.getDateFromCnWithoutDay(info.cdate)

            vp_calendar.addOnPageChangeListener(calendarListener)
        }
    }

    // Both loads run on every onResume, so the cards and pages refresh each time the screen comes
    // back to the foreground.
    private fun initData() {
        mPresenter.loadChartData()
        mPresenter.getContentData()
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    // Built once, then reused.
    private fun showTipsDialog() {
        if (tipsDialog == null) {
            tipsDialog = PromptDialog.Builder(context)
                    .setTitle(context.getString(R.string.notice))
                    .setCancelable(true)
                    .setMessage(context.getString(R.string.preconception_tips))
                    .setPositiveButton(context.getString(R.string.i_know)) { dialog, which -> dialog.dismiss() }
                    .create()

        }
        tipsDialog?.show()
    }

    // Built once, and shown only when not already on screen, so repeated adapter callbacks do not
    // stack dialogs.
    private fun showWelcomeDialog() {
        if (welcomeDialog == null) {
            val builder = PromptDialog.Builder(context)
            builder.setMessage(context.getString(R.string.fetal_home_info))

            builder.setTitle(context.getString(R.string.welcome_user_comper_product))
            builder.setPositiveButton(context.getString(R.string.i_know)) { dialog, which -> dialog.dismiss() }

            welcomeDialog = builder.create()
        }
        if (!welcomeDialog!!.isShowing) {
            welcomeDialog!!.show()
        }
    }

    // Hidden entirely in English. A null card leaves the view as it is. The card counts as empty
    // when there is no data or when the last entry's record is "0". The chart uses a fixed 0 to
    // 120 range with 120 and 0 as the max and min labels.
    override fun setCardFetalMove(fetalMoveCard: NiceHealthDataPreviewMod?) {
        if (LanguageConfig.isEnglish()) {
            card_fetal_move.visibility = View.GONE
            return
        }
        if (fetalMoveCard == null) return
        var empty = true
        val list = fetalMoveCard.data
        if (list.size >= 1) {
            empty = list[list.size - 1].record == "0"
        }
        if (empty) {
            card_fetal_move.findViewById<TextView>(R.id.tv_no_measure).visibility = View.VISIBLE
            card_fetal_move.findViewById<RelativeLayout>(R.id.rl_number_layout).visibility = View.GONE
        } else {
            card_fetal_move.findViewById<TextView>(R.id.tv_time).text = list[0].cdate
            card_fetal_move.findViewById<RelativeLayout>(R.id.rl_number_layout).visibility = View.VISIBLE
        }

        card_fetal_move.findViewById<TextView>(R.id.tv_hint).text = fetalMoveCard.name
        card_fetal_move.findViewById<TextView>(R.id.tv_value_max).text = 120.toString() + ""
        card_fetal_move.findViewById<TextView>(R.id.tv_value_min).text = 0.toString() + ""
        card_fetal_move.findViewById<TextView>(R.id.tv_unit).setText(R.string.fetal_move_unit_per_minute)
        card_fetal_move.findViewById<RecentWeekHealthDataChart>(R.id.line_chart).setGradientType(RecentWeekHealthDataChart.CHART_FETAL_MOVEMENT)
        card_fetal_move.findViewById<RecentWeekHealthDataChart>(R.id.line_chart).setRangeOfY(0F, 120F)
        card_fetal_move.findViewById<RecentWeekHealthDataChart>(R.id.line_chart).setMainColor(R.color.nice_fetal_movrment_line_color)
        card_fetal_move.alpha = 1f
        card_fetal_move.findViewById<RecentWeekHealthDataChart>(R.id.line_chart).bindData(list, 0F, 120F)
        if (empty) {
            // With no record the card opens FetalMoveActivity; with records it opens the movement
            // chart screen.
            card_fetal_move.setOnClickListener {
                val intent = Intent(this, FetalMoveActivity::class.java)
                startActivity(intent)
            }
        } else {
            //有数据
            if (list[list.size - 1].normal == "0") {
                card_fetal_move.findViewById<TextView>(R.id.tv_number).text = ">" + 120
            } else {
                card_fetal_move.findViewById<TextView>(R.id.tv_number).setText("" + list[list.size - 1].result)
            }
            if (list.size <= 0) return

            val data = list[list.size - 1]

            card_fetal_move.findViewById<TextView>(R.id.tv_time).text = data.cdate

            card_fetal_move.setOnClickListener {
                val intent = Intent(this, FetalMovementChartActivity::class.java)
                startActivity(intent)
            }
        }
    }

    // Sets up the heart rate chart once: no touch, legend, description or right axis. The left
    // axis runs from 80 to 200 with 5 forced labels, so the labels fall at 80, 110, 140, 170 and
    // 200, each 30 apart. X labels are hidden and only the bottom axis line is drawn.
    private fun initLineChart() {
        val chart = card_fetal_rate.findViewById<LineChart>(R.id.lineChart)
        val des = chart.description
        des.isEnabled = false


        chart.setTouchEnabled(false)
        chart.setDrawGridBackground(false)
        chart.setScaleEnabled(false)
        chart.setTouchEnabled(false)
        chart.setDragEnabled(false)

        val legend = chart.legend
        legend.isEnabled = false

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setEnabled(true)
        xAxis.axisLineColor = resources.getColor(R.color.line_chart)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        xAxis.setLabelCount(7)

        val right = chart.axisRight
        right.setEnabled(false)

        val leftAxis = chart.axisLeft
        leftAxis.setEnabled(true)
        leftAxis.setValueFormatter(FetalValueFormatter())
        leftAxis.setDrawAxisLine(false)
        leftAxis.gridColor = resources.getColor(R.color.line_chart1)
        leftAxis.textColor = resources.getColor(R.color.text_light)
        leftAxis.axisMinimum = 80f
        leftAxis.axisMaximum = 200f
        leftAxis.setLabelCount(5, true)
        leftAxis.setDrawLabels(true)

        chart.invalidate()
    }

    // Shared styling for both heart rate data sets: blue line and circles, smooth horizontal
    // bezier, values hidden, and a gradient drawable as the fill under the line.
    private fun configLineDataSet(lineDataSet: LineDataSet) {
        lineDataSet.setDrawIcons(false)


        lineDataSet.lineWidth = 2.5f
        val color = resources.getColor(R.color.text_blue)

        lineDataSet.color = color
        lineDataSet.setCircleColor(color)
        lineDataSet.circleRadius = 4f
        lineDataSet.setDrawCircleHole(false)
        lineDataSet.setDrawCircleHole(true)

        lineDataSet.setDrawValues(false)

        lineDataSet.setDrawFilled(true)
        lineDataSet.mode = LineDataSet.Mode.HORIZONTAL_BEZIER

        val drawable = ContextCompat.getDrawable(this, R.drawable.shape_color_line_chart_fetal)


        lineDataSet.fillDrawable = drawable
    }

    // A null card leaves the card unchanged. The card counts as empty when the list is empty or
    // the last entry's record is "0". The chart is rebuilt on each call from a fresh LineData, and
    // the empty image shows only when the list has no entries.
    override fun setCardFetalRate(fetalRateCard: NiceHealthDataPreviewMod?) {
        if (fetalRateCard == null) return
        var empty = true
        val list = fetalRateCard.data
        if (list.size >= 1) {
            empty = list[list.size - 1].record == "0"
        }
        if (empty) {
            card_fetal_rate.findViewById<TextView>(R.id.tv_no_measure).visibility = View.GONE
            card_fetal_rate.findViewById<RelativeLayout>(R.id.rl_number_layout).visibility = View.GONE
        } else {
            card_fetal_rate.findViewById<TextView>(R.id.tv_time).text = list[0].cdate
            card_fetal_rate.findViewById<RelativeLayout>(R.id.rl_number_layout).visibility = View.VISIBLE
        }

        card_fetal_rate.findViewById<TextView>(R.id.tv_hint).text = fetalRateCard.name
        val chart = card_fetal_rate.findViewById<LineChart>(R.id.lineChart)

        val data = LineData()

        if (list.isNotEmpty()) {
            card_fetal_rate.findViewById<ImageView>(R.id.tv_fetal_empty).visibility = View.GONE

            val entries = ArrayList<Entry>()
            // Aligns the points to the right of a 7-slot axis. With 3 entries, base is 4:
            // placeholders sit at x 0 to 3 with y 0, and the real points at x 4 to 6. With 7 or
            // more entries, 1..base is empty, so no placeholders are added.
            val base = 7 - list.size
            //顶部填充假数据，空出部分
            for (i in 1..base) {
                entries.add(Entry((i - 1).toFloat(), 0f))
            }
            var set = LineDataSet(entries, "")
            configLineDataSet(set)
            data.addDataSet(set)

            val entries1 = ArrayList<Entry>()

            for ((i, d) in list.withIndex()) {
                var result = d.result
                //超出偏移范围
                var v = result.toFloat()
                // Values outside the 80 to 200 axis are pulled just inside it, so a reading of 215
                // is drawn at 198 and one of 60 at 82. The card's number text still shows the raw
                // result.
                if (v > 200.0) {
                    v = 198.0f
                } else if (v < 80.0) {
                    v = 82f
                }
                entries1.add(Entry((i + base).toFloat(), v))
            }

            set = LineDataSet(entries1, "")
            configLineDataSet(set)
            data.addDataSet(set)

        } else {
            card_fetal_rate.findViewById<ImageView>(R.id.tv_fetal_empty).visibility = View.VISIBLE
        }

        chart.data = data
        chart.invalidate()
        //没有记录时，点卡片等同点测胎心按钮
        if (empty) {
            card_fetal_rate.setOnClickListener { tv_measure_fetal_rate.performClick() }
        } else {
            card_fetal_rate.findViewById<TextView>(R.id.tv_number).text = "" + list[list.size - 1].result
            if (list.size <= 0) return

            val data = list[list.size - 1] ?: return
            card_fetal_rate.findViewById<TextView>(R.id.tv_time).text = data.cdate

            card_fetal_rate.setOnClickListener {
                if (list.isEmpty()) {
                    if (TextUtils.isEmpty(BoundDevice.getFetalScaleMac())) {
                        startActivityForResult(BindAndBuyActivity.getStartIntent(this, 4, BindAndBuyActivity.INTENT_FROM_REGIST_LOGIN, 1), 1001)
                    } else {
                        Router.navi2fetalMeasure(this, BoundDevice.getFetalScaleMac())
                    }
                } else {
                    val intent = Intent(this, NewFetalDataActivity::class.java)
                    startActivity(intent)
                }
            }

            card_fetal_rate.findViewById<FrameLayout>(R.id.fl_chart).setOnClickListener { card_fetal_rate.performClick() }
            chart.setOnClickListener { card_fetal_rate.performClick() }

        }
    }

    // Stores the today indices used by resetPosotion and the report click, gives the content
    // adapter its pages and today index, and gives the calendar adapter its weeks. The jump to
    // today is posted one second later on the calendar pager.
    override fun setContentData(list: ArrayList<HomeUserInfo>, calendars: ArrayList<CalendarPage>, calendar_today_page: Int, calendar_today_position: Int, content_today_page: Int) {
        this.calendar_today_page = calendar_today_page
        this.calendar_today_position = calendar_today_position
        this.content_today_page = content_today_page
        pagerAdapter?.data = list
        pagerAdapter?.today_postiion = content_today_page
        pagerAdapter?.notifyDataSetChanged()

        calendarAdapter?.setPages(calendars)
        vp_calendar.postDelayed({ resetPosotion() }, 1000)
    }

    // Reverses the card's data list in place, then labels each entry MM/dd. The last entry after
    // the reversal, which was the first one received, gets the today string. Outside Chinese the
    // report view gets a 20dp bottom margin.
    override fun setFetalReport(fetalRateCard: NiceHealthDataPreviewMod?) {
        val list = mutableListOf<FetalReport>()
        fetalRateCard!!.data.reverse()
        for ((index, card) in fetalRateCard.data.withIndex()) {
            var date = DateUtils.format(DateUtils.dateToLong(card.date, "yyyy-MM-dd"), "MM/dd")
            if (index == fetalRateCard.data.lastIndex) {
                date = getStringByResId(R.string.today3)
            }
            list.add(FetalReport(date, card.status))
        }
        fetal_report_view.setData(list)
        if (!LanguageConfig.isChinese()) {
            val layParam = fetal_report_view.layoutParams as LinearLayout.LayoutParams
            layParam.bottomMargin = DensityUtil.dip2px(20f)
            fetal_report_view.layoutParams = layParam
        }
    }

    // Dismisses any dialog still open so none outlives the activity window.
    override fun onDestroy() {
        super.onDestroy()
        tipsDialog?.dismiss()
        welcomeDialog?.dismiss()
        shareDialog?.dismiss()
    }

    // Only a RESULT_OK return under REQUEST_CODE rebuilds the adapters and reloads the data;
    // results for request 1001 are passed to super only.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            initView()
            initData()
        }
    }


    // REQUEST_CODE is readable from outside but can be changed only inside this class; its value
    // is 11.
    companion object{
        var REQUEST_CODE = 11
            private set
    }

}
