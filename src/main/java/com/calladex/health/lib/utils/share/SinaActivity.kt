/*
 * Shares a local image or a web page to Weibo through the Sina SDK's IWBAPI and reports the
 * outcome as ShareEvent posts. onCreate registers the app through initSdk and posts SHARE_START.
 * Based on the "type" extra it then shares an image path directly, or it goes through shareWeb,
 * which first obtains a thumbnail bitmap before doShareWeb builds the message. The SDK's result
 * returns in onActivityResult and is handed to doResultIntent with wbShareCallback, which posts
 * the final status and finishes the activity.
 */
package com.calladex.health.lib.utils.share

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.calladex.health.R
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.LogUtil
import com.calladex.health.lib.utils.ShareUtils
import com.calladex.health.lib.utils.ToastUtil
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.common.UiError
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.sina.weibo.sdk.share.WbShareCallback
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.UUID

class SinaActivity : BaseAppActivity() {
    /**
     * A comma-joined list of permission scopes, passed to AuthInfo when the SDK is registered.
     */
    private val SCOPE = "email," +
            "direct_messages_read," +
            "direct_messages_write," +
            "friendships_groups_read," +
            "friendships_groups_write," +
            "statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write"
    /**
     * Set only in initSdk. Any use before that throws UninitializedPropertyAccessException, so
     * initSdk runs first in onCreate.
     */
    private lateinit var mWBAPI: IWBAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSdk()

        if (intent != null){
            // Unlike the QQ screen, any type other than SHARE_IMAGE takes the web branch here.
            val type = intent.getIntExtra("type", ShareUtils.SHARE_IMAGE)
            RxBus.post(ShareEvent(SHARE_MEDIA.SINA, SHARE_START))

            if (type == ShareUtils.SHARE_IMAGE){
                val imagePath = intent.getStringExtra("data")
                shareImage(imagePath)
            } else{
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("intent_extra_title")
                val description = intent.getStringExtra("description")
                val iconUrl = intent.getStringExtra("icon")
                shareWeb(title,description,url,iconUrl)
            }
        }
    }

    private fun initSdk(){
        // The auth info bundles the app key, a redirect URL and SCOPE for registerApp.
        val authInfo = AuthInfo(this,"YOUR_WEIBO_APP_KEY","http://www.sina.com",SCOPE)

        mWBAPI = WBAPIFactory.createWBAPI(this)
        mWBAPI.registerApp(this, authInfo)
    }

    private fun shareWeb(title: String,summary: String,url: String,iconUrl: String){
        // With an icon URL, the share starts from onResourceReady; a load that fails shares with
        // the app's round logo instead.
        if (!TextUtils.isEmpty(iconUrl)){
            ImageEngine.load(context,iconUrl,object : CustomTarget<Bitmap>(){
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    doShareWeb(title, summary, url, resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    doShareWeb(title, summary, url, BitmapFactory.decodeResource(resources, R.mipmap.icon_logo_round))
                }

                // Nothing is kept to release, because the loaded bitmap is handed straight to
                // doShareWeb.
                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
        } else{
            // TextUtils.isEmpty also returns true for null, so both a null and an empty icon URL
            // fall back to the round logo.
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_logo_round)
            doShareWeb(title,summary,url,bitmap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mWBAPI.doResultIntent(data, wbShareCallback)
    }

    private fun doShareWeb(title: String, summary: String, url: String, bitmap: Bitmap){
        val message = WeiboMultiMessage()
        val mediaObject = WebpageObject()
        // Each share gets a fresh random UUID as its identify value.
        mediaObject.identify = UUID.randomUUID().toString()
        mediaObject.title = title
        mediaObject.description = summary

        var output: ByteArrayOutputStream? = null
        try {
            output = ByteArrayOutputStream()
            // The thumbnail is encoded as JPEG at quality 85. If this throws, thumbData stays
            // unset and the share still goes ahead without a thumbnail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)
            mediaObject.thumbData = output.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // The safe call covers the case where the stream was never created.
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        mediaObject.actionUrl = url
        mediaObject.defaultText = "分享网页"
        message.mediaObject = mediaObject
        mWBAPI.shareMessage(message, false)
    }

    private  fun shareImage(image:String) {
        val message = WeiboMultiMessage()
        val imageObject = ImageObject()
        // The path is passed as given; nothing is loaded or checked before the SDK receives it.
        imageObject.imagePath = image
        LogUtil.d("image:$image")
        message.imageObject = imageObject
        mWBAPI.shareMessage(message, false)
    }

    private val wbShareCallback = object : WbShareCallback{
        override fun onComplete() {
            RxBus.post(ShareEvent(SHARE_MEDIA.SINA, SHARE_SUCCESS))
            finish()
        }

        override fun onCancel() {
            RxBus.post(ShareEvent(SHARE_MEDIA.SINA, SHARE_CANCELED))
            finish()
        }

        override fun onError(error: UiError?) {
            // Unlike the QQ screen, the failure event carries no Throwable; the error is only
            // shown in a toast and logged.
            RxBus.post(ShareEvent(SHARE_MEDIA.SINA, SHARE_FAILED))
            // If error is null, a null message is passed to the toast.
            ToastUtil.show(error?.errorMessage)

            LogUtil.d("sina share errorCode:${error?.errorCode} errorMsg:${error?.errorMessage}")
            LogUtil.d("errorDetail:${error?.errorDetail}")

            finish()
        }
    }
}
