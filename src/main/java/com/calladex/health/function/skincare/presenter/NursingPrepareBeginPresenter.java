/*
 * Drives the screen that gets the skin care scale ready before a session. checkBluetooth checks
 * Bluetooth and location, then startSearching shows the connecting dialog and posts connectDevice,
 * which registers resultCallBack under TAG on the shared SkinCareScale and connects to the stored
 * address. The scale's reports then either go on to the view's begin action or, when
 * isTurnOnFailed is set, send the turn-on command and wait for its result before moving to the
 * video screen. Connection failures and dialog timeouts lead to retry or failure dialogs, and
 * onDestroy removes the callback and every pending handler task.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.service.MediaPlayEvent;
import com.calladex.health.function.plan.skin.service.MediaPlayEventKt;
import com.calladex.health.function.skincare.model.NursingPrepareBeginContract;
import com.calladex.health.lib.base.presenter.BaseModelPresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.TimeOutProgressDialog;

public class NursingPrepareBeginPresenter extends
		BaseModelPresenter<NursingPrepareBeginContract.View> implements View.OnClickListener,
		TimeOutProgressDialog.OnTimeOutListener {

	/**
	 * Set to 11 when the page is closed and to 12 when the turn-on result arrives.
	 */
	private int whereToGo = -1;

	/**
	 * Bound to the looper of the thread that builds the presenter; both the connect task and the
	 * delayed turn-on task run here.
	 */
	private Handler handler = new Handler();

	private boolean isProcessing = false;

	/**
	 * Read once when the presenter is created, so connectDevice always uses this address even if
	 * the bound device changes later.
	 */
	private String mCurDeviceAddress = BoundDevice.getCurrentSkinScaleMac();

	/**
	 * Shared singleton, so callbacks are keyed by TAG and onDestroy removes only this presenter's
	 * callback.
	 */
	private SkinCareScale skinCareScale = SkinCareScale.INSTANCE;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_iv:
				getView().pauseAction();
				finishActivity();
				break;
			case R.id.begin_tv:
				getView().clickBeginButton();
				break;
			default:
				break;
		}

	}

	/**
	 * Marks 11 before the view handles going back.
	 */
	private void finishActivity() {
		whereToGo = 11;
		getView().backButton();
	}

	/**
	 * A toast is shown only for a real timeout; showConnectTimeOutDialog passes false, so it shows
	 * none.
	 */
	public void stopSearching(boolean timeout) {
		if (timeout) {
			getView().showToast(R.string.device_not_found);
		}
	}

	/**
	 * The old link is dropped first, and the callback is registered before connect so that reports
	 * sent as soon as the link opens reach resultCallBack.
	 */
	private void connectDevice() {
		skinCareScale.disconnect();
		skinCareScale.addCallback(TAG, resultCallBack);
		skinCareScale.connect(mCurDeviceAddress);
	}

	private ResultCallBack resultCallBack = new ResultCallBack() {

		/**
		 * 连接失败
		 */
		@Override
		public void connectFailed() {
			super.connectFailed();
			// A failed connection leads to the same retry dialog as timeout request code 10.
			showConnectTimeOutDialog();
		}

		@Override
		public void onReceiveCMD(final SkinCareCMD cmd) {
			if (cmd == null)
				return;
			LogUtil.d("skinScale cmd type:" + cmd.getType() + " value:" + cmd.getValue());
			switch (cmd.getType()) {
				case SkinCareCMD.REPORT_MAC_ADDRESS:
					// isTurnOnFailed is set by turnOnTheSkinCareDevice. After 1000 ms the dialogs
					// are swapped and the turn-on command is sent, then the flag is cleared, so
					// the next MAC report goes back to clickBeginButton.
					if(isTurnOnFailed) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The view may be gone after the delay, but the turn-on command is
								// still sent.
								if(getView() != null) {
									getView().dismissConnectingScaleDialog();
									getView().showTurnOnScaleDialog();
								}
								skinCareScale.sendCMDToTurnOnDevice();
								isTurnOnFailed = false;
							}
						}, 1000);
					}
					else {
						getView().clickBeginButton();
					}
					break;
				// The turn-on result closes both scale dialogs and opens the video screen.
				case SkinCareCMD.REPORT_TURN_ON_RESULT:
					whereToGo = 12;
					getView().dismissTurnOnScaleDialog();
					getView().dismissConfigScaleDialog();
					getView().startToVideoActivityWithType();
					break;
			}
		}
	};

	/**
	 * Public, so callers outside this class can read and set it as well.
	 */
	public boolean isTurnOnFailed = false;

	/**
	 * Location is checked before Bluetooth. With both off, only the location dialog is shown; with
	 * Bluetooth off and location on, the Bluetooth dialog is shown. Searching starts only when
	 * both are on.
	 */
	public void checkBluetooth(Context context) {
		if (!BluetoothHelper.initialized()) {
			getView().showToast(R.string.bluetooth_support_failed);
		} else if (!BluetoothHelper.getAdapter().isEnabled() || !isGPSOpen(context)) {
			if (!isGPSOpen(context)) {
				getView().showOpenLocationDialog();
			} else if (!BluetoothHelper.getAdapter().isEnabled()) {
				getView().showOpenBluetoothDialog();
			}
		} else {
			startSearching();
		}
	}

	public void toOpenGPSLocation(Activity activity) {
		// The settings result comes back to the activity's onActivityResult with request code
		// 1302.
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1302);
	}

	public boolean isGPSOpen(Context context) {
		boolean isOpen = false;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// Either provider is enough. For example, GPS off and network on gives true.
		if (gps || network) {
			isOpen = true;
		}
		return isOpen;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		skinCareScale.removeCallback(TAG);
		// A null token removes every posted task, so neither a queued connect nor a delayed
		// turn-on runs after destroy.
		handler.removeCallbacksAndMessages(null);
		RxBus.INSTANCE.post(new MediaPlayEvent(MediaPlayEventKt.MEDIA_STOP));
	}

	public void startSearching() {
		getView().showConnectingScaleDialog();
		BoundDevice.getCurrSkinScaleType();
		// With a delay of 0, connectDevice still runs after the current message finishes, so it
		// runs after showConnectingScaleDialog returns.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				connectDevice();
			}
		}, 0);
	}

	/**
	 * Drops the current link and sets the flag that the next REPORT_MAC_ADDRESS uses. The view's
	 * permission check then restarts the connection flow.
	 */
	public void turnOnTheSkinCareDevice() {
		skinCareScale.disconnect();
		isTurnOnFailed = true;
		getView().checkPermission();
	}

	@Override
	public void onTimeOut(int requestCode, Dialog dialog) {
		// The timed-out dialog is closed first. Code 10 offers a connection retry, codes 20 and 30
		// both show the turn-on failed dialog, and any other code only closes the dialog.
		if(dialog != null && dialog.isShowing()) dialog.dismiss();
		switch (requestCode) {
			case 10://连接超时
				showConnectTimeOutDialog();
				break;
			case 20:
				showTurnOnScaleDialog();
				break;
			case 30:
				showTurnOnScaleDialog();
				break;
		}
	}

	private void showTurnOnScaleDialog() {
		// Confirming opens the course screen, and cancelling finishes the page.
		getView().showTurnOnScaleFailedDialog(new DialogCallBack() {
			@Override
			public void commit() {
				super.commit();
				getView().startWatchCourseActivity();
			}

			@Override
			public void cancel() {
				super.cancel();
				disConnectAndFinish();
			}
		});
	}

	/**
	 * 连接超时，提示选择是否重试
	 */
	private void showConnectTimeOutDialog() {
		stopSearching(false);
		getView().showConnectTimeOutDialog(new DialogCallBack() {
			@Override
			public void commit() {
				super.commit();
				// Retrying reruns the whole search, including the connecting dialog and a fresh
				// disconnect and connect.
				startSearching();
			}
			@Override
			public void cancel() {
				super.cancel();
				disConnectAndFinish();
			}
		});
	}

	private void disConnectAndFinish(){
		getView().finishActivity();
	}

}
