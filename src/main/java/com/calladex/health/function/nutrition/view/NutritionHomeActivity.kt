/*
 * Shows the nutrition home screen: a header with the user's avatar, today's calorie ring and a
 * trend chart, above a list of nutrition records that loads page by page. It can also turn the
 * header and the first list cards into an image to share. The presenter from createPresenter sends
 * data back through the contract methods refreshData, loadData, setCircleContentView,
 * refreshUserInfo and deleteSuccess, which fill the adapter and the header views. Paging runs from
 * the adapter's load-more listener to the presenter and back through loadData(list) and
 * updateFooterView. Refreshes, header updates and deletions clear the stored share path and
 * bitmap.
 */
package com.calladex.health.function.nutrition.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.LruCache
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_REFRESH_NUTRITION_HOME
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.function.home.model.SimpleInfo
import com.calladex.health.function.nutrition.adapter.Item
import com.calladex.health.function.nutrition.adapter.NutritionListItemAdapter
import com.calladex.health.function.nutrition.adapter.OnClickListener
import com.calladex.health.function.nutrition.model.NutritionContentBean
import com.calladex.health.function.nutrition.model.NutritionHomeContract
import com.calladex.health.function.nutrition.model.NutritionListItem
import com.calladex.health.function.nutrition.presenter.NutritionHomePresenter
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.ArcProgressBar
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.NutritionTrendChart
import com.calladex.health.widget.ShareDialogWithPreview
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.RxView

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

import kotlin.math.abs

/**
 * Screen that implements the nutrition home contract's view side. The base class builds the
 * presenter and calls initViews and loadData.
 */
class NutritionHomeActivity : BaseViewActivity<NutritionHomePresenter, NutritionHomeContract.View, NutritionHomeContract.Model>(), NutritionHomeContract.View{
    /**
     * Holds only the most recent confirmation dialog, so onDestroy can dismiss it.
     */
    private var deleteDialog: DialogTwoButton? = null
    /**
     * Whether the top bar currently uses the light icons and text. It is written only by setTopBar
     * and read by generateSharePic so the look can be restored after capture.
     */
    private var expanded = false
    /**
     * Assigned in initRecycler, which initViews runs before any data callback can touch the
     * adapter.
     */
    private lateinit var mAdapter: NutritionListItemAdapter
    /**
     * Created on the first share and reused for later shares.
     */
    private var shareDialog: ShareDialogWithPreview? = null
    /**
     * Path of the last saved share image, set from the first entry that saveImage2localBitmap
     * returns.
     */
    private var pic = ""
    /**
     * The last composed share image. Data changes reset it to null.
     */
    private var bitmap: Bitmap? = null

    override fun createPresenter(): NutritionHomePresenter {
        return NutritionHomePresenter()
    }

    override fun initViews() {
        // The layout must be set before any findViewById below, because every lookup in this class
        // reads from it.
        setContentView(R.layout.activity_nutrition_home)
        findViewById<ImageView>(R.id.data_iv).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        // Taps on the share icon go through an Rx stream rather than a plain listener, so they can
        // be throttled.
        shareClick(findViewById<ImageView>(R.id.iv_share))
        setStatusBar()
        initRecycler()
        setListeners()
    }

    private fun shareClick(v: View) {
        // throttleFirst keeps the first tap and drops any more within 200 ms, so a quick double
        // tap builds only one image.
        RxView.clicks(v).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe { generateSharePic() }
    }


