/*
 * Builds a form for a sick leave note, with a name, a start and an end time, a measurement date
 * and a free-text reason, and then opens a preview screen with those values. Every click is passed
 * to the presenter, and the View callbacks below do the actual work. Each time picker checks a
 * confirmed value against the other time and against a window of one month either side of the
 * moment the picker was opened. Accepted values are kept in the string fields, and
 * clickPreviewButton reads them. The preview button is enabled only while the name and the three
 * time labels are all non-blank.
 */
package com.calladex.health.function.forehead.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.forehead.model.MakingSickLeaveContract;
import com.calladex.health.function.forehead.presenter.MakingSickLeavePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 制作病假条页面
 */
public class MakingSickLeaveActivity extends BaseViewActivity<MakingSickLeavePresenter, MakingSickLeaveContract.View, BaseContract.BaseModel> implements MakingSickLeaveContract.View {

    /**
     * Created in initViewHolder. It must exist before initViewData, initTextChangeListener or any
     * watcher callback runs, because all of them read views through it.
     */
    ViewHolder holder;

    /**
     * Full "yyyy-MM-dd HH:mm" values of the last accepted start and end. Each picker reads the
     * other one to keep start strictly before end.
     */
    private String startTime;
    private String endTime;
    /**
     * Date-only "yyyy-MM-dd" value, set only after baseWithDataSetTime accepts it, and sent to the
     * preview as "date".
     */
    private String measurementTime;
    /**
     * Bounds in "yyyy-MM-dd HH:mm", one month after and one month before the moment the
     * measurement picker opened. getMeasurementTime assigns them and baseWithDataSetTime compares
     * against them.
     */
    private String maxDate;
    private String minDate;
    /**
     * Date and "HH:mm" halves of the accepted start and end, split on the space, and passed to the
     * preview as separate extras.
     */
    private String startDate;
    private String startDateTime;
    private String endDate;
    private String endDateTime;

