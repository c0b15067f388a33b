/*
 * Shows a full-screen alert over the lock screen for the alarm passed in the launching intent. The
 * alert can end as a follow-up alarm ten minutes later (the on-screen button), a snooze (a local
 * broadcast or a hardware key), or a dismissal. onCreate rereads the alarm from the content
 * resolver and onNewIntent replaces it. The alarm id is used as the notification id, so the snooze
 * path posts under the same id that dismiss cancels. The receiver registered at the end of
 * onCreate is unregistered in onDestroy.
 */
package com.calladex.health.function.alarm.alarm;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calladex.health.R;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Calendar;

/**
 * 闹钟提醒界面
 */
public class AlarmAlertFullScreen extends BaseAppActivity {

	/**
	 * The alarm on screen; its id keys the stored row, the notification, the pending-intent
	 * request code and the killed-broadcast match.
	 */
	protected Alarm mAlarm;
	/**
	 * Parsed from the volume_button_setting preference: 1 snoozes and 2 dismisses; any other value
	 * makes the handled keys do nothing.
	 */
	private int mVolumeBehavior;
	protected static final String SCREEN_OFF = "screen_off";
	private static final String DEFAULT_SNOOZE = "10";
	private static final String DEFAULT_VOLUME_BEHAVIOR = "2";

