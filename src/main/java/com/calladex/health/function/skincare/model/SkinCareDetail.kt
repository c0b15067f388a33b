/*
 * Models a skin-care mode's details as a Serializable record: a numeric mode type, session totals,
 * chart points in ListBean and labelled values in DataBeanX. The type field drives two computed
 * getters that map the same codes to a localized name through StringUtil and to a drawable
 * resource. Both getters read type on every access, so changing type alone changes what they
 * return.
 */
package com.calladex.health.function.skincare.model

import com.calladex.health.R
import com.calladex.health.lib.utils.StringUtil
import java.io.Serializable

class SkinCareDetail : Serializable {

    class DataBeanX : Serializable {

        var value: String? = null
        var image: String? = null
        var name: String? = null
        var min: String? = null
        var detail: String? = null
        var title = ""
        var title2 = ""
    }


    class ListBean : Serializable {

        var count_nurs2: List<DataBean>? = null
        var data: List<DataBean>? = null
        var time_unit: Int = 0
        var M: Float = 0.toFloat()
        var N: Float = 0.toFloat()
        var inverse_age = ""

        class DataBean constructor() {

            var label_x: Float = 0.toFloat()
            var label_y: Float = 0.toFloat()
            var x: Float = 0.toFloat()
            var y: Float = 0.toFloat()
            var branch: Float = 0.toFloat()
            var name: String? = null

            /**
             * Sets only branch and name; the label and coordinate fields keep their 0 defaults.
             */
            constructor(branch: Float, name: String) : this() {
                this.branch = branch
                this.name = name
            }
        }
    }


    /**
     * Mode code read by both the type_str and type_icon getters; the default 0 gives an empty name
     * and the fallback icon.
     */
    var type = 0

    // The display name is derived from the mode type; the stored value is not used.
    var type_str = ""
        get() {

            // Codes 1 to 8, 10 and 11 each map to a string resource; 9 and any other value reach
            // the else branch, so type 9 yields an empty string.
            when (type) {
                1 -> return StringUtil.getById(R.string.morning_nursing_model)

                2 -> return StringUtil.getById(R.string.smart_suggest)

                3 -> return StringUtil.getById(R.string.default_mode)

                4 -> return StringUtil.getById(R.string.nursing_model_wrinkle)

                5 -> return StringUtil.getById(R.string.nursing_model_sharpface)

                6 -> return StringUtil.getById(R.string.nursing_model_repairskin)
                7 -> return StringUtil.getById(R.string.nursing_model_spainput)
                8 -> return StringUtil.getById(R.string.advanced_custom_skin_care)
                10 -> return StringUtil.getById(R.string.skin_fast_mode)
                11 -> return StringUtil.getById(R.string.eye_care_mode)

                else -> return ""
            }

        }

    // The icon is derived from the mode type; the stored value is not used.
    var type_icon = R.drawable.health_beauty_morning_light
        get() {
            // Same codes as type_str, but unknown codes such as 0 or 9 fall back to the
            // morning-light icon, which is also code 1's icon.
            when (type) {
                1 -> return R.drawable.health_beauty_morning_light
                2 -> return R.drawable.icon_smart_suggest_white
                3 -> return R.drawable.icon_basic_mode
                4 -> return R.drawable.health_beauty_anti_wrinkle_light
                5 -> return R.drawable.health_beauty_slim_light
                6 -> return R.drawable.health_beauty_white_light
                7 -> return R.drawable.health_beauty_vibe_light
                8 -> return R.drawable.health_beauty_self_setting_light
                10 -> return R.drawable.health_beauty_quick_light
                11 -> return R.drawable.icon_eye_care_mode
                else -> return R.drawable.health_beauty_morning_light
            }
        }

    var total_when_long: String? = null
    var total_start: Int = 0
    var total_end: Int = 0
    var list: ListBean? = null
    var data: List<DataBeanX>? = null
}
