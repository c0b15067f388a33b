/*
 * Shows the current user's skin-care plan: a header with name and avatar, a title with the age
 * highlighted, a calendar over the plan's date range with each day tagged, and an action button
 * whose label and click behaviour follow the plan's state. Control starts in initViews, which
 * wires the views and asks the presenter to load data. The presenter answers through refresh,
 * which stores the bean in mBean and redraws everything. The month tabs and calendar listeners
 * cast tags that refresh sets, so they expect refresh to have run. Dialogs are built lazily,
 * reused, and dismissed in onDestroy; their confirm actions pass mBean's id to the presenter,
 * whose callbacks close or reload the screen.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.skincare.interfaces.SkinNewUserPlanView
import com.calladex.health.function.skincare.model.SkinClockBean
import com.calladex.health.function.skincare.presenter.SkinNewUserPlanPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.putTextIntoClip
import com.calladex.health.widget.DescriptionDialog
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.SkinPlanGiftDialog
import com.haibin.calendarview.CalendarView

import java.util.Calendar
import java.util.Date

/**
 * 用户的护肤计划
 */
class SkinNewUserPlanActivity : BaseSimpleActivity<SkinNewUserPlanPresenter, SkinNewUserPlanView>(),
        SkinNewUserPlanView {

    /**
     * Latest plan passed to refresh; the notice and gift dialog callbacks read its id, so their
     * presenter calls are skipped until the first load arrives.
     */
    private var mBean: SkinClockBean? = null

    override fun createPresenter(): SkinNewUserPlanPresenter {
        return SkinNewUserPlanPresenter()
    }

    override fun initViews() {
        super.initViews()
        // The layout must be set before any findViewById below, since every helper looks its views
        // up from this content.
        setContentView(R.layout.activity_skin_new_user_plan)
        setStatusBar()
        findViewById<LinearLayout>(R.id.ll_care_progress).setBackgroundResource(R.color.transparent)

        findViewById<TextView>(R.id.tv_see_rule).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_see_rule).setOnClickListener { showRuleDialog() }
        initTitleBar()
        setListeners()
        updateUser()
        intent
        // Called last, once listeners and the title bar are ready; the loaded plan comes back
        // through refresh.
        mPresenter.loadData()
    }

    private fun initTitleBar() {
        // The listener sums each scroll's delta into scrollY instead of reading the absolute
        // position, then divides by SCROLL_DELTA to get a fraction. For example, with SCROLL_DELTA
        // at 300 and scrollY at 150 the fraction is 0.5, giving alpha 127 and a colour halfway
        // between white and black.
        findViewById<NestedScrollView>(R.id.scroll_view).setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            this@SkinNewUserPlanActivity.scrollY = this@SkinNewUserPlanActivity.scrollY + (scrollY - oldScrollY)
            updateTitleBar(this@SkinNewUserPlanActivity.scrollY / SCROLL_DELTA)
        }
        // Set to 100dp in pixels before any scroll can happen; updateTitleBar(0F) then starts the
        // bar transparent with a white icon and title.
        SCROLL_DELTA = DensityUtil.dip2px(100F).toFloat()
        updateTitleBar(0F)
    }

    /**
     * Running total of scroll offsets fed to updateTitleBar; SCROLL_DELTA is the distance over
     * which the bar fades in.
     */
    private var scrollY: Float = 0F
    private var SCROLL_DELTA: Float = 0F

    private fun updateTitleBar(fraction: Float) {
        // Past one scroll delta the alpha is pinned to opaque and the icon and title to black.
        if (fraction <= 1) {
            // mutate() gives this background its own drawable state, so changing its alpha does
            // not alter other views sharing the same drawable.
            findViewById<FrameLayout>(R.id.title_bar).background.mutate().alpha = (0xff * fraction).toInt()
            // ArgbEvaluator blends white into black by fraction and returns an Object, hence the
            // cast to Int.
            val evaluator = ArgbEvaluator().evaluate(fraction, Color.WHITE, Color.BLACK) as Int
            // SRC_IN tints only the back icon's opaque pixels with the blended colour.
            val color = PorterDuffColorFilter(evaluator, PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.iv_back).setColorFilter(color)
            findViewById<TextView>(R.id.tv_top_title).setTextColor(evaluator)
        } else {
            findViewById<FrameLayout>(R.id.title_bar).background.mutate().alpha = 0xff
            findViewById<ImageView>(R.id.iv_back).setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN))
            findViewById<TextView>(R.id.tv_top_title).setTextColor(Color.BLACK)
        }
    }

    /**
     * Plan start or end day stored as a month tab's tag; month is 1-based because refresh adds 1
     * to Calendar.MONTH, matching what scrollToCalendar receives.
     */
    data class DateBean(val year: Int, val month: Int, val day: Int)

    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }

        /**
         * Scrolls the calendar to the plan's start day and marks this tab active: its underline
         * shows and the other tab's label dims to 0.4.
         */
        findViewById<LinearLayout>(R.id.ll_month1).setOnClickListener {
            val bean = findViewById<LinearLayout>(R.id.ll_month1).tag as DateBean
            findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(bean.year, bean.month, bean.day)
            findViewById<View>(R.id.v_month1).visibility = View.VISIBLE
            findViewById<View>(R.id.v_month2).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_month1).alpha = 1F
            findViewById<TextView>(R.id.tv_month2).alpha = 0.4F
        }
        findViewById<LinearLayout>(R.id.ll_month2).setOnClickListener {
            val bean = findViewById<LinearLayout>(R.id.ll_month2).tag as DateBean
            findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(bean.year, bean.month, bean.day)
            findViewById<View>(R.id.v_month1).visibility = View.INVISIBLE
            findViewById<View>(R.id.v_month2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_month1).alpha = 0.4F
            findViewById<TextView>(R.id.tv_month2).alpha = 1F
        }

        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            showNoticeDialog()
        }

        /**
         * Keeps the tabs in step with swipes: if the shown month equals the start month the first
         * tab is clicked, otherwise the second. Only the month number is compared, so a plan
         * starting in month 6 and ending in month 7 selects the second tab on any month other than
         * 6.
         */
        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            val bean = findViewById<LinearLayout>(R.id.ll_month1).tag as DateBean
            val bean2 = findViewById<LinearLayout>(R.id.ll_month2).tag as DateBean
            if (month == bean.month) {
                findViewById<LinearLayout>(R.id.ll_month1).performClick()
            } else {
                findViewById<LinearLayout>(R.id.ll_month2).performClick()
            }
        }
    }

    private fun updateUser() {
        // 用户信息
        val user = UserConfig.getUser(TokenConfig.getUserTag())
        val avatar = user.avatar

        val tvUser = findViewById<TextView>(R.id.tv_user_name)
        tvUser?.text = user.uname

        // With no avatar, the first character of the user name is shown on a background from
        // AvatarBgUtil; otherwise the image is loaded with iv_avatar_default as the default.
        if (TextUtils.isEmpty(avatar)) {
            var avatarAlias = ""
            avatarAlias += user.uname
            findViewById<TextView>(R.id.tv_avatar)?.apply {
                text = avatarAlias.take(1)
            }
            AvatarBgUtil.SetCurrentBg(findViewById<TextView>(R.id.tv_avatar))
            findViewById<TextView>(R.id.tv_avatar)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_avatar)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_avatar)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_avatar)?.visibility = View.VISIBLE
            ImageEngine.loadAvatar(context!!, avatar, findViewById<ImageView>(R.id.iv_avatar), R.drawable.iv_avatar_default)
        }
    }

    override fun refresh(data: SkinClockBean) {
        mBean = data
        if (null != data) {
            val total_age = data.total_age
            // 标题高亮
            val builder = SpannableStringBuilder()
            // The age is formatted into the title, and the first occurrence of its digits is made
            // bold. For example, an age of 28 bolds the first "28" in the string.
            val string = String.format(getStringByResId(R.string.skin_month_age_reverse), total_age)
            builder.append(string)
            builder.setSpan(StyleSpan(Typeface.BOLD), string.indexOf(total_age.toString()), string.indexOf(total_age.toString()) + total_age.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_title).text = builder

            // 日历
            val start_date = data.start_date
            val end_date = data.end_date
            val ccStart = Calendar.getInstance()
            // Dates are parsed with the yyyy-MM-dd pattern; Calendar.MONTH is zero-based, hence
            // the +1 for the tab's month.
            ccStart.time = Date(DateUtils.dateToLong(start_date, "yyyy-MM-dd"))
            val m1 = ccStart.get(Calendar.MONTH) + 1
            val y = ccStart.get(Calendar.YEAR)
            val d = ccStart.get(Calendar.DATE)
            LogUtil.d("start_date:$y $m1 $d")
            findViewById<LinearLayout>(R.id.ll_month1).tag = DateBean(y, m1, d)
            findViewById<TextView>(R.id.tv_month1).text = String.format(getStringByResId(R.string.month_suffix), m1)
            val ccEnd = Calendar.getInstance()
            ccEnd.time = Date(DateUtils.dateToLong(end_date, "yyyy-MM-dd"))
            val m2 = ccEnd.get(Calendar.MONTH) + 1
            val y2 = ccEnd.get(Calendar.YEAR)
            val d2 = ccEnd.get(Calendar.DATE)
            findViewById<LinearLayout>(R.id.ll_month2).tag = DateBean(y2, m2, d2)
            // When start and end fall in the same month number, only one tab is needed, so the
            // second tab and divider are hidden.
            if (m2 == m1) {
                findViewById<LinearLayout>(R.id.ll_month2)?.visibility = View.GONE
                findViewById<View>(R.id.v_month_divider)?.visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_month2)?.visibility = View.VISIBLE
                findViewById<View>(R.id.v_month_divider)?.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_month2).text = String.format(getStringByResId(R.string.month_suffix), m2)
            // Limits the calendar to the plan's start and end days.
            findViewById<CalendarView>(R.id.calendarView).setRange(y, m1, d, y2, m2, d2)
            findViewById<CalendarView>(R.id.calendarView).setSelectDefaultMode()
            val clock_list = data.clock_list
            // Clock-in dates are parsed with the same pattern so they can be matched against the
            // day loop below; contains is an exact millisecond match.
            val clock_list_long = ArrayList<Long>()
            clock_list?.forEach {
                clock_list_long.add(DateUtils.dateToLong(it.add_date, "yyyy-MM-dd"))
            }
            val map = HashMap<String, com.haibin.calendarview.Calendar>()
            val calendar0630 = Calendar.getInstance()
            calendar0630.time = Date(DateUtils.dateToLong(start_date, "yyyy-MM-dd"))
            val date1022 = Date(DateUtils.dateToLong(end_date, "yyyy-MM-dd"))
            // 失败：（当前时间已经到达规定结束的天数 ）&& 没完成
            val is_plan_failed = (DateUtils.getCurrentToLong("yyyy-MM-dd") > DateUtils.dateToLong(end_date, "yyyy-MM-dd")) && (data.total_clock < data.total_days)
            // Walks every day from start to end inclusive, tagging clocked days "1" ("3" once the
            // plan failed) and other days "2", keyed by each scheme's toString so each day gets
            // one entry.
            while (calendar0630.time <= date1022) {
                if (clock_list_long.contains(calendar0630.timeInMillis)) {
                    // 已打卡1，计划失败时为3
                    val scheme = getSchemeCalendar(calendar0630, if (is_plan_failed) "3" else "1")
                    map[scheme.toString()] = scheme
                } else {
                    // 未打卡2
                    val scheme = getSchemeCalendar(calendar0630, "2")
                    map[scheme.toString()] = scheme
                }
                calendar0630.add(Calendar.DATE, 1)
            }
            findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
            // Called after the schemes are set so the calendar opens on the start month with the
            // first tab active.
            findViewById<LinearLayout>(R.id.ll_month1).performClick()

            // 结束攻略
            findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
            // 去打卡
            val drawable = getDrawable(R.drawable.icon_arrow_right_white1)
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null, null, drawable, null)
            // Completion is tested before expiry, so a finished plan still offers the gift after
            // its end day.
            if (data.total_clock >= data.total_days) {
                // 提示
                findViewById<TextView>(R.id.tv_tip).setText(R.string.skin_plan_success_tip)
                // 操作按钮（文字）：领取->状态：可点->点击逻辑
                findViewById<FrameLayout>(R.id.fl_action).alpha = 1F
                findViewById<TextView>(R.id.tv_action).setText(R.string.get_now)
                findViewById<FrameLayout>(R.id.fl_action).setOnClickListener {
                    showSkinGiftDialog()
                }
                if (data.type == 3) {
                    //已完成策略tv_finish可点
                    findViewById<TextView>(R.id.tv_finish).visibility = View.VISIBLE
                }
            } else if (DateUtils.getCurrentToLong("yyyy-MM-dd") > DateUtils.dateToLong(end_date, "yyyy-MM-dd")) {
                // 已过结束日期且未完成：重新开始
                findViewById<TextView>(R.id.tv_tip).setText(R.string.skin_plan_failed_tip)
                findViewById<FrameLayout>(R.id.fl_action).alpha = 1F
                findViewById<TextView>(R.id.tv_action).setText(R.string.restart)
                findViewById<TextView>(R.id.tv_action).setCompoundDrawables(null, null, null, null)
                findViewById<FrameLayout>(R.id.fl_action).setOnClickListener { mPresenter.restartPlan() }
            } else {
                // 进行中：按钮半透明，点击没有反应
                findViewById<FrameLayout>(R.id.fl_action).alpha = 0.3F
                findViewById<TextView>(R.id.tv_action).setText(R.string.get_now)

                // Days still to clock in; for example 21 plan days with 15 clock-ins gives 6.
                val left = data.total_days - data.total_clock
                findViewById<TextView>(R.id.tv_tip).text = String.format(getStringByResId(R.string.plan_tick_tip), left)

                // The empty listener replaces any listener set by an earlier refresh, so the
                // dimmed button does nothing while the plan runs.
                findViewById<FrameLayout>(R.id.fl_action).setOnClickListener { }
            }

            // 头部数据
            updateSkinProgressUi(data, is_plan_failed)
        }
    }

    // 构建日期标签
    private fun getSchemeCalendar(calendar: Calendar, scheme: String): com.haibin.calendarview.Calendar {
        // Copies year, 1-based month and day from the java Calendar into the calendar library's
        // type and attaches the scheme tag.
        val cc = com.haibin.calendarview.Calendar()
        cc.setYear(calendar.get(Calendar.YEAR))
        cc.setMonth(calendar.get(Calendar.MONTH) + 1)
        cc.setDay(calendar.get(Calendar.DATE))
        cc.setScheme(scheme)
        return cc
    }

    private fun updateSkinProgressUi(clockData: SkinClockBean, is_plan_failed: Boolean) {
        // Both dash views are given a fixed 20dp width.
        val v1 = findViewById<View>(R.id.v_dash1)
        val ll1 = v1.layoutParams as LinearLayout.LayoutParams
        ll1.width = DensityUtil.dip2px(20F)
        findViewById<View>(R.id.v_dash1).layoutParams = ll1
        val v2 = findViewById<View>(R.id.v_dash2)
        val ll2 = v2.layoutParams as LinearLayout.LayoutParams
        ll2.width = DensityUtil.dip2px(20F)
        findViewById<View>(R.id.v_dash2).layoutParams = ll2
        // Start and end days are shown as MM.dd.
        findViewById<TextView>(R.id.tv_start_date).text = DateUtils.format(DateUtils.dateToLong(clockData.start_date, "yyyy-MM-dd"), "MM.dd")
        findViewById<TextView>(R.id.tv_end_date).text = DateUtils.format(DateUtils.dateToLong(clockData.end_date, "yyyy-MM-dd"), "MM.dd")
        // text top
        val builder = SpannableStringBuilder()
        val total_clock = clockData.total_clock
        val total_days = clockData.total_days
        // Only an exact match shows the done text; any other pair, including more clock-ins than
        // days, takes the formatted branch.
        if (total_clock == total_days) {
            builder.append(getStringByResId(R.string.skin_care_plan_progress_done))
        } else {
            // 正常流程
            // 部分醒目
            val string = String.format(getStringByResId(R.string.skin_care_plan_progress), total_clock.toString() + "/ " + total_days.toString())
            builder.append(string)
            // With 15 and 21 the inserted text is "15/ 21": the colour and 21dp size cover "15",
            // and the bold span starts after it and runs the days' length plus 2, covering "/ 21".
            val start = string.indexOf(total_clock.toString() + "/")
            // The highlight uses one colour when the plan failed and another otherwise.
            val color = Color.parseColor(if (is_plan_failed) "#C7C7C7" else "#C69B5D")
            builder.setSpan(ForegroundColorSpan(color), start, start + total_clock.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(AbsoluteSizeSpan(DensityUtil.dip2px(21F)), start, start + total_clock.toString().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            val titleHighLightStart = start + total_clock.toString().length
            builder.setSpan(StyleSpan(Typeface.BOLD), titleHighLightStart, titleHighLightStart + total_days.toString().length + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.tv_skin_plan_progress).text = builder
        // text bottom
        val completed = clockData.completed
        val left = (clockData.total_days - clockData.total_clock).toString()
        val builder1 = SpannableStringBuilder()
        val string1 = String.format(getStringByResId(R.string.already_finish), completed, left)
        builder1.append(string1)
        // The completed text is located by its first occurrence in the formatted string, then
        // coloured and bolded over its length.
        val start_completed = string1.indexOf(completed)
        val color_completed = Color.parseColor(if (is_plan_failed) "#C7C7C7" else "#C69B5D")
        builder1.setSpan(ForegroundColorSpan(color_completed), start_completed, start_completed + completed.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        builder1.setSpan(StyleSpan(Typeface.BOLD), start_completed, start_completed + completed.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        findViewById<TextView>(R.id.tv_skin_plan_progress1).text = builder1
        findViewById<TextView>(R.id.tv_skin_plan_progress1).setCompoundDrawables(null, null, null, null)
        // The bar's max is the plan's day count and its progress is the clock-in count.
        findViewById<ProgressBar>(R.id.progress_skin_plan).max = clockData.total_days
        findViewById<ProgressBar>(R.id.progress_skin_plan).progress = clockData.total_clock
    }

    private var mDialogRule: DescriptionDialog? = null

    /**
     * The rule dialog is built once on first use and reused on later taps.
     */
    private fun showRuleDialog() {
        if (null == mDialogRule) {
            mDialogRule = DescriptionDialog(this)
            mDialogRule?.apply {
                val title = getStringByResId(R.string.activity_rule)
                val desc = getStringByResId(R.string.activity_rule_desc)
                config(title, desc, null, true, false)
            }
        }
        mDialogRule?.show()
    }

    private var mDialogNotice: DescriptionDialog? = null

    /**
     * Opened from tv_finish; confirming asks the presenter to close the plan with code 4, and
     * closeSuccess then finishes the screen.
     */
    private fun showNoticeDialog() {
        if (null == mDialogNotice) {
            mDialogNotice = DescriptionDialog(this)
            mDialogNotice?.apply {
                val title = getStringByResId(R.string.notice)
                val desc = getStringByResId(R.string.skin_plan_notice_desc)
                config(title, desc, object : DialogCallBack() {
                    override fun commit() {
                        super.commit()
                        if (null != mBean) {
                            mPresenter.closeClock(mBean!!.id, 4)
                        }
                    }
                }, false)
            }
        }
        mDialogNotice?.show()
    }

    private var mDialogGift: SkinPlanGiftDialog? = null

    /**
     * Opened from the completed plan's action button; confirming copies a fixed string to the
     * clipboard, shows a toast and closes the plan with code 3.
     */
    private fun showSkinGiftDialog() {
        if (null == mDialogGift) {
            mDialogGift = SkinPlanGiftDialog(this)
            mDialogGift?.apply {
                config(object : DialogCallBack() {
                    override fun commit() {
                        super.commit()
                        // 复制到剪贴板
                        putTextIntoClip(this@SkinNewUserPlanActivity.context, "comper2014")
                        ToastUtil.show(R.string.copy_success)
                        if (null != mBean) {
                            mPresenter.closeClock(mBean!!.id, 3)
                        }
                    }
                })
            }
        }
        mDialogGift?.show()
    }

    /**
     * Dismisses every dialog built so far so none stays showing after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDialogRule?.dismiss()
        mDialogNotice?.dismiss()
        mDialogGift?.dismiss()
    }

    override fun copySuccess() {
        // Reveals the tv_finish entry that refresh hides by default.
        findViewById<TextView>(R.id.tv_finish).visibility = View.VISIBLE
    }

    override fun closeSuccess() {
        finish()
    }

    override fun restartPlanSuccess() {
        // After a restart the plan is loaded again, and refresh redraws the screen from the new
        // data.
        mPresenter.loadData()
    }
}
