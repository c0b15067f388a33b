/*
 * Sends one share request through the WeChat open SDK and then closes itself. onCreate registers
 * the app id with the SDK, reads the share type and scene from the launching intent, and builds
 * one of two messages: an image message from a local file path, or a webpage message with a
 * thumbnail. The webpage branch may first wait for an icon to load asynchronously; either way the
 * request goes out through api and the activity finishes. A ShareEvent subscription on RxBus also
 * closes the screen when a finishing status is posted while it is still open.
 */
package com.calladex.health.lib.utils.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File

private const val WX_APP_ID = "YOUR_WX_APP_ID"

class WxActivity : BaseAppActivity() {

    private lateinit var api: IWXAPI

    private lateinit var receiver: BroadcastReceiver

    /**
     * Width and height in pixels of every thumbnail; createScaledBitmap ignores the aspect ratio,
     * so a 300x200 source becomes a stretched 150x150.
     */
    private val THUMB_SIZE = 150
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        // Registering before any sendReq lets the SDK accept requests for this app id.
        api.registerApp(WX_APP_ID)
        receiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                // The SDK's refresh broadcast triggers registration again; the receiver stays
                // registered until onDestroy.
                api.registerApp(WX_APP_ID)
            }
        }
        registerReceiver(receiver,IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        if (intent != null) {
            // A missing type extra falls back to SHARE_IMAGE, and a missing target falls back to
            // 0; target is passed unchanged as the request scene.
            var type = intent.getIntExtra("type", ShareUtils.SHARE_IMAGE)
            var target = intent.getIntExtra("target", 0)
            // SHARE_START is not one of the statuses the subscription below finishes on, so posting
            // it does not close this screen.
            RxBus.post(ShareEvent(SHARE_MEDIA.WEIXIN,SHARE_START))
            if (type == ShareUtils.SHARE_IMAGE) {
                //图片分享
                var path = intent.getStringExtra("data")
                if(!File(path).exists()){
                    LogUtil.d("文件不存在!")
                    // Returning here sends nothing and also skips the RxBus subscription at the
                    // end of onCreate.
                    return
                }
                /**
                 * 本地图片调用
                 */
                val imgObj = WXImageObject()
                // The full image travels by file path; only the scaled thumbnail is embedded as
                // bytes.
                imgObj.setImagePath(path)

                val msg = WXMediaMessage()
                msg.mediaObject = imgObj
                val bmp = BitmapFactory.decodeFile(path)
                val thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true)
                msg.thumbData = Util.bmpToByteArray(thumbBmp, false)

                val req = SendMessageToWX.Req()
                req.transaction = buildTransaction("img")
                req.message = msg
                req.scene = target
                api.sendReq(req)
                finish()
            } else if (type == ShareUtils.SHARE_WEB) {
                //网页分享
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("intent_extra_title")
                val description = intent.getStringExtra("description")
                val icon = intent.getStringExtra("icon")

                // A null or empty icon skips the network load and sends the bundled round logo
                // synchronously.
                if (TextUtils.isEmpty(icon)) {
                    val bitmap = BitmapFactory.decodeResource(
                            this.resources,
                            R.mipmap.icon_logo_round
                    )

                    val bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true)
                    sendWebToWx(title, url, description, bmp, target)
                } else {
                    // The icon loads asynchronously, so the share is sent and the activity
                    // finished only once the bitmap is ready; a failed load sends the app's round
                    // logo instead.
                    ImageEngine.load(getContext(), icon, object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {}

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            val bmp = Bitmap.createScaledBitmap(resource, THUMB_SIZE, THUMB_SIZE, true)
                            sendWebToWx(title, url, description, bmp, target)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Reusing onResourceReady makes the fallback logo go through the same
                            // scaling and send.
                            onResourceReady(BitmapFactory.decodeResource(resources, R.mipmap.icon_logo_round), null)
                        }
                    })
                }
            }
        }

        // Only statuses 1, 2 and 3 close the screen; any other status leaves it open.
        addSubscription(RxBus.toObservable(ShareEvent::class.java).subscribe {
            if(it.status == 1||it.status == 2||it.status == 3){
                finish()
            }
        })

    }

    /**
     * Builds and sends a webpage message, then finishes the activity itself, so neither web branch
     * calls finish separately.
     */
    private fun sendWebToWx(title: String, url: String, description: String, bmp: Bitmap, target: Int) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = description
        msg.thumbData = Util.bmpToByteArray(bmp, false)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = target
        api.sendReq(req)
        finish()
    }

    private fun buildTransaction(type: String?): String {
        // The transaction is the type prefix plus the current time in milliseconds, e.g. "webpage"
        // at 42 ms gives "webpage42"; a null type gives only the digits.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in onCreate, which runs on every start before any
        // early return.
        unregisterReceiver(receiver)
    }

}
