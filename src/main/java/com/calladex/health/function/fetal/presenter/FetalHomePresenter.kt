/*
 * Builds the data behind a fetal home screen: summary cards fetched over HTTP, plus a day-by-day
 * list and week-grouped calendar pages derived from the user's expected date. loadChartData posts
 * a request, and on a non-empty reply processFetalCards picks cards by tid and hands them to the
 * view. getContentData runs inside a Flowable. It walks dates backward from a computed end date
 * and fills each HomeUserInfo through getInfoDuring and getTwoDay. It then pads the list with
 * disabled days and splits it into seven-day CalendarPage objects. The index fields are shared
 * state written during that build and passed to the view on the UI thread.
 */
package com.calladex.health.function.fetal.presenter

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.fetal.interfaces.FetalHomeView
import com.calladex.health.function.fetal.model.CalendarBean
import com.calladex.health.function.fetal.model.CalendarPage
import com.calladex.health.function.fetal.model.HomeUserInfo
import com.calladex.health.function.fetal.model.NiceHealthDataPreviewMod
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StringUtil
import android.text.TextUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections

class FetalHomePresenter : BaseModelPresenter<FetalHomeView>() {


    /**
     * Week index (index / 7) of the previous day during the page split; a change opens a new
     * CalendarPage. On a first build, -1 differs from week 0, so day 0 opens a page.
     */
    internal var lastSplit = -1
    /**
     * Index in page_list of the page holding today's date, set only when today appears among the
     * generated days.
     */
    internal var calendar_today_page = -1
    /**
     * Index of today's CalendarBean inside that page's list.
     */
    internal var calendar_today_position = -1
    /**
     * Index of today in the ascending infos list, or -1 when today is not in the generated range.
     */
    internal var content_today_page = -1

    /**
     * Indexed by whole weeks in getInfoDuring. Weeks above 42 use entry 42, and weeks at or below
     * 0 use entry 0, so the index never leaves 0..42.
     */
    private val babyHeight = intArrayOf(0, 0, 0, 0, 2, 3, 5, 12, 16, 23, 31, 50, 54, 74, 87, 101, 116, 130, 140, 153, 256, 267, 278, 289, 300, 346, 356, 366, 376, 386, 399, 411, 424, 437, 450, 462, 474, 486, 498, 507, 512, 517, 522)
    /**
     * Posts to Health2Fetal/getData tagged with TAG. On a null or empty reply, no card setter on
     * the view is called.
     */
    fun loadChartData() {
        OkHttpHelper.post(view.context)
            .host("Health2Fetal/getData")
            .tag(TAG)
            .build(object : CommonCallback<List<NiceHealthDataPreviewMod>>(view?.context) {
                override fun onSuccess(mods: List<NiceHealthDataPreviewMod>?) {
                    if (mods != null && !mods.isEmpty()){
                        processFetalCards(mods)
                    }

                }

            })
    }

    /**
     * Assigns cards by tid. If several mods share a tid, the last one wins. Fetal and
     * fetalmovement cards get localized names, while fetal_week keeps its own. All three setters
     * are called even when a card is absent, and then they receive null.
     */
    private fun processFetalCards(mods: List<NiceHealthDataPreviewMod>) {

        if (mods.size <= 0){
            return
        }
        var fetal:NiceHealthDataPreviewMod? = null
        var move:NiceHealthDataPreviewMod? = null
        var fetal_week:NiceHealthDataPreviewMod? = null
        for (mod in mods){
            if (mod.tid == "fetal"){
                mod?.name =  StringUtil.getById(R.string.fetal_data)
                fetal = mod
            }
            if (mod.tid == "fetalmovement"){
                mod?.name =  StringUtil.getById(R.string.fetal_home_fetal_move_card_name)
                move = mod
            }
            if (mod.tid == "fetal_week"){
                fetal_week = mod
            }
        }

        view?.setCardFetalRate(fetal)
        view?.setCardFetalMove(move)
        view?.setFetalReport(fetal_week)
    }

