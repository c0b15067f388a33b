/*
 * Shows a read-only preview of a sick-leave note with a temperature chart for one day. The
 * presenter receives the activity and its intent, then fills the screen through the contract
 * setters: the title, start and end dates and times, the reason, the chart date, the lowest and
 * highest values and the chart points. The ViewHolder must be filled before the presenter starts,
 * because every setter writes through it. A save hands the scroll container to the presenter,
 * which turns it into a bitmap.
 */
package com.calladex.health.function.forehead.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.PreviewSickLeaveContract;
import com.calladex.health.function.forehead.presenter.PreviewSickLeavePresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.widget.TemperatureChartDayView;
import com.calladex.health.widget.entity.HourTemperature;

import java.util.List;

/**
 * 病假条预览
 */
public class PreviewSickLeaveActivity extends BaseViewActivity<PreviewSickLeavePresenter, PreviewSickLeaveContract.View, BaseContract.BaseModel> implements PreviewSickLeaveContract.View {

    /**
     * Null until initAllViews runs; every contract setter goes through it.
     */
    ViewHolder holder;

    @Override
    protected PreviewSickLeavePresenter createPresenter() {
        return new PreviewSickLeavePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_sick_leave);
        initAllViews();
        // Views are bound first so that setters called from initPresenter find holder and its
        // views ready.
        initPresenter();
    }

    private void initPresenter() {
        mPresenter.initPresenter(this, getIntent());
    }

    private void initAllViews() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
        // The same integer unit goes to the chart and to the switch below. Any value other than 1
        // or 2 leaves the unit labels as the layout defines them.
        holder.chartDayView.setTemperatureUnit(BodyTemperatureConfig.Companion.getUnit());
        // 1: 摄氏度, 2: 华氏度
        switch (BodyTemperatureConfig.Companion.getUnit()){
            case 1:
                holder.tvLowestUnit.setText(R.string.temperature_unit_centigrade);
                holder.tvHighestUnit.setText(R.string.temperature_unit_centigrade);
                break;
            case 2:
                holder.tvLowestUnit.setText(R.string.temperature_unit_fahrenheit);
                holder.tvHighestUnit.setText(R.string.temperature_unit_fahrenheit);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSickLeaveTitleLabel(String nameStr) {
        // The name is put into the sick_leave_title template with String.format, so the template
        // needs a matching format specifier.
        holder.tvSickLeaveTitle.setText(String.format(getResources().getString(R.string.sick_leave_title), nameStr));
    }

    @Override
    public void setStartDateAndTime(String date, String time) {
        holder.tvStartDate.setText(date);
        holder.tvStartTime.setText(time);
    }

    @Override
    public void setEndDateAndTime(String date, String time) {
        holder.tvEndDate.setText(date);
        holder.tvEndTime.setText(time);
    }

    @Override
    public void setSickLeaveReason(String reason) {
        holder.tvSickLeaveReason.setText(reason);
    }

    @Override
    public void setChartDate(String date) {
        holder.tvMapDate.setText(date);
    }

    @Override
    public void setChartTemperatureValue(String lowest, String highest) {
        holder.tvLowestValue.setText(lowest);
        holder.tvHighestValue.setText(highest);
    }

    @Override
    public void setChartDataList(List<HourTemperature> temperatureList) {
        holder.chartDayView.setDatas(temperatureList);
    }

    @Override
    public void clickBottomSaveButton() {
        // guide_h1 is hidden only while generateBitmap runs and is shown again right after, so it
        // is absent from whatever that call draws.
        findViewById(R.id.guide_h1).setVisibility(View.GONE);
        mPresenter.generateBitmap(holder.scrollView);
        findViewById(R.id.guide_h1).setVisibility(View.VISIBLE);
    }

    /**
     * An inner, non-static class, so findViewById and mPresenter refer to the enclosing activity;
     * it must only be used after setContentView.
     */
    class ViewHolder {
        View vTitleBack;
        TextView tvSickLeaveTitle;
        TextView tvStartDate;
        TextView tvStartTime;
        TextView tvEndDate;
        TextView tvEndTime;
        TextView tvSickLeaveReason;
        TextView tvMapDate;
        TextView tvLowestValue;
        TextView tvLowestUnit;
        TextView tvHighestValue;
        TextView tvHighestUnit;
        TemperatureChartDayView chartDayView;
        View vSaveButton;
        NestedScrollView scrollView;

        /**
         * Each lookup would return null if it ran before setContentView, which is why onCreate
         * sets the layout first.
         */
        public void initAllViews() {
            vTitleBack = findViewById(R.id.vTitleBack);
            tvSickLeaveTitle = findViewById(R.id.tv_sick_leave_title);
            tvStartDate = findViewById(R.id.tv_start_date);
            tvStartTime = findViewById(R.id.tv_start_time);
            tvEndDate = findViewById(R.id.tv_end_date);
            tvEndTime = findViewById(R.id.tv_end_time);
            tvSickLeaveReason = findViewById(R.id.tv_leave_reason);
            tvMapDate = findViewById(R.id.tv_map_date);
            tvLowestValue = findViewById(R.id.tv_temperature_lowest_value);
            tvLowestUnit = findViewById(R.id.tv_temperature_lowest_unit);
            tvHighestValue = findViewById(R.id.tv_temperature_highest_value);
            tvHighestUnit = findViewById(R.id.tv_temperature_highest_unit);
            chartDayView = findViewById(R.id.chart_temperature_map);
            vSaveButton = findViewById(R.id.tv_save_to_album);
            scrollView = findViewById(R.id.scroll_content_container);
        }

        public void initAllListeners() {
            // The presenter handles both back and save clicks, so it must already exist when this
            // runs, which createPresenter provides.
            vTitleBack.setOnClickListener(mPresenter);
            vSaveButton.setOnClickListener(mPresenter);
        }
    }
}
