/*
 * Shares a local image or a web link to QQ or Qzone through the Tencent SDK and reports progress
 * as ShareEvent posts. onCreate builds the Tencent instance, maps the "target" extra to shareMedia
 * and posts SHARE_START. By the "type" extra it then calls one of four builders, and each fills a
 * Bundle and hands it to the SDK with qqShareListener. The result comes back in onActivityResult,
 * which passes QQ and Qzone request codes to Tencent.onActivityResultData with that same listener.
 * The listener posts the final status tagged with shareMedia and finishes the activity, so
 * shareMedia has to be set in onCreate before any callback can read it.
 */
package com.calladex.health.lib.utils.share

import android.content.Intent
import android.os.Bundle
import com.calladex.health.R
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.base.activity.BaseAppActivity
import com.calladex.health.lib.utils.ShareUtils
import com.tencent.connect.common.Constants
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlin.properties.Delegates

class QQActivity : BaseAppActivity() {

    private var tencent:Tencent by Delegates.notNull()
    private var shareMedia: SHARE_MEDIA by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.applicationContext,"com.calladex.health.fileprovider")
        intent?.let {
            // A missing "type" extra means an image share, and a missing "target" extra means QQ.
            val type = intent.getIntExtra("type", ShareUtils.SHARE_IMAGE)
            val target = intent.getIntExtra("target", SHARE_TO_QQ)

            // Any target other than SHARE_TO_QQ, such as 2, is treated as Qzone, both for the
            // event tag and for the share call.
            shareMedia = when(target){
                SHARE_TO_QQ ->SHARE_MEDIA.QQ
                else ->SHARE_MEDIA.QZONE
            }
            RxBus.post(ShareEvent(shareMedia, SHARE_START))

            //qq+qzone 分享 都支持
            if (type ==  ShareUtils.SHARE_IMAGE) {
                val imagePath = intent.getStringExtra("data")
                when(target){
                    SHARE_TO_QQ ->shareImageToQQ(imagePath)
                    else ->shareImageToQzone(imagePath)
                }
            } else if (type == ShareUtils.SHARE_WEB) {
                // For a type other than SHARE_IMAGE or SHARE_WEB no share is started, and no event
                // follows SHARE_START.
                val url = intent.getStringExtra("url")
                val title = intent.getStringExtra("intent_extra_title")
                val description = intent.getStringExtra("description")
                val imageUrl = intent.getStringExtra("icon")
                when(target){
                    SHARE_TO_QQ ->shareWebToQQ(title, description, url, imageUrl)
                    else ->shareWebToQzone(title, description, url, imageUrl)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes other than the QQ and Qzone share codes are ignored.
        when(requestCode){
            Constants.REQUEST_QQ_SHARE, Constants.REQUEST_QZONE_SHARE->{
                Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener)
            }
        }
    }

    /**
     * One listener serves all four share calls and the result forwarding, and every callback ends
     * the activity after posting.
     */
    var qqShareListener: IUiListener = object : IUiListener {
        override fun onError(e: UiError) {
            // UiError is not a Throwable, so its toString text is wrapped to fit ShareEvent's
            // error field.
            RxBus.post(ShareEvent(shareMedia, SHARE_FAILED,Throwable(e.toString())))
            finish()
        }

        override fun onComplete(response: Any) {
            RxBus.post(ShareEvent(shareMedia, SHARE_SUCCESS))
            finish()
        }

        override fun onCancel() {
            RxBus.post(ShareEvent(shareMedia, SHARE_CANCELED))
            finish()
        }
    }


    /**
     * 分享web到qq
     */
    private fun shareWebToQQ(title: String, summary: String, url: String, icon: String) {
        val bundle = Bundle()
        // The default QQ type sends a link card built from title, summary, target URL and image
        // URL.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, icon)
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name))
        tencent.shareToQQ(this, bundle, qqShareListener)
    }

    /**
     * 分享本地图片到qq
     */
    private  fun shareImageToQQ(image:String) {
        val bundle = Bundle()
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, image)
        bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, getString(R.string.app_name))
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        // The local image is sent as an image share, and the QZONE_ITEM_HIDE flag goes in under
        // the ext-int key.
        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE)
        tencent.shareToQQ(this, bundle, qqShareListener)
    }

    private fun shareWebToQzone(title: String, summary: String, url: String, icon: String) {
        val bundle = Bundle()
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 1)
        bundle.putString(QzoneShare.SHARE_TO_QZONE_TITLE, title)
        bundle.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary)
        bundle.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url)
        // Qzone takes image URLs as a list, and here the list holds only the single icon URL.
        val imageUrlList = arrayListOf<String>(icon)
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrlList)
        tencent.shareToQzone(this, bundle, qqShareListener)
    }

    /**
     * 分享图片到QQ空间
     */
    private  fun shareImageToQzone(image:String) {
        val bundle = Bundle()
        // publish type 3: mood post with images
        bundle.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 3)
        val imageUrlList = arrayListOf<String>(image)
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,imageUrlList)
         // Image posts go through publishToQzone instead of shareToQzone, while their result still
         // comes back to the same listener.
         tencent.publishToQzone(this, bundle, qqShareListener)
    }

    /**
     * These are the values expected in the "target" extra, and they can be read from outside but
     * set only inside this class.
     */
    companion object {
        var SHARE_TO_QQ = 1
            private set
        var SHARE_TO_QZONE = 2
            private set
    }
}
