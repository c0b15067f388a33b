/*
 * Lets the user enter a forehead body temperature by hand, pick the date and time of the reading,
 * check it against the range for the current unit, and upload it as a single ForeHeadMeasure. The
 * fields mYear, mMonth, mDay, mHour and mMinute hold the chosen moment: initData seeds them, the
 * date and time pickers change them, and uploadInputData turns them into a timestamp.
 * BodyTemperatureConfig decides whether the entry is read as Celsius or Fahrenheit, and both
 * values are sent. After a successful sync, ForeheadResultDetailActivity opens with the returned
 * id and this screen closes.
 */
package com.calladex.health.function.forehead.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.DataManager;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.forehead.model.ForeHeadMeasure;
import com.calladex.health.function.forehead.model.ForeHeadUploadRes;
import com.calladex.health.function.login.ChooseDevicesActivity;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.CyclePickerPopTwo;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class InputForeHeadDataActivity extends BaseAppActivity implements View.OnClickListener {

    private EditText mInputEt;
    private TextView mUnitTv;
    private TextView mInputDateTv, mInputTimeTv;
    private TextView mBuyOrBindTv;
    private TextView mInputTitleTv;
    private TextView mFinishBtn;
    private ImageView mInputAddIv;
    private RelativeLayout mBindOrBindRl;

    /**
     * mCalendar is the day the date picker opens on and the base for showTimePicker;
     * mCalendarDefault is a scratch calendar that is reset to "now" before each comparison or
     * range setup.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar mCalendarDefault = Calendar.getInstance(Locale.CHINA);
    /**
     * When positive, initData and setViewData start from this day (keeping the current time of
     * day) instead of today.
     */
    private long mCtime = -1;

    private UserTag tag;
    private User mRecordUser;
    private DecimalFormat valFormat = StringUtil.getFormat("0.0");
    private PromptDialog warning_dialog;

    /**
     * Text sizes passed to setTextSize, which Android reads as sp: dp_40 is for an empty field and
     * dp_60 (which holds 80) is for a field with text.
     */
    private int dp_40 = 40;
    private int dp_60 = 80;

    /**
     * The chosen reading time. mMonth is 1-based (1 to 12), unlike Calendar.MONTH, so every
     * comparison with a Calendar adds 1 and uploadInputData subtracts 1.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_data);
        initView();
        setCurrentUserTag(this);

        initData();
        setStatusBarColor(R.color.bg_pink);

    }

    /**
     * Reads the current UserTag from TokenConfig and keeps the copy() of that user's record.
     * mRecordUser stays null when UserConfig has no user for the tag. tag must be set before
     * uploadInputData, which reads its master and uid.
     */
    public void setCurrentUserTag(Context context) {
        tag = TokenConfig.getUserTag();

        User user1 = UserConfig.getUser(this.tag);
        if (user1 != null) {
            this.mRecordUser = user1.copy();
        }
    }

    private void initView() {
        bindView();
        setViewData();
        initListener();
    }

    private void bindView() {
        mInputEt = findViewById(R.id.et_input);
        mUnitTv = findViewById(R.id.et_unit);
        mInputDateTv = findViewById(R.id.tv_input_date);
        mInputTimeTv = findViewById(R.id.tv_input_time);
        mBuyOrBindTv = findViewById(R.id.buy_bind_device);
        mInputTitleTv = findViewById(R.id.input_title);
        mFinishBtn = findViewById(R.id.but_finish);
        mInputAddIv = findViewById(R.id.input_add_icon);
        mBindOrBindRl = findViewById(R.id.bind_device_rl);
    }

    /**
     * Records "now" in mCalendarDefault and derives the selected fields from mCalendar. For
     * example, at 2 a.m. the fields become the current year, month + 1, day, hour 2 and its
     * minute.
     */
    private void initData() {
        long currentTime = System.currentTimeMillis();
        mCalendarDefault.setTimeInMillis(currentTime);
        if (mCtime > 0) {
            mCalendar.setTimeInMillis(mCtime);
            mCalendar.set(Calendar.HOUR_OF_DAY, mCalendarDefault.get(Calendar.HOUR_OF_DAY));
            mCalendar.set(Calendar.MINUTE, mCalendarDefault.get(Calendar.MINUTE));
        } else {
            mCalendar.setTimeInMillis(currentTime);
        }
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
    }

    private void setViewData() {
        mBuyOrBindTv.setVisibility(View.VISIBLE);
        mInputTitleTv.setText(R.string.add_temperature);
        mUnitTv.setText(BodyTemperatureConfig.Companion.getUnit_str());
        // Five characters allow a full value such as "104.5" or "37.25".
        mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mInputEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        if (mCtime > 0) {
            mInputDateTv.setText(DateUtils.INSTANCE.getDate(DateUtils.INSTANCE.format(mCtime, "yyyy-MM-dd")));
        } else {
            mInputDateTv.setText(DateUtils.INSTANCE.getDate(DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd")));
        }
        // The time label always starts at the current HH:mm, matching mHour and mMinute from
        // initData.
        mInputTimeTv.setText(DateUtils.INSTANCE.getCurrentDate("HH:mm"));
        finishBtnEnable(false);
    }

    /**
     * A disabled button is also faded to 10% opacity, so its state is visible as well as enforced.
     */
    private void finishBtnEnable(boolean enable) {
        mFinishBtn.setAlpha(enable ? 1f : 0.1f);
        mFinishBtn.setEnabled(enable);
    }

    private void initListener() {

        //买或者绑设备事件
        mBuyOrBindTv.setOnClickListener(v -> {
            Intent intent = new Intent(InputForeHeadDataActivity.this, ChooseDevicesActivity.class);
            intent.putExtra("from", ChooseDevicesActivity.INTENT_FROM_TEMPERATURE_SCALE);
            startActivity(intent);
            finish();
        });

        //软键盘点击完成按钮从而收起键盘
        mInputDateTv.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        });

        mInputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = mInputEt.getText().toString();
                if (TextUtils.isEmpty(txt)) {
                    mInputEt.setTextSize(dp_40);
                    mUnitTv.setVisibility(View.GONE);
                } else {
                    if (txt.length() == 1) {
                        mInputEt.setTextSize(dp_60);
                        mUnitTv.setVisibility(View.VISIBLE);
                    }
                }
                // Two characters are the minimum for a real reading: "3" leaves Finish disabled,
                // while "37" enables it. Range validation happens later in clickFinishBtn.
                finishBtnEnable(txt.length() >= 2);
            }
        });

        mInputDateTv.setOnClickListener(this);
        mInputTimeTv.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }

    /**
     * Shows the accepted range as the hint, using the same bounds that clickFinishBtn enforces:
     * 33.5–40.5 in Celsius, otherwise 92.5–104.5, followed by the unit text.
     */
    private void setHint() {
        boolean isC = BodyTemperatureConfig.Companion.isC();
        String max, min;
        min = isC ? "33.5" : "92.5";
        max = isC ? "40.5" : "104.5";
        String showTxt = min + "-" + max + BodyTemperatureConfig.Companion.getUnit_str();
        mInputEt.setHint(showTxt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_back:
                finish();
                break;
            case R.id.et_input:
                // Concatenating with "" turns the Editable into a String.
                String value = "" + mInputEt.getText(); // 将内容转化为字符串
                if (TextUtils.isEmpty(value)) {
                    mInputEt.setFocusable(true);
                    mInputEt.setFocusableInTouchMode(true);
                    mInputEt.requestFocus(); // 唤醒键盘，等同于聚焦
                    setHint();
                    mInputAddIv.setVisibility(View.GONE);
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(mInputEt, 0);
                }
                break;
            case R.id.tv_input_date:
                showDatePicker();
                break;
            case R.id.tv_input_time:
                showTimePicker();
                break;
            case R.id.but_finish:  // 点击完成按钮
                clickFinishBtn();
                break;
        }
    }

    /**
     * 收起软键盘
     */
    @Override
    public void collapseSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示软键盘
     */
    @Override
    public void showSoftInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(view,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens a date picker limited to the last twelve months up to today and stores the chosen day
     * in the selected fields.
     */
    private void showDatePicker() {
        collapseSoftInputMethod();
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        DatePickerDialog builder = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {

            @Override
            public void onDatePicked(int year, int month, int day) {
                // Zero-pads month and day for DateUtils, so 2024, 3, 7 becomes "2024-03-07".
                String date = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day);
                mInputDateTv.setText(DateUtils.INSTANCE.getDate(date));
                mYear = year;
                mMonth = month;
                mDay = day;
                mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
                // Prevents a future moment when today is picked. If it is 14:20 now and the stored
                // time is 15:00, picking today clamps mHour and mMinute to 14:20 and updates the
                // label. Other days keep the stored time.
                if (mYear == mCalendarDefault.get(Calendar.YEAR) && mMonth == mCalendarDefault.get(Calendar.MONTH) + 1
                        && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH)) {
                    if (mHour > mCalendarDefault.get(Calendar.HOUR_OF_DAY) || (mHour == mCalendarDefault
                            .get(Calendar.HOUR_OF_DAY) && mMinute > mCalendarDefault.get(Calendar.MINUTE))) {
                        mHour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
                        mMinute = mCalendarDefault.get(Calendar.MINUTE);
                        setTimeText(String.valueOf(mHour), String.valueOf(mMinute));
                    }
                }

            }
        });
        // The default is set from mCalendar, which still holds the earlier selection or today.
        builder.setDefaultValue(mCalendar);
        // The maximum is set while mCalendarDefault holds "now". The next line then moves that
        // same calendar back twelve months to act as the minimum, so these calls must stay in this
        // order.
        builder.setMaxPickRange(mCalendarDefault);
        mCalendarDefault.add(Calendar.MONTH, -12);
        builder.setMinPickRange(mCalendarDefault);
        builder.create().show(mInputDateTv);
    }

    /**
     * Opens hour and minute wheels. mCalendar is reset to now first, so the wheels always start at
     * the current time rather than the last pick.
     */
    private void showTimePicker() {
        collapseSoftInputMethod();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);
        try {
            CyclePickerPopTwo popTwo = new CyclePickerPopTwo(this,
                    new CyclePickerPopTwo.CyclePickerListenerTwo() {

                        @Override
                        public void onChosen(String cycleOne, String cycleTwo) {
                            setTimeText(cycleOne, cycleTwo);
                            // The wheel values are numeric strings within 0–23 and 0–59, so
                            // parseInt recovers the chosen hour and minute.
                            mHour = Integer.parseInt(cycleOne);
                            mMinute = Integer.parseInt(cycleTwo);
                        }
                    });
            popTwo.setOutsideTouchable(false);
            popTwo.setCycleOne(0, 23, hour);
            popTwo.setCycleTwo(0, 59, minute);
            // When the selected day is today, the wheels are capped at the current hour and minute
            // so no future time can be chosen.
            if (mYear == mCalendarDefault.get(Calendar.YEAR) && mMonth == mCalendarDefault.get(Calendar.MONTH) + 1
                    && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH)) {
                popTwo.setMaxSelectedOne(mCalendarDefault.get(Calendar.HOUR_OF_DAY));
                popTwo.setMaxSelectedTwo(mCalendarDefault.get(Calendar.MINUTE));
            }
            popTwo.showPop(mInputTimeTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the entered value against the bounds for the active unit. A value out of range shows
     * the warning dialog and stops without uploading. For example, 41.0 in Celsius is rejected,
     * while 37.0 goes on to uploadInputData.
     */
    private void clickFinishBtn() {
        String value = mInputEt.getText().toString();
        float val = Float.valueOf(value);
        boolean isC = BodyTemperatureConfig.Companion.isC();

        if(isC){
            if (val < 33.5 || val > 40.5) {
                showWarningDialog(getResources().getString(isC ? R.string.input_out_range_bbt_c : R.string.input_out_range_bbt_f));
                return;
            }
        }else {
            if (val < 92.5 || val > 104.5) {
                showWarningDialog(getResources().getString(isC ? R.string.input_out_range_bbt_c : R.string.input_out_range_bbt_f));
                return;
            }
        }
        uploadInputData(String.valueOf(val));
    }

    /**
     * The dialog is built once and reused on later warnings. Its confirm button clears the input,
     * and the text watcher then disables Finish again.
     */
    private void showWarningDialog(String content) {
        if (warning_dialog == null) {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(content);
            builder.setTitle(R.string.out_of_input_range);
            builder.setPositiveButton(getResources().getString(R.string.i_know), (dialog, which) -> {
                dialog.dismiss();
                mInputEt.setText("");
            });
            builder.setCancelable(true);
            warning_dialog = builder.create();
        }
        warning_dialog.show();
    }

    /**
     * Builds one ForeHeadMeasure from the current input and the selected moment and syncs it for
     * the tag's master and uid.
     */
    private void uploadInputData(String val) {
        Calendar selectCalendar = Calendar.getInstance(Locale.CHINA);
        // The month is converted back to 0-based and the seconds are zeroed, so the reading falls
        // on a whole minute.
        selectCalendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, 0);
        // Divided by 1000, so the stored timestamp is in seconds since the epoch, not
        // milliseconds.
        String time = String.valueOf(selectCalendar.getTimeInMillis() / 1000);


        float inputValue = TextUtils.isEmpty(mInputEt.getText().toString()) ? 0 : Float.parseFloat(mInputEt.getText().toString());

        // An empty field or a zero value ends the upload silently, without showing a message.
        if (inputValue == 0) return;

        List<ForeHeadMeasure> dataset = new ArrayList<>(1);
        ForeHeadMeasure bean = new ForeHeadMeasure();


        bean.setInputType(ForeHeadMeasure.INPUT_TYPE_ADD);
        bean.setDistributeType(ForeHeadMeasure.DISTRIBUTE_TYPE_DONE);


        float tempCentigrade;
        if (BodyTemperatureConfig.Companion.isC()) {
            tempCentigrade = inputValue;
        } else {
            tempCentigrade = TemperatureUnitConfig.fTc(inputValue);
        }

        // Truncates rather than rounds to one decimal: 37.46 becomes floor(374.6) / 10 = 37.4.
        bean.setCentigrade(String.valueOf(Math.floor(tempCentigrade * 10F) / 10.0));


        float tempFahrenheit;
        if (BodyTemperatureConfig.Companion.isF()) {
            tempFahrenheit = inputValue;
        } else {
            tempFahrenheit = TemperatureUnitConfig.cTf(inputValue);
        }

        // The Fahrenheit value is truncated the same way, so both stored strings have at most one
        // decimal place.
        bean.setFahrenheit(String.valueOf(Math.floor(tempFahrenheit * 10F) / 10.0));

        try {
            DateUtils.INSTANCE.dateToStamp(mInputDateTv.getText().toString() + " " + mInputTimeTv.getText().toString() + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        bean.setTimeStamp(time);

        dataset.add(bean);
        // On success with status 1, opens the detail screen for the first returned id's fwid and
        // closes this screen. Any other status leaves the user here with the input intact.
        DataManager.syncForeHeadData(this, TAG, tag.getMaster(), tag.getUid(), dataset, new CommonCallback<ForeHeadUploadRes>() {
            @Override
            public void onSuccess(ForeHeadUploadRes resBean) {
                if (resBean.status == 1) {

                    Intent intent = new Intent(InputForeHeadDataActivity.this, ForeheadResultDetailActivity.class);
                    intent.putExtra("fid", resBean.ids.get(0).fwid);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 设置textView的显示时间
     *
     * @param cycleOne 时
     * @param cycleTwo 分
     */
    private void setTimeText(String cycleOne, String cycleTwo) {
        SimpleDateFormat from = new SimpleDateFormat("HH:mm", Locale.CHINA);
        String txt = cycleOne + ":" + cycleTwo;
        try {
            Date to = from.parse(txt);
            mInputTimeTv.setText(from.format(to));
        } catch (ParseException e) {
            e.printStackTrace();
            mInputTimeTv.setText(txt);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (warning_dialog != null) {
            warning_dialog.dismiss();
        }
    }
}
