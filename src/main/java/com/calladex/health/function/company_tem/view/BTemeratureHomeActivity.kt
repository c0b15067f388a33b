/*
 * Shows one enterprise's temperature overview: headline counts, three fixed to-do groups and a
 * department list whose members load on demand. `initViews` reads the enterprise from the user
 * profile, then asks the presenter to load data. The presenter answers through `refreshTop`,
 * `refreshDepartments` and `refreshMembers`, which fill two `BTemHomeAdapter` lists. RxBus events
 * patch a member's latest reading into the department list or open notice and retry dialogs. A
 * title bar fades from transparent to opaque as the page scrolls, and each dialog is kept in a
 * field so it can be replaced or dismissed in `onDestroy`.
 */
package com.calladex.health.function.company_tem.view

import android.animation.ArgbEvaluator
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.rx.RxBus
import com.calladex.health.function.company_tem.adapter.BTemHomeAdapter
import com.calladex.health.function.company_tem.adapter.BTemHomeItemAdapter
import com.calladex.health.function.company_tem.interfaces.BTemperatureHomeView
import com.calladex.health.function.company_tem.model.BTHomeItemBean
import com.calladex.health.function.company_tem.model.BTHomeItemItemBean
import com.calladex.health.function.company_tem.model.BTHomeTopBean
import com.calladex.health.function.company_tem.model.BTemHomeBean
import com.calladex.health.function.company_tem.model.BtHomeRetryEvent
import com.calladex.health.function.company_tem.model.EnterpriseBean
import com.calladex.health.function.company_tem.model.RefreshBTHomeEvent
import com.calladex.health.function.company_tem.model.ShowNoticeEvent
import com.calladex.health.function.company_tem.presenter.BTemperatureHomePresenter
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity
import com.calladex.health.function.shop.model.ContentBean
import com.calladex.health.lib.base.activity.BaseSimpleActivity
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.Router
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.showNoticeDialog
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogSingleButton
import com.calladex.health.widget.DialogTwoButton

class BTemeratureHomeActivity : BaseSimpleActivity<BTemperatureHomePresenter, BTemperatureHomeView>(), BTemperatureHomeView {
    /**
     * Set once in initViews from the user profile; the initial load, the statistics reload and the
     * refresh event all read its aid and cid, so it must be assigned before any of them run.
     */
    private lateinit var mEnterpriseBean: EnterpriseBean
    private var mDialogRequestFailed: DialogTwoButton? = null
    private var mDialogNotice: DialogSingleButton? = null

    /**
     * scrollY sums the scroll deltas reported by the NestedScrollView; SCROLL_DELTA is the
     * distance over which the title bar fades, and it stays 0 until the header has been measured.
     */
    private var scrollY = 0f
    private var SCROLL_DELTA = 0f

    private var mTipsDialog: AlertDialog? = null
    private lateinit var mTodoAdapter: BTemHomeAdapter
    private lateinit var mListAdapter: BTemHomeAdapter

    /**
     * Last group list given to mTodoAdapter, kept so refreshTop can carry each group's expanded
     * state over to the rebuilt groups.
     */
    private var mTodoData: List<BTHomeItemBean>? = null
    private var mListData: List<BTHomeItemBean>? = null

    /**
     * Holds the dialog returned by the showNoticeDialog helper so onDestroy can dismiss it.
     */
    private var retryDialog: DialogSingleButton? = null

