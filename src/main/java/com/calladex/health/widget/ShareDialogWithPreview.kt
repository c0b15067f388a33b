/*
 * Shows a centered share dialog that previews an image and shares it as a link or as a saved
 * picture. setPic loads the picture into the preview. When the bitmap arrives, the preview is
 * resized and generateFullPic draws the picture above a bottom bar. It then saves the result
 * asynchronously and keeps the saved path in fullPic. Each share button picks shareParam first
 * (where it checks it), then fetal link mode, then the saved fullPic file. dismiss cancels a
 * pending save, deletes both image files and closes the dialog.
 */
package com.calladex.health.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.calladex.health.R
import com.calladex.health.config.base.HttpConfig
import com.calladex.health.config.function.LanguageConfig
import com.calladex.health.config.image.ImageEngine
import com.calladex.health.config.rx.RxHelper
import com.calladex.health.config.rx.RxSubscriber
import com.calladex.health.db.manager.DataManager
import com.calladex.health.lib.utils.DensityUtil
import com.calladex.health.lib.utils.FileUtils
import com.calladex.health.lib.utils.ScreenUtils
import com.calladex.health.lib.utils.ShareHelper
import com.calladex.health.lib.utils.ShareUtils
import com.calladex.health.lib.utils.StringUtil
import com.calladex.health.lib.utils.share.SHARE_MEDIA

/**
 * Builds its Dialog once in init. Set shareParam before show, because show reads it to decide
 * whether the ll section is visible.
 */
class ShareDialogWithPreview(private val context: Activity) {
    /**
     * Link-share payload. When it is set, the friend, wx, weibo, qq and qzone buttons share it and
     * return early. isSkinArticle decides whether statisticUpload reports anything.
     */
    class ShareParams(val title:String, val text:String, val img:String, val url :String,val id: String,
                      val isSkinArticle: Boolean = true)
    private var bottomDialog: Dialog? = null
    /**
     * Path of the source image; it is deleted once the composite has been saved, and again in
     * dismiss.
     */
    private var pic: String? = null
    private var bitmap: Bitmap? = null

    /**
     * Path of the saved composite. It stays null until the save completes, so buttons that share
     * this file do nothing before then.
     */
    private var fullPic: String? = null
    private var fullBitmap: Bitmap? = null
    /**
     * Pending save. It is disposed before a new save starts and in dismiss, so an earlier save
     * cannot write fullPic afterwards.
     */
    private var saveDisposable: RxSubscriber<List<String>>? = null

    private var title: String = ""
    private var text: String = ""

    private lateinit var view: View

    /**
     * Set only by setFetalShareData and never reset here. It switches most buttons to link sharing
     * and stops setPic's load callback from building the composite a second time.
     */
    private var is_fetal = false
    var onPositiveClick: ((Bitmap?) -> Unit)? = null
    var onDismissCallback :(() -> Unit)? = null
    var shareParam: ShareParams? = null

    private var contentUrl = ""
    init {
        view = View.inflate(context, R.layout.dialog_share_with_preview, null)

        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // Removes 60dp of width and 80dp of height from the screen size. For example, a
        // 1080px-wide screen at density 3 gives a 900px-wide card.
        val marginLeft = DensityUtil.dip2px(30f*2)
        val marginTop = DensityUtil.dip2px(80f )
        params.width = ScreenUtils.getScreenWidth(context)- marginLeft
        params.height = ScreenUtils.getScreenHeight(context)-marginTop
        params.gravity = Gravity.CENTER

        bottomDialog = Dialog(context)
        bottomDialog!!.setContentView(view, params)
        // The window is transparent and MATCH_PARENT, so only the centered content view with its
        // reduced size shows as the card.
        bottomDialog!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = bottomDialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.CENTER
        bottomDialog!!.window!!.attributes = lp
        initView()
    }


    fun getPic(): String? {
        return pic
    }

    fun setPic(value: String?) {
        this.pic = value
        ImageEngine.load(context, pic, object : BitmapImageViewTarget(view.findViewById(R.id.iv)) {
            override fun onResourceReady(resource: Bitmap,
                                         glideAnimation: Transition<in Bitmap>?) {
                super.onResourceReady(resource, glideAnimation)
                bitmap = resource
                view.findViewById<ImageView>(R.id.iv)?.let {
                    // Keeps the image's aspect ratio at the view's current width. For example, a
                    // 900px-wide view and a 1200x1600 image give a height of 1200, and FIT_XY then
                    // fills it exactly.
                    val width = view.findViewById<ImageView>(R.id.iv)!!.width
                    val params= view.findViewById<ImageView>(R.id.iv).layoutParams as LinearLayout.LayoutParams
                    params.height = (width.toFloat() * resource.height / resource.width).toInt()
                    view.findViewById<ImageView>(R.id.iv).layoutParams  = params
                    view.findViewById<ImageView>(R.id.iv).scaleType = ImageView.ScaleType.FIT_XY
                    view.findViewById<ImageView>(R.id.iv).setImageBitmap(resource)

                    // initView hides the bottom bar as INVISIBLE, and it is revealed only once an
                    // image has loaded.
                    this@ShareDialogWithPreview.view.findViewById<LinearLayout>(R.id.ll_code_bottom).visibility = View.VISIBLE
                    // In fetal mode the composite was already drawn from save_pic by
                    // setFetalShareData.
                    if(is_fetal){
                        return@let
                    }
                    generateFullPic(resource)

                }
            }
        })
    }

