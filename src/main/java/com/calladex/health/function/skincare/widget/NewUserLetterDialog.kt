/*
 * Shows a modal new-user letter dialog whose layout is inflated and wired by init(), which every
 * constructor calls. Back press and outside touches are disabled, so the user leaves only through
 * the close or action button. Both of those buttons set UserProfileConfig.hasLetterShown before
 * dismissing. Tapping the code text copies it to the clipboard and shows a toast. The avatar area
 * shows either a loaded image or a generated first-character avatar, chosen from the current
 * user's stored profile.
 */
package com.calladex.health.function.skincare.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calladex.health.R
import com.calladex.health.config.function.TokenConfig
import com.calladex.health.config.function.UserProfileConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.db.config.DataConfig
import com.calladex.health.lib.utils.AvatarBgUtil
import com.calladex.health.lib.utils.ToastUtil
import com.calladex.health.lib.utils.putTextIntoClip

/**
 * 新用户活动信弹窗
 * @ClassName NewUserLetterDialog
 */
class NewUserLetterDialog : Dialog {

    /**
     * Root of the inflated layout. It is assigned at the start of init(), before any view lookup,
     * and every findViewById call goes through it.
     */
    private lateinit var mView: View

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        init()
    }

    private fun init() {
        mView = View.inflate(context, R.layout.dialog_new_user_letter, null)
        setContentView(mView)
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        mView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            UserProfileConfig.hasLetterShown = true
            dismiss()
        }

        mView.findViewById<TextView>(R.id.tv_code).setOnClickListener {
            // Reads the text at click time, so the copied value is whatever code is displayed
            // then.
            putTextIntoClip(mView.context, mView.findViewById<TextView>(R.id.tv_code).text.toString())
            ToastUtil.show(R.string.copied)
        }

        mView.findViewById<TextView>(R.id.tv_action).setOnClickListener {
            UserProfileConfig.hasLetterShown = true
            dismiss()
        }

        setSimpleInfo()
    }

    private fun setSimpleInfo() {
        // Gets the profile stored under the current user tag. The avatar source comes from its
        // simpleInfo.
        val simpleInfo = DataConfig.getUserData(TokenConfig.getUserTag()).simpleInfo
        val avatar: String = simpleInfo.avatar
        // 先判断第一个字符是什么，不是http的话就生成头像
        if (TextUtils.isEmpty(avatar) || !avatar.startsWith("http")) {
            val bgType = simpleInfo.bgType
            val firstChar: String = simpleInfo.firstChar
            // Example: an empty avatar or one like "avatar_01" hides the image and shows firstChar
            // on a background from AvatarBgUtil.
            mView.findViewById<ImageView>(R.id.avatar_sdv).visibility = View.GONE
            mView.findViewById<TextView>(R.id.avatar_tv).visibility = View.VISIBLE
            mView.findViewById<TextView>(R.id.avatar_tv).text = firstChar
            AvatarBgUtil.SetCurrentBg(mView.findViewById<TextView>(R.id.avatar_tv))
        } else {
            // A value starting with "http" is loaded into the image view. That view's visibility
            // is not changed here.
            mView.findViewById<TextView>(R.id.avatar_tv).visibility = View.GONE
            ImageEngine.loadAvatar(context, avatar, mView.findViewById<ImageView>(R.id.avatar_sdv))
        }
    }

}
