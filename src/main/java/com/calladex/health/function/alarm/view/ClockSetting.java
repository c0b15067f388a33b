/*
 * Screen that edits a single reminder alarm. initViews inflates the layout and calls initData,
 * which loads the stored alarm (or the first alarm from the cursor), fills in the day label and
 * time, and then sets up the hour and minute pickers. Picking a time updates mHour and mMinutes.
 * Choosing days opens RingSelectDaysWeek, and onActivityResult rewrites both the label and the
 * static mDaysOfWeek mask. Saving copies these values into the Alarm, stores it through
 * Alarms.setAlarm and returns RESULT_OK.
 */
package com.calladex.health.function.alarm.view;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.alarm.alarm.Alarm;
import com.calladex.health.function.alarm.alarm.Alarms;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.datePicker.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockSetting extends BaseMvpActivity  implements View.OnClickListener{
    private TextView title;
    /**
     * Request code passed to startActivityForResult for the day picker and matched in
     * onActivityResult.
     */
    public static final int SET_DAYS = 1001;
    public static final int SET_NOTES = 1002;
    private NumberPicker mHourNp, mMinuteNp;
    /**
     * Hour (0-23) and minute that saveAlarm stores. dayHour and dayMinute receive the same picks,
     * but setView rewrites dayHour into 12-hour form.
     */
    private int mHour, mMinutes;
    protected static final String TAG = "ClockSetting";
    private TextView mPickedDate;
    /**
     * Read from the "type" extra. Only 0 selects alarm id 3 and sets the title; any other value
     * leaves mId at 0.
     */
    private int setType = 0;
    public String[] dayOfWeeks;
    private int dayHour, dayMinute, dayType;
    private Alarm mAlarm = null;
    private int mId;
    /**
     * Static, so the mask outlives the activity and is shared by every instance. initData replaces
     * it only when an alarm is found; otherwise the days last set stay in place.
     */
    public static Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);

    /**
     * Filled at construction, before onCreate. Its order decides which mDaysOfWeek index each day
     * name maps to in onActivityResult.
     */
    public ClockSetting() {
        dayOfWeeks = StringUtil.getDayOfWeeks();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.setting_days_of_week:
                Intent intent = new Intent(this, RingSelectDaysWeek.class);
                // The current label is sent only when an alarm was loaded; on a first setup no
                // "weeks" extra is passed.
                if (mAlarm != null)
                    intent.putExtra("weeks", mPickedDate.getText());
                startActivityForResult(intent, SET_DAYS);
                break;
            case R.id.alarm_save:
                //save picked alarm
                saveAlarm();
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * The id is forced to mId, so an alarm picked by the cursor fallback is saved under mId. With
     * no stored alarm at all a new, disabled one is saved. Vibrate, label and ringtone are
     * overwritten every time.
     */
    private long saveAlarm() {
        if (mAlarm == null) {
            mAlarm = new Alarm();
        }
        mAlarm.id = mId;
        mAlarm.hour = mHour;
        mAlarm.minutes = mMinutes;
        mAlarm.vibrate = true;
        mAlarm.daysOfWeek = mDaysOfWeek;
        mAlarm.label = this.getString(R.string.measure_weight_reminder);
        mAlarm.alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
        return Alarms.setAlarm(ClockSetting.this, mAlarm);
    }

    /**
     * Example: 15 becomes dayHour 3 with dayType 1. 12 stays 12 and 0 stays 0, both with dayType
     * 0, because only hours above 12 are shifted.
     */
    public void setView() {
        // 转换为12小时制并记录上下午
        if (dayHour > 12) {
            dayType = 1;
            dayHour = dayHour - 12;
        } else
            dayType = 0;

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_clock_setting);
        title = (TextView) findViewById(R.id.title);
        mPickedDate = (TextView) findViewById(R.id.days_tv);
        mHourNp = (NumberPicker) findViewById(R.id.picker_hour);
        mMinuteNp = (NumberPicker) findViewById(R.id.picker_minute);


        initData();
    }

    public void initData() {
        //auto get alarm's clock time
        Calendar c = Calendar.getInstance();

        setType = getIntent().getIntExtra("type", 0);
        if (setType == 0) {
            mId = 3;
            title.setText(R.string.measure_weight_alarm);
        }

        // When no alarm exists under mId, the code falls back to the first row of the full alarm
        // cursor. saveAlarm later overwrites that alarm's id with mId.
        mAlarm = Alarms.getAlarm(getContentResolver(), mId);
        if (mAlarm == null) {
            final Cursor c_alarm = Alarms.getAlarmsCursor(getContentResolver());
            if (c_alarm != null) {
                // The break limits the loop to the first row. An empty cursor leaves mAlarm null.
                while (c_alarm.moveToNext()) {
                    mAlarm = new Alarm(c_alarm);
                    break;
                }
                c_alarm.close();
            }
        }

        if (mAlarm != null) {
            dayHour = mHour = mAlarm.hour;
            dayMinute = mMinutes = mAlarm.minutes;
            // The day string is split on commas to choose a label. Five entries naming neither
            // Saturday nor Sunday show the work-day text, an empty string shows the never text,
            // and anything else is shown as it is.
            String weekStr = LanguageConfig.INSTANCE.updateAlarmWeek(mAlarm.daysOfWeek.toString(this, true));
            String[] s = weekStr.split(",");
            if (s.length == 5 && !weekStr.contains(StringUtil.getById(R.string.sunday)) && !weekStr.contains(StringUtil.getById(R.string.saturday))) {
                mPickedDate.setText(StringUtil.getById(R.string.work_day));
            } else {
                if (TextUtils.isEmpty(weekStr) || s.length == 0) {
                    mPickedDate.setText(StringUtil.getById(R.string.never));
                } else {
                    mPickedDate.setText(weekStr);
                }
            }

            // The shared mask now refers to the loaded alarm's own DaysOfWeek object, so later
            // edits in onActivityResult change that object directly.
            mDaysOfWeek = mAlarm.daysOfWeek;

        } else {
            //alarm is null   first
            dayHour = c.get(Calendar.HOUR_OF_DAY);
            dayMinute = c.get(Calendar.MINUTE);
        }

        setView();
        new TimePickerDialog(ClockSetting.this, (view, hourOfDay, minute) -> {
                dayHour = hourOfDay;
                dayMinute = minute;
                mHour = hourOfDay;
                mMinutes = minute;
                setView();
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        // Runs last, so the pickers start at the mHour and mMinutes settled above.
        setFtNp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAlarm = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no data Intent, the days and label stay unchanged.
        if (requestCode == SET_DAYS && data != null) {
            List<String> timesList = data.getStringArrayListExtra("days");
            // Every branch sets the label and writes every mask index, so no day survives from an
            // earlier pick.
            if (timesList.size() == 0) {
                mPickedDate.setText(R.string.never);
                for (int i = 0; i < dayOfWeeks.length; i++) {
                    mDaysOfWeek.set(i, false);
                }

            } else {
                // Seven entries count as every day; the names themselves are not checked.
                if (timesList.size() == 7) {
                    mPickedDate.setText(R.string.everyday);
                    for (int i = 0; i < dayOfWeeks.length; i++) {
                            mDaysOfWeek.set(i, true);
                    }
                } else {
                    if (timesList.size() == 5 && !timesList.contains(StringUtil.getById(R.string.sunday)) && !timesList.contains(StringUtil.getById(R.string.saturday))) {
                        mPickedDate.setText(R.string.work_day);
                        // All but the last two indices are set: with seven names, 0 to 4 are on
                        // and 5 and 6 are off. This matches the work-day label only when Saturday
                        // and Sunday are the last two entries of dayOfWeeks.
                        for (int i = 0; i < dayOfWeeks.length; i++) {
                                if (i < dayOfWeeks.length - 2) {
                                    mDaysOfWeek.set(i, true);
                                } else {
                                    mDaysOfWeek.set(i, false);
                                }
                        }
                    } else {
                        // Example: picking dayOfWeeks[1] and dayOfWeeks[3] sets bits 1 and 3 and
                        // shows those two names joined by one comma once the trailing comma is
                        // trimmed. Names not found in dayOfWeeks are dropped.
                        String weeks = "";
                        for (int i = 0; i < dayOfWeeks.length; i++) {
                            if (timesList.contains(dayOfWeeks[i])) {
                                weeks += dayOfWeeks[i] + ",";
                                mDaysOfWeek.set(i, true);
                            } else {
                                mDaysOfWeek.set(i, false);
                            }
                        }
                        if (weeks.endsWith(",")) {
                            weeks = weeks.substring(0, weeks.length() - 1);
                        }

                        mPickedDate.setText(weeks);
                    }
                }
            }
        }
    }

    private void setFtNp() {
        List<String> ftList = new ArrayList<String>();
        // The list index equals the value, so the index handed to the pick listener is used
        // directly as the hour. Values 0-9 are zero-padded, so 7 shows as 07.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                ftList.add("0" + i);
            } else {
                ftList.add("" + i);
            }
        }
        mHourNp.setDisplayValues(ftList);
        mHourNp.setPickedValue(mHour);
        mHourNp.setOnPickListener((s, i) -> {
                dayHour = i;
                mHour = i;
                setView();
        });


        List<String> secondFtList = new ArrayList<String>();
        // Same layout for minutes 00 to 59, with the index again used as the minute.
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                secondFtList.add("0" + i);
            } else {
                secondFtList.add("" + i);
            }
        }
        mMinuteNp.setDisplayValues(secondFtList);
        mMinuteNp.setPickedValue(mMinutes);
        mMinuteNp.setOnPickListener((s, i) -> {
                dayMinute = i;
                mMinutes = i;
                setView();
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the right-out transition on every close, including the back and save paths in
        // onClick.
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }
}
