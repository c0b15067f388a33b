/*
 * Downloads a URL into a file with OkHttp and reports start, percent progress, success or failure
 * through OnDownloadListener. One shared client runs each request asynchronously, and every
 * request carries a caller-supplied tag so that stop(tag) can cancel the matching queued or
 * running calls.
 */
package com.calladex.health.lib.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil { 
	private static DownloadUtil downloadUtil; 
	private OkHttpClient okHttpClient = new OkHttpClient();
 
	/**
	 * Creates the instance lazily on the first call; later calls return the same object and
	 * therefore the same client.
	 */
	public static DownloadUtil get() { 
		if (downloadUtil == null) { 
			downloadUtil = new DownloadUtil(); 
		} 
		return downloadUtil;
	} 
 
	/**
	 * Matches calls by tag.equals, so tag must not be null. Both the queued and the running pools
	 * are searched, so a call is cancelled whether or not it has started.
	 */
	public void stop(Object tag){
		if(okHttpClient!=null){
			Dispatcher dispatcher = okHttpClient.dispatcher();
			if(dispatcher==null){
				return;
			}
			for(Call call: dispatcher.queuedCalls()){

			if(tag.equals(call.request().tag())){

				call.cancel();

			}
			}
			for(Call call: dispatcher.runningCalls()){

				if(tag.equals(call.request().tag())){

					call.cancel();

				}
			}

		}
	}
	/** 
	 * @param url 下载连接 
	 * @param destFileDir 下载的文件储存目录 
	 * @param destFileName 下载文件名称 
	 */
	public void download(Object tag,final String url, final String destFileDir, final String destFileName, final OnDownloadListener listener) { 
		// 创建一个Request
		final Request request = new Request.Builder()
		.url(url)
		.tag(tag)
		.build();
		if(okHttpClient==null){
			okHttpClient=new OkHttpClient();
		}
		// onStart runs on the caller's thread before enqueue; every later listener call comes from
		// an OkHttp worker thread.
		listener.onStart();
		// new call 
		okHttpClient.newCall(request).enqueue(new Callback() {
 
			@Override
			public void onFailure(Call call, IOException e) {
				listener.onDownloadFailed(e);//下载失败
			}
 
 
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len;
				FileOutputStream fos = null;
				// 储存下载文件的目录 
				File dir = new File(destFileDir);
				// Missing directories are created first; an existing file with the same name is
				// overwritten by the FileOutputStream below.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, destFileName);
				try {
					is = response.body().byteStream();
					// A non-2xx reply becomes an IOException, so it reaches onDownloadFailed
					// instead of having its error body written to the file.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					long total = response.body().contentLength();
					fos = new FileOutputStream(file);
					long sum = 0;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;				
						// Progress is only reported when the server sends a length; for example,
						// 512 of 2048 bytes gives (int)(0.25 * 100) = 25.
						if (total > 0) {
							int progress = (int) (sum * 1.0f / total * 100);
							listener.onDownloading(progress);
						}
					}
					fos.flush();
					// 下载完成
					listener.onDownloadSuccess(file);
				} catch (Exception e) {	
					listener.onDownloadFailed(e);							
				}finally {
					// Streams are closed on success and on failure alike; errors from close are
					// dropped because the listener already has the outcome.
					try {
						if (is != null)
							is.close();
						if (fos != null)
							fos.close();
					} catch (IOException e) {
					}
				}
			}
		});
	}

	public interface OnDownloadListener {
		/**
		 * 下载开始
		 */
		void onStart();

		/**
		 * 下载成功
		 */
		void onDownloadSuccess(File file);

		/**
		 * @param progress
		 * 下载进度
		 */
		void onDownloading(int progress);
 
		/**
		 * 下载失败
		 */
		void onDownloadFailed(Exception ex);
	}
 
}
