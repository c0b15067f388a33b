/*
 * Runs a preconception home screen that keeps two pagers on the same date: a day-by-day pager of
 * temperature records (view_pager) and a week-by-week calendar pager (vp_calendar). The screen
 * also has a base-temperature line chart, a title bar that fades in on scroll, a shareable
 * screenshot and a sync tip banner. loadData resets the selection to today and asks the presenter
 * for calendar and chart data. refreshCalendarData rebuilds both pagers from the shared data list,
 * and refreshChartData redraws the chart. The selected date lives in ctime, and every path that
 * changes it also updates the header date, the back-today button, the top label and the weekday
 * indicator. The two pager listeners drive each other, so the home listener detaches the calendar
 * listener while it moves the calendar, and a RefreshEvent on RxBus only marks the screen stale
 * until onResume reloads it.
 */
package com.calladex.health.function.pregnancy.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_REFRESH_PRECONCEPTION_HOME
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TemperatureUnitConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.model.data.Temperature
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.fetal.adapter.CalendarPagerAdapter
import com.calladex.health.function.fetal.model.CalendarBean
import com.calladex.health.function.fetal.model.CalendarPage
import com.calladex.health.function.fetal.model.CalendarPickCallback
import com.calladex.health.function.forehead.model.HideTipsEventBean
import com.calladex.health.function.plan.ffb.view.FFBHomeActivity
import com.calladex.health.function.pregnancy.adapter.PreconceptionHomePagerAdapter
import com.calladex.health.function.pregnancy.interfaces.PreconceptionView
import com.calladex.health.function.pregnancy.model.BaseTemperature
import com.calladex.health.function.pregnancy.model.CalendarDataBean
import com.calladex.health.function.pregnancy.presenter.PreconceptionPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.formatter.PreconceptionValueFormatter
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.ImageDialog
import com.calladex.health.widget.PromptDialog
import com.calladex.health.widget.ShareDialogWithPreview
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import kotlinx.android.synthetic.main.activity_pregnancy.*
import java.util.ArrayList
import java.util.Collections

class PregnancyHomeActivity : BaseViewActivity<PreconceptionPresenter, PreconceptionView, BaseContract.BaseModel>(), PreconceptionView {

    /**
     * Each dialog is built on first use and kept for reuse; onDestroy dismisses whichever ones
     * exist.
     */
    private var promptDialog: PromptDialog? = null
    private var infoDialog: PromptDialog? = null
    private var shareDialog: ShareDialogWithPreview? = null
    /**
     * Fixed when the activity is created, in yyyy-MM-dd form, and compared as a plain string with
     * each record's cdate to find today.
     */
    private val TODAY = DateUtils.getCurrentDate("yyyy-MM-dd")
    /**
     * Height of v_top, filled in after layout by the post in initViews; the scroll listener
     * divides scrollY by it to get the title bar fraction.
     */
    private var SCROLL_VALUE = 0

    /**
     * Both adapters are created once and reused across reloads; later loads only push new data or
     * pages into them.
     */
    private var pagerAdapter : PreconceptionHomePagerAdapter ?= null
    private var mCalendarPagerAdapter : CalendarPagerAdapter ?= null
    private var mCalendarScrollByPage = false
    /**
     * Index in data of the last record dated TODAY, or -1 when none matches; configCalendarPages
     * builds no pages while it is negative.
     */
    private var middle_position = 0
    private var scrollY = 0f
    private var baseTemperatureBean: BaseTemperature?= null
    private var stage_flag = ""
    private var expect_date = ""
    private var needRefresh = false
    private var calendarDataBean : CalendarDataBean?=null
    /**
     * Currently selected date in yyyy-MM-dd form; it is empty until loadData runs, and every
     * pager, calendar and back-today path rewrites it.
     */
    private var ctime = ""
    private var noticeDialog: ImageDialog? = null
    /**
     * Both are 0 until the first setIndicator call fills them; the width is one seventh of the
     * screen width, and the offset centres a 21dp indicator in that slot.
     */
    private var mWeekItemOffset = 0
    private var mWeekItemWidth = 0
    /**
     * Set while the indicator slide runs, so setIndicator drops new requests instead of starting a
     * second animation.
     */
    private var mAnimationShowing = false
    /**
     * Weekday of ctime from DateUtils.getDayOfWeek; the calendar listener reuses it as the column
     * to pick when the calendar changes page.
     */
    private var mPickedDayOfWeek = 0
    private var registerBefore6 = ""
    /**
     * One Temperature per day; a home pager position is an index into this list, so data[position]
     * gives that page's record and date.
     */
    private var data : List<Temperature> = ArrayList()

    var dialog_cancel_sync: DialogTwoButton? = null
    /**
     * pic holds the first saved path of the share image and bitmap holds the rendered screenshot;
     * the share dialog's dismiss callback clears both.
     */
    private var pic: String? = ""
    private var bitmap: Bitmap? = null

