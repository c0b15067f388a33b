/*
 * Lets the user build a selection of foods and then open a result screen for it. Tapping a
 * hot-search entry or the search box opens NutritionSearchProceedActivity with request code 2 and
 * the current selection. A result carrying a non-empty list replaces foodCheckedList. The done
 * button opens NutritionSearchResultActivity with the selection, but only when the selection is
 * non-empty. The selected-count text and the done button's opacity follow foodCheckedList through
 * updateFoodCountUI. Leaving with a selection asks for confirmation first.
 */
package com.calladex.health.function.nutrition.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.function.nutrition.adapter.NutritionHotSearchAdapter
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.model.NutritionSearchContract
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean
import com.calladex.health.function.nutrition.presenter.NutritionSearchPresenter
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.SelectedFoodPop

/**
 * 搜索食物页面。
 */
class NutritionSearchActivity : BaseViewActivity<NutritionSearchPresenter, NutritionSearchContract.View, NutritionSearchContract.Model>(), NutritionSearchContract.View {

    /**
     * Hot-search entries backing hotSearchAdapter; refreshHotSearchData replaces them in place so
     * the adapter keeps the same list.
     */
    private val hotSearchList = ArrayList<YingYangMyOftenBean>()
    /**
     * Built on the first back press that needs it and reused afterwards.
     */
    private var leavingDialog: DialogTwoButton? = null
    private lateinit var hotSearchAdapter: NutritionHotSearchAdapter
    /**
     * Current food selection; it is the list sent to every child screen and the one shown by the
     * count text.
     */
    var foodCheckedList = ArrayList<FoodCheckedListBean>()

    override fun createPresenter() = NutritionSearchPresenter()

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        val intent=intent
        // A missing or empty extra leaves the selection empty.
        val list = intent.getSerializableExtra("foodlist") as List<FoodCheckedListBean>?
        if (list != null && list.isNotEmpty()) {
            foodCheckedList.addAll(list)
        }
    }

    /**
     * 更新已选食物数量的文本。
     */
    fun updateFoodCountUI() {
        // With nothing selected the count shows 0 and the done button is dimmed to 0.4 opacity;
        // its click handler also ignores that case.
        if (foodCheckedList.isNotEmpty()) {
            findViewById<TextView>(R.id.add_food_count).text = "" + foodCheckedList.size
            findViewById<TextView>(R.id.yingyang_chaxun_done).alpha = 1f
        } else {
            findViewById<TextView>(R.id.add_food_count).text = "0"
            findViewById<TextView>(R.id.yingyang_chaxun_done).alpha = 0.4f
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_nutrition_search)
        // Registers under the same tag that the leave dialog passes to HealthApp.clear.
        HealthApp.addAct("activity_tag_nutrition", this)

        // Runs after setContentView because it looks up views in that layout.
        updateFoodCountUI()
        hotSearchAdapter = NutritionHotSearchAdapter(hotSearchList)
        //禁止加载更多
        hotSearchAdapter.loadMoreModule.isEnableLoadMore = false
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = hotSearchAdapter
        //recycler点击事件
        hotSearchAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(this@NutritionSearchActivity, NutritionSearchProceedActivity::class.java)
                // The tapped entry's name becomes the search keyword, and the current selection
                // goes along so the next screen starts from it.
                intent.putExtra("searchKey", hotSearchList[position].name)
                intent.putExtra("from", "YingYangChaXun")
                intent.putExtra("foodlist", foodCheckedList)
                // Request code 2 is the one onActivityResult reads the updated selection from.
                startActivityForResult(intent, 2)
            }
        })
        initListeners()
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.yingyang_chaxun_back).setOnClickListener { onBackPressed() }
        findViewById<RelativeLayout>(R.id.yingyang_search_sousuo).setOnClickListener {
            // Same launch as a hot-search tap, but without a searchKey.
            val intent = Intent(this@NutritionSearchActivity, NutritionSearchProceedActivity::class.java)
            intent.putExtra("from", "YingYangChaXun")
            intent.putExtra("foodlist", foodCheckedList)
            startActivityForResult(intent, 2)
        }
        findViewById<TextView>(R.id.yingyang_chaxun_done).setOnClickListener {
            // Nothing to query without a selection.
            if(foodCheckedList.isEmpty()) return@setOnClickListener
            val intent = Intent(this@NutritionSearchActivity, NutritionSearchResultActivity::class.java)
            intent.putExtra("foodlist", foodCheckedList)
            // Request code 1 gets no handling in onActivityResult beyond the super call.
            startActivityForResult(intent, 1)
        }
        findViewById<RelativeLayout>(R.id.selected_food).setOnClickListener {
            SelectedFoodPop(this@NutritionSearchActivity, this@NutritionSearchActivity.window.decorView, foodCheckedList, "YingYangChaXun", object : SelectedFoodPop.FoodChangeListener {
                override fun onFoodChange() {//内部可能会删除，所以在此通知更换ui
                    updateFoodCountUI()
                }
            })
        }
    }

    /**
     * 已选食物但还未查询时，退出页面显示确认对话框。
     */
    private fun showLeaveWarningDialog() {
        // Creates and configures the dialog once; later back presses only show it again.
        if (null == leavingDialog) {
            leavingDialog = DialogTwoButton(context, object : DialogCallBack() {
                override fun commit() {
                    // Confirming clears the activities registered under the nutrition tag and then
                    // closes this screen.
                    HealthApp.clear("activity_tag_nutrition")
                    finish()
                }
            })
            leavingDialog?.setTitle(getString(R.string.notice))
            leavingDialog?.setContent(getString(R.string.search_food_yet), true)
        }
        leavingDialog?.show()
    }

    override fun loadData(first: Boolean) {
        // Fetches the hot-search list on every load; the first flag is not used.
        mPresenter.requestHotSearch()
    }

    override fun refreshHotSearchData(data: List<YingYangMyOftenBean>) {
        hotSearchList.clear()
        hotSearchList.addAll(data)
        hotSearchAdapter.notifyDataSetChanged()
    }

    /**
     * back键 提示中途而止
     */
    override fun onBackPressed() {
        // An empty selection closes the screen directly; otherwise the user must confirm.
        if (foodCheckedList.isNotEmpty()) {
            showLeaveWarningDialog()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without an Intent, such as a plain back press in the child, leaves the
        // selection and the count untouched.
        if (null == data) {
            return
        }
        if (requestCode == 2) {
            val list = data.getSerializableExtra("foodlist") as List<FoodCheckedListBean>
            // A returned empty list keeps the old selection: with 3 foods selected and an empty
            // list returned, the count stays 3, though it is still refreshed.
            if (list.isNotEmpty()) {
                foodCheckedList.clear()
                foodCheckedList.addAll(list)
            }
            updateFoodCountUI()
        }
    }
}
