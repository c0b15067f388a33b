/*
 * Shows a skin-care mode screen as a RecyclerView whose custom header holds the title and subtitle
 * and whose footer holds a tip. The presenter loads the rows from mId and mType, and they arrive
 * through refresh. Scrolling adds up a vertical offset that drives updateTitleBar, which fades in
 * the title bar and darkens its icon and collapsed title. The DefaultModeView callbacks getModes
 * and startToNursingPrepareBeginActivity read the adapter's current rows, so they rely on refresh
 * having filled them. The start button optionally uploads time data before checkPermission.
 */
package com.calladex.health.function.skincare.view

import android.animation.ArgbEvaluator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.function.plan.skin.model.Nursing
import com.calladex.health.function.skincare.adapter.DefaultMoodeAdapter
import com.calladex.health.function.skincare.interfaces.DefaultModeView
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.model.CareModeItemWrapperBean
import com.calladex.health.function.skincare.model.SkinCareTimeHelper
import com.calladex.health.function.skincare.model.SkinModelItem
import com.calladex.health.function.skincare.presenter.DefaultModePresenter

import kotlinx.android.synthetic.main.activity_skin_default_mode.*

import java.io.Serializable

class DefaultModeActivity : BaseSkinCareActivity<DefaultModePresenter, DefaultModeView>(), DefaultModeView {
    override var needCheckRf: Boolean = true

    override fun createPresenter(): DefaultModePresenter {
        return DefaultModePresenter()
    }

    /**
     * Fixed step durations that getModes writes into the first three rows: the eyeMode values for
     * type 11 and the DEFAULT_ values for type 3. They are stored as Double and narrowed to Float
     * when applied.
     */
    private var eyeModeStageADuration =2.5711333333333335
    private var eyeModeStageBDuration  =3.4134666666666664
    private var eyeModeStageCDuration  =3.4134666666666664
    private var DEFAULT_MODE_A_DURATION=4.496583333333334
    private var DEFAULT_MODE_B_DURATION=6.541916666666666
    private var DEFAULT_MODE_C_DURATION=6.280183333333333

    override fun initViews() {
        super.initViews()
        setContentView(R.layout.activity_skin_default_mode)
        setStatusBar()
        mHeader = View.inflate(context, R.layout.header_custom_mode, null)
        mHeader.findViewById<TextView>(R.id.tv_title_label).setText(R.string.default_mode)
        mHeader.findViewById<TextView>(R.id.tv_subtitle).setText(R.string.default_mode_desc)
        // post waits until the header is laid out so top is measured. SCROLL_DELTA becomes the
        // scroll distance at which the title label reaches the status bar height, and the bar is
        // redrawn for any scroll already made.
        mHeader.findViewById<TextView>(R.id.tv_title_label).post {
            SCROLL_DELTA =
                mHeader.findViewById<TextView>(R.id.tv_title_label).top - resources.getDimension(R.dimen.status_bar_size)
            updateTitleBar(scrollY / SCROLL_DELTA)
        }
        // Start with a transparent bar and a white back icon before anything is measured.
        updateTitleBar(0f)
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener {
            onBackPressed()
        }
        // Time data is uploaded only when isShrink reports true, and the permission check runs in
        // either case.
        findViewById<TextView>(R.id.tv_start).setOnClickListener {
            if (SkinCareTimeHelper.isShrink()) {
                SkinCareTimeHelper.upload()
            }
            checkPermission()
        }
        initRecycler()

        // Requests the mode contents, which come back through refresh.
        mPresenter.load(mId,mType)
    }

