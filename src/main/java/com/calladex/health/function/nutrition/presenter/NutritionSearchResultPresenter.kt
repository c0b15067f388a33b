/*
 * Backs the search-result screen through the model returned by createModel: it requests nutrition
 * data for a list of checked foods, records them as a meal, and sends them in bulk through
 * collectAll. loadSearchResult serializes the foods into two semicolon-separated strings kept in
 * fields. One string goes out with the request; the other stays for a later collectAll. collectAll
 * therefore sends whatever the latest loadSearchResult built, or an empty value if none has run
 * yet. addFoodRecord follows the same success path as the search presenter but passes the meal
 * back to the view.
 */
package com.calladex.health.function.nutrition.presenter

import com.calladex.health.R
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.model.NutritionSearchResultBean
import com.calladex.health.function.nutrition.model.NutritionSearchResultContract
import com.calladex.health.function.nutrition.model.NutritionSearchResultModelImpl
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.presenter.BasePresenter
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.calladex.health.lib.utils.SPUtil
import com.calladex.health.lib.utils.ToastUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class NutritionSearchResultPresenter : BasePresenter<NutritionSearchResultContract.View, NutritionSearchResultContract.Model>() {

    /**
     * Holds fid-ltype pairs from the last loadSearchResult; collectAll reads it later.
     */
    private var strFoodFids = StringBuffer()
    /**
     * Holds fid-unit_id-count-ltype entries from the last loadSearchResult, sent as the foods
     * parameter.
     */
    private var strFoods = StringBuffer()


    override fun createModel(): NutritionSearchResultContract.Model {
        return NutritionSearchResultModelImpl()
    }

    /**
     * 添加饮食记录
     * @param foodList 饮食记录
     */
    fun addFoodRecord(meal: String, foodList: List<FoodCheckedListBean>?, chaxunAdd: Boolean) {
        model.addFoodRecord(view!!.context, meal, foodList, chaxunAdd, TAG, object : CommonCallback<String>(view?.context as BaseAppActivity) {
            override fun onSuccess(t: String?) {
                try {
                    val jsonObject = JSONObject(t)
                    if (jsonObject.getString("status") == "1") {
                        SPUtil.put("object2",
                                SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis())) + ("nutrition"), true)
                        // The meal is passed back so the view knows which meal was recorded.
                        view?.addFoodRecordSuccess(meal)
                    } else
                        ToastUtil.show(jsonObject.getString("msg"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }


    /**
     * 获取食物营养搜索
     * @param foodList 需要搜索营养的食物
     */
    fun loadSearchResult(foodList: List<FoodCheckedListBean>) {
        // Both buffers are emptied first so each request carries only the list passed in this call.
        if (strFoods.length > 0) {
            strFoods.delete(0, strFoods.length)
        }
        strFoodFids.setLength(0)
        for (foodChecked in foodList) {
            // Example: fid 12, unit_id 3, count 2 and ltype 1 append "12-3-2-1;" here and "12-1;"
            // on the next line; an empty list leaves both buffers empty.
            strFoods.append(foodChecked.fid.toString() + "-" + foodChecked.unit_id + "-" + foodChecked.count + "-" + foodChecked.ltype + ";")
            strFoodFids.append(foodChecked.fid.toString() + "-" + foodChecked.ltype + ";")
        }
        val map: HashMap<String, String> = HashMap()
        map["foods"] = strFoods.toString()
        model.loadSearchResult(view!!.context, TAG
                , map, object : CommonCallback<String>(view?.context as BaseAppActivity) {
            override fun onSuccess(t: String?) {
                val gson = Gson()
                // A null or empty parse result skips the refresh, so the view keeps its previous
                // results.
                val foodList: List<NutritionSearchResultBean>? = gson.fromJson(t, object : TypeToken<List<NutritionSearchResultBean>>() {}.type)
                if (foodList != null && foodList.isNotEmpty()) view?.refreshSearchResult(foodList)
            }
        })

    }


    /**
     * 收藏全部搜索过的食物
     */
    fun collectAll() {
        val map: HashMap<String, String> = HashMap()
        map["food"] = strFoodFids!!.toString()
        model.collectAll(view!!.context, TAG
                , map, object : CommonCallback<String>() {
            override fun onSuccess(t: String?) {
                try {
                    val jsonObject = JSONObject(t)
                    // Status is read as an int here, while addFoodRecord compares it to the string
                    // "1"; a non-numeric status throws JSONException and is only logged.
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtil.show(R.string.operation_success)
                    } else {
                        ToastUtil.show(jsonObject.getString("msg"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

}
