/*
 * Shows a month calendar where the user records menses start, menses end and mating days, and
 * limits browsing to six months either side of today. loadData asks CalendarPresenter for the
 * calendar data and the mating data. The presenter answers through refreshCalendarData and
 * refreshMatingData, which pass day lists to monthDateView. Navigation (swipes, arrow buttons,
 * date taps, the today button) changes the selection in monthDateView and then calls
 * updateDayStatus, which recomputes the selected date and the state of the three record buttons. A
 * record button calls save with a toggled status, and saveSuccess reloads only the data that
 * changed.
 */
package com.calladex.health.lib.calender.view

import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.calladex.health.R
import com.calladex.health.config.model.CommonResponse
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.calender.interfaces.CalendarView
import com.calladex.health.lib.calender.model.CalendarDataBean
import com.calladex.health.lib.calender.presenter.CalendarPresenter
import com.calladex.health.lib.calender.presenter.MATING
import com.calladex.health.lib.calender.presenter.MENSES_END
import com.calladex.health.lib.calender.presenter.MENSES_START
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.CalendarAskDialog
import com.calladex.health.widget.PromptDialog
import kotlinx.android.synthetic.main.activity_preconception_calendar.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PreconceptionCalenderActivity : BaseViewActivity<CalendarPresenter, CalendarView, BaseContract.BaseModel>(), CalendarView {

    /**
     * Days drawn as menses, built by concatData from the paired start and end dates in period_1
     * and period_2.
     */
    private var mensesList: MutableList<String>? = null
    /**
     * Built the same way from period_3 and period_4.
     */
    private var easyPregnancyList: MutableList<String>? = null
    private var ovulatoryList: MutableList<String>? = null
    /**
     * Kept here because refreshCalendarData passes it to the view again and updateDayStatus checks
     * it to set the mate button.
     */
    private var matingList: List<String>? = null
    /**
     * Raw response that updateDayStatus reads period_1 and period_2 from to decide whether the
     * start and end buttons are selected.
     */
    private var calendarDataBean: CalendarDataBean? = null
    /**
     * Today as a formatted date, set once in initViews and used as the reference for every day
     * difference.
     */
    private var currDateFormate: String? = null
    /**
     * Recomputed on each updateDayStatus; submit dereferences it with !!, which holds because
     * updateDayStatus already runs in initViews.
     */
    private var selDateFormate: String? = null
    /**
     * Epoch bounds for today plus and minus six months; the limit checks dereference them with !!,
     * so they must be set in initViews before any listener fires.
     */
    private var dateSixMonthAfter: Long? = null
    private var dateSixMonthbefore: Long? = null
    /**
     * Intent extras that only showTips reads to decide whether the tips banner shows and what it
     * says.
     */
    private var display: String? = null
    private var continued: String? = null
    private var promptDialog: PromptDialog? = null
    private var legendDialog: CalendarAskDialog? = null

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        display = intent.getStringExtra("display")
        continued = intent.getStringExtra("continued")
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_preconception_calendar)
        setStatusBarColor(R.color.status_preconception_calendar)
        monthDateView.setTextView(tv_title_date, tv_title_week)
        tv_today.visibility = View.GONE
        // currDateFormate and both limits come from monthDateView's current date, so they must be
        // computed after the layout is inflated and before updateDayStatus runs.
        getCurrentDate()
        dateSixMonthAfter = DateUtils.dateToLong(DateUtils.monthToMonths("${monthDateView.mCurrYear}-${monthDateView.mCurrMonth}-${monthDateView.mCurrDay}", 6), "yyyy-MM-dd")
        dateSixMonthbefore = DateUtils.dateToLong(DateUtils.monthToMonths("${monthDateView.mCurrYear}-${monthDateView.mCurrMonth}-${monthDateView.mCurrDay}", -6), "yyyy-MM-dd")

        showTips()
        // Runs before any data arrives, so only the today button and the enabled states are set;
        // calendarDataBean is still null here.
        updateDayStatus()
        setListeners()
    }

    override fun createPresenter(): CalendarPresenter {
        return CalendarPresenter()
    }

    override fun loadData(isFirst: Boolean) {
        super.loadData(isFirst)
        // The two requests complete independently and may return in either order; each refresh
        // callback redraws the calendar and recomputes the button states.
        mPresenter.getCalendarData()
        mPresenter.getMatingData()
    }

    private fun setListeners() {
        iv_tips_info.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog is built on the first tap and then reused.
                if (promptDialog == null) {
                    promptDialog = PromptDialog.Builder(this@PreconceptionCalenderActivity)
                            .setTitle(getString(R.string.notice))
                            .setCancelable(true)
                            .setMessage(getString(R.string.preconception_tips))
                            .setPositiveButton(getString(R.string.i_know)) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            }
                            .create()
                }
                promptDialog?.show()
            }

        })

        iv_tips_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                rl_tips_info.visibility = View.GONE
            }

        })

        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself so the height is set once, after the first layout
                // pass gives the view its layout params.
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                setDateViewHeight()
            }
        })

        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        iv_legend.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (legendDialog == null) {
                    legendDialog = CalendarAskDialog.Builder(this@PreconceptionCalenderActivity).create()
                }
                legendDialog?.show()
            }
        })

        // A gesture counts as a swipe only when horizontal travel exceeds 70 px: down at x=300 and
        // up at x=200 gives -100, so the calendar moves to the next month. Returning false leaves
        // the event to monthDateView, so taps still reach its date click.
        monthDateView.setOnTouchListener(object :View.OnTouchListener{
            var downX: Int = 0
            var upX: Int = 0
            var downY: Int = 0
            var upY: Int = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x.toInt()
                        downY = event.y.toInt()
                    }

                    MotionEvent.ACTION_UP -> {
                        upX = event.x.toInt()
                        upY = event.y.toInt()

                        if (upX - downX < -70) {      /*向左滑动*/
                            // The limit is checked against the selected date before the move; on a
                            // hit the height and status updates below are skipped.
                            if (checkRightLimit()) return false
                            monthDateView.onRightClick()
                        }
                        if (upX - downX > 70) {  /*向右滑动*/
                            if (checkLeftLimit()) return false
                            monthDateView.onLeftClick()
                        }
                        // Also runs after taps that are not swipes, so the height and button
                        // states always follow the current selection.
                        setDateViewHeight()
                        updateDayStatus()
                    }
                }
                return false
            }

        })

        monthDateView.setDateClick(object : HaoHaoMonthDateView.DateClick {
            override fun onClickOnDate() {
                // A tap stays in the same month, so only the button states need updating.
                updateDayStatus()
            }
        })

        tv_today.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                monthDateView.setTodayToView()
                updateDayStatus()
            }
        })

        iv_period_end.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // All three record buttons share submit, which tells them apart by view identity.
                submit(v)
            }

        })

        iv_period_start.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                submit(v)
            }

        })
        iv_mate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                submit(v)
            }
        })

        iv_date_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (checkRightLimit()) {
                    return
                }
                monthDateView.onRightClick()
                setDateViewHeight()
                updateDayStatus()
            }

        })

        iv_date_pre.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (checkLeftLimit()) {
                    return
                }
                monthDateView.onLeftClick()
                setDateViewHeight()
                updateDayStatus()
            }
        })
    }

    private fun checkRightLimit(): Boolean {
        // Compares the selected date, not the displayed month, with the limit. The comparison is
        // strict, so a date exactly on the limit still allows the move. A true result shows a
        // toast and tells the caller to skip the move.
        val dateToLong = DateUtils.dateToLong(DateUtils.formatDate(monthDateView.mSelYear, monthDateView.mSelMonth, monthDateView.mSelDay), "yyyy-MM-dd")
        if (dateToLong > dateSixMonthAfter!!) {
            ToastUtil.show(R.string.display_six_month_after_limit)
            return true
        }
        return false
    }

    private fun checkLeftLimit(): Boolean {
        val dateToLong = DateUtils.dateToLong(DateUtils.formatDate(monthDateView.mSelYear, monthDateView.mSelMonth, monthDateView.mSelDay), "yyyy-MM-dd")
        if (dateToLong < dateSixMonthbefore!!) {
            ToastUtil.show(R.string.before_6_months_cant_displayed)
            return true
        }
        return false
    }

    private fun submit(v: View) {
        val isSelected = v.isSelected
        // A selected button means the day is already recorded, so the tap sends 0 to clear it;
        // otherwise it sends 1 to set it.
        val status = if (isSelected) 0 else 1
        val type = when (v) {
            iv_period_end -> MENSES_END
            iv_period_start -> MENSES_START
            iv_mate -> MATING
            else -> 0
        }
        mPresenter.save(selDateFormate!!, type, status)
    }

    /**
     * The list is stored as well as given to the view, because refreshCalendarData and
     * updateDayStatus reuse it.
     */
    override fun refreshMatingData(t: List<String>) {
        matingList = t
        monthDateView.setMatingList(matingList)
        monthDateView.invalidate()
        updateDayStatus()
    }

    override fun refreshCalendarData(t: CalendarDataBean) {
        calendarDataBean = t
        val dataList = t.list
        // The keys period_1 to period_4 must be present; a missing key throws on the !!
        // dereference.
        mensesList = concatData(dataList?.get("period_1")!!, dataList?.get("period_2")!!)
        easyPregnancyList = concatData(dataList?.get("period_3")!!, dataList?.get("period_4")!!)
        ovulatoryList = dataList?.get("period_6")
        // matingList is still null here if the mating data has not arrived yet.
        monthDateView.setMatingList(matingList)
        monthDateView.setPeriodList(mensesList)
        monthDateView.setOvulatoryList(ovulatoryList)
        monthDateView.setEasyPregnancyList(easyPregnancyList)
        monthDateView.invalidate()
        updateDayStatus()
    }

    override fun saveSuccess(type: Int, t: CommonResponse) {
        // Only the list affected by the saved type is fetched again, and that fetch refreshes the
        // view through its callback.
        if(type == MENSES_START || type == MENSES_END){
            mPresenter.getCalendarData()
        }
        if(type == MATING) {
            mPresenter.getMatingData()
        }
    }

    //将前后两个时间连接中间天数补齐
    private fun concatData(start: List<String>?, end: List<String>?): MutableList<String> {
        // Pairs start[i] with end[i] and truncates to the shorter list. For each pair with a
        // positive gap it adds every date from start to end, both ends included: a start D and an
        // end D+4 add five entries. The inner loop stops only when the generated string equals
        // endDate, so DateUtils must produce the same format as the input. Pairs with a gap of
        // zero or less add nothing.
        val newData = ArrayList<String>()
        var size1 = start!!.size
        val size2 = end!!.size
        if (size1 > size2) {
            size1 = size2
        }
        var currDate = "-1"
        for (i in 0 until size1) {
            val startDate = start[i]
            val endDate = end[i]
            val days = DateUtils.getTwoDay(endDate, startDate)
            if (days > 0) {
                var j = 0
                while (currDate != endDate) {
                    currDate = DateUtils.dayToDaysFormateMore(startDate, j++)
                    newData.add(currDate)
                }
            }
        }
        return newData
    }

    private fun showTips() {
        // The banner shows only when both extras are non-empty. It uses the default text when
        // continued is "0" and otherwise the keep_input text formatted with continued.
        if (!TextUtils.isEmpty(display)) {
            rl_tips_info.visibility = View.VISIBLE
            tv_tips.text = getString(R.string.calender_data_collect)
            if (!TextUtils.isEmpty(continued)) {
                if (!TextUtils.equals(continued, "0")) {
                    tv_tips.text = String.format(getString(R.string.keep_input), continued)
                }
            } else {
                rl_tips_info.visibility = View.GONE
            }
        } else {
            rl_tips_info.visibility = View.GONE
        }
    }

    //获取今天日期
    private fun getCurrentDate() {
        val currYear = monthDateView.mCurrYear
        val currMonth = monthDateView.mCurrMonth
        val currDay = monthDateView.mCurrDay
        currDateFormate = DateUtils.formatDate(currYear, currMonth, currDay)
    }

    //获取选中的日期
    private fun getSelectedDate() {
        val selYear = monthDateView.mSelYear
        val selMonth = monthDateView.mSelMonth
        val selDay = monthDateView.mSelDay
        selDateFormate = DateUtils.formatDate(selYear, selMonth, selDay)
    }

    private fun updateDayStatus() {
        // selDateFormate must be refreshed first, because every check below reads it.
        getSelectedDate()

        //获取日期差值
        val daysBet = DateUtils.getTwoDay(selDateFormate!!, currDateFormate!!)

        tv_today.visibility = if (daysBet != 0) View.VISIBLE else View.GONE
        var enabled = daysBet <= 0

        iv_period_start.isEnabled = enabled
        iv_period_end.isEnabled = enabled
        iv_mate.isEnabled = enabled
        tv_period_start.isEnabled = enabled
        tv_period_end.isEnabled = enabled
        tv_mate.isEnabled = enabled

        // Both flags are cleared because the data check below is skipped for future dates or
        // before data loads, and without this the previous day's selection would persist.
        iv_period_start.isSelected = false
        iv_period_end.isSelected = false

        if (calendarDataBean != null) {
            if (calendarDataBean?.list != null && enabled) {
                // The !! dereferences below require the period_1 and period_2 keys whenever the
                // list is present.
                val mensesHasSelected = calendarDataBean?.list!!["period_1"]?.contains(selDateFormate!!)//是否选中大姨妈日期
                val mensesEndHasSelected = calendarDataBean?.list!!["period_2"]?.contains(selDateFormate!!)//是否选中大姨妈结束日期
                iv_period_start.isSelected = mensesHasSelected!!
                iv_period_end.isSelected = mensesEndHasSelected!!
                //menses end date selected, only menses end stays enabled
                if (mensesEndHasSelected) {
                    tv_period_start.isEnabled = false
                    iv_period_start.isEnabled = false
                    tv_period_end.isEnabled = true
                    iv_period_end.isEnabled = true
                }

                //menses start date selected, only menses start stays enabled
                if (mensesHasSelected) {
                    tv_period_start.isEnabled = true
                    iv_period_start.isEnabled = true
                    tv_period_end.isEnabled = false
                    iv_period_end.isEnabled = false
                }
            }
        }

        if (matingList != null) {
            // Mating state is set even for future dates, where the button is disabled but can
            // still show as selected.
            val matingSelected = matingList?.contains(selDateFormate!!)//是否选中
            iv_mate.isSelected = matingSelected!!
        }
    }

    fun setDateViewHeight() {
        var year = monthDateView.mSelYear
        var month = monthDateView.mSelMonth
        // year and month come from the selected date, and day is the value
        // DateUtils.getMonthDaysCn returns for that month, passed to a zero-based Calendar month
        // below.
        var day = DateUtils.getMonthDaysCn(year, month)
        val calendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"), Locale.US)
        calendar.set(year, month - 1, day)
        // With Locale.US weeks start on Sunday, so WEEK_OF_MONTH of that day gives the number of
        // week rows, and each row gets 59 dp: a month needing five rows becomes 5 × 59 dp tall.
        val weekCount = calendar.get(java.util.Calendar.WEEK_OF_MONTH)

        val lp = monthDateView.getLayoutParams() as LinearLayout.LayoutParams
        lp.height = DensityUtil.dip2px(this, 59f) * weekCount

        monthDateView.setLayoutParams(lp)
    }

    /**
     * Dismissing the dialogs here keeps a shown dialog from outliving its activity window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (legendDialog != null) {
            legendDialog?.dismiss()
        }

        if (promptDialog != null) {
            promptDialog?.dismiss()
        }
    }
}
