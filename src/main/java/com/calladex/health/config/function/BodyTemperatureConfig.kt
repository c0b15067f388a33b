/*
 * Holds the body temperature unit and a mute flag as companion properties stored in the "config"
 * shared preferences. Every getter reads preferences again, so the backing fields are never
 * returned, and isC, isF and unit_str are derived from unit on each access.
 */
package com.calladex.health.config.function

import com.calladex.health.lib.utils.SPUtil

class BodyTemperatureConfig {
    companion object {
        val STRING_CELSIUS = "℃"
        val STRING_FAHRENHEIT = "℉"
        val CELSIUS = 1
        val FAHRENHEIT = 2

        var unit = CELSIUS
        get() {
            // With nothing stored, the default follows the recorded language. For example, an
            // English setting gives FAHRENHEIT (2).
            var def = if (LanguageConfig.isChinese()) CELSIUS else FAHRENHEIT
            return SPUtil.getSharePreference("config")!!.getInt("key_body_temperature_unit", def)
        }
        set(value) {
            field=value
            // commit() writes to disk synchronously before the setter returns.
            SPUtil.getSharePreference("config")!!.edit().putInt("key_body_temperature_unit",field).commit()
        }

        var mute = false
        get() = SPUtil.getSharePreference("config")!!.getBoolean("key_mute_mode", false)
        set(value) {
            field = value
            SPUtil.getSharePreference("config")!!.edit().putBoolean("key_mute_mode", field).commit()
        }

        private fun isCurrentUnit(type: Int): Boolean {
            return type == unit
        }

        var isC = false
        get() = isCurrentUnit(CELSIUS)

        var isF = false
        get() = isCurrentUnit(FAHRENHEIT)

        /**
         * Any stored value other than 1 or 2 falls through the when and shows the Celsius symbol.
         */
        var unit_str = STRING_CELSIUS
        get() {
            var def = STRING_CELSIUS
            when(unit) {
                FAHRENHEIT->return STRING_FAHRENHEIT
                CELSIUS->return STRING_CELSIUS
            }
            return def
        }
    }
}
