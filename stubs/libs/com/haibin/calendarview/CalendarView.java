// Stand-in for CalendarView, com.haibin.calendarview (not served by any registry): only the members this project calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A month grid, weeks starting on Sunday. Days with a scheme get a coloured disc, the selected day a
 * ring, days outside the range are greyed. Tapping a day selects it; the month changes by scrolling.
 */
public class CalendarView extends View {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final int[] SCHEME_COLORS = {0xFF7E6BF6, 0xFFF5A623, 0xFFE5566B, 0xFF4CB582, 0xFF4A90E2};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar mToday;
    private int mYear, mMonth;
    private Calendar mSelected;
    private boolean mSingleMode;
    private int mMinKey = 0, mMaxKey = 99991231;
    private Map<String, Calendar> mSchemes = new HashMap<>();
    private OnMonthChangeListener mMonthListener;
    private OnCalendarSelectListener mSelectListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        mSelected = mToday;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    /** A day is selected only when tapped. */
    public void setSelectSingleMode() {
        mSingleMode = true;
    }

    /** Changing the month also selects a day in it: today in the current month, else the 1st. */
    public void setSelectDefaultMode() {
        mSingleMode = false;
    }

    /** Only days from the start to the end (months 1 to 12) can be chosen. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinKey = key(minYear, minMonth, minDay);
        mMaxKey = key(maxYear, maxMonth, maxDay);
        invalidate();
    }

    /** The marks, keyed by each day's toString. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes == null ? new HashMap<String, Calendar>() : schemes;
        invalidate();
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    /** The month shown. */
    public int getCurYear() {
        return mYear;
    }

    public int getCurMonth() {
        return mMonth;
    }

    /**
     * The smoothScroll flag is ignored here and in scrollToNext and scrollToCurrent, so the month
     * changes at once with no animation; in the library, true scrolls its month pager smoothly.
     */
    public void scrollToPre(boolean smoothScroll) {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        showMonth(mToday.getYear(), mToday.getMonth());
        select(mToday, false);
    }

    /** Shows the day's month and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        showMonth(year, month);
        select(Calendar.of(year, month, day), false);
    }

    private void showMonth(int year, int month) {
        if (year == mYear && month == mMonth) return;
        mYear = year;
        mMonth = month;
        invalidate();
        if (mMonthListener != null) mMonthListener.onMonthChange(year, month);
        if (!mSingleMode) {
            boolean current = year == mToday.getYear() && month == mToday.getMonth();
            select(current ? mToday : Calendar.of(year, month, 1), false);
        }
    }

    private void select(Calendar day, boolean isClick) {
        int k = key(day.getYear(), day.getMonth(), day.getDay());
        if (k < mMinKey || k > mMaxKey) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(day);
            return;
        }
        Calendar scheme = mSchemes.get(day.toString());
        if (scheme != null) day.setScheme(scheme.getScheme());
        mSelected = day;
        invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(day, isClick);
    }

    private static int key(int year, int month, int day) {
        return year * 10000 + month * 100 + day;
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / 7 * 6;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows split the whole height and no weekday header is drawn, whereas the library's view
        // places a week bar above the month grid.
        float cellW = getWidth() / 7f, cellH = getHeight() / 6f;
        float radius = Math.min(cellW, cellH) * 0.4f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius * 0.8f);
        int first = firstColumn();
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellW, cy = (cell / 7 + 0.5f) * cellH;
            Calendar scheme = mSchemes.get(Calendar.of(mYear, mMonth, day).toString());
            boolean inRange = key(mYear, mMonth, day) >= mMinKey && key(mYear, mMonth, day) <= mMaxKey;
            if (scheme != null && scheme.getScheme() != null) {
                mPaint.setStyle(Paint.Style.FILL);
                // The disc colour is picked from the scheme text's hash, so equal texts always
                // share a colour; the library instead paints each marked day in the scheme colour
                // set on its own Calendar.
                mPaint.setColor(SCHEME_COLORS[Math.abs(scheme.getScheme().hashCode()) % SCHEME_COLORS.length]);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            if (mSelected != null && mSelected.getYear() == mYear && mSelected.getMonth() == mMonth && mSelected.getDay() == day) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(radius * 0.15f);
                mPaint.setColor(0xFF333333);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(!inRange ? Color.LTGRAY : scheme != null ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy + radius * 0.3f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled, so a swipe never changes the month, unlike the library, where
        // swiping its month pager does.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP || getWidth() == 0 || getHeight() == 0) return false;
        int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
        int day = cell - firstColumn() + 1;
        if (day >= 1 && day <= daysInMonth()) select(Calendar.of(mYear, mMonth, day), true);
        return true;
    }
}
