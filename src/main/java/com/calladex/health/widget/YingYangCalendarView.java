/*
 * Draws one month as a grid of 7 columns and up to 6 rows of 48dp cells, and lets the user tap a
 * past or present day to select it. onDraw rebuilds the daysString cell-to-day table on every
 * pass, and doClickAction maps a tap back to a day through that table, so taps only work after at
 * least one draw. Two date triples are kept: mSelYear/mSelMonth/mSelDay is the month being shown,
 * moved by onLeftClick, onRightClick and setTodayToView, while the "2" triple is the highlighted
 * day, set only by a tap or the setm* setters. Optional TextViews get the month title and week
 * label during drawing.
 */
package com.calladex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.StringUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Custom day picker view.
 */
public class YingYangCalendarView extends View {
    /**
     * These values are used to calculate selector position
     */
    private static final int NUM_ROWS = 6;
    private static final int NUM_COLUMNS = 7;

    /**
     * Cell size in pixels. initSize sets both at the start of each onDraw, so they are 0 until the
     * view has drawn once.
     */
    private int mRowSize;
    private int mColumnSize;
    private DisplayMetrics mDisplayMetrics;

    /**
     * Current year that we are in
     */
    private int mCurrYear;

    /**
     * Month is stored 1-based (1 to 12), as is every month field here.
     */
    private int mCurrMonth;
    private int mCurrDay;

    /**
     * Currently selected year/month that are displayed
     */
    private int mSelYear;
    private int mSelMonth;
    private int mSelDay;
    /**
     * Highlighted date, which can differ from the displayed month after navigation; the highlight
     * is drawn only when the shown year and month equal these.
     */
    private int mSelYear2;
    private int mSelMonth2;
    private int mSelDay2;
    /**
     * 1-based grid row of mSelDay, found while drawing and shown in tv_week.
     */
    private int weekRow;

    /*
     * These variables hold the rgb value for the respective elements
     */
    private int mDayColor = Color.parseColor("#7f7989");
    private int mSelectDayColor = Color.parseColor("#ffffff");
    private int mSelectBGColor = Color.parseColor("#1FC2F3");
    private int mCurrentColor = Color.parseColor("#ff0000");
    private int mDaySize = 18;

    private int mCircleRadius = 6;
    private int mCircleColor = Color.parseColor("#ff0000");
    private Paint mPaint2;
    private Context context;

    /**
     * Finger positions saved on ACTION_DOWN and ACTION_UP to tell a tap from a drag.
     */
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;
    /**
     * Day number for each [row][column] cell of the last drawn month; cells outside the month stay
     * 0.
     */
    private int[][] daysString;

    /**
     * Paint for the screen
     */
    private Paint mPaint;
    private TextView tv_date;
    private TextView tv_week;

    /**
     * Dates in yyyy-MM-dd form that get the purple text color; compared by string equality.
     */
    private List<String> daysHasThingList;
    private DateClick dateClick;