	/**
	 * Snooze and dismiss broadcasts act on whichever alarm is shown. Any other registered action
	 * (here only alarm_killed) closes the screen only when the extra alarm's id matches, and
	 * passes killed=true so the notification and service are left alone.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.calladex.health.deskclock.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.calladex.health.deskclock.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				// Otherwise the alarm has been killed; close this screen if
				// it belongs to the same alarm.
				Alarm alarm = intent.getParcelableExtra("intent.extra.alarm");
				if (alarm != null && mAlarm.id == (alarm.id)) {
					dismiss(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Without the extra the screen closes at once. If the id has a stored row, that row
		// replaces the parcel; otherwise the parcel is kept.
		mAlarm = getIntent().getParcelableExtra("intent.extra.alarm");
		if (mAlarm == null) {
			finish();
			return;
		} else {
			Alarm stored = Alarms.getAlarm(getContentResolver(), mAlarm.id);
			if (stored != null) {
				mAlarm = stored;
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored value that is not numeric makes parseInt throw here.
		mVolumeBehavior = Integer.parseInt(prefs.getString("volume_button_setting", DEFAULT_VOLUME_BEHAVIOR));

		final Window win = getWindow();
		// requestFeature has to run before setContentView in updateLayout; Android throws if a
		// feature is requested after content is set.
		win.requestFeature(Window.FEATURE_NO_TITLE);

		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// Turn on the screen and keep it on unless the intent asks to leave
		// the screen off.
		if (!getIntent().getBooleanExtra(SCREEN_OFF, false)) {
			// Skipped when the intent sets screen_off to true, so the alert then appears without
			// waking the display.
			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		updateLayout();

		IntentFilter filter = new IntentFilter("alarm_killed");
		filter.addAction("com.calladex.health.deskclock.ALARM_SNOOZE");
		filter.addAction("com.calladex.health.deskclock.ALARM_DISMISS");
		// Registered only after the layout exists, because snooze() reads the snooze button.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
	}

	private void setTitle() {
		String label = mAlarm.getLabelOrDefault(this);
		TextView tvTitle = (TextView) findViewById(R.id.alertTitle);
		tvTitle.setText(label);
	}

	/**
	 * 更新布局
	 */
	private void updateLayout() {
		setContentView(LayoutInflater.from(this).inflate(R.layout.activity_alarm_alert, null));

		/* snooze button: ask again in ten minutes */
		Button snooze = (Button) findViewById(R.id.snooze);
		// Gives the follow-up button initial focus, so a D-pad or enter key lands on it.
		snooze.requestFocus();
		snooze.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NextTimeAsk();
			}
		});

		/* dismiss button: disable follow-up alarms and close notification */
		findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ids 6 and up are follow-ups created by NextTimeAsk, so they are turned off in
				// storage and do not repeat. Lower ids keep their enabled state.
				if (mAlarm.id >= 6) {
					mAlarm.enabled = false;
					Alarms.setAlarm(AlarmAlertFullScreen.this, mAlarm);
				}
				dismiss(false);
			}
		});

		/* Set the title from the passed in alarm */
		setTitle();
	}

	/**
	 * 10分钟后询问
	 */
	private void NextTimeAsk() {
		// The hour and minute are taken from the formatted time and the date is dropped. For
		// example, 23:55 plus 10 minutes formats to "00" and "05", giving hour 0 and minute 5.
		long alarmTime = System.currentTimeMillis() + 10 * 60 * 1000;
		String hour = DateUtils.INSTANCE.format(alarmTime, "HH");
		String minutes = DateUtils.INSTANCE.format(alarmTime, "mm");
		int alarmId = -1;
		// Base alarms 3, 4 and 5 map to follow-up rows 6, 7 and 8, so the base schedule is not
		// overwritten. Any other id reuses itself, so a follow-up of a follow-up rewrites its own
		// row.
		switch (mAlarm.id) {
		case 3:
			alarmId = 6;
			break;

		case 4:
			alarmId = 7;
			break;
		case 5:
			alarmId = 8;
			break;
		default:
			alarmId = mAlarm.id;
			break;
		}
		Alarm alarm = Alarms.getAlarm(getContentResolver(), alarmId);
		// When the target row does not exist, the first stored row serves as a template; id, time,
		// days, label, sound and silent flag are overwritten below.
		if (alarm == null) {// 找不到目标ID的闹钟，则获取一个闹钟对象
			Cursor cursor = Alarms.getAlarmsCursor(getContentResolver());
			if (cursor != null) {
				if (cursor.moveToNext()) {
					alarm = new Alarm(cursor);
				}
				cursor.close();
			}
		}
		alarm.id = alarmId;
		alarm.enabled = true;
		alarm.hour = Integer.parseInt(hour);
		alarm.minutes = Integer.parseInt(minutes);
		// Days, label, sound, silent flag and time are copied from the shown alarm; only id,
		// enabled, hour and minutes differ.
		alarm.daysOfWeek = mAlarm.daysOfWeek;
		alarm.label = mAlarm.label;
		alarm.alert = mAlarm.alert;
		alarm.silent = mAlarm.silent;
		alarm.time = mAlarm.time;
		Alarms.setAlarm(AlarmAlertFullScreen.this, alarm);
		ToastUtil.show(R.string.reminder_10_minutes_later);
		dismiss(false);
		finish();

	}

	private void snooze() {
		// The permission result arrives asynchronously, and the screen finishes once it has been
		// handled.
		addSubscription(new RxPermissions(this).request(Manifest.permission.WRITE_SETTINGS).subscribe(new Consumer<Boolean>() {
			@Override
			public void accept(Boolean aBoolean) throws Exception {
				if(aBoolean){
					final String snooze = DEFAULT_SNOOZE;
					// onResume disables the snooze button when the stored alarm is gone, so a
					// deleted alarm is dismissed instead of snoozed.
					if(!findViewById(R.id.snooze).isEnabled()){// snooze is disabled once the alarm has been deleted
						dismiss(false);
						return;
					}
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlarmAlertFullScreen.this);
					// The snooze_duration preference is in minutes; the default 10 gives 10 × 60 ×
					// 1000 = 600000 ms added to now.
					int snoozeMinutes = Integer.parseInt(prefs.getString("snooze_duration", snooze));

					final long snoozeTime = System.currentTimeMillis() + (1000 * 60 * snoozeMinutes);
					Alarms.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id, snoozeTime);

					// Get the display time for the snooze and update the
					// notification.
					final Calendar c = Calendar.getInstance();
					c.setTimeInMillis(snoozeTime);
					String label = mAlarm.getLabelOrDefault(AlarmAlertFullScreen.this);
					// Append (snoozed) to the label.
					label += getString(R.string.alarm_notify_snooze_label);

					// Notify the user that the alarm has been snoozed.
					Intent cancelSnooze = new Intent(AlarmAlertFullScreen.this, AlarmWeightReceiver.class);
					cancelSnooze.setAction("cancel_snooze");
					cancelSnooze.putExtra("alarm_id", mAlarm.id);
					// Using the alarm id as the request code keeps one pending intent per alarm.
					// Tapping the notification broadcasts cancel_snooze with alarm_id to
					// AlarmWeightReceiver.
					PendingIntent broadcast = PendingIntent.getBroadcast(AlarmAlertFullScreen.this, mAlarm.id, cancelSnooze, 0);
					Notification n;
					Notification.Builder builder = new Notification.Builder(AlarmAlertFullScreen.this);
					// The later setDefaults call replaces the earlier one, so the built
					// notification uses only default sound and lights.
					builder.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(0).setSmallIcon(R.drawable.alarm_stat_notify)
							.setContentTitle(label).setContentText(getString(R.string.alarm_notify_snooze_text, Alarms.formatTime(AlarmAlertFullScreen.this, c)))
							.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setContentIntent(broadcast);
					n = builder.build();
					NotificationManager nm = getNotificationManager();
					nm.notify(mAlarm.id, n);
					String displayTime = getString(R.string.alarm_alert_snooze_set, snoozeMinutes);
					// Display the snooze minutes in a toast.
					ToastUtil.show(displayTime);
					// Stops the alert service the same way dismiss does, but the snooze
					// notification stays posted.
					Intent killAlarm = AlarmWeightReceiver.createExplicitFromImplicitIntent(AlarmAlertFullScreen.this, new Intent("com.calladex.health.deskclock.ALARM_ALERT"));
					stopService(killAlarm);
				}else{
					ToastUtil.show(R.string.feature_not_work_without_permission);
				}
				finish();
			}
		}));
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * killed is true only for the kill broadcast, when the notification and service are left as
	 * they are; both paths finish the screen.
	 */
	private void dismiss(boolean killed) {
		// The service told us that the alarm has been killed, do not modify
		// the notification or stop the service.
		if (!killed) {
			getNotificationManager().cancel(mAlarm.id);
			// Tell the service to stop the alarm
			Intent intent = AlarmWeightReceiver.createExplicitFromImplicitIntent(this, new Intent("com.calladex.health.deskclock.ALARM_ALERT"));
			stopService(intent);
		}
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new alarm is not reread from storage, and only the title is refreshed.
		mAlarm = intent.getParcelableExtra("intent.extra.alarm");
		setTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// If the alarm was deleted at some point, disable snooze.
		if (Alarms.getAlarm(getContentResolver(), mAlarm.id) == null) {
			Button snooze = (Button) findViewById(R.id.snooze);
			snooze.setEnabled(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Actions fire only on ACTION_UP. Down and up both return true, so the system never
		// applies these keys to volume or camera while the alert shows.
		boolean up = event.getAction() == KeyEvent.ACTION_UP;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_FOCUS:
			if (up) {
				switch (mVolumeBehavior) {
				case 1:
					snooze();
					break;

				case 2:
					dismiss(false);
					break;

				default:
					break;
				}
			}
			return true;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/*
	 * 禁用返回按钮
	 */
	@Override
	public void onBackPressed() {
		// Back is swallowed so the alert can only end through its buttons, the handled keys or a
		// broadcast.
		return;
	}
}
