/*
 * Shows fetal heart rate or fetal movement records as a chart header above a paged list, picking
 * layouts and detail screens from the "type" argument. The presenter drives the data: initData
 * asks it for chart points and list rows, and it answers through refresh/loadMore for the chart
 * and refreshList/loadListMore for the list. The chart's load callback and the list's load-more
 * listener ask for further pages. Tapping a row or a chart point opens a detail screen,
 * long-pressing a row offers deletion, and a successful delete reloads everything.
 */
package com.calladex.health.function.fetal.view

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.calladex.health.R
import com.calladex.health.function.fetal.adapter.NewFetalChartAdapter
import com.calladex.health.function.fetal.interfaces.FetalLineChartView
import com.calladex.health.function.fetal.model.DetailIntentBean
import com.calladex.health.function.fetal.model.HealthChartDataMod2
import com.calladex.health.function.fetal.model.HealthDataConstant
import com.calladex.health.function.fetal.model.NewFetalChartBean
import com.calladex.health.function.fetal.model.TemListCheckData
import com.calladex.health.function.fetal.presenter.FetalLineChartPresenter
import com.calladex.health.lib.base.fragment.BaseSimpleFragment
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.widget.FetalChartView
import com.calladex.health.widget.ShareDialogWithChart
import kotlinx.android.synthetic.main.activity_new_fetal_line_chart.*

class NewFetalLineChartFragment : BaseSimpleFragment<FetalLineChartPresenter, FetalLineChartView>(),
    FetalLineChartView {

    private lateinit var chart: FetalChartView


    private lateinit var mAdapter: NewFetalChartAdapter

    private lateinit var mHeader: View

    private var mType = TYPE_FETAL_RATE //1 胎心 2 胎动

    companion object {
        /**
         * Stores the type under "type", the key that initFragmentChildView reads back.
         */
        fun instance(type:Int):NewFetalLineChartFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = NewFetalLineChartFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createPresenter(): FetalLineChartPresenter {
        return FetalLineChartPresenter()
    }

    override fun initFragmentView(inflater: LayoutInflater?, container: ViewGroup?): View {
        return inflater!!.inflate(R.layout.activity_new_fetal_line_chart, null, false)
    }

    // mType must be read before presenter init and header inflation, since both depend on it; if
    // "type" is missing from the arguments, getInt returns 0 and mType becomes 0.
    override fun initFragmentChildView(v: View?) {
        if (arguments != null) {
            mType = arguments!!.getInt("type")
        }

        mPresenter.init(mType)

        // Any type other than TYPE_FETAL_RATE, including 0, takes the movement header layout.
        if (mType == TYPE_FETAL_RATE){
            mHeader = View.inflate(context, R.layout.header_new_fetal_chart, null)
            chart = mHeader.findViewById(R.id.chart)
        }else{
            mHeader = View.inflate(context, R.layout.header_new_fetal_move_chart, null)
            chart = mHeader.findViewById(R.id.chart)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = NewFetalChartAdapter(mType,ArrayList())
        // Added as a header, the chart scrolls with the list as its first item.
        mAdapter.addHeaderView(mHeader)
        mAdapter.onItemClick = {
            val t: TemListCheckData = it.data!!
            go2detail(t.tid)
        }
        mAdapter.onItemLongClick = {position: Int, data:NewFetalChartBean ->
            showDialog(data.data!!)
        }

        // Later list pages call loadList(false), whereas initData calls loadList() with no
        // argument.
        mAdapter.loadMoreModule.setOnLoadMoreListener(OnLoadMoreListener { mPresenter.loadList(false) })

        recyclerView.adapter = mAdapter

        // The chart asks for more points with load(false) and opens a point's detail through its
        // tid.
        chart.setCallback(object : FetalChartView.Callback {
            override fun load() {
                mPresenter.load(false)
            }

            override fun click(data: HealthChartDataMod2) {
                go2detail(data.tid)
            }
        })
    }

    // Heart rate records open HealthDataDetailNewActivity with a DetailIntentBean; every other
    // type opens FetalMoveResultActivity with just the tid; both use the same request code.
    private fun go2detail(tid:String){
        if (mType == TYPE_FETAL_RATE) {
            val bean = DetailIntentBean()
            bean.isOnline = true
            bean.type = HealthDataConstant.HEALTH_FETAL
            bean.tid = tid
            bean.isOnline = true
            bean.from = HealthDataDetailNewActivity.FROM_FETAL_CHART
            (context as Activity).startActivityForResult(
                HealthDataDetailNewActivity.getStartIntent(context, bean), HealthDataConstant.HEALTH_DATA_REQUEST_CODE
            )
        } else {
            (context as Activity).startActivityForResult(
                FetalMoveResultActivity.getStartIntent(context,tid),HealthDataConstant.HEALTH_DATA_REQUEST_CODE)
        }
    }

    private var dialog_share: ShareDialogWithChart? = null

    // Shares pointList, which only refresh sets, so pages added through loadMore are left out and
    // it is null until the first refresh.
    fun share() {
        StatisticUtils.onEvent(StatisticUtils.c_FetalChart_Share)
        dialog_share = ShareDialogWithChart(activity!!)

        if (mType == TYPE_FETAL_RATE) {
            dialog_share?.bindBabyHeartData(pointList)
        } else {
            dialog_share?.bindFetalMovementData(pointList)
        }
        dialog_share?.show()
    }

    private var pointList: List<HealthChartDataMod2>? = null

    private var mDialogDelete: AlertDialog? = null

    // Confirming calls the presenter's delete with the row's tid; the result comes back through
    // deleteSuccess.
    private fun showDialog(data: TemListCheckData?) {
        mDialogDelete = AlertDialog.Builder(context)
            .setTitle(context?.getString(R.string.notice))
            .setMessage(context?.getString(R.string.whether_delete_data))
            .setPositiveButton(R.string.commit) { dialog: DialogInterface?, which: Int ->
                //删除数据
                mPresenter.deleteFetalRate(data!!.tid)
            }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
            .show()
    }

    override fun initFragmentData(savedInstanceState: Bundle?) {

    }

    // Chart and list reload on every resume, including on return from a detail screen.
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        mPresenter.load()
        mPresenter.loadList()
    }

    // Keeps these points for share and passes true to the chart, while loadMore passes false and
    // leaves pointList alone.
    override fun refresh(t: List<HealthChartDataMod2>) {
        pointList = t
        chart.setData(t, true)
    }

    override fun loadMore(t: List<HealthChartDataMod2>) {
        chart.setData(t, false)
    }

    override fun refreshList(data: ArrayList<NewFetalChartBean>) {
        mAdapter.setNewData(data)
    }

    // An empty page ends load-more; otherwise rows are appended, the whole adapter is notified,
    // and the load-more state is cleared for the next page.
    override fun loadListMore(data: ArrayList<NewFetalChartBean>) {
        if (data.isEmpty()){
            mAdapter.loadMoreModule.loadMoreEnd()
        }else{
            mAdapter.data.addAll(data)
            mAdapter.notifyDataSetChanged()
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    // The id is not used; chart and list are both reloaded from scratch.
    override fun deleteSuccess(id: String) {
        initData()
    }

    // Dismisses any delete or share dialog still open when the fragment is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        mDialogDelete?.dismiss()
        dialog_share?.dismiss()
    }
}

/**
 * Compared against mType, the values 1 and 2 read from the "type" argument.
 */
const val TYPE_FETAL_RATE = 1

const val TYPE_FETAL_MOVE = 2
