/*
 * Loads the hot-search list from the model, stores the raw JSON body in YingYangSharedPreferences,
 * and shows the parsed YingYangMyOftenBean list on the attached view.
 */
package com.calladex.health.function.nutrition.presenter

import com.calladex.health.function.nutrition.model.NutritionSearchContract
import com.calladex.health.function.nutrition.model.NutritionSearchModelImpl
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean
import com.calladex.health.function.nutrition.model.YingYangSharedPreferences
import com.calladex.health.lib.base.presenter.BasePresenter
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class NutritionSearchPresenter : BasePresenter<NutritionSearchContract.View,NutritionSearchContract.Model>() {
    override fun createModel(): NutritionSearchContract.Model = NutritionSearchModelImpl()

    // 热门搜索
    fun requestHotSearch() {
        model.requestHighSearch(view!!.context,TAG,object : CommonCallback<String>(){
            override fun onSuccess(yingYang_chaXunBeans: String?) {
                // A null body throws rather than saving or showing anything.
                if (yingYang_chaXunBeans == null) {
                    throw NullPointerException()
                }
                // The unparsed body is saved before parsing, so the stored copy is exactly the
                // string the callback received, even if Gson then fails on it.
                YingYangSharedPreferences.saveChaXunJsonn(yingYang_chaXunBeans)
                val data = Gson().fromJson<List<YingYangMyOftenBean>>(yingYang_chaXunBeans, object : TypeToken<List<YingYangMyOftenBean>>() {

                }.type)
                view?.refreshHotSearchData(data)
            }
        })
    }
}
