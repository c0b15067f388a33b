/*
 * Lists care-mode steps in three layouts. Type 1 is a step with its program text, minutes and
 * strength; type 2 is a summary row that totals every duration; type 3 is the empty view. Entrance
 * animations run in onViewAttachedToWindow only while animEnable is true. Otherwise the parts that
 * the animations fade are set back to full opacity. Taps on the edit icon of a type 1 row reach
 * itemClick with the header-adjusted data index.
 */
package com.calladex.health.function.skincare.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.widget.MyTypefaceSpan
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.StringUtil
import kotlinx.android.synthetic.main.empty_view.view.*
import kotlinx.android.synthetic.main.item_skin_custom_mode.view.*

class CustomMoodeAdapter(
    val itemClick: (Int, CareModeItemBean) -> Unit
): BaseMultiItemQuickAdapter<CareModeItemBean, BaseViewHolder>(), LoadMoreModule {

    // setNewData sets this to false; while it is false, attached views get their alpha restored
    // instead of being animated.
    var animEnable = false

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The item types are registered before super builds the holder, so the layout for viewType
        // is known at that point.
        addItemType(1, R.layout.item_skin_custom_mode)
        addItemType(2, R.layout.item_skin_custom_mode_total)
        addItemType(3, R.layout.empty_view)
        return super.onCreateDefViewHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val type = holder.itemViewType
        if(animEnable){
            // Type 2: the icon and the title fade in together over 320 ms.
            if(type == 2){
                val part1 = holder.itemView.iv_icon
                val anim1: Animator = animatorsItem2(part1)
                anim1.start()
                val part0 = holder.itemView.tv_title
                val anim0: Animator = animatorsItem2(part0)
                anim0.start()
            }else if (type == 1){
                // Type 1: the whole row slides up 256 dp in 500 ms, and the bottom dashed line
                // fades in after a 300 ms delay, finishing at about 620 ms.
                var view = holder.itemView
                val animSet = animatorsItem1(view)
                for (anim in animSet) anim.start()
                val bottomSet = animatorsLine(view.dash_view_bottom)
                for (anim in bottomSet) anim.start()
            }
        }else {
            // The animator helpers set alpha to zero before running, so a recycled holder needs
            // its alpha restored when animation is off.
            if(type == 1){
                val view = holder.itemView
                view.dash_view_bottom.alpha = 1f
            }else if(type == 2){
                val part1 = holder.itemView.iv_icon
                part1.alpha = 1f
                val part0 = holder.itemView.tv_title
                part0.alpha = 1f
            }
        }

    }

    override fun convert(holder: BaseViewHolder, item: CareModeItemBean) {
        // Subtracting headerLayoutCount turns the layout position into a data index: with one
        // header, layout position 3 becomes index 2.
        val type = getDefItemViewType(holder.layoutPosition - headerLayoutCount)
        holder.itemView.apply {
            if(type == 3){
                emptyView.setBackgroundResource(R.color.white)
                tv_empty_desc.setText(R.string.custom_mode_empty)
            }
            if(type==2){
                tv_title.text = item.title
                setOnClickListener {  }
                iv_icon.setImageResource(R.drawable.icon_mark_done)
                var total = 0.0
                // Sums when_long over every item in data; for example, 10, 15 and 5.5 give 30.5.
                data.forEach {
                    total += it.when_long
                }
                val stringFormat = StringUtil.getById(R.string.total_mins2)
                // A whole total prints without decimals, so 30.0 shows as 30, while 30.5 stays as
                // it is.
                val rs = if(total%1.0==0.0) total.toInt() else total

                tv_title.text = String.format(stringFormat, rs)
            }
            if(type == 1){
                tv_title.visibility = View.VISIBLE
                tv_desc.visibility = View.VISIBLE
                divider1.visibility = View.VISIBLE
                v_divider.visibility = View.VISIBLE
                tv_strength.visibility = View.VISIBLE

                iv_icon.setImageResource(R.drawable.icon_custom_mode)
                tv_title.text = item.title
                iv_edit.isSelected = item.isSelected

                // The parts are joined two per line: "A+B+C+D" becomes "+ A + B", a line break,
                // then "+ C + D". "A+B" gives "+ A + B" with no break, because index 1 is the last
                // part.
                val itemSpan = item.type.split("+")
                val builder = StringBuilder()
                builder.append("+ ")
                itemSpan.forEachIndexed { index, s ->
                    if(index==1 || index==3)
                        builder.append(" + ")
                    builder.append(s)
                    if (index ==1 && index != itemSpan.size-1)
                        builder.append("\n+ ")
                }
                tv_desc.text = builder.toString()

                val minutes = if(item.when_long % 1.0==0.0) item.when_long.toInt() else item.when_long

                // The text is the minutes, the localized minute label, then the strength text that
                // AllKindsCommand gives for item.strength.
                var longStr =
                    "$minutes ${
                        resources.getString(
                            R.string.min
                        )
                    },  ${AllKindsCommand.getStrengthStr(item.strength)}"
                val spannabel = SpannableStringBuilder()
                spannabel.append(longStr)
                // The bold span and the custom font span both cover only the minute digits: 12
                // spans 0 to 2, and 2.5 spans 0 to 3.
                spannabel.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    minutes.toString().length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                val font = FontUtils.getInstance()
                    .createTypefaceFromAsset(context, "fonts/DINCond-Bold.otf")
                val span2 = MyTypefaceSpan(font)
                spannabel.setSpan(
                    span2,
                    0,
                    minutes.toString().length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                tv_strength.setText(spannabel)
                iv_edit.setOnClickListener {
                    // The callback receives the data index, with header rows removed.
                    itemClick.invoke(holder.layoutPosition-headerLayoutCount, item)
                }
            }

        }
    }

    override fun setNewData(data: MutableList<CareModeItemBean>?) {
        // Replacing the whole list turns the entrance animations off, so a full reload shows every
        // row without animating it.
        animEnable = false
        super.setNewData(data)
    }

    // Appends the item to the backing list and turns on the base adapter's animationEnable flag;
    // animEnable is left as it is.
    fun add(item: CareModeItemBean){
        animationEnable = true
        data.add(item)
    }

    fun animatorsItem1(view: View): Array<Animator>{
        val scaleXAnim = ObjectAnimator.ofFloat(view, "translationY", DensityUtil.dip2px(256f).toFloat(), 0f)
        scaleXAnim.duration = 500
        scaleXAnim.interpolator = DecelerateInterpolator(1.3f)
        return arrayOf(scaleXAnim)
    }

    fun animatorsLine(view: View): Array<Animator>{
        // The line starts fully transparent, so it stays hidden through the 300 ms start delay.
        view.alpha = 0f
        val scaleXAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        scaleXAnim.duration = 320

        scaleXAnim.startDelay = 300
        scaleXAnim.interpolator = LinearInterpolator()

        return arrayOf(scaleXAnim)
    }

    fun animatorsItem2(view: View): Animator{
        LogUtil.d("animatorsItem2...")
        // The view starts fully transparent, so it is not seen before the fade begins.
        view.alpha = 0f
        val scaleXAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
        scaleXAnim.duration = 320

        scaleXAnim.interpolator = LinearInterpolator()

        return scaleXAnim
    }
}
