/*
 * Lets the user fill in or edit profile data chosen by the stored pregnancy state string: "0"
 * collects the last period start, cycle length and period length; "2" collects a due date; "3"
 * sends baby birthday, sex and breastfeeding. onCreate reads the extras, then initView binds
 * widgets and initData loads the state and any saved values before updateView fills the text
 * fields. The save click checks the input for the current state, requestAutoRegister posts it
 * through savePeriod, and on status 1 handleResult stores it locally, disables a set of reminder
 * alarms, may open the preconception home and closes the screen.
 */
package com.calladex.health.function.pregnancy.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.MensesHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.function.alarm.alarm.Alarm;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.function.fetal.view.CalculationBirthDayActivity;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ModifyRegMesActivity extends BaseMvpActivity implements View.OnClickListener {

	/**
	 * handleResult compares the "type" extra with this value; on a match a successful save opens
	 * the preconception home before finishing.
	 */
	public static int TYPE_JUMP2PRECONCEPTION_HOME = 1;
	private DatePickerDialog mBirthdayPicker;
	private Boolean mBabySex = null;
	private Boolean mBreastfeeding = null;
	private String mBabyBirthDay;
	private String mPickedDate;
	private int mPickedSex, mPickedBreastfeeding;
	private String cycledays, yuejingdays;
	private TextView mTextDays;
	private TextView mTextDaysTitle;
	private LinearLayout mModifyTime;
	private Button buttonSuButton;
	private TextView mTextYujin;
	private TextView mtitle;
	private TextView pre_modify_day;
	private TextView text_yuejing_day;
	private User userInfo;
	private String state_flag;
	private TextView mSaveTv;
	private TextView mBabyBirthdayTv;
	private TextView mBabySexTv;
	private TextView mBreastfeedingTv;
	private UserInfoCustomView customView;
	/**
	 * Read from the "fromHome" extra; when true, initView hides the view with id block.
	 */
	private boolean mTipsCenter;
	
	private static final String TAG = "ModifyRegMes";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyregmes);
		Intent intent=getIntent();
		if(intent!=null && intent.hasExtra("fromHome")){
			// Must be set before initView runs, because initView reads it to hide or show the
			// block view.
			mTipsCenter=intent.getBooleanExtra("fromHome",false);
		}
		type=intent.getIntExtra("type",0);
		initView();
		initData();
	}
	/**
	 * Holds the "type" extra, which defaults to 0 when absent, so the preconception-home
	 * navigation stays off.
	 */
	private int type;
	/**
	 * Request code for CalculationBirthDayActivity; onActivityResult accepts a returned date only
	 * when this code matches.
	 */
	private final int RESULTCODE = 2003;
	private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.modify_day:
				// Only states "0" and "2" open a picker from this row; other states ignore the
				// tap.
				if ("0".equals(state_flag)) {
					customView.setLastPeriod(mTextDays, false);
				} else if ("2".equals(state_flag)) {
					customView.setDueDate(mTextDays);
				}
				break;
			case R.id.modify_time:
			case R.id.pre_modify_day:
				Intent intent = new Intent(this, CalculationBirthDayActivity.class);
				intent.putExtra("showTopRight", true);
				startActivityForResult(intent, RESULTCODE);
				break;
			case R.id.r_yujin:
				resetCycle();
				break;
			case R.id.r_yujin_days:
				resetDays();
				break;
			case R.id.addtw_save:
				boolean canSubmit = false;
				if ("3".equals(state_flag)){
					// State "3" needs all three baby fields set; a null Boolean counts as not
					// chosen.
					canSubmit = !TextUtils.isEmpty(mBabyBirthDay) && mBabySex != null && mBreastfeeding != null;
				} else if ("2".equals(state_flag)){
					// The picker's date replaces mPickedDate only when it is non-empty, so a date
					// loaded in initData or returned from the calculator is kept otherwise.
					String date = customView.getDate();
					if (!TextUtils.isEmpty(date)) {
						mPickedDate = date;
					}
					if (TextUtils.isEmpty(mPickedDate)) {
						ToastUtil.show(R.string.due_date_empty_tips);
					} else {
						String currentDay = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd");
						Integer differentDays = DateUtils.INSTANCE.differentDays(currentDay, mPickedDate);
						// The gap between today and the picked date, as DateUtils.differentDays
						// computes it, must be 1 to 281 days; a picked date equal to today gives 0
						// and is rejected. On rejection the field resets to today, so saving again
						// fails until a new date is picked.
						if (differentDays == null || differentDays < 1 || differentDays > 281){
							ToastUtil.show(R.string.due_date_invalid_warning);
							mPickedDate = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd");
							mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
						} else {
							canSubmit = true;
						}
					}
				} else if ("0".equals(state_flag)) {
					String date = customView.getDate();
					if (!TextUtils.isEmpty(date)) {
						mPickedDate = date;
					}
					if (TextUtils.isEmpty(mPickedDate)) {
						ToastUtil.show(R.string.last_period_empty_tips);
					} else {
						String yujinText = mTextYujin.getText().toString();
						// The placeholder text counts as empty, since updateView writes it into
						// fields that have no value.
						if (TextUtils.isEmpty(yujinText) || getString(R.string.please_input).equals(yujinText)) {
							ToastUtil.show(R.string.cycle_length_empty_tips);
						} else {
							String daysText = text_yuejing_day.getText().toString();
							if (TextUtils.isEmpty(daysText) || getString(R.string.please_input).equals(daysText)) {
								ToastUtil.show(R.string.days_period_empty_tips);
							} else {
								canSubmit = true;
							}
						}
					}
				}
				if (canSubmit) {
					// mPickedDate is passed as both last_period and expected_date;
					// requestAutoRegister uses only the one that fits the flag. The Booleans
					// become "1" for true and "0" for false, and null stays null.
					requestAutoRegister(state_flag,mTextYujin.getText().toString(), text_yuejing_day.getText().toString(),mPickedDate,mPickedDate,mBabyBirthDay,
							mBabySex != null ? String.valueOf(mBabySex ? 1 : 0) : null,
							mBreastfeeding != null ? String.valueOf(mBreastfeeding ? 1 : 0) : null);
				}
				break;
		}
	}

	private void resetCycle() {
		// Uses the same setMenstrualCycle helper as resetDays; only the target TextView and the
		// three numbers differ.
		customView.setMenstrualCycle(mTextYujin, 14, 90, 42);
	}

	private void resetDays() {
		customView.setMenstrualCycle(text_yuejing_day, 2, 14, 8);
	}

	private Calendar calendar = Calendar.getInstance();

	private Calendar modDay = Calendar.getInstance();

	public void initView() {
		mTextDays = (TextView) findViewById(R.id.text_days);
		mTextDaysTitle = (TextView) findViewById(R.id.text_title);
		mModifyTime = (LinearLayout) findViewById(R.id.modify_time);
		buttonSuButton = (Button) findViewById(R.id.md_submit);
		mTextYujin = (TextView) findViewById(R.id.text_cycles_day);
		mtitle = (TextView) findViewById(R.id.title);
		pre_modify_day = (TextView) findViewById(R.id.pre_modify_day);
		text_yuejing_day = (TextView) findViewById(R.id.text_yuejing_day);
		// Sets the underline flag so the calculator link looks like a link.
		pre_modify_day.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSaveTv = (TextView) findViewById(R.id.addtw_save);
		// The save text view acts as the submit control; its clicks reach the addtw_save case in
		// onClick.
		mSaveTv.setVisibility(View.VISIBLE);
		mSaveTv.setText(R.string.complete);
		mSaveTv.setTextColor(Color.parseColor("#42c2db"));
		mSaveTv.setOnClickListener(this);
		mBabyBirthdayTv = (TextView) findViewById(R.id.tv_baby_birthday);
		mBabySexTv = (TextView) findViewById(R.id.tv_baby_sex);
		mBreastfeedingTv = (TextView) findViewById(R.id.tv_breastfeeding);
		// Depends on mTipsCenter, which onCreate sets before calling initView.
		findViewById(R.id.block).setVisibility(mTipsCenter ? View.GONE : View.VISIBLE);
	}

	/**
	 * With no user, every field shows the placeholder. In state "0" the three values are shown
	 * only when all are present; otherwise all three show the placeholder. In state "2" only the
	 * date field is filled. Other states leave the fields as they are.
	 */
	public void updateView() {
		if (userInfo == null) {
			mTextDays.setText(R.string.please_input);
			mTextYujin.setText(R.string.please_input);
			text_yuejing_day.setText(R.string.please_input);
		} else if ("0".equals(state_flag)) {
			if (TextUtils.isEmpty(mPickedDate) || TextUtils.isEmpty(cycledays) || TextUtils.isEmpty(yuejingdays)) {
				mTextDays.setText(R.string.please_input);
				mTextYujin.setText(R.string.please_input);
				text_yuejing_day.setText(R.string.please_input);
			} else {
				mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
				mTextYujin.setText(cycledays);
				text_yuejing_day.setText(yuejingdays);
			}
		} else if ("2".equals(state_flag)) {
			if (TextUtils.isEmpty(mPickedDate)) {
				mTextDays.setText(R.string.please_input);
			} else {
				mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
			}
		}
	}


	/**
	 * customView is created only once, so calling initData again reuses the same helper.
	 */
	public void initData() {
		if (customView == null) {
			customView = new UserInfoCustomView(ModifyRegMesActivity.this);
		}
		// state_flag drives every branch in onClick, updateView and requestAutoRegister.
		state_flag = UserProfileConfig.INSTANCE.getPregnancyState(TokenConfig.getUid());
		mtitle.setText(R.string.perfect_info);

		// userInfo is used only by updateView, where null switches all fields to the placeholder.
		userInfo = UserConfig.getUser(TokenConfig.getUserTag());
		if ("0".equals(state_flag)) {
			mTextDaysTitle.setText(R.string.last_menstrual_start_time);
			PreconceptionEntity entity = UserProfileConfig.INSTANCE.getPreconception(TokenConfig.getUid());
			if (entity != null) {
				mPickedDate = entity.getLast_period();
				cycledays = entity.getPeriod_cycle();
				yuejingdays = entity.getPeriod_days();
			}
			// State "0" hides the row that opens the due-date calculator.
			mModifyTime.setVisibility(View.GONE);
		} else if ("2".equals(state_flag)) {
			mTextDaysTitle.setText(R.string.due_date);
			mPickedDate = UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid());
			// When no due date is stored, the default is nine months after the current time,
			// formatted as yyyy-MM-dd.
			if (TextUtils.isEmpty(mPickedDate)) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.MONTH, 9);
				mPickedDate = DateUtils.INSTANCE.format(calendar.getTimeInMillis(), "yyyy-MM-dd");
			}
			// State "2" hides the cycle and period-length rows, so their TextViews stay unused.
			findViewById(R.id.r_yujin).setVisibility(View.GONE);
			findViewById(R.id.img_yujin).setVisibility(View.GONE);
			findViewById(R.id.line22).setVisibility(View.GONE);
			findViewById(R.id.r_yujin_days).setVisibility(View.GONE);
		}
		updateView();
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is expected to return the chosen date under "expectData".
		if (resultCode == RESULT_OK && requestCode == RESULTCODE) {
			// The returned date replaces any earlier one and is shown at once; the save click
			// still checks it.
			mPickedDate = data.getStringExtra("expectData");
			mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
		}

	}

	/**
	 * Sends the profile data matching the given pregnancy state to the server.
	 */
	public void requestAutoRegister(final String flag, final String period_cycle, final String period_days, final String last_period,
	                                final String expected_date,
	                                final String babyBirthday,
	                                final String babySex,
	                                final String breastMilk) {
		// State "0" sends uid with the three cycle values, state "2" sends only expected_date, and
		// state "3" sends the baby fields, which may be null. Any other flag, or a null date,
		// sends an empty map.
		Map<String, String> map = new HashMap<String, String>();
		if ("0".equals(flag) && last_period != null) {
			map.put("uid", TokenConfig.getUid());
			map.put("period_cycle", period_cycle);
			map.put("period_days", period_days);
			map.put("last_period", last_period);
		} else if ("2".equals(flag) && expected_date != null) {
			Log.d("expectDate", expected_date);
			map.put("expected_date", expected_date);
		} else if ("3".equals(flag)) {
			map.put("baby_birthday", babyBirthday);
			map.put("baby_sex", babySex);
			map.put("breast_milk", breastMilk);
		}
		// handleResult runs only from _onNext, so a request that fails never reaches the local
		// save or the alarm changes.
		ServiceGenerator.INSTANCE.getApiService().savePeriod(map)
				.compose(RxHelper.INSTANCE.<CommonResponse>handleResult())
				.subscribeWith(new RxSubscriber<CommonResponse>() {
					@Override
					protected void _onNext(CommonResponse response) {
						ModifyRegMesActivity.this.handleResult(response, flag, last_period, period_cycle, period_days, expected_date);
					}
				});
	}

	/**
	 * Status 1 is the success path; any other status only shows the server message and keeps the
	 * screen open.
	 */
	private void handleResult(CommonResponse bean, String flag, String last_period, String period_cycle, String period_days, String expected_date) {
		int status = bean.getStatus();
		String msg = bean.getMsg();

		if (status == 1) {
			// Alarms are fetched by numeric id, and the variable names do not follow the ids:
			// alarm2 holds 5, alarm4 holds 4, and alarm5 to alarm8 hold 6 to 9.
			Alarm alarm1 = Alarms.getAlarm(getContentResolver(), 3);
			Alarm alarm2 = Alarms.getAlarm(getContentResolver(), 5);
			Alarm alarm4 = Alarms.getAlarm(getContentResolver(), 4);
			Alarm alarm5 = Alarms.getAlarm(getContentResolver(), 6);
			Alarm alarm6 = Alarms.getAlarm(getContentResolver(), 7);
			Alarm alarm7 = Alarms.getAlarm(getContentResolver(), 8);
			Alarm alarm8 = Alarms.getAlarm(getContentResolver(), 9);
			Alarm preconceptionShotAlarm = Alarms.getAlarm(getContentResolver(), 10);
			if ("0".equals(flag)) {
				PreconceptionEntity entity = new PreconceptionEntity();
				entity.setLast_period(last_period);
				entity.setPeriod_cycle(period_cycle);
				entity.setPeriod_days(period_days);
				UserProfileConfig.INSTANCE.savePreconception(TokenConfig.getUid(), entity);
				RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_PRECONCEPTION_HOME));
				// period_days is the text from the period-length field, which the save click
				// checked was not the placeholder.
				int dayCount = Integer.parseInt(period_days);
				// mPickedDate is always set here after the checks, so this effectively tests
				// whether initData loaded both saved cycle values. A menses record is inserted
				// only on first entry, not when existing data is edited.
				if (TextUtils.isEmpty(mPickedDate) || TextUtils.isEmpty(cycledays) || TextUtils.isEmpty(yuejingdays)) {
					if (!TextUtils.isEmpty(last_period)) {
						MensesHelper.insertMenses(last_period, dayCount);
					}
				}
				// reset alarm 3 to weekdays at 7:00, disabled
				if (alarm1 != null) {
					Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(
							0);
					daysOfWeek.set(0, true);

					daysOfWeek.set(1, true);
					daysOfWeek.set(2, true);
					daysOfWeek.set(3, true);
					daysOfWeek.set(4, true);
					// The id is set to the same value it was fetched with, 3, before the record is
					// written back.
					alarm1.id = 3;
					alarm1.enabled = false;
					alarm1.hour = 7;
					alarm1.minutes = 0;
					alarm1.daysOfWeek = daysOfWeek;
					Alarms.setAlarm(this, alarm1);
				}
				if (alarm2 != null) {
					alarm2.enabled = false;
					Alarms.setAlarm(this, alarm2);
				}
				if (alarm4 != null) {
					alarm4.enabled = false;
					Alarms.setAlarm(this, alarm4);
				}
				if (alarm8 != null) {
					alarm8.enabled = false;
					Alarms.setAlarm(this, alarm8);
				}
			} else if ("2".equals(flag)) {
				UserProfileConfig.INSTANCE.setExpectedDate(TokenConfig.getUid(), expected_date);
				// One DaysOfWeek instance is shared by alarm2 and alarm4, so both get the same day
				// set.
				Alarm.DaysOfWeek daysOfWeek = new Alarm.DaysOfWeek(0);
				daysOfWeek.set(0, true);
				daysOfWeek.set(1, true);
				daysOfWeek.set(2, true);
				daysOfWeek.set(3, true);
				daysOfWeek.set(4, true);
				if (alarm2 != null) {
					alarm2.id = 5;
					alarm2.enabled = false;
					alarm2.hour = 7;
					alarm2.minutes = 0;
					alarm2.daysOfWeek = daysOfWeek;
					Alarms.setAlarm(this, alarm2);
				}
				if (alarm4 != null) {
					alarm4.id = 4;
					alarm4.enabled = false;
					alarm4.hour = 7;
					alarm4.minutes = 0;
					alarm4.daysOfWeek = daysOfWeek;
					Alarms.setAlarm(this, alarm4);
				}
				if (alarm1 != null) {
					alarm1.enabled = false;
					Alarms.setAlarm(this, alarm1);
				}
				if (alarm8 != null) {
					alarm8.enabled = false;
					Alarms.setAlarm(this, alarm8);
				}
			}
			// These four alarms are disabled after every successful save, whatever the state.
			if (alarm5 != null) {
				alarm5.enabled = false;
				Alarms.setAlarm(this, alarm5);
			}
			if (alarm6 != null) {
				alarm6.enabled = false;
				Alarms.setAlarm(this, alarm6);
			}
			if (alarm7 != null) {
				alarm7.enabled = false;
				Alarms.setAlarm(this, alarm7);
			}
			if (preconceptionShotAlarm != null) {
				preconceptionShotAlarm.enabled = false;
				Alarms.setAlarm(this, preconceptionShotAlarm);
			}
			// Concatenating with "" makes a null message show as the text "null" instead of
			// passing null.
			ToastUtil.show("" + msg);
			// The navigation starts before finish, so the preconception home replaces this screen.
			if(type==TYPE_JUMP2PRECONCEPTION_HOME){
				Router.INSTANCE.navi2preconceptionHome(this);
			}
			finish();
		} else {
			// On failure nothing is stored and the screen stays open for another try.
			ToastUtil.show("" + msg);
		}
	}

}
