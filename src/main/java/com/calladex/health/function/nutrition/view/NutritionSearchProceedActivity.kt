/*
 * Lets the user search foods by keyword, page through the results and build up a list of chosen
 * foods, then hands that list back or passes it on when they finish. Results from the presenter
 * come back through searchSuccess and searchNoMore. They are appended to resultList, which the
 * result adapter shares, and the last result's fid becomes the cursor for the next page. Each
 * keyword is saved to a search history kept both in memory and in the database. The focus of the
 * search box switches the screen between the history list and the result list. The chosen foods
 * arrive as an intent extra, grow through RxBus events and the selection popup, and go back to the
 * caller on exit.
 */
package com.calladex.health.function.nutrition.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.db.DBHelper
import com.calladex.health.db.model.nutrition.SearchBean
import com.calladex.health.function.nutrition.adapter.MyOftenRecyclerAdapter
import com.calladex.health.function.nutrition.adapter.SearchHistoryAdapter
import com.calladex.health.function.nutrition.model.AddFoodSearchEvent
import com.calladex.health.function.nutrition.model.FoodCheckedListBean
import com.calladex.health.function.nutrition.model.NutritionSearchProceedView
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean
import com.calladex.health.function.nutrition.presenter.NutritionSearchProceedPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.SelectedFoodPop

import kotlinx.android.synthetic.main.activity_nutrition_search_proceed.*

class NutritionSearchProceedActivity : BaseViewActivity<NutritionSearchProceedPresenter, NutritionSearchProceedView, BaseContract.BaseModel>(), NutritionSearchProceedView {

    /**搜索结果*/
    private lateinit var searchAdapter: MyOftenRecyclerAdapter
    // Built in initRecycler only after the first history load, so it holds a copy of at most 15
    // entries rather than historySearchList itself.
    private var searchHistoryAdapter: SearchHistoryAdapter? = null
    // Shared by reference with searchAdapter, so clearing or appending here and then notifying the
    // adapter is what updates the list on screen.
    private var resultList : MutableList<YingYangMyOftenBean> = mutableListOf()

    var foodCheckedList: ArrayList<FoodCheckedListBean> = arrayListOf()
    var from = ""
    var historySearchList = DBHelper.getNutritionSearchDao().loadAll()
    private var isFromSearch = true

    @SuppressLint("CheckResult")
    override fun initVariables(savedInstanceState: Bundle?) {
        // The caller must supply "foodlist" and "from"; the cast and the !! throw if either is
        // absent or of the wrong type.
        foodCheckedList = intent.getSerializableExtra("foodlist") as ArrayList<FoodCheckedListBean>
        from = intent.getStringExtra("from")!!

        // Any AddFoodSearchEvent posted while this screen is subscribed adds its food to the
        // selection and refreshes the counter; addSubscription registers the disposable with the
        // base class.
        val disposable = RxBus.toObservable(AddFoodSearchEvent::class.java)
                .subscribe { t ->
                    foodCheckedList.add(t.foodBean)
                    updateFoodCountUI()
                }
        addSubscription(disposable)
    }

    override fun initViews() {
        setContentView(R.layout.activity_nutrition_search_proceed)
        HealthApp.addAct("activity_tag_nutrition", this)

        when {
            // Any other "from" value keeps the layout's own label, and the done button then does
            // nothing.
            from == "jiluAddFood" -> {
                yingyang_search_done.text=getString(R.string.complete)
            }
            from== "YingYangChaXun" -> {
                yingyang_search_done.text=getString(R.string.query)
            }
        }

        val searchKey = intent.getStringExtra("searchKey")
        if (!TextUtils.isEmpty(searchKey)){
            // With isFromSearch false, search() neither hides the history nor rewrites the box
            // text for this first search; searchSuccess sets it back to true.
            isFromSearch = false
            if (resultList.size > 0) resultList.clear()
            search(searchKey!!,"0")
            search_home_ask.isFocusable=false
        }
        updateFoodCountUI()
        initRecycler()
        setListeners()
    }

