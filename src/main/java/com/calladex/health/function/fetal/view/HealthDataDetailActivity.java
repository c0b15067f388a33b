/*
 * Shows the details of one health measurement, and only the fetal heart rate type gets a full
 * layout of values, range colouring, a mark chart and an audio replay link. onCreate binds every
 * view into the holder, then hands the launching Intent to the presenter, which drives the screen
 * through the contract's view methods such as showDefaultView, setOnLineView and setOffLineView.
 * Online records come as a FetalDetailDataEntity, while offline records are read from the
 * DetailIntentBean carried in the Intent. Click handling for the top bar, share and tips views is
 * routed to the presenter, which calls back into the dialog and popup methods here.
 */
package com.calladex.health.function.fetal.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.function.fetal.model.DetailIntentBean;
import com.calladex.health.function.fetal.model.FetalDetailDataEntity;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.HealthDataDetailContract;
import com.calladex.health.function.fetal.presenter.HealthDataDetailPresenter;
import com.calladex.health.lib.base.BaseContract;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.MyScrollview;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.TimeHelper;
import com.calladex.health.lib.utils.ToastUtil;
import com.calladex.health.widget.DeletePopupWindow;
import com.calladex.health.widget.HealthDataMarkView;
import com.calladex.health.widget.HealthResultPopup2;
import com.calladex.health.widget.ImageDialog;
import com.calladex.health.widget.PromptDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * 健康数据详情页
 */
public class HealthDataDetailActivity extends BaseViewActivity<HealthDataDetailPresenter, HealthDataDetailContract.View, BaseContract.BaseModel> implements HealthDataDetailContract.View {

    /**
     * Built in onCreate before anything else, and every view method below reads its fields, so
     * none of them may run before initViewHolder.
     */
    private ViewHolder holder;
    /**
     * Created on the first showDelDialog call and reused afterwards; clickShare also closes it
     * when it is showing.
     */
    private DeletePopupWindow mDeletePopupWindow;
    /**
     * The last heart rate value passed to the mark view, as set by the online or offline fetal
     * setup.
     */
    private float mMarkViewData;
    /**
     * Set only on the offline path for userStage 2, and then read by getWeekAndDay as a seconds
     * timestamp in text form.
     */
    private String mTime;

    @Override
    protected HealthDataDetailPresenter createPresenter() {
        return new HealthDataDetailPresenter();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout has to be inflated before initViewHolder looks up views in it, and the holder
        // must exist before the presenter starts parsing the Intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_data_details);
        initViewHolder();
        initPresenter();
    }

    @Override
    public void showDefaultView(DetailIntentBean mDetailIntent, int type, boolean isManual) {
        // A record counts as freshly added only if it came from the add flow and was not entered
        // by hand, so manual entries always show the date line rather than the current result
        // label.
        boolean isFromAdd = mDetailIntent.isFromAdd() && !isManual;
        holder.mCurrentResultTv.setVisibility(isFromAdd ? View.VISIBLE : View.GONE);
        holder.mDateTv.setVisibility(isFromAdd ? View.GONE : View.VISIBLE);

        // Sharing is offered only when the app language is Chinese; setOffLineFetalView can hide
        // it again later.
        holder.mShareView.setVisibility(LanguageConfig.INSTANCE.isChinese() ? View.VISIBLE : View.GONE);

        setBackgroundView(type);
    }

    private void setBackgroundView(int healthDataType) {
        // Both weight types share one background image, and types not listed here keep whatever
        // image the layout defines.
        switch (healthDataType) {
            case HealthDataConstant.HEALTH_TEMPERATURE:
                holder.mBackgroundIv.setImageResource(R.drawable.nice_health_detail_bg_tem);
                break;
            case HealthDataConstant.HEALTH_WEIGHT:
            case HealthDataConstant.HEALTH_BABY_WEIGHT:
                holder.mBackgroundIv.setImageResource(R.drawable.nice_health_datail_bg_weight);
                break;
            case HealthDataConstant.HEALTH_FETAL:
                holder.mBackgroundIv.setImageResource(R.drawable.nice_health_detail_bg_fetal);
                break;
        }
    }

