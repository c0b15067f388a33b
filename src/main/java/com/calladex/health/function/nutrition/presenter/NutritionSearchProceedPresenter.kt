/*
 * Runs a food search and a meal-record submission through NutritionApi, and reports each result
 * back to the attached NutritionSearchProceedView. search skips blank keys and sends the key with
 * from_fid. It parses the JSON array reply into YingYangMyOftenBean items, then calls either
 * searchNoMore or searchSuccess. addFoodRecord posts the chosen foods for a meal. On status "1" it
 * stores a boolean flag under a date-based key and then notifies the view; any other status shows
 * the server's msg. Both methods dereference view with !!, so a view must be attached before
 * either is called.
 */
package com.calladex.health.function.nutrition.presenter

import android.text.TextUtils
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.model.NutritionApi
import com.calladex.health.function.nutrition.model.NutritionSearchProceedView
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.presenter.BaseModelPresenter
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

public class NutritionSearchProceedPresenter : BaseModelPresenter<NutritionSearchProceedView>() {

    fun search(key: String, from_fid: String) {
        // A key made only of whitespace also returns here, so no request is sent and the view gets
        // no callback.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return
        }
        val map: HashMap<String, String> = HashMap()
        map["key"] = key
        map["from_fid"] = from_fid
        NutritionApi.requestSearchResult(
                view!!.context,
                map,
                javaClass.simpleName,
                object : CommonCallback<String>(view?.context) {
                    override fun onSuccess(t: String?) {
                        // A null, empty or literal "[]" body is treated as no results without
                        // parsing.
                        if (t == null || t == "[]" || t == "") {
                            view?.searchNoMore()
                        } else {
                            val gson = Gson()
                            val list = gson.fromJson<List<YingYangMyOftenBean>>(
                                    t,
                                    object : TypeToken<List<YingYangMyOftenBean>>() {}.type)
                            list?.apply {
                                // A body such as "[ ]" is not caught above but parses to an empty
                                // list, so neither searchNoMore nor searchSuccess is called.
                                if (list.isNotEmpty()) {
                                    view?.searchSuccess(key, list)
                                }
                            }
                        }

                    }
                })
    }

    /**
     * 添加饮食记录
     * @param foodList 饮食记录
     */
    fun addFoodRecord(meal: String, foodList: List<FoodCheckedListBean>?) {
        NutritionApi.addFoodRecord(view!!.context, meal, foodList,
                false, javaClass.simpleName, object : CommonCallback<String>(view?.context as BaseAppActivity) {
            override fun onSuccess(t: String?) {
                try {
                    val jsonObject = JSONObject(t)
                    if (jsonObject.getString("status") == "1") {
                        // The key is today's date in yyyy-MM-dd form with "nutrition" appended, so
                        // each calendar day writes its own entry.
                        SPUtil.put("object2",
                                SimpleDateFormat("yyyy-MM-dd").format(Date(System.currentTimeMillis())) + ("nutrition"), true)
                        view?.addFoodRecordSuccess()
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
