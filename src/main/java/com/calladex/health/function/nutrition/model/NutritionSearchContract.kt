/*
 * Pairs a model that requests hot-search data with a view that receives it as a list of
 * YingYangMyOftenBean.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context

import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.okHttp.callback.CommonCallback

interface NutritionSearchContract {

    interface Model {
        fun requestHighSearch(context: Context, tag: String, commonCallback: CommonCallback<String>)
    }

    interface View : BaseView {
        fun refreshHotSearchData(data: List<YingYangMyOftenBean>)
    }
}
