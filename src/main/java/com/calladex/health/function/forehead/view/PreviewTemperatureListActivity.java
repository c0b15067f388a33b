/*
 * Shows a preview of a temperature report drawn by a TemperatureReportView inside a scroll
 * container. onCreate binds the views, then asks the presenter to load its configs, parse the
 * intent and load data. The presenter answers through getLoadData, which receives up to three
 * lines of hourly temperatures plus header text. Back and save clicks go to the presenter, which
 * calls back clickBackButton or clickBottomSaveButton; save renders the scroll container as a
 * bitmap.
 */
package com.calladex.health.function.forehead.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.PreviewTemperatureListContract;
import com.calladex.health.function.forehead.presenter.PreviewTemperatureListPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.ListUtil;
import com.calladex.health.widget.TemperatureReportView;
import com.calladex.health.widget.entity.HourTemperature;

import java.util.List;

/**
 * 体温表预览
 */
public class PreviewTemperatureListActivity extends BaseViewActivity<PreviewTemperatureListPresenter, PreviewTemperatureListContract.View, BaseContract.BaseModel> implements PreviewTemperatureListContract.View {

    /**
     * Set in initViewHolder before any presenter call, because getLoadData and
     * clickBottomSaveButton read it.
     */
    ViewHolder holder;

    @Override
    protected PreviewTemperatureListPresenter createPresenter() {
        return new PreviewTemperatureListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_temperature_list);
        initViewHolder();
        initPresentData();

    }

    private void initPresentData() {
        // Configs are loaded before the intent is parsed, and data is loaded last, using both.
        mPresenter.initConfigs(this);
        mPresenter.parseActivityIntent(getIntent());
        mPresenter.loadData(this);
    }

    public void initViewHolder(){
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners();
    }

    @Override
    public void clickBackButton() {
        finishActivity();
    }

    @Override
    public void clickBottomSaveButton() {
        // The whole scroll container is passed, so the image covers the full report.
        mPresenter.generateBitmap(holder.scrollView);
    }

    @Override
    public void getLoadData(List<HourTemperature> line1, List<HourTemperature> line2, List<HourTemperature> line3, String unit, String startTime, String endTime, String date) {
        // An empty line list is skipped, so the report view keeps whatever it held for that line
        // before.
        if (!ListUtil.isEmpty(line1)){
            holder.temperatureReportView.setLine1(line1);
        }
        if (!ListUtil.isEmpty(line2)){
            holder.temperatureReportView.setLine2(line2);
        }
        if (!ListUtil.isEmpty(line3)){
            holder.temperatureReportView.setLine3(line3);
        }
        // The three parts are joined with commas; for example "A", "08:00" and "20:00" become
        // "A,08:00,20:00".
        String personalInfo = unit + "," + startTime + "," + endTime;
        holder.temperatureReportView.setPersonalInfo(personalInfo);
        holder.temperatureReportView.setDate(date);
        // The temperature unit comes from the global config, not from the unit text passed in.
        holder.temperatureReportView.setTemperatureUnit(BodyTemperatureConfig.Companion.getUnit());
    }

    class ViewHolder {
        private ImageView ivBack;
        private NestedScrollView scrollView;
        private TemperatureReportView temperatureReportView;
        private LinearLayout previewTemperatureListBottom;

        public void initAllViews() {
            // PreviewTemperatureListActivity.this makes the lookups target the enclosing
            // activity's layout.
            ivBack = PreviewTemperatureListActivity.this.findViewById(R.id.vTitleBack);
            scrollView = PreviewTemperatureListActivity.this.findViewById(R.id.temperature_report_nsv);
            temperatureReportView = PreviewTemperatureListActivity.this.findViewById(R.id.temperature_report_view);
            previewTemperatureListBottom = PreviewTemperatureListActivity.this.findViewById(R.id.preview_temperature_list_bottom);
        }

        public void initAllListeners() {
            // The whole bottom bar is the save target, so a tap anywhere on it reaches the
            // presenter.
            ivBack.setOnClickListener(mPresenter);
            previewTemperatureListBottom.setOnClickListener(mPresenter);
        }
    }

}