    fun getContentData() {


        val flowable = Flowable.create(object : FlowableOnSubscribe<Any> {
            @Throws(Exception::class)
            override fun subscribe(emitter: FlowableEmitter<Any>) {
                try {

                    // A missing or unparseable expected date throws here, reaches the catch block
                    // and is reported through emitter.onError.
                    val expectDate = UserProfileConfig.getExpectedDate(TokenConfig.getUid())
                    LogUtil.d("expectDate:${expectDate}")
                    val calendar = Calendar.getInstance()
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    val yuChan = format.parse(expectDate)
                    calendar.time = yuChan
                    // The end date of the walk starts 20 days after the expected date.
                    calendar.add(Calendar.DATE, 20)

                    val beforeYuChan = calendar.time
                    val diffWithToday = DateUtils.getDiffWithToday(DateUtils.format(beforeYuChan, "yyyy-MM-dd"))
                    LogUtil.d("diffWithToday:$diffWithToday")
                    // The loop below produces diffLine + 1 days, so 301 days by default.
                    var diffLine = 300
                    // A negative difference makes the walk start 7 days after today and lengthens
                    // it. For example, a diff of -10 gives diffLine 317, which yields 318 days.
                    if (diffWithToday < 0) {
                        diffLine = diffLine + Math.abs(diffWithToday) + 7

                        val todayStr = DateUtils.getCurrent("yyyy-MM-dd")
                        val today = format.parse(todayStr)
                        calendar.time = today
                        calendar.add(Calendar.DATE,7)
                    }



                    val infos = ArrayList<HomeUserInfo>()
                    val page_list = ArrayList<CalendarPage>()
                    val list = ArrayList<Any>()
                    var page: CalendarPage? = null
                    for (i in diffLine downTo 0) {
                        val currentCalendar = DateUtils.format(calendar.time, "yyyy-MM-dd")
                        val info = getInfoDuring(expectDate, currentCalendar)
                        // Any date later than the expected date is flagged, and the CalendarBean
                        // built for it is later forced to disabled.
                        val isOutOfRange = if (calendar.time > yuChan) true else false

                        LogUtil.d("diffWithToday:${isOutOfRange}-calendar:${currentCalendar}")
                        info.isOutOfRange = isOutOfRange
                        infos.add(info)


                        // Steps back one day, so infos is built newest-first and reversed below.
                        calendar.add(Calendar.DATE, -1)
                    }
                    Collections.reverse(infos)

                    Collections.reverse(page_list)

                    // Searches from the end for today's date. After previous() returns the element
                    // at index k, nextIndex() is k, so the match's own index is returned; the
                    // result is -1 if none matches.
                    var indexx = infos.listIterator(infos.size).let {
                        while (it.hasPrevious()){
                            val p = it.previous()

                            if (TextUtils.equals(p.cdate,DateUtils.getCurrent("yyyy-MM-dd"))){
                                return@let it.nextIndex()

                            }
                        }
                        -1
                    }
                    content_today_page = indexx

                    var week = DateUtils.getDayOfWeek(infos[0].cdate)
                    // number of placeholder days in front of the first date

                    if (week == 7) {
                        // A day-of-week value of 7 is treated as 0, so no leading padding is added
                        // for it.
                        week = 0
                    }

                    page_list.clear()
                    var daily = ArrayList<HomeUserInfo>()

                    daily.addAll(infos)
                    var currentToday =daily[0].cdate
                    // Prepends week disabled placeholder days, each one day earlier than the
                    // current first, inserting at 0 to keep the list ascending. With week 0 the
                    // range 1..0 is empty.
                    for (i in 1..week){
                        val date = DateUtils.dayToDaysFormate(currentToday,-i)
                        val info = HomeUserInfo()
                        info.cdate = date
                        info.is_enabled = false
                        daily.add(0,info)
                        if (i == week) break
                    }

                    currentToday = daily[daily.size -1].cdate
                    // Trailing padding count: a value of 6 maps to 0 and a value of 7 maps to 6;
                    // other values map to 6 minus the value. For example, 3 gives 3 extra disabled
                    // days after the last date.
                    var empty_count_start = DateUtils.getDayOfWeek(currentToday)
                    if (empty_count_start == 6){
                        empty_count_start = 0
                    }else if (empty_count_start == 7){
                        empty_count_start = 6
                    }else{
                        empty_count_start  = 6 - empty_count_start
                    }
                    for (i in 1.. empty_count_start){
                        val date = DateUtils.dayToDaysFormate(currentToday,i)
                        val info = HomeUserInfo()
                        info.cdate = date
                        info.is_enabled = false
                        daily.add(info)

                        if (i == empty_count_start) break
                    }

                    // Splits daily into pages of seven. Each day records its page index and its
                    // column (index % 7).
                    daily.forEachIndexed { index, homeUserInfo ->
                        if (lastSplit != index / 7) {
                            page = CalendarPage()
                            page?.apply {
                                this.list = ArrayList<CalendarBean>()
                            }
                            page_list.add(page!!)

                        }
                        homeUserInfo.calendar_position = page_list.size - 1

                        homeUserInfo.indicator_position = index % 7

                        val bean = CalendarBean()
                        bean?.apply {
                            date = homeUserInfo.cdate
                            dayOfWeek = index % 7
                            // Placeholder days have is_enabled false, so they come out disabled.
                            disable = !homeUserInfo.is_enabled
                            if (homeUserInfo.isOutOfRange) disable = true
                            // Offsets by the leading padding, so the first real date gets 0 and
                            // placeholders get negative positions.
                            day_position = index - week
                        }
                        page?.list?.add(bean!!)

                        // Marks today's bean and page and records both indexes for the view.
                        if (TextUtils.equals(homeUserInfo.cdate, com.calladex.health.lib.utils.DateUtils.getCurrent("yyyy-MM-dd"))){
                            bean.today = true
                            page?.setContainToday(true)
                            calendar_today_page = page_list.indexOf(page)

                            calendar_today_position = page!!.list.indexOf(bean)
                        }
                        lastSplit = index / 7
                    }


                    // Emits only a dummy value. Results reach the view through runOnUiThread, and
                    // the subscriber's _onNext does nothing with them.
                    emitter?.onNext("")
                    view?.context?.runOnUiThread {
                        view?.dismissProgressDialog()

                        view?.setContentData(infos,page_list,calendar_today_page,calendar_today_position,content_today_page)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                }

                emitter.onComplete()
            }

        }, BackpressureStrategy.DROP )
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<Any>(view?.context) {
                override fun _onNext(t: Any) {

                }

            })


        // Registers the subscription with the view.
        view?.addSubscription(flowable)

    }

