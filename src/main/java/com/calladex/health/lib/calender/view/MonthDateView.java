/*
 * The view keeps today's date and a selected year, month and day. Every change of selection goes
 * through select, which clamps the day, refreshes the optional date and weekday TextViews and
 * invalidates. onDraw therefore always paints the month held in mSelYear and mSelMonth. onDraw and
 * onTouchEvent share one grid: the weekday of the 1st gives the blank cells before it, and the row
 * count is the filled cells rounded up to whole weeks. A tap's row and column therefore resolve to
 * the day drawn there. The mark setters only store the list reference and do not redraw.
 */
package com.calladex.health.lib.calender.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of the period calendars, one row a week from Sunday. Months are zero-based, as
 * Calendar.MONTH. A day is marked when its key (see key: year, month and day joined, month and
 * day padded to two digits, the form CalenderActivity.dayToDays makes) is in a list: period days,
 * predicted period days, ovulation days, the fertile window, and intercourse days (a dot under the
 * number). A tap selects a day and calls DateClick; the screens page months with onLeftClick and
 * onRightClick.
 */
public class MonthDateView extends View {
    /**
     * onDraw writes day numbers in white on the period and ovulation fills, and in the normal or
     * today colour on the others.
     */
    private static final int PERIOD_COLOR = Color.parseColor("#E5526D");
    private static final int PREDICTED_COLOR = Color.parseColor("#F5B8C4");
    private static final int OVULATION_COLOR = Color.parseColor("#8E63CE");
    private static final int FERTILE_COLOR = Color.parseColor("#D6C8F0");
    private static final int DAY_COLOR = Color.parseColor("#333333");
    private static final int TODAY_COLOR = Color.parseColor("#1C8BD6");

    /**
     * Read once in the constructor, so a view kept open past midnight still treats the old day as
     * today.
     */
    private int mCurrYear, mCurrMonth, mCurrDay;
    private int mSelYear, mSelMonth, mSelDay;
    /**
     * Entries must match what key returns for the zero-based month; a null list marks nothing.
     */
    private List<String> daysHasThingList, yCyuejingList, listPailuan, listYiyun, listYiyunSC, listTongfang;
    private TextView tv_date, tv_week;
    private DateClick dateClick;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the finger went down, so that ACTION_UP can tell a tap from a drag.
     */
    private int downX, downY;

