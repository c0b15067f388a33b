/*
 * Shows and edits the expected due date. The date starts as the stored profile date, or nine
 * months from now, and can be replaced by the date picker or by a date returned from
 * CalculationBirthDayActivity. Clicks on the four views go to the presenter, which calls back into
 * the View methods here. On completion the date must lie 1 to 281 days ahead before the presenter
 * uploads it. After upload this screen either returns RESULT_OK or, when launched with type 2,
 * opens FetalHomeActivity.
 */
package com.calladex.health.function.fetal.view;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.PerfectInformationContract;
import com.calladex.health.function.fetal.presenter.PerfectInformationPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PerfectInformationActivity extends BaseViewActivity<PerfectInformationPresenter, PerfectInformationContract.View, BaseContract.BaseModel>
        implements PerfectInformationContract.View {
    private ViewHolder holder;
    /**
     * Request code for the calculation screen, matched again in onActivityResult.
     */
    private final int RESULTCODE = 2003;
    private Calendar calendar;
    /**
     * Set only by the date picker; when present it overrides mPickedDate at completion.
     */
    private Date selectedDate;
    /**
     * The yyyy-MM-dd date that is shown, validated and sent to the presenter.
     */
    private String mPickedDate;
    /**
     * Taken from the "type" extra, default 1; uploadSuccess compares it with TYPE_2_FETAL_HOME to
     * choose the next screen.
     */
    private int mType = 1;
    public static int TYPE_2_FETAL_HOME = 2;

    @Override
    protected PerfectInformationPresenter createPresenter() {
        return new PerfectInformationPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        if (getIntent() != null)
            mType = getIntent().getIntExtra("type", 1);
        // The holder must exist before initData, which writes into holder.mTextDays.
        initViewHolder();
        initData();
    }

    private void initData() {
        String expectedDate = UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid());
        if (!TextUtils.isEmpty(expectedDate)) {
            holder.mTextDays.setText(DateUtils.INSTANCE.getDate(expectedDate));
            mPickedDate = expectedDate;
        } else {
            // With no stored date, the default is nine calendar months after the current moment,
            // formatted yyyy-MM-dd.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.add(Calendar.MONTH, 9);
            mPickedDate = DateUtils.INSTANCE.format(cal.getTimeInMillis(), "yyyy-MM-dd");
            holder.mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void backActivity() {
        // RESULT_OK tells the launching screen that the date was saved.
        setResult(RESULT_OK);
        finishActivity();
    }

    @Override
    public void uploadSuccess() {
        if (mType == TYPE_2_FETAL_HOME) {
            Intent intent = new Intent(PerfectInformationActivity.this, FetalHomeActivity.class);
            startActivity(intent);
            finishActivity();
            return;
        }
        backActivity();
    }

    class ViewHolder {
        private ImageView ivBack;
        private TextView mSaveTv;
        private RelativeLayout mRlModifyDay;
        private TextView mTextDays;
        private TextView mModifyTime;

        public void initAllViews() {
            ivBack = findViewById(R.id.img_back);
            mSaveTv = findViewById(R.id.addtw_save);
            mRlModifyDay = findViewById(R.id.modify_day);
            mTextDays = findViewById(R.id.text_days);
            mModifyTime = findViewById(R.id.pre_modify_day);
            mModifyTime.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        public void initAllListeners() {
            // One presenter instance receives clicks from all four views; the cast throws
            // ClassCastException if the presenter does not implement View.OnClickListener.
            ivBack.setOnClickListener((View.OnClickListener) mPresenter);
            mSaveTv.setOnClickListener((View.OnClickListener) mPresenter);
            mRlModifyDay.setOnClickListener((View.OnClickListener) mPresenter);
            mModifyTime.setOnClickListener((View.OnClickListener) mPresenter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to RESULTCODE is used; its "expectData" string replaces
        // mPickedDate and the shown text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULTCODE:
                    mPickedDate = data.getStringExtra("expectData");
                    holder.mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
                    break;
            }
        }
    }

    @Override
    public void clickWriteExpectedDate() {
        calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.add(Calendar.DAY_OF_YEAR, 280);
        calendar.setTime(date);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int dayOfMonth) {
                // Pads month and day to two digits, so month 3 and day 7 become "03" and "07". The
                // month is used exactly as the picker passes it.
                String dateDesc = year + "-" + (month >= 10 ? month : ("0" + month)) + "-" + (dayOfMonth >= 10 ? dayOfMonth : ("0" + dayOfMonth));
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // If parsing fails, selectedDate keeps its earlier value, but the label below
                    // still shows the picked text.
                    selectedDate = sdf.parse(dateDesc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.mTextDays.setText(DateUtils.INSTANCE.getDate(dateDesc));
            }
        });
        // The picker opens on calendar's current value. It is then limited to the range from now
        // to 40 weeks (280 days) ahead.
        datePickerDialog.setDefaultValue(calendar);
        calendar.setTime(date);
        datePickerDialog.setMinPickRange(calendar);
        calendar.add(Calendar.WEEK_OF_YEAR, 40);
        datePickerDialog.setMaxPickRange(calendar);
        datePickerDialog.create().show(holder.mTextDays);
    }

    /**
     * Returns an empty string until the picker has produced a date, so the caller falls back to
     * mPickedDate.
     */
    public String getDate() {
        if (null != selectedDate) {
            return DateUtils.INSTANCE.format(selectedDate, "yyyy-MM-dd");
        }
        return "";
    }

    @Override
    public void goToCalculation() {
        Intent intent = new Intent(this, CalculationBirthDayActivity.class);
        startActivityForResult(intent, RESULTCODE);
    }

    @Override
    public void clickCompleteButton() {
        String newBirthDay = getDate();
        if (!TextUtils.isEmpty(newBirthDay)) {
            mPickedDate = newBirthDay;
        }
        boolean checkResult = true;
        if (TextUtils.isEmpty(mPickedDate)) {
            ToastUtil.show(R.string.due_date_empty_tips);
            checkResult = false;
        } else {
            // Counts days from today to the chosen date. A null result, 0 (today) or 300 fails the
            // 1..281 check, and the field is reset to today.
            Integer dayDiff = DateUtils.INSTANCE.differentDays(DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd"), mPickedDate);
            if (dayDiff == null || dayDiff < 1 || dayDiff > 281) {
                ToastUtil.show(R.string.due_date_invalid_warning);
                mPickedDate = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd");
                holder.mTextDays.setText(DateUtils.INSTANCE.getDate(mPickedDate));
                checkResult = false;
            }
        }
        if (checkResult) {
            // Upload is asynchronous; the presenter reports success through uploadSuccess.
            mPresenter.requestModifyBabyBirthday(this, mPickedDate);
        }
    }
}