    /**
     * Fetal age is 281 minus the days remaining until the expected date. For example, 14 remaining
     * days give age 267, week 38, day 1, babyHeight[38] = 498 and expected_date 14. A negative
     * remainder clamps expected_date to 0. getTwoDay's -10000 failure value gives week 1468, which
     * uses entry 42.
     */
    internal fun getInfoDuring(expectDate: String, ctime: String): HomeUserInfo {

        val info = HomeUserInfo()
        val two_days = getTwoDay(expectDate, ctime)
        val fetal_age = (280 + 1) - two_days
        val week = fetal_age / 7
        val days = fetal_age % 7
        val baby_h = if (week > 42) babyHeight[42] else if (week <= 0) babyHeight[0] else babyHeight[week]
        val expected_date = if (two_days <= 0) 0 else two_days

        info.cdate = ctime
        info.weeks = "" + week
        info.days = "" + days
        info.babyLong = "" + baby_h
        info.expected_date = "" + expected_date
        return info

    }

    /**
     * Returns the days from sj2 to sj1 (sj1 minus sj2). Rounding absorbs spans that are not exact
     * multiples of 24 hours, such as across a daylight-saving change. Parse failures return
     * -10000.
     */
    fun getTwoDay(sj1: String, sj2: String): Int {
        val simpleFormat = SimpleDateFormat("yyyy-MM-dd")
        var day = 0L
        try {
            val date = simpleFormat.parse(sj1)
            val mydate = simpleFormat.parse(sj2)
            day = Math.round((date.time - mydate.time) / (24.0 * 60 * 60 * 1000))
        } catch (e: Exception) {
            return -10000
        }

        return day.toInt()
    }
}
