/*
 * Shows the result of one weight or body-fat measurement. initVariables reads the launch extras
 * and loads the user, the record and its weight tag. initViews then binds the layout, sets up the
 * fading title bar and the listeners, and fills the screen through setData. setData picks one of
 * three detail views: a child Z-score card, an adult BMI card or a body-fat breakdown, and for
 * adults adds the target distance and the change since the previous record. For a newly added
 * record, a jump of more than 2 kg can move it to another user; deletes and reassignments run
 * locally first, then on the server.
 */
package com.calladex.health.function.weight;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.DeviceConfig;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.DataConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.manager.TipsManager;
import com.calladex.health.db.model.data.BodyFat;
import com.calladex.health.db.model.data.Data;
import com.calladex.health.db.model.data.Weight;
import com.calladex.health.db.model.data.WeightPkg;
import com.calladex.health.db.model.data.WeightTag;
import com.calladex.health.db.model.data.ZData;
import com.calladex.health.db.model.user.User;
import com.calladex.health.db.model.user.UserTag;
import com.calladex.health.function.plan.weight.view.WeightDescribeActivity;
import com.calladex.health.function.user.AddUserActivity;
import com.calladex.health.function.weight.view.BodyFatItemView;
import com.calladex.health.function.weight.view.ChooseUserDialog;
import com.calladex.health.lib.base.activity.BaseAppActivity;
import com.calladex.health.lib.base.activity.BaseMvpActivity;
import com.calladex.health.lib.bluetooth.device.BodyFat.BodyFatUtils;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.builder.PostBuilder;
import com.calladex.health.lib.okHttp.callback.CommonCallback;
import com.calladex.health.lib.okHttp.model.NormalBean;
import com.calladex.health.lib.utils.AppStatusUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.StatisticUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.widget.ArcProgressBar;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.calladex.health.widget.FunctionListView;
import com.calladex.health.widget.HealthResultPopup;
import com.calladex.health.widget.PromptDialog;
import com.calladex.health.widget.WeightDataMarkView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives taps from BodyFatItemView rows through click(int), which opens an explanation dialog.
 */
public class WeightResultActivity extends BaseMvpActivity implements BodyFatItemView.OnClickListener {
    private UserTag mUserTag;
    private RelativeLayout mLayoutKcal;
    private String mId;
    private boolean mFromAdd;
    private boolean mFromChart;
    private TextView mKcalTv;
    private User mUser;
    private Data mData;

    /**
     * Running sum of scroll deltas reported by the NestedScrollView, in pixels; divided by
     * SCROLL_DELTA it becomes the title bar fade fraction.
     */
    private float scrollY = 0;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque; assigned
     * in initTitleBar.
     */
    private float SCROLL_DELTA = 0;
    /**
     * Whole-number format used for the kcal figure, so 19250.4 is shown as "19250".
     */
    private DecimalFormat mFormat = StringUtil.getFormat("##0");
    private ImageView mAddTargetIv;
    private ImageView mBackIv;
    private TextView mTimeTv;
    private TextView mDateTv;

    private TextView mStatusTv;
    private RelativeLayout mTargetLayout;

    /**
     * Record type passed to DataConfig.getDataById together with the id.
     */
    private int type;

    private TextView mWeightTv;
    private ArcProgressBar arcProgressBar;
    private TextView mTargetWeightTv;
    private TextView mTargetDescribeTv;
    private TextView mCompareLastTv;
    private View mYouthTipsLayout;
    private View mYouthTipsCloseIv;

    private ImageView mConversionIv;
    private ImageView mShareIv;
    private WeightTag mWeightTag;
    private LinearLayout mContainer;

    private NestedScrollView scrollView;
    private RelativeLayout mTargetNumLayout;
    private View title_bar;
    /**
     * Body-fat check results passed in through the "list" extra; when null, getBodyFatDetailView
     * computes them from the record.
     */
    private List<CheckResult> mCheckResultList;
    private FunctionListView<String> mSelectorView;

