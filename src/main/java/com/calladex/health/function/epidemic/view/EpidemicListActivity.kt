/*
 * Lists nearby areas with their visit, abnormal and normal counts; each row opens that entry's
 * detail screen, and the header has a link to the map. The list comes either from a serialized
 * "data" intent extra or, when that is absent, from the presenter once the device location is
 * known. initViews and onNewIntent both read the extra and call initData, which shows any passed
 * list at once and then checks location permission. A denied permission closes the screen, and GPS
 * turned off shows the open-location dialog. Only with GPS on and no passed list is a load
 * started, and its result arrives through refresh.
 */
package com.calladex.health.function.epidemic.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.epidemic.interfaces.EpidemicListView
import com.calladex.health.function.epidemic.model.EpidemicListBean
import com.calladex.health.function.epidemic.presenter.EpidemicListPresenter
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.LocationUtils
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.widget.DialogTwoButton

class EpidemicListActivity : BaseSimpleActivity<EpidemicListPresenter, EpidemicListView>(), EpidemicListView {
   /**
    * Holds the list from the latest intent; null means it has to be fetched by location.
    */
   var data: List<EpidemicListBean>? = null
   var mDialog: DialogTwoButton? =null
  private val adapter:BaseQuickAdapter<EpidemicListBean, BaseViewHolder> = object : BaseQuickAdapter<EpidemicListBean, BaseViewHolder>(R.layout.item_epidemic), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: EpidemicListBean) {
      // Distance is divided by 1000 before being formatted with the "0.0" pattern and given a "km"
      // suffix, so a distance of 1250 becomes 1.25 before formatting.
      val convertView = helper.itemView
      (convertView.findViewById<View>(R.id.tv_name) as TextView).text = item.borough_name
        (convertView.findViewById<View>(R.id.tv_distance) as TextView).text = StringUtil.getFormat("0.0").format(item.distance.toFloat() / 1000f).toString() + "km"
        (convertView.findViewById<View>(R.id.tv_num_visit) as TextView).text = item.total
        (convertView.findViewById<View>(R.id.tv_num_abnormal) as TextView).text = item.abnormal
        (convertView.findViewById<View>(R.id.tv_num_normal) as TextView).text = item.normal
      convertView.setOnClickListener { Router.navi2epidemicDetail(this@EpidemicListActivity,item.id.toString()) }
    }
  }

  override fun createPresenter(): EpidemicListPresenter? {
    return EpidemicListPresenter()
  }

  /**
   * Reuses the running screen: the extra is read again, and a missing one sets data to null, so
   * initData fetches by location instead.
   */
  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)
    if (intent != null) {
      data = intent.getSerializableExtra("data") as List<EpidemicListBean>?
    }
    initData()
  }

  override fun initViews() {
    super.initViews()
    setContentView(R.layout.activity_epidemic_list)
    (findViewById<View>(R.id.tv_title) as TextView).text = getResources().getString(R.string.epidemic_list_title)
    findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
    (findViewById<View>(R.id.tv_right) as TextView).text = getResources().getString(R.string.map)
    (findViewById<View>(R.id.tv_right) as TextView).visibility = View.VISIBLE
    (findViewById<View>(R.id.tv_right) as TextView).paint.isFakeBoldText = true
    (findViewById<View>(R.id.tv_right) as TextView).textSize = 17f
    findViewById<View>(R.id.tv_right).setOnClickListener { Router.navi2epidemicMap(this@EpidemicListActivity) }
    (findViewById<View>(R.id.recycler_view) as RecyclerView).layoutManager = LinearLayoutManager(context)
    // The adapter shows this view when it holds no rows, for example after refresh delivers an
    // empty list.
    adapter.setEmptyView(View.inflate(context, R.layout.item_empty_epidemic_list, null))
    (findViewById<View>(R.id.recycler_view) as RecyclerView).adapter = adapter
    if (intent != null) {
      data = intent.getSerializableExtra("data") as List<EpidemicListBean>?
    }
    initData()
  }

  private fun initData() {
    if (data != null) refresh(data)
    LocationUtils.checkLocationPermission(this, {
      //初始化
      if (!LocationUtils.isGPSOpen(context)) {
        mDialog = LocationUtils.showOpenLocationDialog(this)
        mDialog?.show()
      } else {
        // Fetches only when no list was passed; the loading dialog shown here is dismissed in
        // refresh.
        if (data == null) {
          showLoadingDialog()
          // Once a location is available, its latitude and longitude go to the presenter as
          // strings.
          LocationUtils.init(context) { location ->
            mPresenter.load(
              location.latitude.toString(),
              location.longitude.toString()
            )
          }
        }
      }
    }, {
      finishActivity()
    })
  }

  override fun onResume() {
    super.onResume()
  }

  /**
   * Dismisses the loading dialog and replaces every row with the given list.
   */
  override fun refresh(data: List<EpidemicListBean>?) {
    dismissProgressDialog()
    adapter.setNewData(data?.toMutableList())
  }

  override fun onDestroy() {
    // Closes the open-location dialog, if one was shown, before the activity is torn down.
    mDialog?.dismiss()
    super.onDestroy()
    LocationUtils.onDestroy()
  }
}
