/*
 * Charts the recorded fetal movement durations and shows details for the point the user picks.
 * Each onResume asks the presenter to reload. Data comes back through bindHandler, for the first
 * page or for paging in either direction, and through bindHandlerPosition; both pass the list and
 * MyHandler to the FetalMovementChart view. Messages sent to MyHandler carry a list index in arg1,
 * which handleFetalMessage uses to update the readout and currentTid. currentTid decides whether
 * the more button opens FetalMoveResultActivity or only shows a notice. The list button opens the
 * record list, and the share button appears only in Chinese.
 */
package com.calladex.health.function.fetal.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calladex.health.function.fetal.model.FetalMovementChartContract;
import com.calladex.health.function.fetal.model.HealthChartDataMod2;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.presenter.FetalMovementChartPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.AddPopupWindow;
import com.calladex.health.widget.DashedLineView;
import com.calladex.health.widget.FetalMovementChart;
import com.calladex.health.widget.ShareDialogWithChart;

import java.lang.ref.WeakReference;
import java.util.List;

public class FetalMovementChartActivity extends BaseViewActivity<FetalMovementChartPresenter, FetalMovementChartContract.View, BaseContract.BaseModel> implements FetalMovementChartContract.View {

    private ViewHolder holder;
    private MyHandler handler;
    /**
     * Set only by a first-page bindHandler, so paging does not replace it; it stays null until the
     * first load arrives.
     */
    private List<HealthChartDataMod2> pointList;//图表数据
    private ShareDialogWithChart dialog_share;

