/*
 * Converts between epoch timestamps, date strings and Calendar fields, computes day, month and age
 * differences, and builds date labels that depend on the language. Many methods first pass a
 * timestamp through format(Long): a 10-digit value is taken as seconds and multiplied by 1000, 11
 * to 13 digits are kept as milliseconds, and any other length becomes 0. format(Long, String) then
 * returns "" for that 0, so callers can pass seconds or milliseconds and get the same text.
 * LanguageConfig chooses between Chinese patterns and English text built from enMonth. Only
 * getMMandSSWithLong sets a time zone (UTC); the other calls use the device's default zone.
 * Besides constant patterns and WEEK_DAYS_INT, the object keeps no state, and each method creates
 * its own Calendar or SimpleDateFormat.
 */
package com.calladex.health.lib.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.db.model.data.Data
import com.calladex.health.function.forehead.model.ForeHeadItemData
import com.calladex.health.function.skincare.model.Skincare
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * SimpleDateFormat patterns, named after their shape. format(Date, String) and dateToLong fall
     * back to FORMAT_YMD when the pattern is blank.
     */
    const val FORMAT_YMD = "yyyy-MM-dd"
    const val FORMAT_YMD2 = "yyyy.MM.dd"
    const val FORMAT_YMD3 = "yyyy/MM/dd"
    const val FORMAT_YMD3_EN = "dd/MM/yyyy"
    const val FORMAT_MD3_EN = "MM.dd"
    const val FORMAT_YMD_EN = "MM.dd.yyyy"
    const val FORMAT_YMD_CN = "yyyy年MM月dd日"
    const val FORMAT_YMD_HMS = "yyyy-MM-dd HH:mm:ss"
    const val FORMAT_YMD_HM = "yyyy-MM-dd HH:mm"
    const val FORMAT_MD_HM_CN = "MM月dd日 HH:mm"
    const val FORMAT_MD_HM = "MM/dd HH:mm"
    const val FORMAT_M_d_hh_mm = "M-d HH:mm"
    const val FORMAT_MM_dd_hh_mm = "MM-dd HH:mm"
    const val FORMAT_YY = "yyyy"
    const val FORMAT_MD = "MM-dd"
    const val FORMAT_MD2 = "MM.dd"
    const val FORMAT_MD3 = "MM月dd日"
    const val FORMAT_MD4 = "MM dd"
    const val FORMAT_MD5 = "MM/dd"
    const val FORMAT_MD6 = "M.d"
    const val FORMAT_HM = "HH:mm"
    const val FORMAT_H = "HH"
    const val FORMAT_M = "mm"

    /**
     * The pattern "E" gives the short weekday name in the formatter's locale.
     */
    const val FORMAT_ONE_OF_WEEK = "E"
    /**
     * Built from string resources on every read. Index 0 is Sunday, which matches the 0..6 value
     * that getDayOfWeek returns.
     */
    val weekDays: Array<String>
        get() = arrayOf(StringUtil.getById(R.string.sun), StringUtil.getById(R.string.mon), StringUtil.getById(R.string.tues),
                StringUtil.getById(R.string.wed), StringUtil.getById(R.string.thur), StringUtil.getById(R.string.fri), StringUtil.getById(R.string.sat))

    /**
     * Languages other than Chinese get the enMonth abbreviations. Chinese gets "1" to "12" as
     * plain numbers.
     */
    val month: List<String>
        get() {
            val months = ArrayList<String>()
            if (!LanguageConfig.isChinese()) {
                return enMonth
            }
            for (i in 1..12) {
                months.add(i.toString())
            }
            return months
        }

    /**
     * Twelve three-letter names indexed by month - 1, rebuilt on each read. getEnYear,
     * getMonthAndDay and both getDateFromCnWithoutDay overloads index it directly, so a month
     * outside 1..12 throws IndexOutOfBoundsException.
     */
    val enMonth: List<String>
        get() {
            val months = ArrayList<String>()
            months.add("Jan")
            months.add("Feb")
            months.add("Mar")
            months.add("Apr")
            months.add("May")
            months.add("Jun")
            months.add("Jul")
            months.add("Aug")
            months.add("Sep")
            months.add("Oct")
            months.add("Nov")
            months.add("Dec")
            return months
        }

    /**
     * Each now* getter takes its own Calendar.getInstance(), so several reads are separate
     * snapshots of the clock, not one.
     */
    val nowYear: Int
        get() = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Calendar.MONTH is 0-based, so adding 1 gives a month in 1..12.
     */
    val nowMonth: Int
        get() = Calendar.getInstance().get(Calendar.MONTH) + 1

    val nowDay: Int
        get() = Calendar.getInstance().get(Calendar.DATE)

    val nowHour: Int
        get() = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)

    val nowMinute: Int
        get() = Calendar.getInstance().get(Calendar.MINUTE)

    val nowSecond: Int
        get() = Calendar.getInstance().get(Calendar.SECOND)

    /**
     * Identity table: getTimeInWeek indexes it with DAY_OF_WEEK - 1, which gives Sunday 0 through
     * Saturday 6.
     */
    val WEEK_DAYS_INT = intArrayOf(0, 1, 2, 3, 4, 5, 6)

    /**
     * 10 位（秒）时间戳转为毫秒，11~13 位原样返回，其他返回 0
     */
    fun format(date: Long): Long {
        var date = date
        // The unit is decided only by the count of decimal digits. For example, 1234567890 has 10
        // digits and becomes 1234567890000 ms, a 13-digit value is returned unchanged, and 0 (one
        // digit) or any value under 10 digits returns 0.
        val length = date.toString().length
        if (length in 10..13) {
            if (length == 10) {
                date *= 1000
            }
        } else {
            date = 0
        }
        return date
    }

    /**
     * java.util.Date -> 指定格式字符串
     */
    fun format(date: Date, format: String?): String {
        // A null or blank pattern falls back to FORMAT_YMD. The default locale makes month and
        // weekday names follow the device language.
        if (StringUtil.isBlank(format)) {
            return SimpleDateFormat(FORMAT_YMD, Locale.getDefault()).format(date)
        } else {
            return SimpleDateFormat(format, Locale.getDefault()).format(date)
        }
    }

    fun format(milliseconds: Long, format: String?): String {
        val millisecond = format(milliseconds)
        // A timestamp that is not 10 to 13 digits long yields "" rather than text for the epoch
        // start.
        if (0L == millisecond) {
            return ""
        }
        val date = Date(millisecond)
        return format(date, format)
    }

    fun getCurrent(format: String): String {
        return format(System.currentTimeMillis(), format)
    }

    /**
     * Formats now with the pattern and parses it back, which cuts the time down to the pattern's
     * precision. With FORMAT_YMD this gives local midnight today in milliseconds. A parse failure
     * gives 0.
     */
    fun getCurrentToLong(format: String): Long {
        val current = getCurrent(format)
        return DateUtils.dateToLong(current, format)
    }


    /**
     * ctime holds a numeric string. Empty becomes 0, which makes the other overload return false.
     * Non-numeric text throws NumberFormatException from Long.valueOf.
     */
    fun isSameDay(origin: ForeHeadItemData, target: ForeHeadItemData): Boolean {
        var cTime = 0L
        var cTime1 = 0L
        if (!TextUtils.isEmpty(origin.ctime)) {
            cTime = java.lang.Long.valueOf(origin.ctime)
        }
        if (!TextUtils.isEmpty(target.ctime)) {
            cTime1 = java.lang.Long.valueOf(target.ctime)
        }
        return isSameDay(cTime, cTime1)
    }

    /**
     * @param origin 时间戳（秒或毫秒）
     * @param target 时间戳（秒或毫秒）
     * @return 两个日期是否是同一天
     */
    fun isSameDay(origin: Long, target: Long): Boolean {
        // Both values are normalised, then compared as yyyy-MM-dd text in the default zone. A
        // seconds value and a milliseconds value for the same local day match. Either side being
        // invalid gives false.
        val originMillisecond = format(origin)
        val targetMillisecond = format(target)
        if (0L == originMillisecond || 0L == targetMillisecond) {
            return false
        }
        return DateUtils.format(originMillisecond, null) == DateUtils.format(targetMillisecond, null)
    }

    @JvmOverloads
    fun dateToLong(date: String, format: String? = null): Long {
        try {
            val sdf: SimpleDateFormat
            if (StringUtil.isBlank(format)) {
                sdf = SimpleDateFormat(FORMAT_YMD, Locale.getDefault())
            } else {
                sdf = SimpleDateFormat(format, Locale.getDefault())
            }
            return sdf.parse(date).time
        } catch (e: Exception) {
            return 0
        }

    }

    /**
     * 距离现在的天数
     *
     * @param date 指定日期
     * @return 其他情况返回-1
     */
    fun daysFromNow(date: Long?): Int {
        // A null argument throws at date!!. Only future times count, and the result is rounded
        // down to whole days, so 36 hours ahead gives 1. Past or invalid values give -1.
        val dateMillisecond = format(date!!)
        if (dateMillisecond != 0L && dateMillisecond >= System.currentTimeMillis()) {
            val diff = dateMillisecond - System.currentTimeMillis()
            return (diff / (24 * 60 * 60 * 1000)).toInt()
        } else {
            return -1
        }
    }

    /**
     * @param origin  参 照
     * @param compare 比较值
     * @return 不合法情况返回0
     */
    fun daysDiff(origin: Long?, compare: Long?): Int {
        // The inputs are not normalised, and the difference is divided as milliseconds, truncating
        // toward zero: +36 h gives 1 and -36 h gives -1. A null argument does not equal 0L, so it
        // reaches !! and throws.
        if (0L == compare || 0L == origin) {
            return 0
        } else {
            return ((compare!! - origin!!) / (24 * 60 * 60 * 1000)).toInt()
        }
    }

    /**
     * 月份差距
     *
     * @param origin  参 照
     * @param compare 比较值
     * @return 不合法情况返回0
     */
    fun monthDiff(origin: Long?, compare: Long?): Int {
        // Counts calendar months and subtracts one when the day of month has not yet reached the
        // origin's day. For example, Jan 31 to Mar 1 of the same year gives 3 - 1 = 2, and since 1
        // < 31 the result is 1. An invalid stamp on either side gives 0.
        val originMillisecond = format(origin!!)
        val compareMillisecond = format(compare!!)
        if (0L == compareMillisecond || 0L == originMillisecond) {
            return 0
        }
        // A single Calendar is reused; the origin's fields are read before its time is replaced by
        // the compare value.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = originMillisecond
        val originDay = calendar.get(Calendar.DAY_OF_MONTH)
        val originMonth = calendar.get(Calendar.MONTH) + 1
        val originYear = calendar.get(Calendar.YEAR)
        calendar.timeInMillis = compareMillisecond
        val compareDay = calendar.get(Calendar.DAY_OF_MONTH)
        val compareMonth = calendar.get(Calendar.MONTH) + 1
        val compareYear = calendar.get(Calendar.YEAR)
        val yearDiff = compareYear - originYear
        var month = compareMonth - originMonth
        month += yearDiff * 12
        if (compareDay < originDay) {
            month--
        }
        return month
    }

    /**
     * 通过时间计算年龄
     *
     * @param birthday 生日
     * @return 年龄
     */
    fun getAgeByBirth(birthday: Long): Int {
        // birthday must already be in milliseconds, because it is not normalised. The age drops by
        // one until the month and day are reached. For example, born Jun 10 with a year difference
        // of 30 gives 29 on Jun 9 and 30 from Jun 10.
        if (0L == birthday) {
            return 0
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = birthday
        val birthYear = calendar.get(Calendar.YEAR)
        val birthMonth = calendar.get(Calendar.MONTH) + 1
        val birthDay = calendar.get(Calendar.DAY_OF_MONTH)
        calendar.timeInMillis = System.currentTimeMillis()
        val curYear = calendar.get(Calendar.YEAR)
        val curMonth = calendar.get(Calendar.MONTH) + 1
        val curDay = calendar.get(Calendar.DAY_OF_MONTH)
        val yearDiff = curYear - birthYear
        return if (curMonth > birthMonth) yearDiff else if (curMonth < birthMonth) yearDiff - 1 else if (curDay >= birthDay) yearDiff else yearDiff - 1
    }

    /**
     * Expects yyyy-MM-dd. Text that cannot be parsed makes getStringToDate return the current
     * time. The result is 0 for Sunday through 6 for Saturday, which matches the weekDays index.
     */
    fun getDayOfWeek(date: String): Int {
        val cal = Calendar.getInstance() //获得当前日期对象

        cal.timeInMillis = DateUtils.getStringToDate(date) //设置当前日期

        return cal.get(Calendar.DAY_OF_WEEK) - 1
    }

    /**
     * 得到此日期与今天的差值
     *
     * @param date
     * @return
     */
    fun getDiffWithToday(date: String): Int {
        // differentDays counts inclusively, so today gives 1, tomorrow 2 and yesterday 0. A null
        // result (empty or malformed input) becomes -1.
        val nowDateStr = DateUtils.getCurrentDate("yyyy-MM-dd")
        return DateUtils.differentDays(nowDateStr, date) ?: -1
    }

    /**
     * Expects "y-m-d". Fewer than three parts returns "", and non-numeric parts throw
     * NumberFormatException. The age is computed like a subtraction with borrowing: days, then
     * months, then years.
     */
    fun getAge(date: String): String {
        val split = date.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size < 3) {
            return ""
        }
        val myYear = Integer.parseInt(split[0])
        val myMonth = Integer.parseInt(split[1])
        val myDay = Integer.parseInt(split[2])
        val myCalendar = GregorianCalendar(myYear, myMonth - 1, myDay)
        val calendar = Calendar.getInstance()
        var day = calendar.get(Calendar.DATE) - myCalendar.get(Calendar.DATE)
        var month = calendar.get(Calendar.MONTH) - myCalendar.get(Calendar.MONTH)
        var year = calendar.get(Calendar.YEAR) - myCalendar.get(Calendar.YEAR)

        // Borrowing example: born on the 20th, and today is the 5th of March. day = -15, February
        // has 28 days, so day becomes 13 and month drops by one.
        if (day < 0) {
            month -= 1
            // Moving the calendar back one month makes getActualMaximum return the previous
            // month's length. year and month were already read, so this move does not change them.
            calendar.add(Calendar.MONTH, -1)//得到上一个月
            day = day + calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
        // A negative month wraps by adding 12 and takes one year away. For example, month -2
        // becomes 10 and year drops by 1.
        if (month < 0) {
            month = (month + 12) % 12
            year--
        }
        val buffer = StringBuffer()
        // Output is the fixed under-a-month label when only days have passed, the month count with
        // 月 when under a year, and otherwise the year count with 岁. Someone born today reaches the
        // last branch and gets "0岁".
        if (year <= 0 && month <= 0 && day > 0) {
            buffer.append("未满月")
        } else if (year <= 0 && month > 0) {
            buffer.append(month.toString() + "月")
        } else {
            buffer.append(year.toString() + "岁")
        }
        return buffer.toString()
    }


    /**
     * Chinese gives "- yyyy年MM月 -", and other languages give "- Mon, yyyy -". getStringToDate
     * returns 13-digit milliseconds, which format keeps unchanged.
     */
    fun getDateFromCnWithoutDay(date: String): String {
        if (LanguageConfig.isChinese()) {
            return "- " + DateUtils.format(DateUtils.getStringToDate(date), "yyyy年MM月") + " -"
        } else {
            val cal = Calendar.getInstance() //获得当前日期对象
            cal.timeInMillis = DateUtils.getStringToDate(date) //设置当前日期
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH) + 1
            return "- " + DateUtils.enMonth[month - 1] + ", " + year + " -"
        }
    }

    /**
     * Chinese uses yyyy-MM-dd, and other languages use "Mon dd, yyyy" from getEnYear. Seconds and
     * milliseconds are both accepted, and an invalid stamp gives "".
     */
    fun getFormatDate(timeStamp: Long): String {
        return if (LanguageConfig.isChinese()) {
            DateUtils.format(timeStamp, "yyyy-MM-dd")
        } else {
            DateUtils.getEnYear(timeStamp)
        }
    }


    /**
     * Only languages other than Chinese rewrite the text. It must be three dash-separated numbers,
     * or the result is "".
     */
    fun getDate(cnDate: String): String {
        return if (!LanguageConfig.isChinese()) {
            DateUtils.getEnYear(cnDate)
        } else {
            cnDate
        }
    }

    fun getDate(timeStamp: Long): String {
        return if (LanguageConfig.isChinese()) {
            DateUtils.format(timeStamp, "yyyy-MM-dd")
        } else {
            DateUtils.getEnYear(timeStamp)
        }
    }


    /**
     * Locale.US keeps digits and names fixed whatever the device language is. The time zone is
     * still the device default.
     */
    fun getCurrentDate(format: String): String {
        val df = SimpleDateFormat(format, Locale.US)
        val tDate = Date(System.currentTimeMillis())
        return df.format(tDate)
    }

    private fun getEnYear(timeStamp: Long): String {
        //时间戳格式化
        val second = DateUtils.format(timeStamp)
        // An out-of-range stamp normalises to 0 and gives "".
        if (0L == second) {
            return ""
        }
        val cal = Calendar.getInstance() //获得当前日期对象
        cal.timeInMillis = second //设置当前日期
        val month = cal.get(Calendar.MONTH) + 1
        // Despite its name, year holds the day of month here and is passed as the day argument.
        val year = cal.get(Calendar.DAY_OF_MONTH)
        return getEnYear(cal.get(Calendar.YEAR), month, year)
    }

    fun getEnYear(cnYear: String): String {
        // Requires exactly three dash-separated numeric parts. Anything else gives "", and
        // non-numeric parts throw NumberFormatException.
        if (!TextUtils.isEmpty(cnYear) && cnYear.contains("-")) {
            val split = cnYear.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (split.size != 3) {
                return ""
            } else {
                val year = Integer.parseInt(split[0])
                val month = Integer.parseInt(split[1])
                val day = Integer.parseInt(split[2])
                return getEnYear(year, month, day)
            }
        } else {
            return ""
        }
    }

    /**
     * month must be 1..12 to index enMonth. The day is padded to two digits, so month 3, day 5
     * gives "Mar 05, " followed by the year.
     */
    private fun getEnYear(year: Int, month: Int, day: Int): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(enMonth[month - 1]).append(" ")
        if (day < 10) {
            stringBuilder.append("0")
        }
        stringBuilder.append(day)
        stringBuilder.append(", ").append(year)
        return stringBuilder.toString()
    }

    /**
     * Normalising here and again inside format(Long, String) is harmless, because a 13-digit value
     * passes through unchanged.
     */
    fun getDateWithTimeMD(timestamp: Long): String {
        val millisecond = format(timestamp)
        return format(millisecond, "MM-dd")
    }

    fun getStandardTimeWithHour(timestamp: Long): String {
        val millisecond = format(timestamp)
        return format(millisecond, FORMAT_HM)
    }

    /**
     * timestamp is a duration in seconds. UTC stops a zone offset from shifting the minutes: 125
     * gives "02:05". There is no hour field, so 3725 also gives "02:05".
     */
    fun getMMandSSWithLong(timestamp: Long): String {
        val dateFormat = SimpleDateFormat("mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = Date(timestamp * 1000)
        return dateFormat.format(date)
    }

    fun getDateByData(data: Data): String {
        return getDateByTimeMillis(data.ctime)
    }

    fun getDateByTimeStamp(ctime: Long): String {
        return getDateByTimeMillis(ctime)
    }

    /**
     * A null item or an empty ctime becomes 0, which getDateByTimeMillis turns into "".
     */
    fun getDateByData(data: ForeHeadItemData?): String {
        var cTime = 0L
        if (data != null && !TextUtils.isEmpty(data.ctime)) {
            cTime = java.lang.Long.valueOf(data.ctime)
        }
        return getDateByTimeMillis(cTime)
    }

    /**
     * Returns the "today" string resource when the time falls on the current local day, and
     * otherwise getFormatDate. A stamp of 0 or an invalid one leads to "" in both languages.
     */
    fun getDateByTimeMillis(cTime: Long): String {
        return if (DateUtils.isSameDay(cTime, System.currentTimeMillis())) {
            StringUtil.getById(R.string.today)
        } else {
            DateUtils.getFormatDate(cTime)
        }
    }

    fun getDateByData(data: Skincare.SkincareData): String {
        return getDateByTimeMillis(data.ctime)
    }


    /**
     * parseDate and parseDateInHomePageCard both delegate to parseDateToString and differ only in
     * the flag they pass.
     */
    fun parseDate(create: Long): String? {
        return parseDateToString(create, false)
    }


    fun parseDateInHomePageCard(create: Long): String? {
        return parseDateToString(create, true)
    }

    /**
     * @param create 时间戳（秒）
     * @return 今日、昨日或格式化后的日期
     */
    @SuppressLint("SimpleDateFormat")
    fun parseDateToString(create: Long, isHomePageCard: Boolean): String? {
        // create is in seconds. The result is the today label, the yesterday label, month and day
        // for the current year, or the full date for earlier years. Any exception is printed and
        // returns null, which parseCardTitleTime turns into "".
        try {
            val CN = "yyyy年MM月dd日"
            val EN = "MM.dd.yyyy"
            val isChinese = LanguageConfig.isChinese()
            val now = Calendar.getInstance()
            val hour = now.get(Calendar.HOUR_OF_DAY)
            val minute = now.get(Calendar.MINUTE)
            val second = now.get(Calendar.SECOND)
            // Seconds elapsed since local midnight.
            val today = hour * 3600 + minute * 60 + second
            // Despite its name, this holds the seconds elapsed since create. A future create makes
            // it negative, which lands in the "today" branch.
            val millisecond = now.timeInMillis / 1000 - create
            // Example: at 10:00, today = 36000. An item created 20 hours ago has 72000 elapsed,
            // which lies between 36000 and 36000 + 86400, so it falls to the yesterday branch.
            if (millisecond <= today) {
                if (isChinese) {
                    return "今日"
                } else {
                    return "today"
                }

            } else if (millisecond >= today + 24 * 3600) {

                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val tempCal = Calendar.getInstance()
                tempCal.set(Calendar.DAY_OF_YEAR, 1)
                val firstDay = tempCal.time
                // Setting DAY_OF_YEAR to 1 moves the calendar into January 1 of the current year.
                // Items at or after it show only month and day.
                if (create >= firstDay.time / 1000) {
                    if (isChinese) {
                        return DateUtils.format(create, "MM月dd日")
                    } else {
                        return DateUtils.format(create, "MM.dd")
                    }
                }
                // 转换
                if (isChinese) {
                    return DateUtils.format(create, CN)
                } else {
                    return DateUtils.format(create, EN)
                }
            } else {
                if (isChinese) {
                    return "昨日"
                } else {
                    return "Y\'day"
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }

    }

    /**
     * 日期转时间戳
     *
     */
    @Throws(ParseException::class)
    fun dateToStamp(s: String): String {
        val res: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = simpleDateFormat.parse(s)
        val ts = date.time
        res = (ts / 1000).toString()
        return res
    }

    fun parseYearDate(create: Long): String {
        // An invalid stamp gives "", and toInt then throws NumberFormatException.
        val year = DateUtils.format(create, FORMAT_YY).toInt()
        val now = Calendar.getInstance()
        val nowYear = now.get(Calendar.YEAR)
        // Only exactly one calendar year back is special. English shows just "Last year", and
        // Chinese shows a prefix plus month and day. The current year and older years show month
        // and day only.
        if (nowYear - year == 1) {
            if (LanguageConfig.isEnglish()) {
                return "Last year"
            } else
                return "去年" + DateUtils.format(create, "MM月dd日")
        } else {
            if (LanguageConfig.isEnglish()) {
                return DateUtils.format(create, "MM.dd")
            } else {
                return DateUtils.format(create, "MM月dd日")
            }
        }
    }

    /**
     * time is numeric text in seconds; non-numeric text throws NumberFormatException from toLong.
     */
    fun getTheDayAfterOneDay(time: String): String {
        return getTheDayInDateWithModify(time.toLong(), 1, 1, "MM月dd日")
    }

    /**
     * @param time
     * @param calType 0，减,1加；
     * @param num
     * @param format
     * @return
     */
    fun getTheDayInDateWithModify(time: Long, calType: Int, num: Int, format: String): String {
        // time is in seconds, and num * 86400 seconds are added (calType 1) or subtracted (calType
        // 0). Any other calType leaves classicDate at 0, so the epoch start is formatted.
        // Multiplying by 1000 gives the millisecond Number that SimpleDateFormat.format(Object)
        // expects.
        if (time <= 0) return ""
        val sdf = SimpleDateFormat(format)
        var classicDate = 0L

        if (calType == 1) { //加
            classicDate = time + num * 24 * 60 * 60
        } else if (calType == 0) { //减
            classicDate = time - num * 24 * 60 * 60
        }
        return sdf.format(classicDate * 1000)
    }

    /**
     * time must be in milliseconds. A 0 input returns 0, the same value as Sunday.
     */
    fun getTimeInWeek(time: Long): Int {
        if (time == 0L) return 0
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return WEEK_DAYS_INT[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /**
     * 根据生日算年龄
     *
     * @param birthDate
     * @return
     */
    fun getAgeFromBirthTime(birthDate: Date?): Int {
        // The age starts at the year difference only when it is positive, then drops by one if
        // this year's birthday has not come yet. Born last December with today in January gives 1
        // - 1 = 0. A birth date later in the current year gives -1. Null gives 0.
        var age = 0
        if (birthDate != null) {
            val now = Calendar.getInstance()
            val nowYear = now.get(Calendar.YEAR)
            val nowMonth = now.get(Calendar.MONTH) + 1
            val nowDay = now.get(Calendar.DAY_OF_MONTH)
            // The current fields were already read, so the same Calendar is reused for the birth
            // date.
            now.time = birthDate
            val yearBirth = now.get(Calendar.YEAR)
            val monthBirth = now.get(Calendar.MONTH) + 1
            val dayBirth = now.get(Calendar.DAY_OF_MONTH)
            val yearDiff = nowYear - yearBirth// 初步，简单的计算了一下年龄
            if (yearDiff > 0) {
                age = yearDiff
            }
            val monthDiff = nowMonth - monthBirth
            val dayDiff = nowDay - dayBirth
            if (monthDiff < 0) {
                // 当前月份在生日之前，年龄减一
                age--
            } else if (monthDiff == 0) {
                // 当前月份为生日之月，需要精确到天
                if (dayDiff < 0) {
                    // 当前日期在生日之前，年龄减一
                    age--
                }
            }
        }
        return age
    }

    fun parseTimeToFloat(ctime: Long): Float {
        // Hour plus the minute as a fraction: 13:45 gives 13 + 45/60 = 13.75. An invalid stamp
        // formats to "", and toFloat throws NumberFormatException.
        return DateUtils.format(ctime, "HH").toFloat() + DateUtils.format(ctime, "mm").toFloat() / 60

    }

    /**
     * Inputs are "y-m-d". It returns null for empty input and for any parse or index failure,
     * which the empty catch swallows. Day-of-year values come from Calendar.set, and the length of
     * each year between them uses the Gregorian leap rule.
     */
    fun differentDays(date1: String, date2: String): Int? {
        if (TextUtils.isEmpty(date1) || TextUtils.isEmpty(date2)) {
            return null
        }
        try {
            var year1: Int
            var month1: Int
            var day1: Int
            var year2: Int
            var month2: Int
            var day2: Int
            val split = date1.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            year1 = split[0].toInt()
            month1 = split[1].toInt()
            day1 = split[2].toInt()
            val split1 = date2.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            year2 = split1[0].toInt()
            month2 = split1[1].toInt()
            day2 = split1[2].toInt()
            val calendar = Calendar.getInstance()
            calendar.set(year1, month1 - 1, day1)
            val day11 = calendar.get(Calendar.DAY_OF_YEAR)
            calendar.set(year2, month2 - 1, day2)
            val day22 = calendar.get(Calendar.DAY_OF_YEAR)
            var daynum = 0
            if (year1 != year2) {
                for (i in (if (year1 < year2) year1 else year2) until (if (year1 > year2) year1 else year2)) {
                    // Leap years are divisible by 4 but not by 100, or divisible by 400. So 1900
                    // counts 365 and 2000 counts 366.
                    if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                        daynum += 366
                    } else {
                        daynum += 365
                    }
                }
                // The count is inclusive of both ends: the same date gives 1, the next day gives
                // 2. Across years, each full year from the smaller year on adds 365 or 366 (or
                // subtracts it when date2 lies in the earlier year). For example, Dec 31 to Jan 1
                // of a following common year gives 365 + (1 - 365 + 1) = 2.
                if (year2 < year1) daynum = -daynum
                daynum += day22 - day11 + 1
                return daynum
            } else {
                return day22 - day11 + 1
            }
        } catch (e: Exception) {
        }

        return null
    }


    /**
     * 将时间戳转为MM月dd日 HH:mm样式
     */
    fun getMonthAndDayWithTime(timeStamp: Long): String {
        var timeStamp = timeStamp
        // Accepts 10- to 13-digit values only; anything else gives "".
        if (timeStamp < 1000000000 || timeStamp > 9999999999999L) {
            return ""
        }
        // Values under 10^10 are taken as seconds: 1234567890 becomes 1234567890000 ms.
        if (timeStamp < 10000000000L) {
            timeStamp *= 1000
        }
        val cal = Calendar.getInstance() //获得当前日期对象
        cal.timeInMillis = timeStamp //设置当前日期
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        return DateUtils.getMonthAndDay(month, day) + " " + DateUtils.format(timeStamp, FORMAT_HM)
    }

    fun getMonthAndDay(month: Int, day: Int): String {
        // Neither branch pads: Chinese gives "3月5日", and English gives "Mar 5". The English branch
        // needs month in 1..12.
        return if (LanguageConfig.isChinese()) "$month" + "月" + day + "日" else DateUtils.enMonth[month - 1] + " " + day
    }

    /**
     * 通过时间戳获取中文日期
     *
     * @param timeStamp 时间戳
     * @return yyyy-MM-dd
     */
    fun getCNDate(timeStamp: Long): String {
        // Always yyyy-MM-dd, whatever the language. Seconds are normalised, and an invalid stamp
        // gives "".
        val format = DateUtils.FORMAT_YMD
        return DateUtils.format(timeStamp, format)
    }

    /** * 将字符串转为时间戳 */
    fun getStringToDate(time: String): Long {
        // Parses yyyy-MM-dd as local midnight. On a ParseException, date keeps its initial Date(),
        // so the caller gets the current time instead of an error value.
        val sdf = SimpleDateFormat(DateUtils.FORMAT_YMD)
        var date = Date()
        try {
            date = sdf.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time
    }

    /**
     * As with getStringToDate, text that cannot be parsed returns the current time in
     * milliseconds.
     */
    fun parseDate(date_str: String, format: String): Long {
        val sdf = SimpleDateFormat(format)
        var date = Date()
        try {
            date = sdf.parse(date_str)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time
    }

    fun getMonthDays(year: Int, m: Int): Int {
        // m is 0-based like Calendar.MONTH and is shifted to the 1-based month that getMonthDaysCn
        // expects.
        return getMonthDaysCn(year, m + 1)
    }

    /**
     * 获取每个月多少天
     *
     * @param year
     * @param month
     * @return
     */
    fun getMonthDaysCn(year: Int, month: Int): Int {
        // month is 1-based, and February follows the Gregorian leap rule. Any month outside 1..12
        // returns -1.
        when (month) {
            1, 3, 5, 7, 8, 10, 12 -> return 31
            4, 6, 9, 11 -> return 30
            2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                return 29
            } else {
                return 28
            }
            else -> return -1
        }
    }

    /**
     * 获取每个月的第一天是星期几
     *
     * @param year
     * @param month
     * @return
     */
    fun getFirstDayWeek(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        // month is 1-based. The result is Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for
        // Saturday, not the 0-based value that getDayOfWeek gives.
        calendar.set(year, month - 1, 1)
        return calendar.get(Calendar.DAY_OF_WEEK)
    }


    fun getDateFromCnWithoutDay(year: Int, month: Int): String {
        // Chinese does not pad the month ("2024年3月" style), and English gives "Mar, " followed by
        // the year.
        return if (LanguageConfig.isChinese()) year.toString() + "年" + month + "月" else DateUtils.enMonth[month - 1] + ", " + year


    }

    /*
    * 获取传入日期加上几个月后的实际时间
    * day时间字符串
    * mo需要计算的个数
    * */
    fun monthToMonths(day: String, mo: Int): String {
        // Calendar.add(MONTH) clamps the day to the target month's length, so Jan 31 plus one
        // month gives the last day of February. Parse failure returns "error".
        val nowDay = Calendar.getInstance()
        val time = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            nowDay.add(Calendar.MONTH, mo)
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            var tdate = "" + nowDay.get(Calendar.DATE)
            if (nowDay.get(Calendar.DATE) < 10) {
                tdate = "0" + nowDay.get(Calendar.DATE)
            }
            // MONTH is 0-based, so MONTH < 9 covers months 1..9, which get a leading zero.
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + (nowDay.get(Calendar.MONTH) + 1)
            }
            return nowDay.get(Calendar.YEAR).toString() + "-" + tmonth + "-" + tdate
        } catch (e: ParseException) {
            e.printStackTrace()
            return "error"
        }

    }

    /**
     * Input and output are "yyyy-MM". Month overflow carries into the year: December plus one
     * month gives January of the next year.
     */
    fun monthToMonthsWithoutDay(day: String, mo: Int): String {
        val nowDay = Calendar.getInstance()
        val time = SimpleDateFormat("yyyy-MM")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            nowDay.add(Calendar.MONTH, mo)
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + (nowDay.get(Calendar.MONTH) + 1)
            }
            return nowDay.get(Calendar.YEAR).toString() + "-" + tmonth
        } catch (e: ParseException) {
            e.printStackTrace()
            return "error"
        }

    }

    /**
     * 获取传入时间之前或者之后天数的实际时间
     *
     * @param day  时间字符串
     * @param days 过去的天数，负数为之前
     * @return 返回需要日期
     */
    fun dayToDaysFormate(day: String, days: Int): String {
        // Shifts by days (negative moves back) and returns yyyy-MM-dd. Parse failure returns the
        // error string resource.
        val nowDay = Calendar.getInstance()
        @SuppressLint("SimpleDateFormat") val time = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            nowDay.add(Calendar.DATE, days)//设置天
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            var tdate = "" + nowDay.get(Calendar.DATE)
            if (nowDay.get(Calendar.DATE) < 10) {
                tdate = "0" + nowDay.get(Calendar.DATE)
            }
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + (nowDay.get(Calendar.MONTH) + 1)
            }
            return nowDay.get(Calendar.YEAR).toString() + "-" + tmonth + "-" + tdate
        } catch (e: ParseException) {
            e.printStackTrace()
            return StringUtil.getById(R.string.error)
        }

    }

    /**
     * 获取传入时间之前或者之后天数的实际时间
     *
     * @param day  时间字符串
     * @param days 过去的天数，负数为之前
     * @return 返回需要日期
     */
    @SuppressLint("SimpleDateFormat")
    fun dayToDays(day: String, days: Int): String {
        // Output has no separators ("yyyyMMdd"). Parse failure returns a fixed Chinese string
        // rather than a resource.
        val nowDay = Calendar.getInstance()
        val time = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            nowDay.add(Calendar.DATE, days)//设置天
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            var tdate = "" + nowDay.get(Calendar.DATE)
            if (nowDay.get(Calendar.DATE) < 10) {
                tdate = "0" + tdate
            }
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + tmonth
            }
            return nowDay.get(Calendar.YEAR).toString() + tmonth + tdate
        } catch (e: ParseException) {
            e.printStackTrace()
            return "报错了"
        }

    }


    /**
     * 将时间戳转为卡片标题时间样式
     */
    fun parseCardTitleTime(time: Long): String? {
        // Only the two-character Chinese today and yesterday labels are at most 2 long, so they
        // alone get " HH:mm" appended. The English labels are 5 characters and stay unchanged.
        // Null or empty becomes "".
        var parseDateToString: String? = DateUtils.parseDateInHomePageCard(time)
        if (!TextUtils.isEmpty(parseDateToString)) {
            if (parseDateToString!!.length <= 2) {
                parseDateToString = parseDateToString + " " + DateUtils.format(time, FORMAT_HM)
            }
        } else {
            parseDateToString = ""
        }
        return parseDateToString
    }

    /**
     * java取两个日期之间的时间差（精确到天）
     *
     * @param sj1 当前日期
     * @param sj2 对比日期
     * @return 间隔天数
     */
    fun getTwoDay(sj1: String, sj2: String): Int {
        // Both strings must start with a yyyy-MM-dd date. Trailing text is ignored by parse.
        @SuppressLint("SimpleDateFormat") val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = myFormatter.parse(sj1)
            val mydate = myFormatter.parse(sj2)
            // sj1 minus sj2, rounded, so a day shortened by a daylight-saving change still counts
            // as one. -10000 is the failure sentinel.
            val day = Math.round((date.time - mydate.time) / (24 * 60 * 60 * 1000.0))
            return day.toInt()
        } catch (e: Exception) {
            return -10000
        }

    }

    /**
     * java取两个日期之间的月份差
     *
     * @param sj1 当前日期
     * @param sj2 对比日期
     * @return 间隔月数
     */
    fun getTwoMonth(sj1: String, sj2: String): Int {
        // Calendar month difference sj1 - sj2, ignoring days. Both branches compute the same
        // value. Example: sj1 in March of the next year and sj2 in November gives 2 - 10 + 12 = 4.
        // Failure returns -10000.
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        val c1 = Calendar.getInstance()//c1当前时间
        val c2 = Calendar.getInstance()//c2目标时间
        try {
            val date = myFormatter.parse(sj1)
            c1.time = date
            val mydate = myFormatter.parse(sj2)
            c2.time = mydate
            val year1 = c1.get(Calendar.YEAR)
            val year2 = c2.get(Calendar.YEAR)
            val month1 = c1.get(Calendar.MONTH)
            val month2 = c2.get(Calendar.MONTH)
            if (year1 == year2)
                return month1 - month2
            else {
                return month1 - month2 + ((year1 - year2) * 12)
            }
        } catch (e: Exception) {
            return -10000
        }

    }

    /**
     * java取两个日期之间的月份差
     *
     * @param sj1 当前日期
     * @param sj2 对比日期
     * @return 间隔月数
     */
    fun getTwoMonth1(sj1: String, sj2: String): Int {
        // Computes the same month difference as getTwoMonth, with the same -10000 sentinel.
        val myFormatter = SimpleDateFormat("yyyy-MM-dd")
        val cal_CurrentDay = Calendar.getInstance()//c1当前时间
        val cal_LastDay = Calendar.getInstance()//c2目标时间
        try {
            val date = myFormatter.parse(sj1)
            cal_CurrentDay.time = date
            val mydate = myFormatter.parse(sj2)
            cal_LastDay.time = mydate

            if (cal_CurrentDay.get(Calendar.YEAR) == cal_LastDay.get(Calendar.YEAR)) {//同年，则计算月份差值。
                return cal_CurrentDay.get(Calendar.MONTH) - cal_LastDay.get(Calendar.MONTH)
            } else {//非同年，则计算跨越年份后的月份差值。
                return cal_CurrentDay.get(Calendar.MONTH) +
                        12 * (cal_CurrentDay.get(Calendar.YEAR) - cal_LastDay.get(Calendar.YEAR)) -
                        cal_LastDay.get(Calendar.MONTH)
            }
        } catch (e: Exception) {
            return -10000
        }

    }

    /**
     * 获取传入时间之前或者之后天数的实际时间
     * 天数为-1
     * @param day 时间字符串
     * @return 返回需要日期
     */
    fun dayToDaysFormateLess(day: String, days: Int): String {
        val nowDay = Calendar.getInstance()
        @SuppressLint("SimpleDateFormat") val time = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            // Shifting by days - 1 gives the last day of an inclusive span: days = 7 from the 1st
            // gives the 7th.
            nowDay.add(Calendar.DATE, days - 1)//设置天
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            var tdate = "" + nowDay.get(Calendar.DATE)
            if (nowDay.get(Calendar.DATE) < 10) {
                tdate = "0" + nowDay.get(Calendar.DATE)
            }
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + (nowDay.get(Calendar.MONTH) + 1)
            }
            return nowDay.get(Calendar.YEAR).toString() + "-" + tmonth + "-" + tdate
        } catch (e: ParseException) {
            e.printStackTrace()
            return StringUtil.getById(R.string.error)
        }

    }

    /**
     * 获取传入时间之前或者之后天数的实际时间
     * @param day 时间字符串
     * @param days 过去的天数，负数为之前
     * @return 返回需要日期
     */
    fun dayToDaysFormateMore(day: String, days: Int): String {
        // Produces the same result as dayToDaysFormate, including the error resource on a parse
        // failure.
        val nowDay = Calendar.getInstance()
        @SuppressLint("SimpleDateFormat") val time = SimpleDateFormat("yyyy-MM-dd")
        try {
            val parse = time.parse(day)
            nowDay.time = parse
            nowDay.add(Calendar.DATE, days)//设置天
            var tmonth = "" + (nowDay.get(Calendar.MONTH) + 1)
            var tdate = "" + nowDay.get(Calendar.DATE)
            if (nowDay.get(Calendar.DATE) < 10) {
                tdate = "0" + nowDay.get(Calendar.DATE)
            }
            if (nowDay.get(Calendar.MONTH) < 9) {
                tmonth = "0" + (nowDay.get(Calendar.MONTH) + 1)
            }
            return nowDay.get(Calendar.YEAR).toString() + "-" + tmonth + "-" + tdate
        } catch (e: ParseException) {
            e.printStackTrace()
            return StringUtil.getById(R.string.error)
        }

    }

    fun formatDate(year: Int, month: Int, day: Int): String {
        val result: String
        // Pads month and day below 10 to two digits; the year is not padded. Month is expected
        // 1-based.
        val realMonth = if (month < 10) "0$month" else month.toString()
        val realDay = if (day < 10) "0$day" else day.toString()
        result = "$year-$realMonth-$realDay"
        return result
    }

    /**
     * time is numeric millisecond text. "MM dd,yyyy" split on the space gives [MM, "dd,yyyy"], so
     * the result looks like "March 05,2024", with no space after the comma. A first part that is
     * not "01".."12" leaves "".
     */
    fun getENDate(time: String): String {

        var result = ""
        val time1 = SimpleDateFormat("MM dd,yyyy").format(Date(time.toLong()))
        val split = time1.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        when (split[0]) {
            "01" -> result = "January " + split[1]
            "02" -> result = "February " + split[1]
            "03" -> result = "March " + split[1]
            "04" -> result = "April " + split[1]
            "05" -> result = "May " + split[1]
            "06" -> result = "June " + split[1]
            "07" -> result = "July " + split[1]
            "08" -> result = "August " + split[1]
            "09" -> result = "September " + split[1]
            "10" -> result = "October " + split[1]
            "11" -> result = "November " + split[1]
            "12" -> result = "December " + split[1]
        }
        return result
    }

    fun getCurrentMD(): String {
        val date = Date()
        val format = "MM-dd"
        return SimpleDateFormat(format).format(date.time)
    }

    /**
     * Keys are MM-dd without a year, so the map cannot tell the same month and day of different
     * years apart.
     */
    fun get7days(): HashMap<String, Int> {
        val now = Calendar.getInstance()
        val dataList = HashMap<String, Int>()
        now.time = Date()
        val dateFormat = SimpleDateFormat("MM-dd")

        // Eight entries, i = 7 down to 0. The key for today's MM-dd gets 7, and each day before
        // gets one less.
        var i = 7
        while (i >= 0) {

            dataList[dateFormat.format(now.time)] = i
            now.add(Calendar.DATE, -1)
            i--
        }
        return dataList
    }

    /**
     * time is in milliseconds and is passed to format as a Number. The result is the two-digit day
     * in the default zone.
     */
    fun getDayOfMonth(time: Long): String {
        val timeFormat = SimpleDateFormat("dd")
        return timeFormat.format(time)
    }

    /**
     * Local midnight of the current day in milliseconds.
     */
    val todayTimeMillis: Long get() {

        val todayDate = Calendar.getInstance() //获得当前日期对象
        todayDate.timeInMillis = System.currentTimeMillis() //设置当前日期
        val millisTime = Calendar.getInstance() //获得当前日期对象
        millisTime.set(todayDate.get(Calendar.YEAR), todayDate.get(Calendar.MONTH), todayDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        // set(year, month, day, h, m, s) leaves the millisecond field from getInstance, so it must
        // be cleared to land exactly on midnight.
        millisTime.set(Calendar.MILLISECOND, 0)

        return millisTime.timeInMillis
    }

}
