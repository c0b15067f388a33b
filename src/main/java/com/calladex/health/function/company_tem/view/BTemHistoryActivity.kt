/*
 * Shows a list of temperature history entries in a RecyclerView. initViews sets up the layout,
 * back button and adapter. Results arrive through refresh, which replaces the list, and
 * loadMoreSuccess or loadMoreFailed, which drive the adapter's paging footer.
 */
package com.calladex.health.function.company_tem.view

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.health.R
import com.calladex.health.function.company_tem.adapter.BTemHistoryAdapter
import com.calladex.health.function.company_tem.interfaces.BTemHistoryView
import com.calladex.health.function.company_tem.model.BTemHomeBean
import com.calladex.health.function.company_tem.presenter.BTemHistoryPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity

/**
 * 体温历史页
 */
class BTemHistoryActivity : BaseSimpleActivity<BTemHistoryPresenter, BTemHistoryView>(), BTemHistoryView {
    /**
     * Assigned in initViews, so any view callback that arrives before then would throw.
     */
    private lateinit var mAdapter: BTemHistoryAdapter

    override fun createPresenter(): BTemHistoryPresenter {
        return BTemHistoryPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_btem_history)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@BTemHistoryActivity.context)
        }

        mAdapter= BTemHistoryAdapter(ArrayList())

        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        initData()
    }

    private fun initData() {

    }

    override fun refresh(list: ArrayList<BTemHomeBean>) {
        // Replaces everything shown; unlike the detail page, the list here is non-null.
        mAdapter.setNewData(list)
    }

    override fun loadMoreSuccess(list: ArrayList<BTemHomeBean>?) {
        // The same paging rule as the detail page applies: a null or empty page ends paging, and a
        // non-empty page is appended and completed.
        if (list != null && list.isNotEmpty()) {
            mAdapter.addData(list)
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mAdapter.loadMoreModule.loadMoreEnd()
        }
    }

    override fun loadMoreFailed() {
        // Marks the current page request as failed on the adapter's footer.
        mAdapter.loadMoreModule.loadMoreFail()
    }



}
