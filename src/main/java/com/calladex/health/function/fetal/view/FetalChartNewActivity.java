/*
 * Shows a fetal heart rate chart screen. The presenter reads the start intent and reloads data on
 * every resume. It then calls back bindHandler or bindHandlerPosition, which pass the list and a
 * MyHandler to the FetalLineChart. The chart posts messages whose arg1 is a list position.
 * MyHandler forwards each one to handleFetalMessage, which fills the value, time, tip and warning
 * views and stores the shown record's tid in currentTid. clickIvMore reads that tid: "0" means no
 * measured point is picked, so a notice appears instead of the detail screen.
 */
package com.calladex.health.function.fetal.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.FetalChartContract;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.presenter.FetalChartNewPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.AddPopupWindow;
import com.calladex.health.widget.DashedLineView;
import com.calladex.health.widget.FetalLineChart;
import com.calladex.health.widget.ShareDialogWithChart;

import java.lang.ref.WeakReference;
import java.util.List;

public class FetalChartNewActivity extends BaseViewActivity<FetalChartNewPresenter, FetalChartContract.View, BaseContract.BaseModel> implements FetalChartContract.View {
    private boolean isFirstLoad = true;
    private MyHandler handler;
    private ViewHolder holder;
    /**
     * List from the most recent first load only. The share dialog binds this list, not later
     * pages.
     */
    private List<HealthChartDataMod2> pointList;
    private ShareDialogWithChart dialog_share;

    private boolean isBeforeToday;
    private String LOCAL_FETAL_KEY = "local_data_fetal";

    private String LOCAL_FETAL = "local_data_fetal";
    protected String delete_id;
    /**
     * Tid of the record now shown. "0" means none: it is reset on every first load and on any
     * point whose value is not positive.
     */
    private String currentTid = "0";

