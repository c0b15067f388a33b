/*
 * Drives a skin-care countdown screen and controls the paired skin care device over Bluetooth.
 * initIntentData reads the stage durations and timing from the launching Intent, works out the
 * total time left, and hands it to the view. Pause, continue and skip requests all go through
 * sendCMDToSkinCareScale. It sends at once when connected. Otherwise it stores the code in
 * cmdNeedSendAfterConnected and asks the view to check permissions, and status() sends the stored
 * code when the connection comes up. Device replies reach resultCallBack, which clears
 * currentCMDSending and either updates the view or shows a retry dialog. Finished sessions are
 * posted to the server; a saved record triggers a home refresh event and opens its detail.
 */
package com.calladex.health.function.skincare.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.plan.skin.model.CareDetailDialogBean;
import com.calladex.health.function.skincare.model.AddCareRecordBean;
import com.calladex.health.function.skincare.model.RemoteControlModeContract;
import com.calladex.health.function.skincare.model.RemoteControlModeModelImpl;
import com.calladex.health.lib.base.presenter.BasePresenter;
import com.calladex.health.lib.bluetooth.BluetoothHelper;
import com.calladex.health.lib.bluetooth.callback.GattConnectCallback;
import com.calladex.health.lib.bluetooth.command.BluetoothController;
import com.calladex.health.lib.bluetooth.device.ResultCallBack;
import com.calladex.health.lib.bluetooth.device.SkinCareScale;
import com.calladex.health.lib.bluetooth.entity.SkinCareCMD;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.CommonCallback;

import java.util.Map;

