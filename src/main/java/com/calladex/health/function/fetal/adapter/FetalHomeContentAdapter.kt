/*
 * Builds the pages of a view pager for the fetal home screen, one page per HomeUserInfo in data.
 * instantiateItem inflates a new view for each page, wires its click handlers and then fills in
 * text and images; destroyItem only removes the view. A tap on the rrrl area replays resource
 * animations on the bubble and baby images, with stateFlag deciding whether home_by_a and
 * home_by_baby join in. Entrance animations run only on the page whose index equals
 * today_postiion. The voice icon reports to callback and the height area reports to
 * clickEditCallback.
 */
package com.calladex.health.function.fetal.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.function.fetal.model.BabyImages
import com.calladex.health.function.fetal.model.HomeUserInfo

/**
 * data must be non-null by the time the pager asks for the count or a page, because both paths
 * dereference it with !!. callback may be null, and then a tap on the voice icon does nothing.
 */
class FetalHomeContentAdapter(val context: Context, private var stateFlag:Int, var data: MutableList<HomeUserInfo>?, val callback: CallBack?, val clickEditCallback: () -> Unit) : PagerAdapter() {
    /**
     * Index of the page that gets entrance animations, where -1 means no page. The init block
     * replaces the 0 initializer with -1, and this class never changes it again, so a caller has
     * to assign it before pages are built.
     */
    var today_postiion: Int = 0

    init {
        today_postiion = -1
    }


    override fun getCount(): Int {
        return data!!.size
    }