    private fun generateSharePic() {
        // The current bar state is saved so it can be put back at the end of this method. Without
        // it, the share would leave the bar forced to the expanded look.
        val wasExpanded = expanded
        // Forces the expanded look and hides the back icon, share icon and top menu, so the
        // captured header shows none of them.
        setTopBar(true)
        findViewById<ImageView>(R.id.back_iv).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.INVISIBLE
        findViewById<LinearLayout>(R.id.ll_menu_top).visibility = View.GONE
        //绘制各个部分
        var bmWidth = findViewById<RelativeLayout>(R.id.container_top).width
        resources.getDimensionPixelSize(R.dimen.status_bar_size)
        // List images start this many pixels from the top of the share image, which is the header
        // height minus the menu row height.
        val bmTop = findViewById<RelativeLayout>(R.id.container_top).height - findViewById<LinearLayout>(R.id.ll_menu_top).height

        //itemList   将列表底部卡片制作成图片
        val maxMemery = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // Cache capacity is derived from the heap limit in kilobytes divided by eight. Entries are
        // added with the default size of one each.
        val cacheSize = maxMemery / 8
        val lruCache = LruCache<String, Bitmap>(cacheSize)
        var bmHeight = 0
        val itemCount = mAdapter.itemCount
        var cardCount = 0
        // Each row is bound into a fresh holder outside the RecyclerView, so rows that are off
        // screen can be drawn too.
        for (i in 0 until itemCount) {
            // Stops once five record cards are drawn; separator rows do not count. processData
            // puts a separator before every record, so five cards mean positions 0 to 9, and the
            // loop breaks at i = 10.
            if (cardCount == 5) {
                break
            }
            val holder = mAdapter.createViewHolder(findViewById<RecyclerView>(R.id.recycler_view), mAdapter.getItemViewType(i))
            mAdapter.onBindViewHolder(holder, i)
            val view = holder.itemView
            if (view != null) {
                // The width is fixed to the list's width and the height is left unspecified, so
                // each row takes its natural height before it is drawn.
                view.measure(View.MeasureSpec.makeMeasureSpec(findViewById<RecyclerView>(R.id.recycler_view).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                view.layout(view.left, view.top, view.measuredWidth, view.measuredHeight)

                val bmp = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.RGB_565)
                val c = Canvas(bmp)
                view.draw(c)

                // The adapter position is used as the key, so reading keys 0 up to size() - 1
                // later draws the rows in list order.
                lruCache.put("$i", bmp)
                bmHeight += view.measuredHeight //卡片图片总高度
                if (mAdapter.getItemViewType(i) == Item.TYPE_ITEM) {
                    cardCount++
                }
            }
        }

        // 绘图列表
        bitmap = Bitmap.createBitmap(bmWidth, bmTop + bmHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap!!)
        canvas.drawColor(Color.WHITE)
        // The header and toolbar are drawn at the origin. The rows that follow start at bmTop, so
        // the bottom strip of the header, as tall as the menu row, is painted over by the first
        // row.
        findViewById<RelativeLayout>(R.id.container_top).draw(canvas)
        //logTitle
        findViewById<Toolbar>(R.id.toolbar).draw(canvas)
        var top = 0f
        // Shifts the canvas origin so that a row's top value counts from the bottom of the header
        // area.
        canvas.translate(0f, bmTop.toFloat())
        for (i in 0 until lruCache.size()) {
            val bitmap = lruCache.get(i.toString())
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0f, top, Paint())
                top += bitmap.height.toFloat()
            }
        }

