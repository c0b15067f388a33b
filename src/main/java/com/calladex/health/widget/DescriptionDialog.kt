/*
 * Shows a styled dialog with a title, a description and a confirm button, plus an optional cancel
 * button. The view is inflated when the object is built, so config can fill it before show.
 * onCreate only attaches the view and narrows the window width. Either button runs the optional
 * callback and then dismisses.
 */
package com.calladex.health.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.lib.utils.DensityUtil

/**
 * 描述对话框
 */
class DescriptionDialog(context: Context) : Dialog(context, R.style.dialog2) {
    var mView: View = View.inflate(context, R.layout.dialog_description, null)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
        val window = this.window
        val params =
            window?.attributes
        params?.width = DensityUtil.getScrenWidthPx() - DensityUtil.dip2px(48f)
        window?.attributes = params
    }

    fun config(title: String, content: String, dialogCallBack: DialogCallBack? = null,
               isSingleButton: Boolean = true, isSingleLine: Boolean = true) {
        val mTitle = mView.findViewById<TextView>(R.id.tv_title)
        mTitle.text = title

        if (isSingleLine) {
            mView.findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            mView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.tv_content).visibility = View.GONE

            mView.findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE

            // Multi-line mode shows only the first two lines, and content must contain at least
            // one "\n", since index 1 is read without a check.
            val contentList:List<String> = content.split("\n")

            mView.findViewById<TextView>(R.id.tv_content1).text = contentList[0]

            mView.findViewById<TextView>(R.id.tv_content2).text = contentList[1]
        }

        // tv_content gets the full text in either mode, though it stays hidden when isSingleLine
        // is false.
        val mContent = mView.findViewById<TextView>(R.id.tv_content)
        mContent.text = content

        // isSingleButton hides the cancel button together with its divider, leaving only
        // tv_action.
        if (isSingleButton) {
            mView.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            mView.findViewById<View>(R.id.v_divider).visibility = View.GONE
        } else {
            mView.findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            mView.findViewById<View>(R.id.v_divider).visibility = View.VISIBLE
        }

        // Each config call replaces both listeners, so the latest callback wins, and with a null
        // callback the buttons only dismiss.
        mView.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            dialogCallBack?.commit()
            dismiss()
        }

        mView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dialogCallBack?.cancel()
            dismiss()
        }
    }

    /**
     * Lets callers change the confirm button's text or style after config.
     */
    fun getConfirmBtn(): TextView {
        return mView.findViewById(R.id.tv_action)
    }
}
