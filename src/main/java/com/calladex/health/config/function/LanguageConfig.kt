/*
 * Keeps the app's chosen language as separate language and country strings plus a follow_system
 * flag in the "config" preferences. setLanguage turns an integer choice into a Locale that
 * saveConfig persists, and config() rebuilds that Locale. recordCode falls back to the device
 * locale when the stored language is empty. The is-checks, getSpecificLanguage and getLangCode all
 * go through recordCode. updateResources applies that Locale to a Context, so setLanguage must run
 * before changeLanguage for the new choice to show.
 */
package com.calladex.health.config.function

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.text.TextUtils

import androidx.core.os.ConfigurationCompat

import com.calladex.health.R
import com.calladex.health.function.alarm.alarm.Alarms
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.StringUtil

import java.util.Locale

object LanguageConfig {

    const val LANGUAGE_FOLLOW=0
    const val LANGUAGE_CHINA=1
    const val LANGUAGE_ENGLISH=2
    const val LANGUAGE_ARABIC=3
    const val LANGUAGE_SPANISH=4
    const val LANGUAGE_ITALIAN=5
    const val LANGUAGE_FRENCH=6

    const val CODE_CHINESE="cn"
    const val CODE_ARABIC="ar"
    const val CODE_SPANISH="es"
    const val CODE_ITALIN="it"
    const val CODE_FRENCH="fr"


    /**
     * The getter always reads the stored follow_system preference. The setter changes only the
     * backing field, which the getter never reads.
     */
    var isFollowingSystem=false
    get() = SPUtil.getSharePreference("config")!!.getBoolean("follow_system",false)
    set(value) {
        field = value
    }

    fun systemCode(): Locale {
        // Uses Resources.getSystem(), so this is the device's first locale and ignores any
        // override the app applied to its own resources.
        return ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
    }

    /**
     * 记录语言，如果没有设置语言，默认用系统语言
     */
    fun recordCode(): Locale {
        // The stored language is empty when nothing was ever saved, and also after follow mode
        // saved Locale("","").
        if (TextUtils.isEmpty(config().language)) {
            return systemCode()
        }

        return config()
    }

