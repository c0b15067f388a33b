/*
 * Lets the user pick one of two options in a full-width dialog and reports the pick through
 * Callback when either button is tapped. Tapping a row calls select, which swaps the highlight
 * backgrounds and check marks and stores the choice in mType. show(type) runs select before the
 * dialog is created, so the highlight and the stored value agree from the first frame. onCreate
 * also builds the two row labels, with everything after the first line break in bold.
 */
package com.calladex.health.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.StringUtil

class SkinScaleSwitchDialog(context: Context) : Dialog(context, R.style.dialog2) {

    var mView: View = View.inflate(context, R.layout.dialog_skin_scale_switch, null) //得到加载view
    /**
     * Holds the chosen option, 1 or 2, which is passed to Callback. Only select changes it, and it
     * is 1 until select is first called.
     */
    private var mType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
        val window: Window? = window //得到对话框
        val wl: WindowManager.LayoutParams? = window?.attributes
        // The dialog uses the full screen width, unlike the gift dialog, which leaves a 48dp
        // margin.
        wl?.width = DensityUtil.getScrenWidthPx() //设置宽度
        window?.attributes = wl

        mView.findViewById<RelativeLayout>(R.id.rl1).setOnClickListener {
            select(1)
        }
        mView.findViewById<RelativeLayout>(R.id.rl2).setOnClickListener {
            select(2)
        }

        //初始化布局样式
        val span1 = SpannableStringBuilder()
        val str1 = StringUtil.getById(R.string.comper_smart_skin_care_n)
        span1.append(str1)
        val ss1 = str1.split("\n")
        // The bold span starts at the first line break and runs to the end. For "A\nB" it covers
        // "\nB", so the first line stays regular. If the string has no line break, the start
        // equals the length and nothing is bold.
        span1.setSpan(StyleSpan(Typeface.BOLD), ss1[0].length, str1.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        mView.findViewById<TextView>(R.id.tv_1).text = span1

        val span2 = SpannableStringBuilder()
        val str2 = StringUtil.getById(R.string.comper_smart_skin2_care_n)
        span2.append(str2)
        val ss2 = str2.split("\n")
        // The same split is used as for the first label, so only the text after the first line
        // break of the second string is bold.
        span2.setSpan(StyleSpan(Typeface.BOLD), ss2[0].length, str2.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        mView.findViewById<TextView>(R.id.tv_2).text = span2

    }

    /**
     * 确定按钮点击事件及相关处理
     */
    fun config(callback: Callback) {
        // mType is read when the button is tapped, so the callback gets the latest row the user
        // chose.
        mView.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            callback.commit(mType)
            dismiss()
        }
        mView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback.cancel(mType)
            dismiss()
        }
    }


    /**
     * Any value other than 1 selects option 2. For example, select(0) highlights the second row
     * and stores 2.
     */
    fun select(type: Int) {
        if (type == 1) {
            mView.findViewById<LinearLayout>(R.id.ll_1).setBackgroundResource(R.drawable.shape_skin_switch_bg_hi)
            mView.findViewById<LinearLayout>(R.id.ll_2).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)
            mView.findViewById<ImageView>(R.id.iv_mark1).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.iv_mark2).visibility = View.INVISIBLE
            mType = 1
        } else {
            mView.findViewById<LinearLayout>(R.id.ll_1).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)
            mView.findViewById<LinearLayout>(R.id.ll_2).setBackgroundResource(R.drawable.shape_skin_switch_bg_hi)
            mView.findViewById<ImageView>(R.id.iv_mark1).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.iv_mark2).visibility = View.VISIBLE
            mType = 2
        }
    }


    /**
     * onCreate runs during the first show() and does not call select, so the choice made here is
     * not reset.
     */
    fun show(type: Int) {
        select(type)
        show()
    }


    /**
     * Both methods get the option selected at the moment of the tap, including on cancel.
     */
    interface Callback {
        fun commit(type: Int)
        fun cancel(type: Int)
    }
}
