/*
 * Shows a bottom popup with three wheel pickers for year, month and day, and reports the picked
 * date through OnDatePickedListener when the confirm text is tapped. The constructor only inflates
 * and binds the layout; create() must run before show(), and it reads the defaults, year range and
 * pick range given by the chained setters, so those calls belong before it. Year, month and day
 * are set up in that order because the day list length depends on mPickedYear and mPickedMonth.
 * Each listener bounds its value to the min/max pick range by calling setPickedValue, which fires
 * the same listener again with the bounded value, and keeps the shared mPicked fields and the day
 * list in step.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.lib.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 自定义日期对话选择框
 */
public class DatePickerDialog extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private NumberPicker mYearNp;
    private NumberPicker mMonthNp;
    private NumberPicker mDayNp;
    private TextView mCancelTv;
    private TextView mConfirmTv;

    // 选定的年月日
    private int mPickedYear;
    private int mPickedMonth;
    private int mPickedDay;

    /**
     * Holds the time of construction and supplies today's year, month and day for unset or invalid
     * defaults.
     */
    private Calendar mCalendar;
    private OnDatePickedListener mListener;

    // 默认的年份信息
    private int mDefaultYear, mDefaultMonth, mDefaultDay;
    // 最大最小的年份
    private int mMaxYear = 2030;
    /**
     * These bound the year wheel's list, both ends inclusive; a default year outside them falls
     * back to the current year.
     */
    private int mMinYear = 1916;
    // 月份的显示文字
    private List<String> mMonthRange;

    // 可以选择的日期的范围
    private int mMinPickYear, mMinPickMonth, mMinPickDay;
    /**
     * The max defaults lie past any real date (month 13, day 32) and the min defaults are 0, so
     * nothing is bounded until setMaxPickRange or setMinPickRange is called. Months are 1-based.
     */
    private int mMaxPickYear = 10000, mMaxPickMonth = 13, mMaxPickDay = 32;

    public interface OnDatePickedListener {
        void onDatePicked(int year, int month, int day);
    }

    public DatePickerDialog(Context context, OnDatePickedListener listener) {
        super();
        mContext = context;
        mListener = listener;
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Only views are built here; listeners and values wait for create().
        initData();
    }

    private void bindView(View view) {
        mYearNp = (NumberPicker) view.findViewById(R.id.np_year);
        mMonthNp = (NumberPicker) view.findViewById(R.id.np_month);
        mDayNp = (NumberPicker) view.findViewById(R.id.np_day);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mConfirmTv = (TextView) view.findViewById(R.id.tv_confirm);
    }

    /**
     * 得到当前月的最大日
     */
    private int getMaxDay() {
        // Reads mPickedMonth and mPickedYear, so callers set those first; any month outside 1 to
        // 12 takes the February branch. Example: month 2 of 2024 gives 29, of 2023 gives 28.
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

            default:
                return isLeapYear(mPickedYear) ? 29 : 28;
        }
    }

    private void initData() {
        View parent = View.inflate(mContext, R.layout.dialog_date_picker, null);
        setAnimationStyle(R.style.AnimDatePopup);
        bindView(parent);
        setContentView(parent);
    }

    private void initView() {
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content. The
        // background drawable is set together with outside-touchable so a touch outside the popup
        // dismisses it.
        setWidth(-1);
        setHeight(-2);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * 判断是否是闰年
     */
    private boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * 初始化日选择器
     */
    private void setDayPicker() {
        // Runs after setMonthPicker because the range comes from the picked month and year.
        mDayNp.setValueRange(1, getMaxDay());
        // An unset or impossible day falls back to today's day of month, capped at the month length.
        if (mDefaultDay == 0 || mDefaultDay < 1 || mDefaultDay > getMaxDay()) {
            mDefaultDay = Math.min(mCalendar.get(Calendar.DAY_OF_MONTH), getMaxDay());
        }
        // mPickedDay is assigned directly because setDefaultValue fires its callback before this
        // listener is attached below.
        mPickedDay = mDefaultDay;
        mDayNp.setDefaultValue(mDefaultDay);
        mDayNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String value, int intValue) {
                // A day past mMaxPickDay in the max year and month, or before mMinPickDay in the
                // min ones, is pushed back; setPickedValue re-enters this listener with the
                // bounded day, which then reaches the else branch and is stored.
                if (mPickedYear == mMaxPickYear
                        && mPickedMonth == mMaxPickMonth
                        && intValue > mMaxPickDay) {
                    mDayNp.setPickedValue(mMaxPickDay);
                } else if (mPickedYear == mMinPickYear
                        && mPickedMonth == mMinPickMonth
                        && intValue < mMinPickDay) {
                    mDayNp.setPickedValue(mMinPickDay);
                } else {
                    mPickedDay = intValue;
                }
            }
        });
    }

    /**
     * 初始化月选择器
     */
    private void setMonthPicker() {
        // The month number is the picked text's position in this list plus one, so the list is
        // taken to run from the first month; mDefaultMonth is 1-based to index it.
        mMonthRange = DateUtils.getMonth();
        mMonthNp.setDisplayValues(mMonthRange);
        if (mDefaultMonth == 0 || mDefaultMonth < 1 || mDefaultMonth > 12) {
            mDefaultMonth = mCalendar.get(Calendar.MONTH) + 1;
        }
        mPickedMonth = mDefaultMonth;
        mMonthNp.setDefaultValue(mMonthRange.get(mDefaultMonth - 1));
        mMonthNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String value, int intValue) {
                int month = mMonthRange.indexOf(value) + 1;
                //年份最大，月份就不能超出设置的范围
                if (mPickedYear == mMaxPickYear && month > mMaxPickMonth) {
                    mMonthNp.setPickedValue(mMonthRange.get(mMaxPickMonth - 1));
                    return;
                } else if (mPickedYear == mMinPickYear && month < mMinPickMonth){
                    mMonthNp.setPickedValue(mMonthRange.get(mMinPickMonth - 1));
                    return;
                }

                mPickedMonth = month;
                // A new month can change the day count, so the day list is always rebuilt, and the
                // picked day is then bounded again in case this is the edge month of the pick
                // range.
                updateDayNp(true);

                if (mPickedYear == mMaxPickYear
                        && mPickedMonth == mMaxPickMonth
                        && mPickedDay > mMaxPickDay) {
                    mDayNp.setPickedValue(mMaxPickDay);
                } else if (mPickedYear == mMinPickYear
                        && mPickedMonth == mMinPickMonth
                        && mPickedDay < mMinPickDay) {
                    mDayNp.setPickedValue(mMinPickDay);
                }
            }
        });
    }

    /**
     * 这是年选择器
     */
    private void setYearPicker() {
        mYearNp.setValueRange(mMinYear, mMaxYear);
        if (mDefaultYear == 0 || mDefaultYear < mMinYear || mDefaultYear > mMaxYear) {
            mDefaultYear = mCalendar.get(Calendar.YEAR);
        }
        mPickedYear = mDefaultYear;
        mYearNp.setDefaultValue(mDefaultYear);

        mYearNp.setOnPickListener(new NumberPicker.OnPickListener() {
            @Override
            public void onPick(String value, int intValue) {
                if (intValue > mMaxPickYear) {
                    mYearNp.setPickedValue(mMaxPickYear);
                    return;
                }else if ( intValue < mMinPickYear){
                    mYearNp.setPickedValue(mMinPickYear);
                    return;
                }

                // The year only affects the day list through February, whose length differs only
                // between leap and non-leap years; the list is rebuilt when the old or new year is
                // a leap year, e.g. 2023 to 2024, and skipped for 2022 to 2023.
                boolean wasLeapYear = isLeapYear(mPickedYear);
                boolean update = isLeapYear(intValue) || wasLeapYear;
                mPickedYear = intValue;

                // Moving into an edge year can leave the month outside the range; setting the
                // month picker fires the month listener, which updates mPickedMonth and the day
                // list before this code continues.
                if (mPickedYear == mMaxPickYear && mPickedMonth > mMaxPickMonth) {
                    mMonthNp.setPickedValue(mMonthRange.get(mMaxPickMonth - 1));
                }else if (mPickedYear == mMinPickYear && mPickedMonth < mMinPickMonth){
                    mMonthNp.setPickedValue(mMonthRange.get(mMinPickMonth - 1));
                }
                updateDayNp(update);//闰年更新

                if (mPickedYear == mMaxPickYear
                        && mPickedMonth == mMaxPickMonth
                        && mPickedDay > mMaxPickDay) {
                    mDayNp.setPickedValue(mMaxPickDay);
                } else if (mPickedYear == mMinPickYear
                        && mPickedMonth == mMinPickMonth
                        && mPickedDay < mMinPickDay) {
                    mDayNp.setPickedValue(mMinPickDay);
                }
            }
        });
    }

    /**
     * 更新日期的信息
     */
    private void updateDayNp(boolean updateMonth) {
        // Callers pass false when the day count cannot have changed.
        if (!updateMonth) {
            return;
        }

        // The picked day is lowered to the month length, e.g. 31 becomes 30 when April is
        // picked, and so is the max-pick day while the max month is picked.
        int maxDay = getMaxDay();
        mDayNp.setValueRange(1, maxDay);
        if (mPickedYear == mMaxPickYear && mPickedMonth == mMaxPickMonth && mMaxPickDay > maxDay) {
            mMaxPickDay = maxDay;
        }
        if (mPickedDay > maxDay) {
            mPickedDay = maxDay;
        }
    }

    /**
     * Order matters: the month and day setup read mPickedYear, and the day range reads
     * mPickedMonth, each set by the step before.
     */
    public DatePickerDialog create() {
        initView();
        setYearPicker();
        setMonthPicker();
        setDayPicker();
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The picked fields hold the last values the listeners accepted, already bounded;
                // without a listener the tap leaves the popup open.
                if (mListener != null) {
                    mListener.onDatePicked(mPickedYear, mPickedMonth, mPickedDay);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置默认的显示时间
     */
    public DatePickerDialog setDefaultValue(int year, int month, int day) {
        // Months are 1-based; in create() a 0 or out-of-range value falls back to today's value.
        mDefaultYear = year;
        mDefaultMonth = month;
        mDefaultDay = day;
        return this;
    }

    public DatePickerDialog setDefaultValue(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the + 1; the Calendar overloads of both pick-range
        // setters convert the same way.
        return setDefaultValue(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置最大年月日
     */
    public DatePickerDialog setMaxPickRange(int year, int month, int day) {
        // The listeners read these fields at each pick; updateDayNp lowers the day when it exceeds
        // the max month's length.
        mMaxPickYear = year;
        mMaxPickMonth = month;
        mMaxPickDay = day;
        return this;
    }

    public DatePickerDialog setMaxPickRange(Calendar calendar) {
        return setMaxPickRange(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 设置最小年月日
     */
    public DatePickerDialog setMinPickRange(int year, int month, int day) {
        mMinPickYear = year;
        mMinPickMonth = month;
        mMinPickDay = day;
        return this;
    }

    public DatePickerDialog setMinPickRange(Calendar calendar) {
        return setMinPickRange(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Read only in create(), so it must be set before that call.
     */
    public DatePickerDialog setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
        return this;
    }

    public void show(View parent) {
        // Places the popup at the bottom of the window that parent belongs to, with no offset;
        // create() must have run first.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
