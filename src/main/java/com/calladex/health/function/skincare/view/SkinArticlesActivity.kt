/*
 * Shows a list of skin-care articles with pull-to-refresh, load-more paging and a popup sort menu.
 * loadData asks the presenter for a first page, and the load-more listener asks for a later page.
 * Both pass the shared sortType, so a sort chosen in the menu also applies to every page that
 * follows. Results come back through refresh, which replaces the whole list, or loadMore, which
 * appends a page or ends or fails paging.
 */
package com.calladex.health.function.skincare.view

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.calladex.health.R
import com.calladex.health.function.skincare.adapter.SkinArticlesAdapter
import com.calladex.health.function.skincare.interfaces.SkinArticlesView
import com.calladex.health.function.skincare.model.SkinArticleWrapperBean
import com.calladex.health.function.skincare.presenter.SkinArticlesPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.Router
import kotlinx.android.synthetic.main.activity_skin_articles.*

/**
 * 护肤文章
 */

class SkinArticlesActivity : BaseSimpleActivity<SkinArticlesPresenter, SkinArticlesView>(), SkinArticlesView {


    override fun createPresenter(): SkinArticlesPresenter {
        return SkinArticlesPresenter()
    }

    // Set in initRecycler, so initViews must run before refresh or loadMore touch it.
    private lateinit var mAdapter: SkinArticlesAdapter

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_articles)
        initTitle()
        initRecycler()
    }

    private fun initTitle() {
        iv_back.setOnClickListener { onBackPressed() }
        v_divider.visibility = View.VISIBLE
        iv_right.visibility = View.VISIBLE
        tv_title.setText(R.string.skin_articles)
        iv_right.setImageResource(R.drawable.icon_skin_article_sort)
        iv_right.setOnClickListener { togglePopu() }
        // Picking a sort order stores it, shows the spinner, reloads from the first page and
        // closes the menu.
        tv_sort_by_time.setOnClickListener {
            sortType = 1
            swipeRefresh.isRefreshing = true
            loadData(true)
            togglePopu()
        }
        tv_sort_by_hot.setOnClickListener {
            sortType = 2
            swipeRefresh.isRefreshing = true
            loadData(true)
            togglePopu()
        }

    }

    private fun togglePopu() {
        if (ll_popu.visibility == View.GONE) {
            ll_popu.visibility = View.VISIBLE
        } else {
            ll_popu.visibility = View.GONE
        }
    }

    // Read on every request; it keeps its value until another sort entry is tapped.
    private var sortType = 1//1按时间 2 按热度

    private fun initRecycler() {
        mAdapter = SkinArticlesAdapter(itemCllick = {
            Router.navi2webPage(this, it)
        })
        recyclerView.layoutManager = LinearLayoutManager(context!!)
        recyclerView.adapter = mAdapter
        mAdapter.loadMoreModule.isEnableLoadMore = true
        swipeRefresh.setOnRefreshListener { loadData(true) }
        // Load-more skips loadData and asks for a non-first page with whatever sortType is
        // current.
        mAdapter.loadMoreModule.setOnLoadMoreListener { mPresenter.load(false, sortType) }
    }


    // Reached from swipe refresh and the sort menu; it always requests the first page.
    override fun loadData(first: Boolean) {
        super.loadData(first)
        mPresenter.load(true, sortType)
    }

    // Stops the refresh spinner and swaps in the new page; a null list is handed to setNewData as
    // null.
    override fun refresh(list: List<SkinArticleWrapperBean.SkinArticleBean>?) {
        swipeRefresh.isRefreshing = false
        mAdapter.setNewData(list?.toMutableList())
    }

    // A null list marks the page as failed, an empty one ends paging, and any other list is
    // appended.
    override fun loadMore(list: List<SkinArticleWrapperBean.SkinArticleBean>?) {
        if (list == null) {
            mAdapter.loadMoreModule.loadMoreFail()
            return
        }
        if (list.size == 0) {
            mAdapter.loadMoreModule.loadMoreEnd()
            return
        }

        if (!ListUtil.isEmpty(list)) {
            val oldSize = mAdapter.data.size
            mAdapter.data.addAll(list)

            // Only the new range is notified; for example, 3 items added after 10 fill positions
            // 10 to 12, so rows already shown are not rebound.
            mAdapter.notifyItemRangeInserted(oldSize, list.size)
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

}
