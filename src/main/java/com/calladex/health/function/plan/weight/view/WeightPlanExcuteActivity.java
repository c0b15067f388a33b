/*
 * Shows a weight plan that is under way, with its target sentence, day progress, results so far
 * and a weight line chart, and supports sharing it as an image. onCreate builds a ViewHolder that
 * finds every view and registers the presenter as their click listener, then asks the presenter to
 * set up, read the launch intent and load data. The presenter answers through the contract
 * callbacks: bindViewsWithData1 fills the screen in the unit chosen in UnitConfig and the language
 * from LanguageConfig, and setSimpleInfo fills the avatar header. For sharing, switchToShareModel
 * changes the layout for a snapshot and hands the scroll view to the presenter after the next
 * layout pass, and shareSuccessHideTitleAndFoot puts it back. The res field set by
 * bindViewsWithData1 is read again by switchToShareModel, so data must be bound before a share
 * starts.
 */
package com.calladex.health.function.plan.weight.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.plan.weight.model.WeightPlanExcuteContract;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.function.plan.weight.presenter.WeightPlanExcutePresenter;
import com.calladex.health.lib.base.activity.BaseViewActivity;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.WeightPlanExcuteLineChartUtil;
import com.calladex.health.widget.DialogCallBack;
import com.calladex.health.widget.DialogTwoButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements the contract's view callbacks; the presenter both drives these callbacks and receives
 * every click, because it is registered as the single click listener.
 */
public class WeightPlanExcuteActivity extends BaseViewActivity<WeightPlanExcutePresenter, WeightPlanExcuteContract.WeightPlanExcuteView, WeightPlanExcuteContract.WeightPlanExcuteModel> implements WeightPlanExcuteContract.WeightPlanExcuteView {

    /**
     * Last plan result passed to bindViewsWithData1; it stays null until the first non-null result
     * arrives, and the share title in switchToShareModel reads its start and end dates.
     */
    private WeightPlanRes res;

    /**
     * Builds a new presenter on each call; this activity creates none itself and reaches it only
     * through mPresenter.
     */
    @Override
    protected WeightPlanExcutePresenter createPresenter() {
        return new WeightPlanExcutePresenter();
    }

