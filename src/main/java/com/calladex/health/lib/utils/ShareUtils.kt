/*
 * Sends images and links from an Activity to social apps: Facebook, WeChat, QQ and Sina go through
 * helper activities that receive the payload as intent extras, while WhatsApp and Instagram get
 * ACTION_SEND intents aimed at their packages. The companion object holds one loading dialog, the
 * caller's listener and an RxBus subscription, and each `share` call replaces all three.
 * ShareEvent objects posted on RxBus are mapped by status onto `umShareListener`, which shows or
 * dismisses the dialog, toasts failures and cancels, and then forwards the event to the caller's
 * listener. `shareImage` is a separate path: it renders a View to a cached PNG and opens the
 * system chooser.
 */
package com.calladex.health.lib.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View

import androidx.core.content.FileProvider

import com.calladex.health.R
import com.calladex.health.config.rx.RxBus
import com.calladex.health.lib.utils.share.FacebookActivity
import com.calladex.health.lib.utils.share.QQActivity
import com.calladex.health.lib.utils.share.SHARE_CANCELED
import com.calladex.health.lib.utils.share.SHARE_FAILED
import com.calladex.health.lib.utils.share.SHARE_MEDIA
import com.calladex.health.lib.utils.share.SHARE_START
import com.calladex.health.lib.utils.share.SHARE_SUCCESS
import com.calladex.health.lib.utils.share.ShareEvent
import com.calladex.health.lib.utils.share.SinaActivity
import com.calladex.health.lib.utils.share.UMShareListener
import com.calladex.health.lib.utils.share.WxActivity
import com.calladex.health.widget.LoadingDialog
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareUtils {
    companion object {
        /**
         * Sent as the "type" extra to WxActivity, QQActivity and SinaActivity for image shares;
         * `SHARE_WEB` marks link shares.
         */
        val SHARE_IMAGE = 100
        val SHARE_WEB = 101
        /**
         * Only one dialog exists at a time. Both `share` overloads and `shareImage` replace it,
         * and `hideLoading` clears it.
         */
        private var loading: LoadingDialog? = null
        /**
         * Overwritten by each `share` call, even with null, so a previous caller stops receiving
         * events once a new share begins.
         */
        var listener: UMShareListener? = null
        /**
         * Kept so `initRx` can dispose the previous subscription before subscribing again. Without
         * that, each share would add one more subscriber, and a single ShareEvent would fire the
         * callbacks once per earlier share.
         */
        private var rxDisposable: Disposable? = null

        /**
         * Central dispatcher for RxBus events. It updates the shared dialog first and then
         * delegates to whatever listener is stored at the moment the event arrives.
         */
        val umShareListener = object : UMShareListener {

            override fun onStart(platform: SHARE_MEDIA?) {
                // The dialog created in `share` is not shown there; it appears only when a
                // SHARE_START event reaches this method.
                loading?.show()
                listener?.onStart(platform)
            }

            override fun onResult(platform: SHARE_MEDIA) {
                loading?.dismiss()
                listener?.onResult(platform)
            }

            override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
                loading?.dismiss()
                // The toast is the platform name plus a localized suffix. A platform missing from
                // `getPlatformString` yields "", so only the suffix is shown.
                ToastUtil.show(getPlatformString(platform) + StringUtil.getById(R.string.share_failed))
                LogUtil.e("share:${t?.message}")
                listener?.onError(platform, t)
            }

            override fun onCancel(platform: SHARE_MEDIA) {
                loading?.dismiss()
                ToastUtil.show(getPlatformString(platform) + StringUtil.getById(R.string.share_canceled))
                listener?.onCancel(platform)
            }

        }

        /**
         * Clearing the field after dismissing means a late onStart event finds null and shows
         * nothing until a new dialog is assigned.
         */
        fun hideLoading() {
            loading?.dismiss()
            loading = null
        }

        private fun initRx() {
            rxDisposable?.dispose()
            // The subscription stays active until the next `initRx` call. Status values other than
            // the four listed fall through the `when` and are ignored.
            rxDisposable = RxBus.toObservable(ShareEvent::class.java)
                .subscribe({
                    when (it.status) {
                        SHARE_SUCCESS -> umShareListener.onResult(it.shareMedia)
                        SHARE_CANCELED -> umShareListener.onCancel(it.shareMedia)
                        SHARE_FAILED -> umShareListener.onError(it.shareMedia, it.t)
                        SHARE_START -> umShareListener.onStart(it.shareMedia)
                    }
                }, Consumer<Throwable> { t -> t.printStackTrace() })
        }

        fun share(
            context: Activity,
            imageFile: String,
            shareMedia: SHARE_MEDIA,
            listener: UMShareListener? = null,
            isOutside: Boolean = false
        ) {
            // The install check runs first, so a missing app returns early, after a toast, without
            // touching the dialog, the listener or the subscription.
            if (!checkPlatform(context, shareMedia)) return
            hideLoading()
            loading = LoadingDialog(context, context.resources.getString(R.string.please_waiting))
            this.listener = listener
            // Runs after the new listener is stored, so events posted by the share started below
            // are routed to that listener.
            initRx()
            when (shareMedia) {
                SHARE_MEDIA.FACEBOOK -> {
                    // Facebook takes a file Uri and Instagram a content Uri here, while every
                    // other platform receives the raw path string.
                    val uri = Uri.fromFile(File(imageFile))
                    shareImageToFacebook(context, uri)
                }
                SHARE_MEDIA.INSTAGRAM -> {
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under a path that provider exposes; otherwise getUriForFile throws
                    // IllegalArgumentException back to the caller.
                    val uri = FileProvider.getUriForFile(context, "com.calladex.health.fileprovider", File(imageFile))
                    shareImageToIns(context, uri)
                }
                // The remaining platforms receive the raw path string, and the helper activities
                // read it from the "data" extra.
                SHARE_MEDIA.WHATSAPP -> shareImageTowhatsapp(context, imageFile)
                SHARE_MEDIA.WEIXIN -> shareImageToWx(context, imageFile, SendMessageToWX.Req.WXSceneSession)
                SHARE_MEDIA.WEIXIN_CIRCLE -> shareImageToWx(context, imageFile, SendMessageToWX.Req.WXSceneTimeline)
                SHARE_MEDIA.QQ -> shareImageToQQ(context, imageFile, QQActivity.SHARE_TO_QQ)
                SHARE_MEDIA.QZONE -> shareImageToQQ(context, imageFile, QQActivity.SHARE_TO_QZONE)
                SHARE_MEDIA.SINA -> shareImageToSina(context, imageFile)
                else -> {}
            }
        }

        /**
         * Link share. `imageFile` is reused as the icon for WeChat, QQ and Sina, and `title` and
         * `text` are used only by those three.
         */
        fun share(
            context: Activity,
            title: String,
            text: String,
            imageFile: String,
            url: String,
            shareMedia: SHARE_MEDIA,
            listener: UMShareListener? = null
        ) {
            if (!checkPlatform(context, shareMedia)) return
            hideLoading()
            this.listener = listener
            loading = LoadingDialog(context, context.resources.getString(R.string.please_waiting))
            initRx()
            LogUtil.d("share url:${url}")
            when (shareMedia) {
                SHARE_MEDIA.FACEBOOK -> shareUrlToFacebook(context, url)
                SHARE_MEDIA.INSTAGRAM -> shareUrlToIns(context, imageFile, url)
                SHARE_MEDIA.WHATSAPP -> shareUrlToWhatsApp(context, url)
                SHARE_MEDIA.WEIXIN -> shareWebToWx(context, title, text, url, imageFile, SendMessageToWX.Req.WXSceneSession)
                SHARE_MEDIA.WEIXIN_CIRCLE -> shareWebToWx(context, title, text, url, imageFile, SendMessageToWX.Req.WXSceneTimeline)
                SHARE_MEDIA.QQ -> shareWebToQQ(context, title, text, url, imageFile, QQActivity.SHARE_TO_QQ)
                SHARE_MEDIA.QZONE -> shareWebToQQ(context, title, text, url, imageFile, QQActivity.SHARE_TO_QZONE)
                SHARE_MEDIA.SINA -> shareWebToSina(context, title, text, url, imageFile)
                else -> {}
            }
        }

        /**
         * With exactly these arguments, Kotlin picks this overload over the one with defaults,
         * because a call that needs no default values is the more specific match.
         */
        fun share(context: Activity, imageFile: String, shareMedia: SHARE_MEDIA, listener: UMShareListener?) {
            share(context, imageFile, shareMedia, listener, false)
        }

        fun share(context: Activity, imageFile: String, media: SHARE_MEDIA) {
            share(context, imageFile, media, null, false)
        }

        /**
         * Returns true only when AppUtils reports the app as installed. Otherwise it toasts the
         * matching install hint, and for an unlisted platform the hint stays "", so the toast is
         * empty.
         */
        private fun checkPlatform(context: Activity, media: SHARE_MEDIA): Boolean {
            val isInstall: Boolean
            var tips = ""
            when (media) {
                SHARE_MEDIA.QQ -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.QQ)
                    tips = StringUtil.getById(R.string.please_install_qq)
                }
                SHARE_MEDIA.QZONE -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.QZONE)
                    tips = StringUtil.getById(R.string.please_install_qq)
                }
                SHARE_MEDIA.WEIXIN_CIRCLE -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.WEIXIN_CIRCLE)
                    tips = StringUtil.getById(R.string.please_install_wx)
                }
                SHARE_MEDIA.WEIXIN -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.WEIXIN)
                    tips = StringUtil.getById(R.string.please_install_wx)
                }
                SHARE_MEDIA.SINA -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.SINA)
                    tips = StringUtil.getById(R.string.please_install_wb)
                }
                SHARE_MEDIA.FACEBOOK -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.FACEBOOK)
                    tips = StringUtil.getById(R.string.please_install_facebook)
                }
                SHARE_MEDIA.WHATSAPP -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.WHATSAPP)
                    tips = StringUtil.getById(R.string.please_install_whatsapp)
                }
                SHARE_MEDIA.INSTAGRAM -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.INSTAGRAM)
                    tips = StringUtil.getById(R.string.please_install_instagram)
                }
                SHARE_MEDIA.TWITTER -> {
                    isInstall = AppUtils.isInstall(context, SHARE_MEDIA.TWITTER)
                    tips = StringUtil.getById(R.string.please_install_twitter)
                }
                else -> {
                    isInstall = false
                }
            }
            if (!isInstall) {
                ToastUtil.show(tips)
            }
            return isInstall
        }

        /**
         * The Uri is built before the `try`, so a FileProvider failure propagates out of `share`
         * instead of being caught. resolveActivity confirms that a WhatsApp activity accepts the
         * intent before the chooser opens; if none does, the user gets a toast instead.
         */
        private fun shareImageTowhatsapp(activity: Activity, image: String) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.calladex.health.fileprovider", File(image)))
            intent.type = "image/*"
            intent.setPackage("com.whatsapp");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory("android.intent.category.DEFAULT")
            try {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(Intent.createChooser(intent, ""))
                } else {
                    ToastUtil.show(StringUtil.getById(R.string.please_install_whatsapp))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike the image path, this has no resolveActivity check. If WhatsApp is missing,
         * startActivity throws, the catch only logs it, and the user sees no feedback. It also
         * posts no ShareEvent.
         */
        fun shareUrlToWhatsApp(activity: Activity, url: String) {
            try {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    setPackage("com.whatsapp")
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, url)
                }
                activity.startActivity(shareIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns hard-coded names rather than string resources. Unlisted platforms give "".
         */
        fun getPlatformString(platform: SHARE_MEDIA): String {
            return when (platform) {
                SHARE_MEDIA.SINA -> "新浪微博"
                SHARE_MEDIA.WEIXIN -> "微信"
                SHARE_MEDIA.WEIXIN_CIRCLE -> "微信朋友圈"
                SHARE_MEDIA.QQ -> "QQ"
                SHARE_MEDIA.QZONE -> "QZONE"
                SHARE_MEDIA.FACEBOOK -> "Facebook"
                SHARE_MEDIA.WHATSAPP -> "WhatsApp"
                SHARE_MEDIA.INSTAGRAM -> "Instagram"
                SHARE_MEDIA.TWITTER -> "Twitter"
                else -> ""
            }
        }

        /**
         * Renders the view on the calling thread and writes the PNG on the io scheduler, then opens the share chooser on
         * the main thread. doOnRequest shows a fresh dialog when the subscriber requests, and
         * errors are reported and toasted.
         */
        fun shareImage(context: Context, view: View, text: String) {
            // Rendering happens before the Flowable, on the calling thread, because View drawing
            // belongs on the UI thread. A view that is not yet laid out has zero width or height,
            // and createBitmap throws here, outside the Rx error handler.
            val b = loadBitmapFromView(view)
            Flowable.create(FlowableOnSubscribe<Boolean> { e ->
                saveBitmap(context, b)
                e.onNext(true)
                e.onComplete()
            }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnRequest { loading?.dismiss(); loading = null; loading = LoadingDialog(context, R.string.please_waiting); loading?.show() }
                .subscribe({ shareImgIntent(context, text) },
                    {
                        loading?.dismiss()
                        ErrorUtils.catchException(it)
                        ToastUtil.show(R.string.share_failed)
                    },
                    { loading?.dismiss() })
        }

        /**
         * The canvas is filled white before drawing, so transparent parts of the view come out
         * white in the PNG. ARGB_8888 uses 4 bytes per pixel; for example, 1080×1920 gives
         * 2,073,600 px, or about 8.3 MB per call.
         */
        fun loadBitmapFromView(v: View): Bitmap {
            val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            c.drawColor(Color.WHITE)
            v.draw(c)
            return b
        }

        /**
         * Always writes to cacheDir/images/image.png, overwriting the last file, and
         * `shareImgIntent` reads that same fixed path, so the two must stay in step. PNG is
         * lossless, so the quality value 100 has no effect.
         */
        fun saveBitmap(context: Context, bitmap: Bitmap) {
            val path = File(context.cacheDir, "images")
            path.mkdirs()
            try {
                val fOut = FileOutputStream("$path/image.png")
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.close()
            } catch (e: IOException) {
                e.printStackTrace()
                // Rethrown after logging so the Rx pipeline in `shareImage` takes its error path
                // rather than sharing a stale or partial file.
                throw e
            }

        }

        /**
         * Rebuilds the path that `saveBitmap` wrote and shares it as a content Uri, with `text` as
         * EXTRA_TEXT and R.string.share as the chooser title.
         */
        fun shareImgIntent(context: Context, text: String) {
            val imagePath = File(context.cacheDir, "images")
            val imageFile = File(imagePath, "image.png")
            val contentUri = FileProvider.getUriForFile(context, "com.calladex.health.fileprovider", imageFile)
            if (contentUri != null) {
                with(Intent(Intent.ACTION_SEND)) {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    putExtra(Intent.EXTRA_TEXT, text)
                    context.startActivity(Intent.createChooser(this, context.getString(R.string.share)))
                }
            }
        }

        // Facebook
        fun shareImageToFacebook(activity: Activity, image: Uri) {
            // The photo is given as a file Uri built in `share`, and the content object travels to
            // FacebookActivity as the parcelable "data" extra.
            val sharePhoto = SharePhoto.Builder().setImageUrl(image).build()
            val content = SharePhotoContent.Builder().addPhoto(sharePhoto).build()
            with(Intent(activity, FacebookActivity::class.java)) {
                putExtra("data", content)
                activity.startActivity(this)
            }
        }

        fun shareUrlToFacebook(activity: Activity, url: String) {
            // Uri.parse does not validate its input, so a malformed url only surfaces once
            // FacebookActivity uses the content.
            val content = ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build()
            with(Intent(activity, FacebookActivity::class.java)) {
                putExtra("data", content)
                activity.startActivity(this)
            }
        }

        // ins
        fun shareImageToIns(activity: Activity, image: Uri) {
            // Works like the WhatsApp image path, but the content Uri is built by the caller, so
            // nothing in this method can throw before the `try`.
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_STREAM, image)
            intent.type = "image/*"
            intent.setPackage("com.instagram.android");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addCategory("android.intent.category.DEFAULT")
            try {
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(Intent.createChooser(intent, ""))
                } else {
                    ToastUtil.show(StringUtil.getById(R.string.please_install_instagram))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun shareUrlToIns(activity: Activity, icon: String, url: String) {
            // Links are not sent to Instagram: the user gets a toast, no intent is launched, and
            // no ShareEvent is posted.
            ToastUtil.show(R.string.url_cannot_share_to_ins)
        }

        //微信
        fun shareImageToWx(activity: Activity, image: String, target: Int) {
            // The extra keys "type", "target" and "data" form the contract with WxActivity.
            // `target` is the WeChat scene constant that `share` passes, either session or
            // timeline.
            val intent = Intent(activity, WxActivity::class.java)
            intent.putExtra("type", SHARE_IMAGE)
            intent.putExtra("target", target)
            intent.putExtra("data", image)
            activity.startActivity(intent)
        }

        fun shareWebToWx(activity: Activity, title: String, desc: String, url: String, icon: String, target: Int) {
            // Link variant: `icon` carries the image path, and the title goes under
            // "intent_extra_title" rather than "title".
            val intent = Intent(activity, WxActivity::class.java)
            intent.putExtra("type", SHARE_WEB)
            intent.putExtra("target", target)
            intent.putExtra("url", url)
            intent.putExtra("intent_extra_title", title)
            intent.putExtra("description", desc)
            intent.putExtra("icon", icon)
            activity.startActivity(intent)
        }

        //QQ
        fun shareImageToQQ(activity: Activity, image: String, target: Int) {
            // Same extra layout as WeChat. Here `target` is QQActivity.SHARE_TO_QQ or
            // SHARE_TO_QZONE.
            val intent = Intent(activity, QQActivity::class.java)
            intent.putExtra("type", SHARE_IMAGE)
            intent.putExtra("target", target)
            intent.putExtra("data", image)
            activity.startActivity(intent)
        }

        fun shareWebToQQ(activity: Activity, title: String, desc: String, url: String, icon: String, target: Int) {
            // The extra keys mirror `shareWebToWx`, so QQActivity receives the same fields under
            // the same names.
            val intent = Intent(activity, QQActivity::class.java)
            intent.putExtra("type", SHARE_WEB)
            intent.putExtra("target", target)
            intent.putExtra("url", url)
            intent.putExtra("intent_extra_title", title)
            intent.putExtra("description", desc)
            intent.putExtra("icon", icon)
            activity.startActivity(intent)
        }

        //SINA
        fun shareImageToSina(activity: Activity, image: String) {
            // No "target" extra is sent, since Sina has only one destination here.
            val intent = Intent(activity, SinaActivity::class.java)
            intent.putExtra("type", SHARE_IMAGE)
            intent.putExtra("data", image)
            activity.startActivity(intent)
        }

        fun shareWebToSina(activity: Activity, title: String, desc: String, url: String, icon: String) {
            // Uses the same link extras as the WeChat and QQ variants, minus "target".
            val intent = Intent(activity, SinaActivity::class.java)
            intent.putExtra("type", SHARE_WEB)
            intent.putExtra("url", url)
            intent.putExtra("intent_extra_title", title)
            intent.putExtra("description", desc)
            intent.putExtra("icon", icon)
            activity.startActivity(intent)
        }
    }
}