    fun getCurrentLanguage(context: Context): String {
        var lang = ""
        // From API N onward the configuration holds a locale list, and only its first entry counts
        // as the active language.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            lang = context.resources.configuration.locales[0].language
        } else {
            lang = context.resources.configuration.locale.language
        }
        return lang
    }

    private fun deviceBrand(): String {
        return Build.BRAND
    }

    fun isEnglish(): Boolean {
        // Only the language part is compared, so a recorded "en_GB" still counts as English.
        return Locale.ENGLISH.language.equals(recordCode().language)
    }

    fun isChinese(): Boolean {
        // Locale.CHINA.language is "zh", so any Chinese region matches, not just mainland.
        return Locale.CHINA.language.equals(recordCode().language)
    }

    fun isFrench(): Boolean {
        return Locale.FRANCE.language.equals(recordCode().language)
    }

    fun isItalian(): Boolean {
        return Locale.ITALIAN.language.equals(recordCode().language)
    }
    fun isSpanish(): Boolean {
        // Spanish has no predefined Locale constant, so the plain code "es" is compared instead.
        return CODE_SPANISH.equals(recordCode().language)
    }

    private fun systemChinese(): Boolean {
        return Locale.CHINA.language == systemCode().language
    }

    fun checkLanguage(activity: BaseAppActivity, current: String): Boolean {
        val lang = recordCode().language

        // In follow mode only the system language matters. Otherwise the context's applied
        // language and the recorded language must both equal current, ignoring case. For example,
        // "fr", "fr" and "FR" gives true.
        if (getLanguage()==LANGUAGE_FOLLOW) {
            return systemCode().language.equals(current,ignoreCase = true)
        }

        val currentLanguage = getCurrentLanguage(activity)
        if (currentLanguage.equals(lang,ignoreCase = true) && lang.equals(current,ignoreCase = true)) {
            return true
        }
        return false
    }

    fun checkLanguage(current: String): Boolean {
        val lang = recordCode().language
        // Unlike the overload above, this comparison is case-sensitive and ignores the context's
        // applied locale.
        if (lang == current) {
            return true
        }
        return false
    }

    fun changeLanguage(activity: BaseAppActivity) {
        // The application context is updated before the activity, so both resolve strings in the
        // new locale when reStart recreates the UI.
        updateResources(activity.applicationContext)
        updateResources(activity)
        activity.reStart()
    }

    fun getLanguage(): Int {
        // The follow flag wins even if a language string is still stored. An empty or unrecognised
        // language also maps to LANGUAGE_FOLLOW.
        if (isFollowingSystem) {
            return LANGUAGE_FOLLOW
        }
        var lang = config().language
        return when (lang) {
            Locale.CHINA.language -> LANGUAGE_CHINA
            Locale.ENGLISH.language -> LANGUAGE_ENGLISH
            CODE_ARABIC -> LANGUAGE_ARABIC
            CODE_SPANISH -> LANGUAGE_SPANISH
            Locale.ITALIAN.language -> LANGUAGE_ITALIAN
            Locale.FRENCH.language -> LANGUAGE_FRENCH
            else -> LANGUAGE_FOLLOW
        }
    }

    fun getSpecificLanguage(): Int {
        // Unlike getLanguage, this uses recordCode, so follow mode resolves to the device
        // language, and anything unsupported becomes English.
        var lang = recordCode().language
        return when (lang) {
            Locale.CHINA.language -> LANGUAGE_CHINA
            Locale.ENGLISH.language -> LANGUAGE_ENGLISH
            CODE_ARABIC -> LANGUAGE_ARABIC
            CODE_SPANISH -> LANGUAGE_SPANISH
            Locale.ITALIAN.language -> LANGUAGE_ITALIAN
            Locale.FRENCH.language -> LANGUAGE_FRENCH
            else -> LANGUAGE_ENGLISH
        }
    }

    val languageString: String get() {
        // Reads the saved config rather than recordCode, so an empty language shows the
        // follow-system label instead of the device language.
        var lang = config().language
        return when (lang) {
            Locale.CHINA.language -> StringUtil.getById(R.string.simple_chinese)
            Locale.ENGLISH.language -> StringUtil.getById(R.string.english)
            CODE_ARABIC -> StringUtil.getById(R.string.language_arabic)
            CODE_SPANISH -> StringUtil.getById(R.string.language_spanish)
            Locale.ITALIAN.language -> StringUtil.getById(R.string.language_italy)
            Locale.FRENCH.language -> StringUtil.getById(R.string.language_french)
            else -> StringUtil.getById(R.string.follow_system)
        }
    }

    fun getLangCode(): String {
        var lang = recordCode().language
        return when (lang) {
            // Chinese is reported as "cn", not the locale's own code "zh". Every other supported
            // language keeps its locale code.
            Locale.CHINA.language -> "cn"
            Locale.ENGLISH.language -> "en"
            CODE_ARABIC -> "ar"
            CODE_SPANISH -> "es"
            Locale.ITALIAN.language -> "it"
            Locale.FRENCH.language -> "fr"
            else -> "en"
        }
    }

    fun clearConfig() {
        // Clearing is the same as choosing follow mode, which stores an empty language and
        // country.
        setLanguage(LANGUAGE_FOLLOW)
    }

    fun setLanguage(language: Int) {
        var locale: Locale? = null
        isFollowingSystem=false
        when (language) {
            LANGUAGE_FOLLOW -> {
                // An empty Locale makes config() return an empty language later, which is what
                // sends recordCode back to the system locale.
                locale=Locale("","")
                isFollowingSystem=true
            }
            LANGUAGE_CHINA -> {
                locale=Locale.CHINA
            }
            LANGUAGE_ENGLISH ->
                locale= Locale.ENGLISH
            LANGUAGE_ARABIC -> {
                locale= Locale(CODE_ARABIC)
            }
            LANGUAGE_SPANISH -> {
                locale = Locale(CODE_SPANISH)
            }
            LANGUAGE_ITALIAN -> {
                locale=Locale.ITALIAN
            }
            LANGUAGE_FRENCH ->
            {
                locale=Locale.FRENCH
            }
        }
        // Any choice outside 0 to 6 leaves locale null and throws before saveConfig runs, so
        // nothing is written.
        if(locale == null) {
            throw  NullPointerException()
        }
        saveConfig(locale)
    }

    fun saveConfig(locale: Locale) {
        val sp = SPUtil.getSharePreference("config")
        val editor = sp!!.edit()
        // Language and country go under separate keys, and config() reassembles them into one
        // Locale.
        editor.putString("language", locale.language)
        editor.putString("country", locale.country)
        editor.putBoolean("follow_system", isFollowingSystem)
        editor.commit()
    }

    /**
     * 已保存的语言设置
     */
    private fun config(): Locale {
        val sp = SPUtil.getSharePreference("config")
        // Missing keys read as empty strings, so a never-configured app yields a Locale with an
        // empty language.
        val language = sp!!.getString("language", "")!!
        val country = sp.getString("country", "")!!
        return  Locale(language, country)
    }

    fun updateResources(context: Context): Context {
        // Builds a copy of the current configuration with the recorded locale and applies it in
        // place to this context's resources. It also returns a new context built from that copy,
        // whose return value changeLanguage ignores.
        val locale = recordCode()

        var resources = context.resources
        var configuration = resources.configuration
        var newConfig = Configuration(configuration)
        var displayMetrics = resources.displayMetrics
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            var localeList = LocaleList(locale)
            newConfig.setLocales(localeList)
            resources.updateConfiguration(newConfig, displayMetrics)
           return  context.createConfigurationContext(newConfig)
        }
        // Before API N the configuration has a single locale field instead of a list.
        newConfig.locale = locale
        resources.updateConfiguration(newConfig, displayMetrics)
        return   context.createConfigurationContext(newConfig)
    }

    private fun updateAlarm(context: Context) {
        var alarm = Alarms.getAlarm(context.contentResolver, 3)
        if (alarm != null) {
            alarm.label = StringUtil.getById(R.string.measure_weight_reminder)
            Alarms.setAlarm(context, alarm)
        }
    }

    /**
     * Matching uses substring search against localized strings. A work-day or everyday label wins
     * outright. Otherwise, each weekday name found is appended in Monday-to-Sunday order, whatever
     * order the input used. For example, an input containing Friday and Monday gives
     * "Monday,Friday", and one with no matches gives "".
     */
    fun updateAlarmWeek(alarmWeek: String): String {
        if (alarmWeek.contains(StringUtil.getById(R.string.work_day))) {
            return  StringUtil.getById(R.string.work_day)
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.everyday))) {
            return  StringUtil.getById(R.string.everyday)
        }
        var builder=StringBuilder()
        if (alarmWeek.contains(StringUtil.getById(R.string.monday))) {
            builder.append(StringUtil.getById(R.string.monday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.tuesday))) {
            builder.append(StringUtil.getById(R.string.tuesday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.wednesday))) {
            builder.append(StringUtil.getById(R.string.wednesday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.thursday))) {
            builder.append(StringUtil.getById(R.string.thursday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.friday))) {
            builder.append(StringUtil.getById(R.string.friday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.saturday))) {
            builder.append(StringUtil.getById(R.string.saturday))
            builder.append(",")
        }
        if (alarmWeek.contains(StringUtil.getById(R.string.sunday))) {
            builder.append(StringUtil.getById(R.string.sunday))
            builder.append(",")
        }
        var result=builder.toString()
        // Only the single trailing comma is removed, and an empty result is returned unchanged.
        if (result.endsWith(",")) {
            var index=result.length-1
            result=result.substring(0,index)
        }
        return result
    }
}
