/*
 * Shows one heart-rate measurement and lets the user change its measurement type and share it as
 * an image. loadData reads a record id and two flags from the intent and asks the presenter to
 * load the record; the presenter answers through refresh, which fills the date, value, status,
 * arc, mark view and a three-column type grid. A type tap goes back through the presenter, and
 * updateSuccess then moves the selection, posts a refresh event and drops the cached share
 * picture. Sharing draws the title, content and code views into one bitmap, saves it, keeps the
 * path in pic and then opens the preview dialog.
 */
package com.calladex.health.function.heart_rate.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.event.RefreshEvent
import com.calladex.health.config.event.TYPE_HEART_RATE_HOME
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.config.DataConfig
import com.calladex.health.function.heart_rate.adapter.HeartRateTypeAdapter
import com.calladex.health.function.heart_rate.bean.HeartRateResultBean
import com.calladex.health.function.heart_rate.interfaces.HeartRateResultView
import com.calladex.health.function.heart_rate.presenter.HeartRateResultPresenter
import com.calladex.health.lib.base.BaseContract
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.base.activity.BaseViewActivity
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.StatisticUtils
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.widget.ShareDialogWithPreview
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_heart_rate_result1.*

class HeartRateResultActivity : BaseViewActivity<HeartRateResultPresenter, HeartRateResultView, BaseContract.BaseModel>(), HeartRateResultView {


    override fun createPresenter(): HeartRateResultPresenter = HeartRateResultPresenter()

    // Created in initRecycler, which initViews runs; refresh and updateSuccess replace or read its
    // data.
    private lateinit var adapter_type : HeartRateTypeAdapter

    // Record id from the "data" extra, used for both loading and updating; it stays empty when
    // there is no intent.
    private var id = ""

    private var shareDialog: ShareDialogWithPreview? = null
    // Path of the saved share image; empty means the next share tap must render and save a new
    // one.
    private var pic = ""
    private var fromCard = false
    // True only when the "type" extra is 1; the default of 2 makes it false, and while false the
    // type grid ignores taps.
    private var fromMeasure = false

    private var bitmap: Bitmap? = null
    // Last loaded result; shareClick does nothing until refresh has set it.
    private var bean : HeartRateResultBean? = null

    override fun initViews() {
        super.initViews()
        // The layout must be set before initRecycler and setListeners, which use its synthetic
        // view references.
        setContentView(R.layout.activity_heart_rate_result1)
        setStatusBarColor(R.color.heart_rate_status)
        initRecycler()
        setListeners()
    }

