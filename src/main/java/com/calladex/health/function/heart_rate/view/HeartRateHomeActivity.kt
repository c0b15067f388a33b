/*
 * Shows the user's heart-rate screen: a panel with the latest reading, its status, its change, an
 * arc gauge and a trend view, above a paged list of records grouped under date rows. The presenter
 * is asked for data through loadData, and it answers through the two refresh overloads and
 * deleteSuccess. Those callbacks fill the panel and the adapter and reset the cached share image
 * path. Sharing takes two passes through shareClick. The first pass renders the header and the
 * first few list rows into one bitmap and saves it, and the second pass opens a preview dialog for
 * the saved file. An RxBus RefreshEvent of TYPE_HEART_RATE_HOME reloads everything.
 */
package com.calladex.health.function.heart_rate.view

import android.content.Intent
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
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.HealthApp
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_HEART_RATE_HOME
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.DataConfig
import com.calladex.health.function.heart_rate.adapter.HeartRateHomeAdapter
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean
import com.calladex.health.function.heart_rate.bean.HeartRateMultiItemBean
import com.calladex.health.function.heart_rate.bean.HeartRatePanelBean
import com.calladex.health.function.heart_rate.bean.TYPE_ITEM
import com.calladex.health.function.heart_rate.interfaces.HeartRateView
import com.calladex.health.function.heart_rate.presenter.HeartRatePresenter
import com.calladex.health.lib.base.BaseContract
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
import com.calladex.health.widget.HeartRateTrendView
import com.calladex.health.widget.ShareDialogWithPreview
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class HeartRateHomeActivity : BaseViewActivity<HeartRatePresenter, HeartRateView, BaseContract.BaseModel>(), HeartRateView {

    /**
     * Fifty dp converted to pixels. The app-bar offset listener adds it to the scroll offset, so
     * the bar switches to its collapsed style this many pixels before the layout is fully
     * collapsed.
     */
    internal val bar = DensityUtil.dipTpx(HealthApp.getContext(), 50f)
    private lateinit var adapter: HeartRateHomeAdapter
    /**
     * Whether the top bar currently uses the light, expanded style. generateSharePic forces the
     * light style while it draws and then restores this value.
     */
    private var expanded = false
    /**
     * Latest panel data from the presenter; sharing does nothing while it is null.
     */
    private var bean: HeartRatePanelBean? = null

    private var shareDialog: ShareDialogWithPreview? = null
    private var bitmap: Bitmap? = null
    /**
     * File path of the saved share image. An empty string means the image must be generated again,
     * so refresh and deleteSuccess clear it whenever the shown content changes.
     */
    private var pic = ""

    var dialog_delete: DialogTwoButton? = null


    override fun createPresenter(): HeartRatePresenter = HeartRatePresenter()

    private fun initRx() {
        // The subscription is registered through addSubscription, so the base activity holds it
        // together with the save-image subscription.
        addSubscription(RxBus.toObservable(RefreshEvent::class.java)
                .subscribe(object : Consumer<RefreshEvent> {
                    override fun accept(t: RefreshEvent) {
                        // Only TYPE_HEART_RATE_HOME refresh events reload this screen.
                        if (t.type == TYPE_HEART_RATE_HOME) {
                            loadData(true)
                        }
                    }
                })
        )
    }

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_heart_rate_home)
        setStatusBar()
        initRx()
        initRecycler()
        setListeners()
        setUserInfoToView()
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
    }

    /**
     * Reloads the first page. Paging uses mPresenter.loadData(false) from the load-more listener
     * instead, and both kinds of result come back through refresh(refresh, list).
     */
    override fun loadData(first: Boolean) {
        super.loadData(first)
        mPresenter.loadData()
    }

    private fun initRecycler() {
        val manager = LinearLayoutManager(getContext())
        manager.orientation = LinearLayoutManager.VERTICAL
        manager.isSmoothScrollbarEnabled = false
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator = SlideInDownAnimator(AccelerateDecelerateInterpolator())
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator!!.addDuration = 500
        findViewById<RecyclerView>(R.id.recycler_view).itemAnimator!!.removeDuration = 500
        // A click opens HeartRateResultActivity with the record's hid in the "data" extra. A long
        // click asks for confirmation before the presenter deletes the row; the presenter then
        // reports back through deleteSuccess(pos).
        adapter = HeartRateHomeAdapter(arrayListOf(), object : HeartRateHomeAdapter.ItemListener {
            override fun onItemClick(pos: Int, item: HeartRateMultiItemBean) {
                val intent = Intent(this@HeartRateHomeActivity, HeartRateResultActivity::class.java)
                intent.putExtra("data", item.item!!.hid)
                startActivity(intent)
            }

            override fun onItemLongClick(pos: Int, item: HeartRateMultiItemBean) {
                dialog_delete = DialogTwoButton(mActivity, object : DialogCallBack() {
                    override fun commit() {
                        super.commit()
                        mPresenter.delete(pos, item.item!!)
                    }
                })
                        .setTitle(getString(R.string.notice))
                        .setContent(getString(R.string.delete_warning), true)
                        .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                dialog_delete!!.show()
            }
        })
        val emptyView = View.inflate(getContext(), R.layout.empty_view_forehead_main_list, null)
        val iv = emptyView.findViewById<ImageView>(R.id.no_data_iv)
        iv.setImageResource(R.drawable.home_nutrition_nodata)
        adapter.setEmptyView(emptyView)
        // Each load-more request asks the presenter for the next page. The page is appended by the
        // refresh=false branch of refresh(refresh, list), which then calls loadMoreComplete or
        // loadMoreEnd.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener { mPresenter.loadData(false) }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }


    private fun setListeners() {
        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            Router.navi2heartMeasure(this, 0)
        }
        // With totalScrollRange 500 and bar 150 px, an offset of -200 gives (150+200)/500 = 0.7,
        // so the top container gets alpha 0.3 and keeps the light style. At offset -350, 350+150
        // reaches 500, so the dark style is used and the alpha is left as last set.
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (Math.abs(verticalOffset) + bar >= appBarLayout.totalScrollRange) {
                setTopBar(false)
                expanded = false
            } else {
                val persent = (bar + Math.abs(verticalOffset)).toFloat() * 1.0f / appBarLayout.totalScrollRange
                setStatusView(1 - persent)
                setTopBar(true)
                expanded = true
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }

        findViewById<HeartRateTrendView>(R.id.trend_view).setOnClickListener {
            val intent = Intent(this, HeartRateChartActivity::class.java)
            startActivity(intent)
        }

        // throttleFirst drops further share clicks for 200 ms after one is handled, which keeps a
        // double tap from starting two captures.
        RxView.clicks(findViewById<ImageView>(R.id.iv_share))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe { shareClick() }

    }

    /**
     * First call, with pic empty: the image is generated and saved, and the save callback calls
     * shareClick again. Second call, with pic set: the preview dialog opens. Nothing happens until
     * panel data has arrived.
     */
    private fun shareClick() {
        StatisticUtils.onEvent(StatisticUtils.c_Heart_Share)
        if (bean != null) {
            if (pic.isEmpty()) {
                generateSharePic()
            } else {
                showShareDialog()
            }
        }
    }


    /**
     * The header is drawn with the light style and without the back and share icons, because those
     * are hidden first and restored after drawing. The width and height of container_top decide
     * the image width and the height of the header part.
     */
    private fun generateSharePic() {
        setTopBar(true)
        findViewById<ImageView>(R.id.iv_back).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.INVISIBLE
        val width = findViewById<LinearLayout>(R.id.container_top).width
        val height = findViewById<LinearLayout>(R.id.container_top).height
        //最大缓存空间，转为KB单位
        val maxCache: Int = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        val cacheSize = maxCache / 8
        val lruCache = LruCache<String, Bitmap>(cacheSize)
        var itemCount = adapter.itemCount
        var recordCount = 0
        var totalHeight = 0
        // Starts at position 1, so position 0 is not drawn. Capture stops once three items of view
        // type TYPE_ITEM have been drawn, which keeps the image height bounded for long lists.
        for (i in 1..itemCount - 1) {
            if (recordCount == 3) break
            // Each row gets a fresh view holder, built and bound outside the RecyclerView, so rows
            // that are not on screen can still be drawn. The view is measured at the
            // RecyclerView's exact width with unbounded height, laid out, and drawn into its own
            // RGB_565 bitmap.
            val holder = adapter.createViewHolder(findViewById<RecyclerView>(R.id.recycler_view), adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            val view = holder.itemView
            view?.let {
                val wdm = View.MeasureSpec.makeMeasureSpec(findViewById<RecyclerView>(R.id.recycler_view).width, View.MeasureSpec.EXACTLY)
                val hdm = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                it.measure(wdm, hdm)
                it.layout(it.left, it.top, it.measuredWidth, it.measuredHeight)

                val bmp = Bitmap.createBitmap(it.measuredWidth, it.measuredHeight, Bitmap.Config.RGB_565)
                val canvas = Canvas(bmp)
                it.draw(canvas)
                // Row bitmaps are keyed by their position as a string. The second loop reads them
                // back in position order.
                lruCache.put(i.toString(), bmp)
                totalHeight += it.measuredHeight
                if (adapter.getItemViewType(i) == TYPE_ITEM) {
                    recordCount++
                }
            }
        }

        // Final image size is the header height plus the summed row heights. The header views are
        // drawn first, then the canvas moves down by the header height, so the rows start directly
        // below it.
        bitmap = Bitmap.createBitmap(width, height + totalHeight, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap!!)
        canvas.drawColor(Color.WHITE)
        findViewById<View>(R.id.v_bg).draw(canvas)
        findViewById<LinearLayout>(R.id.container_top).draw(canvas)
        findViewById<Toolbar>(R.id.toolbar).draw(canvas)
        canvas.translate(0f, height.toFloat())

        // Rows were cached for consecutive positions starting at 1, so the keys are "1" up to the
        // cache size. For example, with a date row at 1, records at 2 and 3, a date row at 4 and a
        // record at 5, capture stops after 5 and keys 1 to 5 are stacked top to bottom.
        itemCount = lruCache.size() + 1
        var top = 0f
        for (i in 1..itemCount - 1) {
            val bm = lruCache.get(i.toString())
            if (bm != null) {
                canvas.drawBitmap(bm, 0f, top, Paint())
                top += bm.height
            }
        }
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        setTopBar(expanded)
        //保存图片到本地
        addSubscription(ShareHelper.saveImage2localBitmap(getContext(), arrayListOf(bitmap!!))
                .compose(RxHelper.handleResult())
                .subscribeWith(object :RxSubscriber<List<String>>(getContext(),getString(R.string.please_waiting)){
                    override fun _onNext(t: List<String>) {
                        if (t.isNotEmpty()) {
                            pic = t[0]
                            //图片已生成，再次调用以显示分享弹窗
                            shareClick()
                        }
                    }
                })
        )
    }

    /**
     * The dialog is created once and reused for later shares. Its positive action saves the bitmap
     * handed back by the dialog into the gallery and reports success or failure with a toast.
     */
    private fun showShareDialog() {
        pic ?: return
        if (shareDialog == null)
            shareDialog = ShareDialogWithPreview(this)
        shareDialog?.setPic(pic)
        shareDialog?.onPositiveClick = { bitmap ->
            if (ShareHelper.saveToGallery(getContext(), bitmap!!)) {
                ToastUtil.show(R.string.save_success)
            } else {
                ToastUtil.show(R.string.save_failed)
            }
        }
        shareDialog?.show()
    }


    /**
     * Uses the current user's simple info. An avatar string starting with "http" is loaded as an
     * image; otherwise a text avatar shows firstChar on a background chosen by AvatarBgUtil from
     * the user tag. Nothing changes when simpleInfo is null.
     */
    private fun setUserInfoToView() {
        val ud = DataConfig.getUserData(TokenConfig.getUserTag())
        val bd = ud.simpleInfo
        if (bd != null) {
            val tag = bd.name
            findViewById<TextView>(R.id.tv_name).text = tag
            val avatar = bd.avatar
            if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
                findViewById<ImageView>(R.id.iv_avatar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_avatar).visibility = View.GONE
                ImageEngine.loadAvatar(getContext(), Uri.parse(avatar), findViewById(R.id.iv_avatar))
            } else {
                val bgType = bd.bgType
                val firstChar = bd.firstChar
                findViewById<ImageView>(R.id.iv_avatar).visibility = View.GONE
                findViewById<TextView>(R.id.tv_avatar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_avatar).text = firstChar
                AvatarBgUtil.setBg(TokenConfig.getUserTag(), findViewById<TextView>(R.id.tv_avatar))
            }
        }
    }

    /**
     * Panel callback. A null panel shows placeholders, an empty gauge and an empty trend. Clearing
     * pic forces the next share to capture the new state.
     */
    override fun refresh(data: HeartRatePanelBean?) {
        findViewById<TextView>(R.id.tv_title).setText(R.string.lastest_forehead_measure)
        bean = data
        pic = ""
        if (data == null) {
            findViewById<TextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            findViewById<TextView>(R.id.tv_status).text = "--"
            findViewById<TextView>(R.id.tv_change).text = generateChangeValue("", "")
            findViewById<ArcProgressBar>(R.id.progress).setPercent(0f).startAnim(true)
            findViewById<HeartRateTrendView>(R.id.trend_view).setList(arrayListOf())
        } else {
            val heart = data.heart
            if (TextUtils.isEmpty(heart)) {
                findViewById<TextView>(R.id.tv_value).setText(R.string.no_data_temporary)
            } else {
                findViewById<TextView>(R.id.tv_value).setText(heart)
            }
            findViewById<TextView>(R.id.tv_status).text = data.status
            findViewById<TextView>(R.id.tv_change).text = generateChangeValue(data.change_status, data.change_value)

            // The gauge maps the reading onto 30–120 BPM after clamping, so "75" gives (75-30)/90
            // = 0.5, while "20" gives 0 and "150" gives 1. A missing range leaves the gauge at 0.
            // In this branch heart must parse as an integer.
            val percent = if (heart.isNullOrEmpty() || data.range == null) 0f else {
                var hr = heart.toInt()
                if (hr < 30) hr = 30
                if (hr > 120) hr = 120
                (hr - 30 * 1.0f) / 90
            }
            findViewById<ArcProgressBar>(R.id.progress).setPercent(percent).startAnim(true)
            findViewById<HeartRateTrendView>(R.id.trend_view).setList(data.list!!)
        }
    }

    /**
     * Change label. An empty status gives "--" and a value of "0" gives "+0BPM". Otherwise status
     * "0" gives a plus sign and any other status gives a minus sign, followed by value and "BPM".
     * For example, ("1","5") gives "-5BPM", and ("0","") gives just "+".
     */
    fun generateChangeValue(status: String, value: String): String {
        if (TextUtils.isEmpty(status)) {
            return "--"
        } else {
            if (value == "0") {
                return "+0BPM"
            } else {
                val sb = StringBuilder()
                sb.replace(0, sb.length, "")
                var statusName = "--"
                if (status == "0") {
                    statusName = "+"
                } else if (!TextUtils.isEmpty(status)) {
                    statusName = "-"
                }
                return sb.append(statusName).append(if (value.isNullOrEmpty()) "" else value + "BPM").toString()
            }
        }
    }

    /**
     * List callback. On refresh the adapter data is rebuilt, with a date row inserted before the
     * first record and before each record whose day differs from the previous one. Records from
     * days A, A and B become [date A, A1, A2, date B, B1]. An empty page clears the list on
     * refresh, and otherwise ends load-more.
     */
    override fun refresh(refresh: Boolean, list: MutableList<HeartRateItemBean>?) {
        if (list.isNullOrEmpty()) {
            if (refresh) {
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            } else {
                adapter.loadMoreModule.loadMoreEnd(true)
            }
        } else {
            val dataList = adapter.data
            if (refresh) {
                dataList.clear()
                list.forEachIndexed { index, item ->
                    if (index == 0) {
                        val sd = DateUtils.getDateByTimeMillis(item.ctime.toLong())
                        dataList.add(HeartRateMultiItemBean(sd))
                        dataList.add(HeartRateMultiItemBean(item))
                    } else {
                        if (DateUtils.isSameDay(item.ctime.toLong(), list[index - 1].ctime.toLong())) {
                            dataList.add(HeartRateMultiItemBean(item))
                        } else {
                            val sd = DateUtils.getDateByTimeMillis(item.ctime.toLong())
                            dataList.add(HeartRateMultiItemBean(sd))
                            dataList.add(HeartRateMultiItemBean(item))
                        }
                    }
                }
                adapter.setList(dataList)
            } else {
                val start = dataList.size
                // The last existing entry is always a record row, because every date row is
                // followed by its record. That lets the first record of the new page be compared
                // by day with the old tail, so the date row is repeated only when the day changes.
                var last = dataList[dataList.size - 1].item
                list.forEach {
                    if (DateUtils.isSameDay(it.ctime.toLong(), last!!.ctime.toLong())) {
                        dataList.add(HeartRateMultiItemBean(it))
                    } else {
                        val sd = DateUtils.getDateByTimeMillis(it.ctime.toLong())
                        dataList.add(HeartRateMultiItemBean(sd))
                        dataList.add(HeartRateMultiItemBean(it))
                    }
                    last = it
                }
                // The insertion range is shifted by the adapter's header count, because adapter
                // positions include header views that are not in data.
                adapter.notifyItemRangeInserted(start + adapter.headerLayoutCount, dataList.size - start)
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
        // Sharing is offered only while the list has rows.
        if (adapter.data.isEmpty()) {
            findViewById<ImageView>(R.id.iv_share).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_share).visibility = View.VISIBLE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Dismisses any open delete or share dialog, so neither outlives the activity.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (dialog_delete != null) {
            dialog_delete?.dismiss()
        }
        if (shareDialog != null) {
            shareDialog?.dismiss()
        }
    }

    /**
     * The light style (white title, white back and share icons) is used over the expanded header;
     * the dark style is used once the bar has collapsed.
     */
    private fun setTopBar(expand: Boolean) {
        val color = if (expand) R.color.white else R.color.black
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(color))
        findViewById<ImageView>(R.id.iv_back).setImageResource(if (expand) R.drawable.back_white else R.drawable.back_black)
        findViewById<ImageView>(R.id.iv_share).setImageResource(if (expand) R.drawable.share else R.drawable.share_black)
    }

    private fun setStatusView(alpha: Float) {
        findViewById<LinearLayout>(R.id.container_top).alpha = alpha
    }

    /**
     * pic is cleared because the saved image may show the deleted row. In the data built by
     * refresh, index 1 holds the newest record right after the first date row, so deleting it, or
     * emptying the list, reloads the whole screen, panel included.
     */
    override fun deleteSuccess(pos: Int) {
        pic = ""
        adapter.removeItem(pos)
        if (pos == 1 || adapter.data.isEmpty()) {
            loadData(true)
        }
    }

}
