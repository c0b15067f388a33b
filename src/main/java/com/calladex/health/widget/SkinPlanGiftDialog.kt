/*
 * Shows a gift prompt whose layout is inflated when the dialog is constructed and whose width is
 * set from the screen width in onCreate. The confirm and cancel views pass the tap to an optional
 * DialogCallBack and then dismiss. Because the view exists from construction, config can attach
 * listeners before show is called.
 */
package com.calladex.health.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil

class SkinPlanGiftDialog(context: Context) : Dialog(context, R.style.dialog2) {

    var mView: View = View.inflate(context, R.layout.dialog_skin_plan_gift, null) //得到加载view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
        val window: Window? = window //得到对话框
        val wl: WindowManager.LayoutParams? = window?.attributes
        // The width is the screen width less 48dp, so the dialog never spans edge to edge.
        wl?.width = (DensityUtil.getScrenWidthPx() - DensityUtil.dip2px(48f)) //设置宽度
        window?.attributes = wl
    }

    /**
     * 确定按钮点击事件及相关处理
     */
    fun config(back: DialogCallBack? = null) {
        mView.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            // A null callback is allowed, and both buttons still close the dialog.
            back?.commit()
            dismiss()
        }
        mView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            back?.cancel()
            dismiss()
        }


    }
}
