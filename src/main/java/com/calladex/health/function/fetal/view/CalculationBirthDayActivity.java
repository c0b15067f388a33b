/*
 * A screen that shows a date, lets the user pick a new one from a bounded date dialog, and derives
 * a due date 280 days after the stored date. Clicks on back, the date row and save go to the
 * presenter. The presenter drives setLastPeriod, clickCompleteSave and setResult through the view
 * contract. Saving computes exceptedDate before the presenter request, and setResult returns that
 * string to the caller under the key "expectData". The year, month and day fields hold the month
 * as 1 to 12 throughout, and are converted back to Calendar's zero-based month only inside
 * calculateDueDate.
 */
package com.calladex.health.function.fetal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.fetal.model.CalculationBirthDayContract;
import com.calladex.health.function.fetal.presenter.CalculationBirthDayPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.datePicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalculationBirthDayActivity extends BaseViewActivity<CalculationBirthDayPresenter, CalculationBirthDayContract.View, BaseContract.BaseModel>
        implements CalculationBirthDayContract.View {
    /**
     * Captured when the activity is constructed; initData reads today's date from it.
     */
    private Calendar calendar=Calendar.getInstance();
    private int mYear;
    private int mMonth;
    private int mDay;
    private String mDate;
    private String exceptedDate;
    private Date selectedDate;
    private ViewHolder holder;



    @Override
    protected CalculationBirthDayPresenter createPresenter() {
        return new CalculationBirthDayPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation_birthday);
        // The holder must exist before initData, which writes into holder.mTextDay.
        initViewHolder();
        initData();

    }

    private void initData() {
        mYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here to keep mMonth in the 1 to 12 form
        // that the picker callback and calculateDueDate also use.
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Pads month and day to two digits: for example, 2024, 3 and 5 give "2024-03-05".
        mDate = "" + mYear + "-" + (mMonth < 10 ? "0" : "") + mMonth + "-" + (mDay < 10 ? "0" : "") + mDay;
        holder.mTextDay.setText(DateUtils.INSTANCE.getDate(mDate));

    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void setLastPeriod(boolean isLastPeriod) {
        // The callback formats monthOfYear with no offset and stores it straight into mMonth, so
        // the code treats the picker's month as 1 to 12.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int monthOfYear, int dayOfMonth) {
                String date = "" + year + "-" + (monthOfYear < 10 ? "0" : "") + monthOfYear + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                // A parse failure only shows a toast; the label and fields below are still updated
                // from the picked values.
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    selectedDate = simpleDateFormat.parse(date);
                } catch (Exception e) {
                    ToastUtil.show(R.string.error);
                    e.printStackTrace();
                }
                // Only a last-period pick feeds calculateDueDate; otherwise the fields keep
                // their earlier date.
                if (!isLastPeriod) {
                    holder.mTextDay.setText(DateUtils.INSTANCE.getDate(date));
                } else {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    holder.mTextDay.setText(DateUtils.INSTANCE.getDate(date));
                }

            }
        });
        Calendar maxCalendar = Calendar.getInstance();
        maxCalendar.setTimeInMillis(System.currentTimeMillis());
        datePickerDialog.setMaxPickRange(maxCalendar);
        Calendar minCalendar = maxCalendar;
        // The earliest pickable date is nine months before today for a last-period pick, and three
        // months before today otherwise; the latest is today.
        if (isLastPeriod) {
            minCalendar.add(Calendar.MONTH, -9); // 从当前日期推算之前9个月
        } else {
            minCalendar.add(Calendar.MONTH, -3); // 从当前日期推算之前3个月
        }
        datePickerDialog.setMinPickRange(minCalendar);
        datePickerDialog.create().show(holder.mTextDay);
    }

    @Override
    public void clickCompleteSave() {
        // Must run before the request, so that exceptedDate reflects the current fields rather
        // than an earlier save.
        calculateDueDate();
        mPresenter.requestModifyBabyBirthday(this, exceptedDate);
        
    }

    @Override
    public void setResult() {
        Intent intent=new Intent();
        // exceptedDate comes from the last clickCompleteSave and is null if save was never
        // pressed.
        intent.putExtra("expectData",exceptedDate);
        setResult(Activity.RESULT_OK,intent);
    }

    /**
     * Due date is 280 days after the chosen date, for example 2024-01-01 gives 2024-10-07. The
     * fields keep the chosen date, so each call counts from it.
     */
    private void calculateDueDate() {
        Calendar calendar=Calendar.getInstance();
        // Only the date fields are read afterwards, so the current time of day that the instance
        // carries does not matter; mMonth-1 turns the stored 1 to 12 month back into Calendar's
        // zero-based form.
        calendar.set(mYear,mMonth-1,mDay);
        // Adding to DAY_OF_YEAR carries into month and year: for example, 2024-06-01 plus 280 days
        // gives 2025-03-08.
        calendar.add(Calendar.DAY_OF_YEAR, 280);// 始终为280天
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        exceptedDate = "" + year + "-" + (month < 10 ? "0" : "") + month + "-" + (day < 10 ? "0" : "") + day;
    }

    /**
     * Looks up the views after setContentView and wires every click to the presenter, which the
     * casts require to implement View.OnClickListener.
     */
    class ViewHolder {

        private ImageView ivBack;
        private TextView mTitle;
        private TextView mTextTitle;
        private TextView mTextDay;
        private TextView mSaveTv;
        private RelativeLayout mRlModifyDay;

        public ViewHolder() {
        }

        public void initAllViews(){
            ivBack=(ImageView) findViewById(R.id.img_back);
            mTitle=(TextView)findViewById(R.id.title);
            mTextTitle=(TextView)findViewById(R.id.text_title);
            mTextDay=(TextView)findViewById(R.id.text_days);
            mSaveTv=(TextView)findViewById(R.id.addtw_save);
            mRlModifyDay=(RelativeLayout)findViewById(R.id.modify_day);
        }
        public void initAllListeners(){
            ivBack.setOnClickListener((View.OnClickListener) mPresenter);
            mRlModifyDay.setOnClickListener((View.OnClickListener) mPresenter);
            mSaveTv.setOnClickListener((View.OnClickListener) mPresenter);

        }
    }
}