    fun getFullPic(): String? {
        return fullPic
    }

    fun setFullPic(fullPic: String?) {
        this.fullPic = fullPic
    }

    fun getFullBitmap(): Bitmap? {
        return fullBitmap
    }

    fun setFullBitmap(fullBitmap: Bitmap?) {
        this.fullBitmap = fullBitmap
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun setBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
    }

    fun setBottomBg(bg: Int){
        view.findViewById<LinearLayout>(R.id.ll_code_bottom).setBackgroundColor(bg)
    }
    fun hideBottomLine(){
        view.findViewById<View>(R.id.line_qrcode).visibility = View.GONE
    }
    // Draws the picture scaled to screen width with the bottom bar below it, then saves the result locally
    private fun generateFullPic(res: Bitmap){
        // The bottom bar is inflated apart from the dialog and is measured and drawn off-screen.
        val bottomView = View.inflate(context, R.layout.item_share_bottom1, null)
        if(is_fetal){
            bottomView.findViewById<LinearLayout>(R.id.ll_code).setBackgroundResource(R.color.background)
            bottomView.findViewById<View>(R.id.line_qrcode).visibility = View.GONE
        }
        val screenWidth = DensityUtil.getScrenWidthPx()
        val matrix = Matrix()
        // Scales the picture to the full screen width. For example, a 1080px screen and a 720x960
        // picture give a scale of 1.5, so the picture is 1440px tall.
        val scale = screenWidth.toDouble() / res.width
        matrix.preScale(scale.toFloat(), scale.toFloat())

        // Exact width with unspecified height lets the bar take its natural height. The layout
        // call that follows is needed before draw, or the bar would draw with no size.
        bottomView.measure(
            View.MeasureSpec
                .makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        bottomView.layout(bottomView.left, bottomView.top,
            bottomView.measuredWidth, bottomView.measuredHeight)


        // The scaled picture height sets both the bitmap height and the offset where the bar is
        // drawn. For example, 1440 plus a 300px bar gives a 1740px bitmap.
        val padding = scale * res.height
        fullBitmap= Bitmap.createBitmap(
            screenWidth, ((bottomView.measuredHeight
                    + padding).toInt()), Bitmap.Config.RGB_565)

        val canvas = Canvas(fullBitmap!!)
        // RGB_565 has no alpha channel, so the canvas is filled white before drawing.
        canvas.drawColor(Color.WHITE)
        canvas.drawBitmap(res, matrix, Paint())
        canvas.translate(0f, padding.toFloat())
        bottomView.draw(canvas)


        // Captures the current path, so the callback deletes the source this composite came from
        // even if pic changes meanwhile.
        val sourcePic = pic
        saveDisposable?.dispose()
        saveDisposable = ShareHelper.saveImage2localBitmap(context, arrayListOf<Bitmap>(fullBitmap!!))
            .compose(RxHelper.handleResult())
            .subscribeWith(object : RxSubscriber<List<String>>() {
                override fun _onNext(t: List<String>) {
                    // Only the first saved path is used. An empty result leaves fullPic and the
                    // source file unchanged.
                    if (t.isNotEmpty()) {
                        FileUtils.delete(sourcePic)
                        fullPic = t[0]
                    }
                }
            })
    }
    /**
     * is_fetal is set before generateFullPic and setPic run, so the composite is built once from
     * save_pic and the later image load only updates the preview.
     */
    fun setFetalShareData(tid: String,pic:String,save_pic:Bitmap){
        setBottomBg(context.resources.getColor(R.color.background))
        hideBottomLine()
        this.title =  StringUtil.getById(R.string.fetal_share_title)
        this.text =  StringUtil.getById(R.string.fetal_share_desc)

        is_fetal = true
        contentUrl = HttpConfig.getServerPrefix()+"Health2W3g/fetalDetail?tid=" +tid
        generateFullPic(save_pic)

        setPic(pic)
    }


    private fun initView() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout until the image loads.
        view.findViewById<LinearLayout>(R.id.ll_code_bottom)!!.visibility =  View.INVISIBLE
        if (LanguageConfig.isChinese()) {
            view.findViewById<LinearLayout>(R.id.ll_share_cn)!!.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.ll_share_en)!!.visibility = View.GONE
        } else {
            view.findViewById<LinearLayout>(R.id.ll_share_cn)!!.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.ll_share_en)!!.visibility = View.VISIBLE
        }

        // The button logic is the same for each target: shareParam wins and also reports
        // statistics, then fetal mode shares title, text and contentUrl, and otherwise the saved
        // composite is shared if it exists.
        view.findViewById<LinearLayout>(R.id.ll_share_friend).setOnClickListener {
            shareParam?.let {
                statisticUpload()
                ShareUtils.share(context, it.title, it.text,it.img ,it.url, SHARE_MEDIA.WEIXIN_CIRCLE, null)

                return@setOnClickListener
            }

            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.WEIXIN_CIRCLE, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.WEIXIN_CIRCLE)
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_share_wx).setOnClickListener{
            shareParam?.let {
                statisticUpload()
                ShareUtils.share(context, it.title, it.text,it.img ,it.url, SHARE_MEDIA.WEIXIN, null)

                return@setOnClickListener
            }

            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.WEIXIN, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.WEIXIN)
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_share_weibo).setOnClickListener {
            shareParam?.let {
                statisticUpload()
                ShareUtils.share(context, it.title, it.text,it.img ,it.url, SHARE_MEDIA.SINA, null)

                return@setOnClickListener
            }

            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.SINA, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.SINA)
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_share_qq).setOnClickListener{
            shareParam?.let {
                statisticUpload()
                ShareUtils.share(context, it.title, it.text,it.img ,it.url, SHARE_MEDIA.QQ, null)

                return@setOnClickListener
            }

            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.QQ, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.QQ)
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_share_qzone).setOnClickListener {
            shareParam?.let {
                statisticUpload()
                ShareUtils.share(context, it.title, it.text,it.img ,it.url, SHARE_MEDIA.QZONE, null)

                return@setOnClickListener
            }

            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.QZONE, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.QZONE)
                }
            }
        }
        // Facebook, Instagram and WhatsApp never check shareParam, so they always fall to fetal
        // mode or the saved file.
        view.findViewById<LinearLayout>(R.id.ll_share_facebook).setOnClickListener {
            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.FACEBOOK, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.FACEBOOK)
                }
            }
        }
        // Both branches share the saved composite file, so fetal mode behaves the same as normal
        // mode here.
        view.findViewById<LinearLayout>(R.id.ll_share_ins).setOnClickListener{
            if (is_fetal) {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.INSTAGRAM)
                }
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.INSTAGRAM)
                }
            }
        }
        view.findViewById<LinearLayout>(R.id.ll_share_whatsapp).setOnClickListener{
            if (is_fetal) {
                ShareUtils.share(context,
                    title,
                    text,
                    "",
                    contentUrl,
                    SHARE_MEDIA.WHATSAPP, null)
            } else {
                fullPic?.let {
                    ShareUtils.share(context, it, SHARE_MEDIA.WHATSAPP)
                }
            }
        }
        // Passes the in-memory bitmap, which is null if no composite has been drawn yet. The
        // dismiss that follows deletes the files, so the callback gets the bitmap and not a path.
        view.findViewById<LinearLayout>(R.id.ll_share_save_en).setOnClickListener {
            onPositiveClick?.invoke(fullBitmap)
            dismiss()
        }
        view.findViewById<LinearLayout>(R.id.ll_share_save).setOnClickListener {
            onPositiveClick?.invoke(fullBitmap)
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }
    }

    /**
     * Reports only for skin articles, sending 1 with the article id.
     */
    private fun statisticUpload(){
        shareParam?.let {
            if(it.isSkinArticle) {
                DataManager.statisticSkinArticle(1,
                    it.id)
            }
        }
    }
    /**
     * The ll section is shown only when link-share data is set.
     */
    fun show()  {
        if(shareParam!=null){
            view.findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE
        }else{
            view.findViewById<LinearLayout>(R.id.ll).visibility = View.GONE

        }
        bottomDialog?.show()
    }

    /**
     * The save is disposed first so it cannot set fullPic after the files are deleted. The
     * callback runs last, after the dialog has closed.
     */
    fun dismiss() {
        saveDisposable?.dispose()
        saveDisposable = null
        FileUtils.delete(pic)
        FileUtils.delete(fullPic)
        setPic(null)
        fullPic = null
        bottomDialog?.dismiss()
        onDismissCallback?.invoke()
    }
}
