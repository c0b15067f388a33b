/*
 * A loading dialog that can run a one-shot timeout while it is visible. onStart schedules a
 * TimerTask after mTimeOut milliseconds. The task posts an empty message to mHandler, which calls
 * the OnTimeOutListener with identity and this dialog, then dismisses the dialog if it is still
 * showing. Both dismiss and onStop cancel the timer, drop the listener and clear pending messages,
 * so the listener fires at most once and not after the dialog closes. Because the listener is
 * dropped there, setTimeOut must be called again before the dialog is shown again.
 */
package com.calladex.health.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutProgressDialog extends LoadingDialog
{
	
	public static final String TAG = "ProgressDialog";
	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;
	/**
	 * Passed back to the listener so that the caller can tell dialogs apart. It stays -1 unless
	 * set, and the two-argument constructor stores its int here.
	 */
	private int identity = -1;
	public interface OnTimeOutListener
	{
		public void onTimeOut(int identity, Dialog dialog);
	}
	
	public TimeOutProgressDialog(Context context) {
		super(context);
	}
	
	public TimeOutProgressDialog(Context context, int theme) {
		super(context);
		identity = theme;
	}
	
	public void setIdentity(int theme) {
		identity = theme;
	}
	
	public void setTimeOut(long timeOut, OnTimeOutListener listener)
	{
		mTimeOut = timeOut;
		// A null listener keeps whichever listener was set before.
		if (listener != null)
			mTimeOutListener = listener;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		stopTimerAndCallback();
	}
	
	public void stopTimerAndCallback() {
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimeOutListener != null)
		{
			mTimeOutListener = null;
		}
		// Also removes a timeout message the timer has already queued but the handler has not yet
		// processed.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
		stopTimerAndCallback();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// A timeout of zero or less schedules no timer.
		if (mTimeOut > 0)
		{
			mTimer = new Timer();

			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					// The TimerTask runs on the Timer's own thread, so it only posts to the
					// handler, and the listener and dismiss run on the thread that created the
					// dialog.
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);
				}
			};

			mTimer.schedule(timerTask, mTimeOut);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg)
		{
			// After dismiss or onStop the listener is null, so a message that arrives late does
			// nothing.
			if (mTimeOutListener != null) {
				mTimeOutListener.onTimeOut(identity, TimeOutProgressDialog.this);
				try
				{
					if (TimeOutProgressDialog.this.isShowing())
						TimeOutProgressDialog.this.dismiss();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};
	};
	
	public static TimeOutProgressDialog createProgressDialog(Context context, long timeOut, OnTimeOutListener listener) {
		TimeOutProgressDialog progressDialog = new TimeOutProgressDialog(context);
		// A timeout of 0 leaves the dialog with no timer or listener.
		if (timeOut != 0)
			progressDialog.setTimeOut(timeOut, listener);
		return progressDialog;
	}
}