    /**
     * Carried across activity re-creation through the saved instance state.
     */
    protected String delete_id;//删除的记录id
    /**
     * "0" means no real record is selected; clickIvMore treats it as "nothing measured".
     */
    private String currentTid = "0";
    @Override
    protected FetalMovementChartPresenter createPresenter() {
        return new FetalMovementChartPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetalmovement_chart);
        initViewHolder();
        if (!LanguageConfig.INSTANCE.isChinese()) {
            holder.iv_share.setVisibility(View.GONE);
        }else {
            holder.iv_share.setVisibility(View.VISIBLE);
        }
        holder.iv_share.setOnClickListener(v -> {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_QuickeningChart_Share());
            if(dialog_share==null){
                dialog_share = new ShareDialogWithChart(FetalMovementChartActivity.this);
            }
            // The list is bound again on every click so the dialog gets the latest first-page
            // data, which may still be null before the first load.
            dialog_share.bindFetalMovementData(pointList);
            dialog_share.show();
        });
        if (savedInstanceState!=null){
            delete_id = savedInstanceState.getString("delete_id");
            Log.i("del_id","del_id"+delete_id);
        }
        // initData creates the handler here in onCreate, which always runs before onResume starts
        // the load that ends in bindHandler, so the chart never gets a null handler from that
        // path.
        initPresenter();
        initData();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when non-empty, so a restore without it leaves delete_id null.
        if (!TextUtils.isEmpty(delete_id)){//保存删除的记录id
            outState.putString("delete_id",delete_id);
        }
    }

    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initViews();
        holder.initListeners();
    }
    private void initPresenter() {
        mPresenter.parseActivity(getIntent());
    }
    private void initData() {
        handler = new MyHandler(this);
        holder.title.setText("10次胎动时长");
        holder.title.setTextSize(17);
        // Current time is passed in seconds, the same unit as the records' ctime values in
        // handleFetalMessage.
        holder.tv_time.setText(TimeHelper.getStandardTimeWithDate2(System.currentTimeMillis()/1000));
    }


    class ViewHolder {
        private TextView title;
        private DashedLineView dash_view;
        private TextView mTx;
        private FetalMovementChart dateView;
        private TextView tv_tishi,tv_time;
        private ImageView iv_warning;
        private ImageView iv_back;
        private ImageView iv_More;
        private ImageView iv_list;
        private ImageView iv_share;
        private void initViews() {
            dash_view = (DashedLineView) findViewById(R.id.dash_view);
            dash_view.setLineColor(getResources().getColor(R.color.nice_fetal_line_color));
            dateView = (FetalMovementChart) findViewById(R.id.txdateview);
            mTx = (TextView) findViewById(R.id.tv_temperature);
            title = findViewById(R.id.title_tv);
            tv_tishi = (TextView) findViewById(R.id.tv_tishi);
            tv_time = findViewById(R.id.tv_time);
            iv_back = findViewById(R.id.iv_back);
            iv_list = findViewById(R.id.iv_list);
            iv_warning = (ImageView) findViewById(R.id.iv_warning);
            iv_More = (ImageView) findViewById(R.id.iv_more);
            iv_share = (ImageView) findViewById(R.id.iv_share);
            // The list icon is hidden in landscape with INVISIBLE, so it still keeps its space in
            // the layout.
            if(getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                iv_list.setVisibility(View.VISIBLE);
            }else{
                iv_list.setVisibility(View.INVISIBLE);
            }
        }

        private void initListeners() {
            iv_back.setOnClickListener(FetalMovementChartActivity.this.mPresenter);
            iv_More.setOnClickListener(FetalMovementChartActivity.this.mPresenter);
            iv_list.setOnClickListener(FetalMovementChartActivity.this.mPresenter);
        }

    }
    /**
     * A static class holding only a WeakReference, so queued messages do not keep a destroyed
     * activity alive; messages that arrive after the activity is gone or finishing are dropped.
     */
    public static class MyHandler extends Handler {

        private WeakReference<FetalMovementChartActivity> mReference;

        public MyHandler(FetalMovementChartActivity mActivity) {
            mReference = new WeakReference<FetalMovementChartActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FetalMovementChartActivity mActivity = mReference.get();
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.handleFetalMessage(msg.arg1);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means the chart reflects changes made on the detail or list
        // screens this activity opens.
        mPresenter.startLoadData();
    }
    @Override
    public void bindHandlerPosition(List<HealthChartDataMod2> changedList, String date) {
        holder.dateView.bindHandlerPosition(handler, changedList, date);
    }
    @Override
    public void bindHandler(List<HealthChartDataMod2> dataList,boolean isFirst, boolean isMoveLeft) {
        // A first page resets the selection and replaces pointList; an empty first page dims the
        // value to 0.26 alpha, shows "--" and hides the warning, hint and time views.
        if(isFirst) {
            currentTid = "0";
            pointList = dataList;
            if (ListUtil.isEmpty(dataList)) {
                holder.mTx.setAlpha(0.26f);
                holder.mTx.setText("--");
                holder.iv_warning.setVisibility(View.GONE);
                holder.tv_tishi.setVisibility(View.INVISIBLE);
                holder.tv_time.setVisibility(View.INVISIBLE);
            }
        }
        holder.dateView.bindHandler(handler,dataList,isFirst,isMoveLeft);
    }
    @Override
    public void startLoadData(String ctime,boolean isMoveLeft) {
        // ctime is the anchor for the next page and isMoveLeft its direction; both pass straight
        // to the presenter's online load.
        mPresenter.startLoadDataOnline(ctime,isMoveLeft);
    }

    @Override
    public void clickIvMore() {
        // With no real record selected, only a notice dialog appears and nothing is opened.
        if(currentTid.equals("0")){
            new AlertDialog.Builder(FetalMovementChartActivity.this)
                    .setTitle(getString(R.string.notice))
                    .setMessage(R.string.no_measurement_of_fetal_move)
                    .setPositiveButton(R.string.commit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return;
        }
        // The detail screen opens only with a network connection; otherwise a toast reports the
        // failed request.
        if (NetworkUtils.checkNetwork(FetalMovementChartActivity.this)) {
            Intent intent = FetalMoveResultActivity.getStartIntent(this, currentTid);
            startActivityForResult(intent, HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
        }else {
            ToastUtil.show(R.string.network_request_failed);
        }
    }

    @Override
    public void clickIvList(View view) {
        AddPopupWindow popupWindow = new AddPopupWindow(FetalMovementChartActivity.this, holder.iv_list, 2, new AddPopupWindow.AddPopupListener() {
            @Override
            public void toDateList() {
                Intent intent = new Intent(FetalMovementChartActivity.this.getApplicationContext(), HealthDataListCommonActivity.class);
                // The list screen is told to show fetal movement records.
                intent.putExtra(HealthDataConstant.HEALTH_TYPE,HealthDataConstant.HEALTH_FETAL_MOVE);
                startActivityForResult(intent,HealthDataConstant.HEALTH_DATA_REQUEST_CODE);
            }

            @Override
            public void addDate() {

            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The popup's text view is hidden before it is shown again with update.
        popupWindow.getTextView().setVisibility(View.GONE);
        popupWindow.update();
    }

    /**
     * position must be a valid index into the presenter's list; an empty or null list returns
     * early, but an out-of-range index throws.
     */
    public void handleFetalMessage(int position) {//处理tip点击的数据
        List<HealthChartDataMod2> taskList= mPresenter.getLists();
        if (ListUtil.isEmpty(taskList)){
            return;
        }
        HealthChartDataMod2 dataMod= taskList.get(position);
        holder.tv_time.setVisibility(View.VISIBLE);
        holder.tv_tishi.setVisibility(View.VISIBLE);
        // A positive duration marks a real record. For example, during "35" with normal "1" shows
        // 35 in normal styling with no warning, and currentTid becomes the record's tid. A
        // duration of 0 or less shows val dimmed and resets currentTid to "0".
        if (Integer.parseInt(dataMod.getDuring())>0){
            holder.mTx.setAlpha(1.0f);
            // Normal "0" shows ">120" as the value; below, only "1" counts as normal, so any other
            // value gets abnormal styling and the warning icon.
            if(dataMod.getNormal().equals("0")){
                holder.mTx.setText(">120");
            }else{
                holder.mTx.setText(dataMod.getDuring());
            }
            holder.tv_time.setText(TimeHelper.getStandardTimeWithDate(Long.parseLong(dataMod.getCtime())));
            holder.tv_tishi.setText(dataMod.getTishi1());
            if(dataMod.getNormal().equals("1")){
                holder.tv_tishi.setText(R.string.normal);
                holder.tv_tishi.setTextColor(Color.parseColor("#2a2c2e"));
                holder.iv_warning.setVisibility(View.GONE);
            }else{
                holder.tv_tishi.setText(R.string.abnormal);
                holder.tv_tishi.setTextColor(Color.parseColor("#f1a64d"));
                holder.iv_warning.setVisibility(View.VISIBLE);
            }
            currentTid = dataMod.getTid();
        }else{
            holder.mTx.setAlpha(0.26f);
            holder.mTx.setText(String.valueOf((int)dataMod.getVal()));
            currentTid = "0";
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share dialog is dismissed when the activity is destroyed, if one was created, so its
        // window does not outlive the activity.
        if(dialog_share!=null){dialog_share.dismiss();}
    }
}
