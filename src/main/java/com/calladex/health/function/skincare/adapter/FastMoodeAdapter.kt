/*
 * Binds care mode rows for a quick-mode list from CareModeItemBean data. A row with itemType 3 is
 * a summary that adds up when_long over every selected bean in the adapter's data. Any other row
 * shows one mode and toggles its own isSelected when tapped. After a toggle the adapter rebinds
 * every row, so the summary total is refreshed from the same shared isSelected flags. Rows are
 * recycled between both kinds, so each branch sets the visibility, alpha, text and click listener
 * it relies on.
 */
package com.calladex.health.function.skincare.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.function.skincare.model.CareModeItemBean
import com.calladex.health.function.skincare.widget.MyTypefaceSpan
import com.calladex.health.lib.bluetooth.command.AllKindsCommand
import com.calladex.health.lib.utils.FontUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.widget.DashedLineView

/**
 * The listener receives the toggled bean and its index in data after isSelected has already been
 * flipped.
 */
class FastMoodeAdapter(val itemCheckChangeListener: (index:Int,bean: CareModeItemBean) -> Unit) :
    BaseQuickAdapter<CareModeItemBean, BaseViewHolder>(R.layout.item_skin_fast_mode) {
    override fun convert(holder: BaseViewHolder, item: CareModeItemBean) {
        holder.itemView.apply {
            // Every row first gets DIN bold on the title; both branches later switch the title
            // back to the default font before setting spanned or plain text.
            FontUtils.getInstance().replaceFontToDinBold(findViewById<TextView>(R.id.tv_title))
            if (item.itemType==3){
                // Summary row: shows the total minutes of all selected modes
                findViewById<DashedLineView>(R.id.dash_view_bottom).visibility=View.GONE
                findViewById<TextView>(R.id.tv_subtitle).visibility=View.GONE
                findViewById<TextView>(R.id.tv_desc).visibility=View.GONE
                findViewById<View>(R.id.divider1).visibility=View.GONE
                findViewById<ImageView>(R.id.iv_select).visibility=View.INVISIBLE
                findViewById<TextView>(R.id.tv_strength).visibility=View.INVISIBLE
                findViewById<View>(R.id.v_divider).visibility=View.INVISIBLE
                // The empty listener replaces any toggle listener left from a recycled mode row,
                // so tapping the summary row does nothing.
                setOnClickListener{

                }
                findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.icon_mark_done)
                // The selected set is read from the live data list, which is why a toggle that
                // rebinds all rows keeps this total current.
                val collect = data.filter { it.isSelected }
                // With nothing selected, the icon and title are dimmed to the same 0.26 alpha that
                // unselected mode rows use.
                if (collect.size==0){
                    findViewById<ImageView>(R.id.iv_icon).alpha=0.26f
                    findViewById<TextView>(R.id.tv_title).alpha=0.26f
                }else{
                    findViewById<ImageView>(R.id.iv_icon).alpha=1.0f
                    findViewById<TextView>(R.id.tv_title).alpha=1.0f
                }
                // Selected durations are summed as doubles, for example 2 and 1.5 give 3.5.
                var all_time=0.0
                collect.forEach {
                    all_time+=it.when_long.toDouble()
                }
                // A whole total is turned into an Int so it prints without a decimal, for example
                // 5.0 shows as 5 while 3.5 stays 3.5.
                val allDayTime=if(all_time% 1.0== 0.0) all_time.toInt() else all_time

                val text= String.format(StringUtil.getById(R.string.total_mins2),allDayTime)
                val spannableString = SpannableStringBuilder()
                spannableString.append(text)
                val timeTypeface: Typeface = FontUtils.getInstance().createTypefaceFromAsset(
                    context,
                     FontUtils.DINCond_Bold
                )
                // The span is placed on the first place where the total's string form occurs in
                // the formatted text, so only that number is drawn in the condensed bold face.
                spannableString.setSpan(MyTypefaceSpan(timeTypeface), text.indexOf(allDayTime.toString()),text.indexOf(allDayTime.toString())+allDayTime.toString().length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // The default font is set on the view, and the span then overrides it for the
                // number alone.
                FontUtils.getInstance().replaceFont(findViewById<TextView>(R.id.tv_title),FontUtils.DEFAULT)
                findViewById<TextView>(R.id.tv_title).text=spannableString
            }else{
                // All views hidden by the summary branch are restored, because this view may have
                // been a summary row before.
                findViewById<TextView>(R.id.tv_title).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_subtitle).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_desc).visibility=View.VISIBLE
                findViewById<View>(R.id.divider1).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_strength).visibility=View.VISIBLE
                findViewById<View>(R.id.v_divider).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.iv_select).visibility=View.VISIBLE
                findViewById<DashedLineView>(R.id.dash_view_bottom).visibility=View.VISIBLE
                val minute=if(item.when_long% 1.0== 0.0) item.when_long.toInt().toString() else item.when_long.toFloat().toString()
                val minuteText=if (LanguageConfig.isChinese()){
                    resources.getString(R.string.minute_unit)+item.title
                }else{
                    resources.getString(R.string.minute_unit)+item.title
                }
                // Chinese titles are styled with a span, and other languages get plain text that
                // may be wrapped.
                if (LanguageConfig.isChinese()){
                    val spannableString = SpannableStringBuilder()
                    spannableString.append(item.title)
                    val timeTypeface: Typeface = FontUtils.getInstance().createTypefaceFromAsset(
                        context,
                        FontUtils.DINCond_Bold
                    )
                    val timeSpan = MyTypefaceSpan(timeTypeface)
                    // Only the first character of a Chinese title gets the condensed bold face; an
                    // empty title gets an empty span.
                    spannableString.setSpan(timeSpan, 0,minOf(1, item.title.length), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    FontUtils.getInstance().replaceFont(findViewById<TextView>(R.id.tv_title),FontUtils.DEFAULT)
                    findViewById<TextView>(R.id.tv_title).text=spannableString
                }else{
                    FontUtils.getInstance().replaceFont(findViewById<TextView>(R.id.tv_title),FontUtils.DEFAULT)
                    // A title wider than skin_fast_title_width is broken after its first '&', for
                    // example "A&B" becomes "A&" and "B" on two lines. A title without '&' is
                    // shown as it is.
                    if (findViewById<TextView>(R.id.tv_title).paint.measureText(item.title)>resources.getDimension(R.dimen.skin_fast_title_width)){
                        findViewById<TextView>(R.id.tv_title).text=item.title.replaceFirst("&", "&\n")
                    }else{
                        findViewById<TextView>(R.id.tv_title).text=item.title
                    }
                }


                findViewById<TextView>(R.id.tv_subtitle).text=item.type
                findViewById<TextView>(R.id.tv_desc).text=item.info
                // The selector's selected state follows isSelected, so its drawable can change
                // with the toggle.
                findViewById<ImageView>(R.id.iv_select).isSelected=item.isSelected
                // The strength value is turned into display text by
                // AllKindsCommand.getStrengthStr.
                findViewById<TextView>(R.id.tv_strength).text=AllKindsCommand.getStrengthStr(item.strength)
                ImageEngine.load(context,item.image,findViewById<ImageView>(R.id.iv_icon))
                // An unselected mode is dimmed to 0.26 alpha on every visible view except the
                // selector, and a selected one is reset to full alpha, which clears the dimming
                // left on a recycled view.
                if (!item.isSelected){
                    findViewById<ImageView>(R.id.iv_icon).alpha=0.26f
                    findViewById<TextView>(R.id.tv_title).alpha=0.26f
                    findViewById<TextView>(R.id.tv_subtitle).alpha=0.26f
                    findViewById<TextView>(R.id.tv_desc).alpha=0.26f
                    findViewById<View>(R.id.divider1).alpha=0.26f
                    findViewById<TextView>(R.id.tv_strength).alpha=0.26f
                    findViewById<View>(R.id.v_divider).alpha=0.26f
                }else{
                    findViewById<ImageView>(R.id.iv_icon).alpha=1.0f
                    findViewById<TextView>(R.id.tv_title).alpha=1.0f
                    findViewById<TextView>(R.id.tv_subtitle).alpha=1.0f
                    findViewById<TextView>(R.id.tv_desc).alpha=1.0f
                    findViewById<View>(R.id.divider1).alpha=1.0f
                    findViewById<TextView>(R.id.tv_strength).alpha=1.0f
                    findViewById<View>(R.id.v_divider).alpha=1.0f
                }
                setOnClickListener{
                    // The bean is changed in place, and the full rebind that follows also redraws
                    // the summary row with the new total.
                    item.isSelected=!item.isSelected
                    notifyDataSetChanged()
                    // The header count is subtracted so the index points into data, for example
                    // layout position 3 with one header gives index 2.
                    itemCheckChangeListener.invoke(holder.layoutPosition-headerLayoutCount, item)
                }
            }

        }
    }
}
