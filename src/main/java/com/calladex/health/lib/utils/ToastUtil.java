/*
 * Shows one on-screen toast at a time, from a string or a string resource id, by default on the
 * application context, centered and with long duration. Every overload ends in the Context
 * version, which moves to the main thread when needed and cancels the previous toast before
 * showing the new one.
 */
package com.calladex.health.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.calladex.health.config.HealthApp;

public class ToastUtil {
	/**
	 * The last toast shown, shared by all calls, so a new message replaces the one still on screen
	 * instead of queuing behind it.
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
		// Off the main thread the toast is handed to the main thread and shown from there.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// Runs this method again on the main thread, where the looper check passes.
					show(context, msg, position, duration);
				}
			});
			return;
		}
		if (TextUtils.isEmpty(msg))
			return;

		if (null == context) {
			return;
		}
		if (null != mToast) {
			mToast.cancel();
		}

		// Built on the application context, so the static field holds no Activity.
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration);

		mToast.setGravity(position, 0, 0);
		mToast.show();
	}
}
