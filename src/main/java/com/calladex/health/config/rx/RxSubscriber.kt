/*
 * Base subscriber that shows a LoadingDialog when the stream starts and dismisses it on completion
 * or error. It forwards items to _onNext, completion to _onComplete and errors, as a message
 * string, to _onError. The dialog appears only when a context was given and showDialog returns
 * true; subclasses override showDialog to skip it.
 */
package com.calladex.health.config.rx

import android.content.Context
import android.text.TextUtils
import com.calladex.health.widget.LoadingDialog
import io.reactivex.subscribers.ResourceSubscriber

abstract class RxSubscriber<T> : ResourceSubscriber<T> {

    private var context: Context? = null
    private var loading: LoadingDialog? = null
    private var msg: String? = null

    constructor()

    /**
     * Passes an empty message, so onStart builds the dialog without text.
     */
    constructor(context: Context?) : this(context, "")

    constructor(context: Context?, msg: String) {
        this.context = context
        this.msg = msg
    }

    constructor(context: Context, resId: Int) {
        this.context = context
        this.msg = context.resources.getString(resId)
    }

    open fun showDialog() = true

    override fun onStart() {
        super.onStart()
        context?.let {
            if (showDialog()) {
                // A non-empty msg becomes the dialog text; otherwise the dialog's own default
                // constructor is used.
                if (!TextUtils.isEmpty(this@RxSubscriber.msg)) {
                    loading = LoadingDialog(it, this@RxSubscriber.msg!!)
                } else {
                    loading = LoadingDialog(it)
                }
                loading?.show()
            }
        }

    }

    override fun onNext(t: T) {
        _onNext(t)
    }

    override fun onComplete() {
        dismissDialog()
        _onComplete()
    }

    private fun dismissDialog() {
        if (showDialog()) {
            if (loading!=null) {
                loading?.dismiss()
                // Cleared so that a second dismiss call, as onError makes, does nothing.
                loading = null
            }
        }
    }

    /**
     * This method dismisses the dialog, prints the trace and passes the error message to _onError.
     */
    override fun onError(e: Throwable) {
        dismissDialog()
        try {
            e.printStackTrace()
            dismissDialog()
            // A null exception message reaches _onError as an empty string.
            _onError(e.message ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数据返回
     *
     * @param data
     */
    protected abstract fun _onNext(data: T)

    /**
     * 矫正网络请求后错误提示
     *
     * @param msg
     */
    open fun _onError(msg: String) = false

    open fun _onComplete() {

    }
}
