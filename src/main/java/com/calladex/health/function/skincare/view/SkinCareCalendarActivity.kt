/*
 * Drives a skin care calendar screen: a month calendar sits at the top of a record list, with day
 * marks and a plan summary filled from the presenter's month data, and the selected day's care
 * records listed below. Control runs in a loop: a month change or initData asks the presenter for
 * a month, refresh() marks the days and caches the month in map, and selecting a day loads that
 * day's records into refreshCareRecords(). refreshCareRecords() reads the selected day's status
 * from the cached month, so records shown before their month is cached get status -1. A
 * selectDayStatus of -1 makes refresh() fetch the selected day's records again once the month
 * arrives. Deleting a record through the long-press dialog, or receiving a RefreshEvent, starts
 * the same loop again.
 */
package com.calladex.health.function.skincare.view

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_SKIN_CALENDAR
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.device.model.BoundDevice
import com.calladex.health.function.plan.skin.adapter.WeekDay
import com.calladex.health.function.plan.skin.view.CheckSkinInfoActivity
import com.calladex.health.function.plan.skin.view.SkinCarePlanActivity
import com.calladex.health.function.skincare.adapter.SkincareCalendarRecordsAdapter
import com.calladex.health.function.skincare.interfaces.SkinCareCalendarView
import com.calladex.health.function.skincare.model.SkinMonthBean
import com.calladex.health.function.skincare.model.Skincare
import com.calladex.health.function.skincare.presenter.SkinCareCalendarPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import kotlinx.android.synthetic.main.activity_skin_care_calendar.*
import kotlinx.android.synthetic.main.header2_skin_care_calendar.view.*
import kotlinx.android.synthetic.main.header_skin_care_calendar.view.*
import java.util.Date
import java.util.HashMap

/**
 * Acts as the SkinCareCalendarView that the presenter calls back into through refresh,
 * refreshCareRecords and deleteSuccess.
 */
class SkinCareCalendarActivity: BaseSimpleActivity<SkinCareCalendarPresenter,SkinCareCalendarView>(),SkinCareCalendarView{

    private lateinit var adapter: SkincareCalendarRecordsAdapter

    private var headerView: View?=null
    private var headerView2: View?=null
    /**
     * Plan type and plan string last drawn in the header. updateTop skips redrawing while type is
     * non-zero and plan is non-empty, and initData resets both to force a redraw.
     */
    private var type = 0
    private var plan = ""
    /**
     * Month data cache keyed "year-month" with an unpadded month number. refresh() fills it, and
     * refreshCareRecords() reads it to find the selected day's status.
     */
    private val map = HashMap<String, SkinMonthBean>()
    override fun createPresenter(): SkinCareCalendarPresenter {
        return SkinCareCalendarPresenter()
    }

    override fun initViews() {
        super.initViews()
        // The order below matters: the adapter must exist before initHeaderView adds the calendar
        // header to it, and initData runs last because refresh() dereferences headerView.
        setContentView(R.layout.activity_skin_care_calendar)
        iv_back.setOnClickListener { onBackPressed() }
        initRecycler()
        initHeaderView()
        initHeaderView2()
        initRx()
        initData()
    }

    /**
     * Reloads everything when a RefreshEvent of type TYPE_SKIN_CALENDAR arrives; events of any
     * other type are ignored.
     */
    private fun initRx(){
        addSubscription(RxBus.toObservable(RefreshEvent::class.java)
            .subscribe {
                if(it.type==TYPE_SKIN_CALENDAR){
                    initData()
                }
            })
    }

    private fun initRecycler(){
        recycler.layoutManager = LinearLayoutManager(getContext())
        adapter = SkincareCalendarRecordsAdapter()
        // A tap opens the record's detail screen by its sid, and a long press asks for
        // confirmation before deleting.
        adapter.onItemClickListener = {
            Router.navi2skinCareDetail(this, it.sid.toString(), false)
        }
        adapter.onItemLongClickListener = { i, bean ->
            showDeleteDialog(i, bean)
        }
        recycler.adapter = adapter
    }

