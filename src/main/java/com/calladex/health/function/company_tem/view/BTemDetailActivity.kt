/*
 * Shows a paged list of temperature records for one item passed in the launching intent under the
 * key "data". initViews builds the list and adapter, then asks the presenter for the first page;
 * scrolling to the end asks it for further pages with a false flag. The presenter answers through
 * refresh, loadMoreSuccess, loadMoreFailed or one of the two failure dialogs. The stored item is
 * shared by the first load and every page request, and both dialogs retry by running the first
 * load again.
 */
package com.calladex.health.function.company_tem.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calladex.health.R
import com.calladex.health.function.company_tem.adapter.BTemDetailAdapter
import com.calladex.health.function.company_tem.interfaces.BTemDetailView
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTemDetailItemBean
import com.calladex.health.function.company_tem.presenter.BTemDetailPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton

/**
 * 体温详情页
 */
class BTemDetailActivity : BaseSimpleActivity<BTemDetailPresenter, BTemDetailView>(), BTemDetailView {
    private lateinit var mAdapter: BTemDetailAdapter
    /**
     * Null when the intent carried no "data" extra; it is passed unchanged to every presenter
     * load.
     */
    private var mBean: BTHomeItemItemBean? = null

    /**
     * At most one failure dialog is kept: each new one dismisses the previous one, and onDestroy
     * dismisses the last.
     */
    private var mDialogRequestFailed: DialogTwoButton? = null

    override fun createPresenter(): BTemDetailPresenter {
        return BTemDetailPresenter()
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_btem_detail)
        if (intent != null) {
            // The nullable cast gives null for a missing extra, but a value of another type would
            // still throw ClassCastException.
            mBean = intent.getSerializableExtra("data") as BTHomeItemItemBean?
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        // The title stays blank when no item was passed.
        findViewById<TextView>(R.id.tv_title).text = mBean?.name
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@BTemDetailActivity.context)
        }

        mAdapter= BTemDetailAdapter(ArrayList())
        mAdapter.loadMoreModule.isEnableLoadMore = true

        // Page requests pass false, while the first load in initData leaves that parameter at the
        // presenter's default.
        mAdapter.loadMoreModule.setOnLoadMoreListener() {
            mPresenter.load(mBean, false)
        }

        // Inflated with no parent; the adapter shows it only while its data is empty.
        val emptyView: View = View.inflate(
            context,
            R.layout.item_empty_epidemic_list,
            null
        )
        emptyView.findViewById<TextView>(R.id.tv_desc).text =
            getStringByResId(R.string.empty_temperature)
        mAdapter.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Runs after the adapter is attached, because the presenter's results go into mAdapter.
        initData()
    }

    private fun initData() {
        mPresenter.load(mBean)
    }

    override fun refresh(list: ArrayList<BTemDetailItemBean>?) {
        mAdapter.setNewData(list)
    }

    override fun loadMoreSuccess(list: ArrayList<BTemDetailItemBean>?) {
        // A null or empty page ends paging so the footer stops asking; a non-empty page is
        // appended and completed so the next scroll can load again.
        if (list != null && list.isNotEmpty()) {
            mAdapter.addData(list)
            mAdapter.loadMoreModule.loadMoreComplete()
        } else {
            mAdapter.loadMoreModule.loadMoreEnd()
        }

    }

    override fun loadMoreFailed() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    override fun showNoNetDialog() {
        //显示是否需要请求
        showRequestFailedDialog(
            getStringByResId(R.string.notice),
            getStringByResId(R.string.no_network)
        ) {
            // A retry restarts from the first page rather than repeating a failed page request.
            initData()
        }
    }

    override fun showRequestFailedDialog() {
        //显示是否需要请求
        showRequestFailedDialog(
            getStringByResId(R.string.notice),
            getStringByResId(R.string.request_data_failed)
        ) {
            initData()
        }
    }


    /**
     * The retry callback is wired only to the dialog's cancel callback; commit does nothing beyond
     * the base class.
     */
    fun showRequestFailedDialog(title: String, content: String, callback: () -> Unit) {
        mDialogRequestFailed?.dismiss()
        mDialogRequestFailed = DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                super.commit()
            }

            override fun cancel() {
                super.cancel()
                callback()
            }
        })
        // The non-null assertions hold because the field was assigned just above.
        mDialogRequestFailed!!.setTitle(title)
        mDialogRequestFailed!!.setButtonText(
            getStringByResId(R.string.cancel),
            getStringByResId(R.string.retry)
        )
        mDialogRequestFailed!!.setContent(content, true)
        mDialogRequestFailed?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissed here so the dialog is not left showing after the activity is destroyed.
        mDialogRequestFailed?.dismiss()
    }
}