    @Override
    public void setOnLineView(FetalDetailDataEntity mDetailData, int userStage, int type, DetailIntentBean mDetailIntent, boolean isManual) {
        holder.mDateTv.setText(DateUtils.INSTANCE.getDate(mDetailData.getCtime()));
        // Stages 0 and 3 pass ctime straight to TimeHelper, while stage 2 converts it from seconds
        // first; any other stage leaves the time line as it is.
        if (userStage == 0)
        {
            String strTem = getString(R.string.measured_in) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mDetailData.getCtime()));
            holder.mTimeTv.setText(strTem);
        } else if (userStage == 2)
        {
            // ctime is in seconds here
            String strTem = getString(R.string.measured_in) + DateUtils.INSTANCE.getMonthAndDayWithTime((Long.parseLong(mDetailData.getCtime() + "000")));
            holder.mTimeTv.setText(strTem);
        } else if (userStage == 3)
        {
            String strTem = getString(R.string.measured_in) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mDetailData.getCtime()));
            holder.mTimeTv.setText(strTem);
        }
        // setChangeableView runs after the date has been set, because for fetal data it replaces
        // the date text with the record title.
        holder.mSuggestTv.setText(mDetailData.getSuggest());
        setChangeableView(type, mDetailIntent, isManual, mDetailData);

        // The && short-circuits, so the first-measure flag is read and consumed only for Chinese
        // users.
        if (LanguageConfig.INSTANCE.isChinese() && showShareGuide()) {
            holder.mShareGuide.setVisibility(View.VISIBLE);
        }
    }

    private boolean showShareGuide() {
        // A stored value of 1 marks a user who has not yet seen the share guide for a fetal
        // measurement.
        Integer isFirstMeasureFetal = UserProfileConfig.INSTANCE.getIsFirstMeasureFetal(TokenConfig.getUid());

        // Writing 2 before returning true means the guide appears only once per uid; a null value,
        // or any value other than 1, shows nothing.
        if (isFirstMeasureFetal != null && isFirstMeasureFetal == 1) {
            UserProfileConfig.INSTANCE.setIsFirstMeasureFetal(TokenConfig.getUid(), 2);
            return true;
        }
        return false;
    }

    @Override
    public void setOffLineView(int healthDataType, DetailIntentBean mDetailIntent, boolean isManual, FetalDetailDataEntity mHealthDetails, int userStage) {
        if (userStage == 0)
        {
            holder.mDateTv.setText(DateUtils.INSTANCE.getDate(mDetailIntent.getTime()));
            String strTem = getString(R.string.measured_in) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mDetailIntent.getTime()));
            holder.mTimeTv.setText(strTem);
        } else if (userStage == 2) {
            // Stored in the field because getWeekAndDay reads the timestamp from mTime, not from a
            // parameter.
            mTime = mDetailIntent.getTime();
            int weekAndDay = getWeekAndDay()[0];
            int otherDay = getWeekAndDay()[1];
            // For example, week 12 with 0 extra days shows "12 weeks", and week 12 with 3 extra
            // days shows "12 weeks＋3 days". The singular resource is used whenever a value is 1 or
            // less.
            if (otherDay == 0) {
                holder.mDateTv.setText(weekAndDay + " " + getStringByResId(weekAndDay > 1 ? R.string.for_weeks : R.string.for_week));
            } else {
                holder.mDateTv.setText(weekAndDay + " " + getStringByResId(weekAndDay > 1 ? R.string.for_weeks : R.string.for_week)
                        + "＋" + otherDay + " " + getStringByResId(otherDay > 1 ? R.string.for_days : R.string.for_day));
            }
            // Like the online stage 2 path, this appends "000" to turn a seconds timestamp into
            // milliseconds.
            String strTem = getString(R.string.measured_in) + DateUtils.INSTANCE.getMonthAndDayWithTime((Long.parseLong(mTime + "000")));
            holder.mTimeTv.setText(strTem);
        } else if (userStage == 3)
        {
            holder.mDateTv.setText(DateUtils.INSTANCE.getDate(mDetailIntent.getTime()));
            String strTem = getString(R.string.measured_in) + TimeHelper.getStandardTimeWithHour(Long.parseLong(mDetailIntent.getTime()));
            holder.mTimeTv.setText(strTem);
        }
        setChangeableView(healthDataType, mDetailIntent, isManual, mHealthDetails);
    }

    private void setChangeableView(int healthDataType, DetailIntentBean mDetailIntent, boolean isManual, FetalDetailDataEntity mHealthDetails) {
        // Only the fetal type has type-specific views; every other type keeps the layout defaults.
        if (healthDataType == HealthDataConstant.HEALTH_FETAL) //胎音
        {
            setFetalView(mDetailIntent, isManual, mHealthDetails);
        }
    }

    private void setFetalView(DetailIntentBean mDetailIntent, boolean isManual, FetalDetailDataEntity healthDetailData) {
        holder.mDescribeTv.setTextColor(Color.parseColor("#e469ae"));
        holder.mDescribeTv.setVisibility(View.VISIBLE);
        holder.mTextLeftIv.setImageResource(R.drawable.nice_health_data_details_fetal_play);
        holder.mTextLeftIv.setVisibility(View.VISIBLE);
        holder.mDescribeTv.setHighlightColor(Color.TRANSPARENT);
        // The whole replay label is underlined, and the highlight colour was cleared above, so
        // tapping the text shows no coloured flash.
        SpannableString spannable = new SpannableString(getString(R.string.click_replay_sound));
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mDescribeTv.setText(spannable);
        holder.mDescribeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPlayFetalVideo(healthDetailData, mDetailIntent, isManual);
            }
        });
        // Manual records are dimmed to 25% but keep the click listener, so tapping them reaches
        // clickPlayFetalVideo and shows the manual-entry warning.
        if (isManual) {
            holder.mDescribeTv.setAlpha((float) 0.25);
            holder.mTextLeftIv.setAlpha((float) 0.25);
        }
        holder.mMarkLl.setVisibility(View.VISIBLE);
        holder.mUnitTv.setVisibility(View.GONE);
        holder.mBMITv.setVisibility(View.VISIBLE);
        holder.mWeightRl.setVisibility(View.GONE);
        holder.mBMITv.setText(R.string.fetal_audio_bpm_average);
        holder.mPeriodTv.setTextColor(Color.parseColor("#54cde4"));
        holder.mHealthDataMarkView.setHealthDataMarkType(HealthDataMarkView.FETAL_MARK_TYPE);
        // The mark view and the range text both assume the 120–160 bpm band that the online and
        // offline setups check against.
        holder.mConsultTv.setText(R.string.bpm_normal_range); //正常值：120~160bpm
        if (mDetailIntent.isOnline()) {
            setOnLineFetalView(healthDetailData);
        } else {
            setOffLineFetalView(mDetailIntent);
        }
    }

    private void clickPlayFetalVideo(FetalDetailDataEntity healthDetailData, DetailIntentBean mDetailIntent, boolean isManual) {
        // Hand-entered records carry no recorded sound, so the player is never opened for them.
        if (isManual) {
            showManualWarning();
        } else {
            String data;
            String status;
            String data_time;
            ArrayList<String> datas = new ArrayList<>();
            if (mDetailIntent.isOnline()) {
                data = healthDetailData.getDatas();
                // String.split drops trailing empty strings. An empty string would still yield one
                // empty element, so it is not split and leaves the list empty.
                if (!TextUtils.isEmpty(data)) datas.addAll(Arrays.asList(data.split(",")));
                status = healthDetailData.getFetal();
                data_time = healthDetailData.getCtime();
            } else {
                data = mDetailIntent.getData();
                if (!TextUtils.isEmpty(data)) datas.addAll(Arrays.asList(data.split(",")));
                status = mDetailIntent.getResult();
                data_time = mDetailIntent.getTime();
            }
            // The player opens only when there is at least one sample and a non-empty result. For
            // example, the data "140,142,138" gives three samples, while an empty string gives
            // none and shows the no-data toast.
            if (datas.size() == 0 || TextUtils.isEmpty(status)) {
                ToastUtil.show(R.string.no_fetal_data);
            } else {
                Intent intent = new Intent(mActivity, FetalAudioPlayerActivity.class);
                intent.putStringArrayListExtra("fetal_datas", datas);
                intent.putExtra("fetal_result", status);
                intent.putExtra("fetal_time", data_time);
                // The entity is sent on the offline path as well, where it is whatever the
                // presenter passed to setOffLineView.
                intent.putExtra("mHealthDetails", healthDetailData);
                startActivity(intent);
            }
        }
    }

    private void setOnLineFetalView(FetalDetailDataEntity healthDetailData) {
        // getFetal must be empty or whole-number text, because Integer.parseInt is applied
        // directly; empty becomes 0.
        int temperature = TextUtils.isEmpty(healthDetailData.getFetal()) ? 0 : Integer.parseInt(healthDetailData.getFetal());
        holder.mTemperatureTv.setText(healthDetailData.getFetal());
        // This overwrites the date text that setOnLineView set just before, so online fetal
        // records show the server-supplied title there instead.
        holder.mDateTv.setText(healthDetailData.getTitle());
        holder.mPeriodTv.setText(healthDetailData.getTip());
        // The bounds are exclusive. For example, 118 or 161 turns the value and tip orange and
        // shows the abnormal icon, while 120 and 160 stay normal.
        if (temperature > 160 || temperature < 120) {
            holder.mAbnormalLeftIv.setVisibility(View.VISIBLE);
            holder.mPeriodTv.setTextColor(Color.parseColor("#f1a64d"));
            holder.mTemperatureTv.setTextColor(Color.parseColor("#f1a64d"));
        }
        mMarkViewData = TextUtils.isEmpty(healthDetailData.getFetal()) ? 0 : Float.parseFloat(healthDetailData.getFetal());
        holder.mHealthDataMarkView.setData(mMarkViewData);
    }

    private void setOffLineFetalView(DetailIntentBean mDetailIntent) {
        // Offline records have no replay, suggestion, share or settings. The last two use
        // INVISIBLE rather than GONE so the top bar keeps its layout.
        holder.mDescribeTv.setVisibility(View.GONE);
        holder.mTextLeftIv.setVisibility(View.GONE);
        holder.rl_suggest.setVisibility(View.GONE);

        holder.mShareView.setVisibility(View.INVISIBLE);
        holder.mSettingIv.setVisibility(View.INVISIBLE);
        int temperature = TextUtils.isEmpty(mDetailIntent.getResult()) ? 0 : Integer.parseInt(mDetailIntent.getResult());
        holder.mTemperatureTv.setText(mDetailIntent.getResult());
        // Unlike the online path, which shows the server tip, the status text is chosen here. For
        // example, 165 gives fhr_fast, 110 gives fhr_slow and 140 gives normal.
        if (temperature > 160) {
            holder.mPeriodTv.setText(R.string.fhr_fast);
        } else if (temperature < 120) {
            holder.mPeriodTv.setText(R.string.fhr_slow);
        } else {
            holder.mPeriodTv.setText(R.string.normal);
        }
        if (temperature > 160 || temperature < 120) {
            holder.mAbnormalLeftIv.setVisibility(View.VISIBLE);
            holder.mPeriodTv.setTextColor(Color.parseColor("#f1a64d"));
            holder.mTemperatureTv.setTextColor(Color.parseColor("#f1a64d"));
        }
        mMarkViewData = TextUtils.isEmpty(mDetailIntent.getResult()) ? 0 : Float.parseFloat(mDetailIntent.getResult());
        holder.mHealthDataMarkView.setData(mMarkViewData);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen stays on for as long as the window is shown; this is set in onResume, so it
        // applies again whenever the activity comes back to the front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initPresenter() {
        mPresenter.parseActivityIntent(getIntent());
    }

    /**
     * Callers build the launch Intent here, and the bean is stored under DetailIntentBean.TAG.
     */
    public static Intent getStartIntent(Context ctx, DetailIntentBean mDetailIntent) {
        Intent intent = new Intent(ctx, HealthDataDetailActivity.class);
        intent.putExtra(DetailIntentBean.TAG, mDetailIntent);
        return intent;
    }


    private void initViewHolder() {
        holder = new ViewHolder();
        holder.initAllViews();
        // The listeners pass mPresenter, so the presenter must already exist, from the base
        // activity, by the time onCreate reaches this call.
        holder.initAllListeners();
    }

    @Override
    public void showDelDialog() {
        // The popup is built once with the temperature type constant, whatever type is being
        // shown, and later calls only show the same instance again.
        if (mDeletePopupWindow == null) {
            mDeletePopupWindow = new DeletePopupWindow(this, getWindow().getDecorView(), HealthDataConstant.HEALTH_TEMPERATURE, new DeletePopupWindow.delAndShareListener() {
                @Override
                public void onDelete() {
                    // Delete does not happen directly; it opens a confirmation dialog, and only
                    // its confirm button asks the presenter to delete.
                    showDelDataDialog();
                }

                @Override
                public void onRedistribute() {

                }
            });
        }
        mDeletePopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The popup dims the window behind it to 30%; the top bar alpha is then reset to 1 so it
        // stays fully opaque.
        mDeletePopupWindow.backgroundAlpha(0.3f);
        holder.mTopBar.setAlpha(1);
        mDeletePopupWindow.update();
    }

    @Override
    public void showInputDialog() {

    }

    @Override
    public void showPromptDialog(int resTitleId, int resContent) {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        builder.setMessage(resContent);
        builder.setTitle(resTitleId);
        builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    @Override
    public void showImgDialog() {
        ImageDialog.Builder builder = new ImageDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.temperature_info_no_bbt_title)).setMessage(R.string.temperature_info_no_bbt_content);
        builder.create().show();
    }

    @Override
    public void showManualWarning() {
        // Errors from building or showing the dialog are caught and printed, so a failed warning
        // never crashes the tap handler.
        try {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(R.string.not_support_manually_record_data);
            builder.setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                }
            });
            builder.setCancelable(true);
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clickGuideView() {
        holder.mShareGuide.setVisibility(View.GONE);
    }

    @Override
    public void clickShare(DetailIntentBean mDetailIntent, int healthDataType, int userStage, int weightFor, FetalDetailDataEntity healthDetailData) {
        // The share event is logged before the online check, so offline attempts are counted as
        // well.
        StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_FetalData_Share());
        if (mDetailIntent.isOnline()) {
            // weightFor == 2 is passed to the popup as a boolean flag. The popup dims the window
            // the same way the delete popup does.
            HealthResultPopup2 resultPopup2 = new HealthResultPopup2(mActivity, getWindow().getDecorView(), healthDataType, userStage, weightFor == 2);
            resultPopup2.showPopup(healthDetailData);
            resultPopup2.backgroundAlpha(0.3f);
        } else {
            showToast(R.string.check_network_and_retry);
            // Restoring alpha to 1 before dismissing keeps the window from staying dimmed by the
            // delete popup.
            if (mDeletePopupWindow != null && mDeletePopupWindow.isShowing()) {
                mDeletePopupWindow.backgroundAlpha(1f);
                mDeletePopupWindow.dismiss();
            }
        }
    }

    @Override
    public void showTipsDialog() {
        new PromptDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setCancelable(true)
                .setMessage(getString(R.string.preconception_tips))
                .setPositiveButton(getString(R.string.i_know), (dialog, which) -> {
                    dialog.dismiss();
                }).create().show();
    }

    @Override
    public void clickTipsClose() {
        // Only hides the tips block; nothing is stored here, so it reappears when the layout is
        // created again.
        holder.rl_tips_info.setVisibility(View.GONE);
    }

    /**
     * Inner (non-static) so its lookups use the activity's findViewById, and its listeners use the
     * activity's mPresenter.
     */
    class ViewHolder {
        private View mShareGuide; //关于分享蒙版
        private View mShareView;
        private TextView mTemperatureTv;
        private ImageView mSettingIv;
        private ImageView mBackIv;
        private RelativeLayout mWeightRl; //体重与bmi布局
        private RelativeLayout mMarkLl; //曲线图容器布局
        private View mTopBar;
        private LinearLayout mTextLl;
        private ImageView mLeftCircleIv;
        private View mDivider;
        private TextView mPeriodTv;
        private TextView mDescribeTv;
        private TextView mTipsTv;
        private TextView mBMITv;
        private TextView mDateTv;
        private TextView mTimeTv;
        private TextView mStatusTv;
        private TextView mCurrentResultTv;
        private HealthDataMarkView mHealthDataMarkView;
        private TextView mSuggestTv;
        private TextView mWikiOneTv;
        private TextView mWikiTwoTv;
        private TextView mProposalTitle;
        private ImageView mWeightStatusIv;
        private ImageView mAbnormalLeftIv;
        private ImageView mTextLeftIv;
        private TextView mBmiValueTv;
        private TextView mUnitTv;
        private ImageView mBmiTipsIv;
        private TextView mWeightChangeTv;
        private ImageView mBackgroundIv;
        private MyScrollview mScrollView;
        private RelativeLayout mTextRl;
        private RelativeLayout mArticleRl;
        private ImageView iv_tips_info;
        private ImageView iv_tips_close;
        private RelativeLayout rl_tips_info;
        private RelativeLayout rl_suggest;
        private TextView mSuggestTvTitle;
        private TextView mConsultTv;


        public ViewHolder() {
        }


        public void initAllViews() {
            mTopBar = findViewById(R.id.top_bar);
            mTemperatureTv = (TextView) findViewById(R.id.tv_temperature);
            mBackgroundIv = findViewById(R.id.iv_background);
            mSettingIv = findViewById(R.id.iv_setting);
            mMarkLl = (RelativeLayout) findViewById(R.id.rl_mark_layout);
            mTextLl = findViewById(R.id.ll_text_layout);
            mWeightRl = (RelativeLayout) findViewById(R.id.rl_weight_layout);
            mLeftCircleIv = findViewById(R.id.iv_left_circle);
            mPeriodTv = (TextView) findViewById(R.id.tv_period);
            mDescribeTv = findViewById(R.id.tv_enough_sleep);
            mUnitTv = findViewById(R.id.tv_unit);
            mTipsTv = findViewById(R.id.tv_tips);
            mBMITv = (TextView) findViewById(R.id.tv_bmi);
            mWeightChangeTv = findViewById(R.id.tv_weight_change_value);
            mDateTv = (TextView) findViewById(R.id.tv_date);
            mTimeTv = (TextView) findViewById(R.id.tv_time);
            mStatusTv = (TextView) findViewById(R.id.tv_text);
            mCurrentResultTv = (TextView) findViewById(R.id.tv_current_result);
            mHealthDataMarkView = (HealthDataMarkView) findViewById(R.id.weight_mark_view);
            mSuggestTv = (TextView) findViewById(R.id.tv_suggest);
            mSuggestTvTitle = (TextView) findViewById(R.id.tv_suggest_title);
            // mConsultTv and mProposalTitle are bound to the same tv_suggest_title2 view, so text
            // set through either field shows in one place.
            mConsultTv = (TextView) findViewById(R.id.tv_suggest_title2);
            mProposalTitle = (TextView) findViewById(R.id.tv_suggest_title2);
            mWikiOneTv = (TextView) findViewById(R.id.tv_wiki1);
            mWikiTwoTv = (TextView) findViewById(R.id.tv_wiki2);
            mBackIv = findViewById(R.id.iv_back);
            iv_tips_info = findViewById(R.id.iv_tips_info);
            mWeightStatusIv = (ImageView) findViewById(R.id.img_weight_status);
            mAbnormalLeftIv = (ImageView) findViewById(R.id.iv_abnormal_left);
            mTextLeftIv = (ImageView) findViewById(R.id.iv_text_left);
            mDivider = findViewById(R.id.top_bar_divider);
            mScrollView = (MyScrollview) findViewById(R.id.scrollView);
            mShareGuide = findViewById(R.id.guide_view);
            mShareView = findViewById(R.id.share_view);
            mArticleRl = (RelativeLayout) findViewById(R.id.rl_article);
            mBmiValueTv = (TextView) findViewById(R.id.bmi_value_tv);
            mBmiTipsIv = (ImageView) findViewById(R.id.bmi_tips_iv);
            rl_tips_info = (RelativeLayout) findViewById(R.id.rl_tips_info);
            iv_tips_close = (ImageView) findViewById(R.id.iv_tips_close);
            rl_suggest = (RelativeLayout) findViewById(R.id.rl_suggest);
        }

        public void initAllListeners() {
            // The presenter is the single click listener for all seven views, so it must tell the
            // clicks apart itself, most likely by view id. The replay text gets its own listener
            // in setFetalView instead.
            mBackIv.setOnClickListener(mPresenter);
            mSettingIv.setOnClickListener(mPresenter);
            mTextLeftIv.setOnClickListener(mPresenter);
            mShareGuide.setOnClickListener(mPresenter);
            mShareView.setOnClickListener(mPresenter);
            iv_tips_info.setOnClickListener(mPresenter);
            iv_tips_close.setOnClickListener(mPresenter);
        }
    }

    public void showDelDataDialog() {
        // The commit button calls the presenter's online delete directly, and cancel only
        // dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(getString(R.string.notice))
                .setMessage(R.string.discard_the_data).setPositiveButton(R.string.commit, (dialog, i) -> mPresenter.dialogDeleteItemOnLine()).
                setNegativeButton(R.string.cancel, (dialog, i) -> dialog.dismiss()).show();
    }

    private int[] getWeekAndDay() {
        // The expected date has to be yyyy-MM-dd text, because getTwoDay parses both of its
        // arguments with that pattern.
        String expectedDate = UserProfileConfig.INSTANCE.getExpectedDate(TokenConfig.getUid());

        int allDay;
        String date1;
        try {
            date1 = TimeHelper.getStandardTimeWithYeay(Long.parseLong(mTime));
        } catch (Exception e) {
            // If mTime is missing or not numeric, the current date is used, so the week count is
            // measured to today instead of to the record's own day.
            date1 = DateUtils.INSTANCE.getCurrentDate("yyyy-MM-dd");
        }

        int numDay = getTwoDay(expectedDate, date1);
        // numDay is the number of days from the measurement day to the expected date. For example,
        // if the expected date is 100 days away, allDay is 281 − 100 = 181, which gives week 25
        // and day 6.
        allDay = 281 - numDay;
        int week = allDay / 7;
        int day = allDay % 7;
        return new int[]{week, day};
    }

    /**
     * 计算两个日期之间相差的天数
     */
    public static int getTwoDay(String date1, String date2) {
        // The pattern is all digits, so the locale only fixes how parsing behaves, not what the
        // text looks like.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long day2;
        try {
            Date mydate1 = simpleDateFormat.parse(date1);
            Date mydate2 = simpleDateFormat.parse(date2);
            long day1 = mydate1.getTime();
            day2 = mydate2.getTime();
            // The result is date1 minus date2 in whole days, so it is positive when date1 is
            // later. The span is rounded to whole days, so a day shortened by daylight saving counts.
            return (int) Math.round((day1 - day2) / (60 * 60 * 24 * 1000.0));
        } catch (Exception e) {
            // Any parse failure, including a null argument, returns -10000 instead of throwing, so
            // callers get a large out-of-range day count.
            return -10000;
        }

    }

}