public class RemoteControlModePresenter extends BasePresenter<RemoteControlModeContract.View, RemoteControlModeContract.Model>
		implements View.OnClickListener, GattConnectCallback {
	/**
	 * Per-stage durations taken from the intent's "message" map. A stage missing from the map
	 * stays 0, so it adds nothing to remainingTime.
	 */
	private int timeStageAduration;
	private int timeStageBduration;
	private int timeStageCduration;
	private int timeStageDduration;
	/**
	 * Stage letter "A" to "D" the session is in. It decides which later-stage durations are added
	 * to remainingTime and whether the skip button is hidden.
	 */
	private String currentStage;

	private int typeMode;
	private long startTime;
	private boolean isFromCustom;
	/**
	 * After initIntentData this covers the rest of the current stage plus every later stage, not
	 * just the current one.
	 */
	private int remainingTime;
	/**
	 * Used only by addCareRecordOther, which multiplies it by 60 and truncates. For example, 2.5
	 * becomes 150.
	 */
	private float otherTime;
	private int strength;
	private int fromInt;
	private String customString;
	public static final int SKINCARE_CONTROLL_PAUSE = 0x0b;
	public static final int SKINCARE_CONTROLL_CONTINUE = 0x0c;
	public static final int SKINCARE_CONTROLL_SKIP = 0x0d;
	private boolean isSkinCareHome;
	private SkinCareScale skinCareScale;
	private String scaleMac = BoundDevice.getBeautyScaleMac();
	/**
	 * Command code waiting for a connection; -1 means nothing is queued. Only the latest request
	 * is kept.
	 */
	private int cmdNeedSendAfterConnected = -1;
	/**
	 * When true, the next sendCMDToSkinCareScale call clears the flag and the queued code and
	 * sends nothing.
	 */
	private boolean stopSendCMDToScale = false;
	/**
	 * The process-control reply does not say whether it answers a pause or a continue, so
	 * handleScaleProcessResult uses this flag to decide. Only pause and continue sends change it.
	 */
	private boolean lastScaleProcessCMDIsPause = false;
	/**
	 * 收到美肤仪CMD回复的callBack
	 */
	private ResultCallBack resultCallBack = new ResultCallBack() {
		@Override
		public void onReceiveCMD(SkinCareCMD skinCareCMD) {
			// A reply counts as success only when its value is exactly "成功"; any other value takes
			// the error-dialog path. Reply types other than these two are ignored.
			switch (skinCareCMD.getType()) {
			case SkinCareCMD.REPORT_CONTROLL_PROCCESS_RESULT:// 护理过程控制结果回复
				handleScaleProcessResult(skinCareCMD.getValue().equals("成功"));
				break;
			case SkinCareCMD.REPORT_CONTROLL_NURSING_MODEL_RESULT:// 跳过模式结果回复
				handleScaleSkipModelResult(skinCareCMD.getValue().equals("成功"));
				break;
			}
		}
	};
	/**
	 * Holds the last code passed to sendCMDToSkinCareScale. On disconnect it picks the error
	 * dialog. It is reset to -1 when a reply arrives.
	 */
	private int currentCMDSending = -1;

	@Override
	protected RemoteControlModeContract.Model createModel() {
		return new RemoteControlModeModelImpl();
	}

	@SuppressWarnings("unchecked")
	public void initIntentData(Intent intent) {
		// A null intent leaves every field at its default and never shows the countdown.
		if (intent == null) {
			return;
		}
		Map<String, Integer> messageMap = (Map<String, Integer>) intent
				.getSerializableExtra("message");

		if (messageMap.containsKey("A")) {
			timeStageAduration = messageMap.get("A");
		}
		if (messageMap.containsKey("B")) {
			timeStageBduration = messageMap.get("B");
		}
		if (messageMap.containsKey("C")) {
			timeStageCduration = messageMap.get("C");
		}
		if (messageMap.containsKey("D")) {
			timeStageDduration = messageMap.get("D");
		}

		currentStage = intent.getStringExtra("currentStage");

		// The long extra is narrowed to int before being stored.
		remainingTime = (int) intent.getLongExtra("remainingTime", 0);
		isFromCustom = intent.getBooleanExtra("custom", false);

		// Each optional extra is read only when present, so a missing key keeps the field's
		// current value instead of resetting it.
		if (intent.hasExtra("projectType")) {
			typeMode = intent.getIntExtra("projectType", -1);
		}
		if (intent.hasExtra("startTime")) {
			startTime = intent.getLongExtra("startTime", 0);
		}
		if (intent.hasExtra("otherTime")) {
			otherTime = intent.getFloatExtra("otherTime", 0);
		}
		if (intent.hasExtra("strength")) {
			strength = intent.getIntExtra("strength", 0);
		}
		if (intent.hasExtra("fromInt")) {
			fromInt = intent.getIntExtra("fromInt", -1);
		}
		if (intent.hasExtra("customString")) {
			customString = intent.getStringExtra("customString");
		}
		if (intent.hasExtra("skincarehome")) {
			isSkinCareHome = intent.getBooleanExtra("skincarehome", false);
		}

		// Remaining time of the current stage alone, captured before later stages are added. It
		// goes to the view next to the total.
		int remainingTimeNoCommitTime = remainingTime;

		// Custom sessions have stages A to D, and the others have A to C. The total is the time
		// left in this stage plus all later stages. For a standard session in stage A with 120
		// left, B = 300 and C = 180, the total is 120 + 300 + 180 = 600. In the last stage nothing
		// is added and the skip button is hidden.
		if (isFromCustom) {
			switch (currentStage) {
			case "A":
				remainingTime = remainingTime + timeStageBduration
						+ timeStageCduration + timeStageDduration;
				break;
			case "B":
				remainingTime = remainingTime + timeStageCduration
						+ timeStageDduration;
				break;
			case "C":
				remainingTime += timeStageDduration;
				break;
			case "D":
				getView().hideSkipButton(View.GONE);
				break;
			}
		} else {
			switch (currentStage) {
			case "A":
				remainingTime = remainingTime + timeStageBduration
						+ timeStageCduration;
				break;
			case "B":
				remainingTime += timeStageCduration;
				break;
			case "C":
				getView().hideSkipButton(View.GONE);
				break;
			}
		}

		getView().showCountDownView(remainingTime, timeStageAduration,
				timeStageBduration, timeStageCduration, timeStageDduration,
				currentStage, remainingTimeNoCommitTime, isFromCustom,
				fromInt, customString,isSkinCareHome);
	}

	/**
	 * Saves a per-mode session record from startTime to curTime. The strength parameter, not the
	 * field, is sent.
	 */
	public void addCareRecord(Context context, long curTime, int massage,
			int radio, int compact, int strength) {
		OkHttpHelper
				.post(context)
				.host("Health2Skincare/save")
				.tag(TAG)
				.addParams("type", String.valueOf(typeMode))
				.addParams("start", String.valueOf(startTime))
				.addParams("end", String.valueOf(curTime))
				.addParams("massage", String.valueOf(massage))
				.addParams("radio", String.valueOf(radio))
				.addParams("compact", String.valueOf(compact))
				.addParams("strength", String.valueOf(strength))
				.addParams("skin_version", "" + BoundDevice.getCurrSkinScaleType() )
				.build(new CommonCallback<AddCareRecordBean>() {

					@Override
					public void onSuccess(final AddCareRecordBean bean) {
						// A null response neither refreshes the home data nor navigates.
						if (null == bean) {
							return;
						}
						//通知刷新首页数据
						RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
						// The refresh event is posted for any non-null response, but only status 1
						// opens the detail screen for the returned sid.
						if (bean.getStatus() == 1) {
							getView().goToDetail(bean.getSid());
						}
					}
				});
	}

	/**
	 * Goes through the model instead of posting directly. All four duration arguments get the same
	 * otherTime * 60 value, together with the strength field read from the intent.
	 */
	public void addCareRecordOther(Context context, long curTime) {
		getModel().addCareRecordOther(context, TAG, typeMode, startTime,
				curTime, (int) (otherTime * 60), (int) (otherTime * 60),
				(int) (otherTime * 60), (int) (otherTime * 60), strength,
				new CommonCallback<AddCareRecordBean>() {

					@Override
					public void onSuccess(final AddCareRecordBean bean) {
						if (null == bean) {
							return;
						}
						//通知刷新首页数据
						RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
						if (bean.getStatus() == 1) {
							getView().goToDetail(bean.getSid());
						}
					}
				});
	}

	/**
	 * Custom-plan variant: it sends the custom serial instead of the per-mode durations and
	 * strength.
	 */
	public void addCareRecordCustom(Context context, long curTime,
			String customSn) {
		OkHttpHelper
				.post(context)
				.host("Health2Skincare/save")
				.tag(TAG)
				.addParams("type", String.valueOf(typeMode))
				.addParams("start", String.valueOf(startTime))
				.addParams("end", String.valueOf(curTime))
				.addParams("custom", customSn)
				.addParams("skin_version", "" + BoundDevice.getCurrSkinScaleType() )
				.build(new CommonCallback<AddCareRecordBean>() {

					@Override
					public void onSuccess(final AddCareRecordBean bean) {
						if (null == bean) {
							return;
						}
						//通知刷新首页数据
						RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_SKIN_CARE_HOME));
						if (bean.getStatus() == 1) {
							getView().goToDetail(bean.getSid());
						}
					}
				});
	}

	/**
	 * 获取护理详情
	 */
	private void careDetailDialog(Context context, final int sid) {
		// Asks for one record's detail and, on a non-null response, stores the requested sid as
		// text on the returned bean.
		OkHttpHelper
				.post(context)
				.host("Health2Skincare/detail")
				.addParams("sid", String.valueOf(sid))
				.addParams("skin_version", "" + BoundDevice.getCurrSkinScaleType() )
				.tag(TAG).build(new CommonCallback<CareDetailDialogBean>() {

					@Override
					public void onSuccess(final CareDetailDialogBean bean) {
						if (null == bean) {
							return;
						}
						bean.sid = "" + sid;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The next button only shows a toast. The actual skip goes through gotoSKip.
		switch (v.getId()) {
		case R.id.close_iv:// 关闭

			clickCloseImage();
			break;
		case R.id.next_button:// 下一阶段

			getView().showSkipPauseStatusToast();
			break;
		case R.id.pause_button:// 继续、暂停
			// The view gets the current connection state so it can choose what pausing means.
			getView().clickPauseButton(skinCareScale != null && skinCareScale.getConnected());
			break;
		}
	}

	/**
	 * 跳到下一阶段
	 */
	public void gotoSKip() {
		// When connected, the view is updated before the skip command is sent. When not connected,
		// the error dialog's confirm retries the skip, which then queues it and triggers the
		// permission check.
		if (skinCareScale != null && skinCareScale.getConnected()) {
			getView().clickNextButton();
			sendCMDToSkinCareScale(SKINCARE_CONTROLL_SKIP);
		} else {//蓝牙未连接时弹窗提醒
			skipErrorDialog();
		}
	}

	/**
	 * 点击关闭按钮
	 */
	private void clickCloseImage() {
		// Confirm does no more than the base callback; only cancel leaves the screen.
		getView().clickCloseImage(new com.calladex.health.widget.DialogCallBack() {
			@Override
			public void commit() {
				super.commit();
			}

			@Override
			public void cancel() {
				super.cancel();
				getView().confirmQuit();
			}
		});
	}

	/**
	 * Uses the shared singleton and registers the reply callback under TAG, which is the key
	 * onDestroy uses to release it.
	 */
	public void initBLESkinCare() {
		skinCareScale = SkinCareScale.INSTANCE;
		skinCareScale.addCallback(TAG, resultCallBack);
		skinCareScale.connect(scaleMac);
	}

	@Override
	public void onDestroy() {
		if (skinCareScale != null) {
			skinCareScale.onDestroy(TAG);
		}
	}

	@Override
	public void status(boolean isConnect) {
		// On disconnect every progress indicator is hidden. currentCMDSending then picks the
		// matching error dialog, and with -1 no dialog is shown.
		if (!isConnect) {
			getView().hideContinueProgress();
			getView().hidePauseProgress();
			getView().hideSkipProgress();
			switch (currentCMDSending) {
			case SKINCARE_CONTROLL_PAUSE:
				pauseErrorDialog();//蓝牙断开后弹窗提醒
				break;
			case SKINCARE_CONTROLL_CONTINUE:
				continueErrorDialog();
				break;
			case SKINCARE_CONTROLL_SKIP:
				skipErrorDialog();
				break;
			}

		} else {
			// A connection with nothing queued only shows the connected tip.
			getView().showConnectNoticeTips();
			// 没有待发送的CMD时，该状态仅仅用来作连接状态显示
			if (cmdNeedSendAfterConnected == -1) {
				return;
			}

			// 连接之后发送传入的蓝牙命令
			sendCMDToSkinCareScale(cmdNeedSendAfterConnected);
			getView().dismissProgressDialog();
			cmdNeedSendAfterConnected = -1;
		}
	}

	public void sendCMDToSkinCareScale(int cmdTypeCode) {
		// Recorded before any check, so a later disconnect reports even a command that was dropped
		// or queued.
		currentCMDSending = cmdTypeCode;
		if (stopSendCMDToScale) {
			stopSendCMDToScale = false;
			cmdNeedSendAfterConnected = -1;
			return;
		}
		// Skip leaves lastScaleProcessCMDIsPause alone because its reply arrives as a different
		// type.
		if (skinCareScale != null && skinCareScale.getConnected()) {
			switch (cmdTypeCode) {
			case SKINCARE_CONTROLL_PAUSE:
				lastScaleProcessCMDIsPause = true;
				skinCareScale.sendCMDToPauseNursing();
				break;
			case SKINCARE_CONTROLL_CONTINUE:
				lastScaleProcessCMDIsPause = false;
				skinCareScale.sendCMDToResumeNursing();
				break;
			case SKINCARE_CONTROLL_SKIP:
				skinCareScale.sendCMDToSwitchModelOfScale();
				break;
			}
		} else {//蓝牙未连接的时候，记录正在发送的CMD,连接之后发送
			// An earlier queued code is overwritten. Nothing is sent until status(true) arrives
			// after the permission and Bluetooth checks.
			cmdNeedSendAfterConnected = cmdTypeCode;
			getView().checkPermission();
		}
	}

	/**
	 * Expects skinCareScale to be set; checkBluetooth only calls this after initBLESkinCare has
	 * run once.
	 */
	private void reconnectSkinCareScale() {
		getView().showProgressDialog(R.string.connecting_scale_skincare);
		skinCareScale.connect(scaleMac);
	}

	/**
	 * 跳过模式结果回复
	 * 
	 * @param success
	 */
	private void handleScaleSkipModelResult(boolean success) {
		// Cleared first so a disconnect after this reply does not open a second dialog.
		currentCMDSending = -1;
		getView().hideSkipProgress();

		if (success) {
			getView().clickSkipButton();
		} else {
			skipErrorDialog();
		}
	}

	private void skipErrorDialog() {
		getView().skipErrorDialog(
				new com.calladex.health.widget.DialogCallBack() {
					@Override
					public void commit() {
						super.commit();
						sendCMDToSkinCareScale(SKINCARE_CONTROLL_SKIP);
					}

					@Override
					public void cancel() {
						super.cancel();
					}
				});
	}

	/**
	 * 护理过程控制结果回复
	 * 
	 * @param success
	 */
	private void handleScaleProcessResult(boolean success) {
		currentCMDSending = -1;
		getView().hidePauseProgress();
		getView().hideContinueProgress();

		if (lastScaleProcessCMDIsPause) {
			if (success) {
				getView().pauseCareProcess();
			} else {
				pauseErrorDialog();
			}
		} else {
			if (success) {
				getView().resumeCareProcess();
			} else {
				continueErrorDialog();
			}
		}
	}

	public void continueErrorDialog() {// 继续失败弹框
		getView().continueErrorDialog(
				new com.calladex.health.widget.DialogCallBack() {
					@Override
					public void commit() {
						super.commit();
						sendCMDToSkinCareScale(SKINCARE_CONTROLL_CONTINUE);
					}

					@Override
					public void cancel() {
						super.cancel();
						// Closing the failure dialog resumes the countdown on screen even though
						// the device did not confirm.
						getView().resumeCareProcess();//继续失败弹框关闭后，护理继续
					}
				});
	}

	public void pauseErrorDialog() {// 暂停失败
		getView().pauseErrorDialog(
				new com.calladex.health.widget.DialogCallBack() {
					@Override
					public void commit() {
						super.commit();
						sendCMDToSkinCareScale(SKINCARE_CONTROLL_PAUSE);
					}

					@Override
					public void cancel() {
						// Cancelling leaves the care process running; nothing is resent.
						super.cancel();
					}
				});
	}

	public void checkBluetooth(Context context) {
		// Checks run in order: no Bluetooth support shows a toast, and Bluetooth plus location
		// both on connects. Otherwise the location dialog comes before the Bluetooth dialog. The
		// first connection registers the callback, and later ones reconnect behind a progress
		// dialog.
		if (!BluetoothHelper.initialized()) {
			getView().showToast(R.string.bluetooth_support_failed);

		} else if (BluetoothHelper.getAdapter().isEnabled()
				&& isGPSOpen(context)) {// 蓝牙和定位都已打开
			if (skinCareScale == null) {
				// 连接蓝牙
				initBLESkinCare();
			} else {
				reconnectSkinCareScale();
			}
		} else {
			if (!isGPSOpen(context)) {
				getView().showOpenLocationDialog();
			} else if (!BluetoothHelper.getAdapter().isEnabled()) {
				getView().showOpenBluetoothDialog();
			}
		}
	}

	public void toOpenGPSLocation(Activity act) {
		Intent intent1 = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// The activity receives the result under request code 1302.
		act.startActivityForResult(intent1, 1302);
	}

	/**
	 * Returns the adapter's enable() result, so true means the request was accepted, not that
	 * Bluetooth is already on.
	 */
	public boolean toOpenBluetooth() {
		return BluetoothHelper.getAdapter().enable();
	}

	/**
	 * Location counts as open when either the GPS or the network provider is enabled.
	 */
	public boolean isGPSOpen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean isGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean isNetwork = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return isGps || isNetwork;
	}
	
	public void disconnectDevice() {
		// Closes through the shared BluetoothController instead of skinCareScale.
		BluetoothController.getInstance().close(2);
	}
}