    /**
     * The status bar colour is set before setContentView, and the holder is built before the
     * presenter starts loading, because every view callback reads holder fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarColor(R.color.transparent);
        setContentView(R.layout.activity_weight_plan_excute);

        initHoldViews();
        initPresenterData();
        // One-decimal pattern used for the target weight and the shortened kcal figures, e.g. 60
        // becomes "60.0".
        df= StringUtil.getFormat("0.0");
        initChinese();
    }

    /**
     * Chinese shows the two-part "today"/"day" labels and hides the single English label; every
     * other language does the reverse.
     */
    private void initChinese() {
        if (LanguageConfig.INSTANCE.isChinese()){
            holder.textToday.setVisibility(View.VISIBLE);
            holder.textDay.setVisibility(View.VISIBLE);
            holder.textTodayEn.setVisibility(View.GONE);
        }else {
            holder.textToday.setVisibility(View.GONE);
            holder.textDay.setVisibility(View.GONE);
            holder.textTodayEn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The transparent status bar is applied again each time the activity comes back to the front,
     * not only in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setStatusBarColor(R.color.transparent);
    }


    /**
     * 获取控件
     */
    private ViewHolder holder;

    /**
     * Views must be found before listeners are attached, because initAllListeners uses the fields
     * that initAllViews fills.
     */
    private void initHoldViews() {
        holder = new ViewHolder();
        holder.initAllViews();
        holder.initAllListeners(mPresenter);
    }

    /**
     * Sets up the presenter's configuration first, then passes it the launch intent, then starts
     * the load with this activity as the context.
     */
    private void initPresenterData() {
        mPresenter.initConfigs();
        mPresenter.parseActivityIntent(getIntent());
        mPresenter.loadWeightPlanExcuteData(WeightPlanExcuteActivity.this);
    }

    /**
     * An inner class, so its findViewById calls go to the activity's content view; it is only
     * usable after setContentView.
     */
    class ViewHolder {

        private ImageView ivTitleBack;
        private ImageView ivPlanShare;
        private ImageView ivExcutePlane;
        private NestedScrollView scrollView;

        private TextView tvImmediateEnd;


        //tab操作
        private View vShareTabFrdCircle;
        private View vShareTabWechat;
        private View vShareTabWeibo;
        private View vShareTabQQ;
        private View vShareTabQzone;
        private View llCode;
        private RelativeLayout llBottomEndPlan;
        private TextView tvShareTabCancel;

        private TextView tvLabelValue;
        private TextView tvLableUnit;
        private TextView tvTableUnit;
        private TextView tvPlanPeriod;
        private TextView tvUnderAbove;
        private TextView tvTab1Value;
        private TextView tvTab2Value;

        private TextView tvStartDate;
        private TextView tvDayNum;
        private TextView tvEndDate;
        private View progressBar;
        private View vProgressBg;


        //控制分享时的显示布局 标题 分隔线
        private View vTitlePlanExcuteBar;
        private View vShareBarLayout;
        private View tvDivider;
        private TextView tvTitlePlanExcuteLabel;

        private TextView tvText1, tvText2, tvText3, tvText1Unit, tvText2Unit, tvText2Des, tvText3Des;

        private TextView tvTodayWeight;
        private TextView tvChartDate;
        private TextView tvChartUnit;
        private LineChart lineWeightPlan1;
        private TextView tvStartDate1;
        private TextView tvEndDate1;

        private TextView tvTitleTabDate;

        //底部页面获取
        private View divider1;
        private View divider11;
        private View divider2;

        //控制多语言显示
        private TextView textToday;
        private TextView textTodayEn;
        private TextView textDay;

        private TextView tvComper;             //用户昵称显示

        private ImageView imageViewIcon;        //顶部自己的头像信息
        private TextView tvTitleAvatar;

        private ProgressBar pr;

        /**
         * Finds the views group by group; all groups must run before initAllListeners, which uses
         * views from the title, bottom and share groups.
         */
        public void initAllViews() {
            initTitleBatViews();//初始化标题栏控件与分隔线
            initWeightPlanCardViews();//初始化 weight plan card 需要的控件
            initFinishConditionViews();//初始化达成情况
            initBottomViews();
            initShareLayoutAllViews();
            initMiddleViews();
        }

        private void initMiddleViews() {
            divider1 = findViewById(R.id.divider1);
            divider11 = findViewById(R.id.divider11);
            divider2 = findViewById(R.id.divider2);
        }

        private void initShareLayoutAllViews() {
            vShareBarLayout = findViewById(R.id.fl_weight_plan_res_share_layout);
            vShareTabFrdCircle = findViewById(R.id.ll_weight_plan_res_share_friendcircle);
            vShareTabWechat = findViewById(R.id.ll_weight_plan_res_share_wechat);
            vShareTabWeibo = findViewById(R.id.ll_weight_plan_res_share_weibo);
            vShareTabQQ = findViewById(R.id.ll_weight_plan_res_share_qq);
            vShareTabQzone = findViewById(R.id.ll_weight_plan_res_share_qzone);
            tvShareTabCancel = findViewById(R.id.tv_weight_share_tab_cancel);
        }

        private void initBottomViews() {
            tvImmediateEnd = findViewById(R.id.btn_weight_excute_immediate_end);
            llCode = findViewById(R.id.ll_code);
            llBottomEndPlan = findViewById(R.id.rl_bottom_end_plan);
        }

        private void initFinishConditionViews() {
            tvText1 = findViewById(R.id.tv_weight_plan_excute_text1);
            tvText2 = findViewById(R.id.tv_weight_plan_excute_text2);
            tvText3 = findViewById(R.id.tv_weight_plan_excute_text3);
            tvText1Unit = findViewById(R.id.tv_weight_plan_excute_text1_unit);
            tvText2Unit = findViewById(R.id.tv_weight_plan_excute_text2_unit);
            tvText2Des = findViewById(R.id.tv_weight_plan_excute_text2_label);
            tvText3Des = findViewById(R.id.tv_weight_plan_excute_text3_label);
            tvTodayWeight = findViewById(R.id.tv_weight_plan_excute_chart_weight);
            tvChartDate = findViewById(R.id.tv_weight_plan_excute_chartdate);
            tvChartUnit = findViewById(R.id.tv_weight_plan_excute_chartunit);
            lineWeightPlan1 = findViewById(R.id.line_weight_plan_excute_chart1);
            tvStartDate1 = findViewById(R.id.tv_weight_plan_excute_startdate);
            tvEndDate1 = findViewById(R.id.tv_weight_plan_excute_enddate);
        }

        private void initWeightPlanCardViews() {
            tvLabelValue = findViewById(R.id.tv_weight_plan_excute_label_value);
            tvLableUnit = findViewById(R.id.tv_weight_plan_excute_label_value_unit);
            tvTableUnit = findViewById(R.id.tv_weight_plan_excute_tab1_value_unit);
            tvPlanPeriod = findViewById(R.id.tv_weight_plan_excute_label5);
            tvUnderAbove = findViewById(R.id.tv_weight_plan_excute_under_above);
            tvTab1Value = findViewById(R.id.tv_weight_plan_excute_tab1_value);
            tvTab2Value = findViewById(R.id.tv_weight_plan_excute_tab2_value);
            tvStartDate = findViewById(R.id.tv_weight_plan_excute_bar_startdate);
            tvDayNum = findViewById(R.id.tv_weight_plan_excute_bar_daynum);
            tvEndDate = findViewById(R.id.tv_weight_plan_excute_bar_enddate);
            progressBar = findViewById(R.id.v_weight_plan_excute_bar_finish);
            vProgressBg = findViewById(R.id.v_weight_plan_excute_bar_bg);

            // Progress bar that bindViewsWithData1 sets to the percentage of plan days already
            // passed.
            pr = findViewById(R.id.pb_jsd_mydata_progress);
            tvTitleTabDate = findViewById(R.id.tv_weight_plan_share_tab2_label);
            textToday = findViewById(R.id.text_today);
            textTodayEn = findViewById(R.id.text_today_en);
            textDay = findViewById(R.id.text_day);
        }

        private void initTitleBatViews() {
            ivTitleBack = findViewById(R.id.iv_weight_plan_exc_back);
            ivPlanShare = findViewById(R.id.iv_weight_plan_exc_share);
            // The share icon is hidden for every language except Chinese, but it is still found
            // and still gets the click listener below.
            if (!LanguageConfig.INSTANCE.isChinese()) {
                ivPlanShare.setVisibility(View.GONE);
            }
            ivExcutePlane = findViewById(R.id.iv_weight_plan_exc_plan);
            scrollView = findViewById(R.id.scr_weight_plan_excute);

            tvDivider = findViewById(R.id.divider);
            vTitlePlanExcuteBar = findViewById(R.id.rl_weight_plan_share_inplan_title);
            tvTitlePlanExcuteLabel = findViewById(R.id.tv_weight_plan_share_inplan_label2);
            tvComper = findViewById(R.id.tv_weight_plan_share_inplan_excute_comper);
            imageViewIcon = findViewById(R.id.iv_weight_plan_share_inplan_icon);
            tvTitleAvatar = findViewById(R.id.home_avatar_tv);
        }

        /**
         * Registers the presenter as the one OnClickListener for ten views, so the presenter has
         * to tell clicks apart by view. If no presenter is passed, the method returns early and
         * the views stay without listeners. It uses the outer holder field, which initHoldViews
         * assigns before calling this.
         */
        public void initAllListeners(final WeightPlanExcutePresenter mPresenter) {
            if (mPresenter == null) {
                return;
            }

            holder.ivTitleBack.setOnClickListener(mPresenter);
            holder.ivPlanShare.setOnClickListener(mPresenter);
            holder.ivExcutePlane.setOnClickListener(mPresenter);
            holder.tvImmediateEnd.setOnClickListener(mPresenter);
            holder.tvShareTabCancel.setOnClickListener(mPresenter);
            holder.vShareTabFrdCircle.setOnClickListener(mPresenter);
            holder.vShareTabWechat.setOnClickListener(mPresenter);
            holder.vShareTabWeibo.setOnClickListener(mPresenter);
            holder.vShareTabQQ.setOnClickListener(mPresenter);
            holder.vShareTabQzone.setOnClickListener(mPresenter);
        }
    }


    /**
     * 页面刷新数据
     */
    private DecimalFormat df;
    /**
     * A null result is ignored, so the previous res and screen stay as they were. Otherwise the
     * result is kept for sharing and the whole screen is redrawn from it.
     */
    @Override
    public void bindViewsWithData1(WeightPlanRes res) {
        if (res == null) {
            return;
        }
        this.res = res;
        initPublicViews(res);
    }

    /**
     * Reused for every bind; it is emptied right after its text is set, so repeated binds do not
     * pile up sentences.
     */
    private StringBuilder builder = new StringBuilder();

    private void initPublicViews(WeightPlanRes res) {
        String term =null;
        String current=null;
        String weight=null;
        // Picks the target, current and today's weight strings in the selected unit; any other
        // unit leaves all three null.
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG:
                term = StringUtil.formatFloatString(res.getUser_target_weight());
                current = StringUtil.formatFloatString(res.getWeight());
                weight = StringUtil.formatFloatString(res.getDay_weight());
                break;
            case UnitConfig.UNIT_LB:
                term = StringUtil.formatFloatString(res.getTarget_weight_lb());
                current = StringUtil.formatFloatString(res.getLb());
                weight = StringUtil.formatFloatString(res.getDay_lb());
                break;
            case UnitConfig.UNIT_JIN:
                term = StringUtil.formatFloatString(res.getTarget_weight_jin());
                current = StringUtil.formatFloatString(res.getJin());
                weight = StringUtil.formatFloatString(res.getDay_jin());
                break;
            default:
                break;
        }
        // The target goes through float and Float.toString so that BigDecimal gets the short
        // decimal form, e.g. "60" gives 60.0, and not a long binary expansion.
        BigDecimal bigA= new BigDecimal(Float.toString(Float.parseFloat(StringUtil.formatFloatString(term))));
        // An empty current weight counts as 0 so that the subtraction still works; the distance is
        // then replaced with "--" further down.
        BigDecimal bigB= new BigDecimal(TextUtils.isEmpty(current)?"0":current);
        BigDecimal subtract = bigB.subtract(bigA);
        // The absolute distance between current and target weight, e.g. current 58.2 and target 60
        // give 1.8.
        String distance = StringUtil.formatFloatNumber(Math.abs(subtract.floatValue()));

        //根据语言类型显示不同语言文本
        switch (LanguageConfig.INSTANCE.getLangCode()) {
            // The Chinese sentence uses the reduce wording when increase_or_decrease is 1 and the
            // gain wording otherwise, followed by the target, its unit, and "below" or "above".
            case "cn":
                //计划周期显示
                builder.append("在计划周期内,")
                        .append(res.getIncrease_or_decrease() == 1 ? "减重" : "增重")
                        .append("并保持体重在")
                        .append(term);
                // kg is added as a literal, while lb and jin come from string resources; any other
                // unit adds no suffix.
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    builder.append("kg");
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_LB) {
                    builder.append(getResources().getString(R.string.weight_unit_lb));
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    builder.append(getResources().getString(R.string.weight_unit_jin));
                }
                builder.append(res.getIncrease_or_decrease() == 1 ? "以下" : "以上");
                break;
            // Nothing is appended here, so tvPlanPeriod gets an empty string for Arabic.
            case "ar":
                //阿拉伯语不拼接计划周期文本
                break;
            // French, Italian and Spanish follow the same pattern: a direction verb, a localized
            // phrase, "below" or "above", the target with its unit, then a fixed closing phrase.
            case "fr":
                //计划周期显示
                builder.append(res.getIncrease_or_decrease() == 1 ? "Réduire" : "Augmenter")
                        .append(" et garde ton poids ")
                        .append(res.getIncrease_or_decrease() == 1 ? "sous " : "au dessus de ")
                        .append(term);
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    builder.append("kg");
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_LB) {
                    builder.append(getResources().getString(R.string.weight_unit_lb));
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    builder.append(getResources().getString(R.string.weight_unit_jin));
                }
                builder.append(" during the plan.");
                break;
            case "it":
                //计划周期显示
                builder.append(res.getIncrease_or_decrease() == 1 ? "Ridurre" : "Aumentare")
                        .append(" e mantieni il tuo peso ")
                        .append(res.getIncrease_or_decrease() == 1 ? "sotto " : "sopra ")
                        .append(term);
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    builder.append("kg");
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_LB) {
                    builder.append(getResources().getString(R.string.weight_unit_lb));
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    builder.append(getResources().getString(R.string.weight_unit_jin));
                }
                builder.append(" during the plan.");
                break;
            case "es":
                //计划周期显示
                builder.append(res.getIncrease_or_decrease() == 1 ? "Reducir" : "Incrementar")
                        .append(" y mantén tu peso ")
                        .append(res.getIncrease_or_decrease() == 1 ? "debajo " : "encima ")
                        .append(term);
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    builder.append("kg");
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_LB) {
                    builder.append(getResources().getString(R.string.weight_unit_lb));
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    builder.append(getResources().getString(R.string.weight_unit_jin));
                }
                builder.append(" during the plan.");
                break;
            // Every language code not listed above, English included, gets the English sentence.
            default:
                //计划周期显示
                builder.append(res.getIncrease_or_decrease() == 1 ? "Reduce" : "Increase")
                        .append(" and keep your weight ")
                        .append(res.getIncrease_or_decrease() == 1 ? "under " : "above ")
                        .append(term);
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    builder.append("kg");
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_LB) {
                    builder.append(getResources().getString(R.string.weight_unit_lb));
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    builder.append(getResources().getString(R.string.weight_unit_jin));
                }
                builder.append(" during the plan.");
                break;

        }

        holder.tvPlanPeriod.setText(builder.toString());
        // Clearing the builder right after use keeps the next bind from adding to this text.
        builder.replace(0, builder.length(), "");


        // Labels change only when the target has already been passed. Example: reducing (1) with
        // target 60 and current 58.2 gives 58.2 < 60, so the overstep labels are shown. When
        // gaining (2), the check is current above target. In every other case the labels are not
        // touched here, so they keep whatever text they had before.
        if (res.getIncrease_or_decrease() == 1) {
            // Both strings are parsed only when neither is empty, so a missing weight never
            // reaches parseDouble.
            if (!TextUtils.isEmpty(current)&&!TextUtils.isEmpty(term)) {
                if (Double.parseDouble(current) < Double.parseDouble(term)) {
                    holder.tvText2Des.setText(getResources().getString(R.string.already_overstep_target));
                    holder.tvText3Des.setText(getResources().getString(R.string.already_to_be_consumed));
                }
            }
        }else if (res.getIncrease_or_decrease() == 2) {
            if (!TextUtils.isEmpty(current)&&!TextUtils.isEmpty(term)) {
                if (Double.parseDouble(current) > Double.parseDouble(term)) {
                    holder.tvText2Des.setText(getResources().getString(R.string.already_overstep_target));
                    holder.tvText3Des.setText(getResources().getString(R.string.already_to_be_save));
                }
            }
        }
        // 目标体重显示
        holder.tvTab1Value.setText(term);
        // The second tab shows the plan's total number of days.
        holder.tvTab2Value.setText(String.valueOf(res.getTotal_day()));

        // Share header text is the plan-time label, then the start and end dates as MM.dd.
        holder.tvTitleTabDate.setText(getResources().getString(R.string.plan_time)+"/"+DateUtils.INSTANCE.format(res.getStart(), "MM.dd") + "-" + DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
        holder.tvStartDate.setText(DateUtils.INSTANCE.format(res.getStart(), "MM.dd"));
        holder.tvEndDate.setText(DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
        holder.tvDayNum.setText(String.valueOf(res.getDay()));
        // Progress is the share of days passed, truncated to a whole percent: day 12 of 30 gives
        // 0.4, which becomes 40. When total_day is 0 the bar is left unchanged instead of dividing
        // by zero.
        if (res.getTotal_day()!=0){
            float progress= (float) ((res.getDay()*1.0)/(res.getTotal_day()*1.0));
            holder.pr.setProgress((int) (progress*100));
        }
        // Target with one decimal: "60" becomes "60.0".
        holder.tvText1.setText(df.format(Float.parseFloat(term)));

        // With no current weight, both the distance and the kcal figure show "--".
        if (StringUtil.isBlank(current)) {
            holder.tvText2.setText("--");
        } else {
            holder.tvText2.setText(distance);
        }

        if (StringUtil.isBlank(current)) {
            holder.tvText3.setText("--");
        } else {
            //添加多语言判断
            if (!LanguageConfig.INSTANCE.isChinese()) {
                // Values under 100000 are shown as they are. Larger values are shortened: other
                // languages divide by 1000000 and add "mil" (2500000 gives "2.5mil"), and Chinese
                // divides by 10000 and adds 万 (250000 gives "25.0万"). An empty kcal string is
                // shown as it is.
                if (TextUtils.isEmpty(res.getKcal())||Long.valueOf(res.getKcal()) < 100 * 1000){
                    holder.tvText3.setText(String.valueOf(res.getKcal()));
                }else {
                    holder.tvText3.setText(df.format(Double.valueOf(res.getKcal())/1000000)+"mil");
                }
            }else {
                if (TextUtils.isEmpty(res.getKcal())||Long.valueOf(res.getKcal()) < 100 * 1000){
                    holder.tvText3.setText(String.valueOf(res.getKcal()));
                }else {
                    holder.tvText3.setText(df.format(Double.valueOf(res.getKcal())/10000)+"万");
                }
            }
        }
        // The chart header gives the year only on the start date.
        holder.tvChartDate.setText(DateUtils.INSTANCE.format(res.getStart(), "yyyy.MM.dd") + "-" + DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
        // With no weight for today the unit is made INVISIBLE, which keeps its space, and a "not
        // yet measured" text is shown instead of a number.
        if (TextUtils.isEmpty(weight)) {
            holder.tvChartUnit.setVisibility(View.INVISIBLE);
            holder.tvTodayWeight.setText(getResources().getString(R.string.not_yet_measure));
        } else {
            holder.tvChartUnit.setVisibility(View.VISIBLE);
            holder.tvTodayWeight.setText(weight);
        }


        // Unit labels are reset on every bind, so a unit change shows up on the next load.
        changeAllWeightUnit(UnitConfig.getUnit());

        // The presenter turns the raw weight points into one or more chart series; an empty or
        // null result hides the chart.
        List<List<Entry>> list = mPresenter.generateLineChart(res.getList());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_color_line_chart_fill);


        if (list != null && !list.isEmpty())
        {
            List<Entry> entries = list.get(list.size() - 1);
            String highest = "";
            // Highest is kept in kg and converted for jin or lb. With kg selected, the string is
            // used as it is.
            if (!res.getHighest().isEmpty())
            {
                highest = UnitConfig.getUnit()== UnitConfig.UNIT_KG ? res.getHighest() :
                        ( UnitConfig.getUnit()  == UnitConfig.UNIT_JIN ? String.valueOf(UnitConfig.kgToJin(Double.parseDouble(res.getHighest()))): String.valueOf(UnitConfig.kgToLb(Double.parseDouble(res.getHighest()))));
            }

            // With no highest value but a weight today, the first point of each of the last two
            // series is set to today's weight, so this needs at least two series. Otherwise weight
            // is replaced by highest, even an empty one, and that value sets the top of the y axis
            // below.
            if (TextUtils.isEmpty(res.getHighest()) && !TextUtils.isEmpty(weight))
            {
                list.get(list.size() - 1).get(0).setY(Float.parseFloat(weight));
                list.get(list.size() - 2).get(0).setY(Float.parseFloat(weight));
            }
            else
            {
                weight = highest;
            }

            // The first and last raw points set the x range, so the raw list must not be empty at
            // this step.
            WeightPlanRes.WeightPoint start = res.getList().get(0);
            WeightPlanRes.WeightPoint end = res.getList().get(res.getList().size() - 1);

            // The x range is each end point's ctime divided by 10000 and padded by 5; a ctime of
            // 12345678 gives 1234, so the range would run 1229 to 1239. The y
            // range starts at 0. Its top is 0 when weight is empty, otherwise the larger of target
            // and weight plus 10; a target of 60 with a weight of 65 gives 75.
            WeightPlanExcuteLineChartUtil.showLineChart(this, holder.lineWeightPlan1, list,
                    drawable,
                    Long.parseLong(start.getCtime()) / 10000 - 5, Long.parseLong(end.getCtime()) / 10000 + 5,
                    0, weight.isEmpty() ? 0 : (Float.parseFloat(term) > Float.parseFloat(weight) ? Float.parseFloat(term) : Float.parseFloat(weight)) + 10, Float.parseFloat(term));
            // After the chart is set up it is made visible and invalidated so that it is drawn
            // with the new data. With no series it is made INVISIBLE, which keeps its space in the
            // layout.
            holder.lineWeightPlan1.setVisibility(View.VISIBLE);
            holder.lineWeightPlan1.invalidate();
        }
        else
        {
            holder.lineWeightPlan1.setVisibility(View.INVISIBLE);
        }
        // Start date with year and end date without year, shown under the chart.
        holder.tvStartDate1.setText(DateUtils.INSTANCE.format(res.getStart(), "yyyy.MM.dd"));

        holder.tvEndDate1.setText(DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
    }

    /**
     * 切换控件上文字为单位
     */
    private void changeAllWeightUnit(int unit) {
        // The same unit string is written to all five unit labels. Kg, lb and jin each pick their
        // own resource; any other value leaves resId at 0.
        int resId = 0;
        switch (unit) {
            case UnitConfig.UNIT_KG:
                resId = R.string.weight_unit_kg;
                break;
            case UnitConfig.UNIT_LB:
                resId = R.string.weight_unit_lb;
                break;
            case UnitConfig.UNIT_JIN:
                resId = R.string.weight_unit_jin;
                break;
        }
        holder.tvLableUnit.setText(resId);
        holder.tvTableUnit.setText(resId);

        holder.tvText1Unit.setText(resId);
        holder.tvText2Unit.setText(resId);
        holder.tvChartUnit.setText(resId);
    }

    /**
     * The presenter passes a View visibility constant to show or hide the share tab bar.
     */
    @Override
    public void controlShareTabsLayout(int visibility) {
        holder.vShareBarLayout.setVisibility(visibility);
    }

    /**
     * Changes the layout for a snapshot: it shows the title bar with the plan dates, which needs
     * res, and the code area, hides the end-plan bar, and swaps the dividers. The bitmap is
     * requested only on the next global layout, so the scroll view has been measured with these
     * changes. The listener then removes itself, so each call produces one bitmap for the given
     * share type.
     */
    @Override
    public void switchToShareModel(final int type) {
        holder.vTitlePlanExcuteBar.setVisibility(View.VISIBLE);
        holder.tvTitlePlanExcuteLabel.setText(
                String.format(getString(R.string.weight_plan_share_inplan_excute_titledate),
                        DateUtils.INSTANCE.format(res.getStart(), "MM.dd") ,
                        DateUtils.INSTANCE.format(res.getEnd(), "MM.dd")));
        holder.tvDivider.setVisibility(View.GONE);
        holder.llCode.setVisibility(View.VISIBLE);
        holder.llBottomEndPlan.setVisibility(View.GONE);
        holder.divider1.setVisibility(View.GONE);
        holder.divider11.setVisibility(View.VISIBLE);
        holder.divider2.setVisibility(View.GONE);
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPresenter.generateShareBitmap(holder.scrollView, type);
                holder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Undoes every visibility change made by switchToShareModel; the title label text is left as
     * it is, because it is hidden anyway.
     */
    @Override
    public void shareSuccessHideTitleAndFoot() {
        holder.vTitlePlanExcuteBar.setVisibility(View.GONE);
        holder.tvDivider.setVisibility(View.VISIBLE);
        holder.llCode.setVisibility(View.GONE);
        holder.llBottomEndPlan.setVisibility(View.VISIBLE);
        holder.divider1.setVisibility(View.VISIBLE);
        holder.divider11.setVisibility(View.GONE);
        holder.divider2.setVisibility(View.VISIBLE);
    }
    //头部显示自己的基本信息
    @Override
    public void setSimpleInfo(SimpleInfo simpleInfo) {
        // A null info is ignored, and so is an empty name, which leaves the previous name text in
        // place.
        if (simpleInfo == null) {
            return;
        }
        String avatarString = simpleInfo.getAvatar();

        if (!TextUtils.isEmpty(simpleInfo.getName())) {
            holder.tvComper.setText(simpleInfo.getName());
        }

        // With an avatar URI the image is loaded and the letter view is hidden. Otherwise the
        // name's first character is shown on a background from AvatarBgUtil. INVISIBLE keeps both
        // views' space in the layout.
        if (!TextUtils.isEmpty(avatarString)) {
            holder.imageViewIcon.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setVisibility(View.INVISIBLE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatarString), holder.imageViewIcon);
        } else {
            simpleInfo.getBgType();
            String firstChar = simpleInfo.getFirstChar();
            holder.imageViewIcon.setVisibility(View.INVISIBLE);
            holder.tvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.tvTitleAvatar);
        }
    }

    /**
     * The plan id is sent as an int extra under "stid"; a non-numeric id makes Integer.parseInt
     * throw NumberFormatException before the detail screen starts.
     */
    @Override
    public void startWeightPlanDetailActivity(String stid) {
        Intent intent = new Intent(this, WeightPlanDetailActivity.class);
        intent.putExtra("stid", Integer.parseInt(stid));
        startActivity(intent);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * The presenter's callback goes to a two-button dialog with confirm and cancel labels; what
     * each button does is up to that callback.
     */
    @Override
    public void showEndPlanDialog(DialogCallBack callBack) {
        new DialogTwoButton(mActivity,callBack).setTitle(getString(R.string.notice)).setContent(getString(R.string.is_end_paln),true).setButtonText(getString(R.string.confirm),getString(R.string.cancel)).show();
    }

    /**
     * After the default back handling, finishActivity is also called, which ends the activity
     * through finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    /**
     * Only calls the base class; no listeners or state are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
