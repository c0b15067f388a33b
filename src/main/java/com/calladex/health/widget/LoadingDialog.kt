/*
 * A cancelable loading dialog that inflates its layout while it is being constructed, keeps it in
 * `view`, and hands it to the window only in onCreate. The message setter writes straight into
 * that inflated layout, so the text can be changed before or after the dialog is shown. show and
 * dismiss quietly do nothing when the owning Activity can no longer host a window.
 */
package com.calladex.health.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.lib.utils.StringUtil

/**
 * Loading dialog showing the dialog_loading layout with a message; every constructor inflates
 * that layout, and the two context-only constructors set the message.
 */
open class LoadingDialog : Dialog {
    /**
     * True only between onAttachedToWindow and onDetachedFromWindow.
     */
    private var attached = false

    /**
     * Assigned in init(), which every constructor calls first, because reading a lateinit property
     * before it is assigned throws.
     */
    private lateinit var view: View

    var message: String = ""
        set(value) {
            field = value
            // The TextView is looked up on every assignment; if the layout lacks it, the value is
            // still stored in the field.
            val view = view.findViewById<TextView>(R.id.tv_message)
            if (view != null) {
                view.text = field
            }
        }

    constructor(context: Context) : super(context) {
        init()
        message = StringUtil.getById(R.string.loading)
    }

    constructor(context: Context, msg: String = StringUtil.getById(R.string.loading))
            : super(context) {
        init()
        message = msg
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(
            context,
            cancelable,
            cancelListener
    ) {
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the layout inflated in init(), so a message set before show() is already in the
        // TextView.
        setContentView(view)
    }

    private fun init() {
        // The back key can cancel the dialog, but touches outside it do not.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0.1f)
        view = View.inflate(context, R.layout.dialog_loading, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    override fun show() {
        if (context == null) {
            return
        }
        // Adding a window for a finishing or destroyed Activity can fail, so show() returns
        // without showing in either case.
        if (context != null && context is Activity) {
            if ((context as Activity).isFinishing) {
                return
            }
            if ((context as Activity).isDestroyed) {
                return
            }
        }
        super.show()
    }

    override fun dismiss() {
        if (context == null) {
            return
        }
        // Only a destroyed Activity blocks dismissal; a dialog of a finishing Activity is still
        // dismissed.
        if (context != null && context is Activity) {
            if ((context as Activity).isDestroyed) {
                return
            }
        }
        super.dismiss()
    }
}
