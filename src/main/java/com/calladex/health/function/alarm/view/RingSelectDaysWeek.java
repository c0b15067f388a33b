/*
 * Lets the user choose the weekdays an alarm repeats on, and hands that choice back to the calling
 * screen. Each day's selection is kept in three places, and the handlers update them together: the
 * visibility of the day's checkmark image, the day's label in listDays, and the day's flag in the
 * shared ClockSetting.mDaysOfWeek list (index 0 is Monday, index 6 is Sunday). initViews binds the
 * views and calls initData, which replays the incoming "weeks" string through updateView; later
 * taps go through onClick. On finish, the collected labels are returned as the "days" extra with
 * RESULT_OK.
 */
package com.calladex.health.function.alarm.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.StringUtil;

import java.util.ArrayList;

public class RingSelectDaysWeek extends BaseMvpActivity implements View.OnClickListener {

	/**
	 * Holds the comma-split pieces of the incoming "weeks" extra; it stays null when that extra is
	 * absent.
	 */
	private String[] weeks;

	/**
	 * Holds the selected day labels taken from dayOfWeeks, in the order they were selected rather
	 * than in weekday order. Every add is guarded by contains, so each label appears at most once.
	 */
	private ArrayList<String> listDays = new ArrayList<String>();
	/**
	 * Drives the select-all button. onClick flips it on a select-all tap, then resets it from
	 * listDays.size() after every click, so it ends up matching whether all seven days are listed.
	 */
	private boolean isAllChecked = false;
	/**
	 * dy1 to dy7 are the checkmarks for Monday through Sunday. Every toggle tests whether a
	 * checkmark is VISIBLE to decide whether its day is currently selected.
	 */
	private ImageView dy1;
	private ImageView dy2;
	private ImageView dy3;
	private ImageView dy4;
	private ImageView dy5;
	private ImageView dy6;
	private ImageView dy7;
	private TextView title;
	private TextView alarm_all;

	/**
	 * Only indices 0 to 6 are read, matching dy1 to dy7 and the ClockSetting.mDaysOfWeek
	 * positions.
	 */
	public String[] dayOfWeeks = StringUtil.getDayOfWeeks();