        // end
        findViewById<ImageView>(R.id.back_iv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_menu_top).visibility = View.VISIBLE
        setTopBar(wasExpanded)
        // Saves the bitmap to local storage with a waiting message. Only a non-empty result stores
        // the first path and opens the share dialog.
        addSubscription(ShareHelper.saveImage2localBitmap(context, arrayListOf<Bitmap>(bitmap!!))
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<String>>(context, getString(R.string.please_waiting)) {
                    override fun _onNext(t: List<String>) {
                        if (t.isNotEmpty()) {
                            pic = t[0]
                            showShareDialog()
                        }
                    }
                }))
    }

    private fun showShareDialog() {
        if (pic == null) return
        if (shareDialog == null) {
            shareDialog = ShareDialogWithPreview(this)
        }
        shareDialog?.setPic(pic)
        // The dialog passes its own bitmap to this callback. The toast reports whether saving to
        // the gallery succeeded.
        shareDialog?.onPositiveClick = { bitmap -> if (ShareHelper.saveToGallery(context, bitmap!!)) ToastUtil.show(R.string.save_success) else ToastUtil.show(R.string.save_failed) }
        shareDialog?.show()
    }

    private fun initRecycler() {
        mAdapter = NutritionListItemAdapter(ArrayList(), object : OnClickListener {
            override fun onItemClick(nutrition: NutritionListItem) {
                // A tap opens the record result screen for that record's cdate. A null cdate
                // throws here.
                Router.navi2nutritionRecordResultFromNutritionHome(this@NutritionHomeActivity, nutrition.cdate!!)
            }

            override fun onItemLongClick(item: NutritionListItem, pos: Int) {
                // A long press only asks the presenter to delete after the user confirms in the
                // dialog. The list is changed later, in deleteSuccess.
                showDeleteDialog(object : DialogCallBack() {
                    override fun commit() {
                        mPresenter.delete(item, pos)
                    }
                })
            }

        })
        val mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mLinearLayoutManager.isSmoothScrollbarEnabled = true
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = mLinearLayoutManager
        val animator = SlideInDownAnimator(AccelerateDecelerateInterpolator())
        animator.addDuration = 500
        animator.removeDuration = 500
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = animator
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // Load more starts off and is turned on by refreshData only when the first page has
        // records. This keeps an empty list from asking for more pages.
        mAdapter.loadMoreModule.isEnableLoadMore = false
        // More pages are requested from the presenter, and their rows arrive through
        // loadData(list).
        mAdapter.loadMoreModule.setOnLoadMoreListener { mPresenter.loadMoreData() }
    }


    private fun setListeners() {
        findViewById<ImageView>(R.id.back_iv).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.rl_tab_container_can_eat).setOnClickListener { Router.navi2canEat(this@NutritionHomeActivity) }
        findViewById<LinearLayout>(R.id.rl_tab_container_nutrition_search).setOnClickListener { Router.navi2nutritionSearch(this@NutritionHomeActivity, null) }
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val distance = abs(verticalOffset) + Constant.bar
            if (distance >= appBarLayout.totalScrollRange) {
                // Collapsed state: the name and icons switch to their dark versions.
                setTopBar(false)

            } else {
                // Even with no scroll, the ratio starts at bar / range rather than 0, so status_ll
                // is never fully opaque.
                val alphaPercent = distance * 1f / appBarLayout.totalScrollRange
                findViewById<ImageView>(R.id.status_ll).alpha = 1 - alphaPercent
                setTopBar(true)

            }
        })
        findViewById<FloatingActionButton>(R.id.fab_add).setOnClickListener {
            Router.navi2nutritionAdd(this)
            StatisticUtils.onEvent(StatisticUtils.o_NutritionRecard)
        }
    }

    @Synchronized
    override fun updateFooterView(type: Int) {
        when (type) {
            0 -> mAdapter.loadMoreModule.loadMoreComplete()
            2 -> mAdapter.loadMoreModule.loadMoreEnd(true)
            3 -> mAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    override fun refreshData(listItems: List<NutritionListItem>?) {
        // A null or empty first page clears the list and shows the empty view. The empty view also
        // ends paging through updateFooterView(3).
        if (listItems == null || listItems.isEmpty()) {
            mAdapter.setNewData(ArrayList<Item>())
            pic = ""
            bitmap = null
            setNoDataView(true)
            return
        }
        setNoDataView(false)
        mAdapter.loadMoreModule.isEnableLoadMore = true
        // The new rows replace everything in the adapter, including pages loaded before.
        mAdapter.setNewData(processData(listItems))
        pic = ""
        bitmap = null
    }


    override fun loadData(list: List<NutritionListItem>?) {
        // An empty page means there is nothing more to load, so paging is ended rather than
        // completed.
        if (list == null || list.isEmpty()) {
            mAdapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        // Rows are appended after the existing ones, and the footer is set back to ready for the
        // next page.
        mAdapter.addData(processData(list))
        mAdapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Turns each record into two rows: a separator row with its date, then the record row. Three
     * records give six rows, and records on the same day each get their own separator.
     */
    private fun processData(list: List<NutritionListItem>): ArrayList<Item> {
        val itemList = ArrayList<Item>()
        var item: Item
        for (nutritionList in list) {
            // ctime must be present and hold whole digits, or this throws.
            val itemDate = DateUtils.getDateByTimeStamp(nutritionList.ctime!!.toLong())
            item = Item()
            item.separator = itemDate
            item.type = Item.TYPE_SEPARATOR
            itemList.add(item)

            item = Item()
            item.nutrition = nutritionList
            item.type = Item.TYPE_ITEM
            itemList.add(item)
        }
        return itemList
    }


    /**
     * Loads once now, and again on every RefreshEvent of type TYPE_REFRESH_NUTRITION_HOME for as
     * long as the subscription is held.
     */
    override fun loadData(first: Boolean) {
        // Both values of first take the same path. Each call adds one more bus subscription
        // besides the immediate refresh.
        mPresenter.refreshData()
        addSubscription(RxBus.toObservable(RefreshEvent::class.java).subscribe { refreshEvent ->
            if (refreshEvent.type == TYPE_REFRESH_NUTRITION_HOME) {
                mPresenter.refreshData()
            }
        })
    }

    /**
     * Shows the name, then either loads a network avatar or falls back to a letter on a colored
     * background.
     */
    override fun refreshUserInfo(simpleInfo: SimpleInfo) {
        val name = simpleInfo.name
        findViewById<TextView>(R.id.name_tv).setText(name)
        val avatarUrl = simpleInfo.avatar
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Only values starting with "http" load as an image. Empty values and other text fall
            // through to the letter avatar.
            if (avatarUrl!!.startsWith("http")) {
                findViewById<ImageView>(R.id.avatar_sdv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.avatar_tv).visibility = View.GONE
                val imageUri = Uri.parse(avatarUrl)
                ImageEngine.loadAvatar(context, imageUri, findViewById<ImageView>(R.id.avatar_sdv))
                return
            }
        }
        val bgType = simpleInfo.bgType
        val firstChar = simpleInfo.firstChar
        findViewById<ImageView>(R.id.avatar_sdv).visibility = View.GONE
        findViewById<TextView>(R.id.avatar_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.avatar_tv).text = firstChar
        // The letter avatar's background comes from AvatarBgUtil, not from bgType.
        AvatarBgUtil.SetCurrentBg(findViewById(R.id.avatar_tv))
    }

    override fun setCircleContentView(circleContentBean: NutritionContentBean) {
        pic = ""
        bitmap = null
        // An empty today_kcal shows the not-recorded text in place of a number.
        findViewById<TextView>(R.id.tv_kcal_value).text = if (TextUtils.isEmpty(circleContentBean.today_kcal)) getResString(R.string.un_record) else circleContentBean.today_kcal
        // The ring fill is today's intake over the target, capped at 1 before drawing. Example:
        // 1800 over 1500 is 1.2, so the ring is drawn full.
        val percent = if (TextUtils.isEmpty(circleContentBean.today_kcal)) 0f else circleContentBean.today_kcal!!.toFloat() / circleContentBean.target_kcal
        findViewById<ArcProgressBar>(R.id.arc_progress_bar).setPercent(if (percent > 1) 1f else percent).startAnim(true)
        val eat = circleContentBean.today_kcal
        val eatFloat = if (TextUtils.isEmpty(eat?.trim())) 0f else eat!!.toFloat()
        // The computed remainder only chooses the branch below. The number shown in the remaining
        // case comes from distance_target_kcal.
        val hasEat = circleContentBean.target_kcal - eatFloat
        findViewById<TextView>(R.id.tv_surplus_kcal_label).text = getString(R.string.surplus_kcal_can_eat)
        // Going over the target hides the label and unit and shows the excess text. Example:
        // target 1500 and intake 1800 give -300.
        if (hasEat < 0) {
            findViewById<TextView>(R.id.tv_surplus_kcal_label).visibility = View.GONE
            findViewById<TextView>(R.id.tv_surplus_kcal_unit).visibility = View.GONE
            findViewById<TextView>(R.id.tv_surplus_kcal_value).text = getString(R.string.heat_excess)
        } else {
            findViewById<TextView>(R.id.tv_surplus_kcal_label).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_surplus_kcal_value).text = circleContentBean.distance_target_kcal
            findViewById<TextView>(R.id.tv_surplus_kcal_unit).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_surplus_kcal_value).hint = ""
        // change_status 0 gives a "+" prefix and any other status gives "-". Example: status 1
        // with value "120" shows "-120".
        findViewById<TextView>(R.id.tv_compare_with_yesterday_value).text = (if (circleContentBean.change_status == 0) "+" else "-") + circleContentBean.change_value
        findViewById<TextView>(R.id.tv_compare_with_yesterday_value).hint = ""

        var list = circleContentBean.list
        if (list == null) list = ArrayList()
        // Reverses the bean's own list in place before it is read.
        list.reverse()
        val entries = ArrayList<BarEntry>()
        var mMaxYy = 0f
        var mMinYy = 0f
        val nutrientList = ArrayList<Float>()

        for ((i, nutrient) in list.withIndex()) {
            // Empty kcal values are written back as "0" into the bean, so they plot as zero.
            if (TextUtils.isEmpty(nutrient.kcal)) nutrient.kcal = "0"
            val yVal = nutrient.kcal!!.toFloat()
            nutrientList.add(nutrient.kcal!!.toFloat())
            // The maximum starts at 0. Example: kcal "300", "", "500" give the values 300, 0 and
            // 500, with a maximum of 500.
            if (yVal > mMaxYy) mMaxYy = nutrient.kcal!!.toFloat()

            if (i == 0) mMinYy = nutrient.kcal!!.toFloat()
            else if (mMinYy > nutrient.kcal!!.toFloat() && nutrient.kcal!!.toFloat() == 0f) mMinYy = nutrient.kcal!!.toFloat()
            entries.add(BarEntry(i + 1f, nutrient.kcal!!.toFloat()))
        }
        // The trend view gets every daily value in the reversed order, along with the maximum.
        findViewById<NutritionTrendChart>(R.id.nutrition_change_view).setList(nutrientList, mMaxYy)
    }

    /**
     * Sets up a bar chart with one data set: on later calls it swaps the bar values in, and on the
     * first call it builds the styled data. Then it adds dashed lines at min, at the midpoint and
     * at max.
     */
    private fun drawBar(chart: BarChart, bars: List<BarEntry>, min: Float, max: Float) {
        val leftAxis = chart.axisLeft
        // A chart that already has a data set keeps its styling, and only the values are replaced
        // and the chart notified.
        if (chart.data != null && chart.data.dataSetCount > 0) {
            val set1 = chart.data.getDataSetByIndex(0) as BarDataSet
            set1.values = bars
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()

        } else {
            chart.setDrawBarShadow(false)
            chart.description.isEnabled = false
            chart.setMaxVisibleValueCount(7)
            chart.setDrawGridBackground(false)
            val set = BarDataSet(bars, "")
            set.setDrawValues(false)
            set.color = resources.getColor(R.color.card_text_purple)
            val dataSets = ArrayList<BarDataSet>()
            dataSets.add(set)
            chart.data = BarData(dataSets)
            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawGridLines(false)
            xAxis.isEnabled = false
            leftAxis.isEnabled = true
            leftAxis.setDrawLabels(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(false)
            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false
            val legend = chart.legend
            legend.isEnabled = false
            chart.setExtraBottomOffset(0f)
        }
        val minLimitLine = LimitLine(min)
        minLimitLine.lineColor = resources.getColor(R.color.divider)
        minLimitLine.textColor = Color.WHITE
        minLimitLine.lineWidth = 1f
        minLimitLine.enableDashedLine(5f, 5f, 0f)
        // The midpoint line sits halfway between the bounds. Example: min 200 and max 800 put it
        // at 500.
        val midLimitLine = LimitLine((min + max) / 2)
        midLimitLine.lineColor = resources.getColor(R.color.divider)
        midLimitLine.textColor = Color.WHITE
        midLimitLine.lineWidth = 1f
        midLimitLine.enableDashedLine(5f, 5f, 0f)
        val maxLimitLine = LimitLine(max)
        maxLimitLine.lineColor = resources.getColor(R.color.divider)
        maxLimitLine.textColor = Color.WHITE
        maxLimitLine.lineWidth = 1f
        maxLimitLine.enableDashedLine(5f, 5f, 0f)
        // addLimitLine appends to the axis, so every call adds three more lines next to any added
        // earlier.
        leftAxis.addLimitLine(minLimitLine)
        leftAxis.addLimitLine(midLimitLine)
        leftAxis.addLimitLine(maxLimitLine)
        // 立即刷新图表
        chart.invalidate()
    }

    override fun setNoDataView(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.no_data_iv).visibility = View.VISIBLE
            // Showing the empty view also ends paging for the list.
            updateFooterView(3)
        } else {
            findViewById<ImageView>(R.id.no_data_iv).visibility = View.GONE
        }
    }

    /**
     * 弹删除对话框
     *
     * @param callBack call
     */
    fun showDeleteDialog(callBack: DialogCallBack) {
        // Each call builds a new dialog and replaces the stored reference.
        deleteDialog = DialogTwoButton(mActivity, callBack).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
        deleteDialog?.show()
    }

    fun setTopBar(expand: Boolean) {
        // Recorded so generateSharePic can put back the look that was active before a capture.
        expanded = expand
        val nameTVColor = if (expand) R.color.white else R.color.black
        findViewById<TextView>(R.id.name_tv).setTextColor(resources.getColor(nameTVColor))
        findViewById<ImageView>(R.id.back_iv).setImageResource(if (expand) R.drawable.back_white else R.drawable.back_black)
        findViewById<ImageView>(R.id.iv_share).setImageResource(if (expand) R.drawable.share else R.drawable.share_black)
    }

    /**
     * The pos argument is not used. The row is found by matching ctime against each record row.
     */
    override fun deleteSuccess(item: NutritionListItem, pos: Int) {
        pic = ""
        bitmap = null
        val list = mAdapter.data
        var delPos = -1
        // The loop does not stop at a match, so when several rows share a ctime the last one wins.
        for ((index, data) in list.withIndex()) {
            data.nutrition?.let {
                if (TextUtils.equals(item.ctime, it.ctime)) {
                    delPos = index
                }
            }
        }
        // When no row matches, the list stays as it is.
        if (delPos != -1) {
            mAdapter.removeItem(delPos)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still showing as the activity is destroyed.
        deleteDialog?.dismiss()
        shareDialog?.dismiss()
    }


    /**
     * Dp sizes are converted to pixels with the application context once, when the object is first
     * used. bar sets how early the top bar switches looks during scrolling.
     */
    private object Constant {
        val separator = DensityUtil.dipTpx(HealthApp.getContext(), 43f)
        val item = DensityUtil.dipTpx(HealthApp.getContext(), 95f)
        val shadow = DensityUtil.dipTpx(HealthApp.getContext(), 7f)
        val top = DensityUtil.dipTpx(HealthApp.getContext(), 432f)
        val bar = DensityUtil.dipTpx(HealthApp.getContext(), 50f)
        val date = DensityUtil.dipTpx(HealthApp.getContext(), 25f)
        val offset = DensityUtil.dipTpx(HealthApp.getContext(), 200f)
    }
}