    /**
     * instantiateItem returns the page view itself as its key, so a plain equality check matches a
     * view to its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    /**
     * Handlers are attached before data binding. The view is added to the container and then
     * returned as the page key.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = View.inflate(context, R.layout.layout_fetal_home_viewpager_item, null)
        setListeners(itemView,position)
        setViewData(itemView, position)
        container.addView(itemView)
        return itemView
    }

    /**
     * Each tap on rrrl loads fresh Animation objects and restarts them on the images.
     */
    private fun setListeners(itemView: View, position: Int) {
        val iv_voice = itemView.findViewById<ImageView>(R.id.iv_voice)
        iv_voice.setOnClickListener { callback?.showWelcome() }
        itemView.findViewById<RelativeLayout>(R.id.rrrl).setOnClickListener {
            // When stateFlag is 2, home_by_a and home_by_baby share one Animation instance and
            // move together. With any other value they stay still, while b, c and d still animate.
            if (stateFlag == 2) {
                val operat = AnimationUtils.loadAnimation(context, R.anim.haohao_by_a_p_scral)
                var lin = LinearInterpolator()
                operat.interpolator = lin
                itemView.findViewById<ImageView>(R.id.home_by_a).startAnimation(operat)
                itemView.findViewById<ImageView>(R.id.home_by_baby).startAnimation(operat)
            }
            val operaB = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_scral)
            var lin = LinearInterpolator()
            operaB.interpolator = lin
            itemView.findViewById<ImageView>(R.id.home_by_b).startAnimation(operaB)

            val operaC = AnimationUtils.loadAnimation(context, R.anim.haohao_by_cc_scral)
            var lin2 = LinearInterpolator()
            operaC.interpolator = lin2
            itemView.findViewById<ImageView>(R.id.home_by_c).startAnimation(operaC)

            val operaD = AnimationUtils.loadAnimation(context, R.anim.haohao_by_d_scral)
            var lin3 = LinearInterpolator()
            operaD.interpolator = lin3
            itemView.findViewById<ImageView>(R.id.home_by_d).startAnimation(operaD)

        }
    }


    /**
     * No per-page state is kept, so a page that comes back into range is rebuilt by
     * instantiateItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun setViewData(view: View, pos: Int) {

        // homeUserInfo is assigned after the animation step. The voice icon is shown only when
        // LanguageConfig.isChinese() returns true; otherwise it is GONE and takes no space.
        val homeUserInfo: HomeUserInfo?
        if (LanguageConfig.isChinese())
            view.findViewById<ImageView>(R.id.iv_voice).visibility = View.VISIBLE
        else
            view.findViewById<ImageView>(R.id.iv_voice).visibility = View.GONE

        // With the default -1 no page matches, so this block runs only after a caller points
        // today_postiion at this page.
        if (today_postiion != -1 && pos == today_postiion) {

            val byA = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_alph)
            var linA = LinearInterpolator()
            byA.interpolator = linA
            view.findViewById<ImageView>(R.id.home_by_a).startAnimation(byA)
            view.findViewById<ImageView>(R.id.home_by_baby).startAnimation(byA)


            val byB = AnimationUtils.loadAnimation(context, R.anim.haohao_by_b_alph)
            var linB = LinearInterpolator()
            byB.interpolator = linB
            view.findViewById<ImageView>(R.id.home_by_b).startAnimation(byB)


            val byC = AnimationUtils.loadAnimation(context, R.anim.haohao_by_c_alph)
            var linC = LinearInterpolator()
            byC.interpolator = linC
            view.findViewById<ImageView>(R.id.home_by_c).startAnimation(byC)

            val byD = AnimationUtils.loadAnimation(context, R.anim.haohao_by_d_alph)
            var linD = LinearInterpolator()
            byD.interpolator = linD
            view.findViewById<ImageView>(R.id.home_by_d).startAnimation(byD)
        }
        // pos comes from the pager and stays below getCount(), so this index is within data.
        homeUserInfo = data!![pos]


        view.findViewById<TextView>(R.id.title_days).setText(R.string.baby_size)
        view.findViewById<TextView>(R.id.title_time).setText(R.string.from_due_date)
        view.findViewById<RelativeLayout>(R.id.ll_add_baby_height).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickEditCallback.invoke()
            }
        })

        view.findViewById<ImageView>(R.id.home_top_left_image).setImageResource(R.drawable.home_baby_length)
        view.findViewById<ImageView>(R.id.home_top_right_image).setImageResource(R.drawable.home_pre_date)
        view.findViewById<LinearLayout>(R.id.haohao_home_top_havedate).visibility = View.VISIBLE
        // 预产期距离
        val mTimeToPreBirthOne = homeUserInfo.expected_date
        val babyLong = homeUserInfo.babyLong
        // Null and the empty string both count as missing. The value then shows "--" and the unit
        // is blank.
        if ((mTimeToPreBirthOne != null) && (mTimeToPreBirthOne != "")) {
            view.findViewById<TextView>(R.id.test_right).setText(mTimeToPreBirthOne)
            view.findViewById<TextView>(R.id.right_text_unit).setText(R.string.for_days)
        } else {
            view.findViewById<TextView>(R.id.test_right).setText("--")
            view.findViewById<TextView>(R.id.right_text_unit).setText("")
        }

        // Baby length follows the same rule, and its unit is always "mm".
        if ((babyLong != null) && (babyLong != "")) {
            view.findViewById<TextView>(R.id.test_left).setText(babyLong)
            view.findViewById<TextView>(R.id.left_text_unit).setText("mm")
            view.findViewById<TextView>(R.id.test_left).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.test_left).setText("--")
            view.findViewById<TextView>(R.id.left_text_unit).setText("")
        }




        view.findViewById<TextView>(R.id.haohao_home_top_yunqi_title).visibility = View.VISIBLE
        // days and weeks are strings parsed with toInt(), which throws NumberFormatException on
        // non-numeric text.
        val day = homeUserInfo.days.toInt()

        // Example: weeks "12" and days "3" give "12 " + for_weeks + "+3 " + for_days. Weeks "1"
        // and days "0" give "1 " + for_week only. The singular is used for any count of 1 or less.
        val show_txt = if (day <= 0) {
            homeUserInfo.weeks + " " + if (homeUserInfo.weeks.toInt() > 1) context.getString(R.string.for_weeks) else context.getString(R.string.for_week)
        } else {
            homeUserInfo.weeks + " " + (if (homeUserInfo.weeks.toInt() > 1) context.getString(R.string.for_weeks) else context.getString(R.string.for_week)) + "+" + day + " " + if (day > 1) context.getString(R.string.for_days) else context.getString(R.string.for_day)
        }

        view.findViewById<TextView>(R.id.haohao_home_top_yunqi_title).text = show_txt



        val preBirthTerm = homeUserInfo.weeks

        // On pages other than today's, only the a and baby animations are cleared; b, c and d are
        // left as they are.
        if (pos != today_postiion) {
            view.findViewById<ImageView>(R.id.home_by_a).clearAnimation()
            view.findViewById<ImageView>(R.id.home_by_baby).clearAnimation()
        }
        view.findViewById<ImageView>(R.id.home_by_baby).visibility = View.VISIBLE
        // Clamps weeks into the image table. Above 40 uses index 39, below 1 uses index 0, and
        // anything else uses weeks-1, so week 40 gives 39 and week 1 gives 0. babyImage must
        // therefore hold at least 40 entries.
        if (preBirthTerm.toInt() > 40) {
            view.findViewById<ImageView>(R.id.home_by_baby).setImageResource(BabyImages.babyImage[39])
        } else if (preBirthTerm.toInt() < 1) {
            view.findViewById<ImageView>(R.id.home_by_baby).setImageResource(BabyImages.babyImage[0])
        } else {
            view.findViewById<ImageView>(R.id.home_by_baby).setImageResource(BabyImages.babyImage[preBirthTerm.toInt() - 1])
        }

        // These bubble images are the same on every page, whatever the data holds.
        view.findViewById<ImageView>(R.id.home_by_a).setImageResource(R.drawable.health_fetal_bubble_b)
        view.findViewById<ImageView>(R.id.home_by_b).setImageResource(R.drawable.health_fetal_bubble_c)
        view.findViewById<ImageView>(R.id.home_by_c).setImageResource(R.drawable.health_fetal_bubble_d)
        view.findViewById<ImageView>(R.id.home_by_d).setImageResource(R.drawable.health_fetal_bubble_e)

    }

    /**
     * The host implements this to react to a tap on the voice icon.
     */
    interface CallBack {
        fun showWelcome()
    }
}
