/*
 * Shows a chart of fetal heart rate readings, driven by a presenter that parses the launching
 * intent once and loads data on each resume. The presenter calls bindHandler or
 * bindHandlerPosition, which hand the point list and a Handler to FetalLineChart. Messages
 * reaching the handler carry in arg1 an index into the presenter's list; handleFetalMessage shows
 * that reading's value, time, tip and warning and stores its tid in currentTid. currentTid then
 * decides whether the more button opens the detail screen or a notice. The share button appears
 * only for Chinese and shares the list from the latest refresh.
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
import com.calladex.health.function.fetal.presenter.FetalChartPresenter;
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

public class FetalChartActivity extends BaseViewActivity<FetalChartPresenter, FetalChartContract.View, BaseContract.BaseModel>
        implements FetalChartContract.View {

    private ViewHolder holder;

    //    --------更新----------
    private boolean isFirstLoad = true;
    private boolean isBeforeToday = false;

    //    --------存本地----------
    protected String delete_id;
    private String LOCAL_FETAL_KEY = "local_data_fetal";
    private String LOCAL_FETAL = "local_data_fetal";

    /**
     * "0" means no reading is selected; set from the chosen point when its value is above zero,
     * and reset on refresh or when the value is zero or less.
     */
    private String currentTid = "0";
    private MyHandler handler;
    private ShareDialogWithChart dialog_share;
    /**
     * List from the latest refresh call, bound to the share dialog on every share click.
     */
    private List<HealthChartDataMod2> pointList;

    @Override
    protected FetalChartPresenter createPresenter() {
        return new FetalChartPresenter();
    }

    /**
     * Order matters: the holder must exist before the share button is set up, and initData creates
     * the handler; loading starts in onResume, so the handler exists before bindHandler passes it
     * to the chart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_chart);
        initViewHolder();
        //        判断是不是中文，不是就隐藏
        if (!LanguageConfig.INSTANCE.isChinese()) {
            holder.iv_share.setVisibility(View.GONE);
        } else {
            holder.iv_share.setVisibility(View.VISIBLE);
        }
        //点击事件
        holder.iv_share.setOnClickListener(v -> {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_FetalChart_Share());
            if (dialog_share == null) {
                dialog_share = new ShareDialogWithChart(this);
            }
            dialog_share.bindBabyHeartData(pointList);
            dialog_share.show();
        });
        //        1.保存一些参数信息
        if (savedInstanceState != null) {
            delete_id = savedInstanceState.getString("delete_id");
            Log.i("del_id", "del_id" + delete_id);
        }
        initPresenter();
        initData();
    }

    /**
     * An empty id is not saved, so onCreate restores delete_id only when it was set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(delete_id)) {
            outState.putString("delete_id", delete_id);
        }
    }


    /**
     * The time label starts at the current time in seconds and is replaced when a point is chosen.
     */
    private void initData() {
        handler = new MyHandler(this);
        //        title
        holder.title.setText(R.string.average_fetal_heart_rate);
        holder.title.setTextSize(17);
        //        时间赋值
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

    /**
     * Runs on every resume, so returning from the detail or list screens started for result
     * reloads the chart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.startLoadData();
    }

    @Override
    public void bindHandlerPosition(List<HealthChartDataMod2> pointList, String selectTime) {
        holder.dateView.bindHandlerPosition(handler, pointList, selectTime);
    }

    /**
     * A refresh resets currentTid and stores the list; an empty one shows a dimmed "--", hides
     * tip, time and warning and returns without passing the list to the chart. Calls with
     * isRefresh false skip the reset and always reach the chart.
     */
    @Override
    public void bindHandler(List<HealthChartDataMod2> pointList, boolean isRefresh, boolean isMoveLeft) {
        /**
         * 最初的数据"--"  刷新
         */
        if (isRefresh) {
            currentTid = "0";
            this.pointList = pointList;
            if (ListUtil.isEmpty(pointList)) {
                holder.mTx.setAlpha(0.26f);//透明度
                holder.mTx.setText("--");
                holder.iv_warning.setVisibility(View.GONE);
                holder.tv_tishi.setVisibility(View.INVISIBLE);
                holder.tv_time.setVisibility(View.INVISIBLE);
                return;
            }
        }
        holder.dateView.bindHandler(handler, pointList, isRefresh, isMoveLeft);

    }

    @Override
    public void startLoadData(String ctime, boolean isMoveLeft) {
        mPresenter.startLoadDataOnline(ctime, isMoveLeft);
    }


    /**
     * With currentTid "0" only a notice is shown; otherwise the detail screen opens for that tid
     * if the network check passes, or a toast reports failure.
     */
    @Override
    public void clickIvMore() {
        //        可选择数据处理
        if (currentTid.equals("0")) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.notice))
                    .setMessage(R.string.no_measurement_of_fetal)
                    .setPositiveButton(R.string.commit, (dialog, which) -> dialog.dismiss()).show();
        } else {
            //            子详情页面 申请数据
            if (NetworkUtils.checkNetwork(FetalChartActivity.this)) {
                //                  跳转其他
                DetailIntentBean dataBean = new DetailIntentBean();
                //初始化
                dataBean.setType(HealthDataConstant.HEALTH_FETAL);
                dataBean.setTid(currentTid);
                dataBean.setOnline(true);
                startActivityForResult(HealthDataDetailActivity.getStartIntent(FetalChartActivity.this, dataBean), HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
            } else {
                ToastUtil.show(R.string.network_request_failed);
            }
        }


    }


    /**
     * The popup's addDate does nothing; toDateList opens the fetal data list for result, and its
     * text view is hidden after the popup is shown.
     */
    @Override
    public void clickIvList(View v) {
        AddPopupWindow pop = new AddPopupWindow(this, holder.iv_list, 2,
                new AddPopupWindow.AddPopupListener() {
                    @Override
                    public void addDate() {
                    }

                    @Override
                    public void toDateList() {
                        Intent intent = new Intent(getApplicationContext(), HealthDataListCommonActivity.class);
                        intent.putExtra(HealthDataConstant.HEALTH_TYPE, HealthDataConstant.HEALTH_FETAL);
                        startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
                    }
                });
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pop.getTextView().setVisibility(View.GONE);
        pop.update();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != dialog_share) {
            dialog_share.dismiss();
        }
    }


    /**
     * Static, holding the activity weakly, so queued messages keep only the handler; messages
     * arriving after the activity starts finishing are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<FetalChartActivity> mReference;

        public MyHandler(FetalChartActivity mActivity) {
            mReference = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final FetalChartActivity activity = mReference.get();
            if (activity != null && !activity.isFinishing()) {
                int whatPosition = msg.arg1;
                activity.handleFetalMessage(whatPosition);
            }
        }

    }

    /**
     * Reads the presenter's list, not pointList; whatPosition must lie within that list or get()
     * throws IndexOutOfBoundsException.
     */
    public void handleFetalMessage(int whatPosition) {
        List<HealthChartDataMod2> pointLists = mPresenter.getLists();
        if (ListUtil.isEmpty(pointLists)) {
            return;
        }
        HealthChartDataMod2 curData = pointLists.get(whatPosition);
        holder.tv_time.setVisibility(View.VISIBLE);
        holder.tv_tishi.setVisibility(View.VISIBLE);
        // A value of 142.6 shows as "142" at full opacity; status "1" gives dark tip text with no
        // warning, any other status orange text and the warning icon.
        if (curData.getVal() > 0) {//显示的胎心
            holder.mTx.setAlpha(1f);
            holder.mTx.setText(String.valueOf((int) (curData.getVal())));
            // ctime must be a numeric string, or parseLong throws NumberFormatException.
            holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Long.parseLong(curData.getCtime())));
            holder.tv_tishi.setText(curData.getTishi1());
            if (curData.getStatus().equals("1")) {//正常
                holder.tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
                holder.iv_warning.setVisibility(View.GONE);
            } else {
                holder.tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
                holder.iv_warning.setVisibility(View.VISIBLE);
            }
            currentTid = curData.getTid();
        } else {
            // A value of zero or less is still written, e.g. "0", but dimmed, with tip, time and
            // warning hidden and no tid kept.
            holder.mTx.setAlpha(0.26f);//透明度
            holder.mTx.setText(String.valueOf((int) (curData.getVal())));
            holder.iv_warning.setVisibility(View.GONE);
            holder.tv_tishi.setVisibility(View.INVISIBLE);
            holder.tv_time.setVisibility(View.INVISIBLE);
            currentTid = "0";
        }
    }

    /**
     * Inner class, so findViewById and getResources resolve against the activity.
     */
    class ViewHolder {
        private DashedLineView dash_view;
        private FetalLineChart dateView;
        private TextView mTx;

        private TextView title;
        private TextView tv_tishi;
        private TextView tv_time;
        private ImageView iv_back;
        private ImageView iv_list;
        private ImageView iv_warning;
        private ImageView iv_More;

        private ImageView iv_share;

        public ViewHolder() {
        }

        private void initViews() {
            dash_view = (DashedLineView) findViewById(R.id.dash_view);
            dash_view.setLineColor(getResources().getColor(R.color.nice_fetal_line_color));
            dateView = (FetalLineChart) findViewById(R.id.txdateview);
            mTx = (TextView) findViewById(R.id.tv_temperature);
            title = (TextView) findViewById(R.id.tv_title);
            tv_tishi = (TextView) findViewById(R.id.tv_tishi);
            tv_time = (TextView) findViewById(R.id.tv_time);
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_list = (ImageView) findViewById(R.id.iv_list);
            iv_warning = (ImageView) findViewById(R.id.iv_warning);
            iv_More = (ImageView) findViewById(R.id.iv_more);
            iv_share = (ImageView) findViewById(R.id.iv_share);
            //当前是横屏的时候 图表页不需要显示右上角的列表View
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                iv_list.setVisibility(View.VISIBLE);
            } else {
                iv_list.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * The presenter must implement View.OnClickListener, or these casts throw
         * ClassCastException.
         */
        private void initListeners() {
            iv_back.setOnClickListener((View.OnClickListener) mPresenter);
            iv_More.setOnClickListener((View.OnClickListener) mPresenter);
            iv_list.setOnClickListener((View.OnClickListener) mPresenter);

        }
    }


}
