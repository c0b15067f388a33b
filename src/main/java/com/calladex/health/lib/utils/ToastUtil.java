package com.calladex.health.lib.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.calladex.health.config.HealthApp;

public class ToastUtil {
	/**
	 * Single shared toast, so a new message replaces the one still showing instead of queueing
	 * behind it.
	 */
	private static Toast mToast;

	public static void show(String msg) {
		show(HealthApp.getContext(), msg, Gravity.CENTER,
				Toast.LENGTH_LONG);
	}

	public static void show(String msg, int position) {
		show(HealthApp.getContext(), msg, position,
				Toast.LENGTH_LONG);
	}

	public static void show(String msg, int position, int duration) {
		show(HealthApp.getContext(), msg, position, duration);
	}

	public static void showShort(String msg) {
		show(HealthApp.getContext(), msg,
				Gravity.CENTER, Toast.LENGTH_SHORT);
	}

	public static void showShort(int id) {
		showShort(StringUtil.getById(id));
	}

	public static void show(int id) {
		show(StringUtil.getById(id));
	}

	public static void show(int id, int position) {
		show(StringUtil.getById(id),position);
	}

	public static void show(Context context, String msg, int position,
			int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// Off the main thread a looper must exist before a Toast can be built on this thread.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Looper.prepare();
		}
		if (TextUtils.isEmpty(msg))
			return;

		if (null == context) {
			return;
		}
		// Cancel the previous toast so only the latest message is visible.
		if (null != mToast) {
			mToast.cancel();
		}

		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);

		mToast.setGravity(position, 0, 0);
		mToast.show();
		// On a background thread this call does not return until that thread's looper quits.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			Looper.loop();
		}
	}
}