    private fun initRecycler(){
        recycler_type.layoutManager = GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false)
        // A tap reaches the presenter only when opened from a measurement and the tapped type is
        // not already selected; the position is passed on so updateSuccess can mark that row.
        adapter_type =  HeartRateTypeAdapter{position, bean ->
            if (!fromMeasure){
                return@HeartRateTypeAdapter
            }
            if (bean.is_selected){
                return@HeartRateTypeAdapter
            }
            mPresenter.update(id, bean.type.toString(), position)
        }
        recycler_type.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                // With three columns, index % 3 == 1 is the middle column, so position 4 gets 16dp
                // on both sides while 3 and 5 get none.
                when(itemPosition % 3){
                    1->{
                        outRect.set(DensityUtil.dip2px(16f), 0, DensityUtil.dip2px(16f), 0)
                    }
                    else ->{
                        outRect.set(0, 0, 0, 0)
                    }
                }
                super.getItemOffsets(outRect, itemPosition, parent)
            }
        })
        recycler_type.adapter = adapter_type
    }

    override fun loadData(first: Boolean) {
        super.loadData(first)
        if (null != intent) {
            id = intent.getStringExtra("data")
            fromCard = intent.getBooleanExtra("D",false)
            // A missing or other "type" value leaves type changes disabled.
            fromMeasure = intent.getIntExtra("type", 2) == 1
        }
        mPresenter.loadData(id)
        refreshUser()
    }

    // The status follows the record's range, whose high bound counts as normal: with low 60 and
    // high 100, 55 is slow, 100 is normal and 101 is fast. range!! throws when the record has no
    // range.
    override fun refresh(t: HeartRateResultBean) {
        bean = t
        val time = t.ctime
        tv_date.setText(DateUtils.getFormatDate(time))
        tv_time.setText(String.format(getString(R.string.measured_at), DateUtils.format(time, "HH:mm")))
        tv_time_month.setText(DateUtils.format(time, if (LanguageConfig.isChinese()) "MM月dd日" else "MM.dd"))
        tv_time_hour.setText(DateUtils.format(time,  "HH:mm"))

        tv_value.setText(t.heart.toString())

        val range = t.range
        val status: String
        val heartStatus: String
        when {
            t.heart < range!!.low -> {
                status = getStringByResId(R.string.fhr_slow)
                heartStatus =  getStringByResId(R.string.heart_rate_low)
                iv_heart_status.setImageResource(R.drawable.status_warn)
            }
            t.heart <= range.high -> {
                status = getStringByResId(R.string.normal)
                heartStatus =  getStringByResId(R.string.heart_rate_normal)
                iv_heart_status.setImageResource(R.drawable.health_infrared_analysis_good)
            }
            else -> {
                status = getStringByResId(R.string.fhr_fast)
                heartStatus =  getStringByResId(R.string.heart_rate_high)
                iv_heart_status.setImageResource(R.drawable.status_warn)
            }
        }
        tv_status.setText(status)
        // Clamp to 30..120 BPM and map onto 0..1 for the arc
        var heart = t.heart
        if (heart < 30) {
            heart = 30
        } else if (heart > 120) {
            heart = 120
        }
        // Integer subtraction then float division: 75 BPM gives 45 / 90 = 0.5, and 20 BPM is first
        // raised to 30, giving 0.
        val percent = (heart - 30) / 90f
        arc_progress_bar.setPercent(percent).startAnim(true)

        tv_status1.setText(heartStatus+": ")
        tv_value1.setText(t.heart.toString()+"/BPM")

        mark_view.setRange(range.low, range.high)
        mark_view.setProgress(t.heart.toFloat())
        // Flags the type equal to heart_type before handing the adapter a mutable copy of the
        // list; m_type!! throws when the list is null.
        for (type in t.m_type!!) {
            if (type.type == t.heart_type) {
                type.is_selected = true
            }
        }
        adapter_type.setNewData(t.m_type?.toMutableList())
    }

    // Clears every flag and sets only the row at pos, so exactly one type stays selected. The
    // event lets the home screen reload, and clearing pic and bitmap makes the next share render
    // again instead of reusing the saved image.
    override fun updateSuccess(pos: Int) {
        adapter_type.data.forEachIndexed { index, bean ->
            bean.is_selected = false
            if (index == pos){
                bean.is_selected = true
            }
        }
        adapter_type.notifyDataSetChanged()
        RxBus.post(RefreshEvent(TYPE_HEART_RATE_HOME))
        pic = ""
        bitmap = null
    }

    private fun refreshUser() {
        // Nothing is shown when the stored user has no simple info.
        val sUser = DataConfig.getUserData(TokenConfig.getUserTag()).simpleInfo
        if (sUser == null) {
            return
        }
        val avatar = sUser.avatar
        if (!TextUtils.isEmpty(sUser.name)){
            tv_user_name.setText("= "+sUser.name+" =")
        }
        // A non-empty avatar loads into the image view; otherwise the first character is shown as
        // text over a background from AvatarBgUtil.
        if (!TextUtils.isEmpty(avatar)) {
            iv_avatar.visibility = View.VISIBLE
            tv_avatar.visibility = View.INVISIBLE
            ImageEngine.loadAvatar(getContext(), avatar, iv_avatar)
        } else {
            val bgType = sUser.bgType
            val name = sUser.firstChar
            iv_avatar.visibility = View.INVISIBLE
            tv_avatar.visibility = View.VISIBLE
            tv_avatar.text = name
            AvatarBgUtil.SetCurrentBg(tv_avatar)
        }
    }

    private fun setListeners(){
        iv_back.setOnClickListener { onBackPressed() }
        iv_share.visibility = View.VISIBLE
        // throttleFirst drops taps within 200 ms of an accepted one, so a quick double tap does
        // not start two renders.
        RxView.clicks(iv_share).throttleFirst(200L, TimeUnit.MILLISECONDS).subscribe {
            shareClick()
        }
    }

    override fun onBackPressed() {
       // When opened with the "D" flag, back opens the heart rate home screen and finishes this
       // one instead of the normal back behaviour.
       if (fromCard){
           startActivity(Intent(this, HeartRateHomeActivity::class.java))
           setTransitionMode(BaseAppActivity.TransitionMode.LEFT_IN)
           finish()
       }else{
           super.onBackPressed()
       }
    }

    private fun shareClick(){
        StatisticUtils.onEvent(StatisticUtils.c_HeartData_Share)
        if (bean == null){
            return
        }
        // The first tap renders and saves; _onNext then calls shareClick again, which finds pic
        // set and opens the dialog.
        if (TextUtils.isEmpty(pic)){
            generateSharePic()
        }else{
            showShareDialog()
        }
    }

    private fun generateSharePic() {
        // ll_code goes back to GONE afterwards, so it is measured to the content width with free
        // height and laid out by hand on each render; the title goes back to INVISIBLE, which
        // keeps its laid-out height.
        rl_share_title.visibility = View.VISIBLE
        ll_code.visibility = View.VISIBLE
        val width = content_layout.width
        ll_code.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        ll_code.layout(0, 0, ll_code.measuredWidth, ll_code.measuredHeight)
        val titleHeight = rl_share_title.height
        // The bitmap height is the title, content and code block heights. The content is drawn
        // shifted down by the title height, so it sits below the title.
        bitmap = Bitmap.createBitmap(width, titleHeight + content_layout.height + ll_code.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap!!)
        // RGB_565 has no alpha channel, so the canvas is first filled white as the background.
        canvas.drawColor(Color.WHITE)
        rl_share_title.draw(canvas)
        // Translations add up, so with a 100px title and 1500px content the code block is drawn
        // starting at y = 1600.
        canvas.translate(0f, titleHeight.toFloat())
        content_layout.draw(canvas)
        canvas.translate(0f, content_layout.height.toFloat())
        ll_code.draw(canvas)
        ll_code.visibility = View.GONE
        rl_share_title.visibility = View.INVISIBLE
        // The save is tied to the activity through addSubscription, with a waiting message while
        // it runs. Only the first returned path is kept, and an empty list leaves pic empty so the
        // next tap renders again.
        addSubscription(
            ShareHelper.saveImage2localBitmap(
                getContext(),
                arrayListOf(bitmap!!)
            ).compose(RxHelper.handleResult()).subscribeWith(
                object : RxSubscriber<List<String>>(getContext(), getString(R.string.please_waiting)) {
                    override fun _onNext(t: List<String>) {
                        if (t.isNotEmpty()) {
                            pic = t[0]
                            shareClick()
                        }
                    }
                }
            )
        )
    }

    // The dialog is built once and reused; its picture and save callback are set again on every
    // show.
    private fun showShareDialog() {
        if (pic == null) return
        if (shareDialog == null) {
            shareDialog = ShareDialogWithPreview(this)
        }
        shareDialog?.setPic(pic)
        // Saves the bitmap the dialog passes back to the gallery and reports success or failure
        // with a toast.
        shareDialog?.onPositiveClick = { bitmap ->
            if (ShareHelper.saveToGallery(getContext(), bitmap!!)) {
                ToastUtil.show(R.string.save_success)
            } else {
                ToastUtil.show(R.string.save_failed)
            }
        }
        shareDialog?.show()
    }

}
