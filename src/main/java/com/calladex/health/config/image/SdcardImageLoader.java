/*
 * Shows local image files in a RecyclingImageView, scaled to the width and height given at
 * construction. downLoad first looks in the memory cache under a key that adds the size to the
 * path, then shows a default bitmap and starts an ImageFileTask. getBitmapFromFile cuts that size
 * suffix off again and decodes a reduced bitmap through BitmapUtil.
 */
package com.calladex.health.config.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.calladex.health.widget.RecyclingBitmapDrawable;
import com.calladex.health.widget.RecyclingImageView;

/**
 * 图片加载
 *
 */
public class SdcardImageLoader extends ImageLoader {

	/**
	 * Target width and height for BitmapUtil; both stay 0 with the one-argument constructor. They
	 * are also part of the cache key, so one file at two sizes is cached as two entries.
	 */
	int mW;
	int mH;

	public SdcardImageLoader(Context context) {
		super(context);
	}

	public SdcardImageLoader(Context context, int w, int h) {
		super(context);
		mW = w;
		mH = h;
	}

	/**
	 * 本地获取 图片
	 */
	@Override
	public void downLoad(String url, RecyclingImageView imageView, int defaultResourceId) {
		Log.d("SdcardImageLoader", "url=" + url);
		//内存
		RecyclingBitmapDrawable drawable = getBitmapFromCache(url + "mW_" + mW + "mH_" + mH);
		if (drawable != null) {//内存加载
			imageView.setImageDrawable(drawable);
			imageView.setCachePath(url);
			cancelFile(url, imageView);
			return;
		}
		//默认图片
		mBuffBitmap = getDefaultBitmap(defaultResourceId);

		// Paths containing these names are never read from file; they only get the default bitmap.
		if (url.contains("tou.jpg") || url.contains("tou2.jpg") || url.contains("tou1.jpg")) {
			imageView.setImageBitmap(mBuffBitmap);
			return;
		}

		//文件
		boolean bAfterTasking = cancelFile(url, imageView);
		// A file task starts only when cancelFile returns true; otherwise the view keeps what it
		// had.
		if (bAfterTasking) {
			Log.d("SdcardImageLoader", "ImageFileTask=" + url);
			//任务执行
			ImageFileTask iFileTask = new ImageFileTask(imageView);
			// 临时图片
			FileImage fileImage = new FileImage(iFileTask, mBuffBitmap);
			imageView.setImageDrawable(fileImage);

			iFileTask.execute(url);
		}
	}

	// 从本地获取图片
	@Override
	protected RecyclingBitmapDrawable getBitmapFromFile(String path) {

		try {
			// 获取缩小后的 图片
			int position = path.indexOf("mW_");
			// Cuts the size suffix off a cache key, so "/a.jpgmW_120mH_80" gives "/a.jpg"; with no
			// "mW_", or one at index 0, the whole string is used.
			String fileName = position > 0 ? path.substring(0, position) : path;

			Bitmap mBitmap = getThumbIcon(fileName);
			RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(
					mContext.getResources(), mBitmap);
			drawable.setIsCached(true);
			return drawable;
		} catch (Exception e) {
			Log.d("getBitmapFromFile", "path=" + path + " e=" + e.getLocalizedMessage());
			e.printStackTrace();
			return null;
		}

	}

	// 获取压缩图片
	private Bitmap getThumbIcon(String path) {
		return BitmapUtil.getBitmapUtil().decodeBitmap(path, mW, mH);
	}
}