    /**
     * 搜索结果出来后后弹出该方法
     * @param key 搜索的关键字
     * */
    private var key=""
    // Cursor for paging: the fid of the last item received, which the load-more listener passes
    // back to the presenter.
    private var fid=""
    override fun searchSuccess(key: String, jsonMyOftenList: List<YingYangMyOftenBean>) {
        // An empty page leaves fid unchanged, so a later load-more request reuses the previous
        // cursor.
        if (jsonMyOftenList.isNotEmpty()) fid = jsonMyOftenList[jsonMyOftenList.size-1].fid
        this.key=key
        val jsonList: MutableList<YingYangMyOftenBean> = ArrayList()

        jsonList.addAll(jsonMyOftenList)
        // Pages are appended, not replaced; every new search clears resultList before calling the
        // presenter.
        resultList.addAll(jsonList)
        searchAdapter.notifyDataSetChanged()
        searchAdapter.loadMoreModule.loadMoreComplete()
        search_delete.visibility=View.GONE
        search_home_ask.isFocusable=false

        if (resultList.size > 0){
            search_no_result.visibility = View.GONE
            search_baike_list.visibility = View.VISIBLE
        }else{
            search_no_result.visibility = View.VISIBLE
            search_baike_list.visibility = View.GONE
        }
        // Set on every success, but only visible while the no-result view is shown.
        no_result_textview.text = String.format(getString(R.string.no_results_for),key)
        isFromSearch = true
    }

    /**
     * 更新选择的食物
     * */
    private fun updateFoodCountUI() {
        // With nothing chosen, the done button is dimmed to alpha 0.4 and its click handler also
        // returns early.
        if (foodCheckedList.size != 0){
            add_food_cont.text =foodCheckedList.size.toString()
            yingyang_search_done.alpha=1f
        }else{
            add_food_cont.text="0"
            yingyang_search_done.alpha=0.4f
        }
    }

    override fun loadData(first: Boolean) {
        historySearchList = DBHelper.getNutritionSearchDao().loadAll()
    }

    override fun createPresenter(): NutritionSearchProceedPresenter  = NutritionSearchProceedPresenter()

    // A fid of "0" starts a fresh search; any other value asks for the page after that item.
    private fun search(trim: String,fid: String) {
        if(isFromSearch){
            search_history_list.visibility = View.GONE
            search_home_ask.setText(trim)
        }
        val searchBean = SearchBean(trim)
        // Duplicate detection depends on SearchBean equality; a new keyword goes to the front of
        // the list and is saved to the database once.
        if(!historySearchList.contains(searchBean)){
            historySearchList.add(0,searchBean)
            DBHelper.getNutritionSearchDao().insert(searchBean)
        }
        mPresenter.search(trim,fid)
    }

