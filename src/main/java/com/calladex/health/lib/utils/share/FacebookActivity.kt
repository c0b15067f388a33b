/*
 * Runs a Facebook share dialog for the ShareContent passed in the "data" extra and reports its
 * progress as ShareEvent posts on RxBus. SHARE_START is posted as soon as the activity is created.
 * The dialog's callback then posts success, cancel or failure and finishes the activity. The
 * CallbackManager links the two halves: results reach the registered callback only through the
 * forwarding in onActivityResult.
 */
package com.calladex.health.lib.utils.share

import android.content.Intent
import android.os.Bundle
import com.calladex.health.R
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.LogUtil
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.widget.ShareDialog
import kotlin.properties.Delegates

class FacebookActivity : BaseAppActivity(){
    private var callbackManager: CallbackManager by Delegates.notNull()
    private var shareDialog:ShareDialog by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.post(ShareEvent(SHARE_MEDIA.FACEBOOK, SHARE_START))
        setContentView(R.layout.activity_facebook)
        callbackManager = CallbackManager.Factory.create()
        shareDialog = ShareDialog(this)
        // The callback is registered before show() so the dialog's result has a listener to reach,
        // and each outcome closes this screen.
        shareDialog.registerCallback(callbackManager,object : FacebookCallback<Sharer.Result>{
            override fun onSuccess(result: Sharer.Result?) {
                LogUtil.d("facebook share success")
                RxBus.post(ShareEvent(SHARE_MEDIA.FACEBOOK, SHARE_SUCCESS))
                finish()
            }

            override fun onCancel() {
                LogUtil.d("facebook share canceled")
                RxBus.post(ShareEvent(SHARE_MEDIA.FACEBOOK, SHARE_CANCELED))
                finish()
            }

            override fun onError(error: FacebookException?) {
                LogUtil.d("facebook share error")
                // Only the failure event carries the SDK's exception as its optional Throwable.
                RxBus.post(ShareEvent(SHARE_MEDIA.FACEBOOK, SHARE_FAILED,error))
                finish()
            }
        })
        if (intent != null){
            val shareContent = intent.getParcelableExtra<ShareContent<*,*>>("data")
            shareDialog.show(shareContent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the dialog's result never reaches the callback above.
        callbackManager.onActivityResult(requestCode,resultCode,data)
    }
}
