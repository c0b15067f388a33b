/*
 * Shows nutrition search results for the foods the caller passed in under the "foodlist" extra,
 * and keeps that selection in sync across popups. The presenter loads results through
 * loadSearchResult and hands them back to refreshSearchResult, which refills the list behind the
 * adapter. A bottom-anchored menu dialog can record the selection as a meal or collect all
 * results. Leaving the screen returns the possibly edited list with result code 13.
 */
package com.calladex.health.function.nutrition.view

import android.app.AlertDialog
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.function.nutrition.adapter.SearchResultAdapter
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.model.NutritionSearchResultBean
import com.calladex.health.function.nutrition.model.NutritionSearchResultContract
import com.calladex.health.function.nutrition.presenter.NutritionSearchResultPresenter
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.ChoiceFoodPop
import com.calladex.health.widget.SelectedFoodPop

import kotlinx.android.synthetic.main.activity_nutrition_search_result.*

class NutritionSearchResultActivity : BaseViewActivity<NutritionSearchResultPresenter, NutritionSearchResultContract.View, NutritionSearchResultContract.Model>(), NutritionSearchResultContract.View {

    private lateinit var searchResultAdapter: SearchResultAdapter
    var dialog: AlertDialog? = null
    var foodCheckedList: ArrayList<FoodCheckedListBean> = ArrayList()
    /**
     * 查询结果的所有数据集合
     */
    private val searchResultList = ArrayList<NutritionSearchResultBean>()
    override fun initViews() {
        setContentView(R.layout.activity_nutrition_search_result)
        // Registering under this tag lets addFoodRecordSuccess close this screen together with the
        // rest of the group.
        HealthApp.addAct("activity_tag_nutrition", this)
        search_result_list.layoutManager = LinearLayoutManager(context)
        searchResultAdapter = SearchResultAdapter(searchResultList)
        search_result_list.adapter = searchResultAdapter
        // The caller must supply the list under "foodlist". A missing extra makes this cast fail,
        // because the target type is non-null.
        foodCheckedList = intent.getSerializableExtra("foodlist") as ArrayList<FoodCheckedListBean>
        updateAddFoodCount()
        initListeners()
    }

    // Keeps the bottom bar in step with the selection. For example, three foods show "3" at full
    // opacity, and an empty list shows "0" with the complete button dimmed to 0.4.
    internal fun updateAddFoodCount() {
        if (foodCheckedList.size == 0) {
            add_food_count.text = "0"
            tv_complete.alpha = 0.4f
        } else {
            add_food_count.text = foodCheckedList.size.toString()
            tv_complete.alpha = 1.0f
        }
    }

    override fun createPresenter(): NutritionSearchResultPresenter {
        return NutritionSearchResultPresenter()
    }

    private fun initListeners() {
        // This does the same as onBackPressed, so the caller gets the current selection either
        // way.
        chaxun_result_back.setOnClickListener {
            val intent = Intent()
            intent.putExtra("foodlist", foodCheckedList)
            setResult(13, intent)
            finish()
        }
        chaxun_result_more.setOnClickListener {
            // The menu dialog is built on the first tap only and reused after that. onDestroy
            // dismisses it and clears the reference.
            if (null == dialog) {
                val itemsView = LayoutInflater.from(this).inflate(R.layout.nutrition_search_result_dialog, null)
                dialog = AlertDialog.Builder(this).create()
                dialog?.let {
                    it.setView(itemsView, 0, 0, 0, 0)
                    val window = it.window!!
                    window.setGravity(Gravity.BOTTOM)
                    val d = windowManager.defaultDisplay // 为获取屏幕宽、高
                    val p = window.attributes // 获取对话框当前的参数值
                    // The dialog is given the full display width, so with bottom gravity it spans
                    // the screen like a bottom sheet.
                    p.width = d.width
                    window.attributes = p

                }
                itemsView.findViewById<TextView>(R.id.add_eat).setOnClickListener {
                    val chioseFoodListener = object : ChoiceFoodPop.ChioseFoodListener {
                        override fun onChooseFood(s: String) {
                            // A meal is not recorded for an empty selection. The user is told why
                            // instead.
                            if (foodCheckedList.isEmpty()) {
                                ToastUtil.show(getString(R.string.no_food_selected))
                                return
                            }
                            mPresenter.addFoodRecord(s, foodCheckedList, true)
                       }
                    }
                    //选择吃哪一餐
                    ChoiceFoodPop(this, window.decorView, chioseFoodListener)
                    // The menu closes once the meal picker is opened.
                    dialog?.dismiss()
                }
                itemsView.findViewById<TextView>(R.id.colletion_all).setOnClickListener {
                    dialog?.dismiss()
                    //收藏全部
                    mPresenter.collectAll()
                }
                itemsView.findViewById<TextView>(R.id.cancel).setOnClickListener {
                    dialog?.dismiss()
                }
            }
            dialog?.show()
        }
        //查询结果底部的已添加的item, 点击弹出已选食物列表
        chaxun_result_up.setOnClickListener {
            // The popup gets this same list object, so edits made there are seen here.
            // onFoodChange only has to refresh the count.
            SelectedFoodPop(this, window.decorView, foodCheckedList, " ChaXunResult", object : SelectedFoodPop.FoodChangeListener {
                override fun onFoodChange() {
                    //当用户进行一些食物删除等操作时，就需要刷新底部数据，，更新查询结果页面的数据
                    updateAddFoodCount()
                }
            }).setOnAddFoodListener {
                // Reopens the search with the current selection so the user can add more foods.
                Router.navi2nutritionSearch(this, foodCheckedList)
            }
        }
        tv_complete.setOnClickListener {
            // Tapping complete reruns the search for the current selection. Nothing happens when
            // the selection is empty, which matches the dimmed button.
            loadSearchResult()
        }
    }

    // On success, the record-result page opens for the chosen meal, and every activity under the
    // nutrition tag is closed, including this one.
    override fun addFoodRecordSuccess(meal: String) {
        Router.navi2nutritionRecordResult(this,meal)
        HealthApp.clear("activity_tag_nutrition")
    }

    /**
     * 将搜索结果显示到列表
     */
    override fun refreshSearchResult(jsonMyOftenList: List<NutritionSearchResultBean>) {
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // holds a reference to this exact list from initViews.
        searchResultList.clear()
        searchResultList.addAll(jsonMyOftenList)
        searchResultAdapter.notifyDataSetChanged()
    }

    override fun loadData(first: Boolean) {
        loadSearchResult()
    }

    private fun loadSearchResult() {
        // With no foods selected, the presenter is never called and the list keeps its last
        // contents.
        if (foodCheckedList.isEmpty()) return
        mPresenter.loadSearchResult(foodCheckedList)
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("foodlist", foodCheckedList)
        setResult(13, intent)
        finish()
    }

    override fun onDestroy() {
        // Dismissing before destruction stops the dialog from outliving its activity.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }
}