    override fun createPresenter(): PreconceptionPresenter {
        return PreconceptionPresenter()
    }

    /**
     * Order matters here: the layout must be set before any view is touched, and listeners are
     * attached before updateTitleBar(0f) paints the bar fully transparent with white icons.
     * v_top's height can only be read in a post that runs after layout.
     */
    override fun initViews() {
        super<BaseViewActivity>.initViews()
        setContentView(R.layout.activity_pregnancy)
        setStatusBar()
        initRx()
        try {
            // ctime is read as epoch seconds, multiplied by 1000 for milliseconds, and moved six
            // months back; when it cannot be parsed, as with an empty string, the fixed fallback
            // below is used.
            registerBefore6 = DateUtils.monthToMonths(DateUtils.format(ctime.toLong() * 1000, "yyyy-MM-dd"), -6)
        } catch (e: Exception) {
            registerBefore6 = "2000-01-01"
        }
        setListeners()
        updateTitleBar(0f)
        v_top.post {
            SCROLL_VALUE = v_top.measuredHeight
        }
        initLineChart()

        setIndicator(0)
    }

    /**
     * Renders the visible screen into a bitmap for sharing, then saves it in the background and
     * opens the share dialog with the stored path.
     */
    private fun generateSharePic() {
        // These four controls are hidden only while drawing, so they don't appear in the image,
        // and are shown again right after.
        iv_back.visibility = View.INVISIBLE
        home_calendar.visibility = View.INVISIBLE
        tv_modify_menses.visibility = View.INVISIBLE
        iv_share.visibility = View.INVISIBLE
        // RGB_565 has no alpha, so the canvas is first filled white. The bitmap is 50dp shorter
        // than content: content 2000px high at density 3 gives 2000 - 150 = 1850px.
        val bmp = Bitmap.createBitmap(content.width, content.height - DensityUtil.dip2px(50f), Bitmap.Config.RGB_565)
        bitmap = bmp
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)
        content.draw(canvas)
        // title_bar is drawn after content at the canvas origin, so it lands over the top of the
        // content image.
        title_bar.draw(canvas)
        iv_back.visibility = View.VISIBLE
        home_calendar.visibility = View.VISIBLE
        tv_modify_menses.visibility = View.VISIBLE
        iv_share.visibility = View.VISIBLE

