/*
 * Runs a calendar screen on top of MonthDateView. On it the user marks start days, end days and
 * tongfang days. From those marks the screen derives the period days, the listPailuan days and the
 * listYiyun days that the view draws. A day is named by an eight-character key of year, zero-based
 * month and day, with month and day padded to two digits. dateMap maps each start key to its list
 * of day keys, and dateEndMap maps it to its end key. Per-day flags live in the SPUtil stores
 * "object3" (start), "object4" (end) and "object5" (tongfang) and are written on each click, while
 * the LocalDates bundle is restored in initView and written back in onStop.
 */
package com.calladex.health.lib.calender.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.calender.model.LocalDates;
import com.calladex.health.lib.utils.LogUtil;
import com.calladex.health.lib.utils.SPUtil;
import com.calladex.health.lib.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All screen state sits in fields shared by the listeners. selYear, selMonth, selDay and the
 * padded lMonth and lDay are refreshed by initDateABC and must be current before a key is built
 * from them.
 */
public class CalenderActivity extends BaseMvpActivity {
    private LinearLayout calendar_jilu_linearlayout;
    private RelativeLayout calendar_start_yuejing, calendar_end_yuejing, calendar_tongfang;
    private TextView tv_date, tv_week, tv_today;
    private ImageView iv_left, iv_right, yuejing_end_image, yuejing_start_image, tongfang_image;
    private MonthDateView monthDateView;
    private LocalDates localDates;
    /**
     * Start key to the list of day keys of the period that begins there. Keys and entries use the
     * same padded zero-based-month form, so sorting the keys as strings puts them in date order.
     */
    private Map<String, ArrayList<String>> dateMap;
    /**
     * Start key to the key of that period's last day. It is used to find and clear the old end
     * flag in object4 whenever a start or an end changes.
     */
    private Map<String, String> dateEndMap;
    /**
     * Day keys rebuilt by initPailuan: six days around each listPailuan day.
     */
    private ArrayList<String> listYiyun;
    /**
     * Day keys 14 days before each recorded start, plus projected ones for later cycles.
     */
    private ArrayList<String> listPailuan;
    /**
     * Day keys marked with the tongfang button, kept in step with the object5 flags.
     */
    private ArrayList<String> listTongfang;
    private ArrayList<String> dateStartList;
    private ArrayList<String> listt;
    /**
     * Scratch list for one period's day keys. dateMap stores this list object itself, so a handler
     * gives it a fresh list before refilling it.
     */
    private ArrayList<String> yjList;
    private ArrayList<String> dateEndList;
    /**
     * Union of all dateMap value lists, handed to the view with setDaysHasThingList.
     */
    private ArrayList<String> yuejingList;
    /**
     * Days from the nearest earlier start to the selected day, positive. It stays 0 when no start
     * lies before that day.
     */
    public int dateStartSoonT;
    private String dateStartSoon;
    private String dateSNext;
    /**
     * Days from the selected day to the first later start, negative. It is -1000 when there is
     * none, which keeps every range test on it false.
     */
    private int dateEndNextT;
    /**
     * Today and the selected day as read from the view. Months here are zero-based, which is why 1
     * is added wherever they are formatted for parsing.
     */
    private int currYear, currMonth, currDay, selYear, selMonth, selDay;
    private String startDays6, startDays6Formate;
    /**
     * Two-digit selected month and day set by initDateABC. The month stays zero-based.
     */
    private String lMonth, lDay;
    private String yuejingStartString, yuejingStartStringFormate;
    /**
     * Length in days from getPeriodDays. It is the default span of a newly marked period.
     */
    private int zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();
    /**
     * Cycle length in days from getPeriodCycle, used to project later listPailuan days.
     */
    private int yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
    private boolean isEndTag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date);
        // initView must run first so the views, maps and lists exist before any listener can use
        // them.
        initView();
        initListener();
        setOnlistener();
    }

    private void initView() {
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        yuejing_end_image = findViewById(R.id.yuejing_end_image);
        yuejing_start_image = findViewById(R.id.yuejing_start_image);
        tongfang_image = findViewById(R.id.tongfang_image);
        monthDateView = findViewById(R.id.monthDateView);
        tv_date = findViewById(R.id.date_text);
        tv_week = findViewById(R.id.week_text);
        tv_today = findViewById(R.id.tv_today);
        calendar_start_yuejing = findViewById(R.id.calendar_start_yuejing);
        calendar_end_yuejing = findViewById(R.id.calendar_end_yuejing);
        calendar_tongfang = findViewById(R.id.calendar_tongfang);
        calendar_jilu_linearlayout = findViewById(R.id.calendar_jilu_linearlayout);
        dateEndList = new ArrayList<>();
        listt = new ArrayList<>();
        yjList = new ArrayList<>();
        monthDateView.setTextView(tv_date, tv_week);
        currYear = monthDateView.getmCurrYear();
        currMonth = monthDateView.getmCurrMonth();
        currDay = monthDateView.getmCurrDay();

        // 读取本地保存的日历数据
        localDates = SPUtil.get("object2", "calendar_localdates", null, LocalDates.class);
        // When nothing is stored, a fresh LocalDates is used and every map and list below starts
        // empty.
        if (localDates != null) {
            dateMap = localDates.getDateMap();
            dateEndMap = localDates.getDateEndMap();
            yuejingList = localDates.getYuejingList();
            listPailuan = localDates.getListPailuan();
            listYiyun = localDates.getListYiyun();
            listTongfang = localDates.getListTongfang();
        } else {
            localDates = new LocalDates();
        }


        // A stored list is handed to the view. A missing one becomes an empty list, so later add,
        // remove and clear calls have a target.
        if (listTongfang != null) {
            monthDateView.setListTongfang(listTongfang);
        } else {
            listTongfang = new ArrayList<>();
        }

        if (yuejingList != null) {
            monthDateView.setDaysHasThingList(yuejingList);
        } else {
            yuejingList = new ArrayList<>();
        }
        if (listPailuan != null) {
            monthDateView.setListPailuan(listPailuan);
        } else {
            listPailuan = new ArrayList<>();
        }
        if (listYiyun != null) {
            monthDateView.setListYiyun(listYiyun);
        } else {
            listYiyun = new ArrayList<>();
        }
        monthDateView.invalidate();
        // Both maps must be non-null afterwards, because the end handler calls dateMap.keySet()
        // without a check.
        if (dateMap == null) {
            dateMap = new HashMap<>();
        }
        if (dateEndMap == null) {
            dateEndMap = new HashMap<>();
        }
    }

    private void initListener() {
        // A horizontal drag of more than 70 pixels between down and up counts as a month change. A
        // drag of 70 or fewer pixels changes nothing here.
        monthDateView.setOnTouchListener(new View.OnTouchListener() {
            public int downX, downY;
            public int upX, upY;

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
                        LogUtil.i("dsafasdfa", "" + (upX - downX));
                        // 左滑切到下个月，右滑切到上个月
                        if (upX - downX < -70) {
                            monthDateView.onRightClick();
                            // initDateABC reloads the selection after the month change, so
                            // initImages reads the flags of the newly selected day.
                            initDateABC();
                            initImages(selYear + lMonth + lDay, selYear + lMonth + lDay);
                        }
                        if (upX - downX > 70) {
                            monthDateView.onLeftClick();
                            initDateABC();
                            initImages(selYear + lMonth + lDay, selYear + lMonth + lDay);
                        }
                        // getTwoDay above zero means the selected day is after today, and the
                        // recording panel is hidden for future days. Example: selected the 10th
                        // with today the 8th gives 2, so the panel goes.
                        if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
                            calendar_jilu_linearlayout.setVisibility(View.GONE);
                        } else {
                            calendar_jilu_linearlayout.setVisibility(View.VISIBLE);

                        }
                        break;
                    default:
                        break;
                }
                // Not consuming the event lets the view's own handling, including date taps, still
                // run.
                return false;
            }
        });

        // Called by the view after a date is tapped. It refreshes the selection fields, the panel
        // visibility and the three check images.
        monthDateView.setDateClick(new MonthDateView.DateClick() {
            @Override
            public void onClickOnDate() {
                initDateABC();
                if (monthDateView.getmCurrMonth() == monthDateView.getmSelMonth() && monthDateView.getmCurrYear() == monthDateView.getmSelYear()) {
                    monthDateView.getmCurrDay();
                    monthDateView.getmSelDay();
                }
                if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }
                // Both arguments are the same day key, so all three flags are read for the
                // selected day.
                initImages(selYear + lMonth + lDay, selYear + lMonth + lDay);
            }
        });

    }


    /**
     * Sets each check image from its stored flag: the checked drawable when true and the empty box
     * when false. A flag that was never stored reads as false.
     */
    private void initImages(String lMonth, String sMonth) {
        // "object3", "object4" and "object5" flags all use the padded key from initDateABC.
        Boolean startFlag = SPUtil.get("object3", lMonth, false, Boolean.class);
        Boolean endFlag = SPUtil.get("object4", lMonth, false, Boolean.class);
        Boolean tongfangFlag = SPUtil.get("object5", sMonth, false, Boolean.class);
        LogUtil.i("dsafacsfvdssaf", endFlag + "");
        LogUtil.i("kjhfudshfiuwefdskdf", tongfangFlag + "");
        if (endFlag) {
            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);

        }
        if (tongfangFlag) {
            tongfang_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
        }

        if (startFlag) {
            yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
        } else {
            yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
            // Only runs when the day is not a marked start. yuejingList entries are padded, so
            // the comparison uses the padded key.
            for (String yuejingDay : yuejingList) {
                LogUtil.i("dakjhfsdgvs", yuejingDay);
                if (yuejingDay.equals(selYear + lMonth + lDay)) {
                    ToastUtil.show("月经期内不显示月经开始按钮");
                    break;
                }
            }
        }

    }

    private void setOnlistener() {
        // Runs once, because the listener removes itself on the first layout pass. It then fixes
        // the calendar height from the screen width. Example: a width of 1080 gives 1080 * 6 / 7 =
        // 925 after integer division.
        monthDateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                monthDateView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LogUtil.i("fjdkalsjfioea", "" + monthDateView.getHeight());
                int width = CalenderActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) monthDateView.getLayoutParams();
                // 日历高度设为屏幕宽度的 6/7
                linearParams.height = width * 6 / 7;
                monthDateView.setLayoutParams(linearParams);
            }
        });
        /**
         * 点击月经开始
         */
        calendar_start_yuejing.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Toggles a start mark on the selected day. An existing mark is removed only while
                // another start remains. Otherwise the day is first checked against the
                // neighbouring starts before yuejingOk records it.
                initDateABC();
                Boolean yuejingStartBoolean = SPUtil.get("object3", selYear + lMonth + lDay, false, Boolean.class);
                if (yuejingStartBoolean) {
                    // A size above 1 leaves at least one start in dateMap. initPailuan needs that,
                    // because it reads the last sorted key.
                    if (dateMap != null && dateMap.size() > 1) {
                        dateMap.remove(selYear + lMonth + lDay);
                        LogUtil.i("fksdajflcasdfsd", dateEndMap.get(selYear + lMonth + lDay));
                        // Clears the end flag of the period being removed. It is looked up before
                        // that period's dateEndMap entry is dropped.
                        SPUtil.put("object4", dateEndMap.get(selYear + lMonth + lDay), false);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        dateEndMap.remove(selYear + lMonth + lDay);

                        localDates.setDateMap(dateMap);
                        localDates.setDateEndMap(dateEndMap);
                        SPUtil.put("object3", selYear + lMonth + lDay, false);
                        yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                        // 当清除月经标识
                        yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
                        initYueJingList(yueJingTT);
                        initPailuan(yueJingTT);
                        LogUtil.i("fakjhsfdie", "startFlag>>" + yuejingStartBoolean + "dateMap" + dateMap);
                    } else {
                        ToastUtil.show("最后一个月经开始了，不可以取消！！！！！");
                    }


                } else {
                    // A fresh list is needed here. yuejingOk clears yjList, and dateMap may still
                    // hold the previous list object.
                    yjList = new ArrayList<>();
                    if (dateMap != null) {
                        LogUtil.i("hfkdsauefhwae", dateMap.toString());
                        Set set = dateMap.keySet();
                        // A new sorted copy of the keys is taken on each click, since dateMap may
                        // have changed since the last one.
                        dateStartList = new ArrayList<String>(set);
                        Collections.sort(dateStartList);
                        LogUtil.i("hdkajdhciuqe", dateStartList + "");
                        // 找出所选日期之前最近的开始日期和之后第一个开始日期
                        boolean noLaterStart = true;
                        dateStartSoonT = 0;
                        // Keys are fixed eight-digit strings, so the sort above orders them by
                        // date. Walking in ascending order leaves dateStartSoon as the latest
                        // start before the selected day, and noLaterStart lets only the first later
                        // start set dateSNext.
                        for (int i = 0; i < dateStartList.size(); i++) {
                            // Key months are zero-based, so 1 is added before parsing. A positive
                            // result means that start lies before the selected day.
                            int dateStartT = getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, dateStartList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateStartList.get(i).substring(4, 6))+1) + "-" + dateStartList.get(i).substring(6, 8));
                            LogUtil.i("dhakjshfiuwe", "dateStartT" + dateStartT + ">>>>>" + dateStartList.get(i).substring(0, 4) + "-" + dateStartList.get(i).substring(4, 6) + "-" + dateStartList.get(i).substring(6, 8));
                            if (dateStartT > 0) {
                                dateStartSoon = dateStartList.get(i);
                                dateStartSoonT = dateStartT;

                            } else {
                                if (noLaterStart && dateStartT < 0) {
                                    dateSNext = dateStartList.get(i);
                                    dateEndNextT = dateStartT;
                                    noLaterStart = false;
                                }
                            }
                            LogUtil.i("djfshaklfhasd", dateStartT + "");
                        }
                        // With no later start, -1000 falls outside both the -3 and the -20 ranges
                        // below.
                        if (noLaterStart) {
                            dateEndNextT = -1000;
                        }
                        LogUtil.i("jfhdaskfjask", dateStartSoonT + ">>>>>>>" + dateEndNextT);
                        // The cases are tried in order. A start 1 to 3 days back, or one 1 to 3
                        // days ahead, leads to an offer to move that start here. A start 4 to 20
                        // days back that is nearer than the next start, or one 4 to 20 days ahead
                        // that is nearer than the previous start, only brings up a notice.
                        // Anything else marks a new start. Example: previous 10 back and next 25
                        // ahead give 10 + -25 = -15, so the first notice shows.
                        if (dateStartSoonT > 0 && dateStartSoonT <= 3) {
                            LogUtil.i("dfsaklfhdsjhfldsfca", "上次3天");
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalenderActivity.this);
                            builder.setMessage("是否将月经开始的时间修改为今天？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming drops the nearby start together with its start
                                    // flag and end flag. yuejingOk then marks the selected day as
                                    // the new start.
                                    SPUtil.put("object3", dateStartSoon, false);
                                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                    SPUtil.put("object4", dateEndMap.get(dateStartSoon), false);
                                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                    dateMap.remove(dateStartSoon);
                                    dateEndMap.remove(dateStartSoon);
                                    localDates.setDateMap(dateMap);
                                    localDates.setDateEndMap(dateEndMap);
                                    yuejingOk();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (dateEndNextT >= -3 && dateEndNextT < 0) {
                            LogUtil.i("dfsaklfhdsjhfldsfca", "下次3天");
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalenderActivity.this);
                            builder.setMessage("是否将月经开始的时间修改为今天？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same steps as the earlier-start dialog, applied to the first
                                    // later start.
                                    SPUtil.put("object3", dateSNext, false);
                                    yuejing_start_image.setImageResource(R.drawable.xuankuang_calendar);
                                    SPUtil.put("object4", dateEndMap.get(dateSNext), false);
                                    yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                                    dateMap.remove(dateSNext);
                                    dateEndMap.remove(dateSNext);
                                    localDates.setDateMap(dateMap);
                                    localDates.setDateEndMap(dateEndMap);
                                    yuejingOk();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (dateStartSoonT > 0 && dateStartSoonT <= 20 && dateStartSoonT + dateEndNextT < 0) {
                            LogUtil.i("dfsaklfhdsjhfldsfca", "上次20天");
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalenderActivity.this);
                            // keyToDateText shows the key's date with a one-based month, while the
                            // selected date is formatted inline with selMonth + 1.
                            builder.setMessage("将月经开始日期从" + keyToDateText(dateStartSoon) + "变更为" + selYear + "年" + (selMonth + 1) + "月" + selDay + "日需要取消" + keyToDateText(dateStartSoon) + "的月经开始标记");
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else if (dateEndNextT >= -20 && dateEndNextT < 0 && dateStartSoonT + dateEndNextT > 0) {
                            LogUtil.i("dfsaklfhdsjhfldsfca", "下次20天");
                            AlertDialog.Builder builder = new AlertDialog.Builder(CalenderActivity.this);
                            builder.setMessage("将月经开始日期从" + keyToDateText(dateSNext) + "变更为" + selYear + "年" + (selMonth + 1) + "月" + selDay + "日需要取消" + keyToDateText(dateSNext) + "的月经开始标记");
                            builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        } else {
                            yuejingOk();
                        }
                    }

                }
            }
        });


        /**
         * 点击月经结束
         */
        calendar_end_yuejing.setOnClickListener(new View.OnClickListener() {
            public String dateEnEeNext;

            @Override
            public void onClick(View view) {

                int massageyear = monthDateView.getmSelYear();
                int massagemonth = monthDateView.getmSelMonth();
                int massageday = monthDateView.getmSelDay();
                // dateString keeps the zero-based month, matching the unconverted keys it is
                // compared with below. dateEndString adds 1 for comparisons against keys whose
                // month is raised by 1.
                String dateString = massageyear + "-" + massagemonth + "-" + massageday;
                String dateEndString = massageyear + "-" + (massagemonth + 1) + "-" + massageday;

                yjList = new ArrayList<>();


                // The padded zero-based month and day build the same key form as initDateABC, so
                // this object4 lookup matches flags written elsewhere.
                String monthString = massagemonth < 10 ? "0" + massagemonth : massagemonth + "";
                String dayString = massageday < 10 ? "0" + massageday : massageday + "";
                Boolean massageBoolean = SPUtil.get("object4", massageyear + monthString + dayString, false, Boolean.class);

                Set<String> set = dateMap.keySet();
                dateStartList = new ArrayList<String>(set);
                Collections.sort(dateStartList);
                String dateEndSoon = null;
                boolean boolYueQian = true;
                dateEnEeNext = null;
                // Same scan as in the start handler: dateEndSoon becomes the latest start before
                // the selected day and dateEnEeNext the first start after it. A start on the
                // selected day itself gives 0 and matches neither.
                for (int i = 0; i < dateStartList.size(); i++) {
                    int dateStartT = getTwoDay(dateString, dateStartList.get(i).substring(0, 4) + "-" + dateStartList.get(i).substring(4, 6) + "-" + dateStartList.get(i).substring(6, 8));
                    LogUtil.i("dhakjshfiuwe", "dateStartT" + dateStartT + ">>>>>" + dateStartList.get(i).substring(0, 4) + "-" + dateStartList.get(i).substring(4, 6) + "-" + dateStartList.get(i).substring(6, 8));
                    if (dateStartT > 0) {
                        dateEndSoon = dateStartList.get(i);
                    } else {
                        if (boolYueQian && dateStartT < 0) {
                            boolYueQian = false;
                            dateEnEeNext = dateStartList.get(i);
                        }
                    }
                }
                if (dateEnEeNext != null) {
                    // Days from the selected day to the next start, plus one. Example: a next
                    // start 10 days later gives 11, which lies inside the -12 to 12 range, so the
                    // mark is refused.
                    int dateEndToStart = getTwoDay(dateEnEeNext.substring(0, 4) + "-" + (Integer.parseInt(dateEnEeNext.substring(4, 6)) + 1) + "-" + dateEnEeNext.substring(6, 8), dateEndString) + 1;
                    if (dateEndToStart > -12 && dateEndToStart <= 12) {
                        ToastUtil.show("本次结束和下次开始间隔不能小于12天！");
                        return;
                    }
                }
                // With no earlier start, nothing is changed and no message shows.
                if (dateEndSoon != null) {
                    String dateEndSoonString = dateEndSoon.substring(0, 4) + "-" + dateEndSoon.substring(4, 6) + "-" + dateEndSoon.substring(6, 8);
                    String dateEndSoonStringJia = dateEndSoon.substring(0, 4) + "-" + (Integer.parseInt(dateEndSoon.substring(4, 6)) + 1) + "-" + dateEndSoon.substring(6, 8);
                    int qiansanti;
                    // If the day already carries an end mark, the click resets the period to the
                    // profile length. Otherwise the span runs from the start through the selected
                    // day, inclusive. Example: a start on the 1st and the 5th selected give 4 + 1
                    // = 5 days.
                    if (massageBoolean) {
                        qiansanti = zhouqi;
                    } else {
                        LogUtil.i("fnaldsifeae", "eDate" + dateString + "dateEndSoonString" + dateEndSoonString);
                        qiansanti = getTwoDay(dateEndString, dateEndSoonStringJia) + 1;
                    }
                    // A span over 14 days is rejected with a notice, and nothing is stored.
                    if (qiansanti <= 14) {
                        if (!massageBoolean) {
                            // Only a new end mark is posted to the server; clearing one sends
                            // nothing.
                            requestCalenderSave("2");
                        }
                        // Rebuilds the period from its start, days 0 to qiansanti - 1, replacing
                        // the stored list for dateEndSoon.
                        for (int k = 0; k < qiansanti; k++) {
                            yjList.add(dayToDays(dateEndSoonStringJia, k));
                        }
                        dateMap.put(dateEndSoon, yjList);
                        LogUtil.i("dfsfwefwdvwsefr", yjList + "");
                        LogUtil.i("dfjaklfira", massageyear + monthString + dayString);
                        LogUtil.i("dfjaklfira", dateEndMap.get(dateEndSoon));
                        // The old end day's flag is cleared before dateEndMap is overwritten with
                        // the new end key.
                        SPUtil.put("object4", dateEndMap.get(dateEndSoon), false);
                        yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        // The new end key is the start plus qiansanti - 1 days, which equals the
                        // last entry of yjList.
                        dateEndMap.put(dateEndSoon, dayToDaysABC(dateEndSoonStringJia, qiansanti - 1));
                        LogUtil.i("lcksdhlviahcldisf", dayToDaysABC(dateEndSoonStringJia, qiansanti - 1));
                        localDates.setDateMap(dateMap);
                        localDates.setDateEndMap(dateEndMap);

                        yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
                        initYueJingList(yueJingTT);
                        isEndTag = !isEndTag;
                        LogUtil.i("dasfadskhfqwe", dateString);
                        // Toggles the selected day's end flag. When clearing, the default end day
                        // (start plus the profile length minus one) gets its flag back, since that
                        // day is now the recorded end.
                        SPUtil.put("object4", massageyear + monthString + dayString, !massageBoolean);
                        if (massageBoolean) {
                            SPUtil.put("object4", dateEndMap.get(dateEndSoon), true);
                            yuejing_end_image.setImageResource(R.drawable.xuankuang_calendar);
                        } else {
                            yuejing_end_image.setImageResource(R.drawable.xuangou_calendar);

                        }
                    } else {
                        ToastUtil.show("月经期太长啦！！！你记错啦！！");
                    }
                }

            }
        });

        /**
         * 点击同房
         */

        calendar_tongfang.setOnClickListener(view -> {
            // Toggles the tongfang mark on the selected day. The list entry and the object5 flag
            // flip together, the view is redrawn and the change is posted with type 3.
            initDateABC();
            String tongfang = selYear + lMonth + lDay;
            Boolean tongfangBoolean = SPUtil.get("object5", tongfang, false, Boolean.class);
            if (tongfangBoolean) {
                // An entry is added only when the flag was false, so one remove undoes one add.
                listTongfang.remove(tongfang);
                localDates.setListTongfang(listTongfang);
            } else {
                listTongfang.add(tongfang);
                localDates.setListTongfang(listTongfang);
            }
            // Written before requestCalenderSave reads it, so the request carries the new state.
            SPUtil.put("object5", tongfang, !tongfangBoolean);
            if (tongfangBoolean) {
                tongfang_image.setImageResource(R.drawable.xuankuang_calendar);
            } else {
                tongfang_image.setImageResource(R.drawable.xuangou_calendar);

            }
            monthDateView.setListTongfang(listTongfang);
            monthDateView.invalidate();
            requestCalenderSave("3");
        });
        /*
          点击上个月
         */
        iv_left.setOnClickListener(view -> {
            // The month arrows update the selection fields but not lMonth and lDay. The handlers
            // that build keys from those two call initDateABC first.
            monthDateView.onLeftClick();
            selYear = monthDateView.getmSelYear();
            selMonth = monthDateView.getmSelMonth();
            selDay = monthDateView.getmSelDay();
            // Same rule as for the swipe: the recording panel is hidden when the selected day is
            // after today.
            if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
                calendar_jilu_linearlayout.setVisibility(View.GONE);
            } else {
                calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
            }
        });

        /*
          点击下个月
         */
        iv_right.setOnClickListener(view -> {
            monthDateView.onRightClick();
            selYear = monthDateView.getmSelYear();
            selMonth = monthDateView.getmSelMonth();
            selDay = monthDateView.getmSelDay();

            if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
                calendar_jilu_linearlayout.setVisibility(View.GONE);
            } else {
                calendar_jilu_linearlayout.setVisibility(View.VISIBLE);

            }
        });
        /*
          回到今天
         */

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the view jumps back, the selection fields and the panel visibility are
                // refreshed from it.
                monthDateView.setTodayToView();

                selYear = monthDateView.getmSelYear();
                selMonth = monthDateView.getmSelMonth();
                selDay = monthDateView.getmSelDay();
                if (getTwoDay(selYear + "-" + (selMonth + 1) + "-" + selDay, currYear + "-" + (currMonth + 1) + "-" + currDay) > 0) {
                    calendar_jilu_linearlayout.setVisibility(View.GONE);
                } else {
                    calendar_jilu_linearlayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Rebuilds yuejingList in place from every dateMap value list, in the map's key order, then
     * passes it to the view and redraws.
     */
    public void initYueJingList(int yueJingTT) {
        Set<String> set = dateMap.keySet();
        yuejingList.clear();
        for (String key : set) {
            yuejingList.addAll(dateMap.get(key));
            localDates.setYuejingList(yuejingList);
        }
        LogUtil.i("jdhaksfhvaks", yuejingList + "");
        monthDateView.setDaysHasThingList(yuejingList);
        monthDateView.invalidate();
    }

    /**
     * Rebuilds listPailuan and listYiyun from the sorted starts. It needs at least one start,
     * because dateStartList.get(size - 1) is read. Both callers put or keep an entry before
     * calling.
     */
    public void initPailuan(int yueJingTT) {
        LogUtil.i("fdaskjhdfiueru", dateMap.size() + "");
        LogUtil.i("ggggrrrrreeee", yueJingTT + "");
        Set<String> set = dateMap.keySet();
        ArrayList<String> listTiyicha = new ArrayList<>();
        listPailuan.clear();
        listYiyun.clear();
        dateStartList = new ArrayList<String>(set);
        Collections.sort(dateStartList);
        String monthDateString = null;
        // 排卵日为每次月经开始前14天
        for (int i = 0; i < dateStartList.size(); i++) {
            // Converts the key to a parseable date by adding 1 to the zero-based month, and after
            // the loop monthDateString holds the latest start. Example: key 20240205 gives
            // 2024-3-05, so the padded entry is 20240120 and listTiyicha gets 2024-1-20.
            monthDateString = dateStartList.get(i).substring(0, 4) + "-" + (Integer.parseInt(dateStartList.get(i).substring(4, 6)) + 1) + "-" + dateStartList.get(i).substring(6, 8);
            listPailuan.add(dayToDays(monthDateString, -14));
            listTiyicha.add(dayToDaysFormat(monthDateString, -14));
            localDates.setListPailuan(listPailuan);
        }
        // temp compares only the two month fields, both zero-based: the current month minus the
        // month of the latest start.
        int monthString = monthDateView.getmCurrMonth();
        int monthString2 = Integer.parseInt(dateStartList.get(dateStartList.size() - 1).substring(4, 6));
        int temp = monthString - monthString2;
        LogUtil.i("lkjfhkasdhfuew", temp + "");
        // 按周期推算之后几个月的排卵日
        for (int k = 1; k < -temp + 6; k++) {
            listPailuan.add(dayToDays(monthDateString, (k - 1) * yueJingTT + yueJingTT - 14));
            listTiyicha.add(dayToDaysFormat(monthDateString, (k - 1) * yueJingTT + yueJingTT - 14));
            localDates.setListPailuan(listPailuan);
        }
        LogUtil.i("fajkhsfiquwef", listPailuan + "");
        monthDateView.setListPailuan(listPailuan);

        // 易孕期为排卵日前3天到后2天
        for (String pailuanDate : listTiyicha) {
            // Entries hold a zero-based month, so 1 is added to get a date that SimpleDateFormat
            // reads as the intended day.
            String[] parts = pailuanDate.split("-");
            String dayEndString = parts[0] + "-" + (Integer.parseInt(parts[1]) + 1) + "-" + parts[2];
            LogUtil.i("djaklsfjioaw", dayEndString);
            // d from -3 to 2 gives six keys per listPailuan day.
            for (int d = -3; d <= 2; d++) {
                listYiyun.add(dayToDays(dayEndString, d));
                localDates.setListYiyun(listYiyun);
            }
        }
        monthDateView.setListYiyun(listYiyun);
        monthDateView.invalidate();
    }

    private static String keyToDateText(String key) {
        // Makes the month one-based and drops leading zeros. Example: 20240205 gives 2024年3月5日.
        return key.substring(0, 4) + "年" + (Integer.parseInt(key.substring(4, 6)) + 1) + "月" + Integer.parseInt(key.substring(6, 8)) + "日";
    }

    /**
     * 计算两个日期(yyyy-MM-dd)相差的天数 d1 - d2，解析失败返回 -10000
     */

    public static int getTwoDay(String d1, String d2) {
        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        Date mydate = null;
        long day = 0;
        try {
            date = myFormatter.parse(d1);
            mydate = myFormatter.parse(d2);
            // The millisecond difference is divided by whole days and rounded.
            // SimpleDateFormat parses leniently by default, so an out-of-range month rolls over
            // instead of failing: month 0 becomes December of the year before.
            day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000d));
        } catch (Exception e) {
            // -10000 lies outside every day range the callers test.
            return -10000;
        }
        return (int) day;
    }


    /**
     * Adds addDay calendar days and returns year, zero-based month and day joined by dashes,
     * without padding. Example: "2024-3-5" with -14 gives "2024-1-20", so callers must add 1 to
     * the month before parsing it again. A parse failure returns a fixed placeholder string.
     */
    public static String dayToDaysFormat(String dateString, int addDay) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            calendar.setTime(format.parse(dateString));
            calendar.add(Calendar.DATE, addDay);
            String yearStr = calendar.get(Calendar.YEAR) + "";
            String monthStr = calendar.get(Calendar.MONTH) + "";
            String dayStr = calendar.get(Calendar.DATE) + "";
            return yearStr + "-" + monthStr + "-" + dayStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "报错了";
    }

    /**
     * Returns year, zero-based month and day run together, month and day padded to two digits.
     * This is the form stored in yuejingList, listPailuan, listYiyun and listTongfang. Example:
     * "2024-3-5" plus 4 gives "20240209". On a parse failure it returns the fixed placeholder
     * string instead of throwing.
     */
    public static String dayToDays(String dateString, int addDay) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            calendar.setTime(format.parse(dateString));
            // Calendar.add carries across month and year ends. Example: -14 from 2024-1-05 gives
            // 20231122.
            calendar.add(Calendar.DATE, addDay);
            String yearStr = calendar.get(Calendar.YEAR) + "";
            String monthStr = calendar.get(Calendar.MONTH) + "";
            String dayStr = calendar.get(Calendar.DATE) + "";
            if (calendar.get(Calendar.DATE) < 10) {
                dayStr = "0" + calendar.get(Calendar.DATE) + "";
            }
            if (calendar.get(Calendar.MONTH) < 10) {
                monthStr = "0" + calendar.get(Calendar.MONTH) + "";
            }
            return yearStr + monthStr + dayStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "报错了";
    }


    /**
     * Same as dayToDays: month and day padded to two digits, so the result matches the dateMap key
     * form. Example: "2024-3-5" plus 4 gives "20240209".
     */
    public static String dayToDaysABC(String dateString, int addDay) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        try {
            calendar.setTime(format.parse(dateString));
            calendar.add(Calendar.DATE, addDay);
            String yearStr = calendar.get(Calendar.YEAR) + "";
            String monthStr = calendar.get(Calendar.MONTH) + "";
            String dayStr = calendar.get(Calendar.DATE) + "";
            if (calendar.get(Calendar.DATE) < 10) {
                dayStr = "0" + calendar.get(Calendar.DATE) + "";
            }
            if (calendar.get(Calendar.MONTH) < 10) {
                monthStr = "0" + calendar.get(Calendar.MONTH) + "";
            }

            return yearStr + monthStr + dayStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "报错了";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // LocalDates is written back only here, while the per-day flags were already stored on
        // each click. Saving in onStop also covers leaving the screen without finishing it.
        SPUtil.put("object2", "calendar_localdates", localDates);
    }


    private void initDateABC() {
        // Copies the view's selection into the fields and builds the two-digit lMonth and lDay.
        // Example: month index 2 and day 5 of 2024 give "02" and "05", so the key is 20240205.
        selYear = monthDateView.getmSelYear();
        selMonth = monthDateView.getmSelMonth();
        selDay = monthDateView.getmSelDay();
        lMonth = selMonth + "";
        lDay = selDay + "";
        if (selMonth < 10) {
            lMonth = "0" + selMonth;
        }
        if (selDay < 10) {
            lDay = "0" + selDay;
        }
    }

    public void yuejingOk() {
        // Records a start on the selected day: posts type 1, builds a period of the profile
        // length, stores it with its end key, sets the start and end flags and rebuilds every
        // derived list. Example: length 5 from 20240205 gives 20240205 to 20240209, with end
        // 20240209. The caller must have run initDateABC.
        requestCalenderSave("1");
        yjList.clear();
        zhouqi = UserProfileConfig.INSTANCE.getPeriodDays();
        LogUtil.i("jjjkkkkllllloik", zhouqi + "");
        for (int i = 0; i < zhouqi; i++) {
            yjList.add(dayToDays(selYear + "-" + (selMonth + 1) + "-" + selDay, i));
            LogUtil.i("jfhfhfjfhfjf", yjList + "");
        }
        // dateMap is reloaded from localDates here and set back on it below. A new map is made
        // when localDates has none.
        dateMap = localDates.getDateMap();
        if (dateMap == null) {
            dateMap = new HashMap<>();
        }
        LogUtil.i("falkdsjfdaklkcmsda", "datemap" + dateMap + ">>>>>key" + selYear + lMonth + lDay + ">>>>>>>value" + yjList);
        dateMap.put(selYear + lMonth + lDay, yjList);
        dateEndMap.put(selYear + lMonth + lDay, dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1));
        // The computed end day gets its end flag at once, so the end image shows checked when that
        // day is selected.
        SPUtil.put("object4", dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1), true);
        LogUtil.i("fkdsahfiaoijfcds", ">>>>>>>" + dayToDaysABC(selYear + "-" + (selMonth + 1) + "-" + selDay, zhouqi - 1));
        localDates.setDateMap(dateMap);
        localDates.setDateEndMap(dateEndMap);
        yueJingTT = UserProfileConfig.INSTANCE.getPeriodCycle();
        initYueJingList(yueJingTT);
        initPailuan(yueJingTT);
        SPUtil.put("object3", selYear + lMonth + lDay, true);
        yuejing_start_image.setImageResource(R.drawable.xuangou_calendar);
    }

    /**
     * type: 1 月经开始，2 月经结束，3 同房
     */
    public void requestCalenderSave(String type) {
        // Posts the selected date as yyyy-MM-dd with a one-based padded month, for example
        // 2024-03-05, together with the type and a flag. The flag is 1 for types other than 3. For
        // type 3 it is the day's object5 flag: 1 when set, 0 when cleared.
        int year = monthDateView.getmSelYear();
        int month = monthDateView.getmSelMonth() + 1;
        int day = monthDateView.getmSelDay();
        String month2 = month < 10 ? "0" + month : month + "";
        String day2 = day < 10 ? "0" + day : day + "";
        String flag = (!TextUtils.equals(type, "3") ||
                SPUtil.get("object5", dayToDaysABC(year + "-" + month + "-" + day, 0), false, Boolean.class)) ? "1" : "0";
        ServiceGenerator.INSTANCE.getApiService().save(year + "-" + month2 + "-" + day2, Integer.valueOf(type), Integer.valueOf(flag))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse>() {
                    @Override
                    protected void _onNext(CommonResponse response) {
                        // On success the server's message is shown as a toast.
                        ToastUtil.show(response.getMsg());
                        response.getStatus();
                    }
                });
    }


}
