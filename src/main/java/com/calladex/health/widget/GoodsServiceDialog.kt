/*
 * Full-width dialog offering contact rows: in Chinese, one row copies an account string to the
 * clipboard and one dials a phone number; otherwise a single row opens email. Tapping a row
 * highlights it, dismisses the dialog 600 ms later and performs the action 200 ms after that, all
 * scheduled on one Handler that each new selection clears. Callers use show(isSkinScale), which
 * records the flag picking the shown and copied account string and resets every row to unselected
 * before showing.
 */
package com.calladex.health.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.lib.utils.AppUtils
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.putTextIntoClip
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

class GoodsServiceDialog(val activity: Activity) : Dialog(activity, R.style.dialog2) {

    /**
     * Created on the constructing thread; every delayed dismiss and action goes through it so
     * select can cancel them.
     */
    private var handler = Handler()
    var mView: View = View.inflate(activity, R.layout.dialog_goods_service, null)
    private var isSkinScale = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
        setCanceledOnTouchOutside(false)
        val dialogWindow = window
        val lp = dialogWindow?.attributes
        lp?.width = DensityUtil.getScrenWidthPx() // 宽度
        dialogWindow?.attributes = lp

        val rl1 = mView.findViewById<RelativeLayout>(R.id.rl1)
        // throttleFirst drops repeat taps within 1.2 s of the first, so a quick double tap does
        // not schedule the action twice.
        RxView.clicks(rl1).throttleFirst(1200L, TimeUnit.MILLISECONDS).subscribe {
            select(1)
        }
        val rl2 = mView.findViewById<RelativeLayout>(R.id.rl2)
        RxView.clicks(rl2).throttleFirst(1200L, TimeUnit.MILLISECONDS).subscribe {
            select(2)
        }

        // Looked up on the dialog rather than mView; this works because setContentView above has
        // already attached mView.
        var iv_close = findViewById<ImageView>(R.id.iv_close)
        iv_close.setOnClickListener { dismiss() }
        // onCreate runs on the first show, after show(isSkinScale) has stored the flag, so this
        // matches the text set there.
        mView.findViewById<TextView>(R.id.tv_service_wx).text =
            if (isSkinScale) " wxservice01" else " wxservice02"
        mView.findViewById<TextView>(R.id.tv_service_phone).text = "400-555-0100"
        // Non-Chinese locales hide both rows and use the English row, which reports type 3.
        if (!LanguageConfig.isChinese()) {
            rl1.visibility = View.GONE
            rl2.visibility = View.GONE
            mView.findViewById<RelativeLayout>(R.id.rl_en).visibility = View.VISIBLE
            RxView.clicks(mView.findViewById(R.id.rl_en)).throttleFirst(1200L, TimeUnit.MILLISECONDS).subscribe {
                select(3)
            }
            mView.findViewById<TextView>(R.id.tv_en_value).text = "service@vendor.example"
        }
    }

    /**
     * Resetting highlights matters because the same dialog can be shown again with its last
     * selection still drawn.
     */
    fun show(isSkinScale: Boolean = false) {
        this.isSkinScale = isSkinScale
        mView.findViewById<TextView>(R.id.tv_service_wx).text =
            if (isSkinScale) " wxservice01" else " wxservice02"
        mView.findViewById<LinearLayout>(R.id.ll_1).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)
        mView.findViewById<LinearLayout>(R.id.ll_2).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)


        mView.findViewById<ImageView>(R.id.iv_mark1).visibility = View.INVISIBLE
        mView.findViewById<ImageView>(R.id.iv_mark2).visibility = View.INVISIBLE

        mView.findViewById<LinearLayout>(R.id.ll_en).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)
        mView.findViewById<ImageView>(R.id.iv_mark_en).visibility = View.INVISIBLE
        // The first call also triggers onCreate, which wires the click handlers once.
        show()
    }


    fun select(type: Int) {
        // Cancels any dismiss or action pending from an earlier tap, so only the latest selection
        // acts.
        handler.removeCallbacksAndMessages(null)
        if (type == 1) {

            mView.findViewById<LinearLayout>(R.id.ll_1).setBackgroundResource(R.drawable.shape_skin_switch_bg_hi)
            mView.findViewById<LinearLayout>(R.id.ll_2).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)

            mView.findViewById<ImageView>(R.id.iv_mark1).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.iv_mark2).visibility = View.INVISIBLE
            handler.postDelayed({
                // Type 1 branches on locale through rl2's visibility: with the Chinese rows shown
                // it copies the account string chosen by isSkinScale and toasts, otherwise it
                // opens email.
                if (mView.findViewById<RelativeLayout>(R.id.rl2).visibility == View.VISIBLE) {
                    dismiss()
                    putTextIntoClip(activity, if (isSkinScale) " wxservice01" else " wxservice02")
                    // The 200 ms gaps let the dialog close before the toast, dialer or mail app
                    // appears.
                    handler.postDelayed({ ToastUtil.show(R.string.copied) }, 200)
                } else {
                    dismiss()
                    handler.postDelayed({
                        AppUtils.toEmail("service@vendor.example", activity)
                    }, 200)
                }
            }, 600)


        } else if (type == 2) {

            mView.findViewById<LinearLayout>(R.id.ll_1).setBackgroundResource(R.drawable.shape_skin_switch_bg_nor)
            mView.findViewById<LinearLayout>(R.id.ll_2).setBackgroundResource(R.drawable.shape_skin_switch_bg_hi)

            mView.findViewById<ImageView>(R.id.iv_mark1).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.iv_mark2).visibility = View.VISIBLE
            handler.postDelayed({
                dismiss()
                handler.postDelayed({
                    AppUtils.toDial("400-555-0100", activity)
                }, 200)
            }, 600)

        } else {
            mView.findViewById<LinearLayout>(R.id.ll_en).setBackgroundResource(R.drawable.shape_skin_switch_bg_hi)
            mView.findViewById<ImageView>(R.id.iv_mark_en).visibility = View.VISIBLE
            handler.postDelayed({
                dismiss()
                handler.postDelayed({
                    AppUtils.toEmail("service@vendor.example", activity)
                }, 200)
            }, 600)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