    @Override
    protected MakingSickLeavePresenter createPresenter() {
        return new MakingSickLeavePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_making_sick_leave);
        // The holder must come first because the steps after it use its views. The text watcher is
        // attached last, so pre-filling the name in initViewData does not re-evaluate the preview
        // button.
        initViewHolder();
        initViewData();
        initPresentData();
        initTextChangeListener();
    }

    private void initTextChangeListener() {
        holder.makingSickLeavePersonEt.addTextChangedListener(mTextWatcher);
        holder.makingSickLeaveStartTime.addTextChangedListener(mTextWatcher);
        holder.makingSickLeaveEndTime.addTextChangedListener(mTextWatcher);
        holder.makingSickLeaveMeasurementTime.addTextChangedListener(mTextWatcher);
    }

    /**
     * Shared by the name field and the three time labels. Any change in one of them recomputes the
     * enabled state from all four, while the reason field is left out and stays optional.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String personEdit = holder.makingSickLeavePersonEt.getText().toString().trim();
            String start = holder.makingSickLeaveStartTime.getText().toString().trim();
            String end = holder.makingSickLeaveEndTime.getText().toString().trim();
            String measurement = holder.makingSickLeaveMeasurementTime.getText().toString().trim();
            // Enabled text is black and disabled text is grey. The enabled flag is what actually
            // blocks the click.
            if (!StringUtil.isBlank(personEdit) && !StringUtil.isBlank(start) && !StringUtil.isBlank(end) && !StringUtil.isBlank(measurement)) {
                holder.makingSickLeaveSave.setTextColor(Color.parseColor("#000000"));
                holder.makingSickLeaveSave.setEnabled(true);
            } else {
                holder.makingSickLeaveSave.setTextColor(Color.parseColor("#cccccc"));
                holder.makingSickLeaveSave.setEnabled(false);
            }
        }
    };

    private void initPresentData() {
        mPresenter.initConfigs();
    }

    private void initViewData() {

        // Caps the reason at 140 characters.
        holder.makingSickLeaveReason.addTextChangedListener(new MaxLengthWatcher(140, holder.makingSickLeaveReason));
        // Pre-fills the name from the stored user for the current token tag, and only when that
        // name is non-blank.
        String name = UserConfig.getUser(TokenConfig.getUserTag()).getUname();
        if (!StringUtil.isBlank(name)) {
            holder.makingSickLeavePersonEt.setText(name);
        }
    }

    public void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    /**
     * Looks up the form views once and registers the presenter as the click listener. mPresenter
     * must therefore already be non-null when initAllListeners runs.
     */
    class ViewHolder {

        private ImageView ivBack;
        private TextView makingSickLeaveSave;
        private EditText makingSickLeavePersonEt;
        private TextView makingSickLeaveStartTime;
        private RelativeLayout makingSickLeaveStartTimeRl;
        private TextView makingSickLeaveEndTime;
        private RelativeLayout makingSickLeaveEndTimeRl;
        private TextView makingSickLeaveMeasurementTime;
        private RelativeLayout makingSickLeaveMeasurementTimeRl;
        private EditText makingSickLeaveReason;

        public void initAllViews() {
            ivBack = (ImageView) findViewById(R.id.iv_back);
            // The view held as "save" is the preview button in the layout, and clickPreviewButton
            // handles its action.
            makingSickLeaveSave = (TextView) findViewById(R.id.making_sick_leave_preview);
            makingSickLeavePersonEt = (EditText) findViewById(R.id.making_sick_leave_person_et);
            makingSickLeaveStartTime = (TextView) findViewById(R.id.making_sick_leave_start_time);
            makingSickLeaveStartTimeRl = (RelativeLayout) findViewById(R.id.making_sick_leave_start_time_rl);
            makingSickLeaveEndTime = (TextView) findViewById(R.id.making_sick_leave_end_time);
            makingSickLeaveEndTimeRl = (RelativeLayout) findViewById(R.id.making_sick_leave_end_time_rl);
            makingSickLeaveMeasurementTime = (TextView) findViewById(R.id.making_sick_leave_measurement_time);
            makingSickLeaveMeasurementTimeRl = (RelativeLayout) findViewById(R.id.making_sick_leave_measurement_time_rl);
            makingSickLeaveReason = (EditText) findViewById(R.id.making_sick_leave_reason);
        }

        public void initAllListeners() {
            ivBack.setOnClickListener(mPresenter);
            makingSickLeaveSave.setOnClickListener(mPresenter);
            makingSickLeaveStartTimeRl.setOnClickListener(mPresenter);
            makingSickLeaveEndTimeRl.setOnClickListener(mPresenter);
            makingSickLeaveMeasurementTimeRl.setOnClickListener(mPresenter);
        }
    }

    @Override
    public void clickBackButton() {
        finishActivity();
    }

    @Override
    public void clickPreviewButton() {
        // Start, end and measurement values come from the fields the pickers set, not from the
        // labels. These fields are non-null whenever the button is enabled, because the labels are
        // only filled from them.
        String personName = holder.makingSickLeavePersonEt.getText().toString().trim();
        String sickLeaveReason = holder.makingSickLeaveReason.getText().toString().trim();
        Intent intent = new Intent(MakingSickLeaveActivity.this, PreviewSickLeaveActivity.class);
        intent.putExtra("name", personName);
        intent.putExtra("startDate", startDate);
        intent.putExtra("startTime", startDateTime);
        intent.putExtra("endDate", endDate);
        intent.putExtra("endTime", endDateTime);
        intent.putExtra("reason", sickLeaveReason);
        intent.putExtra("date", measurementTime);
        startActivity(intent);

    }

    @Override
    public void getStartTime() {

        //隐藏键盘
        hintKeyBoard();

        //时间选择器
        TimePickerView pvTime = null;
        // The bounds below are compared with the picked value as strings. Fixed-width, zero-padded
        // "yyyy-MM-dd HH:mm" sorts the same way as time, so month 09 sorts before 10.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Both calendars are captured at the moment the picker opens, not at confirm time. Each
        // confirm shifts them in place by one month.
        final Calendar monthLastDate = Calendar.getInstance();//前一个月时间
        final Calendar monthNextDate = Calendar.getInstance();//后一个月时间
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Date doTime = date;
                // This local shadows the field, so the accepted value is stored further down
                // through MakingSickLeaveActivity.this.startTime.
                String startTime = DateUtils.INSTANCE.format(doTime, "yyyy-MM-dd HH:mm");
                monthLastDate.add(Calendar.MONTH, -1);// 月-1
                Date date1 = monthLastDate.getTime();
                String nowToOneMonth = format.format(date1);
                monthNextDate.add(Calendar.MONTH, +1);// 月+1
                Date date2 = monthNextDate.getTime();
                String oneMonthToNow = format.format(date2);
                // The order check is skipped until an end has been accepted. An equal start and
                // end is rejected too, so the start must be strictly earlier.
                if (!StringUtil.isBlank(endTime)) {
                    if (startTime.compareTo(endTime) >= 0) {
                        ToastUtil.show(getResources().getString(R.string.Start_time_cannot_be_less));
                        return;
                    }
                }
                //只能选择前后一个月内的时间
                if (startTime.compareTo(nowToOneMonth) < 0) {
                    ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                    return;
                }
                //只能选择前后一个月内的时间
                if (oneMonthToNow.compareTo(startTime) < 0) {
                    ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                    return;
                }
                // Only a value that passes every check reaches here. Setting the label fires
                // mTextWatcher and may enable the preview button.
                MakingSickLeaveActivity.this.startTime = startTime;
                holder.makingSickLeaveStartTime.setText(startTime);
                String[] split = startTime.split(" ");
                startDate = split[0];
                startDateTime = split[1];
            }
        })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setSubmitText(getStringByResId(R.string.confirm))
                .setCancelText(getStringByResId(R.string.cancel))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .setDate(Calendar.getInstance())
                .build();
        pvTime.show();
    }

    @Override
    public void getEndTime() {

        //隐藏键盘
        hintKeyBoard();

        //时间选择器
        TimePickerView pvTime = null;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar monthNextDate = Calendar.getInstance();//后一个月时间
        final Calendar monthLastDate = Calendar.getInstance();//前一个月时间
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                Date doTime = date;
                // Mirrors getStartTime, but the names are swapped: here nowToOneMonth is the upper
                // bound, one month ahead, and oneMonthToNow is the lower bound.
                String endTime = DateUtils.INSTANCE.format(doTime, "yyyy-MM-dd HH:mm");
                monthNextDate.add(Calendar.MONTH, +1);// 月+1
                Date date1 = monthNextDate.getTime();
                String nowToOneMonth = format.format(date1);
                monthLastDate.add(Calendar.MONTH, -1);// 月-1
                Date date2 = monthLastDate.getTime();
                String oneMonthToNow = format.format(date2);
                if (!StringUtil.isBlank(startTime)) {
                    // Rejects an end equal to or before the accepted start, and only once a start
                    // exists.
                    if (endTime.compareTo(startTime) <= 0) {
                        ToastUtil.show(getResources().getString(R.string.end_time_cannot_be_less));
                        return;
                    }
                }
                //只能选择前后一个月内的时间
                if (endTime.compareTo(nowToOneMonth) > 0) {
                    ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                    return;
                }
                //只能选择前后一个月内的时间
                if (oneMonthToNow.compareTo(endTime) > 0) {
                    ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                    return;
                }
                // Stores the value in the field, not in the shadowing local. getStartTime reads
                // the field when it checks order.
                MakingSickLeaveActivity.this.endTime = endTime;
                holder.makingSickLeaveEndTime.setText(endTime);
                String[] split = endTime.split(" ");
                endDate = split[0];
                endDateTime = split[1];
            }
        })
                .setType(new boolean[]{false, true, true, true, true, false})
                .setSubmitText(getStringByResId(R.string.confirm))
                .setCancelText(getStringByResId(R.string.cancel))
                .isCenterLabel(false)
                .setLabel("", "", "", "", "", "")
                .build();
        pvTime.show();
    }

    @Override
    public void getMeasurementTime() {

        //隐藏键盘
        hintKeyBoard();

        TimePickerView pvTime = null;
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        final Calendar monthNextDate = Calendar.getInstance();//后一个月时间
        final Calendar monthLastDate = Calendar.getInstance();//前一个月时间
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                Date doTime = date;
                // Only the date part is kept here. The minute fields of maxDate and minDate are
                // never chosen by the user.
                String dateNoTime = DateUtils.INSTANCE.format(doTime, "yyyy-MM-dd");
                // The presenter is asked about this date before maxDate and minDate are assigned
                // below. baseWithDataSetTime can only use fresh bounds if it runs after this
                // listener returns.
                mPresenter.initNetData(MakingSickLeaveActivity.this, dateNoTime);
                monthNextDate.add(Calendar.MONTH, +1);// 月+1
                Date date1 = monthNextDate.getTime();
                maxDate = format.format(date1);
                monthLastDate.add(Calendar.MONTH, -1);// 月-1
                Date date2 = monthLastDate.getTime();
                minDate = format.format(date2);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitText(getStringByResId(R.string.confirm))
                .setCancelText(getStringByResId(R.string.cancel))
                .isCenterLabel(false)
                .setLabel("", "", "", "", "", "")
                .build();
        pvTime.show();
    }

    @Override
    public void baseWithDataSetTime(boolean isSucc, String dateNoTime) {
        if (isSucc) {
            //只能选择前后一个月内的时间
            if (dateNoTime.compareTo(maxDate) > 0) {
                ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                return;
            }
            //只能选择前后一个月内的时间
            if (minDate.compareTo(dateNoTime) > 0) {
                ToastUtil.show(getResources().getString(R.string.select_a_date_within_month));
                return;
            }
            holder.makingSickLeaveMeasurementTime.setText(dateNoTime);
            measurementTime = dateNoTime;
        } else {
            ToastUtil.show(getResources().getString(R.string.please_select_the_date));
        }
    }

    /**
     * Called before each picker is shown so the soft keyboard from the name or reason field is out
     * of the way. It does nothing when no view has focus.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * EditText输入字数监听
     */
    public class MaxLengthWatcher implements TextWatcher {

        /**
         * Limit in UTF-16 chars, as counted by Editable.length.
         */
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the EditText itself rather than s, so the length includes the change just
            // applied.
            Editable editable = editText.getText();
            int len = editable.length();

            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, maxLen);
                // setText calls this watcher again, but the new length is at most maxLen, so the
                // nested call changes nothing and the recursion stops.
                editText.setText(newStr);
                editable = editText.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
