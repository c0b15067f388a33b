/*
 * Shows one month of records from TiWenHelper in a list and lets the user page between months with
 * the left and right arrows. onCreate calls initView, initDate, initListener and listenerSoftInput
 * in that order, then focuses the list row for the day passed in the intent. initView fixes
 * today's month as the upper paging limit and sets a lower limit six months before the user's
 * ctime. Paging changes currYear/currMonth, then reloads the shared tempList through initDate,
 * which updates the single adapter. Separate layout listeners watch the list height to drop the
 * row focus when the list grows sharply.
 */
package com.calladex.health.function.pregnancy.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.db.TiWenHelper;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.pregnancy.adapter.AddTiwenListAdapter;
import com.calladex.health.function.pregnancy.model.AddTiwenBean;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AddTiWenActivity extends BaseMvpActivity {

    private ImageView add_tiwen_back;
    private ImageView add_tiwen_left, add_tiwen_right;
    private TextView add_tiwen_date;
    private ListView add_tiwen_listview;
    /**
     * currYear/currMonth are the month on screen and change while paging; newYear/newMonth keep
     * today's month as the latest month that can be shown; currday is today's day of month.
     */
    private int currYear, currMonth, currday, newYear, newMonth;
    private List<AddTiwenBean> tempList;
    private AddTiwenListAdapter addTiwenListAdapter;
    /**
     * Earliest month that can be shown, as year and month, derived in initView from the user's
     * ctime.
     */
    private int beforeYear, beforeMonth;
    /**
     * Starts far above any real height, so the first layout pass can never look like a jump of
     * more than 500.
     */
    private int oldHeaight = 100000;
    private int newHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int focusDay;
    private int listviewHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tiwen_activity);
        initView();
        initDate();
        initListener();
        listenerSoftInput();
        // The intent's day is 1-based and the adapter and list use 0-based rows, so day 15 becomes
        // row 14; a missing day extra gives 0 and so row -1.
        addTiwenListAdapter.setFocuseDay(focusDay - 1, true);
        addTiwenListAdapter.setIi(focusDay - 1);
        add_tiwen_listview.setSelection(focusDay - 1);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        setResult(RESULT_OK);
        finish();
    }


    /**
     * 初始化布局
     */
    private void initView() {
        add_tiwen_back = (ImageView) findViewById(R.id.add_tiwen_back);
        add_tiwen_left = (ImageView) findViewById(R.id.add_tiwen_left);
        add_tiwen_right = (ImageView) findViewById(R.id.add_tiwen_right);
        add_tiwen_listview = (ListView) findViewById(R.id.add_tiwen_listview);
        add_tiwen_date = (TextView) findViewById(R.id.add_tiwen_date);

        // Splitting "yyyy-MM-dd" gives year, month and day as separate numbers, and today's month
        // is copied into newYear/newMonth before the intent extras can replace currYear/currMonth.
        String[] nowDate = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd").split("-");
        currYear = Integer.parseInt(nowDate[0]);
        currMonth = Integer.parseInt(nowDate[1]);
        currday = Integer.parseInt(nowDate[2]);
        newMonth = currMonth;
        newYear = currYear;


        Intent intent = getIntent();
        // Intent extras pick the month to open on and fall back to today's month when absent.
        currMonth = intent.getIntExtra("month", currMonth);
        currYear = intent.getIntExtra("year", currYear);
        focusDay = intent.getIntExtra("day", 0);
        add_tiwen_date.setText(DateUtils.INSTANCE.getDateFromCnWithoutDay(currYear, currMonth));

        tempList = new ArrayList<>();
        String ctime = UserConfig.getUser(TokenConfig.getUserTag()).getCtime();
        // ctime is read as seconds since the epoch, so it is multiplied by 1000 to get the
        // milliseconds that format expects.
        String date = DateUtils.INSTANCE.format(Long.parseLong(ctime) * 1000L, "yyyy-MM-dd");
        String befor12Month = monthToMonths(date, -6);
        String[] split = befor12Month.split("-");
        beforeYear = Integer.parseInt(split[0]);
        beforeMonth = Integer.parseInt(split[1]);
    }

    /**
     * 填充数据
     */
    private void initDate() {
        //更新页面
        if (tempList != null && tempList.size() > 0)
            tempList.clear();
        // Filling the same tempList instance that the adapter holds lets notifyDataSetChanged show
        // the new month without building a new adapter.
        List<AddTiwenBean> sqlTempList = TiWenHelper.getTemperatureListByMonth(currYear, currMonth);
        tempList.addAll(sqlTempList);
        if (addTiwenListAdapter == null) {
            addTiwenListAdapter = new AddTiwenListAdapter(this, tempList);
            add_tiwen_listview.setAdapter(addTiwenListAdapter);
        } else {
            addTiwenListAdapter.notifyDataSetChanged();
        }
        //判断当前月份是否隐藏输入体温的布局
        if (newYear == currYear && newMonth == currMonth) {
            addTiwenListAdapter.setNoDate(true, currday);
        } else {
            addTiwenListAdapter.setNoDate(false, -3);
        }


    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        add_tiwen_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stores the list height on every layout pass so the listener in listenerSoftInput
                // can compare it with the previous value.
                listviewHeight = add_tiwen_listview.getHeight();
            }
        });
        add_tiwen_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        add_tiwen_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only while the shown month is strictly after the lower limit. With a
                // limit of 2023-03, showing 2023-04 moves to 2023-03, and at 2023-03 the toast
                // appears instead.
                if (beforeYear < currYear || (beforeYear == currYear && beforeMonth < currMonth)) {//当前月是否晚于注册时间前半年
                    currMonth--;
                    // A month of 0 means stepping back from January, so the shown month becomes
                    // December of the previous year.
                    if (currMonth < 1) {
                        currYear--;
                        currMonth = 12;
                    }
                    initDate();
                    // After a month change the previously focused row belongs to another month, so
                    // the adapter's focus index is reset to -1.
                    addTiwenListAdapter.setIi(-1);
                    add_tiwen_date.setText(DateUtils.INSTANCE.getDateFromCnWithoutDay(currYear, currMonth));

                    // Hides the soft keyboard only when a view holds focus and has a window token,
                    // because hideSoftInputFromWindow needs that token.
                    InputMethodManager imm = (InputMethodManager) AddTiWenActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive() && AddTiWenActivity.this.getCurrentFocus() != null) {
                        if (AddTiWenActivity.this.getCurrentFocus().getWindowToken() != null) {
                            imm.hideSoftInputFromWindow(AddTiWenActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    ToastUtil.show(R.string.record_only_this_month);
                }

            }
        });
        add_tiwen_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward only while the shown month is before today's month. A month of 13
                // rolls over to January of the next year just below.
                if (newYear > currYear || (newYear == currYear && newMonth > currMonth)) {//当前月是否早于当前日期月
                    currMonth++;
                    if (currMonth > 12) {
                        currYear++;
                        currMonth = 1;
                    }
                    initDate();
                    addTiwenListAdapter.setIi(-1);
                    add_tiwen_date.setText(DateUtils.INSTANCE.getDateFromCnWithoutDay(currYear, currMonth));

                    InputMethodManager imm = (InputMethodManager) AddTiWenActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive() && AddTiWenActivity.this.getCurrentFocus() != null) {
                        if (AddTiWenActivity.this.getCurrentFocus().getWindowToken() != null) {
                            Log.i("cbdcjscdcd", "44444444444");
                            imm.hideSoftInputFromWindow(AddTiWenActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                } else {
                    ToastUtil.show(R.string.future_dates_cant_recorded);
                }
            }
        });
    }

    private void listenerSoftInput() {

        add_tiwen_listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This reads the height stored by the listener added in initListener. Listeners
                // run in the order they were added, so that one updates listviewHeight first.
                newHeight = listviewHeight;
                Log.i("cbadscadscassda", oldHeaight + ">>>" + newHeight);
                // A list that grows by more than 500 pixels between layout passes, for example
                // from 900 to 1600, clears the focused row and its focus state. Shrinking or small
                // changes leave them as they are.
                if (newHeight - oldHeaight > 500) {
                    Log.i("cbadassda", oldHeaight + ">>>" + newHeight);
                    addTiwenListAdapter.setIi(-1);
                    addTiwenListAdapter.setFocuseDay(-1, false);
                    addTiwenListAdapter.notifyDataSetChanged();
                }
                oldHeaight = newHeight;
            }
        });

    }


    /**
     * 获取指定日期的几个月后的的年月,months参数使用正负来指定是未来还是过去的日期
     */
    public String monthToMonths(String d, int months) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(sdf.parse(d));
            calendar.add(Calendar.MONTH, months);
            // Calendar.MONTH counts from 0. For "2024-02-15" with -6, the date becomes August 2023
            // and MONTH is 7, so the value is written as "08" and the result is "2023-08".
            int month = calendar.get(Calendar.MONTH);
            String months2 = month + 1 + "";
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String days = day + "";
            Log.i("djsklafjldskafas", "mon" + month + "month" + months2);
            if (day < 10) {
                days = "0" + day;
            }
            if (month < 9) {
                months2 = "0" + (month + 1);
            }

            return calendar.get(Calendar.YEAR) + "-" + months2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If the date does not parse, the method returns the app's error string instead of a
        // "yyyy-MM" value.
        return getString(R.string.error);

    }


}
