/*
 * Pops up a year, month and day wheel picker at the bottom of the window and reports the confirmed
 * date through OnDatePickedListener. Callers configure it with the chained setters (year range,
 * default date, lowest and highest pickable date), then must call create() before show(), because
 * create() wires the buttons, sizes the popup and fills the three wheels. Each wheel's pick
 * listener either resets its wheel to a pickable bound or stores the value in the mPicked fields.
 * Those fields are shared state: the other listeners and getMaxDay() read them. Picking a year or
 * month recomputes the day wheel's length and clamps the picked day to it.
 */
package com.calladex.health.widget.datePicker;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private NumberPicker mYearNp;
    private NumberPicker mMonthNp;
    private NumberPicker mDayNp;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    /**
     * Holds the moment of construction and is used only as the fallback for invalid default
     * values.
     */
    private Calendar mCalendar;
    // 默认年月日
    private int mDefaultYear;
    private int mDefaultMonth;
    private int mDefaultDay;
    // 当前所选的年月日
    private int mPickedYear;
    private int mPickedMonth;
    private int mPickedDay;
    // 年的范围
    private int mMaxYear = 2030;
    private int mMinYear = 1916;

    /**
     * These pickable bounds start beyond any real date (year 10000, month 13, day 32 above; zero
     * below). The clamps in the pick listeners compare against them, so they stay inactive until
     * setMaxPickRange or setMinPickRange is called.
     */
    private int mMaxPickYear = 10000;
    private int mMinPickYear;
    private int mMaxPickMonth = 13;
    private int mMinPickMonth;
    private int mMaxPickDay = 32;
    private int mMinPickDay;

    private OnDatePickedListener mListener;
    /**
     * Month labels shown by the month wheel, with month n at index n - 1; filled in
     * setMonthPicker.
     */
    private List<String> mMonthRange;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    /**
     * Only inflates the layout and looks up the views; the wheels hold no values until create()
     * runs.
     */
    public DatePickerDialog(Context context, OnDatePickedListener listener) {
        this.mContext = context;
        this.mListener = listener;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        initData();
    }

    private void initData() {
        // Inflated with no parent, so the popup's size comes from the setWidth and setHeight calls
        // in initView.
        View view = View.inflate(mContext, R.layout.dialog_date_picker,
                null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(view);
        setContentView(view);
    }

    private void bindView(View view) {
        mYearNp = view.findViewById(R.id.np_year);
        mMonthNp = view.findViewById(R.id.np_month);
        mDayNp = view.findViewById(R.id.np_day);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mConfirmTv = view.findViewById(R.id.tv_confirm);
    }

    /**
     * 设置年份选择范围
     *
     * @param minYear 最小的年份
     * @param maxYear 最大的年份
     * @return DatePickerDialog
     */
    public DatePickerDialog setYearRange(int minYear, int maxYear) {
        this.mMinYear = minYear;
        this.mMaxYear = maxYear;
        return this;
    }

    /**
     * 设置默认的年月日
     *
     * @return DatePickerDialog
     */
    public DatePickerDialog setDefaultValue(int year, int month, int day) {
        this.mDefaultYear = year;
        this.mDefaultMonth = month;
        this.mDefaultDay = day;

        return this;
    }

    /**
     * 设置默认的日期
     *
     * @return DatePickerDialog
     */
    public DatePickerDialog setDefaultValue(Calendar calendar) {
        // Calendar months are zero-based, so one is added to give the 1 to 12 numbering the wheels
        // and getMaxDay use.
        return setDefaultValue(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)
        );
    }

    /**
     * 设置可选时间的最大值
     *
     * @param maxPickYear  最大年份
     * @param maxPickMonth 最大月份
     * @param maxPickDay   最大日
     */
    public DatePickerDialog setMaxPickRange(int maxPickYear, int maxPickMonth, int maxPickDay) {
        this.mMaxPickYear = maxPickYear;
        this.mMaxPickMonth = maxPickMonth;
        this.mMaxPickDay = maxPickDay;

        return this;
    }

    /**
     * 可选时间范围，最大时间
     */
    public DatePickerDialog setMaxPickRange(Calendar calendar) {
        // Same zero-based month shift as setDefaultValue(Calendar).
        return setMaxPickRange(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置可选时间的最小值
     *
     * @param minPickYear  最小年份
     * @param minPickMonth 最小月
     * @param minPickDay   最小日
     */
    public DatePickerDialog setMinPickRange(int minPickYear, int minPickMonth, int minPickDay) {
        this.mMinPickYear = minPickYear;
        this.mMinPickMonth = minPickMonth;
        this.mMinPickDay = minPickDay;

        return this;
    }

    /**
     * 可选时间范围，最小时间
     */
    public DatePickerDialog setMinPickRange(Calendar calendar) {
        return setMinPickRange(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerDialog create() {
        // The order matters. setMonthPicker fills mMonthRange, which the year listener indexes.
        // setDayPicker reads mPickedYear and mPickedMonth through getMaxDay, so both must already
        // be set.
        initView();
        setYearPicker();
        setMonthPicker();
        setDayPicker();

        return this;
    }

    private void initView() {
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_confirm:
                // With no listener, confirm does nothing and the popup stays open.
                if (mListener != null) {
                    mListener.onDatePicked(mPickedYear, mPickedMonth, mPickedDay);
                    this.dismiss();
                }
                break;
        }
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 年
     */
    private void setYearPicker() {
        mYearNp.setValueRange(mMinYear, mMaxYear);

        // An unset (0) or out-of-range default falls back to the current year. For example, a
        // default of 1900 with the range 1916 to 2030 becomes the year of construction.
        if (mDefaultYear == 0 || mDefaultYear < mMinYear || mDefaultYear > mMaxYear) {
            mDefaultYear = mCalendar.get(Calendar.YEAR);
        }
        mPickedYear = mDefaultYear;
        mYearNp.setDefaultValue(mPickedYear);
        mYearNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String newValue, int intVal) {
                // A year past the pickable bound resets the wheel to the bound and leaves
                // mPickedYear unchanged.
                if (intVal > mMaxPickYear) {
                    mYearNp.setPickedValue(mMaxPickYear);
                } else if (intVal < mMinPickYear) {
                    mYearNp.setPickedValue(mMinPickYear);
                } else {
                    // Year changes only alter February's length, so the day wheel is rebuilt only
                    // if the old or new year is a leap year. Going from 2023 to 2024 rebuilds it;
                    // going from 2021 to 2023 does not. This is computed before mPickedYear is
                    // overwritten because it needs the old year.
                    boolean isUpdateDay = isLeapYear(intVal) || isLeapYear(mPickedYear);
                    mPickedYear = intVal;

                    // 先修正月份，再更新日期范围
                    if (mPickedYear == mMaxPickYear && mPickedMonth > mMaxPickMonth) {
                        mMonthNp.setPickedValue(mMonthRange.get(mMaxPickMonth - 1));
                    } else if (mPickedYear == mMinPickYear && mPickedMonth < mMinPickMonth) {
                        mMonthNp.setPickedValue(mMonthRange.get(mMinPickMonth - 1));
                    }

                    updateDayNp(isUpdateDay);

                    // The day clamp runs after updateDayNp, so it sees the day range and the
                    // mMaxPickDay of the newly picked year.
                    if (mPickedYear == mMaxPickYear && mPickedMonth == mMaxPickMonth && mPickedDay > mMaxPickDay) {
                        mDayNp.setPickedValue(mMaxPickDay);
                    } else if (mPickedYear == mMinPickYear && mPickedMonth == mMinPickMonth && mPickedDay < mMinPickDay) {
                        mDayNp.setPickedValue(mMinPickDay);
                    }
                }
            }
        });

    }

    /**
     * Shrinks the day wheel to the picked month's length. It also lowers mMaxPickDay to that
     * length while the max month itself is picked.
     */
    private void updateDayNp(boolean isUpdateDay) {
        // A false flag skips the whole update, so the range and the picked day stay as they were.
        if (!isUpdateDay) return;
        int maxDay = getMaxDay();
        mDayNp.setValueRange(1, maxDay);

        if (mPickedYear == mMaxPickYear && mPickedMonth == mMaxPickMonth && mMaxPickDay > maxDay) {
            mMaxPickDay = maxDay;
        }

        // For example, day 31 with the month changed to April gives a maxDay of 30, so mPickedDay
        // becomes 30.
        if (mPickedDay > maxDay) {
            mPickedDay = maxDay;
        }
    }

    /**
     * 月
     */
    private void setMonthPicker() {
        // Indexing by month - 1 here and in the listeners requires twelve labels in calendar
        // order.
        mMonthRange = DateUtils.INSTANCE.getMonth();
        mMonthNp.setDisplayValues(mMonthRange);

        // An unset or out-of-range default, such as 13, falls back to the current month.
        if (mDefaultMonth == 0 || mDefaultMonth < 1 || mDefaultMonth > 12) {
            mDefaultMonth = mCalendar.get(Calendar.MONTH) + 1;
        }
        mPickedMonth = mDefaultMonth;
        mMonthNp.setDefaultValue(mMonthRange.get(mPickedMonth - 1));
        mMonthNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String newValue, int intVal) {
                // The month number is the label's position in mMonthRange, so the labels must be
                // distinct.
                int month = mMonthRange.indexOf(newValue) + 1;
                if (mPickedYear == mMaxPickYear && month > mMaxPickMonth) {
                    mMonthNp.setPickedValue(mMonthRange.get(mMaxPickMonth - 1));
                } else if (mPickedYear == mMinPickYear && month < mMinPickMonth) {
                    mMonthNp.setPickedValue(mMonthRange.get(mMinPickMonth - 1));
                } else {
                    mPickedMonth = month;
                    // Month lengths differ from month to month, so the day range is always
                    // rebuilt, unlike on a year change.
                    updateDayNp(true);

                    if (mPickedYear == mMaxPickYear && mPickedMonth == mMaxPickMonth && mPickedDay > mMaxPickDay) {
                        mDayNp.setPickedValue(mMaxPickDay);
                    } else if (mPickedYear == mMinPickYear && mPickedMonth == mMinPickMonth && mPickedDay < mMinPickDay) {
                        mDayNp.setPickedValue(mMinPickDay);
                    }
                }
            }
        });
    }

    /**
     * 日
     */
    private void setDayPicker() {
        // Uses the mPickedYear and mPickedMonth already set by setYearPicker and setMonthPicker.
        mDayNp.setValueRange(1, getMaxDay());

        // The default day is checked against the picked month's length. Day 30 in February falls
        // back to today's day of month, capped at the month length.
        if (mDefaultDay == 0 || mDefaultDay < 1 || mDefaultDay > getMaxDay()) {
            mDefaultDay = Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), getMaxDay());
        }
        mPickedDay = mDefaultDay;
        mDayNp.setDefaultValue(mPickedDay);
        mDayNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String newValue, int intVal) {
                // Day bounds apply only in the bound month of the bound year. For example, with a
                // maximum of 2024-05-20, picking the 25th in May 2024 resets the wheel to 20,
                // while the 25th in April 2024 is accepted.
                if (mPickedYear == mMaxPickYear && mPickedMonth == mMaxPickMonth && intVal > mMaxPickDay) {
                    mDayNp.setPickedValue(mMaxPickDay);
                } else if (mPickedYear == mMinPickYear && mPickedMonth == mMinPickMonth && intVal < mMinPickDay) {
                    mDayNp.setPickedValue(mMinPickDay);
                } else {
                    mPickedDay = intVal;
                }
            }
        });
    }

    private int getMaxDay() {
        // February and any month number outside 1 to 12 both fall through to the default branch,
        // which gives 28, or 29 in a leap year. Month 2 of 2024 gives 29.
        switch (mPickedMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
            default:
                if (isLeapYear(mPickedYear)) {
                    return 29;
                }
                return 28;
        }
    }

    private boolean isLeapYear(int year) {
        // This is the Gregorian rule: 2024 and 2000 are leap years, while 1900 is not, because it
        // is divisible by 100 but not by 400.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }
}
