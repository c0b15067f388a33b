/*
 * Shows one forehead-thermometer reading and its related controls: the temperature on an arc dial,
 * a status image, an analysis text, age-based reference ranges, medication flags, and a daily
 * medicine reminder. On creation it binds every view through ViewHolder, wires the title bar to
 * scrolling, and asks the presenter to load data. The presenter then calls back through the view
 * contract (setViewData, setSimpleInfo, setMedSuccess, saveAlarmSuccess and the share methods) to
 * fill the screen. Reminder time and medication flags are held in activity fields and change only
 * after the presenter reports success. Sharing either shows a tab bar or makes the share header
 * and QR area visible, so the presenter can render the scroll view into a bitmap.
 */
package com.calladex.health.function.forehead.view;

import android.animation.ArgbEvaluator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.function.alarm.alarm.AlarmUtils;
import com.calladex.health.function.forehead.model.ForeHeadResultDetailBean;
import com.calladex.health.function.forehead.model.ForeheadResultDetailContract;
import com.calladex.health.function.forehead.presenter.ForeheadResultDetailPresenter;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.FunctionListView;
import com.calladex.health.widget.TemperatureDataMarkView;

import java.util.ArrayList;
import java.util.List;

/**
 * 额温枪测温结果页面
 */
public class ForeheadResultDetailActivity extends BaseViewActivity<ForeheadResultDetailPresenter, ForeheadResultDetailContract.ForeheadResultDetailView, BaseContract.BaseModel> implements ForeheadResultDetailContract.ForeheadResultDetailView {

    /**
     * Hour and minute for the reminder alarm. They start at 08:00, are replaced by the stored
     * alarm time in initHoldViews and by the picker in showTimePicker, and are read when
     * saveAlarmSuccess schedules the alarm.
     */
    private int selectHour = 8;
    private int selectMinute = 0;
    /**
     * Holds every looked-up view. It is assigned in initHoldViews before anything else touches it,
     * and the title bar, data and share code all dereference it.
     */
    private ViewHolder holder;
    /**
     * Creation time of the displayed measurement, set in setViewData. It is reused as the
     * yyyy-MM-dd date passed to the temperature-list preview.
     */
    private long saveDate;
    /**
     * Bottom menu, built on the first showBottomPopup call and reused afterwards, so its item
     * texts reflect the language at first use.
     */
    private FunctionListView<String> mSelectorView;

    @Override
    protected ForeheadResultDetailPresenter createPresenter() {
        return new ForeheadResultDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be inflated before ViewHolder runs findViewById,
        // holder must exist before initTitleBar installs its scroll listener, and presenter data
        // is requested last so its callbacks find the views ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forhead_result_detail);
        setStatusBar();
        initHoldViews();
        initTitleBar();
        initPresenterData();

    }

    /**
     * Running scroll offset, built by adding each scroll delta. SCROLL_DELTA is the height of
     * v_top, the distance over which the title bar fades from transparent to opaque; it stays 0
     * until that view is measured.
     */
    private float scrollY = 0;
    private float SCROLL_DELTA = 0f;

