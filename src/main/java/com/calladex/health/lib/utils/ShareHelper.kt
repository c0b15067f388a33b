package com.calladex.health.lib.utils

import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import com.calladex.health.config.base.FileConfig
import com.calladex.health.config.rx.RxHelper
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream

/**
 * Saves pictures made for sharing: to the app's image folder for the share dialogs, or to the
 * phone's gallery.
 */
object ShareHelper {

    /**
     * Writes each bitmap given now as a JPEG into the image folder when subscribed; emits their
     * paths in order. Bitmaps a caller adds to its list afterwards are not saved.
     */
    fun saveImage2localBitmap(context: Context?, bitmaps: List<Bitmap>): Flowable<ArrayList<String>> {
        val given = bitmaps.toList()
        return RxHelper.createFlowable {
            val paths = ArrayList<String>()
            val folder = File(FileConfig.APP_PATH_IMAGE)
            folder.mkdirs()
            val time = System.currentTimeMillis()
            given.forEachIndexed { index, bitmap ->
                val file = File(folder, "share_${time}_$index.jpg")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                paths.add(file.absolutePath)
            }
            paths
        }
    }

    /**
     * Adds the bitmap to the gallery; false when there is none or that failed.
     */
    fun saveToGallery(context: Context?, bitmap: Bitmap?): Boolean {
        if (context == null || bitmap == null) return false
        return try {
            MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "share_${System.currentTimeMillis()}", null) != null
        } catch (e: Exception) {
            LogUtil.e("save to gallery failed: $e")
            false
        }
    }
}