    override fun createPresenter() = BTemperatureHomePresenter()

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_btemperaturehome)
        setStatusBar()

        initTitleBar()

        initRx()

        // Without an enterprise the screen shows an error and closes; the return skips the adapter
        // setup and the initial load below.
        mEnterpriseBean = UserProfileConfig.getEnterPriseBean() ?: run {
            ToastUtil.show(R.string.error)
            finishActivity()
            return
        }
        findViewById<TextView>(R.id.tv_title).text = mEnterpriseBean.company_name

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<LinearLayout>(R.id.ll_history).setOnClickListener {

        }
        findViewById<LinearLayout>(R.id.ll_statis).setOnClickListener {
            showServiceTipsDialog()
        }
        // INVISIBLE hides the history entry but keeps its space in the layout, unlike GONE.
        findViewById<LinearLayout>(R.id.ll_history).visibility = View.INVISIBLE

        // Shared by both lists: tapping a member opens its detail, and the measure action opens
        // the forehead measurement screen marked as coming from the enterprise flow.
        val callback = object : BTemHomeItemAdapter.Callback {
            override fun toDetail(bean: BTHomeItemItemBean) {
                Router.navi2bTemDetail(this@BTemeratureHomeActivity, bean)
            }

            override fun toMeasure(bean: BTHomeItemItemBean) {
                Router.navi2temperatureMeasure(this@BTemeratureHomeActivity, MeasureForeHeadActivity.FROM_ENTERPRISE, bean)
            }
        }

        // A group header tap flips is_open on the bean itself and rebinds only that row, so the
        // adapter redraws it expanded or collapsed.
        this.mTodoAdapter = BTemHomeAdapter(ArrayList(), { position, bean -> //头部点击
            bean.is_open = !bean.is_open
            mTodoAdapter.notifyItemChanged(position)
        }, callback)

        findViewById<RecyclerView>(R.id.recycler_todo).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recycler_todo).adapter = mTodoAdapter

        // The first tap on a department has no members yet (data == null), so it asks the
        // presenter for them and passes the row position; refreshMembers later uses that position
        // to find the row and opens it. Later taps only toggle.
        this.mListAdapter = BTemHomeAdapter(ArrayList(), { position, bean ->
            if (bean.data == null) { //加载部门数据
                mPresenter.loadMembers(bean.cid, bean.id, position)
            } else {
                bean.is_open = !bean.is_open
                mListAdapter.notifyItemChanged(position)
            }
        }, callback)
        findViewById<RecyclerView>(R.id.recycler_departments).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.recycler_departments).adapter = mListAdapter

        // Runs last because the presenter's callbacks write into the adapters created above.
        initData()
    }

    private fun initTitleBar() {
        val SCROLL_DELTA_RESOURCE = R.dimen.total_bar_size

        // The fade fraction is the summed scroll divided by SCROLL_DELTA. For example, with v_top
        // 600px tall and total_bar_size 150px, SCROLL_DELTA is 450, so 225px of scrolling gives
        // 0.5.
        this.findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener { nestedScrollView: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            this.scrollY += (scrollY - oldScrollY)
            updateTitleBar(this.scrollY / SCROLL_DELTA)
        }
        // post defers the read until after layout, when measuredHeight holds the header's real
        // height.
        findViewById<LinearLayout>(R.id.v_top).post {
            SCROLL_DELTA = findViewById<LinearLayout>(R.id.v_top).measuredHeight - resources.getDimension(SCROLL_DELTA_RESOURCE)
        }

        // Starts with a transparent bar and a white icon and title, before any scrolling.
        updateTitleBar(0f)


    }

    /**
     * Maps scroll progress to the title bar look: 0 gives a transparent bar with a white back icon
     * and title, 1 an opaque bar with black ones. For example, 0.5 sets alpha to 127 and a mid
     * grey.
     */
    private fun updateTitleBar(fraction: Float) {
        if (fraction <= 1) {
            // mutate() gives this view its own drawable state, so changing alpha does not change
            // other views that share the same background resource.
            val drawable = findViewById<RelativeLayout>(R.id.title_bar).background.mutate()
            drawable.alpha = (255 * fraction).toInt()

            val ev = ArgbEvaluator()
            // ArgbEvaluator blends each colour channel separately between white and black.
            val intEvaluator = ev.evaluate(fraction, Color.WHITE, Color.BLACK) as Int
            val filter = PorterDuffColorFilter(intEvaluator, PorterDuff.Mode.SRC_IN)

            findViewById<ImageView>(R.id.iv_back).colorFilter = filter
            findViewById<TextView>(R.id.tv_title).setTextColor(intEvaluator)
        } else {
            // Past 1 the background is pinned opaque and the icon and title black.
            val drawable = findViewById<RelativeLayout>(R.id.title_bar).background.mutate()
            drawable.alpha = 255
            findViewById<ImageView>(R.id.iv_back).colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            findViewById<TextView>(R.id.tv_title).setTextColor(Color.BLACK)
        }
    }

    private fun initData() {
        mPresenter.load(mEnterpriseBean)
    }

    private fun initRx() {
        // Reloads the headline statistics, then copies the new reading into every loaded member
        // that matches on id, cid and class_id. Departments whose members were never loaded (data
        // null) are skipped, and the whole list is redrawn afterwards.
        addSubscription(RxBus.toObservable(RefreshBTHomeEvent::class.java).subscribe {
            val data = it.data

            mPresenter.loadStatistics(mEnterpriseBean.aid, mEnterpriseBean.cid)

            val datas = mListAdapter.data

            datas?.forEach {
                if (it.data === null) {
                    return@forEach
                }

                it.data?.forEach {
                    if (it.id == data.id && it.cid == data.cid && it.class_id == data.class_id) {
                        it.centigrade = data.centigrade
                        it.status = data.status
                        it.mtime = data.mtime
                    }
                }
            }

            mListAdapter.notifyDataSetChanged()
        })

        // A ShowNoticeEvent shows the watch notice dialog.
        addSubscription(RxBus.toObservable(ShowNoticeEvent::class.java).subscribe {
            showNoticeDialog()
        })
        // A BtHomeRetryEvent offers to measure the member in the event again.
        addSubscription(RxBus.toObservable(BtHomeRetryEvent::class.java).subscribe {
            showRetryNoticeDialog(it.bean)

        })
    }

    override fun refresh(bean: BTemHomeBean?) {

    }

    override
    fun refreshTop(mBean: BTHomeTopBean?) {
        // A null summary leaves the screen as it is.
        if (mBean !== null) {
            val prefix = StringUtil.getById(R.string.epidemic_than_prefix)

            findViewById<TextView>(R.id.tv_measure_than).text = processThanStr(prefix, mBean.mea_add)
            findViewById<TextView>(R.id.tv_measure_num).text = mBean.taday_mea_count
            findViewById<TextView>(R.id.tv_not_than).text = processThanStr(prefix, mBean.not_mea_add)
            findViewById<TextView>(R.id.tv_not_num).text = mBean.taday_not_mea_count
            findViewById<TextView>(R.id.tv_abnormal_than).text = processThanStr(prefix, mBean.abnormal_add)
            findViewById<TextView>(R.id.tv_abnormal_num).text = mBean.today_abnormal_count
            findViewById<TextView>(R.id.tv_watch_than).text = processThanStr(prefix, mBean.observed_add)
            findViewById<TextView>(R.id.tv_watch_num).text = mBean.today_observed_count

            // Builds the three to-do groups with fixed ids "1", "2" and "3". Every member's status
            // is overwritten with the group's code (3, 2 or 4), whatever the server sent.
            val groups = ArrayList<BTHomeItemBean>()
            groups.add(BTHomeItemBean().apply {
                id = "1"
                name = getStringByResId(R.string.today_not_measure)
                num = mBean.taday_not_mea_count
                data = mBean.taday_not_mea_list
                data?.forEach {
                    it.status = 3
                }
            })
            groups.add(BTHomeItemBean().apply {
                id = "2"
                name = getStringByResId(R.string.today_abnormal)
                num = mBean.today_abnormal_count
                data = mBean.today_abnormal_list
                data?.forEach {
                    it.status = 2
                }
            })
            groups.add(BTHomeItemBean().apply {
                id = "3"
                name = getStringByResId(R.string.today_watch)
                num = mBean.today_observed_count
                data = mBean.today_observed_list
                data?.forEach {
                    it.status = 4
                }
            })

            // Matches old and new groups by id, so a group the user had expanded stays expanded
            // after a refresh. On the first call mTodoData is null and every group starts with its
            // default state.
            mTodoData?.forEach { oldMember ->
                groups.forEach { newMember ->
                    if (newMember.id == oldMember.id) {
                        newMember.is_open = oldMember.is_open
                    }
                }
            }

            mTodoAdapter.setNewData(groups)

            // Saved so the next refreshTop can restore expanded states from it.
            mTodoData = groups
        }
    }

    override fun refreshDepartments(data: List<BTHomeItemBean>?) {
        // Copies the list into a mutable one for the adapter; a null list is passed on as null.
        mListAdapter.setNewData(data?.toMutableList())
    }

    override fun refreshMembers(data: List<BTHomeItemItemBean>?, pos: Int) {
        // pos must still point at the department that asked for members. A null result becomes an
        // empty list, so data is non-null afterwards and later taps toggle the row instead of
        // loading again.
        val bean = mListAdapter.data[pos]
        if (data !== null) {
            bean.data = data
        } else {
            bean.data = ArrayList()
        }

        // Flips is_open, which opens a department that was collapsed when its members were
        // requested.
        bean.is_open = !bean.is_open
        mListAdapter.notifyItemChanged(pos)
    }

    /**
     * Joins the prefix and value, then bolds from one character past the prefix to the end. For
     * example, prefix "abc" (length 3) and value "+5" give "abc+5" (length 5); 5 > 4, so index 4
     * to 5 ("5") is bold. The span is added only when that range holds at least one character.
     */
    private fun processThanStr(part1: String, part2: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(part1).append(part2)
        if (builder.length > part1.length + 1) {
            builder.setSpan(StyleSpan(Typeface.BOLD), part1.length + 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }


    /**
     * Dismisses any earlier failure dialog so only one is showing. The given action runs from the
     * callback's cancel(), while commit() does nothing beyond the base call.
     */
    fun showRequestFailedDialog(title: String, content: String, function: () -> Unit) {
        mDialogRequestFailed?.dismiss()
        mDialogRequestFailed = DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                super.commit()
            }

            override fun cancel() {
                super.cancel()
                function()
            }
        }).apply {
            setTitle(title)
            setButtonText(getStringByResId(R.string.cancel), getStringByResId(R.string.retry))
            setContent(content, true)
            show()
        }
    }

    /**
     * Retrying calls initData, which reloads the whole screen for the same enterprise.
     */
    override fun showNoNetDialog() {
        showRequestFailedDialog(getStringByResId(R.string.notice), getStringByResId(R.string.no_network), { initData() })
    }

    /**
     * Same retry path as the no-network case, with a different message.
     */
    override fun showRequestFailedDialog() {
        showRequestFailedDialog(getStringByResId(R.string.notice), getStringByResId(R.string.request_data_failed), { initData() })
    }

    fun showRetryNoticeDialog(bean: BTHomeItemItemBean) {
        // On confirm, reopens measurement for this member with the extra flag set to true.
        retryDialog = showNoticeDialog(this, getStringByResId(R.string.notice), getStringByResId(R.string.retry_notice), {
            Router.navi2temperatureMeasure(this@BTemeratureHomeActivity, MeasureForeHeadActivity.FROM_ENTERPRISE, bean, true)
        })
    }

    /**
     * Informational only: the confirm action is empty.
     */
    override fun showNoticeDialog() {
        showNoticeDialog(getStringByResId(R.string.notice), getStringByResId(R.string.watch_notice), {
        })
    }

    fun showNoticeDialog(title: String, content: String, function: () -> Unit) {
        // Replaces any notice dialog that is still open before showing the new one.
        mDialogNotice?.dismiss()
        mDialogNotice = DialogSingleButton(this, object : DialogCallBack() {
            override fun commit() {
                super.commit()
                function()
            }
        }).apply {
            setTitle(title)
            setContent(content, true)
            show()
        }
    }

    /**
     * Dismisses every dialog the screen may still be showing as the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDialogRequestFailed?.dismiss()
        mDialogNotice?.dismiss()
        mTipsDialog?.dismiss()
        retryDialog?.dismiss()
    }

    private fun showServiceTipsDialog() {
        // The tips dialog is built on the first tap and reused; later taps only show it again.
        if (mTipsDialog === null) {
            val contentBeans = ArrayList<ContentBean>()
            contentBeans.add(ContentBean(getStringByResId(R.string.btem_measure_count),
                    getStringByResId(R.string.tips_1)))
            contentBeans.add(ContentBean(getStringByResId(R.string.btem_not_count),
                    getStringByResId(R.string.tips_2)))
            contentBeans.add(ContentBean(getStringByResId(R.string.btem_today_abnormal),
                    getStringByResId(R.string.tips_3)))
            contentBeans.add(ContentBean(getStringByResId(R.string.btem_watch),
                    getStringByResId(R.string.tips_4)))

            val view = View.inflate(getContext(), R.layout.dialog_service_tips, null)

            view.findViewById<TextView>(R.id.tv_ok).setText(R.string.confirm)
            view.findViewById<TextView>(R.id.tv_b_title).setText(R.string.data_info)

            view.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                mTipsDialog?.dismiss()
            }

            // One row per title and description pair, each with a 22dp top margin converted to
            // pixels.
            for (contentBean in contentBeans) {
                val contentView = View.inflate(getContext(), R.layout.item_service_tips, null)

                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.topMargin = DensityUtil.dip2px(22f)

                contentView.findViewById<TextView>(R.id.tv_title).text = contentBean.title
                contentView.findViewById<TextView>(R.id.tv_desc).text = contentBean.content

                view.findViewById<LinearLayout>(R.id.ll_content).addView(contentView, lp)
            }

            mTipsDialog = AlertDialog.Builder(getContext()).setView(view).create()
        }

        mTipsDialog?.show()
    }
}
