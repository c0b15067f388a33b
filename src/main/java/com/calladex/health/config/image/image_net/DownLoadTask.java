/*
 * Downloads an image URL into the directory in path, naming each file by the MD5 hex of its URL.
 * It first tries a small variant at the URL plus "_s"; if that fails, it fetches the full image
 * and writes its own reduced copy. As a PostTask, gbkDo runs the download on the worker thread and
 * records success in mState, while asyncCommend disconnects the open connection. Each download
 * streams into one shared "tmp" file and is renamed into place only after it has received data.
 */
package com.calladex.health.config.image.image_net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calladex.health.config.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件下载 - 核心功能
 */
public abstract class DownLoadTask implements PostTask {

	public static String path = "/sdcard/.comper/icon/";// 默认文件位置
	public String mUrl;

	/**
	 * Set by gbkDo: false when download threw any exception.
	 */
	protected boolean mState = true;// 下载状态 true 正确 false 错误

	ImageLoader.ImageLoaderListener mImageLoaderListener;// 监听类
	/**
	 * Holds the connection of the latest downloadBitMap call so asyncCommend can disconnect it
	 * from another thread.
	 */
	HttpURLConnection _httpConnection;

	public DownLoadTask(String url) {
		this.mUrl = url;
	}

	/**
	 * 监听
	 */
	public void setImageLoaderListener(
			ImageLoader.ImageLoaderListener imageLoaderListener) {
		this.mImageLoaderListener = imageLoaderListener;
	}

	/**
	 * 核心任务
	 */
	@Override
	public void gbkDo() {
		mState = download();
	}

	/**
	 * 下载操作
	 * 
	 * @return
	 */
	public boolean download() {
		try {
			download(mUrl);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 先下载小图，失败则下载原图并生成小图
	 * 
	 * @param urlString
	 * @throws IOException
	 */
	public void download(String urlString) throws IOException {
		try {
			// The small copy is stored as MD5(url) followed by "_s", so an existing one skips all
			// network work.
			File smallFile = new File(path + getFileName(urlString) + "_s");
			if (!smallFile.exists()) {
				downloadBitMap(urlString + "_s");
				// downloadBitMap saves the variant under MD5(url + "_s"), so it is renamed to the
				// name checked above.
				new File(path + getFileName(urlString + "_s")).renameTo(smallFile);
			}
		} catch (Exception e) {
			// Any failure on the small variant falls back to the full image; an exception here
			// leaves download(String) and makes download() return false.
			downloadBitMap(urlString);
			saveSmallBitmap(getFileName(urlString));
		}
	}

	/**
	 * 存储缩小图片
	 * 
	 */
	private void saveSmallBitmap(String fileName) throws IOException {
		String filename_s = fileName + "_s";
		File fileInfo = new File(path + filename_s);
		fileInfo.createNewFile();

		Bitmap mBitmap = BitmapFactory.decodeFile(path + fileName);
		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();

		// Scales the longer side to 90 pixels: 1000 by 600 gives scale 0.09 and a 90 by 54 bitmap,
		// saved as JPEG at quality 50. A file that cannot be decoded gives null and throws on
		// getWidth.
		float scale = 90f / (w > h ? w : h);
		mBitmap = Bitmap.createScaledBitmap(mBitmap, (int) (w * scale),
				(int) (h * scale), true);

		OutputStream outStream = new FileOutputStream(fileInfo);

		mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);

		outStream.flush();
		outStream.close();
	}

	/**
	 * 下载 文件
	 * 
	 * @param urlString
	 * @throws IOException
	 */
	public void downloadBitMap(String urlString) throws IOException {

		File path1 = new File(path);
		path1.mkdirs();
		File tmpFile = new File(path1, "tmp");
		if (!tmpFile.exists()) {
			tmpFile.createNewFile();
		}

		File fileInfo = new File(path + getFileName(urlString.trim()));// 根据URL创建文件路径;
		Log.d("downloadBitMap", "fileName" + fileInfo.getAbsolutePath()
				+ "URl=" + urlString);

		// An existing file under the hashed name is reused without a request.
		if (!fileInfo.exists()) {
			URL url = new URL(urlString.trim());
			_httpConnection = (HttpURLConnection) url.openConnection();

			InputStream is = null;
			FileOutputStream fos = null;
			int updateCount = 0;
			try {
				is = _httpConnection.getInputStream();

				fos = new FileOutputStream(new File(path + "tmp"));

				// HttpURLConnection returns -1 when the length is unknown; it is only passed on to
				// the listener.
				long size = _httpConnection.getContentLength();// 根据url获取文件大小;
				byte buf[] = new byte[1024];
				int countRead = 0;
				int size_t = 0;
				while (true) {
					countRead = is.read(buf);
					// The -1 of end of stream is added before the break, but the listener is never
					// called with it.
					size_t += countRead;

					if (countRead == -1)
						break;
					Log.d("downloadImage", " down ing  =====");
					fos.write(buf, 0, countRead);
					updateCount++;
					if (mImageLoaderListener != null) {
						mImageLoaderListener.updateProgress(size_t, (int) size);
					}

				}
				fos.flush();
			} finally {
				// Nested finally blocks make each close run even if an earlier one throws, with
				// disconnect always last.
				try {
					if (fos != null)
						fos.close();
				} finally {
					try {
						if (is != null)
							is.close();
					} finally {
						_httpConnection.disconnect();
					}
				}
			}

			// Counts chunks written, so an empty response is treated as a failure and the tmp file
			// is not renamed.
			if (updateCount == 0) {
				throw new IOException("count == 0");
			}

			Log.d("downloadBitMap", "fileName================="
					+ fileInfo.getAbsolutePath());

			File tmp = new File(path + "tmp");
			tmp.renameTo(fileInfo);// 将文件更名

			Log.d("downloadBitMap", "下载完成" + fileInfo.getAbsolutePath());
		}
	}

	/**
	 * 存储 Bitmap
	 */
	public static void cancheToDisk(String urlPath, Bitmap bitmap) {
		try {
			String fileName = getFileName(urlPath);
			// Writes a PNG at quality 100 under the hashed name; errors are only logged.
			String filePath = path + "/" + fileName;
			FileOutputStream fileOutputStream = new FileOutputStream(filePath);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			} finally {
				fileOutputStream.close();
			}
		} catch (Exception ex) {
			Log.e("cancheToDisk", "save bitmap error", ex);
		}
	}

	/**
	 * 根据路径获得名字
	 * 
	 * @param url
	 * @return
	 */
	protected static String getFileName(String url) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			// Returns null if MD5 or UTF-8 is unavailable.
			md.update(url.getBytes("UTF-8"));

		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] bytes = md.digest();

		StringBuffer fileNameBuffer = new StringBuffer();

		for (int i = 0; i < bytes.length; i++) {
			// Pads single-digit bytes so the name is always 32 hex characters; byte 0x0A gives
			// "0a", not "a".
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				fileNameBuffer.append("0").append(
						Integer.toHexString(0xFF & bytes[i]));
			} else {
				fileNameBuffer.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}

		return fileNameBuffer.toString();
	}

	/*
	 * 获取图片
	 */
	public Bitmap getBitmap(String url) throws IOException {

		// The argument is joined as-is, not hashed, so it reaches the stored small copy only when
		// it is the name from getFileName.
		FileInputStream inputStream = new FileInputStream(path + url + "_s");
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return bitmap;
	}

	@Override
	public void asyncCommend() {
		try{
			if(_httpConnection != null){
				_httpConnection.disconnect();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
