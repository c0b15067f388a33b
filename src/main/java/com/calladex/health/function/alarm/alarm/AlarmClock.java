/*
 * Settings screen for the weight-measurement reminder, which is stored as the alarm with the fixed
 * id 3. It also links to the skin-care notice screen, shown only when a bound skin-care service
 * reports both a notice time and a plan. initData loads alarm 3 into the day, time and switch
 * views, creates it when missing, and runs again whenever the settings screen returns. The service
 * is bound or refreshed on each onResume and unbound in onDestroy. The static helpers create or
 * delete alarm 3 without opening the screen.
 */
package com.calladex.health.function.alarm.alarm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.ComperAidlInterface;
import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.function.alarm.view.CheckSwitchButton;
import com.calladex.health.function.alarm.view.ClockSetting;
import com.calladex.health.function.plan.skin.view.SkinCareNoticeActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseTopActivity;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.service.ComperSkinService;

/**
 * 闹钟设置页，现在仅测量体重用到
 */
public class AlarmClock extends BaseTopActivity implements View.OnClickListener {
	private CheckSwitchButton mWeightCsb;
	private Alarm mAlarmWeight = null;
	private TextView mWeightDay, mWeightTime,tvAlarmLabel;
	private RelativeLayout mWeightRl;
	private TextView tvAlarmSkincare;
	/**
	 * Null until onServiceConnected, and reset to null when the connection drops.
	 */
	private ComperAidlInterface comperRemote;
	private boolean isServiceConnected = false;
	/**
	 * True only when bindService returned true; disconnectWithService uses it so unbindService is
	 * called only for a successful bind.
	 */
	private boolean isServiceBound = false;
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_weight:
		case R.id.rl_weight:
			Intent alarmWeight = new Intent(this, ClockSetting.class);
			alarmWeight.putExtra("type", 0);
			// Request code 1001 and the result code are both ignored; onActivityResult reloads the
			// alarm after any return.
			startActivityForResult(alarmWeight, 1001);
			setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_IN);
			break;

		case R.id.tv_alarm_skincare: {
			Intent intent =new Intent(this, SkinCareNoticeActivity.class);
			startActivity(intent);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		initData();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_alarm_clock);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		connectToService();
	}

	public void initView() {
		mWeightDay = (TextView) findViewById(R.id.tv_weight_day);
		mWeightTime = (TextView) findViewById(R.id.tv_weight);
		mWeightCsb = (CheckSwitchButton) findViewById(R.id.csb_weight);
		mWeightRl = (RelativeLayout) findViewById(R.id.rl_weight);
		tvAlarmSkincare = (TextView) findViewById(R.id.tv_alarm_skincare);
		tvAlarmLabel = (TextView) findViewById(R.id.tv_alarm_label);
		tvAlarmSkincare.setOnClickListener(this);
	}

	public void initData() {
		mWeightRl.setVisibility(View.VISIBLE);

		// Id 3 is the weight reminder here and in both static helpers.
		mAlarmWeight = Alarms.getAlarm(getContentResolver(), 3);
		if (mAlarmWeight != null) {

			String week = mAlarmWeight.daysOfWeek.toString(this, true);
			String[] temp = week.split(",");
			// Exactly five comma-separated day names with neither Sunday nor Saturday are shown as
			// the work-day label. An empty string still splits into one element, so the "never"
			// case depends on the isEmpty check.
			if (temp.length == 5 && !week.contains(StringUtil.getById(R.string.sunday)) && !week.contains(StringUtil.getById(R.string.saturday))) {
				mWeightDay.setText(StringUtil.getById(R.string.work_day));
			} else if (TextUtils.isEmpty(week) || temp.length == 0) {
				mWeightDay.setText(StringUtil.getById(R.string.never));
			} else {
				mWeightDay.setText(week);
			}

			StringBuilder time_sb2 = new StringBuilder();
			// Pads both fields to two digits; for example, hour 7 and minute 5 become "07:05".
			time_sb2.append(mAlarmWeight.hour >= 10 ? "" : "0").append(mAlarmWeight.hour).append(":").append(mAlarmWeight.minutes < 10 ? "0" : "")
					.append(mAlarmWeight.minutes);
			mWeightTime.setText(time_sb2.toString());

			mWeightCsb.setChecked(mAlarmWeight.enabled);
		} else {//找不到体重提醒的闹钟，则新建一个体重提醒闹钟
			// The first stored row serves as a template. If the table is empty, nothing is created
			// and the views keep their layout defaults.
			Cursor cursor = Alarms.getAlarmsCursor(getContentResolver());
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mAlarmWeight = new Alarm(cursor);
				}
				cursor.close();
			}
			if (mAlarmWeight != null) {
				// Bits 0 to 4 are set to match the work-day label below. The new alarm defaults to
				// 07:00 and is disabled.
				Alarm.DaysOfWeek weekArrs = new Alarm.DaysOfWeek(0);
				weekArrs.set(0, true);
				weekArrs.set(1, true);
				weekArrs.set(2, true);
				weekArrs.set(3, true);
				weekArrs.set(4, true);
				mAlarmWeight.id = 3;
				mAlarmWeight.enabled = false;
				mAlarmWeight.hour = 7;
				mAlarmWeight.minutes = 0;
				mAlarmWeight.daysOfWeek = weekArrs;

				mWeightDay.setText(R.string.work_day);
				mWeightTime.setText("07:00");

				mWeightCsb.setChecked(false);
				
				Alarms.setAlarm(mActivity, mAlarmWeight);
				Alarms.addAlarm(mActivity, mAlarmWeight);
			}
		}

		setTitleText(R.string.beep_timer);
		// On the first run no listener is attached yet when setChecked runs above, so loading does
		// not write the alarm back.
		mWeightCsb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (mAlarmWeight != null) {
					mAlarmWeight.enabled = isChecked;
					Alarms.setAlarm(mActivity, mAlarmWeight);
				}

			}
		});
	}
	public static void deleteAlarms(Context mContext) {
		try {
			// Any exception from the delete is printed and swallowed, so callers never see a
			// failure.
			Alarms.deleteAlarm(mContext, 3);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Unlike initData's default, this creates alarm 3 enabled at 20:00 on all seven days with the
	 * measure-weight label. It only does so when alarm 3 is missing and at least one template row
	 * exists.
	 */
	public static void initAlarms(Context mContext) {
		Alarm alarm = Alarms.getAlarm(mContext.getContentResolver(), 3);
		if (alarm == null) {
			Cursor cursor = Alarms.getAlarmsCursor(mContext.getContentResolver());
			if (cursor != null) {
				if (cursor.moveToNext()) {
					alarm = new Alarm(cursor);
				}
				cursor.close();
			}
			if (alarm != null) {
				Alarm.DaysOfWeek weekArrs = new Alarm.DaysOfWeek(0);
				weekArrs.set(0, true);
				weekArrs.set(1, true);
				weekArrs.set(2, true);
				weekArrs.set(3, true);
				weekArrs.set(4, true);
				weekArrs.set(5, true);
				weekArrs.set(6, true);
				alarm.id = 3;
				alarm.enabled = true;
				alarm.hour = 20;
				alarm.minutes = 0;
				alarm.daysOfWeek = weekArrs;
				alarm.label = StringUtil.getById(R.string.measure_weight_alarm);
				Alarms.setAlarm(mContext, alarm);
				Alarms.addAlarm(mContext, alarm);
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// The transition is set after super.finish so the closing animation runs right-out.
		setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
	}
	private void connectToService() {
		// Binds again when there is no proxy or its binder has died. Otherwise it reuses the live
		// proxy, and initParams then runs twice because loadPlanData calls it again.
		if (comperRemote == null || !comperRemote.asBinder().isBinderAlive()) {
			Intent intent = new Intent(this, ComperSkinService.class);
			intent.setAction("com.calladex.health.service.ComperSkinService");
			intent.putExtra("uid", TokenConfig.getUid());
			intent.setPackage(getPackageName());
			isServiceBound = bindService(intent, conn, BIND_AUTO_CREATE);
		} else {
			try {
				comperRemote.initParams(TokenConfig.getUid());
				loadPlanData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	public void disconnectWithService(Context ctx) {
		// Unbinds whenever bindService succeeded, even if the connection never completed or dropped.
		if (isServiceBound) {
			ctx.unbindService(conn);
			isServiceBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.disconnectWithService(this);
	}

	private void loadPlanData() {

		try {
			comperRemote.initParams(TokenConfig.getUid());
			String noticeTime = comperRemote.getLongTermSkinCareNoticeTime();
			String plan = comperRemote.getLongTermSkinCarePlan();
			// The skin-care link is hidden when either the notice time or the plan is empty or
			// null.
			boolean isEmptyAlarm = TextUtils.isEmpty(noticeTime) || TextUtils.isEmpty(plan);
			if(isEmptyAlarm){
				tvAlarmSkincare.setVisibility(View.GONE);
			}else{
				tvAlarmSkincare.setVisibility(View.VISIBLE);
				tvAlarmLabel.setText(R.string.skin_plan_alarm_setting_label);
			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AlarmClock.this.comperRemote = null;
			isServiceConnected = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Loading runs as soon as the proxy exists, so the link's visibility is settled on
			// first connect without waiting for another resume.
			AlarmClock.this.comperRemote = ComperAidlInterface.Stub.asInterface(service);
			isServiceConnected = true;
			loadPlanData();
		}
	};
}
