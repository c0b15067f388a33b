/*
 * Fetches pages of CanEatListBean items, either for a sort id or for a search key, and hands them
 * to the attached CanEatListView. Both requests page by a from_fid cursor where "0" marks the
 * first page. That flag decides what showLoading answers and how an empty answer is reported.
 */
package com.calladex.health.function.nutrition.presenter

import android.text.TextUtils
import com.calladex.health.function.nutrition.model.CanEatListBean
import com.calladex.health.function.nutrition.model.CanEatListView
import com.calladex.health.function.nutrition.model.NutritionApi
import com.calladex.health.lib.base.presenter.BaseModelPresenter
import com.calladex.health.lib.okHttp.callback.CommonCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CanEatListPresenter : BaseModelPresenter<CanEatListView>() {

    /**
     * sid picks the sort and from_fid is the paging cursor, e.g. requestSort("3", "0") asks for
     * the first page of sort 3.
     */
    fun requestSort(sid: String, from_fid: String) {
        val map = HashMap<String, String>()
        map["sid"] = sid
        map["from_fid"] = from_fid
        val isFirstPage = TextUtils.equals(from_fid, "0")
        NutritionApi.requestAskGetList(view!!.getContext(), TAG, map, object :CommonCallback<String>(view!!.context){

            override fun onSuccess(response: String?) {
                // A null, empty or "[]" body counts as no data and is passed on as a null list
                // with the same first-page flag.
                if (response != null && response != "[]" && response != "") {
                    val detailBeanList = Gson().fromJson<List<CanEatListBean>>(response!!, object : TypeToken<List<CanEatListBean>>() {

                    }.getType())
                    view?.requestSuccess(detailBeanList, isFirstPage)
                } else {
                    view?.requestSuccess(null, isFirstPage)

                }
            }

            // Answers true only when from_fid was "0", so every later page answers false.
            override fun showLoading(): Boolean {
                return isFirstPage
            }

        })
    }

    fun requestSearch(key: String, search_Fid: String) {
        val map = HashMap<String, String>()
        map["key"] = key
        // The search sends its cursor under the same from_fid key that requestSort uses.
        map["from_fid"] = search_Fid
        val isFirstPage = TextUtils.equals(search_Fid, "0")
        NutritionApi.requestAskSearch(view!!.getContext(), TAG, map, object : CommonCallback<String>(view?.getContext()) {
            override fun onSuccess(response: String?) {
                if (response != null && response != "[]" && response != "") {
                    val detailBeanList = Gson().fromJson<List<CanEatListBean>>(response!!, object : TypeToken<List<CanEatListBean>>() {}.type)
                    view?.requestSuccess(detailBeanList, isFirstPage)
                } else {
                    // With no results, a first page is reported through searchNoResult and a later
                    // page gets a null list, so an empty search is told apart from a search that
                    // has run out of pages.
                    if (isFirstPage) {
                        view?.searchNoResult()
                    } else {
                        view?.requestSuccess(null, isFirstPage)
                    }
                }

            }

            override fun showLoading(): Boolean {
                return isFirstPage
            }
        })

    }
}