    @Override
    protected FetalChartNewPresenter createPresenter() {
        return new FetalChartNewPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_chart);
        initViewHolder();
        // The share icon is shown only when LanguageConfig reports Chinese.
        if (!LanguageConfig.INSTANCE.isChinese()){
            holder.iv_share.setVisibility(View.GONE);
        }else {
            holder.iv_share.setVisibility(View.VISIBLE);
        }
        // The share dialog is created once and reused. Each click rebinds the current pointList,
        // so it shows the latest first-load data.
        holder.iv_share.setOnClickListener(v -> {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_FetalChart_Share());
            if (dialog_share == null) {
                dialog_share = new ShareDialogWithChart(FetalChartNewActivity.this);
            }
            dialog_share.bindBabyHeartData(pointList);
            dialog_share.show();
        });
        // delete_id is restored before the presenter is initialised and before any data loads.
        if (savedInstanceState != null) {
            delete_id = savedInstanceState.getString("delete_id");
            Log.i("del_id", "del_id" + delete_id);
        }
        initPresenter();
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored only when non-empty, so a recreated activity that had none reads back null.
        if (!TextUtils.isEmpty(delete_id)) {
            outState.putString("delete_id", delete_id);
        }
    }

    private void initData() {
        // The handler is created in onCreate, before onResume starts loading. It therefore exists
        // when the bind callbacks pass it to the chart.
        handler = new MyHandler(this);
        holder.title.setText(R.string.average_fetal_heart_rate);
        holder.title.setTextSize(17f);
        // currentTimeMillis is divided by 1000 because the helper takes seconds.
        holder.tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis() / 1000));
    }


    private void initPresenter() {
        mPresenter.parseActivity(getIntent());
    }


    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading restarts on every resume, including the return from the detail and list screens
        // opened for a result.
        mPresenter.startLoadData();
    }

    @Override
    public void bindHandlerPosition(List<HealthChartDataMod2> pointList, String date) {
        this.holder.dateView.bindHandlerPosition(handler, pointList, date);
    }

    @Override
    public void bindHandler(List<HealthChartDataMod2> pointList, boolean isFirstLoad, boolean isMoveLeft) {
        // A first load resets the picked record to "0" and stores the new list. A later page
        // leaves pointList unchanged but still goes to the chart.
        if (isFirstLoad) {
            currentTid = "0";
            this.pointList = pointList;
            // An empty first result shows a dimmed "--", hides time, tip and warning, and never
            // reaches the chart.
            if (ListUtil.isEmpty(pointList)) {
                holder.mTx.setAlpha(0.26f);
                holder.mTx.setText("--");
                holder.iv_warning.setVisibility(View.GONE);
                holder.tv_tishi.setVisibility(View.INVISIBLE);
                holder.tv_time.setVisibility(View.INVISIBLE);
                return;
            }
        }
        this.holder.dateView.bindHandler(handler, pointList, isFirstLoad, isMoveLeft);
    }

    @Override
    public void startLoadData(String ctime, boolean isMoveLeft) {
        // The chart's paging request goes to the online loader, with the direction flag passed
        // through unchanged.
        mPresenter.startLoadDataOnline(ctime, isMoveLeft);
    }

    @Override
    public void clickIvMore() {
        if (currentTid.equals("0")) {//没有测过
            new AlertDialog.Builder(this).setTitle(getString(R.string.notice)).setMessage(R.string.no_measurement_of_fetal).setPositiveButton(R.string.commit, (dialog, which) -> {
                dialog.dismiss();
            }).show();
            return;
        }
        // The detail screen is opened in online mode, so the network is checked first. When
        // offline, only a toast appears.
        if (NetworkUtils.checkNetwork(this)) {
            DetailIntentBean detailIntentBean = new DetailIntentBean();
            detailIntentBean.setType(HealthDataConstant.HEALTH_FETAL);
            detailIntentBean.setTid(currentTid);// 注意tid
            detailIntentBean.setOnline(true); // 设置从网络加载，true 为网络
            startActivityForResult(HealthDataDetailActivity.getStartIntent(this, detailIntentBean), HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
        } else {
            ToastUtil.show(R.string.network_request_failed);
        }
    }

    @Override
    public void clickIvList(View v) {
        // toDateList opens the list screen with the same request code as the detail screen.
        // addDate does nothing here.
        AddPopupWindow addPopupWindow = new AddPopupWindow(this,
                holder.iv_list, 2, new AddPopupWindow.AddPopupListener() {
            @Override
            public void toDateList() {
                Intent intent = new Intent(getApplicationContext(),
                        HealthDataListCommonActivity.class);
                intent.putExtra(HealthDataConstant.HEALTH_TYPE, HealthDataConstant.HEALTH_FETAL);
                startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
            }

            @Override
            public void addDate() {
            }
        });
        addPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The popup's text view is hidden after showing, and update() then applies the change to
        // the shown window.
        addPopupWindow.getTextView().setVisibility(View.GONE);
        addPopupWindow.update();
    }


    protected void onDestroy() {
        super.onDestroy();
        // The share dialog is dismissed so its window does not outlive the activity.
        if (dialog_share != null) {
            dialog_share.dismiss();
        }
    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a finished activity
     * alive.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FetalChartNewActivity> mReference;

        public MyHandler(FetalChartNewActivity fetalChartNewActivity) {
            mReference = new WeakReference<>(fetalChartNewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FetalChartNewActivity activity = mReference.get();
            // Messages that arrive after the activity is collected or finishing are dropped.
            if (activity != null && !activity.isFinishing()) {
                activity.handleFetalMessage(msg.arg1);
            }
        }
    }

    public void handleFetalMessage(int position) {
        // The presenter's list is indexed, not pointList. For example, arg1 = 3 selects
        // fetalList.get(3).
        List<HealthChartDataMod2> fetalList = mPresenter.getLists();
        if (ListUtil.isEmpty(fetalList)) {
            return;
        }
        HealthChartDataMod2 mod = fetalList.get(position);
        holder.tv_time.setVisibility(View.VISIBLE);
        holder.tv_tishi.setVisibility(View.VISIBLE);
        // !(val > 0) catches zero, negative and NaN values. Such a point shows a dimmed, truncated
        // integer (0.0 gives "0"). The time and tip views were just made visible but keep their
        // old text.
        if (!(mod.getVal() > 0)) {//为零表示图表无数据
            this.holder.mTx.setAlpha(0.26f);
            this.holder.mTx.setText(String.valueOf((int) mod.getVal()));
            currentTid = "0";
            return;
        }
        holder.mTx.setAlpha(1.0f);
        holder.mTx.setText(String.valueOf((int) mod.getVal()));
        // ctime is parsed as seconds; a non-numeric value would throw NumberFormatException.
        holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Long
                .parseLong(mod.getCtime())));
        holder.tv_tishi.setText(mod.getTishi1());
        // Status "1" uses the normal tip colour and hides the warning icon. Any other status
        // switches the colour and shows the icon.
        if (mod.getStatus().equals("1")) { //正常
            holder.tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
            holder.iv_warning.setVisibility(View.GONE);
        } else {//不正常显示黄色
            holder.tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
            holder.iv_warning.setVisibility(View.VISIBLE);
        }
        // Only a point with a positive value makes the more button open its detail.
        currentTid = mod.getTid();
    }

    class ViewHolder {
        private TextView title;
        private TextView tv_time;
        private ImageView iv_back;
        private ImageView iv_list;
        private ImageView iv_More;
        private TextView mTx;
        private FetalLineChart dateView;
        private TextView tv_tishi;
        private ImageView iv_warning;
        private DashedLineView dash_view;
        private ImageView iv_share;

        public ViewHolder() {
        }

        private void initViews() {
            dash_view = findViewById(R.id.dash_view);
            dash_view.setLineColor(getResources().getColor(R.color.nice_fetal_line_color));
            dateView = (FetalLineChart) findViewById(R.id.txdateview);
            mTx = (TextView) findViewById(R.id.tv_temperature);
            title = (TextView) findViewById(R.id.title);
            tv_tishi = (TextView) findViewById(R.id.tv_tishi);
            tv_time = (TextView) findViewById(R.id.tv_time);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_list = (ImageView) findViewById(R.id.iv_list);
            iv_warning = (ImageView) findViewById(R.id.iv_warning);
            iv_More = (ImageView) findViewById(R.id.iv_more);
            iv_share = findViewById(R.id.iv_share);
            // The list icon is visible unless the requested orientation is landscape.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 如果是竖屏的时候显示
                iv_list.setVisibility(View.VISIBLE);
            } else {
                iv_list.setVisibility(View.INVISIBLE);
            }
        }

        private void initListeners() {
            // The presenter is the click listener for back, more and list, and it tells them apart
            // by the clicked view.
            iv_back.setOnClickListener(mPresenter);
            iv_More.setOnClickListener(mPresenter);
            iv_list.setOnClickListener(mPresenter);
        }
    }

}
