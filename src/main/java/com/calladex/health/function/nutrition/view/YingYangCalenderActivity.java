/*
 * Shows a month calendar over the caller's screen and returns the day the user picks. It
 * preselects the day from a "date" extra, asks the presenter which days have records, and marks
 * them on YingYangCalendarView. The user pages months with arrows or horizontal swipes, limited to
 * a window from six months back to the current month. After each page change the sel fields are
 * copied back from the view and its height is fitted to the month's week rows. Tapping a day that
 * is today or earlier sends it back through setResult and closes the screen.
 */
package com.calladex.health.function.nutrition.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.nutrition.model.YingYangCalenderContract;
import com.calladex.health.function.nutrition.presenter.YingYangCalenderPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.YingYangCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Also serves as the contract view: the presenter built in createPresenter calls setDataList back
 * with the marked days.
 */
public class YingYangCalenderActivity extends BaseViewActivity<YingYangCalenderPresenter, YingYangCalenderContract.View, BaseContract.BaseModel> implements YingYangCalenderContract.View {
    /**
     * currYear, currMonth and currDay hold today's date as the calendar view reports it; they are
     * filled once in initMonthDayView.
     */
    private int currYear;
    private int currMonth;
    private int currDay;
    /**
     * Copy of the view's selection; every handler re-reads it from the view after paging, because
     * the view may change the day itself.
     */
    private int selYear;
    private int selMonth;
    private int selDay;
    /**
     * Both bounds are compared with selYear + "-" + lMonth1, so they only match if DateUtils gives
     * a year, a dash and a two-digit month.
     */
    private String dateSixMonthAfter;
    private String dateSixMonthbefore;
    /**
     * The selected month padded to two digits by initDateABC, e.g. 7 becomes "07" and 11 stays
     * "11".
     */
    private String lMonth1;
    private ViewHolder holder;
    private AlertDialog.Builder builder;
    /**
     * Reused by setDateViewHeight to hold the calendar view's layout parameters.
     */
    private LinearLayout.LayoutParams linearParams;

    @Override
    protected YingYangCalenderPresenter createPresenter() {
        return new YingYangCalenderPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingyang_calender);