    /**
     * Convenience overload with no check results; note the argument order differs from the other
     * overload (type before fromAdd here, after it there).
     */
    public static Intent getStartIntent(Context context, UserTag userTag, String id, int type, boolean fromAdd, boolean fromChart) {
        return getStartIntent(context, userTag, id, fromAdd, type, fromChart, null);
    }

    /**
     * The extra keys written here must match those read in initVariables. A non-null list is
     * stored as a Serializable extra, so it must be a serializable implementation such as
     * ArrayList or the cast throws.
     */
    public static Intent getStartIntent(Context context, UserTag userTag, String id, boolean fromAdd, int type, boolean fromChart, List<CheckResult> list) {
        Intent intent = new Intent(context, WeightResultActivity.class);
        intent.putExtra("userTag", userTag);
        intent.putExtra("id", id);
        intent.putExtra("fromAdd", fromAdd);
        intent.putExtra("type", type);
        intent.putExtra("fromChart", fromChart);
        if (list != null) {
            intent.putExtra("list", (Serializable) list);
        }
        return intent;
    }

    /**
     * Each extra is read only if present, so missing ones leave the fields at their Java defaults
     * (null, false, 0). The user, record and weight tag are all resolved here, before initViews
     * uses them.
     */
    @Override
    protected void initVariables(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("userTag")) {
            mUserTag = (UserTag) intent.getSerializableExtra("userTag");
        }
        if (intent.hasExtra("id")) {
            mId = intent.getStringExtra("id");
        }
        if (intent.hasExtra("fromAdd")) {
            mFromAdd = intent.getBooleanExtra("fromAdd", false);
        }
        if (intent.hasExtra("type")) {
            // Because hasExtra is checked first, a missing "type" extra leaves type at 0 rather
            // than taking the DeviceConfig default.
            type = intent.getIntExtra("type", DeviceConfig.getType());
        }
        if (intent.hasExtra("fromChart")) {
            mFromChart = intent.getBooleanExtra("fromChart", false);
        }
        if (intent.hasExtra("list")) {
            mCheckResultList = (List<CheckResult>) intent.getSerializableExtra("list");
        }
        // The "id" extra must hold a decimal integer string; a null or non-numeric id makes
        // Integer.parseInt throw before any view exists.
        mUser = UserConfig.getUser(mUserTag);
        mData = DataConfig.getDataById(Integer.parseInt(mId), type);
        mWeightTag = TipsManager.getWeightTag(mData);
    }

    /**
     * The layout must be set and views bound before listeners or data are applied. If the user or
     * record cannot be found, the screen stays at layout defaults, and the >2 kg reassignment
     * check runs only when opened after adding a measurement.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_weight_result);
        setStatusBar();
        bindView();
        initTitleBar();
        initListener();
        if (mUser != null && mData != null) {
            setData();
            if (mFromAdd) {
                checkWeight();
            }
        }
    }

    private void initTitleBar() {
        // Accumulates the change between new and old offsets instead of reading the absolute
        // offset, then maps it to a fraction of SCROLL_DELTA.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                WeightResultActivity.this.scrollY += scrollY - oldScrollY;
                updateTitleBar(WeightResultActivity.this.scrollY / SCROLL_DELTA);
            }
        });
        // Applies the fully transparent state once, so the bar starts white-on-transparent before
        // any scroll.
        SCROLL_DELTA = DensityUtil.dip2px(354);
        updateTitleBar(0);
    }

    /**
     * For alpha up to 1, the bar background fades in and the icons and text go from white to
     * black. Above 1 the background is pinned at 255 and the icons and text at black.
     */
    private void updateTitleBar(float alpha) {
        if (alpha <= 1) {
            // mutate() gives this view its own drawable state, so changing the alpha does not
            // affect other views sharing the same background. Example: with SCROLL_DELTA 1000 px
            // and 500 px scrolled, alpha 0.5 gives background alpha 127 and a colour halfway
            // between white and black.
            title_bar.getBackground().mutate().setAlpha((int) (255 * alpha));
            // ArgbEvaluator interpolates each channel between white (fraction 0) and black
            // (fraction 1).
            final int argb = (int) new ArgbEvaluator().evaluate(alpha, Color.WHITE, Color.BLACK);
            // SRC_IN keeps each icon's shape and replaces its pixels with the interpolated colour.
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(argb, PorterDuff.Mode.SRC_IN);
            mBackIv.setColorFilter(filter);
            mDateTv.setTextColor(argb);
            mTimeTv.setTextColor(argb);
            mConversionIv.setColorFilter(filter);
            mShareIv.setColorFilter(filter);
        } else {
            title_bar.getBackground().mutate().setAlpha(255);
            final PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            mBackIv.setColorFilter(filter);
            mDateTv.setTextColor(Color.BLACK);
            mTimeTv.setTextColor(Color.BLACK);
            mConversionIv.setColorFilter(filter);
            mShareIv.setColorFilter(filter);
        }
    }

    private void bindView() {
        scrollView = findViewById(R.id.scrollview);
        title_bar = findViewById(R.id.rl_title);
        mConversionIv = findViewById(R.id.iv_conversion);
        mShareIv = findViewById(R.id.iv_share);
        mLayoutKcal = findViewById(R.id.rl_layout_kcal);
        mTargetLayout = findViewById(R.id.rl_target_layout);
        mBackIv = findViewById(R.id.iv_back);
        mAddTargetIv = findViewById(R.id.iv_add_target);
        mDateTv = findViewById(R.id.tv_date);
        mTimeTv = findViewById(R.id.tv_time);
        mKcalTv = findViewById(R.id.tv_kcal);
        mStatusTv = findViewById(R.id.tv_status);
        arcProgressBar = findViewById(R.id.arc_progress_bar);
        mWeightTv = findViewById(R.id.tv_weight);
        mTargetNumLayout = findViewById(R.id.rl_target_number);
        mTargetWeightTv = findViewById(R.id.tv_target_weight);
        mTargetDescribeTv = findViewById(R.id.tv_target_text);
        mCompareLastTv = findViewById(R.id.tv_compare_weight);
        mYouthTipsLayout = findViewById(R.id.youth_tips_rl);
        mYouthTipsCloseIv = findViewById(R.id.tips_close_iv);
        mContainer = findViewById(R.id.container);

        ((TextView) findViewById(R.id.unit_tv)).setText(UnitConfig.getUnitDescribe());
        ((TextView) findViewById(R.id.tv_compare_unit)).setText(UnitConfig.getUnitStr());
        ((TextView) findViewById(R.id.tv_target_unit)).setText(UnitConfig.getUnitStr());
    }

    /**
     * Compares the new record with the same user's previous record by timestamp; with no previous
     * record nothing is shown.
     */
    private void checkWeight() {
        final Data data = DataConfig.getPreviousByTimeStamp(mUserTag, mData.getCtime());
        if (data == null) {
            return;
        }
        // The comparison uses raw kg, so it does not depend on the display unit: previous 60.0 and
        // new 62.5 differ by 2.5 and show the dialog, while a difference of exactly 2 does not.
        if (Math.abs(data.getWeightPkg().kg - mData.getWeightPkg().kg) > 2) {
            showDistributeDialog(UnitConfig.getValue(mData));
        }
    }

    /**
     * 分配提示
     */
    private void showDistributeDialog(double weight) {
        // The positive button is given no handler, so choosing it keeps the record with the
        // current user; the negative button opens the user picker in showRedistributeDialog.
        new ChooseUserDialog(this)
                .setWeight(weight)
                .setMsg(R.string.distribute_content)
                .setPositiveBtn(R.string.save_for_me, null)
                .setNegativeBtn(R.string.try_redistribute, user -> {
                    showRedistributeDialog();
                })
                .show();
    }

    private void initListener() {
        mBackIv.setOnClickListener(v -> goBack());
        mConversionIv.setOnClickListener(v -> showDelDialog());
        // The share button is shown and wired only when LanguageConfig reports Chinese; otherwise
        // it is removed from layout with GONE.
        if (LanguageConfig.INSTANCE.isChinese()) {
            mShareIv.setVisibility(View.VISIBLE);
            mShareIv.setOnClickListener(v -> {
                StatisticUtils.Companion.onEvent(StatisticUtils.Companion.getC_WaightData_Share());
                HealthResultPopup.create(mActivity, mData).show();
            });
        } else {
            mShareIv.setVisibility(View.GONE);
        }
        mTargetLayout.setOnClickListener(v -> {
            // Opens the target setup screen only when no valid target exists, using the same
            // three-part test as setTargetInfo; request code 1009 makes onActivityResult refresh
            // the target block on RESULT_OK.
            if (TextUtils.isEmpty(mUser.getTarget_weight()) || Float.parseFloat(mUser.getTarget_weight()) == (float) 0 || TextUtils.isEmpty(mUser.getTarget_weight_ctime())) {
                startActivityForResult(new Intent(this, WeightDescribeActivity.class), 1009);
            }
        });
        mYouthTipsCloseIv.setOnClickListener(v1 -> mYouthTipsLayout.setVisibility(View.GONE));
    }

    private void setTargetInfo() {
        final WeightPkg weight = mData.getWeightPkg();
        // Converted to the display unit and rounded to one decimal before the distance is
        // computed.
        double kg = ZData.round(UnitConfig.getCurrentValue(weight.kg), 1);
        // A target counts as missing when its string is empty, parses to zero, or has no creation
        // time; a non-numeric target string makes parseFloat throw.
        if (TextUtils.isEmpty(mUser.getTarget_weight()) || Float.parseFloat(mUser.getTarget_weight()) == (float) 0 || TextUtils.isEmpty(mUser.getTarget_weight_ctime())) {
            mTargetNumLayout.setVisibility(View.GONE);
            mAddTargetIv.setVisibility(View.VISIBLE);
            mLayoutKcal.setVisibility(View.GONE);
            mTargetDescribeTv.setText(R.string.no_target_weight);
        } else {
            // Example: target 65.0 and current 68.26 rounded to 68.3 give a distance of 3.3. When
            // getCurrentTarget returns 0, none of the views in this branch are changed.
            double targetWeight = mUser.getCurrentTarget();
            float currentWeight = Float.parseFloat(String.valueOf(kg));
            if (targetWeight != 0) {
                //距离目标体重
                double distance = Math.abs(targetWeight - currentWeight);
                mTargetNumLayout.setVisibility(View.VISIBLE);
                mTargetWeightTv.setText(String.valueOf(ZData.round(distance, 1)));
                mLayoutKcal.setVisibility(View.VISIBLE);
                //计算千卡 |目标体重 - 当前体重| * 7700
                double mKcal = (Math.abs(Double.parseDouble(mUser.getUser_target_weight()) - weight.kg)) * 7700;
                mKcalTv.setText(mFormat.format(mKcal));
                mAddTargetIv.setVisibility(View.GONE);
                mTargetDescribeTv.setText(R.string.goal_weight_diff);
            }
        }
    }

    private void setData() {

        final WeightPkg weight = mData.getWeightPkg();
        double kg = UnitConfig.getCurrentValue(weight.kg);

        View detailInfo = findViewById(R.id.detail_info);
        // Child status is judged at the measurement time, not today. Children get only the Z-score
        // weight view, with no target or comparison block, even for body-fat records.
        if (UserConfig.isChild(mUser, mData.getCtime())) {
            detailInfo.setVisibility(View.GONE);
            mContainer.addView(getWeightDetailView());
        } else {
            detailInfo.setVisibility(View.VISIBLE);
            setTargetInfo();
            final Data previous = DataConfig.getPreviousByTimeStamp(mUserTag, mData.getCtime());
            //计算距离上次与本次的体重差距
            String compareStr = "+ 0.0";
            if (previous != null) {
                double previousKg = previous.getWeightPkg().currentValue();
                double ratio = weight.currentValue() - previousKg;
                double distance2Last = Math.abs(UnitConfig.round(ratio, 1));
                compareStr = ratio >= 0 ? "+ " + distance2Last : "- " + distance2Last;
            }
            mCompareLastTv.setText(compareStr);

            // Any record that is not a Weight is treated as body fat and gets the breakdown view.
            if (!(mData instanceof Weight)) {
                mContainer.addView(getBodyFatDetailView());
            } else {
                mContainer.addView(getWeightDetailView());
            }
        }

        //设置弧形进度条
        int maxWeight = 150;
        // Both values go through getCurrentValue, so the ratio is the same in any unit: 75 kg
        // against the 150 kg maximum fills the arc to 0.5.
        arcProgressBar.setPercent((float) (kg / UnitConfig.getCurrentValue(maxWeight))).startAnim(true);
        //设置体重
        String currentWeight = String.valueOf(weight.currentValue());
        // Keeps one digit after the decimal point by cutting, not rounding: "72.46" becomes "72.4"
        // and "72.0" stays "72.0".
        if (currentWeight.isEmpty()) {
            currentWeight = "--";
        } else if (currentWeight.contains(".")) {
            currentWeight = currentWeight.substring(0, currentWeight.indexOf(".") + 2);
        } else {
            currentWeight = currentWeight + ".0";
        }
        mWeightTv.setText(currentWeight);
        //设置日期
        mDateTv.setText(DateUtils.INSTANCE.getFormatDate(mData.getCtime()));
        //设置时间
        mTimeTv.setText(String.format(getString(R.string.measured_at), DateUtils.INSTANCE.format(mData.getCtime(), "HH:mm")));
        // Without a weight tag, the status text and youth tips are skipped; the date and time
        // above are already set.
        if (mWeightTag == null) {
            return;
        }
        mStatusTv.setText(TipsManager.getStatus(mWeightTag));
        // Tips appear for youth users, or for body-fat records when the user's height is under
        // 100; a non-numeric height string makes Float.valueOf throw.
        if (UserConfig.isYouth(mUser, mData.getCtime()) || (mData instanceof BodyFat && Float.valueOf(mUser.getUser_height()) < 100)) {
            mYouthTipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取体重界面布局
     */
    private View getWeightDetailView() {
        // Inflated without a parent, so the layout's root parameters are dropped and the
        // container's defaults apply when it is added.
        View view = LayoutInflater.from(this).inflate(R.layout.container_result_weight, null);
        View bmiLl = view.findViewById(R.id.bmi_ll);
        ImageView mImageStatusIv = view.findViewById(R.id.img_status);
        TextView bmiTv = view.findViewById(R.id.tv_bmi);

        View zLl = view.findViewById(R.id.z_ll);
        ImageView mZstatusIv = view.findViewById(R.id.z_status_iv);
        TextView mZTv = view.findViewById(R.id.z_tv);

        WeightDataMarkView mCardProgress = view.findViewById(R.id.weight_mark_view);

        // Children see a Z-score row with an info dialog; adults see a BMI row plus tips text.
        // Both paths share the mark view and the suggestion text.
        if (UserConfig.isChild(mUser, mData.getCtime())) {
            bmiLl.setVisibility(View.GONE);
            zLl.setVisibility(View.VISIBLE);

            view.findViewById(R.id.z_tips).setOnClickListener(v -> {
                new PromptDialog.Builder(this)
                        .setTitle(R.string.z_title)
                        .setMessage(R.string.z_content)
                        .setPositiveButton(R.string.i_know, (dialog1, which) -> dialog1.dismiss())
                        .create().show();
            });

            // The mark view is filled after layout, when it has a size. The listener is never
            // removed, so it fires on every layout pass, and mAlreadySet keeps it to one run.
            mCardProgress.getViewTreeObserver().addOnGlobalLayoutListener(() -> setMarkViewData(mCardProgress, mZTv,
                    mZstatusIv, true));
        } else {
            bmiLl.setVisibility(View.VISIBLE);
            zLl.setVisibility(View.GONE);
            TextView tipsTv = view.findViewById(R.id.tv_tip_content);
            tipsTv.setText(TipsManager.getTips(mWeightTag));
            mCardProgress.getViewTreeObserver().addOnGlobalLayoutListener(() -> setMarkViewData(mCardProgress, bmiTv,
                    mImageStatusIv, false));
        }
        final TextView suggestTv = view.findViewById(R.id.tv_suggest);
        suggestTv.setText(TipsManager.getSuggest(mWeightTag));
        return view;
    }

    private boolean mAlreadySet;

    /**
     * Runs only once per activity, because mAlreadySet is a field shared by every call; later
     * layout passes return at once.
     */
    private void setMarkViewData(WeightDataMarkView cardProgress, TextView tv, ImageView statusIv, boolean isChild) {
        if (mData == null || mAlreadySet) {
            return;
        }
        if (isChild) {
            // The Z value's string form feeds both the mark view and the label, so they always
            // show the same digits.
            Double z = TipsManager.getZ(mData);
            cardProgress.setZ(Float.parseFloat(z.toString()));
            tv.setText(getString(R.string.z) + z.toString());
        } else {
            // Only reached for adult Weight records (see setData), so perform() is cast to Weight;
            // the BMI is rounded to one decimal, e.g. 23.46 becomes 23.5.
            double bmi = ZData.round(((Weight) mData.perform()).getBmi(), 1);
            cardProgress.setBMI((float) bmi);
            tv.setText(String.format(getString(R.string.bmi_value), String.valueOf(bmi)));
        }

        // The status icon switches to the warning image only for an abnormal tag; otherwise the
        // layout's own image stays.
        if (mWeightTag != null && !mWeightTag.isNormal()) {
            statusIv.setImageResource(R.drawable.status_warn);
        }
        mAlreadySet = true;
    }

    /**
     * 获取体脂界面布局
     */
    private View getBodyFatDetailView() {
        View view = View.inflate(this, R.layout.container_result_body_fat, null);
        ViewGroup normalContainer = view.findViewById(R.id.normal_container);
        ViewGroup warnContainer = view.findViewById(R.id.warn_container);
        TextView warnTipsTv = view.findViewById(R.id.warn_tips_tv);
        View warnTipsLl = view.findViewById(R.id.warn_tips_ll);
        TextView normalTipsTv = view.findViewById(R.id.normal_tips_tv);
        View normalTipsLl = view.findViewById(R.id.normal_tips_ll);
        View incomplete = view.findViewById(R.id.incomplete_view);
        ViewGroup bmiContainer = view.findViewById(R.id.bmi_container);
        ImageView bmiStatus = view.findViewById(R.id.bmi_status_iv);
        TextView bmiTv = view.findViewById(R.id.bmi_tv);
        TextView tipsTv = view.findViewById(R.id.tips_tv);

        // Results passed in through the intent take priority; they are computed only when absent,
        // and the computed list is kept in the field.
        if (mCheckResultList == null) {
            mCheckResultList = BodyFatUtils.checkBodyFat((BodyFat) mData.perform());
        }
        BodyFat bodyFat = (BodyFat) mData.perform();
        // A null result list means the body-fat figures could not be checked. The view then shows
        // the incomplete notice and only a BMI row with its description hidden.
        if (mCheckResultList == null) {
            incomplete.setVisibility(View.VISIBLE);
            CheckResult checkResult = BodyFatUtils.checkBMI(bodyFat);
            View item = BodyFatItemView.create(this, checkResult, this);
            item.findViewById(R.id.describe_layout).setVisibility(View.GONE);
            bmiContainer.addView(item);
            bmiTv.setText("BMI:" + checkResult.data);
            bmiStatus.setImageResource(checkResult.normal ? R.drawable.status_normal : R.drawable.status_warn);
            tipsTv.setText(TipsManager.getTips(mData));
        } else {
            for (CheckResult checkResult : mCheckResultList) {
                // Items of type 8 whose data parses to zero are left out, so they do not count in
                // the headers below; non-numeric data makes parseDouble throw.
                if (checkResult.type == 8 && Double.parseDouble(checkResult.data) == 0) {
                    continue;
                }
                View item = BodyFatItemView.create(this, checkResult, this);
                if (checkResult.normal) {
                    normalContainer.addView(item);
                } else {
                    warnContainer.addView(item);
                }
            }
            // Headers are built from the child counts after filtering. Example: 5 normal and 2
            // warning items give "there_are" + 5 + text and "there_are" + 2 + text.
            int normalCount = normalContainer.getChildCount();
            if (normalCount == 0) {
                normalTipsLl.setVisibility(View.GONE);
                warnTipsTv.setText(getResources().getString(R.string.indexes_should_be_careful_with));
            } else {
                normalTipsTv.setText(getResources().getString(R.string.there_are) + normalCount + getResources().getString(R.string.normal_body_index1));
            }

            // This check runs after the normal one, so with no warnings it overwrites the normal
            // header text set above. If both counts are zero, both headers are hidden.
            int warnCount = warnContainer.getChildCount();
            if (warnCount == 0) {
                warnTipsLl.setVisibility(View.GONE);
                normalTipsTv.setText(getResources().getString(R.string.following_physical_indexes_are_normal));
            } else {
                warnTipsTv.setText(getResources().getString(R.string.there_are) + warnCount + getResources().getString(R.string.body_indicators_that_need_attention1));
            }
            //设置身体年龄
            String bodyAge = ":" + bodyFat.getAge() + getResources().getString(R.string.year);
            TextView mBodyAgeTv = view.findViewById(R.id.body_age_tv);
            mBodyAgeTv.setText(bodyAge);
            // Index -1 falls to the default branch of click, which shows the body-age explanation.
            view.findViewById(R.id.body_age_question_iv).setOnClickListener(v -> click(-1));
        }
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 1009 comes from the target setup screen, so only the target block is redrawn.
        if (requestCode == 1009) {
            setTargetInfo();
        }
        // 1001 comes from AddUserActivity launched in the user picker. The record moves to
        // whatever user tag TokenConfig holds at this point.
        if (requestCode == 1001) {
            redistributeWeight(TokenConfig.getUserTag());
        }
    }

    /**
     * 展示删除的dialog
     */
    private void showDelDialog() {
        // The selector is built on first use and reused; its single entry at position 0 leads to
        // the delete confirmation.
        if (mSelectorView == null) {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.delete));
            mSelectorView = new FunctionListView<>(this, list,
                    position -> {
                        if (position == 0) {
                            showDelDataDialog();
                        }
                    }, null);
        }
        mSelectorView.show();
    }

    /**
     * 重新分配提示
     */
    private void showRedistributeDialog() {
        // The current user is preselected by list position through indexOf, which gives -1 when
        // mUser is not in the list.
        List<User> users = UserConfig.getList();
        new ChooseUserDialog(this)
                .setTitle(R.string.new_weight_title)
                .setMsg(R.string.new_weight_chose_tips)
                .setUsers(users, users.indexOf(mUser))
                .setPositiveBtn(R.string.sure_save, user -> {
                    redistributeWeight(user.getUserTag());
                })
                .setNegativeBtn(R.string.create_user, user -> {
                    // Creating a user leaves this dialog flow; the reassignment finishes in
                    // onActivityResult with request 1001.
                    startActivityForResult(AddUserActivity.class, 1001, BaseAppActivity.TransitionMode.RIGHT_IN);
                }).show();
    }

    private void redistributeWeight(UserTag userTag) {
        // Mode 0 marks a Weight record and 1 anything else; the same mapping is used for deletes.
        DataConfig.redistributeData(mData.getId(), mData instanceof Weight ? 0 : 1, userTag);
        redistributeForNet(userTag);
        TokenConfig.setUserTag(userTag);
        Intent intent = new Intent();
        intent.putExtra("redistribute", true);
        setResult(RESULT_OK, intent);
        // Order matters: the local reassignment runs first, then the server call. The chosen user
        // becomes current in TokenConfig, and the caller gets RESULT_OK with "redistribute" = true
        // before the screen closes.
        finish();
    }

    /**
     * 重新分配云端
     */
    private void redistributeForNet(UserTag user) {
        // When the network check fails, nothing is sent from here and only the local reassignment
        // remains.
        if (AppStatusUtil.networkOk()) {
            // The payload has the form "master-fwid-uid;" using the target user's master and uid
            // with the record's fwid. Success responses are ignored.
            String data = user.getMaster() + "-" + mData.getFwid() + "-" + user.getUid() + ";";
            if (mData instanceof Weight) {
                OkHttpHelper.post(this)
                        .singleRequest(true).host("Health2Weight/distribution")
                        .tag(TAG).addParams("data", data)
                        .build(new CommonCallback<NormalBean>() {
                            @Override
                            public void onSuccess(NormalBean normalBean) {
                            }
                        });
            } else {
                OkHttpHelper.post(this)
                        .singleRequest(true).host("Health2Bodyfat/distribution")
                        .tag(TAG).addParams("data", data)
                        .build(new CommonCallback<NormalBean>() {
                            @Override
                            public void onSuccess(NormalBean normalBean) {
                            }
                        });
            }
        }
    }

    private void delWeightAndFinish() {
        // mId must be numeric here as well; it is parsed as a long for the delete.
        DataConfig.delData(Long.parseLong(mId), mData instanceof Weight ? 0 : 1);
        setResult(RESULT_OK);
        finish();
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    public void showDelDataDialog() {
        new DialogTwoButton(mActivity, new DialogCallBack() {
            @Override
            public void commit() {
                // Records opened from the chart are deleted with delDataWithType, others through
                // delWeightAndFinish. Both paths return RESULT_OK and close the screen.
                if (mFromChart) {
                    DataConfig.delDataWithType(Long.parseLong(mId), mData instanceof Weight ? 0 : 1);
                    setResult(RESULT_OK);
                    finish();
                    setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
                } else {
                    delWeightAndFinish();
                }
                // finish() only schedules the close, so this server delete still runs, using the
                // record held in mData.
                deleteDataForNet(mData);
            }
        }).setTitle(getString(R.string.notice))
                .setContent(getString(R.string.delete_warning), true)
                .setButtonText(getString(R.string.delete), getString(R.string.cancel))
                .show();
    }

    private void deleteDataForNet(Data data) {
        if (AppStatusUtil.networkOk()) {
            //master-fwid-uid;
            String deleteData = mUserTag.getMaster() + "-" + data.getFwid() + "-" + mUserTag.getUid() + ";";
            PostBuilder postBuilder = OkHttpHelper.post(this)
                    .tag(TAG)
                    .singleRequest(true);
            if (data instanceof Weight) {
                postBuilder.host("Health2Weight/synchronizationDel");
            } else {
                postBuilder.host("Health2Bodyfat/synchronizationDel");
            }
            postBuilder.addParams("data", deleteData)
                    .build(new CommonCallback<NormalBean>() {
                        @Override
                        public void onSuccess(NormalBean bean) {
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Every back navigation returns RESULT_OK with no extras, whether or not anything changed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Set after super.finish(), so each close of this screen uses the right-out transition.
        super.finish();
        setTransitionMode(BaseAppActivity.TransitionMode.RIGHT_OUT);
    }

    @Override
    public void click(int index) {
        String title;
        String describe;
        // Indexes 1 to 8 choose a title and description pair for one body-fat item. Any other
        // value, including -1 from the body-age row, shows the body-age text.
        switch (index) {
            case 1:
                title = getResources().getString(R.string.fat_title);
                describe = getResources().getString(R.string.fat_content);
                break;
            case 2:
                title = getResources().getString(R.string.body_water_ratio);
                describe = getResources().getString(R.string.the_body_water_percentage);
                break;
            case 3:
                title = getResources().getString(R.string.visceral_fat);
                describe = getResources().getString(R.string.visceral_fat_is_a_type);
                break;
            case 4:
                title = getResources().getString(R.string.muscle);
                describe = getResources().getString(R.string.muscle_groups_can_help);
                break;
            case 5:
                title = getResources().getString(R.string.bone);
                describe = getResources().getString(R.string.this_index_refers_to_the_content);
                break;
            case 6:
                title = getResources().getString(R.string.basal_metabolic_rate);
                describe = getResources().getString(R.string.basal_metabolic_rate_refers);
                break;
            case 7:
                title = getResources().getString(R.string.body_mass_index);
                describe = getResources().getString(R.string.the_BMI_is_an_attempt_to_quantify);
                break;
            case 8:
                title = getResources().getString(R.string.protein_rate_title);
                describe = getResources().getString(R.string.protein_rate_content);
                break;
            default:
                title = getResources().getString(R.string.body_age);
                describe = getResources().getString(R.string.body_age_is_an_indicator_to_assess);
                break;
        }
        new PromptDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(describe)
                .setPositiveButton(getResources().getString(R.string.i_know), (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
