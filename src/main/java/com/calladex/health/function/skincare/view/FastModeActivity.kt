/*
 * Runs the fast skin-care screen: it asks the presenter to load a list of care items, shows them
 * in a RecyclerView between a header and a footer, and restores the previous selection. The
 * presenter answers through refresh. Each selection change in the adapter rebuilds the start
 * button. That button either shows a toast or saves the selected ids and calls checkPermission.
 * Scrolling the list fades the title bar in from the accumulated scroll offset. The countdown
 * posts ticks on one shared handler, and onDestroy clears that handler.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.skincare.adapter.FastMoodeAdapter
import com.calladex.health.function.skincare.interfaces.FastModeView
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.model.SkinModelItem
import com.calladex.health.function.skincare.presenter.FastModePresenter
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ToastUtil

/**
 * 快速护肤
 */
class FastModeActivity : BaseSkinCareActivity<FastModePresenter,FastModeView>(), FastModeView{

    override var needCheckRf = false

    override fun createPresenter(): FastModePresenter {
        return FastModePresenter()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     * startToCountDown posts its ticks here, and onDestroy removes them.
     */
    private var handler = Handler()
    private lateinit var mAdapter: FastMoodeAdapter
    /**
     * Holds the next number the countdown shows. A value of -1 ends the countdown.
     */
    private var countDownNum = 5
    private var mode_index = -1

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_fast_mode)
        setStatusBar()
        // The header must exist before initRecycler, which adds it to the adapter. Reading the
        // lateinit before it is set would throw.
        mHeader = View.inflate(context, R.layout.header_custom_mode, null)
        mHeader.findViewById<TextView>(R.id.tv_title_label).setText(R.string.skin_fast_mode)
        mHeader.findViewById<TextView>(R.id.tv_subtitle).setText(R.string.skin_fast_mode_desc)
        mHeader.findViewById<TextView>(R.id.tv_title_label).post {
            // post runs after layout, so top is measured by then. The delta is the scroll distance
            // at which the bar becomes fully opaque. For example, a top of 300 px with a 75 px
            // status bar gives 225, so scrolling 112.5 px yields a fraction of 0.5.
            SCROLL_DELTA = mHeader.findViewById<TextView>(R.id.tv_title_label).top - resources.getDimension(R.dimen.status_bar_size)
            updateTitleBar(scrollY / SCROLL_DELTA)
        }
        // Until the posted block runs, SCROLL_DELTA is 0. Any scroll in that window divides by
        // zero and gives Infinity or NaN, and both take the opaque branch of updateTitleBar.
        updateTitleBar(0f)
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Persists the current selection before leaving, the same as the start button
                // does.
                mPresenter.saveSelect(getSelectedIds())
                onBackPressed()
            }
        })
        initRecycler()

        if(intent!=null){
            // Falls back to 0 when the extra is absent. mode_index stays -1 only if there is no
            // intent.
            mode_index = intent.getIntExtra("index",0)
        }
        // Results come back through refresh, which fills the adapter.
        mPresenter.load(mId,mType)
    }
    private var SCROLL_DELTA = 0f
    private fun updateTitleBar(fraction: Float){
        // Written as a negated comparison so that NaN, which fails every comparison, also lands in
        // the fully opaque branch along with values above 1.
        if(!(fraction <= 1)){
            //更改title的背景透明度
            findViewById<RelativeLayout>(R.id.title_bar)?.background?.mutate()?.setAlpha(255)
            findViewById<ImageView>(R.id.iv_title_back)?.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            findViewById<TextView>(R.id.tv_title_label_collapsed)?.setTextColor(Color.BLACK)
        }else{
            //更改title的背景透明度
            findViewById<RelativeLayout>(R.id.title_bar)?.background?.mutate()?.setAlpha((fraction * 255).toInt())
            // ArgbEvaluator blends each ARGB channel by the fraction. At 0 the icon is white, and
            // at 1 it is black.
            val evaluator = ArgbEvaluator()
            //更改返回按钮颜色 white->black
            val evaluateColor: Int = evaluator.evaluate(fraction, resources.getColor(R.color.white), Color.BLACK) as Int
            val colorFilter = PorterDuffColorFilter(evaluateColor, PorterDuff.Mode.SRC_IN)
            findViewById<ImageView>(R.id.iv_title_back)?.colorFilter = colorFilter
            // Each call resets the image to the white arrow. The colour filter set above then
            // tints it.
            findViewById<ImageView>(R.id.iv_title_back)?.setImageResource(R.drawable.back_white)
            //更改title的文字透明度
            val evaluateLabel: Int = evaluator.evaluate(fraction, 0, Color.BLACK) as Int
            findViewById<TextView>(R.id.tv_title_label_collapsed)?.setTextColor(evaluateLabel)
        }
    }

    private fun initRecycler() {
        // Runs on every selection change so the count and click action on the start button stay
        // current.
        mAdapter = FastMoodeAdapter { _, _ ->
            updateStartBtn()
        }
        mAdapter.addHeaderView(mHeader)
        val footview = View.inflate(context,R.layout.fotter_default_mode, null)
        footview.findViewById<TextView>(R.id.tv_tip).setText(R.string.skin_fast_mode_tip)
        mAdapter.addFooterView(footview)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler).setOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollY is a running sum of dy, so it tracks the offset from the top only if
                // every scroll event is delivered.
                scrollY += dy
                updateTitleBar(scrollY / SCROLL_DELTA)
            }
        })
    }

    private var scrollY = 0f
    private lateinit var mHeader: View
    private fun updateStartBtn(){
        val count = mAdapter.data.filter { it.isSelected }.toList().size
        // With nothing selected, the button shows the plain label, and a click only shows a toast.
        if(count == 0){
            findViewById<TextView>(R.id.tv_start).setText(R.string.fast_mode_start)
            findViewById<TextView>(R.id.tv_start).setTextSize(15f)
            findViewById<TextView>(R.id.tv_start).setTextColor(resources.getColor(R.color.mask_not_alpha_70))
            findViewById<TextView>(R.id.tv_start).setOnClickListener {
                ToastUtil.show(R.string.please_select_skin)
            }
        }else{
            findViewById<TextView>(R.id.tv_start).setTextColor(resources.getColor(R.color.white))
            findViewById<TextView>(R.id.tv_start).setTextSize(9f)
            val format = getStringByResId(R.string.fast_mode_start1)
            // The format receives the selection count, for example 3.
            val str = String.format(format,count)
            val str2 = getStringByResId(R.string.start_this_nursing)
            val ss = SpannableStringBuilder()
            ss.append("$str$str2")
            // AbsoluteSizeSpan's single-argument constructor takes pixels, so 14 dp is converted
            // first.
            val size14 = DensityUtil.dip2px(14f)
            val boldSpan = StyleSpan(Typeface.BOLD)
            // The span covers the first occurrence of str2 in the combined text and makes it bold
            // and 14 dp.
            ss.setSpan(boldSpan, ss.indexOf(str2), ss.indexOf(str2)+str2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val absoluteSizeSpan = AbsoluteSizeSpan(size14)
            ss.setSpan(absoluteSizeSpan, ss.indexOf(str2), ss.indexOf(str2)+str2.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            val boldSpan1 = StyleSpan(Typeface.BOLD)
            // indexOf finds the first place the count's digits appear in the whole text. If the
            // formatted prefix contains those digits earlier, the span lands there instead.
            ss.setSpan(boldSpan1, ss.indexOf(count.toString()), ss.indexOf(count.toString())+count.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val absoluteSizeSpan1 = AbsoluteSizeSpan(size14)
            ss.setSpan(absoluteSizeSpan1, ss.indexOf(count.toString()), ss.indexOf(count.toString())+count.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            findViewById<TextView>(R.id.tv_start).setText(ss)
            findViewById<TextView>(R.id.tv_start).setOnClickListener {
                //点击开始
                mPresenter.saveSelect(getSelectedIds())
                // Uploads only when SkinCareTimeHelper.isShrink() reports true. Otherwise it goes
                // straight to checkPermission.
                if(SkinCareTimeHelper.isShrink()){
                    SkinCareTimeHelper.upload()
                }
                checkPermission()
            }
        }
    }

    /**
     * Joins the ids with a trailing comma, so ids 4 and 7 give "4,7," and no selection gives an
     * empty string. When refresh splits this on commas, the trailing empty entry matches no id.
     */
    fun getSelectedIds(): String {
        val sb = StringBuilder()
        for (item in getSelectedMode()) {
            sb.append(item.id)
            sb.append(",")
        }
        return sb.toString()
    }

    override fun getSelectedMode(): List<CareModeItemBean> {
        return mAdapter.data.filter { it.isSelected }.toList()
    }

    override fun startPrepareBeginActivity() {
        var uid = TokenConfig.getUid()
        // The same 10 is saved here as the last care type and passed below as projectType.
        UserProfileConfig.saveLastSkinCareType(10,uid, SkinModelItem(mId,mType))
        val intent = Intent(this,NursingPrepareBeginActivity::class.java)
        intent.putExtra("projectType",10)
        startActivity(intent)
    }

    override fun startToCountDown() {
        // Each tick shows the current number and then decrements, so starting from 5 the label
        // reads 5, 4, 3, 2, 1, 0 over six seconds. The scale is turned on only once the value
        // reaches -1. It is then reset to 5, so a later call counts down from 5 again.
        if (countDownNum == -1) {
            countDownNum = 5
            findViewById<TextView>(R.id.tv_start).setText(R.string.start_this_nursing)
            mPresenter.turnOnTheSkinCareScale()
        } else {
            // Each tick posts the next one, so the countdown runs through the message queue and
            // not as nested calls on the stack.
            handler.postDelayed({
                findViewById<TextView>(R.id.tv_start).text = String.format(getString(R.string.nursing_count_down_label), countDownNum.toString())
                countDownNum--
                startToCountDown()
            }, 1000)
        }
    }

    override fun startToNursingVideoDefaultActivity(time: Int, strength: Int) {

    }


    override fun refresh(data: CareModeItemWrapperBean) {
        mHeader.findViewById<TextView>(R.id.tv_title_label).setText(data.title)
        findViewById<TextView>(R.id.tv_title_label_collapsed).setText(data.title)
        mHeader.findViewById<TextView>(R.id.tv_subtitle).setText(data.content)

        // An empty or absent last_ids means no item starts selected.
        val last_selects:List<String> = if(!TextUtils.isEmpty(data.last_ids)){
            data.last_ids.split(",")
        } else{
            emptyList()
        }

        data.list?.forEach {
            // An item is selected when its id, as text, appears among the saved ids.
            it.isSelected = last_selects.contains(it.id.toString())
        }

        val refreshList = arrayListOf<CareModeItemBean>()
        refreshList.addAll(data.list!!)

        // Appends one extra item, constructed with 3, after the loaded items in a fresh list
        // handed to the adapter.
        refreshList.add(CareModeItemBean(3))
        mAdapter.setNewData(refreshList)
        // Restoring selections does not go through the adapter callback, so the button is rebuilt
        // here.
        updateStartBtn()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending countdown ticks so none touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