	@Override
	public void finish() {
		// The result is set before super.finish so that it reaches the caller. Every exit,
		// including the back button, returns the current selection as RESULT_OK.
		Intent intent = new Intent();
		intent.putStringArrayListExtra("days", listDays);
		setResult(RESULT_OK, intent);
		super.finish();
		this.setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// On the back button, finish sends the result, and the select-all sync after the
			// switch still runs afterwards.
			case R.id.img_back:
				finish();
				break;
			// Each day row toggles. A visible checkmark means the day is selected, so the tap
			// hides it, clears the flag and drops the label; otherwise the tap does the reverse.
			// The other six day cases follow the same pattern with their own index.
			case R.id.r_day1:
				if (dy1.getVisibility() == View.VISIBLE) {
					dy1.setVisibility(View.GONE);
					ClockSetting.mDaysOfWeek.set(0, false);
					if (listDays.contains(dayOfWeeks[0])) {
						listDays.remove(dayOfWeeks[0]);
					}
				} else {
					if (!listDays.contains(dayOfWeeks[0])) {
						listDays.add(dayOfWeeks[0]);
					}

					dy1.setVisibility(View.VISIBLE);
					ClockSetting.mDaysOfWeek.set(0, true);
				}
				break;
			case R.id.r_day2:

				if (dy2.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[1])) {
						listDays.remove(dayOfWeeks[1]);
					}
					dy2.setVisibility(View.GONE);
					ClockSetting.mDaysOfWeek.set(1, false);

				} else {
					if (!listDays.contains(dayOfWeeks[1])) {
						listDays.add(dayOfWeeks[1]);
					}
					ClockSetting.mDaysOfWeek.set(1, true);
					dy2.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.r_day3:

				if (dy3.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[2])) {
						listDays.remove(dayOfWeeks[2]);
					}
					dy3.setVisibility(View.GONE);
					ClockSetting.mDaysOfWeek.set(2, false);
				} else {
					if (!listDays.contains(dayOfWeeks[2])) {
						listDays.add(dayOfWeeks[2]);
					}
					ClockSetting.mDaysOfWeek.set(2, true);
					dy3.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.r_day4:

				if (dy4.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[3])) {
						listDays.remove(dayOfWeeks[3]);
					}

					ClockSetting.mDaysOfWeek.set(3, false);
					dy4.setVisibility(View.GONE);
				} else {
					if (!listDays.contains(dayOfWeeks[3])) {
						listDays.add(dayOfWeeks[3]);
					}
					ClockSetting.mDaysOfWeek.set(3, true);
					dy4.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.r_day5:

				if (dy5.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[4])) {
						listDays.remove(dayOfWeeks[4]);
					}
					ClockSetting.mDaysOfWeek.set(4, false);
					dy5.setVisibility(View.GONE);
				} else {
					if (!listDays.contains(dayOfWeeks[4])) {
						listDays.add(dayOfWeeks[4]);
					}
					ClockSetting.mDaysOfWeek.set(4, true);
					dy5.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.r_day6:
				if (dy6.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[5])) {
						listDays.remove(dayOfWeeks[5]);
					}
					ClockSetting.mDaysOfWeek.set(5, false);
					dy6.setVisibility(View.GONE);
				} else {
					if (!listDays.contains(dayOfWeeks[5])) {
						listDays.add(dayOfWeeks[5]);
					}
					ClockSetting.mDaysOfWeek.set(5, true);
					dy6.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.r_day7:
				if (dy7.getVisibility() == View.VISIBLE) {
					if (listDays.contains(dayOfWeeks[6])) {
						listDays.remove(dayOfWeeks[6]);
					}
					ClockSetting.mDaysOfWeek.set(6, false);
					dy7.setVisibility(View.GONE);
				} else {
					if (!listDays.contains(dayOfWeeks[6])) {
						listDays.add(dayOfWeeks[6]);
					}
					ClockSetting.mDaysOfWeek.set(6, true);
					dy7.setVisibility(View.VISIBLE);
				}
				break;
			// Select all and cancel all share one button; flipping isAllChecked first decides
			// which direction this tap goes.
			case R.id.alarm_all:
				isAllChecked = !isAllChecked;
				if (isAllChecked) {
					alarm_all.setText(R.string.cancel_all);
					// Adds only the labels not yet listed. With four days already selected, a tap
					// adds the missing three, and listDays ends with seven entries.
					for (int i = 0; i < 7; i++) {
						if (!listDays.contains(dayOfWeeks[i])) {
							listDays.add(dayOfWeeks[i]);
						}
						ClockSetting.mDaysOfWeek.set(i, true);
					}
					dy1.setVisibility(View.VISIBLE);
					dy2.setVisibility(View.VISIBLE);
					dy3.setVisibility(View.VISIBLE);
					dy4.setVisibility(View.VISIBLE);
					dy5.setVisibility(View.VISIBLE);
					dy6.setVisibility(View.VISIBLE);
					dy7.setVisibility(View.VISIBLE);
				} else {
					alarm_all.setText(R.string.select_all);
					// Clears all seven flags and labels regardless of which were set.
					for (int i = 0; i < 7; i++) {
						if (listDays.contains(dayOfWeeks[i])) {
							listDays.remove(dayOfWeeks[i]);
						}
						ClockSetting.mDaysOfWeek.set(i, false);
					}
					dy1.setVisibility(View.GONE);
					dy2.setVisibility(View.GONE);
					dy3.setVisibility(View.GONE);
					dy4.setVisibility(View.GONE);
					dy5.setVisibility(View.GONE);
					dy6.setVisibility(View.GONE);
					dy7.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}


		// Recomputes the button state from the actual count, so a single day tap that completes or
		// breaks the full week updates the button too. For example, six days selected plus a tap
		// on the seventh gives size 7 and shows cancel_all.
		if (listDays.size() == 7) {
			isAllChecked = true;
			alarm_all.setText(R.string.cancel_all);
		} else {
			isAllChecked = false;
			alarm_all.setText(R.string.select_all);
		}


	}

	@Override
	public void initViews() {
		// The layout must be set before findViewById is called, and initData runs last because
		// updateView needs the bound views.
		this.setContentView(R.layout.activity_select_days);
		dy1 = (ImageView) findViewById(R.id.dy1);
		dy2 = (ImageView) findViewById(R.id.dy2);
		dy3 = (ImageView) findViewById(R.id.dy3);
		dy4 = (ImageView) findViewById(R.id.dy4);
		dy5 = (ImageView) findViewById(R.id.dy5);
		dy6 = (ImageView) findViewById(R.id.dy6);
		dy7 = (ImageView) findViewById(R.id.dy7);

		title = (TextView) findViewById(R.id.title);
		alarm_all = (TextView) findViewById(R.id.alarm_all);
		initData();
	}

	public void initData() {
		title.setText(R.string.repeat);

		// Without a "weeks" extra, nothing is preselected and every checkmark keeps its layout
		// visibility.
		if (null != getIntent().getStringExtra("weeks")) {

			String string = getIntent().getStringExtra("weeks");
			// The stored string is passed through LanguageConfig before matching. Each piece is
			// trimmed, so labels split from ", " still equal the resource strings.
			String weekString = LanguageConfig.INSTANCE.updateAlarmWeek(string);
			weeks = weekString.split(",");
			for (String week : weeks) {
				// Each piece toggles its days, so the order and repetition of pieces matter: a day
				// named twice ends up unselected.
				updateView(week.trim());
			}

		}
	}

	// Toggles the day(s) that the given week label stands for
	public void updateView(String week) {

		// Only the everyday label turns on isAllChecked here. A list that names all seven days one
		// by one leaves it false until the next click resyncs it.
		if (week.equals(getString(R.string.everyday))) {
			isAllChecked = true;
			alarm_all.setText(R.string.cancel_all);
		}

		// Monday matches its own label, everyday and work_day. Tuesday to Friday below use the
		// same three labels, so work_day covers indices 0 to 4.
		if (week.equals(getString(R.string.monday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) {
			if (dy1.getVisibility() == View.VISIBLE) {
				dy1.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(0, false);
				if (listDays.contains(dayOfWeeks[0])) {
					listDays.remove(dayOfWeeks[0]);
				}
			} else {
				if (!listDays.contains(dayOfWeeks[0])) {
					listDays.add(dayOfWeeks[0]);
				}
				dy1.setVisibility(View.VISIBLE);
				ClockSetting.mDaysOfWeek.set(0, true);
			}
		}

		if (week.equals(getString(R.string.tuesday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) {

			if (dy2.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[1])) {
					listDays.remove(dayOfWeeks[1]);
				}
				dy2.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(1, false);

			} else {
				if (!listDays.contains(dayOfWeeks[1])) {
					listDays.add(dayOfWeeks[1]);
				}
				ClockSetting.mDaysOfWeek.set(1, true);
				dy2.setVisibility(View.VISIBLE);
			}
		}

		if (week.equals(getString(R.string.wednesday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) {

			if (dy3.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[2])) {
					listDays.remove(dayOfWeeks[2]);
				}
				dy3.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(2, false);
			} else {
				if (!listDays.contains(dayOfWeeks[2])) {
					listDays.add(dayOfWeeks[2]);
				}
				ClockSetting.mDaysOfWeek.set(2, true);
				dy3.setVisibility(View.VISIBLE);
			}
		}

		if (week.equals(getString(R.string.thursday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) {
			if (dy4.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[3])) {
					listDays.remove(dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, false);
				dy4.setVisibility(View.GONE);
			} else {
				if (!listDays.contains(dayOfWeeks[3])) {
					listDays.add(dayOfWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, true);
				dy4.setVisibility(View.VISIBLE);
			}
		}

		if (week.equals(getString(R.string.friday)) || week.equals(getString(R.string.everyday)) || week.equals(getString(R.string.work_day))) {
			if (dy5.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[4])) {
					listDays.remove(dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, false);
				dy5.setVisibility(View.GONE);
			} else {
				if (!listDays.contains(dayOfWeeks[4])) {
					listDays.add(dayOfWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, true);
				dy5.setVisibility(View.VISIBLE);
			}
		}

		// Saturday and Sunday are not part of work_day; only their own label or everyday toggles
		// them.
		if (week.equals(getString(R.string.saturday)) || week.equals(getString(R.string.everyday))) {
			if (dy6.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[5])) {
					listDays.remove(dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, false);
				dy6.setVisibility(View.GONE);
			} else {
				if (!listDays.contains(dayOfWeeks[5])) {
					listDays.add(dayOfWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, true);
				dy6.setVisibility(View.VISIBLE);
			}
		}

		// With everyday, all seven blocks run once, so from an empty start all seven days become
		// selected.
		if (week.equals(getString(R.string.sunday)) || week.equals(getString(R.string.everyday))) {
			if (dy7.getVisibility() == View.VISIBLE) {
				if (listDays.contains(dayOfWeeks[6])) {
					listDays.remove(dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, false);
				dy7.setVisibility(View.GONE);
			} else {
				if (!listDays.contains(dayOfWeeks[6])) {
					listDays.add(dayOfWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, true);
				dy7.setVisibility(View.VISIBLE);
			}
		}
	}

}
