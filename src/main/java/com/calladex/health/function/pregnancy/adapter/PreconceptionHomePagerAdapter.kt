/*
 * Feeds a ViewPager with one status card page per Temperature record. Each page is inflated fresh
 * in instantiateItem, filled by convert, and removed again in destroyItem; the view itself is the
 * page key. getItemPosition returns POSITION_NONE, so after data or calendarData is replaced,
 * notifyDataSetChanged rebuilds every page. The four layer animations are loaded once and shared
 * by all pages. Tip taps go to the optional Callback, and whether the sync tips are visible is
 * read from the hosting activity.
 */
package com.calladex.health.function.pregnancy.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.db.model.data.Temperature
import com.calladex.health.function.pregnancy.model.CalendarDataBean
import com.calladex.health.function.pregnancy.view.PregnancyHomeActivity
import com.calladex.health.lib.utils.DateUtils
import com.calladex.health.lib.utils.StringUtil

import java.util.ArrayList

class PreconceptionHomePagerAdapter(val context: PregnancyHomeActivity, val callback: Callback? = null) :
    PagerAdapter() {
    var animationb: Animation
    var animationd: Animation
    private var animationa: Animation
    private var animationc: Animation

    /**
     * Each animation gets its own LinearInterpolator so its layer moves at constant speed; the
     * same Animation instances are reused by the views of every page.
     */
    init {
        animationa = AnimationUtils.loadAnimation(context, R.anim.haohao_by_a_p_scral)
        animationb = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_scral)
        animationc = AnimationUtils.loadAnimation(context, R.anim.haohao_by_cc_scral)
        animationd = AnimationUtils.loadAnimation(context, R.anim.haohao_by_d_scral)
        val interpolatorA = LinearInterpolator()
        animationa.interpolator = interpolatorA

        val interpolatorB = LinearInterpolator()
        animationb.interpolator = interpolatorB

        val interpolatorC = LinearInterpolator()
        animationc.interpolator = interpolatorC

        val interpolatorD = LinearInterpolator()
        animationd.interpolator = interpolatorD

    }

    /**
     * One page per entry, so getCount is this list's size; the pager only sees a new list after
     * notifyDataSetChanged.
     */
    var data: List<Temperature> = ArrayList()
    var calendarData: CalendarDataBean? = null

    /**
     * Inflates a new layout on every call with no view recycling, attaches it, binds it, and
     * returns the view so isViewFromObject can match it by identity.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = View.inflate(context, R.layout.item_preconception_top, null)
        container.addView(view)
        convert(view, position)
        return view
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * Removes the same view object that instantiateItem returned for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * POSITION_NONE marks every existing page as stale, so notifyDataSetChanged destroys and
     * re-creates the visible pages instead of keeping their old bindings.
     */
    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


    /**
     * Binds one page from data[position], so position must be within data. The period picks the
     * layout: "11" shows the empty state and returns early, skipping the tip and language blocks;
     * "4" shows the second status block; any other value, null included, shows the first status
     * block.
     */
    private fun convert(itemView: View, position: Int) {
        val temperature = data[position]
        // Read once per bind, so a later change in the activity only shows after the page is
        // rebuilt.
        val syncTipsVisible: Boolean = context.isSyncTipsVisible

        // Closing hides the tip on this page only; a rebuild recomputes its visibility from
        // calendarData.
        itemView.findViewById<ImageView>(R.id.iv_tips_close).setOnClickListener {
            itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.GONE
        }

        itemView.findViewById<ImageView>(R.id.iv_tips_info).setOnClickListener {
            callback?.onTipsClick()
        }

        itemView.findViewById<RelativeLayout>(R.id.rl_tips).setOnClickListener {
            callback?.onTipsClick()
        }
        // 这里的插画
        itemView.findViewById<ImageView>(R.id.home_by_d).setImageResource(R.drawable.bg_preconception_e)
        itemView.findViewById<ImageView>(R.id.home_by_c).setImageResource(R.drawable.bg_preconception_d)
        itemView.findViewById<ImageView>(R.id.home_by_b).setImageResource(R.drawable.bg_preconception_c)
        itemView.findViewById<ImageView>(R.id.home_by_a).setImageResource(R.drawable.bg_preconception_b)

        // A tap anywhere on the page root starts all four layer animations together.
        itemView.findViewById<RelativeLayout>(R.id.root).setOnClickListener {
            itemView.findViewById<ImageView>(R.id.home_by_a).startAnimation(animationa)
            itemView.findViewById<ImageView>(R.id.home_by_b).startAnimation(animationb)
            itemView.findViewById<ImageView>(R.id.home_by_c).startAnimation(animationc)
            itemView.findViewById<ImageView>(R.id.home_by_d).startAnimation(animationd)
        }

        // 基础体温
        if (TextUtils.equals(temperature.period, "11")) {
            // Period "11": both status blocks and the tip are hidden, and the empty block shows
            // calendarData.display inserted into after_cycle_info.
            itemView.findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_status1).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_input_day).text = String.format(context.getString(R.string.after_cycle_info), calendarData?.display)
            return
        } else if (TextUtils.equals(temperature.period, "4")) {
            // Period "4": the second status block shows the days string as it is.
            itemView.findViewById<LinearLayout>(R.id.ll_status).visibility = View.GONE
            itemView.findViewById<LinearLayout>(R.id.ll_status1).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_status1_days).text = temperature.days
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_status).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.ll_status1).visibility = View.GONE
            val tip = temperature.tip
            // Status "6" titles the card as ovulation; any other status, null included, gets the
            // fertile window title.
            var statusStr: String? = if (TextUtils.equals(temperature.status, "6"))
                context.getString(R.string.adapter_ovulation)
            else context.getString(R.string.fertile_window)

            // With no cdate, the rate title keeps its layout text. Otherwise today's date as
            // yyyy-MM-dd picks the today or that-day label, so cdate only matches when it uses the
            // same format.
            if (!TextUtils.isEmpty(temperature.cdate)) {
                val currentDate = DateUtils.getCurrentDate("yyyy-MM-dd")
                val title = if (TextUtils.equals(currentDate, temperature.cdate))
                    R.string.probability_pregnancy_today else R.string.probability_pregnancy_that_day
                itemView.findViewById<TextView>(R.id.tv_pregnancy_rate).setText(title)
            }
            itemView.findViewById<TextView>(R.id.tv_title_status1).text = statusStr
            val tvPregnancyStatus = itemView.findViewById<TextView>(R.id.tv_pregnancy_status)
            // The relatively-high label is shown only in Chinese and is hidden for other
            // languages.
            if (LanguageConfig.isChinese()) {
                tvPregnancyStatus.text = StringUtil.getById(R.string.relatively_high)
                tvPregnancyStatus.visibility = View.VISIBLE
            } else {
                tvPregnancyStatus.visibility = View.GONE
            }
        }
        // Only periods other than "11" get here. The tip banner shows only when continued is
        // non-empty and not "0" and the activity's sync tips are hidden. For example, continued
        // "3" with sync tips hidden shows the banner with 3 in keep_input. Null, empty or "0" hide
        // it.
        if (!TextUtils.isEmpty(calendarData?.continued)) {
            if (!TextUtils.equals(calendarData?.continued, "0")) {
                if (syncTipsVisible) {
                    itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tv_keep_input).text = String.format(context.getString(R.string.keep_input), calendarData?.continued)
            } else {
                itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.GONE
            }
        } else {
            itemView.findViewById<LinearLayout>(R.id.rl_tips_container).visibility = View.GONE
        }
        // 采用中文
        if (LanguageConfig.isChinese()) {
            // Chinese shows the text description and text unit; other languages swap in the
            // English description and an image unit.
            itemView.findViewById<TextView>(R.id.tv_status1_desc_cn).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_status1_desc_en).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_status1_unit_cn).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_status1_unit_en).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tv_status1_desc_en).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_status1_desc_cn).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_status1_unit_cn).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.iv_status1_unit_en).visibility = View.VISIBLE
        }
    }

    /**
     * Implemented by the host. onTipsClick fires from both the info icon and the tip area.
     */
    interface Callback {
        fun showNoticeDialog()
        fun onTipsClick()
    }
}