    private var dialog_delete: DialogTwoButton?=null
    /**
     * The row position and record are handed to the presenter together with the current skin scale
     * type, and the presenter answers through deleteSuccess with a position.
     */
    private fun showDeleteDialog(pos:Int, bean: Skincare.SkincareData){
        dialog_delete = DialogTwoButton(mActivity, object : DialogCallBack(){
            override fun commit() {
                super.commit()
                mPresenter.delete(pos, bean, BoundDevice.getCurrSkinScaleType())
            }
        }).setTitle(getString(R.string.notice))
            .setContent(getString(R.string.delete_warning), true)
            .setButtonText(getString(R.string.delete), getString(R.string.cancel))
        dialog_delete?.show()
    }

    private fun initHeaderView(){
        headerView = View.inflate(getContext(), R.layout.header_skin_care_calendar, null)
        headerView!!.run {
            calendar_view.setOnMonthChangeListener(object :CalendarView.OnMonthChangeListener{
                override fun onMonthChange(year: Int, month: Int) {
                    LogUtil.d("calendar-- month change:$year-$month")
                    // Chinese shows the numeric month. Other languages take the month name from
                    // months_en at index month-1 because month is 1-based, so month 3 uses
                    // arrays[2].
                    if(LanguageConfig.isChinese()){
                        headerView!!.tv_date.text = String.format(getStringByResId(R.string.skin_calendar_date), year, month)
                    }else{
                        val arrays = resources.getStringArray(R.array.months_en)
                        headerView!!.tv_date.text = String.format(getStringByResId(R.string.skin_calendar_date), year, arrays[month-1])
                    }
                    // Marks the selected day's status as unknown, so refresh() loads that day's
                    // records after the new month is cached and refreshCareRecords can then find
                    // the day's status.
                    selectDayStatus = -1
                    mPresenter.load(year.toString(), month.toString())
                }
            })
            calendar_view.setOnCalendarSelectListener(object :CalendarView.OnCalendarSelectListener{
                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }

                // Each selection shows the day as yyyy/MM/dd and asks the presenter for that day's
                // records in yyyy-MM-dd form.
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    LogUtil.d("calendar-- select ${calendar?.toString()}")
                    headerView!!.tv_data_date.text = DateUtils.format(calendar!!.timeInMillis, "yyyy/MM/dd")
                    mPresenter.loadCareRecords(DateUtils.format(calendar.timeInMillis, "yyyy-MM-dd"))
                }
            })
            // Single selection mode, so selectedCalendar names the one day read by refresh,
            // refreshCareRecords and deleteSuccess.
            calendar_view.setSelectSingleMode()
            headerView!!.iv_edit.setOnClickListener {
                Router.navi2setSkinPlan(this@SkinCareCalendarActivity)
            }
            headerView!!.iv_left.setOnClickListener {
                calendar_view.scrollToPre(true)
            }
            headerView!!.iv_right.setOnClickListener {
                calendar_view.scrollToNext(true)
            }
        }
        // The calendar header is added to the list adapter, so it scrolls together with the
        // records.
        adapter.addHeaderView(headerView!!)
    }

    private fun initHeaderView2(){
        headerView2 = View.inflate(getContext(), R.layout.header2_skin_care_calendar, null)
        headerView2!!.run {
            // Users without a skin test result go to the skin info check with from=11. Others go
            // to the skin care plan screen with the current skin scale type.
            tv_empty_action.setOnClickListener {
                if(!UserProfileConfig.getIsHaveSkinTestRes(TokenConfig.getUid())){
                    val intent = Intent(this@SkinCareCalendarActivity, CheckSkinInfoActivity::class.java)
                    intent.putExtra("from", 11)
                    startActivity(intent)
                }else{
                    val intent = Intent(this@SkinCareCalendarActivity, SkinCarePlanActivity::class.java)
                    intent.putExtra("skincarehome", true)
                    intent.putExtra("skin_scale_type", BoundDevice.getCurrSkinScaleType())
                    startActivity(intent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * A new intent to this existing instance resets the cached plan and reloads, so the header is
     * redrawn even when the plan is unchanged.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    /**
     * Clearing type and plan lets the next updateTop redraw the header before load() is called
     * with no year or month.
     */
    private fun initData(){
        type = 0
        plan = ""
        mPresenter.load()
    }

    /**
     * Turns each day of the month into a scheme Calendar whose scheme is the day's status, stores
     * it keyed by the item's toString(), and then applies all of them at once with setSchemeDate.
     */
    override fun refresh(year: String, month: String, data: SkinMonthBean) {
        updateTop(data)
        data?.let {
            val calendar = java.util.Calendar.getInstance()
            val map = HashMap<String, Calendar>()
            data.list?.forEach {
                // cdate is parsed as yyyy-MM-dd. One java Calendar is reused for every day because
                // getSchemeCalendar copies its fields into a new object.
                calendar.time = Date(DateUtils.dateToLong(it.cdate, "yyyy-MM-dd"))
                val calendarItem = getSchemeCalendar(calendar, it.status.toString())
                map[calendarItem.toString()] = calendarItem
            }
            // No day status known yet: load the records of the currently selected day
            if(selectDayStatus==-1){
                val selectedCalendar = headerView!!.calendar_view.selectedCalendar
                val timeInMillis = selectedCalendar.timeInMillis
                mPresenter.loadCareRecords(DateUtils.format(timeInMillis, "yyyy-MM-dd"))
            }

            // Empty year and month mark the initial load. The data is cached under the calendar's
            // current year and month. When both start_date and end_date are present, the calendar
            // is limited to that range and scrolled to the current date without animation.
            if(year.isNullOrEmpty()&&month.isNullOrEmpty()){
                this@SkinCareCalendarActivity.map.put("${headerView!!.calendar_view.curYear}-${headerView!!.calendar_view.curMonth}", data)
                if(!TextUtils.isEmpty(data.start_date)&&!TextUtils.isEmpty(data.end_date)){
                    // Both dates are split on '-' into year, month and day parts parsed as Ints,
                    // and setRange takes the month as written.
                    val startDate = data.start_date.split("-")
                    val endDate = data.end_date.split("-")
                    val syear = startDate[0].toInt()
                    val smonth = startDate[1].toInt()
                    val sday = startDate[2].toInt()
                    val eyear = endDate[0].toInt()
                    val emonth = endDate[1].toInt()
                    val eday = endDate[2].toInt()
                    headerView!!.calendar_view.setRange(syear, smonth, sday, eyear, emonth, eday)
                    headerView!!.calendar_view.scrollToCurrent(false)
                }
            }else{
                // Later loads carry the month they asked for, so this key matches the keys
                // refreshCareRecords builds from selectedCalendar.
                this@SkinCareCalendarActivity.map.put("$year-$month", data)
            }
            headerView!!.calendar_view.setSchemeDate(map)
        }
    }

    /**
     * Fills the plan header only when no plan is drawn yet (type 0 or empty plan). After that it
     * keeps the drawn values until initData clears them.
     */
    private fun updateTop(data:SkinMonthBean?){
        data?.let {
            if (this@SkinCareCalendarActivity.type != 0 && !TextUtils.isEmpty(this@SkinCareCalendarActivity.plan)){
            }else{
                val titlePair: Pair<String, String>
                val descPair: Pair<String, String>
                // Type 1 builds a weekday list from plan. Type 2 and every other type each read
                // plan as a 1-based index into their own string array.
                when(data.type){
                    1 -> {
                        titlePair = Pair(getStringByResId(R.string.custom_skin_plan_title),
                            getStringByResId(R.string.custom_skin_plan_desc))
                        val weekdays = resources.getStringArray(R.array.weekdays)
                        val sb = StringBuilder()
                        // Example: plan "0-2" splits into ["0","2"] and gives
                        // weekdays[0]、weekdays[2]. The separator follows every non-empty part
                        // except the one at the last index.
                        val weeks = data.plan.split("-")
                        weeks.forEachIndexed { index, s ->
                            if (!TextUtils.isEmpty(s)) {
                                sb.append(weekdays[s.toInt()])
                                if (index != weeks.size-1) {
                                    sb.append("、")
                                }
                            }
                        }
                        descPair = Pair(getStringByResId(R.string.chosen_plan), String.format(getStringByResId(R.string.chosen_plan), sb.toString()))
                    }
                    2 -> {
                        titlePair = Pair(getStringByResId(R.string.smart_skin_plan_title),
                            getStringByResId(R.string.smart_skin_plan_desc))
                        val arrays = resources.getStringArray(R.array.smart_skin_array)
                        // Example: plan "2" picks arrays[1] here, and the fixed branch below reads
                        // its array the same way.
                        descPair = Pair(getStringByResId(R.string.chosen_plan), String.format(getStringByResId(R.string.chosen_plan), arrays[data.plan.toInt()-1]))
                    }
                    else -> {
                        titlePair = Pair(getStringByResId(R.string.fix_skin_plan_title),
                            getStringByResId(R.string.fix_skin_plan_desc))
                        val arrays = resources.getStringArray(R.array.fixed_skin_array)
                        descPair = Pair(getStringByResId(R.string.chosen_plan), String.format(getStringByResId(R.string.chosen_plan), arrays[data.plan.toInt()-1]))
                    }
                }
                // The first part is the plan description, a line break, and skin_plan_desc filled
                // with need_day. The second part is the chosen-plan line.
                val planPair: Pair<String, String> =
                    Pair(titlePair.second + "\n"+ String.format(getStringByResId(R.string.skin_plan_desc), data.need_day),
                        descPair.second)
                val builder = SpannableStringBuilder()
                builder.append(planPair.first)
                // The same range gets bold, white and 13dp size. It starts where need_day's digits
                // first appear in the text; for example, need_day 21 styles two characters from
                // indexOf("21").
                builder.setSpan(StyleSpan(Typeface.BOLD), planPair.first.indexOf(data.need_day.toString()), planPair.first.indexOf(data.need_day.toString())+data.need_day.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                builder.setSpan(ForegroundColorSpan(Color.WHITE), planPair.first.indexOf(data.need_day.toString()), planPair.first.indexOf(data.need_day.toString())+data.need_day.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                builder.setSpan(AbsoluteSizeSpan(DensityUtil.dip2px(13F)), planPair.first.indexOf(data.need_day.toString()), planPair.first.indexOf(data.need_day.toString())+data.need_day.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                headerView!!.run {
                    tv_plan_title.text = titlePair.first
                    tv_plan_desc.text = builder
                    tv_plan_chosen.text = planPair.second
                }
                // Remembering the drawn type and plan makes later refresh() calls skip this block.
                this@SkinCareCalendarActivity.type = data.type
                this@SkinCareCalendarActivity.plan = data.plan
            }
        }
    }

    /**
     * Copies year, month and day into the calendar library's Calendar and stores the status text
     * as its scheme. Java's MONTH value of 0 is stored as month 1.
     */
    private fun getSchemeCalendar(calendar: java.util.Calendar, text: String): Calendar {
        val calendar2 = Calendar()
        calendar2.year = calendar.get(java.util.Calendar.YEAR)
        calendar2.month = calendar.get(java.util.Calendar.MONTH) + 1 //月份从0开始
        calendar2.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        calendar2.scheme = text
        return calendar2
    }

    /**
     * If the list is empty after the row is removed, the empty state is shown, the day status is
     * reset, and the selected month is reloaded. This refreshes the day marks and makes refresh()
     * fetch the day's records again.
     */
    override fun deleteSuccess(pos: Int) {
        adapter.removeItem(pos)
        if(ListUtil.isEmpty(adapter.data)){
            //数据为空，初始化数据
            refreshCareRecords(emptyList())
            selectDayStatus = -1
            val selectedCalendar = headerView!!.calendar_view.selectedCalendar
            mPresenter.load(selectedCalendar.year.toString(), selectedCalendar.month.toString())
        }
    }

    /**
     * Status of the selected day taken from the cached month, or -1 when unknown; -1 makes
     * refresh() load the selected day's records.
     */
    private var selectDayStatus = -1
    override fun refreshCareRecords(list: List<Skincare.SkincareData>) {
        val selectedCalendar = headerView!!.calendar_view.selectedCalendar
        val timeInMillis = selectedCalendar.timeInMillis
        // Finds the selected day in the cached month by comparing its yyyy-MM-dd text with each
        // entry's cdate. A missing month or a missing entry gives status -1.
        var bean = map["${selectedCalendar.year}-${selectedCalendar.month}"]
        val day: WeekDay? = bean?.list?.firstOrNull {
            TextUtils.equals(
                DateUtils.format(
                    timeInMillis,
                    "yyyy-MM-dd"
                ), it.cdate
            )
        }
        val sameDay = DateUtils.isSameDay(timeInMillis, System.currentTimeMillis())
        selectDayStatus = day?.status?:-1
        if(ListUtil.isEmpty(list)){
            // On today, status 2 shows the status-4 view, whose action button opens the check or
            // plan screen. On other days, status 2 shows the care-day message, and a missing day
            // falls back to 4.
            if(sameDay && selectDayStatus ==2){//今天不休息
                updateEmptyView(4)
            }else{
                updateEmptyView(day?.status?:4)//无记录
            }
            // The list is cleared in place while the empty-state header stays attached.
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }else{
            // With records present, the empty-state header is removed and the list is replaced by
            // a copy of the records.
            adapter.removeHeaderView(headerView2!!)
            adapter.setNewData(list?.toMutableList())
        }

    }

    /**
     * Removes the empty-state header before adding it, so repeated calls attach it once, then sets
     * image, text and action button by status. Statuses other than 0, 2, 3 and 4 only hide the
     * action button.
     */
    private fun updateEmptyView(status:Int){
        adapter.removeHeaderView(headerView2!!)
        adapter.addHeaderView(headerView2!!)
        when(status){
            0 ->{//休息
                headerView2?.run {
                    tv_empty_action?.visibility = View.GONE
                    iv_empty?.setImageResource(R.drawable.icon_skin_calendar_rest)
                    val selectedCalendar = headerView!!.calendar_view.selectedCalendar
                    // A selected day at or after DateUtils.todayTimeMillis gets today_rest1, and
                    // an earlier day gets today_rest.
                    if(selectedCalendar.timeInMillis>=DateUtils.todayTimeMillis){
                        tv_empty_desc?.setText(R.string.today_rest1)
                    }else{
                        tv_empty_desc?.setText(R.string.today_rest)
                    }
                }

            }
            2 ->{//未记录
                headerView2?.run {
                    tv_empty_action?.visibility = View.GONE
                    iv_empty?.setImageResource(R.drawable.icon_skin_calendar_data_empty)
                    tv_empty_desc?.setText(R.string.today_is_care_day)
                }
            }
            3 ->{//偷懒
                headerView2?.run {
                    tv_empty_action?.visibility = View.GONE
                    iv_empty?.setImageResource(R.drawable.icon_skin_calendar_lazy)
                    tv_empty_desc?.setText(R.string.today_lazy)
                }
            }
            4 ->{//无记录
                headerView2?.run {
                    tv_empty_action?.visibility = View.VISIBLE
                    iv_empty?.setImageResource(R.drawable.icon_skin_calendar_data_empty)
                    tv_empty_desc?.setText(R.string.no_record_today)
                }
            }
            else ->{
                headerView2?.run {
                    tv_empty_action?.visibility = View.GONE
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open delete dialog as the activity is destroyed and drops the reference to
        // it.
        dialog_delete?.dismiss()
        dialog_delete = null
    }
}
