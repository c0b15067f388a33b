/*
 * Builds the app's dialogs for Bluetooth connection loss, turning Bluetooth on, Bluetooth not
 * being supported, a device already in use, and an RF check. Each helper takes the activity and
 * the caller's callbacks and wires the buttons to those callbacks. The disconnect and in-use
 * helpers show their dialog before returning it. The others return it unshown, so the caller must
 * call show().
 */
package com.calladex.health.widget.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.calladex.health.R
import com.calladex.health.config.base.HttpConfig
import com.calladex.health.function.web.WebActivity
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.widget.CustomDialog
import com.calladex.health.widget.DialogCallBack
import com.calladex.health.widget.DialogTwoButton
import com.calladex.health.widget.PromptDialog

/**
 * Holds no state; every helper lives in the companion object and is called statically.
 */
class DialogUtils {
    companion object {
        /**
         * 备孕连接丢失
         */
        fun showPreconceptionBluetoothDisconnectDialog(activity: Activity?, callback: DialogCallBack): CustomDialog? {
            // A null or finishing activity yields null and no dialog is built, so callers must
            // handle a null result.
            if (activity != null && !activity.isFinishing()) {
                // The anonymous DialogCallBack only forwards commit and cancel to the caller's
                // callback.
                val dialog = CustomDialog(activity, R.style.dialog2, object : DialogCallBack() {
                    override fun commit() {
                        callback.commit()
                    }

                    override fun cancel() {
                        callback.cancel()
                    }
                })
                // The dialog is shown first, and its buttons, title and content are then set on
                // the visible dialog.
                dialog.show()
                dialog.setCustomButtonOk(StringUtil.getById(R.string.retry_connect), true)
                dialog.setCustomButtonCancel(activity.getString(R.string.cancel), true)
                // With cancel disabled, back presses cannot close it, so only the retry or cancel
                // button ends it.
                dialog.setCancelable(false)
                dialog.setCustomTitle(activity.getString(R.string.disconnect_title), true)
                // The content takes four text parts, and the last one is left empty.
                dialog.setCustomContent(StringUtil.getById(R.string.fertility_tracker_lose_connect_tips_one), StringUtil.getById(R.string.unbind_tips_bluetooth), StringUtil.getById(R.string.fertility_tracker_lose_connect_tips_three), "", true)
                return dialog
            }
            return null
        }

        /**
         * Unlike the disconnect dialog, this one is returned without being shown, so the caller
         * decides when to call show().
         */
        fun showOpenBluetoothDialog(activity: Activity, callback: DialogCallBack): DialogTwoButton {
            val choiceDialog = DialogTwoButton(activity, object : DialogCallBack() {
                override fun commit() {
                    callback.commit()
                }

                override fun cancel() {
                    callback.cancel()
                }
            })
            choiceDialog.setTitle(activity.getString(R.string.notice))
            choiceDialog.setCancelable(false)
            choiceDialog.setContent(activity.getString(R.string.bind_buy_bluetooth_tips), true)
            return choiceDialog
        }

        /**
         * Only fills in the texts and delegates to showPromptDialog, so the returned dialog is not
         * yet shown.
         */
        fun showBluetoothNotSupportDialog(activity: Activity, callback: () -> Unit): PromptDialog {
            val msg = StringUtil.getById(R.string.bluetooth_not_support)
            val btnTxt = StringUtil.getById(R.string.i_know)
            val title = StringUtil.getById(R.string.notice)
            return showPromptDialog(activity, msg, btnTxt, title, callback)
        }

        /**
         *
         *
         * 提示框
         */
        fun showPromptDialog(activity: Activity, msg: String, btnTxt: String, title: String, callback: (() -> Unit)?): PromptDialog {
            val builder = PromptDialog.Builder(activity)
            builder.setMessage(msg)
            builder.setTitle(title)
            builder.setCancelable(false)
            // The positive button dismisses the dialog before running the callback, and a null
            // callback just dismisses it.
            builder.setPositiveButton(btnTxt
            ) { dialog, which ->
                dialog.dismiss()
                if (callback != null) {
                    callback()
                }
            }
            return builder.create()
        }

        /**
         * 皮尺正在使用时的提示框
         */
        fun showSkinscaleInUseTipsDialog(activity: Activity): PromptDialog {
            val msg = StringUtil.getById(R.string.skin_scale_in_use_tips)
            val btnTxt = StringUtil.getById(R.string.i_know)
            val title = StringUtil.getById(R.string.notice)
            // An empty lambda makes the button only dismiss the dialog.
            val dialog: PromptDialog = showPromptDialog(activity, msg, btnTxt, title, {})
            dialog.show()
            return dialog
        }

        /**
         * The returned dialog is not shown, and the close and not-close listeners never dismiss
         * it, so the callbacks must close it.
         */
        fun showCheckRfDialog(activity: Activity, closeCallback: () -> Unit, notCloseCallback: () -> Unit): AlertDialog {
            val dialog = AlertDialog.Builder(activity)
            val view = View.inflate(activity, R.layout.dialog_check_rf, null)
            dialog.setView(view)
            view.findViewById<ImageView>(R.id.iv_help).setOnClickListener {
                // The help icon opens WebActivity with the URL from HttpConfig, and the dialog
                // stays open behind it.
                activity.startActivity(WebActivity.getStartIntent(activity, HttpConfig.getSmarkinRfUrl()))
            }
            view.findViewById<TextView>(R.id.tv_close).setOnClickListener {
                closeCallback()
            }
            view.findViewById<TextView>(R.id.tv_not_close).setOnClickListener {
                notCloseCallback()
            }

            return dialog.create()
        }
    }
}
