/*
 * Implements the search-result model by passing each call unchanged to NutritionApi: addFoodRecord
 * goes to addFoodRecord, loadSearchResult to requestChaXunResult, and collectAll to
 * requestCollectAll. No state is kept here, so any map reuse happens inside NutritionApi.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context

import com.calladex.health.lib.okHttp.callback.CommonCallback

class NutritionSearchResultModelImpl : NutritionSearchResultContract.Model {

    override fun addFoodRecord(context: Context, meal: String, foodList: List<FoodCheckedListBean>?, chaxunAdd: Boolean, tag: String, callback: CommonCallback<String>) {
        NutritionApi.addFoodRecord(context, meal, foodList, chaxunAdd, tag, callback)
    }

    override fun loadSearchResult(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        NutritionApi.requestChaXunResult(context, tag, map, commonCallback)
    }

    override fun collectAll(context: Context, tag: String, map: Map<String, String>, callback: CommonCallback<String>) {
        NutritionApi.requestCollectAll(context, tag, map, callback)
    }
}
