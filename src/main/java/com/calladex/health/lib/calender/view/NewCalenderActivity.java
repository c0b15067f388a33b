/*
 * Shows a month calendar on which period start days, period end days and same-room days are
 * marked, keeps those marks in local maps and lists, and sends each change to the server through
 * CalenderApi. The main state is dateMap (start day key to that period's day keys), dateEndMap
 * (start day key to end day key) and several lists of day keys. These are built from the server's
 * "menses" and "sameroom" data and held in one LocalDates object, which SPUtil stores on stop and
 * initView reloads. Most handlers first sync the selection through initDateABC, then test it with
 * isYJStart, isYJEnd and isTongFang and redraw the check images. Predicted days come from
 * initPailuan, and server ovulation days from ovulation. Each save response posts a CalendarEvent,
 * which triggers a refetch once no start day remains.
 */
package com.calladex.health.lib.calender.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.home.model.PreconceptionEntity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.calender.model.CalendarEvent;
import com.calladex.health.lib.calender.model.CalenderApi;
import com.calladex.health.lib.calender.model.CalenderSaveBean;
import com.calladex.health.lib.calender.model.LocalDates;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.PromptDialog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCalenderActivity extends BaseMvpActivity {

    private int currYear;// 当前年份
    private int currMonth;// 当前月份
    private int currDay;// 当前day
    /**
     * Selected day, refreshed from MonthDateView by initDateABC and several handlers. selMonth and
     * currMonth are zero-based, which is why every date string built from them adds 1 to the
     * month.
     */
    private int selDay;
    private int selMonth;// 选择的月份
    private int selYear; // 选中的年

    private ImageView iv_left, iv_right;
    private TextView tv_date, tv_week, tv_today;
    private MonthDateView monthDateView;

    private ImageView calendar_back;
    private ImageView calendar_yiwen;
    /**
     * Two-digit forms of the selected month, filled by initDateABC. lMonth1 is one-based (March
     * gives "03") and feeds server dates and the six-month checks. lMonth is zero-based (March
     * gives "02") and feeds the keys of dateMap, dateEndMap and the day lists.
     */
    private String lMonth1, lMonth;
    /**
     * Selected day padded to two digits, e.g. "05", appended after lMonth or lMonth1.
     */
    private String lDay;
    /**
     * Boxed results of the last isTongFang, isYJEnd and isYJStart calls. initImages unboxes them,
     * so initView assigns all three before its first initImages call.
     */
    private Boolean isTongfang, isYJEnd, isYJStart;
    /**
     * Working dates for the start and end handlers: the nearest start key before the selected day,
     * the first start key after it, the end key being replaced and its replacement.
     */
    private String dateStartSoon, dateSNext, dateDefultEnd, dateNewEnd;
    private ArrayList<String> dateStartList, yjList, listYiyun;
    private ArrayList<String> listt;
    private ImageView yuejing_end_image, yuejing_start_image;
    private ImageView tongfang_image;
    /**
     * Six months before today as one-based yyyyMM, e.g. "202209"; compared with selYear + lMonth1
     * to stop backward navigation.
     */
    private String dateSixMonthbefore;
    /**
     * Six months after today in the same yyyyMM form, e.g. "202309"; stops forward navigation when
     * the shown month reaches it.
     */
    private String dateSixMonthAfter;
    private TextView calendar_end_tv, calendar_tongfang_tv, calendar_start_tv;
    private RelativeLayout calendar_start_yuejing, calendar_end_yuejing, calendar_tongfang;
    private ArrayList<String> listTongfang;
    /**
     * Day difference from the selected date to the first later start, e.g. -5 when that start is
     * five days ahead; after the start handler's scan it is always negative.
     */
    private int dateEndNextT;

    /**
     * ovulationListSC holds the server's ovulation days as day keys and yiyunListSC the six days
     * around each; both are rebuilt by ovulation.
     */
    private List<String> ovulationListSC, yiyunListSC;
    /**
     * Ovulation day keys computed locally by initPailuan: 14 days before each recorded start, plus
     * one per predicted cycle.
     */
    private ArrayList<String> listPailuan;
    private ArrayList<String> yuejingList, sameRoomList;
    /**
     * Day keys predicted by initPailuan from the latest start, the cycle length and zhouqi.
     */
    private ArrayList<String> yuejingYCList; //预测
    /**
     * Start and end date strings from the server's "menses" pairs, index-aligned: entry i of each
     * list comes from the same pair.
     */
    private List<String> mensesList0, mensesList1;
    /**
     * Every day key of every period from the last server fetch, later handed to localDates.
     */
    private List<String> yuejingRequstList;
    /**
     * One object carrying all marks between sessions: written to SPUtil under
     * "object2"/"calendar_localdates" in onStop and by the fetch handler, and read back in
     * initView.
     */
    private LocalDates localDates;
    /**
     * Key is a start day key such as "20230205" (zero-based month, so 5 March 2023); value is the
     * list of that period's day keys.
     */
    private Map<String, ArrayList<String>> dateMap;//开始时间的请求表
    private ArrayList<String> dateEndList;
    /**
     * Maps the same start key to the key of that period's last day, e.g. "20230205" to "20230209".
     */
    private Map<String, String> dateEndMap;// 结束时间的请求表
    /**
     * Maps of the same shape as dateMap and dateEndMap, filled from the server response and then
     * stored in localDates.
     */
    private Map<String, ArrayList<String>> dateMapRequst;//开始时间的请求表
    private Map<String, String> dateEndMapRequst;// 结束时间的请求表
    private LinearLayout.LayoutParams linearParams;

    /**
     * Both are read from UserProfileConfig when the activity is constructed. zhouqi is read again
     * in initPailuan and yuejingOk, and yueJingTT in yuejingOk and when a start is removed, since
     * a save response may update the profile.
     */
    private int zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();//月经天数
    private int yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();//月经周期
    private boolean isEndTag = true;
    private LinearLayout calendar_jilu_linearlayout;
    private boolean dateStartNext = true;
    /**
     * One dialog builder shared by every prompt; each use sets a new message and positive button
     * before calling create().
     */
    private PromptDialog.Builder builder;
    //选中日之前是否有月经开始日
    private boolean hasSoon = false;

    /**
     * initView must run first: it reads today's date, creates the maps and day lists that the
     * listeners use, and starts the first fetch before initRx subscribes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);

        dateEndList = new ArrayList<>();
        listt = new ArrayList<>();
        builder = new PromptDialog.Builder(NewCalenderActivity.this);
        initView();
        initListener();
        setOnlistener();
        initRx();
    }

    /**
     * Listens for the CalendarEvent that requestCalenderSave posts after each save response. When
     * dateMap has no start left, e.g. after the last one was cancelled, it refetches everything
     * from the server instead of rebuilding locally.
     */
    private void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(CalendarEvent.class)
                .subscribe(calendarEvent -> {
                    if (dateMap == null || dateMap.size() <= 0) {
                        LogUtil.d("取消最后一个月经开始了");
                        requestCalenderGetParams();
                    }
                }));
    }

    /**
     * Reads today's date from MonthDateView, shows the cached LocalDates if one exists, starts a
     * server fetch, creates any map still null, computes the six-month limits and sets the first
     * check images.
     */
    private void initView() {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        yuejing_end_image = (ImageView) findViewById(R.id.yuejing_end_image);
        yuejing_start_image = (ImageView) findViewById(R.id.yuejing_start_image);
        tongfang_image = (ImageView) findViewById(R.id.tongfang_image);
        calendar_back = (ImageView) findViewById(R.id.calendar_back);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        tv_today = (TextView) findViewById(R.id.tv_today);
        calendar_yiwen = (ImageView) findViewById(R.id.calendar_yiwen);
        calendar_end_tv = (TextView) findViewById(R.id.calendar_end_tv);
        calendar_tongfang_tv = (TextView) findViewById(R.id.calendar_tongfang_tv);
        calendar_start_tv = (TextView) findViewById(R.id.calendar_start_tv);
        calendar_start_yuejing = (RelativeLayout) findViewById(R.id.calendar_start_yuejing);
        calendar_end_yuejing = (RelativeLayout) findViewById(R.id.calendar_end_yuejing);
        calendar_tongfang = (RelativeLayout) findViewById(R.id.calendar_tongfang);
        calendar_jilu_linearlayout = (LinearLayout) findViewById(R.id.calendar_jilu_linearlayout);

        monthDateView.setTextView(tv_date, tv_week);
        tv_today.setVisibility(View.GONE);
        currYear = monthDateView.getmCurrYear();
        currMonth = monthDateView.getmCurrMonth();
        currDay = monthDateView.getmCurrDay();
        localDates = new LocalDates();
        // The copy saved in onStop or by the last fetch; null on first use, in which case empty
        // collections are created instead.
        localDates = SPUtil.get("object2", "calendar_localdates", null, LocalDates.class);
        if (localDates != null) {
            initLocalDates();
        }
        else {
            localDates = new LocalDates();
            listTongfang = new ArrayList<>();
            yuejingList = new ArrayList<>();
            listYiyun = new ArrayList<>();
        }
        // Runs before the list allocations below. requestCalenderGetParams copes with its lists
        // still being null, while its response handler needs them to be allocated by the time it
        // adds to them.
        requestCalenderGetParams();
        //设置月经的
        if (dateMap == null) {
            dateMap = new HashMap<>();
        }
        if (dateEndMap == null) {
            dateEndMap = new HashMap<>();
        }
        if (dateMapRequst == null) {
            dateMapRequst = new HashMap<>();
        }
        if (dateEndMapRequst == null) {
            dateEndMapRequst = new HashMap<>();
        }
        yuejingYCList = new ArrayList<>();
        sameRoomList = new ArrayList<>();
        mensesList0 = new ArrayList<>();
        mensesList1 = new ArrayList<>();
        yuejingRequstList = new ArrayList<>();
        ovulationListSC = new ArrayList<>();
        yiyunListSC = new ArrayList<>();
        listPailuan = new ArrayList<>();
        // currMonth is zero-based, so 1 is added to form a date SimpleDateFormat reads; for
        // 2023-3-15 this gives "202309" here and "202209" on the next line.
        dateSixMonthAfter = monthToMonths(currYear + "-" + (currMonth + 1) + "-" + currDay, 6);
        dateSixMonthbefore = monthToMonths(currYear + "-" + (currMonth + 1) + "-" + currDay, -6);
        // initDateABC must run before the three checks, because they compare keys built from
        // lMonth and lDay.
        initDateABC();
        isTongfang = isTongFang();
        isYJStart = isYJStart();
        isYJEnd = isYJEnd();
        initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
    }

    /**
     * Copies each collection from localDates into its field and hands it to MonthDateView, then
     * redraws. A null collection is replaced with a new empty list so later add and clear calls
     * work, but that empty list is not passed to the view.
     */
    private void initLocalDates() {
        if (localDates != null) {
            dateMap = localDates.getDateMap();//开始时间的请求表
            dateEndMap = localDates.getDateEndMap();// 结束时间的请求表
            yuejingList = localDates.getYuejingList();
            ovulationListSC = localDates.getListPailuan();
            listYiyun = localDates.getListYiyun();
            listTongfang = localDates.getListTongfang();
            yuejingYCList = localDates.getYuejingYCList();
        }
        else {
            localDates = new LocalDates();
        }

        if (listTongfang != null) {
            monthDateView.setListTongfang(listTongfang);
        }
        else {
            listTongfang = new ArrayList<>();
        }
        if (yuejingList != null) {
            monthDateView.setDaysHasThingList(yuejingList);
        }
        else {
            yuejingList = new ArrayList<>();
        }
        if (ovulationListSC != null) {
            monthDateView.setListPailuan(ovulationListSC);
        }
        else {
            ovulationListSC = new ArrayList<>();
        }
        if (yuejingYCList != null) {
            monthDateView.setYCyuejingList(yuejingYCList);
        }
        else {
            yuejingYCList = new ArrayList<>();
        }
        if (listYiyun != null) {
            monthDateView.setListYiyun(listYiyun);
        }
        else {
            listYiyun = new ArrayList<>();
        }
        monthDateView.invalidate();
    }

    /**
     * Wires the back and help buttons, swipe navigation and date taps. The last two share one
     * rule: days after today get "#cccccc" text, empty boxes and disabled record buttons.
     */
    private void initListener() {
        calendar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        calendar_yiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help dialog is inflated again on every click and is closed by its own OK
                // button.
                View inflate = LayoutInflater.from(NewCalenderActivity.this).inflate(R.layout.calendar_yiwen, null);
                AlertDialog yiWenDialog = new AlertDialog.Builder(NewCalenderActivity.this).create();
                yiWenDialog.setView(inflate, 0, 0, 0, 0);
                TextView calendar_ok = (TextView) inflate.findViewById(R.id.calendar_ok);
                yiWenDialog.show();
                //确定
                calendar_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yiWenDialog.dismiss(); //关闭Dialog
                    }
                });
            }
        });
        //-----------------------点击时间的
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates kept from ACTION_DOWN so ACTION_UP of the same gesture can measure the
            // move.
            public int downX, upX;
            public int downY, upY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        // 由右向左滑动
                        if (upX - downX < -70) {
                            // selYear + lMonth1 is one-based yyyyMM, e.g. "202309", built by the
                            // previous initDateABC call. Returning here skips the refresh below.
                            if (dateSixMonthAfter.equals(selYear + lMonth1)) {
                                ToastUtil.show(R.string.display_six_month_after_limit);
                                return false;
                            }
                            monthDateView.onRightClick();
                            selYear = monthDateView.getmSelYear();
                            selMonth = monthDateView.getmSelMonth();
                            selDay = monthDateView.getmSelDay();
                            // The new month may need a different number of week rows.
                            setDateViewHeight();
                        }
                        // 由左向右滑动
                        else if (upX - downX > 70) {
                            if (dateSixMonthbefore.equals(selYear + lMonth1)) {
                                ToastUtil.show(R.string.before_6_months_cant_displayed);
                                return false;
                            }
                            monthDateView.onLeftClick();
                            selYear = monthDateView.getmSelYear();
                            selMonth = monthDateView.getmSelMonth();
                            selDay = monthDateView.getmSelDay();
                            setDateViewHeight();
                        }
                        //选中日期在今天之后时不可记录
                        initDateABC();
                        String f = selYear + "-" + (selMonth + 1) + "-" + selDay;
                        String k = currYear + "-" + (currMonth + 1) + "-" + currDay;
                        int dateNoo = getTwoDay(f, k);
                        // getTwoDay(selected, today) is positive for days after today, e.g. 2 for
                        // the day after tomorrow. Those days cannot be recorded; today (0) and
                        // earlier days enable the buttons and recompute the three checks.
                        if (dateNoo > 0) {
                            calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                            calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                            calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                            calendar_start_yuejing.setClickable(false);
                            calendar_end_yuejing.setClickable(false);
                            calendar_tongfang.setClickable(false);
                        } else if (dateNoo < 0) {
                            calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_start_yuejing.setClickable(true);
                            calendar_end_yuejing.setClickable(true);
                            calendar_tongfang.setClickable(true);
                            isTongfang = isTongFang();
                            isYJStart = isYJStart();
                            isYJEnd = isYJEnd();
                            initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                        } else {
                            calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                            calendar_start_yuejing.setClickable(true);
                            calendar_end_yuejing.setClickable(true);
                            calendar_tongfang.setClickable(true);
                            isTongfang = isTongFang();
                            isYJStart = isYJStart();
                            isYJEnd = isYJEnd();
                            initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                        }

                        // Only the month is compared, so the same month of another year also hides
                        // tv_today.
                        if (selMonth == currMonth) {
                            tv_today.setVisibility(View.GONE);
                        } else {
                            tv_today.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Returning false leaves every event unconsumed, so MonthDateView's own
                // onTouchEvent still handles it.
                return false;
            }
        });
        // -----------------------设置点击时间
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                initDateABC();
                if (monthDateView.getmCurrMonth() == monthDateView.getmSelMonth() && monthDateView.getmCurrYear() == monthDateView.getmSelYear()) {
                    monthDateView.getmCurrDay();
                    monthDateView.getmSelDay();
                }
                String f = selYear + "-" + (selMonth + 1) + "-" + selDay;
                String k = currYear + "-" + (currMonth + 1) + "-" + currDay;
                // Selected date minus today, e.g. 0 for today, so today stays recordable.
                int dateNo = getTwoDay(f, k);

                if (dateNo > 0) { //如果时间大于 currYear-(currMonth+1)-currDay
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);
                } else {
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                }
            }
        });
    }

    // 初始化图片
    private void initImages(String breakfastKey, String breakfastTag) {
        //月经结束
        if (isYJEnd) {
            // Each image shows xuangou_calendar when its flag is true and xuankuang_calendar
            // otherwise; the flags must be refreshed before this runs.
            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
        }

        if (isTongfang) {
            tongfang_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
        }
        //月经开始
        if (!isYJStart) {
            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
        } else {
            yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        }
    }

    /**
     * Registers a one-shot layout listener and the click handlers for the start, end and same-room
     * buttons, the month arrows and the today button.
     */
    private void setOnlistener() {
        // 布局完成后按当月周数设置高度
        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so later layouts, including the one that setLayoutParams
                // causes, do not run it again.
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setDateViewHeight();
            }
        });

        //-------------------------------------------------------月经开始
        calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected day as a start. An existing start is cancelled with its end
                // on the server and dropped locally. A new start is checked against the nearest
                // starts before and after it; it is then refused with a dialog, confirmed as a
                // move of a nearby start, or added through yuejingOk.
                initDateABC();
                isYJStart = isYJStart();
                if (isYJStart) {
                    //取消月经
                    dateMap.remove(selYear + lMonth + lDay);
                    dateDefultEnd = dateEndMap.get(selYear + lMonth + lDay);
                    // Turns the stored end key back into a parseable date, e.g. "20230209" into
                    // "2023-3-09"; dayToDaysFormate then gives "2023-03-09" for the payload, and
                    // both cancellations go in one request separated by ';'.
                    String substrin = dateDefultEnd.substring(0, 4) + "-" + (Integer.parseInt(dateDefultEnd.substring(4, 6)) + 1) + "-" + dateDefultEnd.substring(6, 8);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    dateEndMap.remove(selYear + lMonth + lDay);
                    localDates.setDateMap(dateMap);
                    localDates.setDateEndMap(dateEndMap);
                    //取消记录
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_1_0_1;" + dayToDaysFormate(substrin, 0) + "_2_0_1");
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_yuejing.setClickable(true);
                    // If starts remain, the lists are rebuilt here. Once the last one is gone, the
                    // save response's CalendarEvent makes initRx refetch instead.
                    if (dateMap != null && dateMap.size() > 0) {
                        yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
                        initYueJingList();
                        initPailuan(yueJingTT);
                    }
                } else {
                    //找出选中日前后最近的月经开始日，判断新的开始日是否与之冲突
                    yjList = new ArrayList<>();
                    // yjList was just replaced with a new list. yuejingOk clears yjList and stores
                    // it as the new start's day list, so reusing one object would empty the list
                    // stored for an earlier start.
                    if (dateMap != null) {
                        Set<String> a = dateMap.keySet();
                        dateStartList = new ArrayList<>(a);
                        // Keys are fixed-width: year, two-digit month and two-digit day. Sorting
                        // the strings therefore sorts the dates, and the loop ends with the
                        // nearest earlier start in dateStartSoon.
                        Collections.sort(dateStartList);
                        boolean isNextNext = true;
                        int dateSoon = 0;
                        for (int i = 0; i < dateStartList.size(); i++) {
                            String f = selYear + "-" + (selMonth + 1) + "-" + selDay;
                            // f is the selected date and k the start date, both with one-based
                            // months, so dateNo counts days from the start to the selected day: 3
                            // when the start is three days earlier, negative when it is later.
                            String k = dateStartList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateStartList.get(i).substring(4, 6)) + 1) + "-" + dateStartList.get(i).substring(6, 8);
                            int dateNo = getTwoDay(f, k);
                            if (dateNo > 0) {//选中日之前的开始日，取最近的一个
                                dateSoon = dateNo;
                                dateStartSoon = dateStartList.get(i);
                            } else {
                                if (isNextNext) {
                                    if (dateNo < 0) {//选中日之后的第一个开始日
                                        dateEndNextT = dateNo;
                                        dateSNext = dateStartList.get(i);
                                        isNextNext = false;
                                    }
                                }
                            }
                        }
                        // No later start was found; -1000 keeps every later-start range check
                        // below false.
                        if (isNextNext) {
                            dateEndNextT = -1000;
                        }

                        // An earlier start 1 to 3 days back means the new day is treated as moving
                        // that start. It is refused only if a later start lies within 19 days,
                        // e.g. dateEndNextT -10.
                        if (dateSoon > 0 && dateSoon <= 3) {
                            //  做一个判断，如果修改成三天以后，的下一个周期在20天之内
                            if (dateEndNextT > -20 && dateEndNextT < 0) {
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips), dayToDaysFormateABC(dateSNext, 0), selYear, lMonth1, lDay, dayToDaysFormateABC(dateSNext, 0)));
                                builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else {
                                // On confirm, dateStartSoon and its end are cancelled on the
                                // server and removed locally, then yuejingOk records the selected
                                // day as the start.
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips1), selYear, lMonth1, lDay));
                                builder.setPositiveButton(StringUtil.getById(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateDefultEnd = dateEndMap.get(dateStartSoon);
                                        String substrin = dateDefultEnd.substring(0, 4) + "-" + (Integer.parseInt(dateDefultEnd.substring(4, 6)) + 1) + "-" + dateDefultEnd.substring(6, 8);
                                        String defulatS = dateStartSoon.substring(0, 4) + "-" + (Integer.parseInt(dateStartSoon.substring(4, 6)) + 1) + "-" + dateStartSoon.substring(6, 8);
                                        requestCalenderSave(dayToDaysFormate(defulatS, 0) + "_1_0_1;" + dayToDaysFormate(substrin, 0) + "_2_0_1");
                                        // SPUtil receives false for the removed end date string
                                        // under "object4".
                                        SPUtil.put("object4", dateEndMap.get(dateStartSoon), false);
                                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateMap.remove(dateStartSoon);
                                        dateEndMap.remove(dateStartSoon);
                                        localDates.setDateMap(dateMap);
                                        localDates.setDateEndMap(dateEndMap);
                                        yuejingOk();
                                    }
                                });
                                builder.create().show();
                                return;
                            }
                        } else if (dateEndNextT >= -3 && dateEndNextT < 0) {
                            if (dateSoon > 0 && dateSoon < 20) {
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips), dayToDaysFormateABC(dateStartSoon, 0), selYear, lMonth1, lDay, dayToDaysFormateABC(dateStartSoon, 0)));
                                builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else {
                                // The button here is i_know, but pressing it still cancels
                                // dateSNext and records the selected day through yuejingOk.
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips1), selYear, lMonth1, lDay));
                                builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateDefultEnd = dateEndMap.get(dateSNext);
                                        String substrin = dateDefultEnd.substring(0, 4) + "-" + (Integer.parseInt(dateDefultEnd.substring(4, 6)) + 1) + "-" + dateDefultEnd.substring(6, 8);

                                        String defulatS = dateSNext.substring(0, 4) + "-" + (Integer.parseInt(dateSNext.substring(4, 6)) + 1) + "-" + dateSNext.substring(6, 8);
                                        requestCalenderSave(dayToDaysFormate(defulatS, 0) + "_1_0_1;" + dayToDaysFormate(substrin, 0) + "_2_0_1");
                                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                        dateMap.remove(dateSNext);
                                        dateEndMap.remove(dateSNext);
                                        localDates.setDateMap(dateMap);
                                        localDates.setDateEndMap(dateEndMap);
                                        yuejingOk();
                                    }
                                });
                                builder.create().show();
                                return;
                            }
                        } else {
                            //前面不能超过三天，后面不能少于20天
                            if (dateSoon > 0 && dateSoon < 20 && dateEndNextT + dateSoon < 0) {
                                // Reached when both neighbouring starts are more than 3 days away.
                                // dateEndNextT + dateSoon compares their distances: dateSoon 10
                                // and dateEndNextT -15 give -5, so the earlier start is nearer and
                                // is named here. With no later start the sum stays far below zero.
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips), dayToDaysFormateABC(dateStartSoon, 0), selYear, lMonth1, lDay, dayToDaysFormateABC(dateStartSoon, 0)));
                                builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else if (dateEndNextT > -20 && dateEndNextT < 0 && (dateEndNextT + dateSoon) > 0) {
                                builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips), dayToDaysFormateABC(dateSNext, 0), selYear, lMonth1, lDay, dayToDaysFormateABC(dateSNext, 0)));
                                builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                                return;
                            } else {
                                // Only a later start within 19 days exists, with no earlier start
                                // at all; any other case falls through to a normal start.
                                if (dateEndNextT > -20 && dateEndNextT < 0 && dateSoon == 0) {//如果只有之后20天内的开始日
                                    builder.setMessage(String.format(StringUtil.getById(R.string.modify_mense_date_tips), dayToDaysFormateABC(dateSNext, 0), selYear, lMonth1, lDay, dayToDaysFormateABC(dateSNext, 0)));
                                    builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    return;
                                } else {
                                    //正常开始
                                    yuejingOk();
                                }
                            }
                        }
                    }
                }
            }
        });

        //-------------------------------------------------------月经结束
        calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
            public String dateEnEeNext;

            @Override
            public void onClick(View v) {
                // Reset on each click so only this scan decides whether an earlier start exists.
                hasSoon = false;
                //首先判断选中日之前是否有月经开始日
                initDateABC();
                isYJEnd = isYJEnd();
                ArrayList<String> listEnd = new ArrayList<>();
                //先获取当前时间，
                String s = selYear + "-" + selMonth + "-" + selDay;
                // One-based form of the selected date, used to measure the period length below.
                String selDate = selYear + "-" + (selMonth + 1) + "-" + selDay;
                //获取选择的月份和日份
                String ss1 = selYear + lMonth + lDay;
                Set<String> a = dateMap.keySet();
                dateStartList = new ArrayList<>(a);
                Collections.sort(dateStartList);
                boolean isNext = true;
                String dateEnd = null;
                for (int i = 0; i < dateStartList.size(); i++) {
                    //判断时间差
                    String f = s;
                    // Unlike the start handler, both s and k keep the zero-based month here, so
                    // the two sides of getTwoDay are built the same way.
                    String k = dateStartList.get(i).substring(0, 4) + "-" + (dateStartList.get(i).substring(4, 6)) + "-" + dateStartList.get(i).substring(6, 8);
                    int dateNo = getTwoDay(f, k);
                    if (dateNo > 0) {//选中日之前的开始日，取最近的一个
                        dateEnd = dateStartList.get(i);
                        hasSoon = true;
                    } else {
                        if (isNext) {
                            if (dateNo < 0) {//选中日之后的第一个开始日
                                dateEnEeNext = dateStartList.get(i);
                                isNext = false;
                            }
                        }
                    }
                }

                // With no start before the selected day, a prompt is shown and nothing changes.
                if (!hasSoon) {
                    builder.setMessage(StringUtil.getById(R.string.modify_mense_date_tips2));
                    builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }

                if (dateEnd != null) {
                    String n0 = dateEnd.substring(0, 4);
                    String n1 = dateEnd.substring(4, 6);
                    String n2 = dateEnd.substring(6, 8);
                    // One-based start date, e.g. key "20230205" gives "2023-3-05".
                    String substring = dateEnd.substring(0, 4) + "-" + (Integer.parseInt(dateEnd.substring(4, 6)) + 1) + "-" + dateEnd.substring(6, 8);
                    int field;
                    // If the selected day is already an end, the period is reset to zhouqi days.
                    // Otherwise it runs from the start to the selected day inclusive, e.g. start 5
                    // March and selected 9 March give 4 + 1 = 5 days.
                    if (isYJEnd) {
                        field = zhouqi;
                    } else {
                        field = getTwoDay(selDate, substring) + 1;
                    }
                    // Periods longer than 14 days are refused with the modify_mense_date_tips3
                    // prompt.
                    if (field <= 14) {
                        if (isYJEnd) {
                            for (int i = 0; i < field; i++) {
                                // Day keys from the start through start + field - 1 replace the
                                // stored list for this start.
                                listEnd.add(dayToDays(substring, i));
                            }
                            dateMap.put(dateEnd, listEnd);
                            //拿到默认结束时间
                            dateDefultEnd = dateEndMap.get(dateEnd);
                            // The new end key is the last of those days, e.g. "20230209" for five
                            // days from 5 March.
                            dateNewEnd = dayToDaysABC(substring, field - 1);
                            // SPUtil receives false for the old end string and true for the new
                            // one under "object4".
                            SPUtil.put("object4", dateDefultEnd, false);
                            SPUtil.put("object4", dateNewEnd, true);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            dateEndMap.put(dateEnd, dateNewEnd);
                            String substringDefult = dateDefultEnd.substring(0, 4) + "-" + (Integer.parseInt(dateDefultEnd.substring(4, 6)) + 1) + "-" + dateDefultEnd.substring(6, 8);
                            String substringEnd = dateNewEnd.substring(0, 4) + "-" + (Integer.parseInt(dateNewEnd.substring(4, 6)) + 1) + "-" + dateNewEnd.substring(6, 8);
                            // One request carries the new end with _2_1_1 and the old end with
                            // _2_0_1, both in yyyy-MM-dd form.
                            requestCalenderSave(dayToDaysFormate(substringEnd, 0) + "_2_1_1;" + dayToDaysFormate(substringDefult, 0) + "_2_0_1");
                            localDates.setDateMap(dateMap);
                            localDates.setDateEndMap(dateEndMap);
                            initYueJingList();
                            isEndTag = !isEndTag;
                            // The image is emptied when the click reset an existing end and
                            // checked when the selected day became the new end.
                            if (isYJEnd) {
                                yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            } else {
                                yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
                            }
                        } else {
                            // Same steps as the branch above, for a selected day that was not an
                            // end, so the period now ends on it.
                            for (int i = 0; i < field; i++) {
                                listEnd.add(dayToDays(substring, i));
                            }
                            dateMap.put(dateEnd, listEnd);
                            dateDefultEnd = dateEndMap.get(dateEnd);
                            dateNewEnd = dayToDaysABC(substring, field - 1);
                            SPUtil.put("object4", dateDefultEnd, false);
                            SPUtil.put("object4", dateNewEnd, true);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            dateEndMap.put(dateEnd, dateNewEnd);
                            String substringDefult = dateDefultEnd.substring(0, 4) + "-" + (Integer.parseInt(dateDefultEnd.substring(4, 6)) + 1) + "-" + dateDefultEnd.substring(6, 8);
                            String substringEnd = dateNewEnd.substring(0, 4) + "-" + (Integer.parseInt(dateNewEnd.substring(4, 6)) + 1) + "-" + dateNewEnd.substring(6, 8);
                            requestCalenderSave(dayToDaysFormate(substringEnd, 0) + "_2_1_1;" + dayToDaysFormate(substringDefult, 0) + "_2_0_1");
                            localDates.setDateMap(dateMap);
                            localDates.setDateEndMap(dateEndMap);
                            initYueJingList();
                            isEndTag = !isEndTag;
                            if (isYJEnd) {
                                yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                            } else {
                                yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
                            }
                        }
                    } else {
                        builder.setMessage(StringUtil.getById(R.string.modify_mense_date_tips3));
                        builder.setPositiveButton(StringUtil.getById(R.string.i_know), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
            }
        });

        //-------------------------------------------------------同房
        calendar_tongfang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected day as a same-room day. The server gets _3_0_1 for a
                // removal and _3_1_1 for an addition, listTongfang and localDates follow, and the
                // image shows the new state.
                initDateABC();
                isTongfang = isTongFang();
                // Uses the same padded form as isTongFang, so the added or removed entry matches
                // what the view and the check compare against.
                String a = selYear + lMonth + lDay;
                if (isTongfang) {
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_3_0_1");
                    // remove drops one equal entry. Because an addition happens only when
                    // isTongFang found no match, the list holds each key at most once.
                    listTongfang.remove(a);
                    localDates.setListTongfang(listTongfang);
                } else {
                    requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_3_1_1");
                    listTongfang.add(a);
                    localDates.setListTongfang(listTongfang);
                }
                if (isTongfang) {
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                } else {
                    tongfang_image.setImageResource(R.drawable.xuangou_calendar);
                }
                monthDateView.setListTongfang(listTongfang);
                monthDateView.invalidate();
            }
        });

        // Goes back one month unless the shown month equals the lower limit, then applies the
        // after-today rule to the new selection.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                // Compared before moving, using lMonth1 from the initDateABC call just above.
                if (dateSixMonthbefore.equals(selYear + lMonth1)) {
                    ToastUtil.show(R.string.before_6_months_cant_displayed);
                    return;
                }
                monthDateView.onLeftClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                setDateViewHeight();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                String f = selYear + "-" + (selMonth + 1) + "-" + selDay;
                String k = currYear + "-" + (currMonth + 1) + "-" + currDay;
                int dateNo = getTwoDay(f, k);
                if (dateNo > 0) { //如果时间大于 currYear-(currMonth+1)-currDay
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);
                } else {
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    initDateABC();
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                }
                if (selMonth == currMonth) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
            }
        });

        // Mirror of the left arrow: checks the upper limit and moves with onRightClick.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDateABC();
                if (dateSixMonthAfter.equals(selYear + lMonth1)) {
                    ToastUtil.show(R.string.display_six_month_after_limit);
                    return;
                }
                monthDateView.onRightClick();
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                setDateViewHeight();
                String f = selYear + "-" + (selMonth + 1) + "-" + selDay;
                String k = currYear + "-" + (currMonth + 1) + "-" + currDay;
                int dateNo = getTwoDay(f, k);
                if (dateNo > 0) { //如果时间大于 currYear-(currMonth+1)-currDay
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);
                } else {
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    initDateABC();
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                }
                if (selMonth == currMonth) {
                    tv_today.setVisibility(View.GONE);
                } else {
                    tv_today.setVisibility(View.VISIBLE);
                }
            }
        });

        // Jumps MonthDateView back to today and hides the button. The branch below is then chosen
        // by getTwoDay against today, normally the 0 case.
        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.setTodayToView();
                tv_today.setVisibility(View.GONE);
                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                String  	f= selYear+"-" + (selMonth + 1) + "-" + selDay;
                String   k= currYear + "-" + (currMonth+1) + "-" + currDay;
                int dateNo = getTwoDay(f, k);
                if (dateNo > 0) { //如果时间大于 currYear-(currMonth+1)-currDay
                    calendar_start_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#cccccc"));
                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                    tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
                    calendar_start_yuejing.setClickable(false);
                    calendar_end_yuejing.setClickable(false);
                    calendar_tongfang.setClickable(false);
                } else if(dateNo < 0){
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    initDateABC();
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                }else{
                    calendar_start_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_end_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_tongfang_tv.setTextColor(Color.parseColor("#585067"));
                    calendar_start_yuejing.setClickable(true);
                    calendar_end_yuejing.setClickable(true);
                    calendar_tongfang.setClickable(true);
                    initDateABC();
                    isTongfang = isTongFang();
                    isYJStart = isYJStart();
                    isYJEnd = isYJEnd();
                    initImages(selYear + lMonth + lDay, selYear + "" + selMonth + selDay);
                }
            }
        });
    }

    /**
     * Flattens every day list in dateMap into yuejingList and redraws. The list is cleared first
     * so removed periods disappear; its order follows the HashMap's iteration and is not sorted.
     */
    public void initYueJingList() {
        //设置月经的
        Set<String> a = dateMap.keySet();

        if (yuejingList != null && yuejingList.size() > 0) {
            yuejingList.clear();
        }
        for (String c : a) {
            ArrayList<String> ysf = dateMap.get(c);
            // Needs yuejingList to be non-null, which initView and initLocalDates ensure.
            yuejingList.addAll(ysf);
            localDates.setYuejingList(yuejingList);
        }
        monthDateView.setDaysHasThingList(yuejingList);
        monthDateView.invalidate();
    }

    /**
     * Computes local predictions from dateMap and the cycle length passed in. It marks an
     * ovulation day 14 days before each recorded start. For the latest start it adds a run of
     * predicted cycles, each with its predicted start days and one ovulation day. listYiyun then
     * receives six days around every ovulation day.
     */
    public void initPailuan(int yueJingTT) {
        //设置月经的
        Set<String> a = dateMap.keySet();
        ArrayList<String> listFormat = new ArrayList<>();
        //排卵日和预测月经
        zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();
        String dateYJ = null;//最后一个月经的开始日
        listPailuan.clear();
        listYiyun.clear();
        yuejingYCList.clear();
        dateStartList = new ArrayList<>(a);
        Collections.sort(dateStartList);
        // Without any start there is nothing to predict; the cleared lists stay empty and the view
        // is redrawn.
        if (dateStartList.isEmpty()) {
            monthDateView.invalidate();
            return;
        }
        for (int i = 0; i < dateStartList.size(); i++) {
            String dateYJBefor = dateStartList.get(i);
            // Converts the key to one-based form; since keys are sorted, dateYJ ends as the latest
            // start and anchors every prediction.
            dateYJ = dateYJBefor.substring(0, 4) + "-" + (Integer.parseInt(dateYJBefor.substring(4, 6)) + 1) + "-" + dateYJBefor.substring(6, 8);
            listPailuan.add(dayToDays(dateYJ, -14));
            // listFormat keeps the same day with an unpadded zero-based month, e.g. start
            // "2023-4-02" gives "2023-2-19" for 19 March, for the window loop below.
            listFormat.add(dayToDaysFormat(dateYJ, -14));
        }
        // Both month values are zero-based, so this is a plain month difference, with each year
        // between them counted as 12 months. The loop below runs for i = 1 to currYueMonth + 5,
        // which gives 5 predicted cycles when the last start is in the current month.
        int currYueMonth = (monthDateView.getmCurrYear() - Integer.parseInt(dateStartList.get(dateStartList.size() - 1).substring(0, 4))) * 12
                + monthDateView.getmCurrMonth() - Integer.parseInt(dateStartList.get(dateStartList.size() - 1).substring(4, 6));
        for (int i = 1; i < currYueMonth + 6; i++) {
            // With yueJingTT 28 and a latest start of 5 March, i = 1 predicts a start on 2 April
            // and an ovulation day on 19 March; i = 2 gives 30 April and 16 April.
            yuejingYCList.add(dayToDays(dateYJ, yueJingTT * i));
            listPailuan.add(dayToDays(dateYJ, yueJingTT * (i - 1) + (yueJingTT - 14)));
            listFormat.add(dayToDaysFormat(dateYJ, yueJingTT * (i - 1) + (yueJingTT - 14)));
            // Adds zhouqi days from each predicted start, so with zhouqi 5 the cycle starting 2
            // April covers 2 to 6 April.
            for (int k = 0; k < zhouqi; k++) {
                yuejingYCList.add(dayToDays(dateYJ, yueJingTT * i + k));
            }
        }
        localDates.setYuejingYCList(yuejingYCList);
        //设置预测月经的
        monthDateView.setYCyuejingList(yuejingYCList);
        //设置易孕期的
        for (String listFormat1 : listFormat) {
            String[] a1 = listFormat1.split("-");
            // Restores the one-based month so dayToDays can parse it, e.g. "2023-2-19" becomes
            // "2023-3-19".
            listFormat1 = a1[0] + "-" + (Integer.parseInt(a1[1]) + 1) + "-" + a1[2];
            // Each ovulation day yields six keys, from 3 days before to 2 days after, e.g. 16 to
            // 21 March for 19 March.
            for (int t = -3; t <= 2; t++) {
                listYiyun.add(dayToDays(listFormat1, t));
                localDates.setListYiyun(listYiyun);
            }
        }
        monthDateView.setListYiyun(listYiyun);
        monthDateView.invalidate();
    }

    //date1 - date2 的天数，得到的结果会有正负，解析失败返回 -10000
    public static int getTwoDay(String date1, String date2) {
        // Rounding the millisecond difference to whole days absorbs 23- or 25-hour days at
        // daylight-saving changes; e.g. ("2023-3-10", "2023-3-07") gives 3. Unpadded months and
        // days such as "2023-3-7" parse with this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long day = 0;
        try {
            Date date = sdf.parse(date1);
            Date mydate = sdf.parse(date2);
            day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000d));
        } catch (Exception e) {
            return -10000;
        }
        return (int) day;
    }

    //取得指定日期和第几天
    public static String dayToDaysFormat(String DateStr, int i) {
        // Returns the shifted date with an unpadded, zero-based month and an unpadded day, e.g.
        // ("2023-3-20", -14) gives "2023-2-6". A parse error returns the R.string.error text.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return "" + calendar.get(Calendar.YEAR) + "-" + month + "-" + day;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }


    //取得指定日期和第几天
    public static String dayToDays(String DateStr, int i) {
        // Produces the day key used throughout: year, then the zero-based month and the day, each
        // padded to two digits. For example, ("2023-3-5", 2) gives "20230207", and months 10 and
        // 11 need no padding.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            return "" + calendar.get(Calendar.YEAR) + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }

    //取得指定日期和第几天
    public static String dayToDaysABC(String DateStr, int i) {
        // Builds the same zero-based padded key as dayToDays, e.g. ("2023-3-9", 0) gives
        // "20230209"; used for end keys.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            String monthabc = "" + month;
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "" + 0 + calendar.get(Calendar.DAY_OF_MONTH);
            }
            if (month < 10) {
                monthabc = "" + 0 + month;
            }
            return "" + calendar.get(Calendar.YEAR) + monthabc + day;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }

    //取得指定日期和第几天
    public static String dayToDaysFormate(String DateStr, int i) {
        // Returns a one-based, zero-padded yyyy-MM-dd date for server payloads, e.g. ("2023-3-5",
        // 4) gives "2023-03-09". The test month < 9 pads months 1 to 9.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            String monthabc = "" + (month + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "" + 0 + calendar.get(Calendar.DAY_OF_MONTH);
            }
            if (month < 9) {
                monthabc = "" + 0 + (month + 1);
            }
            return "" + calendar.get(Calendar.YEAR) + "-" + monthabc + "-" + day;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }

    //取得指定日期和第几天
    public static String dayToDaysFormateABC(String DateStr, int i) {
        // Takes a stored zero-based key such as "20230205", whose month parsing reads as February.
        // One month is added back before the day offset, giving 5 March, formatted as
        // "2023年03月05日" for dialog text.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            String monthabc = "" + (month + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "" + 0 + calendar.get(Calendar.DAY_OF_MONTH);
            }
            if (month < 9) {
                monthabc = "" + 0 + (month + 1);
            }
            return "" + calendar.get(Calendar.YEAR) + "年" + monthabc + "月" + day + "日";
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }


    /**
     * Shifts a one-based yyyy-M-d date by i months and returns one-based yyyyMM, e.g.
     * ("2023-3-15", 6) gives "202309". Calendar.add rolls the year, so -6 gives "202209".
     */
    public static String monthToMonths(String DateStr, int i) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = simpleDateFormat.parse(DateStr);
            calendar.setTime(parse);
            calendar.add(Calendar.MONTH, i);
            int month = calendar.get(Calendar.MONTH);
            String monthAbc = "" + (month + 1);
            String day = "" + calendar.get(Calendar.DAY_OF_MONTH);
            if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
                day = "" + 0 + calendar.get(Calendar.DAY_OF_MONTH);
            }
            if (month < 9) {
                monthAbc = "" + 0 + (month + 1);
            }

            return "" + calendar.get(Calendar.YEAR) + monthAbc;
        } catch (ParseException e) {
            e.printStackTrace();
            return StringUtil.getById(R.string.error);
        }
    }

    /**
     * Stores the whole LocalDates under the key initView reads, so the next launch can show these
     * marks before the server fetch returns.
     */
    @Override
    protected void onStop() {
        super.onStop();
        SPUtil.put("object2", "calendar_localdates", localDates);
    }

    /**
     * Pulls the selection from MonthDateView and builds its padded parts: selMonth 2 and selDay 5
     * give lMonth "02", lMonth1 "03" and lDay "05". Key builders and the three checks read these,
     * so it must run after any selection change.
     */
    private void initDateABC() {
        selYear = monthDateView.getmSelYear();
        selMonth = monthDateView.getmSelMonth();
        selDay = monthDateView.getmSelDay();
        lMonth1 = "" + (selMonth + 1);
        lMonth = "" + (selMonth);
        lDay = "" + selDay;
        // The thresholds differ because lMonth is zero-based (pads 0 to 9) and lMonth1 is
        // one-based (pads 1 to 9).
        if (selMonth < 10) {
            lMonth = "" + 0 + selMonth;
        }
        if (selMonth < 9) {
            lMonth1 = "" + 0 + (selMonth + 1);
        }
        if (selDay < 10) {
            lDay = "" + 0 + selDay;
        }
    }

    //保存同房呀，月经开始呀，结束呀，
    //网络请求
    public void requestCalenderSave(String parms) {
        // Sends one or more entries under "datas", joined by ';', each a yyyy-MM-dd date followed
        // by underscore-separated codes. The response updates the profile, replaces the server
        // ovulation lists and posts a CalendarEvent for initRx.
        Map<String, String> map = new HashMap<>();
        map.put("datas", parms);
        CalenderApi.getInstance().CalenderSave(map, new RxSubscriber<String>() {
            @Override
            protected void _onNext(String s) {
                CalenderSaveBean calenderSaveBean = new Gson().fromJson(s, CalenderSaveBean.class);
                if (calenderSaveBean != null) {
                    PreconceptionEntity preconceptionEntity = UserProfileConfig.INSTANCE.getPreconception();
                    // Zero is treated as absent, so a response without these values leaves the
                    // profile fields as they were.
                    if (calenderSaveBean.getMenses_len() != 0) {
                        preconceptionEntity.setPeriod_days(String.valueOf(calenderSaveBean.getMenses_len()));
                    }
                    if (calenderSaveBean.getCycle_len() != 0) {
                        preconceptionEntity.setPeriod_cycle(String.valueOf(calenderSaveBean.getCycle_len()));
                    }
                    if (calenderSaveBean.getFront() != 0) {
                        preconceptionEntity.setLast_period(String.valueOf(calenderSaveBean.getFront()));
                    }
                    UserProfileConfig.INSTANCE.savePreconception(preconceptionEntity);
                    ovulation(calenderSaveBean.getOvulation());
                    CalendarEvent cancel = new CalendarEvent();
                    RxBus.INSTANCE.post(cancel);
                }
            }
        });
    }

    //网络请求
    public void requestCalenderGetParams() {
        // Fetches all marks. The request collections are cleared first, so entry i of mensesList0
        // and mensesList1 still pair up. They are then rebuilt from the response, stored in
        // localDates and applied through initLocalDates and initPailuan.
        Map<String, String> map = new HashMap<>();
        // Null checks are needed because initView calls this before it allocates these lists.
        if (mensesList0 != null && mensesList0.size() > 0) {
            mensesList0.clear();
        }
        if (mensesList1 != null && mensesList1.size() > 0) {
            mensesList1.clear();
        }
        if (yuejingRequstList != null && yuejingRequstList.size() > 0) {
            yuejingRequstList.clear();
        }
        if (sameRoomList != null && sameRoomList.size() > 0) {
            sameRoomList.clear();
        }
        if (dateMapRequst != null) {
            dateMapRequst.clear();
        }
        if (dateEndMapRequst != null) {
            dateEndMapRequst.clear();
        }
        CalenderApi.getInstance().CalenderGetParams(map, new RxSubscriber<String>() {
            @Override
            protected void _onNext(final String s) {
                CalenderSaveBean calenderSaveBean = new Gson().fromJson(s, CalenderSaveBean.class);
                PreconceptionEntity preconceptionEntity = UserProfileConfig.INSTANCE.getPreconception();
                if (calenderSaveBean.getMenses_len() != 0) {
                    preconceptionEntity.setPeriod_days(String.valueOf(calenderSaveBean.getMenses_len()));
                }
                if (calenderSaveBean.getCycle_len() != 0) {
                    preconceptionEntity.setPeriod_cycle(String.valueOf(calenderSaveBean.getCycle_len()));
                }
                if (calenderSaveBean.getFront() != 0) {
                    preconceptionEntity.setLast_period(String.valueOf(calenderSaveBean.getFront()));
                }
                UserProfileConfig.INSTANCE.savePreconception(preconceptionEntity);
                ovulation(calenderSaveBean.getOvulation());
                try {
                    JSONObject jsonObjectss = new JSONObject(s);

                    // "sameroom" holds objects whose "cdate" is a yyyy-MM-dd date; each is turned
                    // into a day key.
                    JSONArray mensesJsonArray = jsonObjectss.getJSONArray("sameroom");
                    for (int i = 0; i < mensesJsonArray.length(); i++) {
                        Object cdate = mensesJsonArray.getJSONObject(i).get("cdate");
                        String stringDate = dayToDays((String) cdate, 0);
                        sameRoomList.add(stringDate);
                    }
                    // "menses" holds [start, end] pairs of yyyy-MM-dd dates. For ["2023-03-05",
                    // "2023-03-09"], dateNo is 4, so five keys from 20230205 to 20230209 are
                    // stored under start key 20230205, with end key 20230209.
                    JSONArray mensesListJsonArray = jsonObjectss.getJSONArray("menses");
                    for (int i = 0; i < mensesListJsonArray.length(); i++) {
                        JSONArray mensesListArr = mensesListJsonArray.getJSONArray(i);
                        Object startDate = mensesListArr.get(0);
                        Object endDate = mensesListArr.get(1);
                        mensesList0.add((String) startDate);
                        mensesList1.add((String) endDate);
                        int dateNo = getTwoDay(mensesList1.get(i), mensesList0.get(i));
                        ArrayList<String> listS = new ArrayList<>();
                        //开始时间
                        String selectS = mensesList0.get(i);
                        String stringS = dayToDaysABC(selectS, 0);
                        for (int t = 0; t <= dateNo; t++) {
                            listS.add(dayToDays(selectS, t));
                            yuejingRequstList.add(dayToDays(selectS, t));
                        }
                        dateMapRequst.put(stringS, listS);
                        dateEndMapRequst.put(stringS, dayToDaysABC(mensesList1.get(i), 0));
                    }
                    localDates.setListTongfang(sameRoomList);
                    localDates.setYuejingList((ArrayList<String>) yuejingRequstList);
                    localDates.setDateMap(dateMapRequst);
                    localDates.setDateEndMap(dateEndMapRequst);
                    // Saved and read back, then applied through initLocalDates, so fields and view
                    // take the server data the same way they take cached data at startup.
                    SPUtil.put("object2", "calendar_localdates", localDates);
                    localDates = SPUtil.get("object2", "calendar_localdates", null, LocalDates.class);
                    initLocalDates();
                    // JSONObject.get throws JSONException when "cycle_len" is absent; the catch
                    // below then skips the prediction. The cast requires a JSON integer.
                    Object cycle_len = jsonObjectss.get("cycle_len");
                    if (cycle_len != null) {
                        initPailuan((Integer) cycle_len);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Records the selected day as a start. It sends the start entry and a default end zhouqi - 1
     * days later, then stores zhouqi day keys and the end key under the selected key. Finally it
     * rebuilds the lists and disables the end button. With zhouqi 5 and 5 March 2023, the days are
     * 20230205 to 20230209 and the end sent is 2023-03-09.
     */
    public void yuejingOk() {

        requestCalenderSave(selYear + "-" + lMonth1 + "-" + lDay + "_1_1_1");
        // yjList must already exist; the start handler allocates a new one before any path that
        // reaches here.
        yjList.clear();
        zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();
        for (int i = 0; i < zhouqi; i++) {
            yjList.add(dayToDays(selYear + "-" + (selMonth + 1) + "-" + selDay, i));
        }
        requestCalenderSave(dayToDaysFormate(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1) + "_2_1_0");
        // Uses the map held by localDates, or a new map when it holds none.
        if ((dateMap = localDates.getDateMap()) == null) {
            dateMap = new HashMap<>();
        }
        dateMap.put(selYear + lMonth + lDay, yjList);
        dateEndMap.put(selYear + lMonth + lDay, dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1));
        localDates.setDateMap(dateMap);
        localDates.setDateEndMap(dateEndMap);
        yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
        initYueJingList();
        initPailuan(yueJingTT);
        yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        // A start day cannot also be marked as an end, matching how isYJStart disables the end
        // button on start days.
        calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
        calendar_end_yuejing.setClickable(false);
    }

    /**
     * Applies the server's ovulation dates. Each yyyy-MM-dd date becomes a key in ovulationListSC,
     * and the six days from 3 before to 2 after go into yiyunListSC; e.g. 2023-03-19 yields
     * 20230216 to 20230221. Only ovulationListSC is stored in localDates, through setListPailuan.
     */
    public void ovulation(List<String> list) {
        // Both lists are cleared first because this runs after every save and every fetch.
        ovulationListSC.clear();
        yiyunListSC.clear();
        for (String s : list) {
            ovulationListSC.add(dayToDays(s, 0));
            for (int i = -3; i <= 2; i++) {
                yiyunListSC.add(dayToDays(s, i));
            }
        }
        localDates.setListPailuan((ArrayList<String>) ovulationListSC);
        monthDateView.setListPailuan(ovulationListSC);
        monthDateView.setListYiyunSC(yiyunListSC);
        monthDateView.invalidate();
    }

    //是否同房
    public boolean isTongFang() {
        // Refreshes selYear, selMonth and selDay, but the key still uses lMonth and lDay from the
        // last initDateABC call; each caller in this class runs initDateABC first.
        selYear = monthDateView.getmSelYear();
        selMonth = monthDateView.getmSelMonth();
        selDay = monthDateView.getmSelDay();
        // Same-room days are stored in the padded zero-based form that dayToDays produces, so
        // this string must be built the same way.
        String same = selYear + lMonth + lDay;
        if (listTongfang != null && listTongfang.size() > 0) {
            for (String s : listTongfang) {
                if (s.equals(same)) {
                    return true;
                }
            }
        }
        return false;
    }

    //是否月经开始日
    public boolean isYJStart() {
        // Besides reporting whether the selected key is a start, it also sets the end button. On a
        // start day the button gets "#cccccc" and becomes unclickable; on any other day it gets
        // "#585067" and is clickable.
        Set<String> keyStart = dateMap.keySet();
        String selectS = selYear + lMonth + lDay;
        if (keyStart != null && keyStart.size() > 0) {
            for (String a : keyStart) {
                if (a.equals(selectS)) {
                    calendar_end_tv.setTextColor(Color.parseColor("#cccccc"));
                    calendar_end_yuejing.setClickable(false);
                    return true;
                }
            }
        }
        calendar_end_tv.setTextColor(Color.parseColor("#585067"));
        calendar_end_yuejing.setClickable(true);
        return false;
    }

    /**
     * Compares the selected key with the values of dateEndMap, the stored end keys, not with its
     * keys. The result is true when the selected day ends a recorded period.
     */
    public boolean isYJEnd() {
        Set<String> keyStart = dateEndMap.keySet();
        String selectS = selYear + lMonth + lDay;
        if (keyStart != null && keyStart.size() > 0) {
            for (String a : keyStart) {
                if (dateEndMap.get(a).equals(selectS)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sizes MonthDateView to the selected month's number of week rows: WEEK_OF_MONTH of the last
     * day (day count from DateUtils) gives the row count, and each row gets 48 dp converted to
     * pixels. selMonth is zero-based, as Calendar.set expects, and WEEK_OF_MONTH follows the
     * default locale's first day of week.
     */
    public void setDateViewHeight() {
        //得到 某一年，某一月的天数
        int monthDays = DateUtils.INSTANCE.getMonthDaysCn(selYear, selMonth);
        Calendar instance = Calendar.getInstance();
        instance.set(selYear, selMonth, monthDays);
        int weekNumOfMonth = instance.get(Calendar.WEEK_OF_MONTH);
        linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
        linearParams.height = DensityUtil.dip2px(this, 48.0f) * weekNumOfMonth;
        monthDateView.setLayoutParams(linearParams);
    }

}
