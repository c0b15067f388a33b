/*
 * Shows a bar chart of figures for one record whose id arrives as the "data" intent extra.
 * onCreate reads the id and calls initData, which wires the chart's callback and asks the
 * presenter for the first load with true. The presenter's answer arrives through refresh, which
 * sets the title and the chart maximum and hands over the data. The chart's own load callback asks
 * for more with false, and those entries arrive through loadMore. Tapping a bar copies that
 * entry's total, abnormal and normal counts into the three value labels.
 */
package com.calladex.health.function.epidemic.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.function.epidemic.interfaces.EpidemicChartView
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.function.epidemic.presenter.EpidemicChartPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.EpidemicBarChart
import com.calladex.health.widget.ShareDialogWithChart

class EpidemicChartActivity : BaseViewActivity<EpidemicChartPresenter, EpidemicChartView, BaseContract.BaseModel>(), EpidemicChartView {
  /**
   * Read from the intent in onCreate; it must be non-null by initData, because both load calls
   * force-unwrap it and throw otherwise.
   */
  private var id: String? = "";
  private var pointList: List<EpidemicListBean>? = null
  /**
   * Stays null until refresh stores the title that comes back with the data.
   */
  private var title: String? = null
  private var dialog_share: ShareDialogWithChart? = null
  override fun createPresenter(): EpidemicChartPresenter? {
    return EpidemicChartPresenter()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_epidemic_chart)
    if (intent != null) {
      id = intent.getStringExtra("data")
    }
    LogUtil.d("epidemic_chart id:$id")
    initData()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
  }

  private fun initData() {
    // Hides the list icon; the title written next is still null on first creation, so the header
    // stays blank until refresh fills it.
    findViewById<View>(R.id.iv_list).visibility = View.GONE
    (findViewById<View>(R.id.tv_title) as TextView).text = title
    (findViewById<View>(R.id.tv_title) as TextView).textSize = 17f
    findViewById<View>(R.id.iv_back).setOnClickListener {
      finishActivity() }
    (findViewById<View>(R.id.chart_view) as EpidemicBarChart)
          .setCallback(object : EpidemicBarChart.Callback {
        // Called by the chart when it wants more entries; it passes false, unlike the first
        // request at the end of initData.
        override fun load() {
          mPresenter.load(id!!, false)
        }

        override fun click(data: EpidemicListBean) {
          var tempString = data.total
          var temp = (findViewById<View>(R.id.tv_visit_value) as TextView)
          temp.text = tempString
          tempString = data.abnormal
          temp=(findViewById<View>(R.id.tv_abnormal_value) as TextView)
          temp.text=tempString
          tempString=data.normal
          temp=(findViewById<View>(R.id.tv_normal_value) as TextView)
          temp.text=tempString
        }
      })
    mPresenter.load(id!!, true)
  }

  /**
   * Stores the list and title and passes maxData to the chart before any data. On a null list it
   * shows the no-data toast and gives the chart an empty list with the same true flag, so the
   * chart is still reset.
   */
  override fun refresh(t: List<EpidemicListBean>?,title: String,maxData :Int) {
        pointList = t
        this.title = title
      (findViewById<View>(R.id.tv_title) as TextView).text=title
      (findViewById<View>(R.id.chart_view) as EpidemicBarChart).setMax(maxData)
      if (t==null) {
        ToastUtil.show(R.string.no_data);
        (findViewById<View>(R.id.chart_view) as EpidemicBarChart).setData(ArrayList<EpidemicListBean>(), true)
      } else {
        (findViewById<View>(R.id.chart_view) as EpidemicBarChart).setData(t.toMutableList(), true)
      }
  }

  /**
   * A null result is ignored; otherwise the entries go to the chart with false, the flag refresh
   * never uses.
   */
  override fun loadMore(t: List<EpidemicListBean>?) {
    if (t != null) {
      (findViewById<View>(R.id.chart_view) as EpidemicBarChart).setData(t.toMutableList(), false)
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    if (dialog_share != null) dialog_share!!.dismiss()
  }
}
