/*
 * Lets the user enter one reading by hand and records it. The reading is a temperature (mFromZyy),
 * a beats-per-minute value (mFromTxy) or a value for the mFromTd mode, chosen by intent extras.
 * handleIntent reads the mode flags, the optional preset time and the stored device MACs.
 * setViewData then shapes the input field and labels for that mode, and initData seeds mYear
 * through mMinute. The date and time pickers overwrite those fields and are capped at the current
 * moment. The finish button checks the entry against a per-mode range and either warns or passes
 * it to uploadInputData; a successful temperature upload opens a detail screen whose return closes
 * this one.
 */
package com.calladex.health.function.pregnancy.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.data.Temperature;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.device.view.BindAndBuyActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DeviceInfoDatesBean;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.Router;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StatusBarUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.CyclePickerPopTwo;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.datePicker.DatePickerDialog;
import com.calladex.health.widget.dialog.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InputDataActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView mInputAddIv;
    private TextView mInputTitleTv;
    private TextView mBuyOrBindTv;
    private TextView mUnitTv;
    private TextView mInputDateTv;
    private TextView mInputTimeTv;
    private TextView mFinishBtn;
    private RelativeLayout mBindOrBindRl;
    private EditText mInputEt;

    /**
     * Mode flags; setViewData checks them in the order mFromZyy, mFromTxy, mFromTd, so the first
     * true one wins if several are set.
     */
    private boolean mFromTxy;
    private boolean mFromZyy;
    private boolean mFromTd;  //手动输入
    /**
     * Device MACs read from SPUtil in handleIntent; a non-empty value hides the bind row for the
     * matching mode.
     */
    private String macTxy;
    private String macByy;

    /**
     * mCalendar is the picker's starting value; mCalendarDefault is scratch space that is reset to
     * "now" before each use and also serves as the picker's maximum and minimum bounds.
     */
    private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar mCalendarDefault = Calendar.getInstance(Locale.CHINA);

    /**
     * Selected date and time; mMonth is kept 1-based (1–12) and is turned back into Calendar's
     * 0-based month in uploadInputData.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;

    /**
     * -1 means no preset date; only the mFromZyy intent supplies one, and initData and setViewData
     * test for a value above zero.
     */
    private long mCtime = -1;

    /**
     * Values passed to setTextSize, which takes scaled-pixel units; the smaller one is used while
     * the field is empty and the larger one once a character is typed.
     */
    private int dp_40 = 40;
    private int dp_60 = 80;

    /**
     * No ctime is added, so the date label and picker start at today.
     */
    public static Intent getStartIntentTxy(Context context) {
        Intent intent = new Intent(context, InputDataActivity.class);
        intent.putExtra("device_tx",true);
        return intent;
    }

    /**
     * ctime is read as milliseconds by initData, which uses only its calendar day and keeps the
     * current hour and minute.
     */
    public static Intent getStartIntentZyy(Context context, long ctime) {
        Intent intent = new Intent(context, InputDataActivity.class);
        intent.putExtra("device_zy",true);
        intent.putExtra("ctime",ctime);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent must run before initView, because setViewData reads the mode flags, the
        // MACs and mCtime that it fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_data);
        handleIntent();
        initView();
        initData();
        StatusBarUtil.compat(this, Color.parseColor("#fa8c8f"));
    }

    private void showDisconnectDialog() {
        DialogUtils.Companion.showPreconceptionBluetoothDisconnectDialog(this, new DialogCallBack()).show();
    }

    /**
     * Each flag is read only when its key exists, so a missing key leaves the flag false; a
     * missing ctime value reads as 0, which is treated like -1.
     */
    private void handleIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.getExtras().containsKey("device_tx")) {
                mFromTxy = intent.getBooleanExtra("device_tx", false);
            }
            if (intent.getExtras().containsKey("device_zy")) {
                mFromZyy = intent.getBooleanExtra("device_zy", false);
                mCtime = intent.getLongExtra("ctime", 0);
            }
            if (intent.getExtras().containsKey("manual_td")) {
                mFromTd = intent.getBooleanExtra("manual_td", false);
            }
        }

        // When nothing is stored, both MACs stay null; TextUtils.isEmpty treats null as empty, so
        // the bind row stays visible.
        DeviceInfoDatesBean deviceInfoDatesBean = SPUtil.get("object2", "DEVICE_INFO_DATES", null, DeviceInfoDatesBean.class);
        if (deviceInfoDatesBean != null) {
            macByy = deviceInfoDatesBean.getMacByy();
            macTxy = deviceInfoDatesBean.getMacTxy();
        }
    }

    private void initView() {
        bindView();
        setViewData();
        initListener();
    }

    private void bindView() {
        mInputEt = findViewById(R.id.et_input);
        mUnitTv = findViewById(R.id.unit);
        mInputDateTv = findViewById(R.id.tv_input_date);
        mInputTimeTv = findViewById(R.id.tv_input_time);
        mBuyOrBindTv = findViewById(R.id.buy_bind_device);
        mInputTitleTv = findViewById(R.id.input_title);
        mFinishBtn = findViewById(R.id.but_finish);
        mInputAddIv = findViewById(R.id.input_add_icon);
        mBindOrBindRl = findViewById(R.id.bind_device_rl);
    }

    /**
     * With a preset time, the date comes from mCtime and the hour and minute from now; for
     * example, a preset of a past day at 08:15 opened at 21:40 gives that day at 21:40.
     */
    private void initData() {
        final long nowTime = System.currentTimeMillis();
        //用于限制最大时间限制
        mCalendarDefault.setTimeInMillis(nowTime);
        if (mCtime > 0) {
            mCalendar.setTimeInMillis(mCtime);
            int diffHour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
            mCalendar.set(Calendar.HOUR_OF_DAY, diffHour);
            int diffMinute = mCalendarDefault.get(Calendar.MINUTE);
            mCalendar.set(Calendar.MINUTE, diffMinute);
        } else {
            mCalendar.setTimeInMillis(nowTime);
        }

        // MONTH is 0-based, so one is added; January is stored as 1.
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mCalendar.get(Calendar.MINUTE);
    }

    private void setViewData() {
        if (mFromZyy) {       //智孕仪
            if (!TextUtils.isEmpty(macByy)) {
                mBindOrBindRl.setVisibility(View.GONE);
            }
            mBuyOrBindTv.setVisibility(View.VISIBLE);
            mInputTitleTv.setText(R.string.add_bbt);
            mUnitTv.setText(TemperatureUnitConfig.getCurrentTemperatureUnitString());
            // A length of 5 fits entries such as "36.55" or "99.50"; the decimal flag allows the
            // point.
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (mFromTxy) {    //胎心仪
            if (!TextUtils.isEmpty(macTxy)) {
                mBindOrBindRl.setVisibility(View.GONE);
            }
            mBuyOrBindTv.setVisibility(View.VISIBLE);
            mInputTitleTv.setText(R.string.add_fetal);
            mUnitTv.setText(R.string.bpm);
            // Three digits cover the 60–220 range checked in clickFinishBtn.
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mFromTd) {     //胎动
            mBuyOrBindTv.setVisibility(View.GONE);
            mInputTitleTv.setText(R.string.add_fetal_move);
            mUnitTv.setText(R.string.minute_unit);
            mInputEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mInputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // The date label follows mCtime when it is set, but the time label always shows the
        // current time, which matches the hour and minute chosen in initData.
        if (mCtime > 0) {
            mInputDateTv.setText(DateUtils.INSTANCE.getDate(DateUtils.INSTANCE.format(mCtime, "yyyy-MM-dd")));
        } else {
            mInputDateTv.setText(DateUtils.INSTANCE.getDate(DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd")));
        }
        mInputTimeTv.setText(DateUtils.INSTANCE.getCurrentDate("HH:mm"));
        // Finish starts disabled until the text watcher sees at least two characters.
        finishBtnEnable(false);
    }

    private void finishBtnEnable(boolean enable) {
        // A disabled button is drawn at 10% opacity as well as being made unclickable.
        mFinishBtn.setAlpha(enable ? 1f : 0.1f);
        mFinishBtn.setEnabled(enable);
    }

    private void initListener() {
        // Only the two device modes react; this screen closes after the bind or buy screen is
        // launched.
        mBuyOrBindTv.setOnClickListener((View v) -> {
            if (mFromZyy || mFromTxy) {
                IntentBindDevice();
                finish();
            }
        });
        // On the keyboard's Done action, hides the soft keyboard and consumes the event; any other
        // action is passed on.
        mInputDateTv.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        });
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The resize and unit display happen only when the field becomes empty or reaches
                // exactly one character, so later keystrokes don't reapply them.
                String input = mInputEt.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    mInputEt.setTextSize(dp_40);
                    mUnitTv.setVisibility(View.GONE);
                } else {
                    if (input.length() == 1) {
                        mInputEt.setTextSize(dp_60);
                        mUnitTv.setVisibility(View.VISIBLE);
                    }
                }
                // Finish is enabled from two characters upward: "3" leaves it disabled and "36"
                // enables it.
                int inputSize = 2;
                finishBtnEnable(input.length() >= inputSize);
            }
        });
        mInputDateTv.setOnClickListener(this);
        mInputTimeTv.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
    }


    /**
     * The hint shows the same inclusive bounds that clickFinishBtn enforces for temperature, in
     * the current unit, for example "35.5-37.5" followed by the unit string.
     */
    private void setHint() {
        boolean isC = TemperatureUnitConfig.isC();
        String hint = (isC ? "35.5" : "95.9") + "-" + (isC ? "37.5" : "99.5");
        hint += TemperatureUnitConfig.getCurrentTemperatureUnitString();
        mInputEt.setHint(hint);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_back:
                finish();
                break;
            case R.id.et_input:
                // The field is prepared only when it is empty: it gets focus, shows the hint,
                // hides the add icon and opens the keyboard.
                String input = "" + mInputEt.getText();
                if (TextUtils.isEmpty(input)) {
                    mInputEt.setFocusable(true);
                    mInputEt.setFocusableInTouchMode(true);
                    mInputEt.requestFocus();
                    setHint();
                    mInputAddIv.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mInputEt, 0);
                }
                break;
            case R.id.tv_input_date:
                showDatePicker();
                break;
            case R.id.tv_input_time:
                showTimePicker();
                break;
            case R.id.but_finish:
                clickFinishBtn();
                break;
            default:
                break;
        }
    }


    //设置日期picker
    private void showDatePicker() {
        collapseSoftInputMethod();
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        // The callback's month is compared with MONTH + 1, so it is 1-based; day and month are
        // zero-padded to build a "yyyy-MM-dd" string.
        final DatePickerDialog dialog = new DatePickerDialog(mActivity, (int year, int month, int day) -> {
            String selectedTime = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            mInputDateTv.setText(DateUtils.INSTANCE.getDate(selectedTime));
            mYear = year;
            mMonth = month;
            mDay = day;
            mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
            // When today is picked and the kept time is later than now, the time is clamped to
            // now; for example, a kept 23:10 at 18:05 becomes 18:05.
            if (mYear == mCalendarDefault.get(Calendar.YEAR)
                    && mMonth == (mCalendarDefault.get(Calendar.MONTH) + 1)
                    && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH)) {
                //当天
                if (mHour > mCalendarDefault.get(Calendar.HOUR_OF_DAY)
                        || (mHour == mCalendarDefault.get(Calendar.HOUR_OF_DAY) && mMinute > mCalendarDefault.get(Calendar.MINUTE))) {
                    //已选时间晚于当前时间时，重置为当前时间
                    mHour = mCalendarDefault.get(Calendar.HOUR_OF_DAY);
                    mMinute = mCalendarDefault.get(Calendar.MINUTE);
                    // setTimeText pads the parts, so hour 8 and minute 5 show as "08:05".
                    setTimeText(String.valueOf(mHour), String.valueOf(mMinute));
                }
            }
        });
        //初始值动态设置
        dialog.setDefaultValue(mCalendar);
        //设置时间选择器的最大时间为当前时间
        dialog.setMaxPickRange(mCalendarDefault);
        // Minimum date in these modes is the expected date minus 280 days (40 × 7).
        if (mFromTxy || mFromTd) {
            String expectedDate = UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid());
            mCalendarDefault.setTimeInMillis(DateUtils.INSTANCE.getStringToDate(expectedDate));
            //如果是胎心或胎动，最小时间为预产期前40周
            mCalendarDefault.add(Calendar.DATE,  - 40 * 7);
            dialog.setMinPickRange(mCalendarDefault);
        } else {
            //如果是体温则是用户创建时间的前6个月
            String ctime = UserConfig.getUser(TokenConfig.getUserTag()).getCtime();
            Calendar fromDate = Calendar.getInstance(Locale.CHINA);
            fromDate.setTimeInMillis(Long.parseLong(ctime) * 1000);
            fromDate.add(Calendar.MONTH, -6);
            dialog.setMinPickRange(fromDate);
        }
        dialog.create().show(mInputDateTv);
    }

    /**
     * Resets mCalendar to now, so the wheels start at the current hour and minute rather than at
     * the last selection.
     */
    private void showTimePicker() {
        collapseSoftInputMethod();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendarDefault.setTimeInMillis(System.currentTimeMillis());
        int selectHour, selectMinute;
        selectHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        selectMinute = mCalendar.get(Calendar.MINUTE);

        try {
            // The callback passes hour and minute as strings; they are shown through setTimeText
            // and then parsed into mHour and mMinute.
            CyclePickerPopTwo cyclePickerPop = new CyclePickerPopTwo(this, (hour, minute) -> {
                setTimeText(hour, minute);
                mHour = Integer.parseInt(hour);
                mMinute = Integer.parseInt(minute);
            });
            cyclePickerPop.setCycleOne(0, 23, selectHour);
            cyclePickerPop.setCycleTwo(0, 59, selectMinute);

            // The hour and minute caps apply only when the selected date is today, so past days
            // allow 00:00–23:59.
            if (mYear == mCalendarDefault.get(Calendar.YEAR)
                    && mMonth == (mCalendarDefault.get(Calendar.MONTH) + 1)
                    && mDay == mCalendarDefault.get(Calendar.DAY_OF_MONTH)) {
                //当天
                cyclePickerPop.setMaxSelectedOne(mCalendarDefault.get(Calendar.HOUR_OF_DAY));//设置最大时间
                cyclePickerPop.setMaxSelectedTwo(mCalendarDefault.get(Calendar.MINUTE));
            }

            cyclePickerPop.showPop(mInputTimeTv);
        } catch (Exception e) {
            // Any exception while building or showing the popup is only printed, and no picker
            // appears.
            e.printStackTrace();
        }

    }

    /**
     * The bounds are inclusive: 35.5 °C and 37.5 °C are accepted and 35.4 is rejected; 60 and 220
     * bpm pass and 59 gets a warning.
     */
    private void clickFinishBtn() {
        if (mFromZyy) {
            float input = Float.valueOf(mInputEt.getText().toString());
            boolean isC = TemperatureUnitConfig.isC();
            boolean outTemperature = isC ? (double) input < 35.5 || (double) input > 37.5 : (double) input < 95.9 || (double) input > 99.5;
            if (outTemperature) {
                showWarningDialog(StringUtil.getById(isC ? R.string.bbt_temperature_warning_c : R.string.bbt_temperature_warning_f));
            } else {
                uploadInputData(String.valueOf(input));
            }
        } else if (mFromTxy) {
            // Integer.valueOf throws NumberFormatException on a non-numeric entry.
            int input = Integer.valueOf(mInputEt.getText().toString());
            if (input < 60 || input > 220) {
                showWarningDialog(StringUtil.getById(R.string.input_out_range_fetal));
            } else {
                uploadInputData(String.valueOf(input));
            }
        }
    }

    /**
     * Confirming clears the field, which through the text watcher hides the unit, restores the
     * small text size and disables finish.
     */
    private void showWarningDialog(String msg) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(StringUtil.getById(R.string.i_know), (dialog, which) -> {
            dialog.dismiss();
            mInputEt.setText("");
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    private void uploadInputData(String s) {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to zero, and dividing by 1000 below drops the leftover milliseconds from
        // getInstance.
        calendar.set(mYear, mMonth - 1, mDay, mHour, mMinute, 0);
        if (mFromZyy) {
            float cValue;
            float fValue;
            // Both units are always sent: the typed value is kept as is and the other unit is
            // derived from it by TemperatureUnitConfig.
            if (TemperatureUnitConfig.isC()) {
                cValue = Float.parseFloat(s);
                fValue = TemperatureUnitConfig.cTf(cValue);
            } else {
                fValue = Float.parseFloat(s);
                cValue = TemperatureUnitConfig.fTc(fValue);
            }
            long ctime = calendar.getTimeInMillis() / 1000;
            // The payload has the form "celsius-seconds-1-fahrenheit", so a 36.5 °C entry starts
            // with "36.5-" followed by the epoch seconds.
            String postData = cValue + "-" + ctime + "-1-" + fValue;
            LogUtil.i(TAG, ctime + " " + DateUtils.INSTANCE.format(ctime, "yyyy-MM-dd HH:mm:ss"));
            addSubscription(ServiceGenerator.INSTANCE.getApiService()
                    .uploadData(postData)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<CommonResponse>(this) {
                        @Override
                        protected void _onNext(CommonResponse commonResponse) {
                            // Only status 1 counts as success; it logs a statistic event, tells
                            // subscribers to refresh, and opens the detail screen with the
                            // returned tid under request 1001.
                            if (commonResponse.getStatus() == 1) {
                                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getO_Waight_Measure());
                                RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_PRECONCEPTION_HOME));
                                InputDataActivity.this.startActivityForResult(PreconceptionDetailActivity.getActivityIntent(mActivity, commonResponse.getTid()), 1001);
                            }
                        }
                    }));
        } else if (mFromTxy) {     //胎心
        }
    }

    /**
     * Parsing and then reformatting with "HH:mm" pads single digits; if parsing fails, the raw
     * "hour:minute" text is shown instead.
     */
    private void setTimeText(String hour, String minute) {

        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.CHINA);

        String time = hour + ":" + minute;
        try {
            Date date = df.parse(time);
            mInputTimeTv.setText(df.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            mInputTimeTv.setText(time);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the 1001 detail screen, whatever its result code, is passed up as
        // RESULT_OK and this screen closes.
        if (requestCode == 1001) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * In mFromZyy mode, a stored preconception scale MAC leads to the bind-success screen;
     * otherwise BindAndBuyActivity opens with type 5. mFromTxy always opens it with type 4.
     */
    public void IntentBindDevice() {
        if (mFromZyy) {
            if (!TextUtils.isEmpty(BoundDevice.getPreconceptionScaleMac())) {
                Router.INSTANCE.navi2preconceptionBindSuccess(this, PreconceptionBindSuccessActivity.TYPE_FROM_MEASURE);
            } else {
                Intent intent;
                intent = BindAndBuyActivity.getStartIntent(this, 5);
                startActivity(intent);
            }
        } else if (mFromTxy) {
            Intent intent;
            intent = BindAndBuyActivity.getStartIntent(this, 4);
            startActivity(intent);
        }
    }

    /**
     * Maps TiWenHelper's BBT type codes: 1 and 4 give 1, 2 gives 4, 3 gives 2, and any other code
     * gives -1.
     */
    private int getPeriod(Temperature temperature) {
        switch (TiWenHelper.getBBTType(temperature)) {
            case 1:
            case 4:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Buckets a value by upper bounds: up to 36.3 gives 0, up to 37.2 gives 1, up to 38.3 gives 2,
     * up to 39.0 gives 3, and anything higher gives 4. Shared boundaries fall to the earlier
     * branch, so 37.2 gives 1 and 38.3 gives 2.
     */
    private int getStatus(float value) {
        if (value <= 36.3f) {
            return 0;
        } else if (value > 36.3f && value <= 37.2f) {
            return 1;
        } else if (value >= 37.2f && value <= 38.3f) {
            return 2;
        } else if (value >= 38.3f && value <= 39.0f) {
            return 3;
        } else {
            return 4;
        }
    }
}
