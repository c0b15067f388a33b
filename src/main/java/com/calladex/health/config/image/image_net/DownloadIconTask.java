/*
 * Download task that skips the small-variant step and fetches only the full image under its MD5
 * name; getBigBitmap reads that file back. It leaves gbkPrevUI empty and inherits gbkDo, so
 * success is still recorded in mState.
 */
package com.calladex.health.config.image.image_net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class DownloadIconTask extends DownLoadTask {

	HttpURLConnection _HttpURLConnection;
	Context _context;

	public DownloadIconTask(String url) {
		super(url);
	}

	/**
	 * 下载 文件
	 * 
	 * @param urlString
	 * @throws IOException
	 */
	@Override
	public void download(String urlString) throws IOException {
		// No "_s" variant and no reduced copy are made here.
		downloadBitMap(urlString);
	}

	/**
	 * 大图片
	 * 
	 * @param urlString
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getBigBitmap(String urlString) throws IOException {
		// Unlike getBitmap, this hashes the URL itself and reads the full-size file rather than
		// the "_s" copy.
		InputStream input = new FileInputStream(path + getFileName(urlString));
		Bitmap bitmap = BitmapFactory.decodeStream(input);
		input.close();
		return bitmap;
	}


	/**
	 * 取消
	 */
	public void cancal() {
		if (_HttpURLConnection != null) {
			_HttpURLConnection.disconnect();
		}
	}

	@Override
	public void gbkPrevUI() {

	}

}