    /**
     * 加载更多,不显示加载更多
     * */
    override fun searchNoMore() {
        // Tells the load-more footer that no further pages exist, so scrolling to the end stops
        // triggering load-more.
        searchAdapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * 初始化搜索结果列表及历史记录列表
     * */
    private fun initRecycler() {
        search_baike_list.layoutManager = LinearLayoutManager(context)
        searchAdapter = MyOftenRecyclerAdapter(this,resultList,"3")
        search_baike_list.adapter = searchAdapter

        //加载更多
        searchAdapter.loadMoreModule.isEnableLoadMore = true
        // Load-more reuses the last key and fid from searchSuccess and goes through search(),
        // which re-checks the history for that key.
        searchAdapter.loadMoreModule.setOnLoadMoreListener {
            search(key,fid)
        }
        //历史记录
        searchHistoryAdapter = SearchHistoryAdapter(historySearchList.take(15).toMutableList())
        val footView = View.inflate(context, R.layout.footer_clear_history, null)
        searchHistoryAdapter?.addFooterView(footView)
        search_history_list.adapter = searchHistoryAdapter
        search_history_list.layoutManager = LinearLayoutManager(context)
        footView.findViewById<TextView>(R.id.tv_clear).setOnClickListener {
            // The confirmation dialog is created on the first tap and reused afterwards; onDestroy
            // dismisses it.
            if (dialog == null) {
                dialog = DialogTwoButton(this@NutritionSearchProceedActivity, object : DialogCallBack() {
                    override fun commit() {
                        // Clears both the in-memory history and the stored rows before hiding the
                        // list.
                        historySearchList.clear()
                        DBHelper.getNutritionSearchDao().deleteAll()
                        search_history_list.visibility = View.GONE
                    }
                })
                dialog?.setTitle(getString(R.string.notice))
                dialog?.setContent(getString(R.string.delete_all_record), true)
            }
            dialog?.show()
        }
    }

    private fun setListeners() {
        search_cancel.setOnClickListener { onBackPressed() }

        yingyang_search_done.setOnClickListener {
            // Other "from" values fall through both branches, so the tap has no effect.
            if (foodCheckedList.isEmpty()) return@setOnClickListener
            if (from == "jiluAddFood") {
                val currentMealType=UserProfileConfig.getCurrentMeal(TokenConfig.getUid())
                // The record is filed under the current meal of the logged-in user; on success the
                // presenter calls addFoodRecordSuccess.
                mPresenter.addFoodRecord(currentMealType,foodCheckedList)
            }else if(from == "YingYangChaXun"){
                val intent = Intent(
                    this@NutritionSearchProceedActivity,
                    NutritionSearchResultActivity::class.java
                )
                intent.putExtra("foodlist", foodCheckedList)
                startActivityForResult(intent, 5)
            }
        }

        search_delete.setOnClickListener {
            search_home_ask.setText("")
        }

        // Calls the presenter directly instead of search(), so a keyword picked from history is
        // not re-added to history and the box text is left unchanged.
        searchHistoryAdapter?.setOnItemClickListener { adapter, _, position ->
            //历史记录关键字
            val searchBean = adapter.data[position] as SearchBean
            val key = searchBean.name
            resultList.clear()
            mPresenter.search(key!!,"0")
            search_history_list.visibility = View.GONE
            search_home_ask.isFocusable = false
        }

        // search() and the result callbacks make the box non-focusable, so a tap has to restore
        // focusability before requestFocus can bring up the history.
        search_home_ask.setOnClickListener {
            search_history_list.visibility=View.VISIBLE
            search_home_ask.isFocusable=true
            search_home_ask.isFocusableInTouchMode=true
            search_home_ask.requestFocus()
        }
        /**
         * 监听输入清空按钮的变化
         * */
        search_home_ask.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
               // The clear button is shown only while the box has text.
               if (s != null && s.isNotEmpty()) search_delete.visibility=View.VISIBLE
                else search_delete.visibility= View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {

            }
        })
        /**
         * 监听edittext焦点改变
         * */
        search_home_ask.onFocusChangeListener = object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Gaining focus hides the results, reloads the history from the database and shows
                // the newest 15 entries, or hides the list if there are none.
                if (hasFocus){
                    search_baike_list.visibility = View.GONE
                    search_no_result.visibility = View.GONE
                    historySearchList = DBHelper.getNutritionSearchDao().loadAll()
                    if (search_home_ask.text != null ){
                        if (search_home_ask.text.isNotEmpty()) search_delete.visibility=View.VISIBLE
                        else search_delete.visibility= View.GONE
                    }else{
                        search_delete.visibility= View.GONE
                    }
                    if(historySearchList.size != 0) {
                        search_history_list.visibility = View.VISIBLE
                        searchHistoryAdapter?.setNewData(
                            historySearchList.take(15).toMutableList()
                        )
                    }else {
                        search_history_list.visibility = View.GONE
                    }
                }else{
                    search_delete.visibility=View.GONE
                    search_history_list.visibility= View.GONE
                    // Losing focus also hides the soft keyboard for that view.
                    hideKeyboard(v)
                }

            }
        }
        /**
         * 搜索框-回车键
         * */
        search_home_ask.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                // Only the search key is handled. Dropping focus first triggers the focus
                // listener, which hides the keyboard and the history.
                hideKeyboard(v)
                search_home_ask.isFocusable = false
                val key = "" + search_home_ask.text.toString()
                // Trims spaces and control characters, so for example "  rice\t" becomes "rice";
                // blank input is consumed without searching.
                val newkey = key.trim { it <= ' ' }
                if (TextUtils.isEmpty(newkey)) return@setOnEditorActionListener true
                resultList.clear()
                search(newkey,"0")
                return@setOnEditorActionListener true
            }
            // Returning false for other actions leaves them to the default handling.
            false
        }

        selected_food.setOnClickListener {
            // The popup receives the same list instance, so removals made there change
            // foodCheckedList directly, and the callback refreshes the counter.
            SelectedFoodPop(this@NutritionSearchProceedActivity,window.decorView,foodCheckedList,from,object :SelectedFoodPop.FoodChangeListener{
                override fun onFoodChange() {
                    updateFoodCountUI()
                }
            })
        }

    }

    override fun addFoodRecordSuccess() {
        // Only the record-adding path ends here; the caller gets RESULT_OK with no data.
        setResult(Activity.RESULT_OK)
        finish()
    }

    // Back and cancel always return result code 12 with the current selection instead of the
    // default back handling, so the caller gets every food added or removed here.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("foodlist", foodCheckedList)
        setResult(12, intent)
        finish()
    }
    var dialog: DialogTwoButton? = null
    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
    }

}