    /**
     * Today's date is read once here and not refreshed, so a view kept across midnight keeps the
     * old "today". Both the shown month and day start as today, but the highlight triple starts at
     * 0 and so highlights nothing.
     */
    public YingYangCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // get the screen metrics and store them for future use.
        mDisplayMetrics = getResources().getDisplayMetrics();
        Calendar calendar = Calendar.getInstance();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mCurrYear = calendar.get(Calendar.YEAR);
        mCurrMonth = calendar.get(Calendar.MONTH) + 1;
        mCurrDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.i("ndavidsfhadusv", "" + mCurrDay);

        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);

        mPaint2.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sets the shown and the highlighted day together, unlike setSelectYearMonth, which leaves the
     * highlight alone.
     */
    public void setmSelDay(int mSelDay) {
        this.mSelDay = mSelDay;
        this.mSelDay2 = mSelDay;
    }

    public void setmSelMonth(int mSelMonth) {
        this.mSelMonth = mSelMonth;
        this.mSelMonth2 = mSelMonth;
    }

    public void setmSelYear(int mSelYear) {
        this.mSelYear = mSelYear;
        this.mSelYear2 = mSelYear;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int fontSize = DensityUtil.dip2px(context, 14);
        initSize();
        // A fresh zeroed table each draw, so cells of a previous, longer month cannot leak into
        // tap handling.
        daysString = new int[NUM_ROWS][NUM_COLUMNS];
        mPaint.setTextSize(fontSize);
        int dayOffset = 1;
        int dayOfMonth = 1;
        // getMonthDays is given the month zero-based (mSelMonth - 1) while getFirstDayWeek
        // receives it as stored; the same zero-based form is used when clamping in onLeftClick and
        // onRightClick.
        int max = DateUtils.INSTANCE.getMonthDays(mSelYear, mSelMonth - 1);
        int startWeek = DateUtils.INSTANCE.getFirstDayWeek(mSelYear, mSelMonth);
        for (int i = 0; i < max; i++) {
            dayOfMonth = i + 1;
            String day = dayOfMonth + "";
            // Cell index is day index plus startWeek minus 1. With startWeek 3, day 1 (i 0) lands
            // at row 0 column 2, and day 6 (i 5) gives index 7, so row 1 column 0.
            int column = (i + startWeek - dayOffset) % NUM_COLUMNS;
            int row = (i + startWeek - dayOffset) / NUM_COLUMNS;

            daysString[row][column] = dayOfMonth;

            int x = (int) (column * mColumnSize + (mColumnSize - mPaint.measureText(day)) / 2);
            int y = (int) (row * mRowSize + mRowSize / 2 - (mPaint.ascent() + mPaint.descent()) / 2);
            // Compares strings, so this is true for the single cell whose number equals mSelDay;
            // if mSelDay is beyond the month, weekRow keeps its old value.
            if (day.equals(mSelDay + "")) {
                weekRow = row + 1;
            }
            // draw the cell border
            mPaint2.setColor(Color.parseColor("#d7d7d7"));
            mPaint2.setStrokeWidth(3);
            canvas.drawRect(mColumnSize * column + mColumnSize * 0, mRowSize * row + mRowSize * 0,
                    mColumnSize * column + mColumnSize * 1, mRowSize * row + mRowSize * 1, mPaint2);

            drawBg(row, column, dayOfMonth, canvas);
            mPaint.setColor(Color.parseColor("#7f7989"));

            // The key is the date as yyyy-MM-dd. Year Y, month 3, day 5 gives "Y-03-05". Entries
            // in daysHasThingList must use the same form to be found.
            String clickTime = DateUtils.INSTANCE.formatDate(mSelYear, mSelMonth, dayOfMonth);
            // Days after today in the current month are greyed, and doClickAction rejects them
            // too. Other days use the purple color when listed and keep #7f7989 when the list is
            // null or empty.
            if ((mCurrYear == mSelYear && mCurrMonth == mSelMonth)
                    && (Integer.parseInt(day) > mCurrDay )) {
                mPaint.setColor(Color.parseColor("#dddddd"));
            } else {
                if (daysHasThingList != null && daysHasThingList.size() > 0 && clickTime != null) {
                    if (!daysHasThingList.contains(clickTime)) {
                        mPaint.setColor(Color.parseColor("#7f7989"));
                    } else {
                        mPaint.setColor(getResources().getColor(R.color.card_text_purple));
                    }
                }
            }

            // Fills the highlighted cell and switches the text to white, but not for a future day,
            // even if the highlight triple points at one.
            if ((mSelYear == mSelYear2 && mSelMonth == mSelMonth2 && day
                    .equals(mSelDay2 + "")) && !(mCurrYear == mSelYear
                    && mCurrMonth == mSelMonth
                    && Integer.parseInt(day) > mCurrDay)) {
                mPaint.setColor(Color.parseColor("#9c97d8"));
                mPaint.setStrokeWidth(3);
                canvas.drawRect(mColumnSize * column + mColumnSize * 0, mRowSize * row + mRowSize * 0,
                        mColumnSize * column + mColumnSize * 1, mRowSize * row + mRowSize * 1, mPaint);
                mPaint.setColor(Color.parseColor("#ffffff"));
            }

            // Today's cell shows the this_present string instead of its number, in a smaller size
            // for French. The size is set back to fontSize afterwards so later cells are not
            // affected.
            if (day.equals(mCurrDay + "") && mCurrMonth == mSelMonth && mCurrYear == mSelYear) {
                mPaint.setTextSize(fontSize);
                if(LanguageConfig.INSTANCE.isFrench()){
                    mPaint.setTextSize(DensityUtil.dip2px(context, 9));
                }
                String str = StringUtil.getById(R.string.this_present);
                float len = mPaint.measureText(str) ;
                float textx = (float) (column * mColumnSize + (mColumnSize - len) * 0.5);
                float texty = 0;
                // For Chinese the baseline is offset by the string's measured width, not by the
                // font size used in the other branch.
                if(LanguageConfig.INSTANCE.isChinese()){
                    texty =  (float) (row * mRowSize + (mRowSize + len) * 0.5);
                }else {
                    texty =  (float) (row * mRowSize + (mRowSize  + fontSize) * 0.5);
                }

                canvas.drawText(str, textx, texty, mPaint);

                mPaint.setTextSize(fontSize);

            } else {
                 canvas.drawText(""+day, x, y, mPaint);
            }
            // Labels are rewritten for every cell, so they end with the values from the last day
            // of the month, by which point weekRow has been found.
            if (tv_date != null) {
                if(!LanguageConfig.INSTANCE.isChinese()){
                    tv_date.setText(DateUtils.INSTANCE.getDateFromCnWithoutDay(mSelYear, mSelMonth));
                }else{
                    tv_date.setText(mSelYear + "年" + mSelMonth + "月");
                }
            }
            if (tv_week != null) {
                tv_week.setText("第" + weekRow + "周");
            }

        }

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();
                // treat as a tap only when the finger barely moved
                if ((Math.abs(upX - downX) < 10) && (Math.abs(upY - downY) < 10)) {
                    performClick();
                    doClickAction((upX + downX) / 2, (upY + downY) / 2);
                }
                Log.i("lfkadshlfwe", (upX - downX) + "");
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the matching
        // ACTION_UP.
        return true;
    }

    private void initSize() {
        // Width splits evenly into 7 columns with the remainder dropped; row height is a fixed
        // 48dp whatever the view's height.
        mColumnSize = getWidth() / NUM_COLUMNS;
        mRowSize = DensityUtil.dip2px(context, 48);

    }



    /**
     * Changes only the displayed month and day; callers must invalidate to redraw.
     */
    public void setSelectYearMonth(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
    }

    private void doClickAction(int x, int y) {
        // Pixel-to-cell mapping uses the sizes from the last onDraw. A tap below the sixth row or
        // past the seventh column is dropped.
        int row = y / mRowSize;
        int coloum = x / mColumnSize;
        Log.i("kdflafr", "yyyyy" + y + ">>>>>>mRowSize" + mRowSize + ">>>>row" + row);
        if (row >= NUM_ROWS || coloum >= NUM_COLUMNS) {
            return;
        }
        int day = daysString[row][coloum];

        // 0 marks a cell outside the month, such as the blank cells before day 1.
        if (day == 0) {
            return;
        }
        if ((mSelYear == getmCurrYear() && mSelMonth == getmCurrMonth())
                && (day > getmCurrDay() )) {
            return;
        }

        // A valid tap moves both the shown day and the highlight, redraws, then notifies the
        // listener, which can read the new date through the getters.
        setSelectYearMonth(mSelYear, mSelMonth, day);
        mSelYear2 = mSelYear;
        mSelMonth2 = mSelMonth;
        mSelDay2 = day;

        invalidate();
        if (dateClick != null) {
            dateClick.onClickOnDate();
        }
    }

    public void onLeftClick() {
        int year = mSelYear;
        int month = mSelMonth - 1;
        int day = mSelDay;
        // Going back from January (month 1 becomes 0) wraps to December of the previous year.
        if (month == 0) {
            month = 12;
            year--;
        }

        // The day is clamped to the target month's length, so day 31 moving into a 30-day month
        // becomes 30; the highlight triple is not changed.
        YingYangCalendarView.this.setSelectYearMonth(year, month,
                day > DateUtils.INSTANCE.getMonthDays(year, month - 1)?
                        DateUtils.INSTANCE.getMonthDays(year, month - 1) : day);
        invalidate();
    }

    public void onRightClick() {
        int year = mSelYear;
        int month = mSelMonth + 1;
        int day = mSelDay;
        // Going forward from December wraps to January of the next year; the day is clamped as in
        // onLeftClick.
        if (month == 13) {
            year++;
            month = 1;
        }
        YingYangCalendarView.this.setSelectYearMonth(year, month,
                day > DateUtils.INSTANCE.getMonthDays(year, month - 1)?
                        DateUtils.INSTANCE.getMonthDays(year, month - 1) : day);
        invalidate();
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

    public int getmSelMonth() {
        return mSelMonth;
    }

    public int getmSelDay() {
        return mSelDay;
    }

    public void setmDayColor(int mDayColor) {
        this.mDayColor = mDayColor;
    }

    public void setmSelectDayColor(int mSelectDayColor) {
        this.mSelectDayColor = mSelectDayColor;
    }

    public void setmSelectBGColor(int mSelectBGColor) {
        this.mSelectBGColor = mSelectBGColor;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public void setmDaySize(int mDaySize) {
        this.mDaySize = mDaySize;
    }

    /**
     * Invalidates so both labels are filled on the next draw; either may be null and is then
     * skipped.
     */
    public void setTextView(TextView date, TextView week) {
        this.tv_date = date;
        this.tv_week = week;
        invalidate();

    }

    /**
     * Fills the cell with a near-white background before its text is drawn. The paint is left at
     * mDayColor, which onDraw then replaces for the text.
     */
    private void drawBg(int row, int column, int day, Canvas canvas) {
        mPaint.setColor(Color.parseColor("#fcfcfc"));
        canvas.drawRect(mColumnSize * column + mColumnSize * 0, mRowSize * row + mRowSize * 0,
                column * mColumnSize + mColumnSize * 1, row * mRowSize + mRowSize * 1, mPaint);
        mPaint.setColor(mDayColor);
    }

    public void setDaysHasThingList(List<String> daysHasThingList) {
        this.daysHasThingList = daysHasThingList;
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /**
     * Called with no arguments after a tap changes the selection; it is not called by month
     * navigation or the setters.
     */
    public interface DateClick {
        public void onClickOnDate();
    }

    /**
     * Moves the shown month back to the date read at construction and keeps the existing
     * highlight.
     */
    public void setTodayToView() {
        setSelectYearMonth(mCurrYear, mCurrMonth, mCurrDay);
        invalidate();
    }
}
