/*
 * Wraps Glide so screens can load avatars, remote images, drawable resources and bare bitmaps with
 * one call each. Every method starts a request with Glide.with(context), picks a source (Uri, URL
 * or path string, or drawable id), applies a shape and hands the result to an ImageView or a
 * custom Target. The shape is a circle, a centre crop, or a centre crop plus rounded corners.
 * Overloads differ only in source type, placeholder and shape, so Kotlin's overload resolution on
 * the arguments decides which look a caller gets. The object keeps no state between calls.
 */
package com.calladex.health.config.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.Target
import com.calladex.health.R

object ImageEngine {
    //加载圆形头像
    fun loadAvatar(context: Context, uri: Uri, target: ImageView) {
        // The placeholder shows while the Uri loads, and dontAnimate drops Glide's transition so
        // the circle appears at once.
        Glide.with(context)
            .load(uri)
            .dontAnimate()
            .placeholder(R.drawable.avatar_default)
            .circleCrop()
            .into(target)
    }

    /**
     * With a non-null String argument, Kotlin picks this overload over the nullable one below, so
     * such three-argument calls get avatar_default rather than iv_avatar_default.
     */
    fun loadAvatar(context: Context, url: String, target: ImageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.avatar_default)
                .circleCrop()
                .dontAnimate()
                .into(target)
    }

    /**
     * content  显示网络加载的图片
     */
    fun load(context: Context, url: String?, target: ImageView, placeHolder: Int) {
        // centerCrop scales the image until it fills the view and trims the overflow; the caller
        // supplies the placeholder drawable id.
        Glide
            .with(context)
            .load(url)
            .placeholder(placeHolder)
            .centerCrop()
            .into(target)


    }

    /**
     * The transform call replaces the plain centerCrop with a crop followed by 4-pixel rounded
     * corners. Rounding runs after the crop so the crop cannot cut the corners away.
     */
    fun load(context: Context, redId: Int, target: ImageView) {
        Glide
            .with(context)
            .load(redId)
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(4))
            .into(target)
    }

    /**
     * A null view ends the call before any Glide work, while a null path is still handed to Glide.
     */
    fun load(context: Context, path: String?, target: ImageView?) {
        if (target == null) {
            return
        }

        Glide
            .with(context)
            .load(path)
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(4))
            .into(target)


    }

    /**
     * With no placeholder or transformation, Glide derives the fit from the view's own scaleType.
     */
    fun loadNet(
        context: Context,
        url: String?,
        target: ImageView
    ) {
        Glide
            .with(context)
            .load(url)
            .into(target)
    }

    /**
     * content  显示圆形网络加载的图片
     */
    fun loadAvatar(context: Context, url: String?, target: ImageView, placeHolder: Int = R.drawable.iv_avatar_default) {
        // circleCrop replaces the preceding centerCrop, so the result is round. The placeholder
        // defaults to iv_avatar_default, unlike the two avatar overloads above.
        Glide
                .with(context)
                .load(url)
                .centerCrop()
                .circleCrop()
                .placeholder(placeHolder)
                .into(target)
    }


    /**
     * content  显示网络图片，获取其ResBitmap
     */
    fun load(
        context: Context,
        path: String?,
        target: Target<Bitmap>
    ) {
        // A null path returns at once, so the target never gets a callback for that call.
        path ?: return
        // asBitmap makes Glide decode to a Bitmap and deliver it to the target instead of drawing
        // into a view.
        Glide
            .with(context)
            .asBitmap()
            .load(path)
            .into(target)

    }



    /**
     * content  圆角图
     * radius   px，需要转dp再传进来
     */
    fun loadRound(context: Context, url: String, radius: Int, target: ImageView) {
        // Example: for 8 dp on a screen of density 2.0, pass 16.
        Glide
            .with(context)
            .load(url)
            .centerCrop()
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(target)
    }

    fun loadRound(context: Context, id: Int, radius: Int, target: ImageView) {
        // asBitmap forces a Bitmap decode, so an animated resource is shown as a single still
        // frame.
        Glide
            .with(context)
            .asBitmap()
            .load(id)
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(target)
    }

    fun loadRound(context: Context, id: Int, radius: Int, target: BitmapImageViewTarget) {
        // Same request as the ImageView overload, but delivered to a BitmapImageViewTarget, which
        // a caller can subclass to handle the Bitmap before it is shown.
        Glide
            .with(context)
            .asBitmap()
            .load(id)
            .transform(CenterCrop(), RoundedCorners(radius))
            .into(target)
    }
}
