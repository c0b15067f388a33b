/*
 * Displays the result of one weight plan as success, failure or in progress, with weight figures,
 * a line chart and a share mode. setPlanData stores the plan and its stid. initFragmentChildView
 * caches every view in a ViewHolder, and initFragmentData sets up the presenter and then binds the
 * stored plan. Weights are converted from kilograms into the unit currently selected in
 * UnitConfig. The presenter receives all clicks, builds the chart series and renders the share
 * bitmap, while the fragment only switches between the normal and share layouts.
 */
package com.calladex.health.function.plan.weight;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.function.home.model.SimpleInfo;
import com.calladex.health.function.plan.weight.model.WeightPlanRes;
import com.calladex.health.function.plan.weight.model.WeightPlanResultContract;
import com.calladex.health.function.plan.weight.presenter.WeightPlanResultPresenter;
import com.calladex.health.lib.base.fragment.BaseMVPFragment;
import com.calladex.health.lib.utils.AvatarBgUtil;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;
import com.calladex.health.lib.utils.WeightPlanLineChartUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * MVP view for the plan result screen: the presenter calls back through the WeightPlanResultView
 * methods implemented below, and reads the plan through getWeightPlanRes.
 */
public class WeightPlanResultFragment extends BaseMVPFragment<
        WeightPlanResultPresenter,
        WeightPlanResultContract.WeightPlanResultView,
        WeightPlanResultContract.WeightPlanResultModel
        > implements WeightPlanResultContract.WeightPlanResultView {

    /**
     * The plan being shown; it is set only through setPlanData and is read again by the presenter
     * via getWeightPlanRes.
     */
    private WeightPlanRes res;
    /**
     * Passed to the presenter in initFragmentData and not otherwise used here.
     */
    private int stid;
    /**
     * Created in initFragmentChildView; every bind and share method dereferences it, so none of
     * them may run before that call.
     */
    private ViewHolder holder;

    /**
     * Stores the references as given; it must be called before initFragmentData runs, or that
     * method binds a null plan and does nothing, and the presenter gets the default stid of 0.
     */
    public void setPlanData(WeightPlanRes res, int stid) {
        this.res = res;
        this.stid = stid;
    }

    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container) {
        // Returns null; the layout is inflated by onCreateView below instead.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_weight_plan_result, container, false);
    }

    @Override
    protected WeightPlanResultPresenter createPresenter() {
        return new WeightPlanResultPresenter();
    }

    @Override
    protected void initFragmentChildView(View root) {
        // The holder keeps the root and resolves all child views once, so later bind calls reuse
        // the same references.
        holder = new ViewHolder(root);
        holder.initAllViews();
    }

    @Override
    protected void initFragmentData(Bundle savedInstanceState) {
        // Presenter setup runs before binding because bindPublicViews registers the presenter as
        // click listener and asks it for the chart series.
        mPresenter.initConfigs();
        mPresenter.initStid(stid);
        bindViewsWithData(res);
    }

    /**
     * 根据res绑定视图
     */
    @Override
    public void bindViewsWithData(WeightPlanRes res) {
        // With no plan, the views keep whatever the layout declares.
        if (res == null) return;

        // The card is styled first; for success and failure, the later bind call sets vTitleTab's
        // background again, and that second call is the one that stays.
        cardTypeSwitch(res);

        // is_done "1" counts as success only while is_del is 0; is_done "1" with any other is_del
        // value, or any value other than "0" and "1", falls into the in-progress branch.
        if (res.getIs_done().equals("1") && res.getIs_del() == 0) {
            //计划成功
            bindSuccessFinishView(res);
        } else if (res.getIs_done().equals("0")) {
            //计划失败
            bindFailedFinishView(res);
        } else {
            //计划进行中
            bindExcuteView(res);
        }

        //通用view绑定
        bindPublicViews(res);
    }

    /**
     * Writes the same start and end label that cardTypeSwitch already wrote for the in-progress
     * case, formatting both dates as MM.dd.
     */
    private void bindExcuteView(WeightPlanRes res) {
        holder.tvTitlePlanExcuteLabel.setText(String.format(getResources().getString(R.string.weight_plan_share_inplan_titledate), DateUtils.INSTANCE.format(res.getStart(), "MM.dd"), DateUtils.INSTANCE.format(res.getEnd(), "MM.dd")));
    }

    private void bindPublicViews(WeightPlanRes res) {
        // The presenter is one shared OnClickListener for all ten buttons below, so it must tell
        // them apart by the clicked view.
        holder.ivTitleBack.setOnClickListener(mPresenter);
        holder.ivTitlePlan.setOnClickListener(mPresenter);
        holder.ivTitleShare.setOnClickListener(mPresenter);
        holder.tvShareTabCancel.setOnClickListener(mPresenter);
        holder.vShareTabFrdCircle.setOnClickListener(mPresenter);
        holder.vShareTabWechat.setOnClickListener(mPresenter);
        holder.vShareTabWeibo.setOnClickListener(mPresenter);
        holder.vShareTabQQ.setOnClickListener(mPresenter);
        holder.vShareTabQzone.setOnClickListener(mPresenter);
        holder.tvStartNewPlan.setOnClickListener(mPresenter);

        // Each value stays null unless its unit case assigns it; a null later shows as "--",
        // except the average, which goes to the view unformatted.
        String targetWeight = null, initialWeight = null, finalWeight = null, averageWeight = null;
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG: {

                // In kilograms the server strings are used as they are, with no parsing.
                targetWeight = res.getUser_target_weight();
                initialWeight = res.getInitial();
                finalWeight = res.getFinal_weight();
                averageWeight = String.valueOf(res.getAverage());

                break;
            }
            case UnitConfig.UNIT_LB: {
                //目标体重
                if (!TextUtils.isEmpty(res.getUser_target_weight())) {
                    // Parsed as double, narrowed to float, then passed to weightUnitTransform,
                    // which checks the unit again and so returns the pound value here.
                    targetWeight = weightUnitTransform((float) Double.parseDouble(res.getUser_target_weight()));
                }
                //最终体重
                if (!TextUtils.isEmpty(res.getFinal_weight())) {
                    finalWeight = weightUnitTransform((float) Double.parseDouble(res.getFinal_weight()));


                }
                //当日体重
                if (!TextUtils.isEmpty(res.getDay_weight())) {
                    weightUnitTransform((float) Double.parseDouble(res.getDay_weight()));
                }

                //初始体重
                if (!TextUtils.isEmpty(res.getInitial())) {
                    initialWeight = weightUnitTransform((float) Double.parseDouble(res.getInitial()));
                }

                // The average falls back to 0 when empty, so the average tab shows the converted 0
                // instead of "--".
                float avg = 0.0f;
                //平均体重
                if (!TextUtils.isEmpty(res.getAverage())) {
                    avg = Float.valueOf(res.getAverage());
                }

                averageWeight = weightUnitTransform(avg);
                break;
            }
            // Same steps as the pound case; weightUnitTransform picks the jin conversion because
            // the unit is jin.
            case UnitConfig.UNIT_JIN: {
                //目标体重
                if (!TextUtils.isEmpty(res.getUser_target_weight())) {
                    targetWeight = weightUnitTransform((float) Double.parseDouble(res.getUser_target_weight()));
                }
                //最终体重
                if (!TextUtils.isEmpty(res.getFinal_weight())) {
                    finalWeight = weightUnitTransform((float) Double.parseDouble(res.getFinal_weight()));


                }
                //当日体重
                if (!TextUtils.isEmpty(res.getDay_weight())) {
                    weightUnitTransform((float) Double.parseDouble(res.getDay_weight()));
                }

                //初始体重
                if (!TextUtils.isEmpty(res.getInitial())) {
                    initialWeight = weightUnitTransform((float) Double.parseDouble(res.getInitial()));
                }

                float avg = 0.0f;
                //平均体重
                if (!TextUtils.isEmpty(res.getAverage())) {
                    avg = Float.valueOf(res.getAverage());
                }

                averageWeight = weightUnitTransform(avg);
                break;
            }
        }
        //标题数据设置

        DecimalFormat format = StringUtil.getFormat("#0.0");
        // targetWeight stays null when the unit is outside 0..2 or, in lb/jin modes, when the
        // target is empty; it then shows as "--".
        holder.tvTitleTabTarget.setText(TextUtils.isEmpty(targetWeight) ? "--" : format.format(Float.parseFloat(targetWeight)));
        // Start and end are both formatted as MM.dd and joined with a hyphen.
        holder.tvTitleTabDate.setText(DateUtils.INSTANCE.format(res.getStart(), "MM.dd") + "-" + DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));

        //tab数据设置
        holder.tvTabText1.setText(TextUtils.isEmpty(initialWeight) ? "--" : format.format(Float.parseFloat(initialWeight)));
        // The "#0.0" pattern keeps one decimal and a leading zero, e.g. 62 gives "62.0" and 0.5
        // gives "0.5".
        holder.tvTabText2.setText(TextUtils.isEmpty(finalWeight) ? "--" : format.format(Float.parseFloat(finalWeight)));
        // Unlike the two tabs above, the average is set without the one-decimal format, so it
        // shows the string exactly as produced above.
        holder.tvTabText3.setText(averageWeight);
        // Applies the matching unit label to all five unit TextViews, so it must run with the same
        // UnitConfig unit used for the numbers.
        changeAllWeightUnit(UnitConfig.getUnit());

        //图表设置
        holder.tvChartDate.setText(DateUtils.INSTANCE.format(res.getStart(), "yyyy.MM.dd") + "-" + DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
        // The presenter turns the plan's points into one or more series; an empty or null result
        // switches the screen to the empty-chart image below.
        List<List<Entry>> entryList = mPresenter.generateLineChart(res.getList());
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.shape_color_line_chart_fill);
        //初始化图表
        if (entryList != null && !entryList.isEmpty()) {
            List<Entry> lastSerial = entryList.get(entryList.size() - 1);

            String weight = "";
            // The highest weight sets the chart's top; kilograms use the raw string, jin and
            // pounds go through UnitConfig's converters.
            if (res.getHighest().isEmpty()) {
                weight = "";
            } else {
                if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                    weight = res.getHighest();
                } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                    weight = String.valueOf(UnitConfig.kgToJin(Double.parseDouble(res.getHighest())));
                } else {
                    weight = String.valueOf(UnitConfig.kgToLb(Double.parseDouble(res.getHighest())));
                }
            }

            //最高体重为空时取第一个有效的体重点
            if (TextUtils.isEmpty(res.getHighest())) {
                // Fallback when no highest value exists: it takes the first point whose
                // unit-specific field is non-empty, using the point's own getWeight, getJin or
                // getLb instead of converting; if every point is empty, weight stays "" and the Y
                // maximum becomes 0.
                for (WeightPlanRes.WeightPoint weightPoint : res.getList()) {
                    String pointWeight;
                    if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                        pointWeight = weightPoint.getWeight();
                    } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                        pointWeight = weightPoint.getJin();
                    } else {
                        pointWeight = weightPoint.getLb();
                    }
                    if (TextUtils.isEmpty(pointWeight)) continue;
                    weight = pointWeight;
                    break;
                }
            }


            // An empty user target draws the target line at 0, as MyPlanFragment does.
            String targetWeightForChart = "";
            // kgToJin2 and kgToLb2 are used here, not the converters used for the highest weight
            // above.
            if (TextUtils.isEmpty(res.getUser_target_weight())) {
                targetWeightForChart = "0";
            } else if (UnitConfig.getUnit() == UnitConfig.UNIT_KG) {
                targetWeightForChart = res.getUser_target_weight();
            } else if (UnitConfig.getUnit() == UnitConfig.UNIT_JIN) {
                targetWeightForChart = String.valueOf(UnitConfig.kgToJin2(Double.parseDouble(res.getUser_target_weight())));
            } else {
                targetWeightForChart = String.valueOf(UnitConfig.kgToLb2(Double.parseDouble(res.getUser_target_weight())));
            }

            //图表横坐标区间
            WeightPlanRes.WeightPoint firstWeightPoint = res.getList().get(0);
            WeightPlanRes.WeightPoint lastWeightPoint = res.getList().get(res.getList().size() - 1);
            // Reduces the first point's ctime by /10000 and widens the axis by 5 on the left.
            // Example: ctime "12345678" gives 1234, then 1229. ctime must parse as a long.
            long leftIndex = Long.parseLong(firstWeightPoint.getCtime()) / 10000 - 5;
            // The right edge is start plus count_day days in seconds (86400 per day), reduced the
            // same way as leftIndex and widened by 5. Example: start 12345678 and count_day 30
            // give 14937678, then 1493, then 1498.
            long rightIndex = (res.getStart() + res.getCount_day() * 24 * 60 * 60) / 10000 + 5;
            // Y runs from 0 up to the top weight plus 10, e.g. a highest weight of 70 gives 80;
            // the target line is rounded to one decimal by formatting with "#0.0" and parsing
            // back, e.g. "60" becomes 60.0. This block reads the first point of res.getList(), so
            // it relies on that list not being empty when the series are non-empty.
            WeightPlanLineChartUtil.showLineChart(getContext(), holder.lineWeightPlan, entryList, drawable, leftIndex, rightIndex, 0, Float.parseFloat(weight.isEmpty() ? "0" : String.valueOf(Float.parseFloat(weight) + 10)), Float.parseFloat(format.format(Float.parseFloat(targetWeightForChart))));
            // Forces a redraw so the chart shows the new data and axis limits right away.
            holder.lineWeightPlan.invalidate();
        }

        // Exactly one of the chart and the empty-state image is visible, decided by the same
        // emptiness test as the chart block above.
        if (entryList == null || entryList.isEmpty()) {
            holder.iv_chart_empty.setVisibility(View.VISIBLE);
            holder.lineWeightPlan.setVisibility(View.GONE);
        } else {
            holder.iv_chart_empty.setVisibility(View.GONE);
            holder.lineWeightPlan.setVisibility(View.VISIBLE);
        }

        //左下角起始时间
        holder.tvPlanStartDate.setText(DateUtils.INSTANCE.format(res.getStart(), "yyyy.MM.dd"));
        //is_del为1时隐藏计划结束时间
        if (res.getIs_del() == 1) {
            // Only the end date is hidden; the start date above is always written.
            holder.tvPlanEndDate.setVisibility(View.GONE);
        } else {
            holder.tvPlanEndDate.setText(DateUtils.INSTANCE.format(res.getEnd(), "MM.dd"));
        }
    }

    /**
     * 设置体重单位
     */
    private void changeAllWeightUnit(int unit) {
        // This local int shadows the res field; an unit value other than the three cases leaves it
        // at 0 before it is passed to setText.
        int res = 0;
        switch (unit) {
            case UnitConfig.UNIT_KG: {
                res = R.string.weight_unit_kg;
                break;
            }
            case UnitConfig.UNIT_LB: {
                res = R.string.weight_unit_lb;
                break;
            }
            case UnitConfig.UNIT_JIN: {
                res = R.string.weight_unit_jin;
                break;
            }
        }

        holder.tvTabUnit1.setText(res);
        holder.tvTabUnit2.setText(res);
        holder.tvTabUnit3.setText(res);
        holder.tvTitleTabLabelUnit.setText(res);
        holder.tvChartUnit.setText(res);
    }

    private void bindFailedFinishView(WeightPlanRes res) {
        // The failure background set here replaces the one cardTypeSwitch set earlier.
        holder.vTitleTab.setBackgroundResource(R.drawable.plan_weight_resultfail_bg);
        holder.tvTitleTabLabel.setText(R.string.not_finish);
        // The distance container is made visible only on this path; nothing in this code hides it
        // again.
        holder.vDistanceView.setVisibility(View.VISIBLE);

        String distance = "";
        int textRes = 0;
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG: {
                // In kilograms the distance string is shown as delivered.
                distance = res.getDistance_target();
                textRes = R.string.weight_unit_kg;
                break;
            }

            case UnitConfig.UNIT_LB: {
                if (!TextUtils.isEmpty(res.getDistance_target())) {
                    // For pounds and jin the kilogram distance is converted only when present;
                    // otherwise distance stays "" and shows as 0.
                    distance = weightUnitTransform(Float.valueOf(res.getDistance_target()));
                }

                textRes = R.string.weight_unit_lb;
                break;
            }
            case UnitConfig.UNIT_JIN: {
                if (!TextUtils.isEmpty(res.getDistance_target())) {
                    distance = weightUnitTransform(Float.valueOf(res.getDistance_target()));
                }
                textRes = R.string.weight_unit_jin;
                break;
            }
        }
        DecimalFormat distanceFormat = StringUtil.getFormat("#.0");
        // An empty distance is formatted as "0"; a kilogram distance of "2.5" shows as "2.5" with
        // the "#.0" pattern.
        holder.tvDistanceValue.setText(distanceFormat.format(Float.valueOf(TextUtils.isEmpty(distance) ? "0" : distance)));

        //接口返回由kg单位返回
        holder.tvDistanceUnit.setText(textRes);

    }

    private void bindSuccessFinishView(WeightPlanRes res) {
        // Only the background and label change for success; the distance container keeps its
        // layout visibility.
        holder.vTitleTab.setBackgroundResource(R.drawable.plan_weight_resultsuccess_bg);
        holder.tvTitleTabLabel.setText(R.string.plan_succuss);
    }

    /**
     * Success and failure only change vTitleTab's background; the in-progress case hides vTitleTab
     * and shows the execute bar with the plan's MM.dd start and end dates in its label.
     */
    private void cardTypeSwitch(WeightPlanRes res) {
        // Same tests as bindViewsWithData. Only is_done "0" gets the failed background, and every
        // other non-success case counts as in progress.
        if (res.getIs_done().equals("1") && res.getIs_del() == 0) {
            //计划成功
            holder.vTitleTab.setBackgroundResource(R.drawable.bg_weight_plan_res_success);
        } else if (!res.getIs_done().equals("0")) {
            // The execute bar replaces the result card, so for an in-progress plan the background
            // set on vTitleTab never shows.
            holder.vTitlePlanExcuteBar.setVisibility(View.VISIBLE);
            holder.vTitleTab.setVisibility(View.GONE);
            //计划进行中
            holder.tvTitlePlanExcuteLabel.setText(
                    getResources()
                            .getString(R.string.weight_plan_share_inplan_titledate
                                    , DateUtils.INSTANCE.format(res.getStart(), "MM.dd")
                                    , DateUtils.INSTANCE.format(res.getEnd(), "MM.dd")));
        } else {
            // The failure background is set again by bindFailedFinishView right after, with a
            // different drawable.
            holder.vTitleTab.setBackgroundResource(R.drawable.bg_weight_plan_res_failed);
            //计划失败
        }
    }


    @Override
    public void finishActivity() {
        // Closes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void switchToShareModel(final int type) {
        // Share mode swaps the normal title bar for the share title bar, drops the empty spacer
        // and shows the QR code, so these items become part of the captured image.
        holder.vNormalTitleBar.setVisibility(View.GONE);
        holder.vShareTitleBar.setVisibility(View.VISIBLE);
        holder.vShareEmptyView.setVisibility(View.GONE);
        holder.vShareStoreQrCode.setVisibility(View.VISIBLE);

        //布局完成后生成分享图片
        holder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The bitmap is rendered only after the next layout pass, so the capture reflects
                // the visibility changes made above rather than the old layout.
                mPresenter.generateShareBitmap(holder.scrollView, type);
                // Removing the listener inside the callback makes the capture happen once; without
                // it every later layout pass would render another bitmap.
                holder.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    @Override
    public void shareSuccessHideTitleAndFoot() {
        // Reverses every visibility change made by switchToShareModel, returning the screen to its
        // normal layout.
        holder.vNormalTitleBar.setVisibility(View.VISIBLE);
        holder.vShareTitleBar.setVisibility(View.GONE);
        holder.vShareEmptyView.setVisibility(View.VISIBLE);
        holder.vShareStoreQrCode.setVisibility(View.GONE);
    }

    @Override
    public void changeToShareView() {
    }

    /**
     * Converts a kilogram value to a string in the current unit, e.g. 62.5f in kilograms gives
     * "62.5"; an unit value other than the three cases returns "".
     */
    private String weightUnitTransform(float weightKg) {
        String transformedWeight = "";
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG: {
                transformedWeight = String.valueOf(weightKg);
                break;
            }
            case UnitConfig.UNIT_LB: {
                transformedWeight = String.valueOf(UnitConfig.kgToLb(weightKg));
                break;
            }
            case UnitConfig.UNIT_JIN: {
                transformedWeight = String.valueOf(UnitConfig.kgToJin(weightKg));
                break;
            }
        }
        return transformedWeight;
    }

    @Override
    public WeightPlanRes getWeightPlanRes() {
        // Gives the presenter the same object passed to setPlanData.
        return res;
    }

    @Override
    public NestedScrollView getScrollView() {
        return holder.scrollView;
    }

    @Override
    public void controlShareTabsLayout(int type) {
        // type is used directly as a View visibility constant such as VISIBLE or GONE.
        holder.vShareBarLayout.setVisibility(type);
    }

    @Override
    public void setSimpleInfo(SimpleInfo info) {
        // A null info leaves the share header as the layout defines it.
        if (info == null) return;

        String avatar = info.getAvatar();
        if (!TextUtils.isEmpty(info.getName())) {
            // The name is only overwritten when non-empty, so an empty name keeps any earlier
            // text.
            holder.ivShareTitleName.setText(info.getName());
        }
        //网络头像，否则显示首字
        if (!TextUtils.isEmpty(avatar) && avatar.startsWith("http")) {
            // Any avatar value starting with "http", https included, counts as a network image;
            // the initial is set INVISIBLE so it keeps its place in the layout.
            holder.imageViewIcon.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setVisibility(View.INVISIBLE);
            ImageEngine.INSTANCE.loadAvatar(getContext(), Uri.parse(avatar), holder.imageViewIcon);
        } else {
            // Without a usable URL, the first character is shown in place of the image, with its
            // background set by AvatarBgUtil.
            String firstChar = info.getFirstChar();
            holder.imageViewIcon.setVisibility(View.INVISIBLE);
            holder.tvTitleAvatar.setVisibility(View.VISIBLE);
            holder.tvTitleAvatar.setText(firstChar);
            AvatarBgUtil.SetCurrentBg(holder.tvTitleAvatar);
        }
    }

    /**
     * Caches view lookups from the inflated root so binding code reaches views through fields
     * instead of repeated findViewById calls.
     */
    class ViewHolder {
        private View root;
        //title
        private TextView ivShareTitleName, tvTab1Label, tvTab2Label, tvTab3Label, tvTabText1, tvTabText2, tvTabUnit3, tvTabUnit1, tvTabUnit2, tvTabText3;
        private ImageView ivTitleBack, ivTitleShare, ivTitlePlan, imageViewIcon, iv_chart_empty;
        private NestedScrollView scrollView;
        private View vTitleTab, vTitlePlanExcuteBar, vDistanceView;
        private TextView tvTitlePlanExcuteLabel, tvTitleTabLabel, tvDistanceValue, tvDistanceUnit, tvTitleTabLabelUnit, tvTitleTabTarget, tvTitleTabDate, tvTitleAvatar;
        //分享条module
        private View vShareContentContainer, vShareTabFrdCircle, vShareTabWechat, vShareTabWeibo, vShareTabQQ, vShareTabQzone, vShareBarLayout, vShareBarProgress, vShareBarProgressBg, vNormalTitleBar, vShareTitleBar, vShareStoreQrCode, vShareEmptyView;
        private TextView tvShareTabCancel, tvShareLabelTarget, tvShareLabelTargetUnit, tvShareTab1Text, tvShareTab1TextUnit, tvShareTab2Text, tvShareTab2Label, tvShareBarStartDate, tvShareBarEndDate, tvShareBarDay;
        //图表
        private TextView tvChartDate, tvChartUnit, tvPlanStartDate, tvPlanEndDate;
        private LineChart lineWeightPlan;

        //开始计划
        private TextView tvStartNewPlan;

        /**
         * Only keeps the root; fields stay null until initAllViews runs.
         */
        public ViewHolder(View root) {
            this.root = root;
        }

        /**
         * Each helper only looks up its own group of ids, so the order here has no effect, but all
         * of them must finish before any bind method runs.
         */
        public void initAllViews() {
            initTitleBarAllViews();
            initPlanCardAllViews();
            initTabContainerAllViews();
            initChartAllViews();
            initShareAllViews();
            initShareLayoutAllViews();
            initBottomStartPlanViews();
        }

        private void initBottomStartPlanViews() {
            tvStartNewPlan = root.findViewById(R.id.tv_weight_plan_res_begin);
        }

        private void initShareLayoutAllViews() {
            vShareBarLayout = root.findViewById(R.id.fl_weight_plan_res_share_layout);
            vShareTabFrdCircle = root.findViewById(R.id.ll_weight_plan_res_share_friendcircle);
            vShareTabWechat = root.findViewById(R.id.ll_weight_plan_res_share_wechat);
            vShareTabWeibo = root.findViewById(R.id.ll_weight_plan_res_share_weibo);
            vShareTabQQ = root.findViewById(R.id.ll_weight_plan_res_share_qq);
            vShareTabQzone = root.findViewById(R.id.ll_weight_plan_res_share_qzone);
            tvShareTabCancel = root.findViewById(R.id.tv_weight_share_tab_cancel);
        }

        private void initShareAllViews() {
            vNormalTitleBar = root.findViewById(R.id.rl_weight_plan_res_titlebar);
            vShareTitleBar = root.findViewById(R.id.rl_weight_plan_res_share_titlebar);
            vShareContentContainer = root.findViewById(R.id.rl_weight_plan_share_label2);
            initShareTitleBar();
            initShareContentContainer();
        }

        private void initShareContentContainer() {
            tvShareLabelTarget = root.findViewById(R.id.tv_weight_plan_share_label_value);
            tvShareLabelTargetUnit = root.findViewById(R.id.tv_weight_plan_share_label_value_unit);
            tvShareTab1Text = root.findViewById(R.id.tv_weight_plan_share_tab1_value);
            tvShareTab1TextUnit = root.findViewById(R.id.tv_weight_plan_share_tab1_value_unit);
            tvShareTab2Text = root.findViewById(R.id.tv_weight_plan_share_tab2_value);
            tvShareTab2Label = root.findViewById(R.id.tv_weight_plan_share_tab2_label);
            tvShareBarStartDate = root.findViewById(R.id.tv_weight_plan_share_bar_startdate);
            tvShareBarEndDate = root.findViewById(R.id.tv_weight_plan_share_bar_enddate);
            tvShareBarDay = root.findViewById(R.id.tv_weight_plan_share_bar_daynum);
            vShareBarProgress = root.findViewById(R.id.v_weight_plan_share_bar_finish);
            vShareBarProgressBg = root.findViewById(R.id.v_weight_plan_share_bar_bg);
            vShareStoreQrCode = root.findViewById(R.id.v_weight_plan_share_qrcode);
            vShareEmptyView = root.findViewById(R.id.v_weight_share_excute_empty_view);
        }

        private void initShareTitleBar() {
            imageViewIcon = root.findViewById(R.id.iv_weight_plan_share_icon);
            tvTitleAvatar = root.findViewById(R.id.home_avatar_tv);
            ivShareTitleName = root.findViewById(R.id.tv_weight_plan_share_name);
        }

        private void initChartAllViews() {
            tvChartDate = root.findViewById(R.id.tv_weight_plan_excute_chartdate);
            tvChartUnit = root.findViewById(R.id.tv_weight_plan_excute_chartunit);
            lineWeightPlan = root.findViewById(R.id.line_weight_plan_excute_chart);
            iv_chart_empty = root.findViewById(R.id.iv_chart_empty);

            tvPlanStartDate = root.findViewById(R.id.tv_weight_plan_excute_startdate);
            tvPlanEndDate = root.findViewById(R.id.tv_weight_plan_excute_enddate);
        }

        private void initTabContainerAllViews() {
            tvTabText1 = root.findViewById(R.id.tv_weight_plan_excute_text1);
            tvTabUnit1 = root.findViewById(R.id.tv_weight_plan_excute_text1_unit);
            tvTabText2 = root.findViewById(R.id.tv_weight_plan_excute_text2);
            tvTabUnit2 = root.findViewById(R.id.tv_weight_plan_excute_text2_unit);
            tvTabText3 = root.findViewById(R.id.tv_weight_plan_excute_text3);
            tvTabUnit3 = root.findViewById(R.id.tv_weight_plan_excute_unit3);
            tvTab1Label = root.findViewById(R.id.tv_weight_plan_excute_text1_label);
            tvTab2Label = root.findViewById(R.id.tv_weight_plan_excute_text2_label);
            tvTab3Label = root.findViewById(R.id.tv_weight_plan_excute_text3_label);

        }

        private void initPlanCardAllViews() {
            tvTitleTabLabel = root.findViewById(R.id.tv_weight_plan_share_label);
            tvTitleTabLabelUnit = root.findViewById(R.id.tv_weight_plan_share_value_unit);
            tvTitleTabTarget = root.findViewById(R.id.tv_weight_plan_share_value);
            tvTitleTabDate = root.findViewById(R.id.tv_weight_plan_share_period);
        }

        private void initTitleBarAllViews() {
            // The scroll view is both the share bitmap source and the view returned by
            // getScrollView.
            scrollView = root.findViewById(R.id.scr_weight_plan_result);
            vTitleTab = root.findViewById(R.id.rl_weight_plan_res_titletab);
            vTitlePlanExcuteBar = root.findViewById(R.id.rl_weight_plan_share_inplan_title);
            tvTitlePlanExcuteLabel = root.findViewById(R.id.tv_weight_plan_share_inplan_label2);

            ivTitleBack = root.findViewById(R.id.iv_weight_plan_res_back);
            ivTitleShare = root.findViewById(R.id.iv_weight_plan_res_share);
            // The share button is shown only when LanguageConfig reports Chinese, so in every
            // other language share mode cannot be entered from this button.
            if (LanguageConfig.INSTANCE.isChinese()) {
                ivTitleShare.setVisibility(View.VISIBLE);
            } else {
                ivTitleShare.setVisibility(View.GONE);
            }
            ivTitlePlan = root.findViewById(R.id.iv_weight_plan_res_plan);
            vDistanceView = root.findViewById(R.id.rl_weight_plan_share_distance_container);
            tvDistanceValue = root.findViewById(R.id.tv_weight_plan_share_distance);
            tvDistanceUnit = root.findViewById(R.id.tv_weight_plan_share_distance_unit);

        }
    }

}
