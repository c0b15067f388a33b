/*
 * Hosts the heart-rate chart screen: it builds the view holder, hands chart data and clicks to the
 * presenter, and fills the text fields from the point the user selects. The presenter pushes
 * points through displayPointsOnChart, and the chart passes a selected position back through
 * handleChartMessage. handleChartMessage stores that point in nowModle, and positionClick reads it
 * later, so a click does nothing until a point has been selected. Sharing is a round trip: the
 * share icon asks the presenter for data, and loadShareDataSuccess shows the dialog with the
 * result.
 */
package com.calladex.health.function.heart_rate.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.heart_rate.bean.HeartRateItemBean;
import com.calladex.health.function.heart_rate.bean.HeartRatePointBean;
import com.calladex.health.function.heart_rate.bean.HeartRatePointWrapperBean;
import com.calladex.health.function.heart_rate.interfaces.HeartRateChartView;
import com.calladex.health.function.heart_rate.presenter.HeartRateChartPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.widget.HeartRateLineChart;
import com.calladex.health.widget.HeartRatePopupListView;
import com.calladex.health.widget.ShareDialogWithChart;

import java.util.List;

/**
 * 心率图表
 */
public class HeartRateChartActivity extends
        BaseViewActivity<HeartRateChartPresenter, HeartRateChartView, BaseContract.BaseModel> implements HeartRateChartView {
    private ViewHolder holder;
    /**
     * Point chosen by the last handleChartMessage call; it stays null until a position resolves to
     * a point with a date.
     */
    private HeartRatePointBean nowModle = null;
    private HeartRatePopupListView popupListView;
    private ShareDialogWithChart dialog_share; //分享

    @Override
    protected HeartRateChartPresenter createPresenter() {
        return new HeartRateChartPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_chart);
        // The holder must be filled before the share listener is set, because iv_share is only
        // assigned inside initAllViews.
        holder = new ViewHolder();
        holder.initAllViews();
        holder.iv_share.setOnClickListener(view -> {
            StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_HeartChart_Share());
            // The presenter loads the share data and answers through loadShareDataSuccess.
            mPresenter.loadShareData();
        });
        mPresenter.setCurrentUserTag(this);
    }

    public void startLoadData(String date, boolean isFrist) {
        // The isFrist flag goes to the presenter unchanged.
        mPresenter.loadChartDataList(this, date, isFrist);
    }

    @Override
    public void displayPointsOnChart(HeartRateChartPresenter.MyHandler handler, List<HeartRatePointBean> models, boolean
            isMin, boolean shakeData) {
        // The presenter's handler goes to the chart along with the points, so the chart can report
        // selections back to the presenter.
        holder.mdateView.bindHandler(handler, models, isMin, shakeData);
    }

    @Override
    public void loadShareDataSuccess(HeartRatePointWrapperBean model) {
        // The dialog is created on the first share and reused after that; each share rebinds it
        // with fresh data.
        if (dialog_share == null) dialog_share = new ShareDialogWithChart(this);
        dialog_share.bindHeartRate(model);
        dialog_share.show();
    }

    public void handleChartMessage(int position) {
        // Resolves a chart position to a point through the presenter; a null point or a point with
        // no date leaves the screen unchanged.
        nowModle = mPresenter.getForeHeadPointWithPos(position);
        if (nowModle == null || nowModle.getCdate() == null) {
            return;
        }
        String hid = nowModle.getHid();
        boolean beforeToday = TimeHelper.isBeforeToday(nowModle.getCdate());
        String heartText = nowModle.getHeart();
        // An empty heart value counts as 0, while a non-numeric string makes Integer.parseInt
        // throw. For example, "72" shows 72 at full opacity, and "" shows "--" at 0.2 alpha.
        int heart = Integer.parseInt(TextUtils.isEmpty(heartText) ? "0" : heartText);
        holder.tv_tishi.setText(nowModle.getStatus());
        if (beforeToday) {
            if (heart <= 0) {
                holder.tv_temperature.setText("--");
                holder.tv_temperature.setAlpha(0.2f);
            } else {
                holder.tv_temperature.setText(String.valueOf(heart));
                holder.tv_temperature.setAlpha(1.0f);
            }

        } else {
            if (heart <= 0) {
                holder.tv_temperature.setText("--");
                holder.tv_temperature.setAlpha(0.2f);
            } else {
                holder.tv_temperature.setText(String.valueOf(heart));
                holder.tv_temperature.setAlpha(1.0f);
            }
        }
        //状态结果
        holder.tv_tishi.setTextColor(Color.parseColor("#585067"));
        // A non-empty measurement count takes priority over the time; if there is no count and no
        // heart value, the "no measure" text is shown.
        if (!TextUtils.isEmpty(nowModle.getNumber())) {
            holder.tv_time.setText(String.format(getResources().getString(R.string.total_x_times_measure), nowModle.getNumber()));
        } else {
            if (heart <= 0) {
                holder.tv_time.setText(R.string.no_measure);
            } else {
                try {
                    // ctime is parsed as a long and formatted by TimeHelper; if parsing fails, the
                    // stack trace is printed and tv_time keeps its previous text.
                    String str = TimeHelper.getStandardTimeWithDate(Long.parseLong(nowModle.getCtime()));
                    holder.tv_time.setText(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void positionClick(boolean isResult) {
        if (nowModle == null) {
            return;
        }
        // With isResult set, the point's hid goes to the result screen under the "data" key;
        // otherwise the presenter handles the click.
        if (isResult) {
            int num = 0;
            if (!TextUtils.isEmpty(nowModle.getNumber())) {
                num = Integer.parseInt(nowModle.getNumber());
            }
            Intent it = new Intent(this, HeartRateResultActivity.class);
            it.putExtra("data", nowModle.getHid());
            startActivity(it);
        } else {
            mPresenter.clickForeheadPoint(this, nowModle);
        }
    }

    @Override
    public void showTemperatureDayPopupWindow(List<HeartRateItemBean> list, String imageUrl, String title, String nowFormatDate) {
        // Tapping a popup row opens the result screen for that row's hid, using the same "data"
        // key as positionClick.
        this.popupListView = new HeartRatePopupListView(this, list, (position) -> {
            Intent it = new Intent(this, HeartRateResultActivity.class);
            it.putExtra("data", list.get(position).getHid());
            startActivity(it);
        }, title, nowFormatDate);
        popupListView.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released first, then the popup and the share dialog are closed if they
        // were ever created, so neither stays open after the activity.
        mPresenter.onDestroy();
        if (popupListView != null) {
            popupListView.hide();
        }
        if (null != dialog_share) {
            dialog_share.dismiss();
        }
    }

    class ViewHolder {
        public HeartRateLineChart mdateView; // 心率图表
        public TextView tv_tishi;
        public TextView tv_temperature;
        public TextView tv_time; // 总共测量
        public TextView tv_unit; //单位
        public ImageView iv_share;

        public void initAllViews() {
            mdateView = findViewById(R.id.tWDateView1);
            tv_tishi = findViewById(R.id.tv_tishi);
            tv_temperature = findViewById(R.id.tv_temperature);
            tv_time = findViewById(R.id.tv_time);
            tv_unit = findViewById(R.id.tv_unit);
            iv_share = findViewById(R.id.iv_share);
            // Each of these three views casts the presenter to View.OnClickListener, so the
            // presenter must implement that interface or this line throws ClassCastException.
            findViewById(R.id.display_rl).setOnClickListener((View.OnClickListener) mPresenter);
            findViewById(R.id.add).setOnClickListener((View.OnClickListener) mPresenter);
            findViewById(R.id.left).setOnClickListener((View.OnClickListener) mPresenter);
        }

    }
}