        val bmlist = ArrayList<Bitmap>()
        bmlist.add(bmp)
        // Shows a waiting message while saving; an empty result list leaves pic unchanged and
        // opens no dialog.
        val subscriber = object : RxSubscriber<List<String>>(context, getString(R.string.please_waiting)) {
            override fun _onNext(t: List<String>) {
                if (t.isNotEmpty()) {
                    pic = t[0]
                    showShareDialog()
                }
            }
        }
        addSubscription(ShareHelper.saveImage2localBitmap(context, bmlist)
                .compose(RxHelper.handleResult())
                .subscribeWith(subscriber))

    }

    /**
     * Builds the dialog once and reuses it; each call resets the picture and both callbacks before
     * showing.
     */
    private fun showShareDialog() {
        if (pic == null) {
            return
        }
        if (shareDialog == null) {
            shareDialog = ShareDialogWithPreview(this)
        }
        shareDialog!!.setPic(pic!!)
        shareDialog!!.onPositiveClick = { bitmap ->
            if (ShareHelper.saveToGallery(context, bitmap!!)) {
                ToastUtil.show(R.string.save_success)
            } else {
                ToastUtil.show(R.string.save_failed)
            }

        }
        shareDialog!!.onDismissCallback = {
            pic = ""
            bitmap = null
        }
        shareDialog!!.show()

    }

    /**
     * Reads the stage flag and the expected date stored for the current user id.
     */
    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        stage_flag = UserProfileConfig.getUserStageFlag(TokenConfig.getUid())
        expect_date = UserProfileConfig.getExpectedDate(TokenConfig.getUid())
    }

    /**
     * The chart stays invisible until refreshChartData sets data. The later setTouchEnabled(true)
     * is the setting that holds, with drag and scale turned off.
     */
    private fun initLineChart() {
        line_chart.visibility = View.INVISIBLE
        val description = line_chart.description
        description.isEnabled = false

        line_chart.setTouchEnabled(false)

        line_chart.setDrawGridBackground(false)

        line_chart.setScaleEnabled(false)

        line_chart.setTouchEnabled(true)

        line_chart.isDragEnabled = false

        val legend = line_chart.legend
        legend.isEnabled = false

        val xAxis = line_chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.isEnabled = true
        xAxis.axisLineColor = resources.getColor(R.color.line_chart)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(true)
        xAxis.labelCount = 7

        val rightAxis = line_chart.axisRight
        rightAxis.isEnabled = false

        val leftAxis = line_chart.axisLeft
        leftAxis.isEnabled = true
        leftAxis.valueFormatter = PreconceptionValueFormatter()
        leftAxis.setDrawLabels(true)
        leftAxis.setDrawAxisLine(false)
        leftAxis.gridColor = resources.getColor(R.color.line_chart1)
        leftAxis.enableGridDashedLine(5f, 3f, 0f)
        leftAxis.textColor = resources.getColor(R.color.text_light)
        // Fixed y range per unit: 35 to 39 in Celsius and 94 to 100 in Fahrenheit, each with three
        // labels.
        if (TemperatureUnitConfig.isC()) {
            leftAxis.axisMinimum = 35f
            leftAxis.axisMaximum = 39f
        } else {
            leftAxis.axisMinimum = 94f
            leftAxis.axisMaximum = 100f
        }
        leftAxis.labelCount = 3
        leftAxis.setDrawLabels(true)

        line_chart.invalidate()
    }

    private fun initRx() {
        addSubscription(RxBus.toObservable(RefreshEvent::class.java)
                .subscribe {
                    // Only TYPE_REFRESH_PRECONCEPTION_HOME marks the data stale. The reload waits for onResume.
                    if (it.type == TYPE_REFRESH_PRECONCEPTION_HOME) {
                        needRefresh = true
                    }
                })
        // A hide-tips event of the preconception type closes the sync banner the same way its
        // close button does.
        addSubscription(RxBus.toObservable(HideTipsEventBean::class.java)
                .subscribe {
                    if (it.type == HideTipsEventBean.TYPE_PRECONCEPTION) {
                        showSyncTipsView(false, 0)
                    }
                })
    }

    /**
     * The stale flag is cleared only after loadData is called; loadUndistributeData runs on every
     * resume, whether or not a reload happened.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            loadData(true)
            needRefresh = false
        }
        mPresenter.loadUndistributeData()
    }

    /**
     * Resets the selection to today and refreshes the header, indicator and top label from
     * whatever data is already held. It then requests calendar and chart data from the presenter,
     * and refreshCalendarData and refreshChartData apply the results.
     */
    override fun loadData(first: Boolean) {
        super.loadData(first)
        // init home data
        ctime = TODAY
        home_date.text = DateUtils.getDateFromCnWithoutDay(ctime)
        updatePickDayOfWeek(ctime)
       // Uses the pager's current item because data may still be the previous list here;
       // updateTopLabel returns early when that list is empty.
       updateTopLabel(view_pager.currentItem)
        mPresenter.getCalendarData(ctime)
        mPresenter.getChartData()
    }

    private fun setListeners() {
        iv_back.setOnClickListener { onBackPressed() }
        tv_action_add.setOnClickListener {
            // With a stored preconception scale MAC, the add button opens the bind-success screen
            // in measure mode; without one, it opens manual input.
            if (!TextUtils.isEmpty(BoundDevice.getPreconceptionScaleMac())) {
                Router.navi2preconceptionBindSuccess(this, PreconceptionBindSuccessActivity.TYPE_FROM_MEASURE)
            } else {
                Router.navi2preconceptionInput(this)
            }
        }

        iv_back_today.setOnClickListener {
            //if user click back today button
            //1.update datum date and update calendar day of week
            ctime = TODAY
            updatePickDayOfWeek(ctime)
            //2.set calendar vp to current item
            vp_calendar.setCurrentItem(calendar_today_page, false)
            //3.set home vp to current item
            view_pager.setCurrentItem(middle_position, false)
           updateTopLabel(middle_position)
            //4.set today button invisible
            setBackToday()
        }
        // The info icon, and the chat prompt behind it, are offered only when the language is
        // Chinese.
        if (LanguageConfig.isChinese()) iv_info.visibility = View.VISIBLE
        else iv_info.visibility = View.GONE

        tv_modify_menses.setOnClickListener {
            Router.navi2mensesInfo(this)
        }

        // chat with wechat
        iv_info.setOnClickListener {
            if (infoDialog == null) {
                infoDialog = PromptDialog.Builder(context)
                        .setTitle(getString(R.string.notice))
                        .setCancelable(true)
                        .setMessage(getStringByResId(R.string.welcome_user_comper_product) + "\n" +
                                getStringByResId(R.string.welcome_to_chat_with_wechat_text))
                        .setPositiveButton(getString(R.string.i_know))
                        {
                            _, _ ->
                        }
                        .create()
            }
            infoDialog?.show()
        }

        home_calendar.setOnClickListener {
            // Opening the calendar needs calendarDataBean, so taps before the first calendar
            // response do nothing.
            if (calendarDataBean != null)
                Router.navi2calendar(this, calendarDataBean!!.display, calendarDataBean!!.continued)
        }

        scroll_view.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            this.scrollY = scrollY.toFloat()
            // The fraction is scroll over v_top height: with v_top at 300px and scrollY at 120, it
            // is 0.4. Past 300 it exceeds 1 and the bar stays opaque.
            updateTitleBar(this.scrollY / SCROLL_VALUE)
        })

        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var state: Int = 0

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // The calendar pager can only be swiped while the home pager sits exactly on a
                // page.
                vp_calendar.setScrollable(positionOffset == 0f)
            }

            override fun onPageSelected(newposition: Int) {
                LogUtil.i(TAG, "viewpager position:$newposition")
                // Selections reported while this listener's state is idle are skipped. A swipe
                // first moves the state away from idle, so swipe-driven selections pass, while
                // jumps that don't change the scroll state are ignored.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    return
                }
                // 1.update data ctime
                ctime = data[newposition].cdate!!
                // Detached so that moving vp_calendar below does not fire calendarPageListener,
                // which would call pagerScrollToDate back into this pager; it is re-attached at
                // the end.
                vp_calendar.removeOnPageChangeListener(calendarPageListener)
                //2.check request or not to update calendar
                calendarScrollTo(ctime)
                //3.update pick day of week
                updatePickDayOfWeek(ctime)
                //5.change home date text
                home_date.text = DateUtils.getDateFromCnWithoutDay(ctime)
                //6.update back today Visibility
                last_position = newposition
                setBackToday()
                //7.update topLabel
                updateTopLabel(newposition)
                vp_calendar.addOnPageChangeListener(calendarPageListener)
            }

            override fun onPageScrollStateChanged(newState: Int) {
                this.state = newState
                // Every scroll-state change stores false under HOME_VIEWPAGER_ALPHA_FLAG in the
                // object2 store through SPUtil.
                SPUtil.put("object2", "HOME_VIEWPAGER_ALPHA_FLAG", false)
            }
        })
        // Attached here once; after that, only the home pager's onPageSelected removes and re-adds
        // it.
        vp_calendar.addOnPageChangeListener(calendarPageListener)

        line_chart.setOnClickListener { Router.nave2niceTemperature(context) }
        iv_share.setOnClickListener {
            generateSharePic()
        }

        // The empty listener makes the banner consume taps, so they don't fall through to views
        // beneath it.
        ll_sync_tips.setOnClickListener { }
        tv_sync.setOnClickListener {
            Router.navi2preconceptionSync(context)
        }
        iv_sync_close.setOnClickListener {
            showSyncTipsView(false, 0)
        }
        rl_sports.setOnClickListener {
            startActivity(Intent(getContext(), FFBHomeActivity::class.java))
        }
        rl_can_eat.setOnClickListener {
            Router.navi2canEat(this)
        }
        rl_nutrition_search.setOnClickListener {
            Router.navi2nutritionSearch(this, null)
        }
        rl_diet_record.setOnClickListener {
            Router.navi2nutritionHome(this)
        }
    }

    /**
     * Fills the temperature and time above the pager from data[position]; position must be a valid
     * index whenever data is not empty.
     */
    private fun updateTopLabel(position: Int) {
        tv_base_temperature_unit.visibility = View.GONE
        tv_measure_time_unit.visibility = View.GONE
        if (data.isEmpty()) return
        var bt_str = "--"
        var time_str = "--"
        val temperatureBean = data[position]
        //基础体温值
        if (TextUtils.isEmpty(temperatureBean.tiwen)) {
            tv_base_temperature_unit.visibility = View.GONE
            bt_str = "--"
        } else  {
            tv_base_temperature_unit.visibility = View.VISIBLE
            tv_base_temperature_unit.text = TemperatureUnitConfig.getCurrentTemperatureUnitString()
            val decimalFormat = StringUtil.getFormat("0.00")
            bt_str = if (TemperatureUnitConfig.isC()) {
                decimalFormat.format(temperatureBean.tiwen!!.toDouble())
            } else {
                decimalFormat.format(temperatureBean.fahrenheit!!.toDouble())
            }
        }
        tv_base_temperature.text = bt_str
        //time
        if (!TextUtils.isEmpty(temperatureBean.ctime)) {
            tv_measure_time_unit.visibility = View.GONE
            time_str = DateUtils.format(temperatureBean.ctime!!.toLong(), "HH:mm")
        } else {
            tv_measure_time_unit.visibility = View.GONE
            time_str = "--"
        }
        tv_measure_time.text = time_str
    }

    // 监听滚动
    private fun updateTitleBar(fraction: Float) {
        // At or below 1 the bar fades in and the icons shift from white to black. Above 1 the bar
        // is fully opaque, and the icons are black.
        if (fraction <= 1) {
            // mutate keeps the alpha change from spreading to other users of the same drawable
            // state. A fraction of 0.4 gives alpha 102.
            title_bar.background?.mutate()?.alpha = (255 * fraction).toInt()

            // Blends from white at fraction 0 to black at 1. The same colour tints the date text
            // and, through the SRC_IN filter, the icons while keeping their shapes.
            val evaluate = ArgbEvaluator().evaluate(fraction, Color.WHITE, Color.BLACK) as Int
            val cf = PorterDuffColorFilter(evaluate, PorterDuff.Mode.SRC_IN)

            iv_back.colorFilter = cf
            home_date.setTextColor(evaluate)
            iv_back_today.colorFilter = cf
            iv_share.colorFilter = cf
            home_calendar.colorFilter = cf
        } else {
            title_bar.background?.mutate()?.alpha = 255
            val cf = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            iv_back.colorFilter = cf
            home_date.setTextColor(Color.BLACK)
            iv_back_today.colorFilter = cf
            iv_share.colorFilter = cf
            home_calendar.colorFilter = cf
        }
    }

    private var last_position = 0


    // calendar vp翻页时，同步切换home页面vp
    private val calendarPageListener = object : ViewPager.OnPageChangeListener {
        private var state: Int = 0

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) { // disable the home viewpager's scrolling while the calendar is scrolling
            view_pager.setScrollable(positionOffset == 0f)
        }

        override fun onPageSelected(newposition: Int) {
            LogUtil.i(TAG, "vp_calendar position:$newposition")
            //update home page viewpager and chart
            // find this calendar page, pick the same day of week on it
            val currPageIndex = newposition

            // Pages come from the calendar adapter; with no adapter yet, nothing is synced.
            val datas = mCalendarPagerAdapter?.getmPages()
            val page = if (mCalendarPagerAdapter != null && datas != null) {
                datas[currPageIndex]
            } else null

            if (page != null) {
                // Suppose column 1 is picked and the new page is the first one, where columns 0 to
                // 3 are disabled padding; the loop then picks column 4.
                var finalPickedItem = mPickedDayOfWeek
                // The same weekday column is picked on the new page. If that day is missing or
                // disabled, the first enabled day is used instead. If every day is disabled, the
                // column is kept as is.
                if (mPickedDayOfWeek >= page.list.size || page.list[mPickedDayOfWeek].isDisable) {
                    // if current day not enabled, change finalDayOfWeek to the first available
                    for ((i, day) in page.list.withIndex()) {
                        if (!day.isDisable) {
                            finalPickedItem = i
                            break
                        }
                    }
                }
                // Jumps the home pager without animation; pagerScrollToDate also sets ctime, the
                // header, the back-today button and the indicator.
                pagerScrollToDate(page.list[finalPickedItem].date, false)
            }
        }

        override fun onPageScrollStateChanged(newState: Int) {
            this.state = newState
        }
    }

    // 滚动calendar
    private fun calendarScrollTo(ctime: String?) {
        mCalendarScrollByPage = true
        val calendar_page_now = vp_calendar.currentItem
        var c_item = calendar_page_now
        val calendarPages: List<CalendarPage>? =
            if (mCalendarPagerAdapter == null) null else {
                mCalendarPagerAdapter!!.getmPages()
            }

        if (calendarPages != null) {
            for ((index, page) in calendarPages.withIndex()) {
                val pickedPage = page.list.filter {
                    ctime.equals(it.date)
                }
                if (pickedPage.isNotEmpty()) {
                    c_item = index
                    break
                }
            }
        }
        vp_calendar.currentItem = c_item
    }

    /**
     * lastSplit is the week number of the previous item while pages are built. calendar_today_page
     * is the page holding TODAY, or -1, and setCalendarPager and the back-today button jump to it.
     */
    private var lastSplit = -1
    private var calendar_today_page = -1
    private var calendar_today_position = -1

    // 将数据按照周分割,构造成page集合
    private fun configCalendarPages(): ArrayList<CalendarPage> {
        val pages: ArrayList<CalendarPage> = ArrayList()

        // return if today is not found or data is empty
        if (middle_position < 0 || data.isEmpty()) return pages

        // find start date first
        var firstTime = DateUtils.getDayOfWeek(data[0].cdate!!) // 1~7
        // getDayOfWeek's 7 becomes 0, so firstTime is the number of padding days needed before the
        // first record. A value of 3 puts three disabled days ahead of it, so the first record
        // lands at index 3.
        if (firstTime == 7) firstTime = 0
        // copy
        val calendar_temperatures = ArrayList<Temperature>()
        calendar_temperatures.addAll(data)
        // return if the copy is empty
        if (calendar_temperatures.isEmpty()) return pages
        // fill space at the front calendar page
        val startDay = calendar_temperatures[0].cdate!!
        // Each filler is inserted at the front, one day further back each time, so the list stays
        // in date order: startDay-1 goes in first, then startDay-2 is placed ahead of it.
        for (i in 1..firstTime) {
            val date = DateUtils.dayToDaysFormate(startDay, -i)
            val temp = Temperature()
            temp.cdate = date
            temp.isEnabled = false
            calendar_temperatures.add(0, temp)
        }

        lastSplit = -1
        var page: CalendarPage? = null

        calendar_temperatures
            .forEachIndexed { index, temperature ->
                if (lastSplit != index / 7) {
                    page = CalendarPage()
                    page!!.list = ArrayList()
                    pages.add(page!!)
                }

                val bean = CalendarBean()
                bean.date = temperature.cdate
                bean.dayOfWeek = index % 7
                // Padding days and records not enabled become disabled cells; dayOfWeek is the
                // cell's column within its page.
                bean.isDisable = !temperature.isEnabled
                page!!.list.add(bean)

                // The page and cell holding TODAY are marked, and their indices are stored for
                // jumping back to today.
                if (temperature.cdate == TODAY) {
                    bean.isToday = true
                    page!!.setContainToday(true)
                    calendar_today_page = pages.indexOf(page)
                    calendar_today_position = page!!.list.indexOf(bean)
                }

                lastSplit = index / 7
            }
        if (calendar_today_position - 2 != 0)
            calendar_today_position = 2
        return pages
    }

    /**
     * Redraws the chart and today's reading from a newest-first list of base temperatures, after
     * first resetting the view to a placeholder state.
     */
    override fun refreshChartData(t: BaseTemperature) {
        value_container.visibility = View.INVISIBLE
        line_chart.visibility = View.VISIBLE
        // A single point at (0,0) is set first, so the chart has data even when the method returns
        // early below.
        line_chart.data = LineData(LineDataSet(arrayListOf(Entry(0f, 0f)), ""))
        line_chart.invalidate()
        baseTemperatureBean = t
        tv_update_time.text = ""
        // refresh data and refresh chart
        if (t.data == null) return
        if (t.data!!.size == 0) return
        val first = t.data!![0]
        // A lone not-measured entry is dropped, which leaves an empty list and the placeholder
        // chart.
        if (t.data!!.size == 1 && TextUtils.equals(first.cdate, StringUtil.getById(R.string.not_measured_tag))) {
            t.data!!.removeAt(0)
        }
        if (t.data!!.size == 0) return
        val firstBean = t.data!![0]
        var md1 = ""
        if (!TextUtils.equals(firstBean.cdate, getString(R.string.not_measured_tag))) {
            // cdate is expected as a date part and a time part separated by a space; the time part
            // is shown after the word for today.
            val date_tMD = firstBean.cdate!!.split(" ")
            md1 = getMd(date_tMD[0])
            if (TextUtils.equals(DateUtils.getCurrentMD(), md1)) {
                // update today's time
                if (!TextUtils.isEmpty(firstBean.result) && !TextUtils.isEmpty(firstBean.cdate!!)) {
                    value_container.visibility = View.VISIBLE
                    val decimalFormat = StringUtil.getFormat("0.00")
                    if (TemperatureUnitConfig.isC()) {
                        tv_value.text = decimalFormat.format((firstBean.result!!.toDouble()))
                    } else {
                        tv_value.text = decimalFormat.format((firstBean.fahrenheit!!.toDouble()))
                    }
                    tv_unit.text = TemperatureUnitConfig.getCurrentTemperatureUnitString()
                } else {
                    value_container.visibility = View.INVISIBLE
                }
                // A record value of "0" leaves the update time blank.
                if (!TextUtils.equals(firstBean.record, "0")) {
                    tv_update_time.text = getStringByResId(R.string.today) + date_tMD[1]
                } else {
                    tv_update_time.text = ""
                }
            } else {
                // update today temperature layout to no record layout
                //  no record layout show
                value_container.visibility = View.INVISIBLE
            }
        }
        // When the newest entry is not measured, md1 stays empty and counting starts from today's
        // MM-dd.
        val realMD = if (TextUtils.isEmpty(md1)) DateUtils.getCurrentMD() else md1
        // get7days maps MM-dd to a chart x index, and a date not in the map leaves the placeholder
        // chart. Entries then get falling indices from that start: a start of 6 over three entries
        // gives 6, 5 and 4.
        val finalIndex = DateUtils.get7days()[realMD]
        var index = finalIndex
        if (index != null) {
            if (t.data != null) {
                for (dataBean in t.data!!) {
                    dataBean.index = index!!
                    index = index.dec()
                }
            }
            generateLineDataSet(t.data!!, finalIndex!!)
        }
        line_chart.invalidate()

    }

    // MM-dd
    private fun getMd(str: String): String {
        val todayWord = if (LanguageConfig.isChinese()) {
            "今天"
        } else {
            "Today"
        }
        if (TextUtils.equals(todayWord, str)) {
            return DateUtils.getCurrentMD()
        } else {
            val mdsplit = str.split("-")
            if (mdsplit.size != 2) return ""
            var month = mdsplit[0]
            var day = mdsplit[1]
            if (month.length == 1) month = "0$month"
            if (day.length == 1) day = "0$day"
            return "$month-$day"
        }
    }

    /**
     * Expects data newest-first with falling index values, as refreshChartData sets them; the last
     * entry's index is the first x value with a real point.
     */
    private fun generateLineDataSet(data: List<BaseTemperature.DataBean>, index: Int) {
        val dataSets = LineData()

        val dateLength = data[data.size - 1].index
        // The x positions before that get a zero-valued filler set; a smallest index of 3 gives
        // points at 0, 1 and 2.
        if (dateLength != 0) {
            val list = ArrayList<Entry>()
            for (i in 0 until dateLength) {
                list.add(Entry(i.toFloat(), 0f))
            }
            val blankSet = LineDataSet(list, "")
            configLineDataSet(blankSet)
            dataSets.addDataSet(blankSet)
        }
        var set: LineDataSet
        var list = ArrayList<Entry>()
        // Reverses the passed list in place, so the caller's t.data is oldest-first from here on.
        Collections.reverse(data)
        data.forEachIndexed { i, dataBean ->
            if (TextUtils.equals(dataBean.cdate, StringUtil.getById(R.string.not_measured_tag))) {
                set = LineDataSet(list, "")
                configLineDataSet(set)
                dataSets.addDataSet(set)
                val dashList = ArrayList<Entry>()
                if (i - 1 >= 0) {
                    dashList.add(Entry(data[i - 1].index.toFloat(), data[i - 1].result!!.toFloat()))
                }
                dashList.add(Entry(dataBean.index.toFloat(), dataBean.result!!.toFloat()))
                set = LineDataSet(dashList, "")
                configLineDataSet(set)
                set.enableDashedLine(15f, 10f, 0f)
                dataSets.addDataSet(set)
                list = ArrayList()
                if (i < data.size - 1
                        && !TextUtils.equals(data[i + 1].cdate, StringUtil.getById(R.string.not_measured_tag))) {
                    list.add(Entry(dataBean.index.toFloat(), dataBean.result!!.toFloat()))
                }
            } else {
                // Measured entries with an empty result are left out of the solid segment.
                if (!TextUtils.isEmpty(dataBean.result)) {
                    list.add(Entry(dataBean.index.toFloat(), dataBean.result!!.toFloat()))
                }
            }
        }
        // The last open segment is added after the loop, even if it is empty.
        set = LineDataSet(list, "")
        configLineDataSet(set)
        dataSets.addDataSet(set)
        line_chart.data = dataSets
    }

    private fun configLineDataSet(dataSet: LineDataSet) {
        dataSet.setDrawIcons(false)
        dataSet.lineWidth = 2.5f
        val color = resources.getColor(R.color.pink_dark)
        dataSet.color = color
        dataSet.setCircleColor(color)
        dataSet.circleRadius = 4f
        dataSet.setDrawCircleHole(false)
        // The later call wins, so the circles are drawn with holes.
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawValues(false)
        dataSet.setDrawFilled(true)
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_pink)
    }

    /**
     * Order matters: setHomePager computes middle_position, which configCalendarPages checks
     * before building pages. t.data must be non-null.
     */
    override fun refreshCalendarData(t: CalendarDataBean) {
        calendarDataBean = t
        data = t.data!!
        setHomePager()
        setCalendarPager()
    }

    /**
     * The adapter and its two dialogs are created once. Each call reassigns the adapter, pushes
     * the new data and moves to today's page.
     */
    private fun setHomePager() {
        if (pagerAdapter == null) {
            pagerAdapter = PreconceptionHomePagerAdapter(this, object : PreconceptionHomePagerAdapter.Callback {
                override fun onTipsClick() {
                    if (promptDialog == null) {
                        promptDialog = PromptDialog.Builder(context)
                                .setTitle(getString(R.string.notice))
                                .setCancelable(true)
                                .setMessage(getString(R.string.preconception_tips))
                                .setPositiveButton(getString(R.string.i_know))
                                {
                                    _, _ ->
                                }
                                .create()
                    }
                    promptDialog?.show()
                }

                override fun showNoticeDialog() {
                    if (noticeDialog == null) {
                        noticeDialog = ImageDialog.Builder(context)
                                .setTitle(getString(R.string.un_record_bbt))
                                .setTitleHighLight(getString(R.string.for_days))
                                .setMessage(getString(R.string.record_bbt_remind_tips))
                                .setImage(R.drawable.home_newuser_alert_illustration)
                                .create()
                    }
                    noticeDialog?.show()
                }

            })
        }
        pagerAdapter!!.calendarData = calendarDataBean
        // findLast returns null when no record is dated TODAY, and indexOf(null) then gives -1.
        middle_position = data.indexOf(data.findLast {
            TextUtils.equals(it.cdate, TODAY)
        })
        last_position = middle_position
        view_pager.adapter = pagerAdapter
        pagerAdapter!!.data = data
        pagerAdapter!!.notifyDataSetChanged()
        view_pager.currentItem = middle_position
       updateTopLabel(view_pager.currentItem)
    }

    /**
     * The calendar adapter is created once, and later calls swap in the rebuilt pages. Either way,
     * the calendar then jumps to today's page.
     */
    private fun setCalendarPager() {
        val pages = configCalendarPages()
        if (mCalendarPagerAdapter == null) {
            mCalendarPagerAdapter = CalendarPagerAdapter(context, pages, object : CalendarPickCallback {
                override fun pick(bean: CalendarBean) {
                    // Tapping the already selected date does nothing; any other date moves the
                    // home pager there without animation.
                    if (!ctime.equals(bean.date))
                        pagerScrollToDate(bean.date, false)
                }
            })
        } else {
            mCalendarPagerAdapter!!.setPages(pages)
            mCalendarPagerAdapter!!.notifyDataSetChanged()
        }
        vp_calendar.adapter = mCalendarPagerAdapter
        vp_calendar.setCurrentItem(calendar_today_page, false)
        setBackToday()
    }

    /**
     * Selects date everywhere at once: ctime, the back-today button, the header text, the home
     * pager position, the top label and the indicator. The index is that of the last record with
     * that date, or -1 when none has it.
     */
    private fun pagerScrollToDate(date: String, showAnim: Boolean = true) {
        val tempIndex = data.indexOf(data.findLast { TextUtils.equals(date, it.cdate) })
        ctime = date
        setBackToday()
        home_date.text = DateUtils.getDateFromCnWithoutDay(date)
        view_pager.setCurrentItem(tempIndex, showAnim)
       updateTopLabel(view_pager.currentItem)

        updatePickDayOfWeek(date)
    }


    /**
     * Hides the button only when DateUtils.differentDays returns exactly 1 for ctime and the
     * current date; any other value, or null, shows it. It reads the clock again rather than using
     * TODAY.
     */
    private fun setBackToday() {
        val days = DateUtils.differentDays(ctime, DateUtils.getCurrentDate("yyyy-MM-dd"))
        if (days != null && days.toInt() == 1) {
            iv_back_today.visibility = View.GONE
        } else {
            iv_back_today.visibility = View.VISIBLE
        }
    }

    /**
     * With isShow true, a size of 0 still hides the banner, and a size above 0 is put into the
     * banner title. The home pager adapter is notified on every call.
     */
    override fun showSyncTipsView(isShow: Boolean, size: Int) {
        if (isShow) {
            if (size == 0) {
                ll_sync_tips.visibility = View.GONE
            } else {
                ll_sync_tips.visibility = View.VISIBLE
                tv_sync_title.text = String.format(resources.getString(R.string.forhead_main_unread_tips), size)
            }
        } else {
            ll_sync_tips.visibility = View.GONE
        }
        pagerAdapter?.notifyDataSetChanged()
    }

    val isSyncTipsVisible : Boolean
        get() =
            ll_sync_tips.visibility == View.VISIBLE

    /**
     * Dialogs that were created are dismissed; ones never built are null and skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        promptDialog?.dismiss()
        infoDialog?.dismiss()
        noticeDialog?.dismiss()
        shareDialog?.dismiss()
        dialog_cancel_sync?.dismiss()
    }

    /**
     * Slides the indicator's left margin to the slot for position over 500ms.
     */
    private fun setIndicator(position: Int) {
        val indicatorParams = indicator.layoutParams as LinearLayout.LayoutParams
        // start is computed before the width is filled in, so on the first call, from initViews,
        // start is 0. On later calls, a 1080px screen gives width 154, and a 21dp indicator at
        // density 3 is 63px. That makes the offset (154 - 63) / 2 = 45, so position 2 gives start
        // 353.
        val start = mWeekItemWidth * position + mWeekItemOffset
        // 第一次，指示器宽度向下取整+偏移
        if (mWeekItemWidth == 0) {
            mWeekItemWidth = (resources.displayMetrics.widthPixels / 7.0f).toInt()
            mWeekItemOffset = (mWeekItemWidth - DensityUtil.dip2px(context,21f)) / 2
        }
        val startMargin = indicatorParams.leftMargin
        if (startMargin == start) return


        // Requests that arrive while a slide runs are dropped, not queued.
        if (mAnimationShowing) {
            return
        }
        mAnimationShowing = true
        val animation = ValueAnimator()
        animation.setIntValues(0, 1)//设置值
        animation.duration = 500//设置动画持续时间。默认是300ms
        animation.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animator ->
            val fraction = animator.animatedFraction
            // A linear move from the old margin to start; halfway from 45 to 353, the margin is
            // 199.
            indicatorParams.leftMargin = (startMargin * (1 - fraction) + start * fraction).toInt()
            indicator.layoutParams = indicatorParams
            // The guard is cleared once the animation passes 90%, so a new slide may begin during
            // the last tenth.
            if (fraction > 0.9) {
                mAnimationShowing = false
            }
        })
        animation.start()
    }

    // 传入格式为"yyyy-MM-dd"的日期
    // 刷新日期指示器
    private fun updatePickDayOfWeek(date: String) {
        mPickedDayOfWeek = DateUtils.getDayOfWeek(date)
        setIndicator(mPickedDayOfWeek)
    }
}
