package com.calladex.health.config.image.image_net;

import android.os.Handler;

import java.util.Vector;

/**
 * 工具 任务管理
 */
public class BgkTaskMange {

	private static BgkTaskMange mBgkTaskMange;
	boolean mAlive = true;//活
	
	Vector<PostTask> mBufferPostTasks = new Vector<PostTask>();
	Vector<DownLoadTask> mBufferLoadTasks = new Vector<DownLoadTask>();
	Vector<AsyncCommend> mBufferAsyncCommends = new Vector<AsyncCommend>();
	
	PostTask mCurrentTask;
	
	ExecutePostTasks mExecutePostTasks = new ExecutePostTasks();
	ExecuteCommandTask mExecuteCommandTask = new ExecuteCommandTask();
	private Handler mHandler = new Handler();
	
	/**
	 * Two worker threads start once: one drains the post and download queues, the other drains
	 * commands. A cancel is therefore never queued behind a running download.
	 */
	private BgkTaskMange(){
		new Thread(mExecutePostTasks).start();
		new Thread(mExecuteCommandTask).start();
	}
	

	public static BgkTaskMange getInstance() {
		if (mBgkTaskMange == null) {
			mBgkTaskMange = new BgkTaskMange();
		}
		return mBgkTaskMange;
	}
	
	/**
	 * 核心操作
	 * @param postTask
	 */
	private void runningPost(final PostTask postTask) {
		// gbkDo runs on the worker thread. gbkPostUI is posted to mHandler, which binds to the
		// Looper of the thread that first called getInstance.
		postTask.gbkDo();
		synchronized (BgkTaskMange.class) {
			mCurrentTask = null;
		}
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				postTask.gbkPostUI();
			}
		});
	}
	
	/**
	 * 执行任务
	 * @param postTask
	 */
	public void executePostTask(final PostTask postTask) {
		synchronized (BgkTaskMange.class) {
			if (postTask == null)
				return;
			
			// A task already queued is not added again and gets no second gbkPrevUI.
			if (mBufferPostTasks.indexOf(postTask) == -1) {
				mHandler.post(new Runnable(){
					PostTask mPostTask = postTask;
					public void run() {
						this.mPostTask.gbkPrevUI();
					}
				});
				mBufferPostTasks.addElement(postTask);
				mExecutePostTasks.execute();
			}
			// A new post task preempts a running download. The download goes back on the download
			// queue if absent, and its connection is cut on the command thread.
			if (mCurrentTask != null && mCurrentTask instanceof DownLoadTask) {
				DownLoadTask downLoadTask = (DownLoadTask) mCurrentTask;
				if (mBufferLoadTasks.indexOf(downLoadTask) == -1) {
					mBufferLoadTasks.addElement(downLoadTask);
				}
				this.cancalExecute(downLoadTask);
			}
		}
	}

	/**
	 * 执行任务
	 * @param downLoadTask
	 */
	public void executeDownloadTask(DownLoadTask downLoadTask) {
		mBufferLoadTasks.addElement(downLoadTask);
		mExecutePostTasks.execute();
	}

	public void cancalExecute(AsyncCommend asyncCommend) {
		mBufferAsyncCommends.addElement(asyncCommend);
		mExecuteCommandTask.execute();
	}
	

	/**
	 * 执行事物者
	 * 
	 */
	class ExecuteCommandTask extends ExecutePostTasks {

		public ExecuteCommandTask() {
			super();
			// A distinct lock object lets the two threads wait and wake independently.
			mLock = "ExecuteCommandTask";
		}

		@Override
		protected boolean gbkRun() {
			if (mBufferAsyncCommends.size() > 0) {
				AsyncCommend ascm = mBufferAsyncCommends.firstElement();
				if (ascm != null) {
					ascm.asyncCommend();
					mBufferAsyncCommends.removeElement(ascm);
				} else {
					mBufferAsyncCommends.removeElementAt(0);
				}
				return true;
			}
			return false;
		}

	}

	

	/**
	 * 执行事物者
	 */
	class ExecutePostTasks implements Runnable {
		boolean mIsLock = false;
		String mLock = "ExecutePostTasks";

		/**
		 * Notifies only a worker that is waiting; a busy worker sees the new item on its next
		 * loop. Clearing the flag also keeps a worker that has just found the queues empty from
		 * going to wait.
		 */
		public void execute() {
			synchronized (mLock) {
				if (mIsLock) {
					mLock.notify();
				}
				mIsLock = false;
			}
		}

		/**
		 * Post tasks always run before download tasks, and downloads are taken newest first.
		 * Returns false only when both queues are empty, so the thread then waits.
		 */
		protected boolean gbkRun() {
			if (mBufferPostTasks.size() > 0) {
				PostTask postTask = mBufferPostTasks.firstElement();
				if (postTask != null) {
					synchronized (BgkTaskMange.class) {
						mCurrentTask = postTask;
					}
					runningPost(postTask);
					mBufferPostTasks.removeElement(postTask);
				} else {
					mBufferPostTasks.removeElementAt(0);
				}
				return true;
			} else if (mBufferLoadTasks.size() > 0) {
				DownLoadTask loadTask = mBufferLoadTasks.lastElement();
				if (loadTask != null) {
					// Taken off the queue before it runs, so a post task that cuts it puts it back.
					synchronized (BgkTaskMange.class) {
						mCurrentTask = loadTask;
						mBufferLoadTasks.removeElement(loadTask);
					}
					runningPost(loadTask);
				} else {
					mBufferLoadTasks.removeElementAt(0);
				}
				return true;
			}
			return false;
		}

		@Override
		public void run() {
			while (mAlive) {
				synchronized (mLock) {
					mIsLock = true;
				}
				if (!gbkRun()) {
					synchronized (mLock) {
						try {
							// The flag is set before the queues are read, and execute() clears it
							// after queuing, so a task queued since then is not left waiting.
							if (mIsLock) {
								mLock.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

	}
}
