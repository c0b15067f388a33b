/*
 * Shows the details of one skin-care session, found by the id in the intent's "data" extra. The
 * presenter answers `load` through `refresh` and `nextCareDate` through `refreshNextCareDay`.
 * `refresh` fills the header texts, a progress ring, a radar, a bar chart and the adapter's list
 * and footer, and keeps the result in `skinCare` for sharing. Scrolling fades the title bar from
 * transparent to opaque. Sharing first draws the page into `bitmap` and saves it as `pic`, then
 * opens a dialog. When opened from nursing, a next-care banner slides in and queued raw audio
 * clips play one after another.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.UserConfig
import com.calladex.health.function.skincare.adapter.SkinCareDetailAdapter
import com.calladex.health.function.skincare.model.NextCareBean
import com.calladex.health.function.skincare.model.SkinCareDetail
import com.calladex.health.function.skincare.model.SkinCareDetailView
import com.calladex.health.function.skincare.presenter.SkinCareDetailPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.formatter.SkinCareValueFormatter
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.ListUtil
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.ShareUtils
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.CustomXAxisRenderer
import com.calladex.health.widget.ShareDialog
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_skin_care_detail.*
import kotlinx.android.synthetic.main.iteme_skin_care_detail.view.*

class SkinCareDetailActivity : BaseViewActivity<SkinCareDetailPresenter, SkinCareDetailView, BaseContract.BaseModel>(), SkinCareDetailView {

    // Session id, sent to the presenter as a string; 0 when the "data" extra is absent.
    private var sid = 0
    // Rendered share image, kept so the dialog's save button can write it to the gallery; set
    // together with `pic` and cleared with it on a new intent.
    private var bitmap: Bitmap? = null
    private lateinit var adapter: SkinCareDetailAdapter
    // Latest data from `refresh`; share taps do nothing while this is null, and the bar chart
    // reads its labels from it.
    private var skinCare: SkinCareDetail? = null
    // Local path of the saved share image; while null or empty, a share tap renders and saves the
    // image before any dialog opens.
    private var pic: String? = null
    private var shareDialog: ShareDialog? = null
    // Decides whether `loadData` asks for the next care date and whether `refreshNextCareDay`
    // shows the banner and plays audio.
    private var isFromNursing = false

    override fun createPresenter(): SkinCareDetailPresenter = SkinCareDetailPresenter()

    override fun initVariables(savedInstanceState: Bundle?) {
        super.initVariables(savedInstanceState)
        sid = intent.getIntExtra("data", 0)
        if (intent.hasExtra("is_from_nursing")) {
            isFromNursing = intent.getBooleanExtra("is_from_nursing", false)
        }
    }

    // The activity is reused for a new session, so the cached share image is dropped and the next
    // share tap renders the new data.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            sid = intent.getIntExtra("data", 0)
            pic = null
            bitmap = null
            mPresenter.load(sid.toString())
        }

    }

    // These flags let the content draw under the status bar. `updateTitleBar(0f)` then starts the
    // bar fully transparent with white icons and text.
    override fun initViews() {
        setStatusBar(R.color.transparent, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        setContentView(R.layout.activity_skin_care_detail)

        initRecycler()
        setListeners()
        updateTitleBar(0f)
        updateBackTitleBar()
    }

    override fun onResume() {
        super.onResume()
        ShareUtils.hideLoading()
    }

    private fun setListeners() {
        iv_back.setOnClickListener { onBackPressed() }
        // `throttleFirst` drops taps within 200 ms of the last accepted one. With no `pic` yet, a
        // tap only renders and saves. `generateSharePic` then clicks this button again, and that
        // second pass opens the dialog.
        RxView.clicks(iv_share).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe {
                    StatisticUtils.onEvent(StatisticUtils.C_SkincareData_Share)
                    if (skinCare != null) {
                        if (TextUtils.isEmpty(pic)) {
                            generateSharePic()
                        } else {
                            showShareDialog()
                        }
                    }
                }
        // Runs after layout so `measuredHeight` is known. The title becomes opaque after scrolling
        // half the top block, e.g. a 600 px `ll_top` gives a 300 px fade distance.
        ll_top.post {
            SCROLL_DELTA = (ll_top as LinearLayout).measuredHeight / 2f
        }
        // Sums the scroll deltas instead of reading `scrollY` directly; the sum equals the scroll
        // offset as long as tracking began at 0. With a 300 px delta, scrolling 150 px passes 0.5.
        scroll_view.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            this.scrollY += (scrollY - oldScrollY).toFloat()
            updateTitleBar(this.scrollY / SCROLL_DELTA)
        }
    }

    private fun initRecycler() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = SkinCareDetailAdapter(arrayListOf())
        adapter.loadMoreModule.isEnableLoadMore = false
        recycler_view.adapter = adapter
    }

    // For a range up to 1, both backgrounds get alpha 255·range, and icons and texts blend from
    // white to black. For example, 0.5 gives alpha 127 and a mid grey. Above 1, everything is
    // pinned to opaque and black.
    private fun updateTitleBar(range: Float) {
        if (range <= 1) {
            setStatusBar(R.color.transparent, false)
            title_bar?.background?.mutate()?.alpha = (255 * range).toInt()
            v_status_bg?.background?.mutate()?.alpha = (255 * range).toInt()
            val color = ArgbEvaluator().evaluate(range, resources.getColor(R.color.white), Color.BLACK) as Int
            val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            iv_back?.colorFilter = filter
            iv_share?.colorFilter = filter
            tv_title?.setTextColor(color)
            tv_subtitle?.setTextColor(color)
            // The tint filter set above stays on the ImageView after the drawable changes, so the
            // white icons are still shown in the blended color.
            iv_back?.setImageResource(R.drawable.back_white)
            iv_share?.setImageResource(R.drawable.icon_share_white_new)
        } else {
            setStatusBar(R.color.transparent,true)
            title_bar?.background?.mutate()?.alpha = 255
            v_status_bg?.background?.mutate()?.alpha = 255
            val filter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            iv_back?.colorFilter = filter
            iv_share?.colorFilter = filter
            tv_title?.setTextColor(Color.BLACK)
            tv_subtitle?.setTextColor(Color.BLACK)
        }
    }

    // Measures every label at 12 dp text size and keeps the widest. Because labels are rotated
    // 90°, that width becomes vertical space: e.g. a 120 px label plus a 200 px
    // `skin_care_bar_size` gives a 320 px minimum height. `name!!` throws on an entry without a
    // name.
    private fun initBarChart(data: List<BarEntry>) {
        bar.let { bar_chart ->
            bar_chart.setDrawBarShadow(false)
            bar_chart.description.isEnabled = false
            bar_chart.setMaxVisibleValueCount(9)
            bar_chart.setDrawGridBackground(false)

            var maxWidth = 0
            val textPaint = Paint()
            textPaint.textSize = DensityUtil.dip2px(12f).toFloat()
            skinCare?.list?.data?.forEach {
                val label = it.name!!
                val bounds = Rect()
                textPaint.getTextBounds(label, 0, label.length, bounds) //获取X轴标签高度，用来配置标签占据的空间
                if (bounds.width() >= maxWidth) {
                    maxWidth = bounds.width()
                }
            }

            // Largest bar value, used as the left axis top so the tallest bar fills the height; it
            // stays 0 for an empty list.
            var maxValue = 0f
            data.forEach {
                val value = it.y
                if (value >= maxValue) {
                    maxValue = value
                }
            }

            // Each entry has its index as x and its `branch` as y, built in `refresh`. The empty
            // label is never shown, because the legend is disabled below.
            bar_chart.data = BarData(BarDataSet(data, "").apply {
                setDrawValues(true)
                barShadowColor = resources.getColor(R.color.bar_bg)
                color = resources.getColor(R.color.warn)
            }).apply {
                isHighlightEnabled = false
                barWidth = 0.25f
            }

            val xAxis = bar_chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM //X轴在底部
            xAxis.setDrawGridLines(false) //不绘制网格线
            xAxis.isEnabled = true
            // The formatter gets the same list the entries were built from, so an x index maps
            // back to its item's label.
            xAxis.valueFormatter = SkinCareValueFormatter().apply {
                values = skinCare?.list?.data
            }
            xAxis.setDrawAxisLine(false)
            xAxis.textColor = Color.parseColor("#5B5E61")
            xAxis.labelRotationAngle = 90f
            xAxis.labelCount = 9
            xAxis.textSize = 12f
            // Replaces the default label renderer; it is given the left-axis transformer, the only
            // axis enabled.
            bar_chart.setXAxisRenderer(CustomXAxisRenderer(bar_chart.viewPortHandler, xAxis, bar_chart.getTransformer(YAxis.AxisDependency.LEFT)))

            val leftAxis = bar_chart.axisLeft
            leftAxis.isEnabled = true
            leftAxis.setDrawLabels(false)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(false)
            leftAxis.mAxisMaximum = maxValue
            leftAxis.axisMinimum = 0f

            val rightAxis = bar_chart.axisRight
            rightAxis.isEnabled = false

            val legend = bar_chart.legend
            legend.isEnabled = false

            bar_chart.setPadding(bar_chart.paddingLeft, 0, bar_chart.paddingRight, 0)
            bar_chart.minimumHeight = (maxWidth + resources.getDimension(R.dimen.skin_care_bar_size)).toInt()
            // Shadows were switched off at the start and are switched on only here, painted in the
            // `bar_bg` color set on the data set.
            bar_chart.setDrawBarShadow(true)
            bar_chart.animateY(1000)
            bar_chart.invalidate()
        }
    }

    // One dialog is created lazily and reused. Its save button writes `bitmap!!`, which is
    // assigned whenever `pic` comes from `generateSharePic`.
    private fun showShareDialog(){
        if (pic == null) return
        if (shareDialog == null) shareDialog = ShareDialog(this)
        shareDialog?.pic = pic
        shareDialog?.onPositiveClick = {
            if (ShareHelper.saveToGallery(context, bitmap!!)) {
                ToastUtil.show(R.string.save_success)
            } else {
                ToastUtil.show(R.string.save_failed)
            }
        }
        shareDialog?.show()
    }

    // The bitmap height is the summed height of the scroll view's children, i.e. the full content,
    // not just the visible part. `title_bar_back` is drawn at the origin over the top of that
    // content, since `totalTitleBarHeight` reserves no space. `RGB_565` stores no alpha.
    private fun generateSharePic() {
        var totalHeight = 0
        for (i in 0 until scroll_view!!.childCount) {
            totalHeight += scroll_view!!.getChildAt(i).height
        }
        val width = scroll_view!!.width
        val titleBarHeight = title_bar_back!!.height
        val rlBottomHeight = rl_bottom!!.height

        val totalTitleBarHeight = 0
        // The bottom bar is only appended to the shared image in Chinese
        bitmap = Bitmap.createBitmap(width, totalTitleBarHeight + totalHeight + if (LanguageConfig.isChinese()) rlBottomHeight else 0, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap!!)
        scroll_view!!.draw(canvas)
        title_bar_back!!.draw(canvas)
        // Moves the origin to just below the content so `rl_bottom` lands under it. For example,
        // 2400 px of content plus a 200 px bottom bar gives a 2600 px image in Chinese. In other
        // languages the image is 2400 px, so this drawing falls outside it.
        canvas.translate(0f, totalHeight.toFloat())
        rl_bottom!!.draw(canvas)

        // Saves the image on the Rx chain, with a waiting message from `RxSubscriber`. On a
        // non-empty result the first path becomes `pic`, and the simulated click reaches the share
        // handler, which now opens the dialog. An empty result leaves `pic` unset.
        addSubscription(ShareHelper.saveImage2localBitmap(context, arrayListOf(bitmap!!))
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<List<String>>(context, getString(R.string.please_waiting)) {
                    override fun _onNext(t: List<String>) {
                        if (t.isNotEmpty()) {
                            pic = t[0]
                            iv_share.performClick()
                        }
                    }
                }))
    }

    // The next-care request is sent only when opened from nursing, so `refreshNextCareDay` is
    // reached only in that case.
    override fun loadData(first: Boolean) {
        mPresenter.load(sid.toString())
        if (isFromNursing) mPresenter.nextCareDate()
    }

    // Reads the current user by the token's user tag. It shows either the loaded avatar image or a
    // text avatar, never both.
    private fun updateBackTitleBar() {
        val user = UserConfig.getUser(TokenConfig.getUserTag())
        if (TextUtils.isEmpty(user.avatar)) {
            iv_avatar.visibility = View.INVISIBLE
            tv_avatar.visibility = View.VISIBLE
            // When there is no avatar, the first character of uname is shown, or nothing when
            // uname is empty.
            tv_avatar.text = user.uname.take(1)
            AvatarBgUtil.SetCurrentBg(tv_avatar)
        } else {
            iv_avatar.visibility = View.VISIBLE
            tv_avatar.visibility = View.INVISIBLE
            ImageEngine.loadAvatar(context, user.avatar, iv_avatar)
        }

        tv_name.text = user.uname
    }

    // Hides the dialog and loading indicator when leaving the screen; `onResume` also hides
    // loading in case it was left showing.
    override fun onPause() {
        super.onPause()
        shareDialog?.dismiss()
        ShareUtils.hideLoading()
    }

    // `t` has a non-null type, so the `let` block always runs. `tv_date` is first set from
    // `getFormatDate` and then overwritten with a language-specific format.
    override fun refresh(t: SkinCareDetail) {
        t?.let {
            skinCare = it

            val start = DateUtils.getFormatDate(it.total_start.toLong())
            tv_title.text = start
            tv_date.text = start
            tv_date.text = if (LanguageConfig.isChinese()) {
                DateUtils.format(it.total_start.toLong(), "yyyy年MM月dd日")
            } else {
                DateUtils.format(it.total_start.toLong(), "MM.dd.yyyy")
            }

            val startTime = DateUtils.format(it.total_start.toLong(), "HH:mm")
            tv_subtitle.text = "${getString(R.string.nursing_time)} $startTime"
            tv_title_time.text = startTime

            // `inverse_age` is a string, shown as-is and parsed below to pick a unit; non-numeric
            // text makes `toFloat` throw in English.
            val mins = it.list!!.inverse_age
            tv_inverse_age.text = mins

            // A `time_unit` of 1 means days; any other value means hours. Chinese always uses the
            // singular string. English uses the plural only above 1, e.g. "1" gives `for_day` and
            // "1.5" gives `for_days`.
            val unit = if (it.list!!.time_unit == 1) {
                if (LanguageConfig.isChinese()) {
                    StringUtil.getById(R.string.for_day)
                } else {
                    if (mins.toFloat() > 1) {
                        StringUtil.getById(R.string.for_days)
                    } else {
                        StringUtil.getById(R.string.for_day)
                    }

                }
            } else {
                if (LanguageConfig.isChinese()) {
                    StringUtil.getById(R.string.hour_unit)
                } else {
                    if (mins.toFloat() > 1) {
                        StringUtil.getById(R.string.hours_unit)
                    } else {
                        StringUtil.getById(R.string.hour_unit)
                    }
                }
            }

            tv_inverse_age_unit.text = unit
            progress.setPercent(it.list!!.N / it.list!!.M)
            progress.startAnim(true)
            tv_nursing_title.text = it.type_str
            tv_time.text = it.total_when_long
            FontUtils.getInstance().replaceFontToDinBold(tv_time)
            iv_nursing_mod.setImageResource(it.type_icon)
            skin_radar.setData(it.list?.count_nurs2)

            val bars = arrayListOf<BarEntry>()
            it.list?.data?.forEachIndexed { index, it ->
                bars.add(BarEntry(index.toFloat(), it.branch.toFloat()))
            }
            initBarChart(bars)

            // The footer reuses the list item layout without its bottom dash. It shows the session
            // span as "start-end | total length", e.g. "08:00-08:30 | …".
            val footerView = View.inflate(this, R.layout.iteme_skin_care_detail, null)
            footerView.tv_title.text = getString(R.string.dialog_caredetail_sum)
            footerView.v_dash_bottom.visibility = View.GONE
            Glide.with(this).load(R.drawable.icon_amount).into(footerView.iv)
            footerView.tv_time.text = "$startTime-${DateUtils.format(it.total_end.toLong(), "HH:mm")} | ${it.total_when_long}"
            FontUtils.getInstance().replaceFontToDinBold(footerView.tv_time)
            // Old footers are removed first, so repeated `refresh` calls keep exactly one summary
            // footer.
            adapter.removeAllFooterView()
            adapter.addFooterView(footerView)
            adapter.setNewData(it.data?.toMutableList())
        }
    }

    // Types 1 to 7 queue the shared `a_next_care` clip followed by that day's clip. Any other type
    // plays nothing, but the banner is still shown.
    override fun refreshNextCareDay(data: NextCareBean) {
        data?.let {
            if (isFromNursing) {
                initAudioPlayer()
                audioPlayingList.clear()

                val audioRes = when (it.type) {
                    1 -> R.raw.a_1_day_after
                    2 -> R.raw.a_2_day_after
                    3 -> R.raw.a_3_day_after
                    4 -> R.raw.a_4_day_after
                    5 -> R.raw.a_5_day_after
                    6 -> R.raw.a_6_day_after
                    7 -> R.raw.a_7_day_after
                    else -> 0
                }
                if (audioRes != 0) {
                    audioPlayingList.add(R.raw.a_next_care)
                    audioPlayingList.add(audioRes)
                    startPlayAudio()
                }

                val text = it.msg
                rl_next_care.visibility = View.VISIBLE

                // The holder keeps the banner below a display cutout; the cutout check is made
                // only on Android M and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (AppUtils.hasDisplayCutout(window)) {
                        v_status_holder.visibility = View.VISIBLE
                    } else {
                        v_status_holder.visibility = View.GONE
                    }
                } else {
                    v_status_holder.visibility = View.GONE
                }

                v_status_bg.visibility = View.GONE

                // The banner starts 35 dp above its place and bounces down to 0 over 1000 ms.
                rl_next_care.translationY = -DensityUtil.dip2px(35f).toFloat()
                tv_next_care_day.text = text
                rl_next_care.animate().translationY(0f).setDuration(1000).setInterpolator(BounceInterpolator())
                        .start()
                // Closing restores the status background and leaves full screen, undoing the two
                // changes made when the banner opened.
                iv_next_care_close.setOnClickListener {
                    rl_next_care.visibility = View.GONE
                    v_status_bg.visibility = View.VISIBLE

                    AppUtils.setFullScreen(false, window)
                }

                AppUtils.setFullScreen(true, window)
            } else {
                v_status_bg.visibility = View.VISIBLE
                rl_next_care.visibility = View.GONE
            }
        }
    }

    // Scroll distance in pixels over which the title bar fades, set in `setListeners` once
    // `ll_top` is laid out.
    private var SCROLL_DELTA = 0f
    private var scrollY = 0f
    private var audioPlayer: MediaPlayer? = null
    // Queue of raw resource ids, consumed from the front by `startPlayAudio`.
    private val audioPlayingList = arrayListOf<Int>()

    // The player holds native resources, so it is released with the activity.
    override fun onDestroy() {
        super.onDestroy()
        shareDialog?.dismiss()
        audioPlayer?.release()
    }

    // Chains playback: each finished clip starts the next queued one until the queue is empty.
    private val audioCompletionListener = MediaPlayer.OnCompletionListener {
        if (!ListUtil.isEmpty(audioPlayingList)) startPlayAudio()
    }

    private fun initAudioPlayer() {
        audioPlayer = MediaPlayer()
        audioPlayer?.setOnCompletionListener(audioCompletionListener)
    }

    // Takes the head of the queue, e.g. [`a_next_care`, `a_3_day_after`] plays `a_next_care` first
    // and leaves the day clip for the completion listener. `reset` is needed because the player
    // may have finished a previous clip. The descriptor is closed once the source is set. Playback
    // starts only in the prepared callback, after `prepareAsync` completes.
    private fun startPlayAudio() {
        if (ListUtil.isEmpty(audioPlayingList)) return
        if (audioPlayer != null) {
            val res = audioPlayingList[0]
            audioPlayingList.removeAt(0)
            val afd = resources.openRawResourceFd(res)
            audioPlayer?.reset()
            audioPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val playbackParams = audioPlayer!!.playbackParams
                playbackParams.speed = 1F
                audioPlayer?.playbackParams = playbackParams
            }
            audioPlayer?.setOnPreparedListener {
                it.start()
            }
            audioPlayer?.prepareAsync()
        }
    }
}
