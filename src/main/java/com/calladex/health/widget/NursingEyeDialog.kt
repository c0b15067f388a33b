/*
 * A bottom sheet that cannot be cancelled, showing a layout with an action text and a video from
 * the app's raw resources. The video starts once it is prepared and then loops. A tap on the
 * action only invokes `callback`, so closing the sheet is up to the caller. show forces the sheet
 * fully expanded, and playback stops on dismiss and when the window is detached.
 */
package com.calladex.health.widget

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import com.calladex.health.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit

/**
 * 护眼模式提醒
 */
class NursingEyeDialog : BottomSheetDialog {
    /**
     * Invoked on each accepted tap of the action text; the dialog does not dismiss itself.
     */
    var callback: (() -> Unit)? = null
    /**
     * Root of the inflated layout, used for the video lookups that follow init().
     */
    private var mView: View? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, theme: Int) : super(
            context,
            theme
    ) {
        init()
    }

    protected constructor(
            context: Context,
            cancelable: Boolean,
            cancelListener: DialogInterface.OnCancelListener?
    ) : super(context, cancelable, cancelListener) {
        init()
    }

    private fun init() {
        val view = View.inflate(context, R.layout.dialog_nursing_eye, null)
        mView = view
        setContentView(view)


        // Back presses and outside touches are ignored, so the sheet closes only when code calls
        // dismiss().
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val tvCancel = view.findViewById<TextView>(R.id.tv_action)
        // throttleFirst passes the first tap and drops any others within 200 ms, so a quick double
        // tap gives one callback.
        RxView.clicks(tvCancel)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe {
                    callback?.invoke()
                }

        initVideoView()
    }

    private fun initVideoView() {
        // Looping is set when the media is prepared, so the video repeats once it has started.
        mView?.findViewById<VideoView>(R.id.videoView)?.setOnPreparedListener { mp ->
            mView?.findViewById<VideoView>(R.id.videoView)?.start()
            mp.isLooping = true
        }
        try {
            // The URI is built from the package name and the numeric raw resource id. Any
            // exception is printed, and the sheet then shows without video.
            val path = Uri.parse(
                    "android.resource://" + context.packageName.toString() + "/raw/" + R.raw.v_eye_add_essence
            )
            mView?.findViewById<VideoView>(R.id.videoView)?.setVideoURI(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        super.show()
        val window = window
        if (window != null) {
            // The decor view exists only after super.show(). Setting its bottom sheet to
            // STATE_EXPANDED opens it fully rather than at peek height.
            val bottomSheet = window.decorView.findViewById<View>(R.id.design_bottom_sheet)
            val mBehavior = BottomSheetBehavior.from(bottomSheet)
            mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun dismiss() {
        super.dismiss()
        mView?.findViewById<VideoView>(R.id.videoView)?.stopPlayback()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Playback is also stopped here, in case the window is detached without dismiss().
        mView?.findViewById<VideoView>(R.id.videoView)?.stopPlayback()
    }
}
