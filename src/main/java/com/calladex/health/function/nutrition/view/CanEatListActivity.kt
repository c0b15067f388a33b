/*
 * Shows a paged list of food items fetched either by search keyword or by category id, depending
 * on the "from" extra the launching screen passes. loadData asks the presenter for the first page
 * with cursor "0". The presenter answers through requestSuccess, which fills the adapter and
 * switches on load-more. Each later page is requested with the fid of the last item received so
 * far. searchNoResult and requestSuccess toggle between the list and the not-found text.
 */
package com.calladex.health.function.nutrition.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.calladex.health.R
import com.calladex.health.function.nutrition.adapter.CanEatListAdapter
import com.calladex.health.function.nutrition.model.CanEatListBean
import com.calladex.health.function.nutrition.model.CanEatListView
import com.calladex.health.function.nutrition.presenter.CanEatListPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity

class CanEatListActivity : BaseViewActivity<CanEatListPresenter, CanEatListView, BaseContract.BaseModel>(), CanEatListView {


    override fun createPresenter() = CanEatListPresenter()

    /**
     * Initial backing list handed to the adapter; later pages reach the adapter through setNewData
     * and addData.
     */
    private val canEatList = mutableListOf<CanEatListBean>()
    private var from: String? = null
    private var key: String? = null
    private var sid: String? = null
    private var title: String? = null
    private var flag: Int = 0
    /**
     * Paging cursor: the fid of the last item of the most recent non-empty page, sent as the
     * second argument of each load-more request.
     */
    private var searchFid: String? = null
    private var adapter: CanEatListAdapter? = null
    private var canEatListBean: CanEatListBean? = null

    override fun initVariables(savedInstanceState: Bundle?) {
        // Only "search" or "sort" select a query key; any other value leaves key and sid null, and
        // neither loadData nor load-more sends a request.
        from = intent.getStringExtra("from")
        if(from == "search") {
            key = intent.getStringExtra("key")
        }else if(from == "sort") {
            sid = intent.getStringExtra("sid")
        }

        title = intent.getStringExtra("title")
        // Passed to CanEatListAdapter unchanged; defaults to 0 when absent.
        flag = intent.getIntExtra("flag",0)
    }

    override fun initViews() {
        setContentView(R.layout.can_eat_list)

        val tv = findViewById<TextView>(R.id.can_eat_list_title)
        if(!title.isNullOrEmpty()) {
            tv.text = title
        }else {
            tv.text = "食物搜索"
        }

        findViewById<ImageView>(R.id.can_eat_list_back).setOnClickListener{ onBackPressed() }

        initRecycler()
    }

    override fun loadData(first: Boolean) {
        if(from == "search") {
            // The first page always uses cursor "0"; later pages use searchFid.
            mPresenter.requestSearch(key!!,"0")
        }else if(from == "sort") {
            mPresenter.requestSort(sid!!,"0")
        }
    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CanEatListAdapter(canEatList,flag)
        recyclerView.adapter = adapter
        // Load-more stays off until the first refresh result arrives, so no page request can go
        // out before a cursor exists.
        adapter?.loadMoreModule?.isEnableLoadMore = false
        adapter?.loadMoreModule?.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                if(from == "search") {
                    // Skips the request while the keyword or cursor is missing, e.g. before any
                    // non-empty page has arrived.
                    if(key.isNullOrEmpty() || searchFid.isNullOrEmpty()) return
                    mPresenter.requestSearch(key!!,searchFid!!)
                }else if(from == "sort") {
                    if(sid.isNullOrEmpty() || searchFid.isNullOrEmpty()) return
                    mPresenter.requestSort(sid!!,searchFid!!)
                }

            }
        })
    }

    override fun requestSuccess(list: List<CanEatListBean>?, isRefresh: Boolean) {
        findViewById<TextView>(R.id.tv_not_found).visibility = View.GONE
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
        // A refresh replaces the list and enables load-more; a null refresh list leaves both the
        // old data and the disabled load-more untouched.
        if(isRefresh) {
            list?.let {
                adapter?.setNewData(it.toMutableList())
                adapter?.loadMoreModule?.isEnableLoadMore = true

            }
        }else {
            // A null or empty follow-up page marks the end, so load-more stops asking.
            if(!list.isNullOrEmpty()) {
                adapter?.addData(list)
                adapter?.loadMoreModule?.loadMoreComplete()

            }else {
                adapter?.loadMoreModule?.loadMoreEnd()
            }
        }
        // For a page whose items have fids 11, 12 and 13, searchFid becomes 13 for the next
        // request; an empty page keeps the previous cursor.
        list?.let {
            if(!it.isNullOrEmpty()) {
                canEatListBean = it.get(it.size - 1)
                searchFid = canEatListBean?.fid
            }
        }

    }

    /**
     * Hides the list in favour of the not-found text; the next requestSuccess reverses this.
     */
    override fun searchNoResult() {
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        findViewById<TextView>(R.id.tv_not_found).visibility = View.VISIBLE
    }


}