    public interface DateClick {
        void onClickOnDate();
    }

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar calendar = Calendar.getInstance();
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH);
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The selection fields start at 0, so the view selects today before its first draw.
        setTodayToView();
    }

    /**
     * The form a day takes in the marked lists.
     */
    protected String key(int year, int month, int day) {
        // Called with the zero-based month, so key(2024, 2, 5) gives "20240205" for the 5th of
        // March. HaoHaoMonthDateView overrides this to add one to the month.
        return "" + year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    private Calendar firstOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day that getInstance set, so only the date set here counts and
        // getActualMaximum gives the month's length.
        calendar.clear();
        calendar.set(mSelYear, mSelMonth, 1);
        return calendar;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar first = firstOfMonth();
        // DAY_OF_WEEK is 1 for Sunday, so offset counts the blank cells before day 1: a month
        // starting on a Wednesday gets 3.
        int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        float columnSize = getWidth() / 7f;
        // Rows are the filled cells rounded up to whole weeks: offset 5 with 31 days gives
        // (5+31+6)/7 = 6 rows.
        float rowSize = (float) getHeight() / ((offset + days + 6) / 7);
        // The circle's diameter is 80% of the smaller side of a cell.
        float radius = Math.min(columnSize, rowSize) * 0.4f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius * 0.9f);
        for (int day = 1; day <= days; day++) {
            // Cell index offset+day-1 splits into a column (mod 7) and a row (div 7); the centre
            // sits half a cell in from each edge.
            float cx = (offset + day - 1) % 7 * columnSize + columnSize / 2;
            float cy = (offset + day - 1) / 7 * rowSize + rowSize / 2;
            String key = key(mSelYear, mSelMonth, day);
            // Each day gets one fill by precedence: period, then predicted, then ovulation, then
            // the fertile window from either list. 0 means no fill.
            int background = marked(daysHasThingList, key) ? PERIOD_COLOR
                    : marked(yCyuejingList, key) ? PREDICTED_COLOR
                    : marked(listPailuan, key) ? OVULATION_COLOR
                    : marked(listYiyun, key) || marked(listYiyunSC, key) ? FERTILE_COLOR : 0;
            mPaint.setStyle(Paint.Style.FILL);
            if (background != 0) {
                mPaint.setColor(background);
                canvas.drawCircle(cx, cy, radius, mPaint);
            }
            // The selected day gets a ring on top of any fill; its number keeps the colour chosen
            // below.
            if (day == mSelDay) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(radius / 8);
                mPaint.setColor(TODAY_COLOR);
                canvas.drawCircle(cx, cy, radius, mPaint);
                // The style goes back to fill, so that the number and the dot are drawn solid.
                mPaint.setStyle(Paint.Style.FILL);
            }
            boolean today = mSelYear == mCurrYear && mSelMonth == mCurrMonth && day == mCurrDay;
            mPaint.setFakeBoldText(today);
            mPaint.setColor(background == PERIOD_COLOR || background == OVULATION_COLOR ? Color.WHITE
                    : today ? TODAY_COLOR : DAY_COLOR);
            // Shifting by half of ascent plus descent centres the digits vertically on cy.
            canvas.drawText(String.valueOf(day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
            // The intercourse dot is drawn over any fill, just below the number.
            if (marked(listTongfang, key)) {
                mPaint.setColor(PERIOD_COLOR);
                canvas.drawCircle(cx, cy + radius * 0.7f, radius / 8, mPaint);
            }
        }
    }

    private static boolean marked(List<String> list, String key) {
        return list != null && list.contains(key);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
            // Only a press that moved under 10 px on both axes gets here; it is reported as a
            // click before the day is worked out.
            performClick();
            Calendar first = firstOfMonth();
            int offset = first.get(Calendar.DAY_OF_WEEK) - 1;
            int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
            int rows = (offset + days + 6) / 7;
            // The same grid as in onDraw; Math.max avoids dividing by 0 before layout. An x equal
            // to the width gives column 7, which the check below rejects.
            int column = (int) (event.getX() * 7 / Math.max(getWidth(), 1));
            int row = (int) (event.getY() * rows / Math.max(getHeight(), 1));
            // Example: offset 3, row 1, column 2 gives 7+2-3+1 = 7. Blank cells before day 1 or
            // after the last day fall outside 1..days and are ignored.
            int day = row * 7 + column - offset + 1;
            if (column < 7 && day >= 1 && day <= days) {
                select(mSelYear, mSelMonth, day);
                if (dateClick != null) {
                    // Called after select, so the listener reads the new selection through the
                    // getters.
                    dateClick.onClickOnDate();
                }
            }
        }
        // True for every event, so the view keeps the gesture and receives ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        Calendar first = firstOfMonth();
        // A carried day larger than the month is clamped and stays so: paging from the 31st of
        // March to April and then May ends on the 30th.
        mSelDay = Math.min(day, first.getActualMaximum(Calendar.DAY_OF_MONTH));
        if (tv_date != null) {
            // The month is shown one-based, e.g. mSelMonth 2 appears as "-03".
            tv_date.setText(String.format(Locale.getDefault(), "%d-%02d", mSelYear, mSelMonth + 1));
        }
        if (tv_week != null) {
            // Reuses the first-of-month calendar to name the selected day's weekday in the device
            // locale.
            first.set(Calendar.DAY_OF_MONTH, mSelDay);
            tv_week.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(first.getTime()));
        }
        invalidate();
    }

    /**
     * The previous month, keeping the selected day where the month has it.
     */
    public void onLeftClick() {
        // January wraps to December of the previous year.
        if (mSelMonth == 0) {
            select(mSelYear - 1, 11, mSelDay);
        } else {
            select(mSelYear, mSelMonth - 1, mSelDay);
        }
    }

    public void onRightClick() {
        // December wraps to January of the next year.
        if (mSelMonth == 11) {
            select(mSelYear + 1, 0, mSelDay);
        } else {
            select(mSelYear, mSelMonth + 1, mSelDay);
        }
    }

    public void setTodayToView() {
        select(mCurrYear, mCurrMonth, mCurrDay);
    }

    public void setTextView(TextView date, TextView week) {
        tv_date = date;
        tv_week = week;
        // Fills the new TextViews at once with the current selection.
        select(mSelYear, mSelMonth, mSelDay);
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    public int getmCurrYear() {
        return mCurrYear;
    }

    public int getmCurrMonth() {
        return mCurrMonth;
    }

    public int getmCurrDay() {
        return mCurrDay;
    }

    public int getmSelYear() {
        return mSelYear;
    }

    /**
     * Zero-based, as Calendar.MONTH.
     */
    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    /**
     * Period days.
     */
    public void setDaysHasThingList(List<String> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
    }

    /**
     * Predicted period days.
     */
    public void setYCyuejingList(List<String> yCyuejingList) {
        this.yCyuejingList = yCyuejingList;
    }

    /**
     * Ovulation days.
     */
    public void setListPailuan(List<String> listPailuan) {
        this.listPailuan = listPailuan;
    }

    /**
     * The fertile window.
     */
    public void setListYiyun(List<String> listYiyun) {
        this.listYiyun = listYiyun;
    }

    /**
     * The fertile window around the ovulation days the user recorded.
     */
    public void setListYiyunSC(List<String> listYiyunSC) {
        this.listYiyunSC = listYiyunSC;
    }

    /**
     * Intercourse days.
     */
    public void setListTongfang(List<String> listTongfang) {
        this.listTongfang = listTongfang;
    }
}
