/*
 * Wraps each nutrition backend endpoint in a method that sends a POST through OkHttpHelper,
 * setting the caller's tag and parameter map and passing the string response to the given
 * CommonCallback. Most methods pass the map through unchanged. addFoodRecord instead builds its
 * own parameters from a meal name, a list of checked foods, a stored date and the current
 * TokenConfig user data. Results arrive only through the callback, never as return values.
 */
package com.calladex.health.function.nutrition.model

import android.content.Context
import android.text.TextUtils

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.lib.okHttp.OkHttpHelper
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.utils.SPUtil

object NutritionApi {

    internal var map: MutableMap<String, String> = HashMap()

    /**
     * 点击/食物检索返回接口
     * @param context
     * @param map
     * @param tag
     * @param commonCallback
     */
    fun requestSearchResult(context: Context, map: Map<String, String>, tag: String, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).tag(tag)
                .host("Health2Food/search")
                .params(map)
                .tag(tag)
                .build(commonCallback)
    }

    /**
     * 查询/食物库返回列表接口
     * @param context
     * @param map
     * @param commonCallback
     */
    fun requestChaXunResult(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2Nutrition/calElement")
                .params(map)
                .tag(tag)
                .build(commonCallback)
    }

    /**
     * 我问我答返回列表
     * @param context
     * @param tag
     * @param map
     * @param commonCallback
     */
    fun requestAskGetList(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/getList")
                .tag(tag)
                .params(map)
                .build(commonCallback)
    }
    /**
     * 我问我答搜索结果
     * @param context
     * @param tag
     * @param map
     * @param commonCallback
     */
    fun requestAskSearch(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/search")
                .params(map)
                .tag(tag)
                .build(commonCallback)
    }

    /**
     * Posts to the question detail endpoint with the caller's map; requestAskDetail_en makes the
     * same call against detailEn.
     */
    fun requestAskDetail(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/detail")
                .tag(tag)
                .params(map)
                .build(commonCallback)
    }
    /**
     * 问我问答详情接口（英文）
     * @param context
     * @param tag
     * @param map
     * @param commonCallback
     */
    fun requestAskDetail_en(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/detailEn")
                .tag(tag)
                .params(map)
                .build(commonCallback)
    }

    /**
     * Same shape as requestCanEatSearchResult but posts to highSearchEn; the map is passed through
     * untouched.
     */
    fun requestCanEatEn(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/highSearchEn")
                .params(map)
                .tag(tag)
                .build(commonCallback)
    }

    /**
     * 可以吃列表搜索返回接口
     * @param context
     * @param tag
     * @param map
     * @param commonCallback
     */
    fun requestCanEatSearchResult(context: Context, tag: String, map: Map<String, String>, commonCallback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2FoodAsk/searchEn")
                .params(map)
                .tag(tag)
                .build(commonCallback)
    }


    /**
     * 保存
     */
    fun addFoodRecord(context: Context, meal: String, foodList: List<FoodCheckedListBean>?, chaxunAdd: Boolean, tag: String, callback: CommonCallback<String>) {
        map.clear()
        // The meal type is the position of meal within R.array.meals. For example, if meal equals
        // the third entry, mealType becomes "2". The loop does not stop at a match, and if no
        // entry matches, mealType stays empty and is sent that way.
        val arrayMeals = context.resources.getStringArray(R.array.meals)
        var type = 0
        var mealType = ""
        for (mealTemp in arrayMeals) {
            if (TextUtils.equals(meal, mealTemp)) {
                mealType = type.toString()
            }
            type++
        }
        // Each food becomes fid-unit_id-count-ltype followed by a semicolon. Two foods give, for
        // example, "12-3-2-1;40-1-1-0;", keeping the trailing separator.
        val foodRecord = StringBuffer()
        // When the list is empty, no request is sent and the callback is never called. A null list
        // throws NullPointerException because of the !! assertion.
        if (foodList!!.size > 0) {
            for (i in foodList.indices) {
                val foodInfo =
                        foodList[i].fid.toString() + "-" + foodList[i].unit_id + "-" + foodList[i].count
                foodRecord.append(
                        foodInfo + "-" + foodList[i].ltype + ";"
                )
            }
            // This local map shadows the object-level one, so the request carries only the entries
            // set below.
            val map: MutableMap<String, String> = HashMap()
            map["type"] = mealType
            map["foods"] = foodRecord.toString()
            //chaxunAdd为true保存的时候不需要传时间
            if (!chaxunAdd) {
                // The date comes from the value SPUtil stored under add_food_record_date; cdate is
                // left out when nothing was stored there.
                val saveDate = SPUtil.get("object", "add_food_record_date", "", String::class.java)
                if (!TextUtils.isEmpty(saveDate)) {
                    map["cdate"] = saveDate
                }
            }
            // master and uid are read from TokenConfig at call time and identify the user the
            // record is saved for.
            val userTag = TokenConfig.getUserTag()
            val master = userTag.master
            map["master"] = master
            val uid = TokenConfig.getUid()
            map["uid"] = uid
            OkHttpHelper.post(context).tag(tag)
                    .host("Health2Nutrition/addRecord")
                    .params(map)
                    .build(callback)
        }
    }

    /**
     * Posts the collect request with the caller's map; NutritionSearchResultModelImpl.collectAll
     * calls it.
     */
    fun requestCollectAll(context: Context, tag: String, map: Map<String, String>, callback: CommonCallback<String>) {
        OkHttpHelper.post(context).host("Health2Food/collect")
                .params(map)
                .tag(tag)
                .build(callback)
    }

}