    private lateinit var mHeader: View
    private lateinit var mAdapter: DefaultMoodeAdapter
    private var SCROLL_DELTA = 0f
    private var scrollY: Float = 0f
    /**
     * fraction is scrollY / SCROLL_DELTA, where 0 is the list top and 1 is scrolled by
     * SCROLL_DELTA. For example, with SCROLL_DELTA 200 and scrollY 100, fraction is 0.5, the
     * background alpha is (255 * 0.5).toInt() = 127, and the back tint is halfway between white
     * and black.
     */
    private fun updateTitleBar(fraction: Float) {
        // Past the header (fraction > 1) the background is set opaque and the tints black.
        if (fraction <= 1) {
            if (title_bar != null) {
                val drawable = title_bar.background
                if (drawable != null) {
                    // mutate gives this view its own drawable state, so changing alpha does not
                    // alter other users of the same background resource.
                    val wrapped = drawable.mutate()
                    if (wrapped != null) {
                        wrapped.alpha = (0xFF * fraction).toInt()
                    }
                }
            }

            // Back icon tint fades from white to black as the title bar becomes opaque
            val argb = ArgbEvaluator().evaluate(fraction, resources.getColor(R.color.white), Color.argb(0xFF, 0x0, 0x0, 0x0)) as Int
            val porterDuffColorFilter =
                PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_IN)
            iv_title_back?.colorFilter = porterDuffColorFilter
            iv_title_back?.setImageResource(R.drawable.back_white)



            // The collapsed title interpolates from 0x0, which is fully transparent, to opaque
            // black, so it fades in rather than changing hue.
            val argb1 = ArgbEvaluator().evaluate(fraction, 0x0, Color.argb(0xFF, 0x0, 0x0, 0x0)) as Int
            tv_title_label_collapsed?.setTextColor(argb1)
        } else {
            if (title_bar != null) {
                val drawable = title_bar.background
                if (drawable != null) {
                    val wrapped = drawable.mutate()
                    if (wrapped != null) {
                        wrapped.alpha = 0xff
                    }
                }
            }
            iv_title_back?.colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            tv_title_label_collapsed?.setTextColor(Color.BLACK)
        }
    }

    private fun initRecycler() {
        mAdapter = DefaultMoodeAdapter()
        mAdapter.addHeaderView(mHeader)
        val v = View.inflate(context, R.layout.fotter_default_mode, null);
        v.findViewById<TextView>(R.id.tv_tip).setText(R.string.default_mode_tip)
        mAdapter.addFooterView(v)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = mAdapter
        recycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollY is a running sum of dy deltas rather than a position read from the list,
                // so it stays correct only if it starts at 0 with the list at its top.
                scrollY += dy
                updateTitleBar(scrollY / SCROLL_DELTA)
            }
        })
    }

    /**
     * For types 11 and 3, writes when_long into positions 0, 1 and 2 in place, so at least three
     * rows must be loaded or get throws. Only rows with itemType 1 are returned.
     */
    override fun getModes(): MutableList<CareModeItemBean> {
        if(mType.toInt() == 11)
        {
            mAdapter.data.get(0).`when_long` = eyeModeStageADuration.toFloat()
            mAdapter.data.get(1).`when_long` = eyeModeStageBDuration.toFloat()
            mAdapter.data.get(2).`when_long` = eyeModeStageCDuration.toFloat()
        }
        if(mType.toInt() == 3)
        {
            mAdapter.data.get(0).`when_long` = DEFAULT_MODE_A_DURATION.toFloat()
            mAdapter.data.get(1).`when_long` = DEFAULT_MODE_B_DURATION.toFloat()
            mAdapter.data.get(2).`when_long` = DEFAULT_MODE_C_DURATION.toFloat()


        }
        return mAdapter.data.filter { it.itemType == 1 }.toMutableList()
    }

    /**
     * temp.list must be non-null because !! throws otherwise. A CareModeItemBean(3) is appended as
     * the last row before the adapter data is replaced.
     */
    override fun refresh(temp: CareModeItemWrapperBean) {
        mHeader.findViewById<TextView>(R.id.tv_title_label).setText(temp.title)
        tv_title_label_collapsed.setText(temp.title)
        mHeader.findViewById<TextView>(R.id.tv_subtitle).setText(temp.content)
        val list = mutableListOf<CareModeItemBean>()
        list.addAll(temp.list!!)
        list.add(CareModeItemBean(3))
        mAdapter.setNewData(list)


    }

    /**
     * Saves the last care type for the current uid together with the id and type pair, then saves
     * the itemType 1 rows before building the launch intent.
     */
    override fun startToNursingPrepareBeginActivity() {
        UserProfileConfig.saveLastSkinCareType(mType.toInt(), TokenConfig.getUid(), SkinModelItem(
            mId, mType
        ))
        UserProfileConfig.saveDefaultModeList(mAdapter.data.filter { it.itemType == 1 })
        startActivity(Intent(this, NursingPrepareBeginActivity::class.java).also { intent ->
            val skinPlans: MutableList<Nursing.NursingPlan> = mutableListOf()
            // map is used only to iterate. Rows whose when_long is exactly 0 are left out of the
            // plans, and the others are copied field by field into new NursingPlan objects.
            mAdapter.data.map {
                if(it.`when_long` != 0.toFloat()) {
                    val nursingPlan = Nursing.NursingPlan()
                    nursingPlan.run {
                        title = it.title
                        `when_long` = it.`when_long`
                        cmd = it.cmd
                        strength = it.strength
                    }
                    skinPlans.add(nursingPlan)
                }
            }
            // The receiving screen reads the plans under "data" and the numeric type under
            // "projectType". The list is passed as Serializable.
            intent.putExtra("data", skinPlans as Serializable);
            intent.putExtra("projectType",mType.toInt());
        })
    }

}
