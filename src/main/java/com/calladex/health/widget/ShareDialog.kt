/*
 * Wraps a bottom sheet that offers several share targets for the string held in pic, plus save and
 * cancel actions. The content view is inflated and wired once, in the constructor. pic and
 * onPositiveClick are read only when a button is tapped, so they can be set any time before the
 * user taps.
 */
package com.calladex.health.widget

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.lib.utils.ShareUtils
import com.calladex.health.lib.utils.share.SHARE_MEDIA
import com.google.android.material.bottomsheet.BottomSheetDialog

class ShareDialog(private val context: Activity) {

    private val bottomDialog: BottomSheetDialog
    private val view: View

    var pic: String? = null
    var onPositiveClick: (() -> Unit)? = null

    init {
        bottomDialog = BottomSheetDialog(context)
        val rootView = View.inflate(context, R.layout.dialog_share, null)
        bottomDialog.setContentView(rootView)
        view = rootView
        initView()
    }

    private fun initView() {
        // Only one of the two share rows is shown, chosen by the language check at construction;
        // the language is not checked again later.
        if (LanguageConfig.isChinese()) {
            view.findViewById<LinearLayout>(R.id.ll_share_cn).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.ll_share_en).visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_share_cn).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_share_en).visibility = View.VISIBLE
        }

        view.findViewById<LinearLayout>(R.id.ll_share_friend).setOnClickListener {
            // Each share button passes pic and its SHARE_MEDIA target, does nothing when pic is
            // null, and leaves the sheet open either way.
            pic?.let { ShareUtils.share(context, it, SHARE_MEDIA.WEIXIN_CIRCLE) }
        }

        view.findViewById<LinearLayout>(R.id.ll_share_wx).setOnClickListener {
            pic?.let { ShareUtils.share(context, it, SHARE_MEDIA.WEIXIN) }

        }

        view.findViewById<LinearLayout>(R.id.ll_share_weibo).setOnClickListener {
            pic?.let { ShareUtils.share(context, it, SHARE_MEDIA.SINA) }
        }

        view.findViewById<LinearLayout>(R.id.ll_share_qq).setOnClickListener {
            pic?.let { ShareUtils.share(context, it, SHARE_MEDIA.QQ) }
        }

        view.findViewById<LinearLayout>(R.id.ll_share_qzone).setOnClickListener {
            pic?.let { ShareUtils.share(context, it, SHARE_MEDIA.QZONE) }
        }

        view.findViewById<TextView>(R.id.tv_save).setOnClickListener {
            // The save callback runs before the sheet is dismissed.
            onPositiveClick?.invoke()
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun show() {
        bottomDialog.show()
    }

    fun dismiss() {
        bottomDialog.dismiss()
    }
}