    private void initTitleBar() {
        holder.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The outer field must be named explicitly because the parameter scrollY shadows
                // it; the field keeps the accumulated offset across callbacks.
                ForeheadResultDetailActivity.this.scrollY += (scrollY - oldScrollY);
                // Example: with v_top measured at 200 px and 100 px scrolled, alpha is 0.5, so the
                // bar is half opaque and its icons are midway between white and black.
                float alpha = ForeheadResultDetailActivity.this.scrollY / SCROLL_DELTA;
                updateTitleBar(alpha);
            }
        });
        // Posting defers the read until after layout, when getMeasuredHeight returns the real
        // height instead of 0.
        holder.v_top.post(new Runnable() {
            @Override
            public void run() {
                SCROLL_DELTA = holder.v_top.getMeasuredHeight();
            }
        });
        // Starts with a transparent bar and white icons and text, matching an unscrolled page.
        updateTitleBar(0f);
    }

    /**
     * Applies one fade level to the title bar background, the three icons and both title texts.
     */
    private void updateTitleBar(float alpha) {
        // Icon and text colours change only while alpha is at most 1. Past that point they are
        // pinned to black, and the background alpha is forced to 255.
        if (alpha <= 1f) {
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // spread to other views sharing the same background resource. Example: alpha 0.5 gives
            // (int) 127.5 = 127.
            holder.title_bar.getBackground().mutate().setAlpha((int) (alpha * 255));
            // Interpolates the ARGB channels from white at 0 to black at 1. SRC_IN tints the icons
            // with that colour and keeps their shape.
            int color = (int) new ArgbEvaluator().evaluate(alpha, Color.WHITE, Color.BLACK);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            holder.ivBack.setColorFilter(filter);
            holder.ivShare.setColorFilter(filter);
            holder.ivConversion.setColorFilter(filter);
            holder.tvDate.setTextColor(color);
            holder.tvTime.setTextColor(color);
        } else {
            holder.title_bar.getBackground().mutate().setAlpha(255);
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            holder.ivBack.setColorFilter(filter);
            holder.ivShare.setColorFilter(filter);
            holder.ivConversion.setColorFilter(filter);
            holder.tvDate.setTextColor(Color.BLACK);
            holder.tvTime.setTextColor(Color.BLACK);
        }
    }

    /**
     * Config setup comes first, then the intent is parsed, so loading the detail has both its
     * settings and the record reference to work with.
     */
    private void initPresenterData() {
        mPresenter.initConfigs();
        mPresenter.parseActivityIntent(getIntent());
        mPresenter.loadForeheadResultDetailData(this);

    }

    /**
     * Binds all views, attaches the presenter as click handler for the title and share controls,
     * and sets up the medication toggles and the reminder controls from stored profile values.
     */
    private void initHoldViews() {
        holder = new ViewHolder();
        holder.initAllViews();
        // initAllListeners reads the outer holder field, so it only works after holder has been
        // assigned on the line above.
        holder.initAllListeners(mPresenter);
        holder.tv_med_fever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the presenter to flip the first flag between 0 and 1 and keep the second
                // one. The local field changes only when setMedSuccess comes back, so a failed
                // request leaves the toggle as it was.
                mPresenter.setMed(is_cold_med == 1 ? 0 : 1, is_anti_med);
            }
        });
        holder.tv_med_inflam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.setMed(is_cold_med, is_anti_med == 1 ? 0 : 1);
            }
        });

        // Stored switch value: 1 means the reminder is on. The save path writes 1 or 2.
        int medicineSwitch = UserProfileConfig.INSTANCE.getMedicineAlarmSwitch();

        time = UserProfileConfig.INSTANCE.getMedicineAlarmTime();
        if (!TextUtils.isEmpty(time)) {
            // Stored time is "HH:mm", for example "21:30", giving hour 21 and minute 30. If
            // nothing is stored, the 08:00 defaults stay.
            String t[] = time.split(":");
            selectHour = Integer.parseInt(t[0]);
            selectMinute = Integer.parseInt(t[1]);
        }
        // The checked state is set before the change listener is attached below, so restoring it
        // does not trigger a saveAlarm call.
        holder.sw_med.setChecked(medicineSwitch == 1);

        // Shows the notice text followed by the current reminder time. saveAlarmSuccess rewrites
        // it after each save.
        holder.tv_med_time.setText(getStringByResId(R.string.med_notice1) + " " + time);
        holder.tv_med_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        holder.sw_med.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling resubmits the current time with state 1 for on or 2 for off.
                // Preferences and the alarm change only in saveAlarmSuccess.
                mPresenter.saveAlarm(time, isChecked ? 1 : 2);
            }
        });
    }

    @Override
    public void setViewData(ForeHeadResultDetailBean data) {
        is_cold_med = data.is_cold_med;
        is_anti_med = data.is_anti_med;
        holder.tv_med_fever.setSelected(is_cold_med == 1);
        holder.tv_med_inflam.setSelected(is_anti_med == 1);
        updateMedTitle();
        saveDate = data.getCtime();
        holder.tvDate.setText(DateUtils.INSTANCE.getFormatDate(saveDate));
        holder.tvTime.setText(String.format(getString(R.string.measured_at), DateUtils.INSTANCE.format(data.getCtime(), "HH:mm")));
        holder.tvTimeMonth.setText(DateUtils.INSTANCE.format(data.getCtime(), "MM月dd日"));
        holder.tvTimeHour.setText(DateUtils.INSTANCE.format(data.getCtime(), "HH:mm"));
        setDialPlateData(data);
        foreheadDataUnscramble(data);
        // With no age value, days stays 0, which setReferenceRangeSelected places in the last
        // range row.
        int days = 0;
        if (!TextUtils.isEmpty(data.getDays())) {
            days = Integer.parseInt(data.getDays());
        }
        setReferenceRangeSelected(days);
        setReferenceRangeUnitChanged();
    }

    /**
     * Writes fixed lower and upper bounds for the four reference rows in the current unit. Unit 2
     * values are the unit 1 values converted with F = C × 1.8 + 32, for example 36.1 → 96.98 and
     * 37.9 → 100.22. Any other unit leaves the texts unchanged.
     */
    private void setReferenceRangeUnitChanged() {
        switch (BodyTemperatureConfig.Companion.getUnit()) {
            case 1:
                holder.tvRange1ForeheadValue1.setText("36.1");
                holder.tvRange1ForeheadValue2.setText("37.6");
                holder.tvRange2ForeheadValue1.setText("36.1");
                holder.tvRange2ForeheadValue2.setText("37.9");
                holder.tvRange3ForeheadValue1.setText("36.1");
                holder.tvRange3ForeheadValue2.setText("37.5");
                holder.tvRange4ForeheadValue1.setText("36.1");
                holder.tvRange4ForeheadValue2.setText("37.3");
                break;
            case 2:
                holder.tvRange1ForeheadValue1.setText("96.98");
                holder.tvRange1ForeheadValue2.setText("99.68");
                holder.tvRange2ForeheadValue1.setText("96.98");
                holder.tvRange2ForeheadValue2.setText("100.22");
                holder.tvRange3ForeheadValue1.setText("96.98");
                holder.tvRange3ForeheadValue2.setText("99.50");
                holder.tvRange4ForeheadValue1.setText("96.98");
                holder.tvRange4ForeheadValue2.setText("99.14");
                break;
        }
    }

    /**
     * Places the reading on the mark view in the configured unit, together with the age in days,
     * and fills the analysis text from the suggestion.
     */
    private void foreheadDataUnscramble(ForeHeadResultDetailBean data) {

        // 1000 is the fallback when no age is given. It is above the 365 cutoff below, so the
        // default analysis label stays.
        int days = 1000;
        if (data != null && !TextUtils.isEmpty(data.getDays())) {
            days = Integer.parseInt(data.getDays());
        }

        switch (BodyTemperatureConfig.Companion.getUnit()) {
            case 1:
                holder.markView.setProgressC(Float.parseFloat(data.getCentigrade()),
                        days);
                break;
            case 2:
                holder.markView.setProgressF(Float.parseFloat(data.getFahrenheit()),
                        days);
                break;
            default:
                break;
        }

        // Ages up to and including 365 days switch the label to the baby-specific analysis text.
        if (days <= 365) {
            holder.unscrambleLabelTv.setText(R.string.baby_temperature_analysis);
        }

        holder.unscrambleTv.setText(data.getSuggest() + "");


    }

    /**
     * Sets the status text and picks the status and analysis images from the status code: "2" gets
     * the normal pair; "1", "3", "4" and "5" get their own status image with the warning analysis
     * image. Any other code leaves both images as they were.
     */
    private void setDialPlateData(ForeHeadResultDetailBean data) {

        String state = data.getState();
        holder.statusTv.setText(state);

        String status = data.getStatus();

        if ("1".equals(status)) {
            holder.statusIv.setImageResource(R.drawable.health_infrared_result_ice);
            holder.foreheadImage.setImageResource(R.drawable.status_warn);
        } else if ("3".equals(status)) {
            holder.statusIv.setImageResource(R.drawable.health_infrared_result_high1);
            holder.foreheadImage.setImageResource(R.drawable.status_warn);
        } else if ("4".equals(status)) {
            holder.statusIv.setImageResource(R.drawable.health_infrared_result_high2);
            holder.foreheadImage.setImageResource(R.drawable.status_warn);
        } else if ("5".equals(status)) {
            holder.statusIv.setImageResource(R.drawable.health_infrared_result_high3);
            holder.foreheadImage.setImageResource(R.drawable.status_warn);
        } else if ("2".equals(status)) {
            holder.statusIv.setImageResource(R.drawable.health_infrared_result_normal);
            holder.foreheadImage.setImageResource(R.drawable.health_infrared_analysis_good);
        }

        // The dial maps a fixed band onto 0..1: 33.5–40.5 in unit 1 and 92.5–104.5 in unit 2.
        float percent = 0;

        switch (BodyTemperatureConfig.Companion.getUnit()) {
            case 1:
                holder.unitTv.setText(R.string.unit_temperature_C);
                String centigrade = data.getCentigrade();
                // Cuts the text to one decimal without rounding, for example "36.78" → "36.7". A
                // whole value gets ".0" appended, for example "37" → "37.0".
                holder.temperatureTv.setText(centigrade.contains(".") ? centigrade.substring(0, centigrade.indexOf(".") + 2) : centigrade + ".0");
                // Example: 37.0 gives (37.0 − 33.5) / 7 = 0.5, so the arc fills halfway.
                percent = (Float.parseFloat(centigrade) - 33.5F) / 7F;
                holder.arcProgressBar.setPercent(percent).startAnim(true);
                break;
            case 2:
                holder.unitTv.setText(R.string.unit_temperature_F);
                String fahrenheit = data.getFahrenheit();
                holder.temperatureTv.setText(fahrenheit.contains(".") ? fahrenheit.substring(0, fahrenheit.indexOf(".") + 2) : fahrenheit + ".0");
                // Example: 98.5 gives (98.5 − 92.5) / 12 = 0.5, the same halfway point as 37.0 in
                // the other unit.
                percent = (Float.parseFloat(fahrenheit) - 92.5F) / 12F;
                holder.arcProgressBar.setPercent(percent).startAnim(true);
                break;
            default:
                break;
        }


    }

    @Override
    public void setSimpleInfo(SimpleInfo info) {
        if (info == null)
            return;
        String avatar = info.getAvatar();

        if (!TextUtils.isEmpty(info.getName())) {
            holder.tvShareName.setText("= " + info.getName() + " =");
        }

        if (!TextUtils.isEmpty(avatar)) {
            holder.ivForeheadIcon.setVisibility(View.VISIBLE);
            holder.homeAvatarTv.setVisibility(View.INVISIBLE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), avatar, holder.ivForeheadIcon);
        } else {
            info.getBgType();
            String firstChar = info.getFirstChar();
            holder.ivForeheadIcon.setVisibility(View.INVISIBLE);
            holder.homeAvatarTv.setVisibility(View.VISIBLE);
            holder.homeAvatarTv.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.homeAvatarTv);
        }
    }

    @Override
    public void showBottomPopup(Context context) {
        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_TempData_Share());
        //底部弹出分享或生成报告
        if (mSelectorView == null) {
            List<String> mls = new ArrayList<>();
            mls.add(getString(R.string.save_the_temperature_list));
            mls.add(getString(R.string.making_sick_leave));

            if (LanguageConfig.INSTANCE.isChinese()) {
                mls.add(getString(R.string.sharing_body_temperature));
            } else {
                mls.add(getString(R.string.save_HD_temperature_list));
            }
            // Positions follow the order items were added: 0 opens the temperature-list preview
            // for the measurement date, 1 opens the sick-leave screen, and 2 either opens the
            // share tabs or starts bitmap generation directly.
            mSelectorView = new FunctionListView<>(this, mls, position -> {
                switch (position) {
                    case 0:
                        Intent intent = new Intent(ForeheadResultDetailActivity.this, PreviewTemperatureListActivity.class);
                        // The preview receives only the day of the measurement, formatted from
                        // saveDate.
                        intent.putExtra("date", DateUtils.INSTANCE.format(saveDate, "yyyy-MM-dd"));
                        startActivity(intent);
                        break;
                    case 1:
                        startActivity(new Intent(ForeheadResultDetailActivity.this, MakingSickLeaveActivity.class));
                        break;
                    case 2:
                        if (LanguageConfig.INSTANCE.isChinese()) {
                            //进入分享Tab
                            ForeheadResultDetailActivity.this.controlShareTabsLayout(View.VISIBLE);
                        } else {
                            //直接生成海外版分享图并获取
                            ForeheadResultDetailActivity.this.switchToShareModel(0);
                            // The tab bar is hidden here because this path renders the share image
                            // directly instead of letting the user pick a channel.
                            ForeheadResultDetailActivity.this.controlShareTabsLayout(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }, null);
        }
        mSelectorView.show();
    }

    @Override
    public void setReferenceRangeSelected(int days) {
        int normalAgeSelector = R.drawable.icon_forehead_result_bornday1_chose;
        if (days > 0 && days < 90) {
            normalAgeSelector = R.drawable.icon_forehead_result_bornday1_chose;
            holder.ivRange1AgeIcon.setImageResource(normalAgeSelector);
            holder.tvRange1AgeLabel.setTextColor(Color.parseColor("#e469ae"));
            holder.ivRange1ForeheadView.setImageResource(R.drawable.image_forehead_result_range1_chose);
            holder.tvRange1ForeheadValue1.setTextColor(Color.BLACK);
            holder.tvRange1ForeheadValue2.setTextColor(Color.BLACK);
            holder.tvRange1ForeheadLabel1.setTextColor(Color.BLACK);
            holder.tvRange1ForeheadLabel2.setTextColor(Color.BLACK);
            holder.tvRange1ForeheadLabel3.setTextColor(Color.BLACK);
        } else if (days >= 90 && days < 180) {
            normalAgeSelector = R.drawable.icon_forehead_result_bornday2_chose;
            holder.ivRange2AgeIcon.setImageResource(normalAgeSelector);
            holder.tvRange2AgeLabel.setTextColor(Color.parseColor("#e469ae"));
            holder.ivRange2ForeheadView.setImageResource(R.drawable.image_forehead_result_range2_chose);
            holder.tvRange2ForeheadValue1.setTextColor(Color.BLACK);
            holder.tvRange2ForeheadValue2.setTextColor(Color.BLACK);
            holder.tvRange2ForeheadLabel1.setTextColor(Color.BLACK);
            holder.tvRange2ForeheadLabel2.setTextColor(Color.BLACK);
            holder.tvRange2ForeheadLabel3.setTextColor(Color.BLACK);
        } else if (days >= 180 && days < 365) {
            normalAgeSelector = R.drawable.icon_forehead_result_bornday3_chose;
            holder.ivRange3AgeIcon.setImageResource(normalAgeSelector);
            holder.tvRange3AgeLabel.setTextColor(Color.parseColor("#e469ae"));
            holder.ivRange3ForeheadView.setImageResource(R.drawable.image_forehead_result_range3_chose);
            holder.tvRange3ForeheadValue1.setTextColor(Color.BLACK);
            holder.tvRange3ForeheadValue2.setTextColor(Color.BLACK);
            holder.tvRange3ForeheadLabel1.setTextColor(Color.BLACK);
            holder.tvRange3ForeheadLabel2.setTextColor(Color.BLACK);
            holder.tvRange3ForeheadLabel3.setTextColor(Color.BLACK);
        } else {
            normalAgeSelector = R.drawable.icon_forehead_result_bornday4_chose;
            holder.ivRange4AgeIcon.setImageResource(normalAgeSelector);
            holder.tvRange4AgeLabel.setTextColor(Color.parseColor("#e469ae"));
            holder.ivRange4ForeheadView.setImageResource(R.drawable.image_forehead_result_range4_chose);
            holder.tvRange4ForeheadValue1.setTextColor(Color.BLACK);
            holder.tvRange4ForeheadValue2.setTextColor(Color.BLACK);
            holder.tvRange4ForeheadLabel1.setTextColor(Color.BLACK);
            holder.tvRange4ForeheadLabel2.setTextColor(Color.BLACK);
            holder.tvRange4ForeheadLabel3.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void controlShareTabsLayout(int visible) {
        holder.vShareBarLayout.setVisibility(visible);
    }

    @Override
    public void switchToShareModel(final int tag) {
        //显示分享标头和二维码后生成分享图
        holder.rlShareTitle.setVisibility(View.VISIBLE);
        holder.rlCode.setVisibility(View.VISIBLE);
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPresenter.generateShareBitmap(holder.scrollView, tag);
                // Removing the listener makes the bitmap generate once per call. Without this,
                // every later layout would render it again.
                holder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void shareSuccessHideTitleAndFoot() {
        holder.rlShareTitle.setVisibility(View.GONE);
        holder.rlCode.setVisibility(View.GONE);
    }

    @Override
    public void finishActivity() {
        finish();
    }


    /**
     * Groups the view lookups by screen area. initAllViews must run after setContentView, because
     * every field comes from findViewById on the activity.
     */
    class ViewHolder {

        private ImageView ivBack;
        private TextView tvDate;
        private TextView tvTime;
        private ImageView ivConversion;
        private ImageView ivShare;
        private View vShareTabFrdCircle;
        private View vShareTabWechat;
        private View vShareTabWeibo;
        private View vShareTabQQ;
        private View vShareTabQzone;
        private TextView tvShareTabCancel;
        private RelativeLayout rlShareTitle;
        private TextView homeAvatarTv;
        private ImageView ivForeheadIcon;
        private TextView tvShareName;
        private ArcProgressBar arcProgressBar;
        private TextView temperatureTv;
        private TextView statusTv;
        private ImageView statusIv;
        private TextView unitTv;
        private ImageView foreheadImage;
        private TextView unscrambleLabelTv;
        private ImageView ivRange1AgeIcon;
        private TextView tvRange1AgeLabel;
        private TextView tvRange1ForeheadValue1;
        private TextView tvRange1ForeheadValue2;
        private TextView tvRange1ForeheadLabel1;
        private TextView tvRange1ForeheadLabel2;
        private TextView tvRange1ForeheadLabel3;
        private ImageView ivRange2AgeIcon;
        private TextView tvRange2AgeLabel;
        private TextView tvRange2ForeheadValue1;
        private TextView tvRange2ForeheadValue2;
        private TextView tvRange2ForeheadLabel1;
        private TextView tvRange2ForeheadLabel2;
        private TextView tvRange2ForeheadLabel3;
        private ImageView ivRange3AgeIcon;
        private TextView tvRange3AgeLabel;
        private TextView tvRange3ForeheadValue1;
        private TextView tvRange3ForeheadValue2;
        private TextView tvRange3ForeheadLabel1;
        private TextView tvRange3ForeheadLabel2;
        private TextView tvRange3ForeheadLabel3;
        private ImageView ivRange4AgeIcon;
        private TextView tvRange4AgeLabel;
        private TextView tvRange4ForeheadValue1;
        private TextView tvRange4ForeheadValue2;
        private TextView tvRange4ForeheadLabel1;
        private TextView tvRange4ForeheadLabel2;
        private TextView tvRange4ForeheadLabel3;
        private ImageView ivRange1ForeheadView;
        private ImageView ivRange2ForeheadView;
        private ImageView ivRange3ForeheadView;
        private ImageView ivRange4ForeheadView;

        private View vShareBarLayout;
        private View rlCode;
        public View v_top;
        public View title_bar;
        private TemperatureDataMarkView markView;
        private NestedScrollView scrollView;
        private TextView unscrambleTv;
        private TextView tvTimeMonth;
        private TextView tvTimeHour;

        public ViewHolder() {
        }

        /**
         * The area methods only assign fields and do not depend on each other, but
         * initAllListeners needs all of them done because it dereferences the share and title
         * views.
         */
        public void initAllViews() {
            initTitleBatViews();
            initShareTitleViews();
            initProgressBarContentViews();
            initBottomContentViews();
            initTemperatureReferenceViews();
            initQrCodeViews();
            initShareLayoutViews();
        }

        //温度参考区域及用药记录区域
        private void initTemperatureReferenceViews() {
            ivRange1AgeIcon = findViewById(R.id.iv_age_range1_icon);
            tvRange1AgeLabel = findViewById(R.id.tv_age_range1_label);
            ivRange1ForeheadView = findViewById(R.id.iv_age_range1_range);
            tvRange1ForeheadValue1 = findViewById(R.id.tv_reference_range1_temperature1);
            tvRange1ForeheadValue2 = findViewById(R.id.tv_reference_range1_temperature2);
            tvRange1ForeheadLabel1 = findViewById(R.id.tv_reference_range1_label1);
            tvRange1ForeheadLabel2 = findViewById(R.id.tv_reference_range1_label2);
            tvRange1ForeheadLabel3 = findViewById(R.id.tv_reference_range1_label3);

            ivRange2AgeIcon = findViewById(R.id.iv_age_range2_icon);
            tvRange2AgeLabel = findViewById(R.id.tv_age_range2_label);
            ivRange2ForeheadView = findViewById(R.id.iv_age_range2_range);
            tvRange2ForeheadValue1 = findViewById(R.id.tv_reference_range2_temperature1);
            tvRange2ForeheadValue2 = findViewById(R.id.tv_reference_range2_temperature2);
            tvRange2ForeheadLabel1 = findViewById(R.id.tv_reference_range2_label1);
            tvRange2ForeheadLabel2 = findViewById(R.id.tv_reference_range2_label2);
            tvRange2ForeheadLabel3 = findViewById(R.id.tv_reference_range2_label3);

            ivRange3AgeIcon = findViewById(R.id.iv_age_range3_icon);
            tvRange3AgeLabel = findViewById(R.id.tv_age_range3_label);
            ivRange3ForeheadView = findViewById(R.id.iv_age_range3_range);
            tvRange3ForeheadValue1 = findViewById(R.id.tv_reference_range3_temperature1);
            tvRange3ForeheadValue2 = findViewById(R.id.tv_reference_range3_temperature2);
            tvRange3ForeheadLabel1 = findViewById(R.id.tv_reference_range3_label1);
            tvRange3ForeheadLabel2 = findViewById(R.id.tv_reference_range3_label2);
            tvRange3ForeheadLabel3 = findViewById(R.id.tv_reference_range3_label3);

            ivRange4AgeIcon = findViewById(R.id.iv_age_range4_icon);
            tvRange4AgeLabel = findViewById(R.id.tv_age_range4_label);
            ivRange4ForeheadView = findViewById(R.id.iv_age_range4_range);
            tvRange4ForeheadValue1 = findViewById(R.id.tv_reference_range4_temperature1);
            tvRange4ForeheadValue2 = findViewById(R.id.tv_reference_range4_temperature2);
            tvRange4ForeheadLabel1 = findViewById(R.id.tv_reference_range4_label1);
            tvRange4ForeheadLabel2 = findViewById(R.id.tv_reference_range4_label2);
            tvRange4ForeheadLabel3 = findViewById(R.id.tv_reference_range4_label3);

            // The medication and reminder views are looked up here along with the reference area.
            // initHoldViews uses them right after initAllViews.
            tv_med_fever = findViewById(R.id.tv_med_fever);
            tv_med_inflam = findViewById(R.id.tv_med_inflammation);
            tv_med_time = findViewById(R.id.tv_med_time);
            sw_med = findViewById(R.id.sw_med);
            tv_med_title = findViewById(R.id.tv_med_title);
        }

        /**
         * Public so the activity can attach listeners and update selection and text directly.
         */
        public TextView tv_med_fever, tv_med_inflam, tv_med_time, tv_med_title;
        public Switch sw_med;

        //分享标签区域
        private void initShareLayoutViews() {
            vShareBarLayout = findViewById(R.id.fl_forehead_result_share_layout);
            vShareTabFrdCircle = findViewById(R.id.ll_forehead_result_share_friendcircle);
            vShareTabWechat = findViewById(R.id.ll_forehead_result_share_wechat);
            vShareTabWeibo = findViewById(R.id.ll_forehead_result_share_weibo);
            vShareTabQQ = findViewById(R.id.ll_forehead_result_share_qq);
            vShareTabQzone = findViewById(R.id.ll_forehead_result_share_qzone);
            tvShareTabCancel = findViewById(R.id.tv_forehead_result_share_tab_cancel);
        }

        //二维码区域
        private void initQrCodeViews() {
            rlCode = findViewById(R.id.rl_code);
        }

        //底部内容区域
        private void initBottomContentViews() {
            markView = findViewById(R.id.temperature_mark_view);
            unscrambleLabelTv = findViewById(R.id.tv_unscramble_label);
            unscrambleTv = findViewById(R.id.temperature_unscrambler);
            foreheadImage = findViewById(R.id.forehead_image);
        }

        //进度条上方区域
        private void initProgressBarContentViews() {
            scrollView = findViewById(R.id.scrollview);
            arcProgressBar = findViewById(R.id.arc_progress_bar);
            temperatureTv = findViewById(R.id.temperature_tv);
            statusTv = findViewById(R.id.status_tv);
            unitTv = findViewById(R.id.unit_tv);
            statusIv = findViewById(R.id.status_iv);
        }

        //分享标签前顶部区域
        private void initShareTitleViews() {
            rlShareTitle = findViewById(R.id.rl_forehead_share_title);
            homeAvatarTv = findViewById(R.id.home_avatar_tv);
            ivForeheadIcon = findViewById(R.id.iv_forehead_head);
            tvShareName = findViewById(R.id.tv_forehead_share_name);
            tvTimeMonth = findViewById(R.id.tv_forehead_time_month);
            tvTimeHour = findViewById(R.id.tv_forehead_time_hour);
        }

        //顶部标签区域
        private void initTitleBatViews() {
            ivBack = findViewById(R.id.iv_back);
            tvDate = findViewById(R.id.tv_date);
            tvTime = findViewById(R.id.tv_time);
            ivConversion = findViewById(R.id.iv_conversion);
            ivShare = findViewById(R.id.iv_share);
            v_top = findViewById(R.id.v_top);
            title_bar = findViewById(R.id.rl_title);
        }

        /**
         * Attaches one presenter as the click handler for the title icons, the five share channels
         * and cancel. The presenter tells them apart by view. A null presenter leaves all of them
         * without handlers.
         */
        public void initAllListeners(ForeheadResultDetailPresenter presenter) {
            if (presenter == null)
                return;
            holder.ivBack.setOnClickListener(presenter);
            holder.ivConversion.setOnClickListener(presenter);
            holder.ivShare.setOnClickListener(presenter);
            holder.vShareTabFrdCircle.setOnClickListener(presenter);
            holder.vShareTabWechat.setOnClickListener(presenter);
            holder.vShareTabWeibo.setOnClickListener(presenter);
            holder.vShareTabQQ.setOnClickListener(presenter);
            holder.vShareTabQzone.setOnClickListener(presenter);
            holder.tvShareTabCancel.setOnClickListener(presenter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }


    private String time;
    private TimePickerDialog dialog_time;

    /**
     * Opens a 24-hour picker set to the current reminder time. A chosen time is stored in the
     * fields and sent to the presenter with the switch's current on/off state.
     */
    private void showTimePicker() {
        dialog_time = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selectHour = hourOfDay;
                selectMinute = minute;
                // Zero-pads both parts, for example hour 7 and minute 5 give "07:05", so the value
                // matches the "HH:mm" format parsed in initHoldViews.
                time = (hourOfDay < 10 ? "0" + hourOfDay : hourOfDay) + ":" + (minute < 10 ? "0" + minute : minute);
                mPresenter.saveAlarm(time, holder.sw_med.isChecked() ? 1 : 2);
            }
        }, selectHour, selectMinute, true);
        dialog_time.show();
    }

    /**
     * Medication flags for the shown record: 1 means selected, anything else not. They are set by
     * setViewData and setMedSuccess and read by the toggle listeners and updateMedTitle.
     */
    private int is_cold_med = 0;
    private int is_anti_med = 0;

    @Override
    public void setMedSuccess(int is_cold_med, int is_anti_med) {
        this.is_cold_med = is_cold_med;
        this.is_anti_med = is_anti_med;
        holder.tv_med_fever.setSelected(is_cold_med == 1);
        holder.tv_med_inflam.setSelected(is_anti_med == 1);
        updateMedTitle();
    }

    /**
     * Counts how many of the two flags equal 1 (0, 1 or 2), for example one set gives "…(1):".
     * With neither set, the title shows no count.
     */
    private void updateMedTitle() {
        int num = 0;
        num = is_cold_med == 1 ? 1 : (0 + num);
        num = is_anti_med == 1 ? 1 : (0 + num);
        if (is_cold_med == 1 && is_anti_med == 1) {
            num = 2;
        }
        if (num != 0) {
            holder.tv_med_title.setText(getStringByResId(R.string.med_record) + "(" + num + "):");
        } else {
            holder.tv_med_title.setText(getStringByResId(R.string.med_record));
        }
    }

    /**
     * Presenter confirmation of a reminder change. It saves the switch state and time to the
     * profile, updates the notice text, and then schedules or cancels the alarm.
     */
    @Override
    public void saveAlarmSuccess(String time, int state) {
        UserProfileConfig.INSTANCE.setMedicineAlarmSwitch(state);
        UserProfileConfig.INSTANCE.setMedicineAlarmTime(time);
        this.time = time;
        holder.tv_med_time.setText(getStringByResId(R.string.med_notice1) + " " + time);
        // State 1 schedules the alarm at selectHour:selectMinute, which the picker or the stored
        // time has already set to the time just saved.
        if (state == 1) {
            AlarmUtils.setAlarm(getContext(), 1, selectHour, selectMinute, 101, 0,
                    getStringByResId(R.string.notification_use_medicine_title1), 2);
        } else {
            // Any other state cancels the alarm registered for this receiver action, using the
            // same id 101 as the scheduling call.
            AlarmUtils.cancelAlarm(getContext(),
                    "com.calladex.MedicineUseReceiver", 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog_time != null) {
            dialog_time.dismiss();
        }
    }
}