        // The holder must be built right after setContentView, because initView and every listener
        // read views through it; initView also fills the curr fields that the listeners compare
        // against.
        initViewHolder();
        builder = new AlertDialog.Builder(this);
        initView();
        // Starts the presenter's request; the result comes back later through setDataList.
        initData();
        initListener();
        setOnlistener();

    }

    private void initData() {
        mPresenter.requestDataList(this);
    }

    private void initView() {

        // Gives the calendar view the header labels for the date and weekday.
        holder.monthDateView.setTextView(holder.tv_date, holder.tv_week);
        // The back-to-today row stays hidden until a month other than the current one is shown.
        holder.rl_today_layout.setVisibility(View.GONE);
        // Chinese shows the image button as the today control, any other language shows the text
        // version.
        if (!LanguageConfig.INSTANCE.isChinese()) {
            holder.tv_today_text.setVisibility(View.VISIBLE);
            holder.tv_today.setVisibility(View.GONE);
        } else {
            holder.tv_today_text.setVisibility(View.GONE);
            holder.tv_today.setVisibility(View.VISIBLE);
        }

        // Today's date is turned into a string once, here, and goCurrentMonth later splits it on
        // "-" into year, month and day.
        String format = TimeHelper.getStandardTimeWithYeay(new Date().getTime() / 1000);
        holder.tv_today.setOnClickListener((v) -> {
            goCurrentMonth(format);
        });
        holder.tv_today_text.setOnClickListener((v) -> {
            goCurrentMonth(format);
        });

        initMonthDayView();
    }

    /**
     * Moves the calendar to the given year-month-day, copies the view's resulting selection back,
     * resizes and redraws. It then shows the today row only when the displayed year and month
     * differ from today's.
     */
    private void goCurrentMonth(String currentDate) {
        // Needs at least three numeric parts; fewer parts or a non-number throws, and nothing here
        // catches it.
        String[] split = currentDate.split("-");
        int year = Integer.parseInt(split[0]);
        int month = Integer.parseInt(split[1]);
        int day = Integer.parseInt(split[2]);
        LogUtil.i("year:" + year + " month:" + month + " day:" + day);
        holder.monthDateView.setSelectYearMonth(year, month, day);
        selYear = holder.monthDateView.getmSelYear();
        selMonth = holder.monthDateView.getmSelMonth();
        selDay = holder.monthDateView.getmSelDay();
        setDateViewHeight();
        holder.monthDateView.invalidate();
        if (currYear == holder.monthDateView.getmSelYear() && currMonth == holder.monthDateView.getmSelMonth()) {
            // 你点击的日期是当前月
            holder.rl_today_layout.setVisibility(View.GONE);
        } else {
            holder.rl_today_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reads today from the view, works out the paging bounds, then preselects the day passed in by
     * the caller.
     */
    private void initMonthDayView() {
        currYear = holder.monthDateView.getmCurrYear();
        currMonth = holder.monthDateView.getmCurrMonth();
        currDay = holder.monthDateView.getmCurrDay();

        dateSixMonthAfter = DateUtils.INSTANCE.monthToMonthsWithoutDay(currYear + "-" + currMonth + "-" + currDay, 0);
        // The lower paging bound is six months before the current month.
        dateSixMonthbefore = DateUtils.INSTANCE.monthToMonthsWithoutDay(currYear + "-" + currMonth + "-" + currDay, -6);
        Intent intent = getIntent();
        // Any failure here, such as a missing extra (null split), fewer than three parts or a
        // non-number, falls back to selecting today.
        try {
            String[] dateArray = intent.getStringExtra("date").split("-");
            selYear = Integer.parseInt(dateArray[0]);
            selMonth = Integer.parseInt(dateArray[1]);
            selDay = Integer.parseInt(dateArray[2]);

            holder.monthDateView.setmSelYear(selYear);
            holder.monthDateView.setmSelMonth(selMonth);
            holder.monthDateView.setmSelDay(selDay);

        } catch (Exception e) {
            selYear = currYear;
            selMonth = currMonth;
            selDay = currDay;
            holder.monthDateView.setmSelYear(currYear);
            holder.monthDateView.setmSelMonth(currMonth);
            holder.monthDateView.setmSelDay(currDay);

        }
        // Redraws so the new selection shows before the first user action.
        holder.monthDateView.invalidate();
        if (currYear == holder.monthDateView.getmSelYear() && currMonth == holder.monthDateView.getmSelMonth()) {
            // 你点击的日期是当前月
            holder.rl_today_layout.setVisibility(View.GONE);
        } else {
            holder.rl_today_layout.setVisibility(View.VISIBLE);
        }
    }


    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
    }

    /**
     * Plays the entry animation on the overlay each time the screen resumes, not only on first
     * start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.calendar_activity_anim2);
        animation.setInterpolator(new LinearInterpolator());
        holder.calendar_touming.startAnimation(animation);
    }


    /**
     * Receives the days with records from the presenter and passes them to the view unchanged; the
     * redraw makes the markers show.
     */
    @Override
    public void setDataList(List<String> data) {

        holder.monthDateView.setDaysHasThingList(data);
        holder.monthDateView.invalidate();
    }

    private void initListener() {

        // Closing from this control, the back icon or the outer layout all behave the same way.
        // Each starts the exit animation and finishes, and overridePendingTransition(0, 0) turns
        // off the system window transition.
        holder.close_calendar.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.calendar_activity_anim);
            animation.setInterpolator(new LinearInterpolator());
            holder.calendar_touming.startAnimation(animation);
            finish();
            overridePendingTransition(0, 0);

        });

        holder.calendar_back.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.calendar_activity_anim);
            animation.setInterpolator(new LinearInterpolator());
            holder.calendar_touming.startAnimation(animation);
            finish();
            overridePendingTransition(0, 0);

        });

        holder.yingyang_calendar.setOnClickListener(view -> {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.calendar_activity_anim);
            animation.setInterpolator(new LinearInterpolator());
            holder.calendar_touming.startAnimation(animation);
            finish();
            overridePendingTransition(0, 0);
        });

        // Turns a horizontal drag of more than 70 pixels, raw rather than dp, into a page change.
        // Returning false leaves the event unconsumed, so the view's own touch handling, including
        // day taps, still runs.
        holder.monthDateView.setOnTouchListener(new View.OnTouchListener() {
            int downX, downY;
            int upX, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        Log.i("dsafasdfa", "" + (upX - downX));

                        // A negative delta is a leftward swipe and moves to the next month; e.g.
                        // down at x=300 and up at x=200 gives -100, below -70. At the upper bound
                        // it only shows a toast and returns.
                        if (upX - downX < -70) {
                            initDateABC();
                            if (dateSixMonthAfter.equals(selYear + "-" + lMonth1)) {
                                ToastUtil.show(getString(R.string.future_dates_cant_recorded));
                                return false;
                            }
                            holder.monthDateView.onRightClick();
                            selYear = holder.monthDateView.getmSelYear();
                            selMonth = holder.monthDateView.getmSelMonth();
                            selDay = holder.monthDateView.getmSelDay();
                            setDateViewHeight();
                        }
                        // A rightward swipe of more than 70 pixels moves to the previous month,
                        // unless the lower bound is already shown.
                        if (upX - downX > 70) {
                            initDateABC();
                            if (dateSixMonthbefore.equals(selYear + "-" + lMonth1)) {
                                ToastUtil.show(getString(R.string.before_6_months_cant_displayed));
                                return false;
                            }
                            holder.monthDateView.onLeftClick();
                            selYear = holder.monthDateView.getmSelYear();
                            selMonth = holder.monthDateView.getmSelMonth();
                            selDay = holder.monthDateView.getmSelDay();
                            setDateViewHeight();
                        }
                        // Syncs the sel fields again, because a tap with no swipe may still have
                        // changed the view's selection; the today row is then shown or hidden by
                        // month alone.
                        initDateABC();
                        Log.i("fjkldfmekdlsmleked", "selMonth" + selMonth + "currMonth" + currMonth);
                        if (selMonth == currMonth) {
                            // 你点击的日期是当前月
                            holder.rl_today_layout.setVisibility(View.GONE);
                        } else {
                            holder.rl_today_layout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

        // On a day tap, a later day in the current month is ignored and the screen stays open; any
        // other day is returned to the caller.
        holder.monthDateView.setDateClick(() -> {
            initDateABC();
            if (selYear == currYear && selMonth == currMonth) {
                if (selDay > currDay) {   // 如果选择未来日期就不传递
                    return;
                }
            }
            //将getmSelYear()-getmSelMonth()-getmSelDay() 换行标准日期
            String date = holder.monthDateView.getmSelYear() + "-" + holder.monthDateView.getmSelMonth() + "-" + holder.monthDateView.getmSelDay();
            // SimpleDateFormat parsing ignores the pattern's digit count, so an unpadded month or
            // day still parses. On ParseException the unpadded string is returned as is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date pickDate = sdf.parse(date);
                // Uses the same seconds-based TimeHelper format as the today string built in
                // initView.
                date = TimeHelper.getStandardTimeWithYeay(pickDate.getTime() / 1000);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("date", date);
            setResult(RESULT_OK, intent);
            finish();
        });

    }

    private void setOnlistener() {
        // The listener removes itself on its first call, so the height is set once after the first
        // layout; later changes go through setDateViewHeight directly.
        holder.monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.monthDateView.getViewTreeObserver()
                        .removeGlobalOnLayoutListener(this);
                setDateViewHeight();
            }
        });

        // Pages back one month unless the shown month already equals the lower bound. initDateABC
        // must run first so the comparison uses the view's current selection and padded month.
        holder.iv_left.setOnClickListener(v -> {
            initDateABC();
            LogUtil.i("dateSixMonthbefore:" + dateSixMonthbefore + " ||" + selYear + "-" + lMonth1);
            if (dateSixMonthbefore.equals(selYear + "-" + lMonth1)) {
                ToastUtil.show(getString(R.string.before_6_months_cant_displayed));
                return;
            }
            holder.monthDateView.onLeftClick();

            selYear = holder.monthDateView.getmSelYear();
            selMonth = holder.monthDateView.getmSelMonth();
            selDay = holder.monthDateView.getmSelDay();

            setDateViewHeight();

            if (selMonth == currMonth) {
                // 你点击的日期是当前月
                holder.rl_today_layout.setVisibility(View.GONE);
            } else {
                holder.rl_today_layout.setVisibility(View.VISIBLE);
            }

        });

        // Pages forward one month unless the shown month already equals the upper bound.
        holder.iv_right.setOnClickListener(v -> {
            initDateABC();
            if (dateSixMonthAfter.equals(selYear + "-" + lMonth1)) {
                ToastUtil.show(getString(R.string.future_dates_cant_recorded));
                return;
            }

            holder.monthDateView.onRightClick();

            selYear = holder.monthDateView.getmSelYear();
            selMonth = holder.monthDateView.getmSelMonth();
            selDay = holder.monthDateView.getmSelDay();

            setDateViewHeight();
            if (selMonth == currMonth) {
                // 你点击的日期是当前月
                holder.rl_today_layout.setVisibility(View.GONE);
            } else {
                holder.rl_today_layout.setVisibility(View.VISIBLE);
            }
        });

        // Jumps the view to today, hides the row that was just tapped, then syncs and resizes for
        // the current month.
        holder.rl_today_layout.setOnClickListener(v -> {
            Log.i("fkjdsafksjdna", "onclick");
            holder.monthDateView.setTodayToView();
            holder.rl_today_layout.setVisibility(View.GONE);
            selYear = holder.monthDateView.getmSelYear();
            selMonth = holder.monthDateView.getmSelMonth();
            selDay = holder.monthDateView.getmSelDay();
            setDateViewHeight();
        });

    }

    /**
     * Copies the view's selection into the sel fields and builds lMonth1. The bound checks and the
     * future-day check depend on it running first.
     */
    private void initDateABC() {
        selYear = holder.monthDateView.getmSelYear();
        selMonth = holder.monthDateView.getmSelMonth();
        selDay = holder.monthDateView.getmSelDay();
        lMonth1 = selMonth + "";
        if (selMonth < 10) lMonth1 = "0" + selMonth;
    }

    /**
     * Sets the calendar view's height to 48dp for each week row of the selected month. The row
     * count is the week-of-month of the month's last day, with Sunday as the first weekday under
     * Locale.US. Example: a 30-day month whose first day is a Saturday has day 2 starting week 2
     * and day 30 in week 6, so 6 rows give 288dp.
     */
    public void setDateViewHeight() {
        int maxRow;
        // Both getMonthDays and Calendar.set take the zero-based month, hence selMonth - 1.
        int mMonthDays = DateUtils.INSTANCE.getMonthDays(selYear, selMonth - 1);
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("US/Eastern"), Locale.US);
        calendar.set(selYear, selMonth - 1, mMonthDays);
        // week rows in the month, from the week of its last day
        maxRow = calendar.get(Calendar.WEEK_OF_MONTH);
        // The cast assumes the view's parent is a LinearLayout and throws ClassCastException
        // otherwise.
        linearParams = (LinearLayout.LayoutParams) holder.monthDateView.getLayoutParams();
        linearParams.height = DensityUtil.dip2px(this, 48) * maxRow;
        LogUtil.i("num rows:" + maxRow + " height:" + linearParams.height + " selYear" + selYear + " selMonth" + selMonth + " mMonthDays" + mMonthDays);
        holder.monthDateView.setLayoutParams(linearParams);
    }

    /**
     * An inner class, so findViewById looks in the activity's content view; initViews therefore
     * has to run after setContentView.
     */
    class ViewHolder {
        private ImageView iv_left;
        private ImageView iv_right;
        private YingYangCalendarView monthDateView;
        private TextView tv_date;
        private TextView tv_week;
        private ImageButton tv_today;
        private RelativeLayout rl_today_layout;
        private TextView tv_today_text;
        private LinearLayout close_calendar;
        private ImageView calendar_back;
        private RelativeLayout yingyang_calendar;
        private RelativeLayout calendar_touming;

        public void initViews() {
            iv_left = findViewById(R.id.calendar_left);
            iv_right = findViewById(R.id.calendar_right);
            calendar_back = findViewById(R.id.calendar_back);
            monthDateView = findViewById(R.id.dateview);
            tv_date = findViewById(R.id.date_text);
            tv_week = findViewById(R.id.week_text);

            rl_today_layout = findViewById(R.id.rl_today_layout);
            tv_today = findViewById(R.id.tv_today);
            tv_today_text = findViewById(R.id.tv_today_text);

            close_calendar = findViewById(R.id.yingyang_calendar_shouqi);
            yingyang_calendar = findViewById(R.id.yingyang_calendar);
            calendar_touming = findViewById(R.id.calendar_touming);
        }
    }

}
