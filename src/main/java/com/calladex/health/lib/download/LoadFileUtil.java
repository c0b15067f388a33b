/*
 * Runs one file download at a time on top of DownloadUtil and turns its events into Handler
 * messages: STATUS_START, STATUS_LOADING with an int "progress", STATUS_SUCCESS with the File
 * under "file", and STATUS_FAILED. A LoadRecord holds the url and target of the current task, so a
 * request for another file is refused until that task succeeds, fails or is stopped. The listener
 * callbacks set mLoading, and success, failure or stopLoading clear it.
 */
package com.calladex.health.lib.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class LoadFileUtil {

	private static final String TAG = "LoadFileUtil";
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_START = 0;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_SUCCESS = 3;
	private static LoadFileUtil INSTANCE;
	/**
	 * Stays true from onStart until success, failure or stop. While it is set, download() starts
	 * nothing, so a repeated call for the same file does not restart it.
	 */
	private boolean mLoading = false;
	private boolean mStopConnecting = false;
	private LoadRecord mLoadRecord;
	/**
	 * Holds the last non-null handler passed to download() and keeps it across tasks, so a later
	 * call that passes null still reports to that handler.
	 */
	private Handler mHandler;

	private LoadFileUtil() {
		mLoadRecord = new LoadRecord();
	}

	public static LoadFileUtil getInstance() {
		if (INSTANCE == null) {
			synchronized (LoadFileUtil.class) {
				if (INSTANCE == null) {
					INSTANCE = new LoadFileUtil();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * Cancelling and clearing happen on a new thread, so isLoading() can still return true for a
	 * moment after this returns.
	 */
	public void stopLoading(final Object tag) {
		if (mLoading) { // 如果正在加载中
			new Thread(new Runnable() {
				@Override
				public void run() {
					DownloadUtil.get().stop(tag);
					mLoadRecord.clear();
					mLoading = false;
					mStopConnecting = true;
				}
			}).start();
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	public void download(String url, String destFileDir, String destFileName, Handler handler) {
		// The key joins destFileDir and destFileName exactly as given, with no separator added,
		// and serves only to compare tasks in LoadRecord.
		final String target = new File(destFileDir + destFileName).getPath();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			return;
		}
		// A different url or target while a record exists is only logged. The same url and target
		// fall through, which lets a caller swap in a new handler.
		if (!mLoadRecord.isEmpty() && !mLoadRecord.equal(url, target)) {
			Log.e("LoadingFile Error:", " do not load any new file while last task has not finished!");
		} else {
			if (handler != null) {
				this.mHandler = handler;
			}
			if (!mLoading) {
				if (mStopConnecting) {
					mStopConnecting = false;
				}
				// The url doubles as the request tag, so stopLoading must be given this url to
				// cancel the task.
				DownloadUtil.get().download(url,url, destFileDir, destFileName, new DownloadUtil.OnDownloadListener() {
					/**
					 * 下载开始
					 */
					@Override
					public void onStart() {
						mLoading = true;
						if (mHandler != null) {
							mHandler.sendEmptyMessage(STATUS_START);
						}
						mLoadRecord.setValue(url, target);
					}
					@Override
					public void onDownloadSuccess(File file) {
						if (mHandler != null) {
							final Message message = mHandler.obtainMessage();
							message.what = STATUS_SUCCESS;
							Bundle bundle = new Bundle();
							bundle.putSerializable("file", file);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}
						mLoading = false;
						// Clearing the record lets the next download() go ahead with any url.
						mLoadRecord.clear();

					}

					/**
					 * @param progress
					 * 下载进度
					 */
					@Override
					public void onDownloading(int progress) {
						mLoading = true;
						if (mHandler != null) {
							final Message message = mHandler.obtainMessage();
							message.what = STATUS_LOADING;
							Bundle bundle = new Bundle();
							bundle.putInt("progress", progress);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}
					}

					/**
					 * 下载失败
					 */
					@Override
					public void onDownloadFailed(Exception ex) {
						// A call cancelled by stopLoading ends up here as well, so a stopped task
						// sends STATUS_FAILED when a handler is set.
						mLoading = false;
						if (mHandler != null) {
							Log.i(TAG,"onFailure=" + ex.getMessage());
							mHandler.sendEmptyMessage(STATUS_FAILED);
						}
						mLoadRecord.clear();

					}
				});
			}
		}
	}

	private class LoadRecord {
		String url;
		String target;


		public void clear() {
			url = null;
			target = null;
		}

		/**
		 * Calls equals on the arguments, so they must be non-null. download() only reaches this
		 * when the record is not empty.
		 */
		private boolean equal(String url, String taget) {
			return url.equals(this.url) && taget.equals(this.target);
		}

		public boolean isEmpty() {
			return url == null && target == null;
		}

		private void setValue(String url, String target) {
			this.url = url;
			this.target = target;
		}
	}
}
