/*
 * Declares the search-result model, which saves food records, loads search results and collects
 * items, and the view that shows results and confirms a saved record for a meal.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context

import com.calladex.health.lib.base.BaseView
import com.calladex.health.lib.okHttp.callback.CommonCallback

interface NutritionSearchResultContract {

    interface Model {
        /**
         * Parameters match NutritionApi.addFoodRecord, where meal must equal an entry of
         * R.array.meals to get a type.
         */
        fun addFoodRecord(context: Context, meal: String, foodList: List<FoodCheckedListBean>?, chaxunAdd: Boolean, tag: String, callback: CommonCallback<String>)
        fun loadSearchResult(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>)
        fun collectAll(context: Context, tag: String, map: Map<String, String>, callback: CommonCallback<String>)

    }

    interface View : BaseView {
        fun refreshSearchResult(jsonMyOftenList: List<NutritionSearchResultBean>)
        fun addFoodRecordSuccess(meal: String)
    }
}
