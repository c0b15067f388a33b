/*
 * Shows the plan page's three cards (weight, skin care and a training card) and fills them from
 * data handed in through the view-contract callbacks. When the view is built, ViewHolder looks up
 * every card view once, and initRx subscribes to RxBus refresh and animation events. Each onResume
 * and each refresh calls the presenter's setCurrentUserTag. The three update methods set
 * visibility, text and chart data only from their arguments. The presenter is the click listener
 * for the weight and skin cards; its service is unbound on destroy and before a rebind refresh.
 * The builder field is shared scratch space, emptied after each use.
 */
package com.calladex.health.function.home.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.event.AnimEvent;
import com.calladex.health.config.event.AnimEventKt;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.config.image.ImageEngine;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.home.contract.MyPlanFragContract;
import com.calladex.health.function.home.model.FFBPlanCard;
import com.calladex.health.function.home.model.SkinPlanCard;
import com.calladex.health.function.home.model.WeightPlanCard;
import com.calladex.health.function.home.presenter.MyPlanPresenter;
import com.calladex.health.function.plan.ffb.view.FFBHomeActivity;
import com.calladex.health.lib.base.fragment.BaseMVPFragment;
import com.calladex.health.lib.utils.AppUtils;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.DensityUtil;
import com.calladex.health.lib.utils.MyPlanLineChartUtil;
import com.calladex.health.lib.utils.StringUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * MVP view of the plan page; mPresenter is the object that createPresenter returns.
 */
public class MyPlanFragment extends BaseMVPFragment<MyPlanPresenter, MyPlanFragContract.MyPlanView, MyPlanFragContract.MyPlanModel> implements MyPlanFragContract.MyPlanView {
    /**
     * 视图集
     */
    private ViewHolder holder;
    /**
     * Shared by updateWeightPlanCard and transformSecond2Time. Each caller reads it and then
     * empties it with replace(0, length, ""), so text from one card never leaks into the next
     * call.
     */
    private StringBuilder builder = new StringBuilder();

    @Override
    protected void initFragmentData(Bundle savedInstanceState) {
    }


    /**
     * 视图初始化
     */
    @Override
    protected void initFragmentChildView(View rootView) {
        // The holder must exist before initRx runs, because the animation subscription reads
        // holder fields whenever an event arrives.
        holder = new ViewHolder(rootView);
        // Every view field stays null until this runs, so no update callback may be handled before
        // initFragmentChildView.
        holder.initAllViews();
        this.initRx();
    }


    /**
     * Both subscriptions go through addSubscription instead of being kept in fields. Refresh
     * events of any other type are ignored.
     */
    public void initRx() {
        addSubscription(RxBus.INSTANCE.toObservable(RefreshEvent.class)
                .subscribe(refreshEvent -> {
                    // Refresh event type TYPE_REBIND_ALARM_SERVICE unbinds the presenter's service before reloading, so
                    // the next load starts from a fresh binding.
                    if (refreshEvent.getType() == RefreshEventKt.TYPE_REBIND_ALARM_SERVICE) {
                        mPresenter.unbindService(ctx);
                        refresh();
                    }
                }));
        addSubscription(RxBus.INSTANCE.toObservable(AnimEvent.class).subscribe(animEvent -> {

            // Anim event type TYPE_ANIM_HOME at position 2 animates only the weight card views.
            if (animEvent.getType() == AnimEventKt.TYPE_ANIM_HOME) {
                // The two labels get 50 and the three weight-state views get 100. All three state
                // views are animated, whichever one is currently visible.
                switch (animEvent.getPos()) {
                    case 2:
                        AppUtils.Companion.animateHome(holder.tvWeightLabel1, 50);
                        AppUtils.Companion.animateHome(holder.tvWeightLabel2, 50);
                        AppUtils.Companion.animateHome(holder.vWeightCardPlan, 100);
                        AppUtils.Companion.animateHome(holder.vWeightCardNoPlan, 100);
                        AppUtils.Companion.animateHome(holder.vWeightCardPlanEnd, 100);
                        break;
                }
            }

        }));
    }


    @Override
    public void refresh() {
        super.refresh();
        // Runs on every resume and on the rebind event, so the presenter reloads the current
        // user's cards each time.
        mPresenter.setCurrentUserTag(ctx);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each return to the screen, not only the first, so cards are reloaded every
        // time the fragment is shown again.
        this.refresh();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This mirrors the unbind done in the rebind handler, here using getContext() instead of
        // ctx.
        mPresenter.unbindService(getContext());
    }


    /**
     * 体重卡片
     */
    @Override
    public void updateWeightPlanCard(final WeightPlanCard card, List<List<Entry>> listList, float[] floats, WeightPlanCard.WeightPoint weightPoint) {
        // A null card leaves the weight card showing whatever it showed before.
        if (card == null) return;
        holder.vWeightCardContainer.setOnClickListener(mPresenter);
        // is_done 1 shows the plan with the end overlay and the achievement text. 2 shows the plan
        // alone; its label is set from the sentence built below. 3 shows the no-plan view and
        // returns early, skipping all parsing. Any other value keeps the current visibility and
        // goes on.
        switch (card.getIs_done()) {
            case 1:
                holder.vWeightCardNoPlan.setVisibility(View.GONE);
                holder.vWeightCardPlan.setVisibility(View.VISIBLE);
                holder.vWeightCardPlanEnd.setVisibility(View.VISIBLE);
                holder.tvWeightLabel2.setText(getResources().getString(R.string.there_is_your_achievement));
                break;

            case 2:
                holder.vWeightCardPlan.setVisibility(View.VISIBLE);
                holder.vWeightCardNoPlan.setVisibility(View.GONE);
                holder.vWeightCardPlanEnd.setVisibility(View.GONE);
                break;

            case 3:
                holder.vWeightCardNoPlan.setVisibility(View.VISIBLE);
                holder.vWeightCardPlan.setVisibility(View.GONE);
                holder.vWeightCardPlanEnd.setVisibility(View.GONE);
                holder.tvWeightLabel2.setText(getResources().getString(R.string.weight_plan_suggest_text));
                return;
        }
        Drawable linechart_fill = getContext().getResources().getDrawable(R.drawable.shape_color_line_chart_fill2);
        // An empty target becomes 0. This kg value is what the chart receives, whatever display
        // unit is chosen.
        float target_weight_kg = TextUtils.isEmpty(card.getTarget_weight()) ? 0 : Float.parseFloat(card.getTarget_weight());
        // card.getList() must be non-null here, because size() is called on it directly.
        int size = card.getList().size(); // 数据个数
        // target_weight_ctime must be a numeric string, or Long.parseLong throws before anything
        // below runs.
        String targetDate = DateUtils.INSTANCE.format(Long.parseLong(card.getTarget_weight_ctime()), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM dd");
        float target_weight_current = 0.0f; // 目标体重
        String target_weight = "";
        // Picks the target in the user's unit, both as display text with a unit suffix and as a
        // number for the distance tab. kg uses a literal " kg" suffix; lb and jin take theirs from
        // resources. An unknown unit leaves the text empty and the number 0.
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG:
                target_weight = StringUtil.formatFloatString(card.getTarget_weight()) + " kg";
                target_weight_current = Float.parseFloat(StringUtil.formatFloatString(card.getTarget_weight()));
                break;
            case UnitConfig.UNIT_LB:
                target_weight = StringUtil.formatFloatString(card.getTarget_weight_lb()) + getResources().getString(R.string.weight_unit_lb);
                target_weight_current = Float.parseFloat(StringUtil.formatFloatString(card.getTarget_weight_lb()));
                break;
            case UnitConfig.UNIT_JIN:
                target_weight = StringUtil.formatFloatString(card.getTarget_weight_jin()) + getResources().getString(R.string.weight_unit_jin);
                target_weight_current = Float.parseFloat(StringUtil.formatFloatString(card.getTarget_weight_jin()));
                break;

        }

        // Builds the goal sentence in the app language. increase_or_decrease 1 picks the reducing
        // wording; any other value picks the increasing one. For example, in English with value 1
        // and target text "50 kg", it builds "Reduce and keep your weight under 50 kg before "
        // followed by targetDate. "ar" appends nothing, so the sentence stays empty.
        switch (LanguageConfig.INSTANCE.getLangCode()) {
            case "cn":
                builder.append("在").append(targetDate).append("前，")
                        .append(card.getIncrease_or_decrease() == 1 ? "减重" : "增重")
                        .append("并保持体重在")
                        .append(target_weight);
                if (card.getIncrease_or_decrease() == 1) {
                    builder.append("以下");
                } else {
                    builder.append("之上");
                }

                break;

            case "es":
                builder.append(card.getIncrease_or_decrease() == 1 ? "Reducir" : "Incrementar").append(" y mantén tu peso ");
                if (card.getIncrease_or_decrease() == 1) {
                    builder.append("debajo ");
                } else {
                    builder.append("encima ");
                }
                builder.append(target_weight);
                builder.append(" antes de ").append(targetDate);
                break;

            case "it":
                builder.append(card.getIncrease_or_decrease() == 1 ? "Ridurre" : "Aumentare").append(" e mantieni il tuo peso ");
                if (card.getIncrease_or_decrease() == 1) {
                    builder.append("sotto ");
                } else {
                    builder.append("sopra ");
                }
                builder.append(target_weight);
                builder.append(" prima ").append(targetDate);
                break;

            case "fr":
                builder.append(card.getIncrease_or_decrease() == 1 ? "Réduire" : "Augmenter").append(" et garde ton poids ");

                if (card.getIncrease_or_decrease() == 1) {
                    builder.append("sous ");
                } else {
                    builder.append("au dessus de ");
                }
                builder.append(target_weight);
                builder.append(" avant ").append(targetDate);
                break;

            case "ar":
                break;

            default:
                builder.append(card.getIncrease_or_decrease() == 1 ? "Reduce" : "Increase")
                        .append(" and keep your weight ");
                if (card.getIncrease_or_decrease() == 1) {
                    builder.append("under ");
                } else {
                    builder.append("above ");
                }
                builder.append(target_weight);
                builder.append(" before ").append(targetDate);
                break;
        }

        // The sentence is built in every non-3 state but shown only in state 2. State 1 keeps the
        // achievement text set above.
        if (card.getIs_done() == 2) {
            holder.tvWeightLabel2.setText(builder.toString());
        }
        // Emptying the builder here keeps the sentence out of the next transformSecond2Time or
        // weight-card call.
        builder.replace(0, builder.length(), "");
        String startTime = "", endDate = "";
        // Dates are taken only when there are at least two points. With zero or one point both
        // stay empty and the title reads just "-".
        if (size > 1) {
            startTime = card.getList().get(0).getCtime();
            endDate = card.getList().get(size - 1).getCtime();
        }
        //如果获取到的时间不为空
        if (!TextUtils.isEmpty(startTime)) {
            startTime = DateUtils.INSTANCE.format(Long.parseLong(startTime), "MM.dd");
        }
        if (!TextUtils.isEmpty(endDate)) {
            endDate = DateUtils.INSTANCE.format(Long.parseLong(endDate), "MM.dd");
        }
        holder.tvWeightTitleDate.setText(startTime + "-" + endDate);

        if (weightPoint != null) {
            // A missing point time becomes 0 and is still formatted by parseCardTitleTime.
            long ctime = Long.parseLong(TextUtils.isEmpty(weightPoint.getCtime()) ? "0" : weightPoint.getCtime());
            holder.tvWeightTitleTime.setText(parseCardTitleTime(ctime));
        } else {
            holder.tvWeightTitleTime.setText("--");
        }

        // Tab 1 shows the current weight and tab 2 the gap to the target, both in the display
        // unit. The blank check always tests the kg weight field, even when the lb or jin field is
        // displayed. An unknown unit leaves both tabs unchanged.
        switch (UnitConfig.getUnit()) {
            case UnitConfig.UNIT_KG:
                if (StringUtil.isBlank(card.getWeight())) {
                    holder.tvWeightTab1Num.setText("--");
                } else {
                    holder.tvWeightTab1Num.setText(StringUtil.formatFloatString(card.getWeight()));
                }

                // The distance field only decides between "--" and a computed value; the value
                // shown is recomputed from the current weight and the target.
                if (StringUtil.isBlank(card.getDistance_target_weight())) {
                    holder.tvWeightTab2Num.setText("--");
                } else {
                    // Subtracting through BigDecimal built from Float.toString avoids float noise.
                    // For a target of 55.2 and a current weight of 56.5 it gives exactly 1.3,
                    // where plain float subtraction gives about 1.2999992.
                    BigDecimal currentWeight = new BigDecimal(Float.toString(Float.parseFloat(StringUtil.formatFloatString(card.getWeight()))));
                    BigDecimal targetWeight = new BigDecimal(Float.toString(target_weight_current));
                    holder.tvWeightTab2Num.setText(StringUtil.formatFloatNumber(Math.abs(targetWeight.subtract(currentWeight).floatValue())));
                }

                holder.tvWeightTab1Unit.setText(R.string.weight_unit_kg);
                holder.tvWeightTab2Unit.setText(R.string.weight_unit_kg);
                break;
            case UnitConfig.UNIT_LB:
                if (StringUtil.isBlank(card.getWeight())) {
                    holder.tvWeightTab1Num.setText("--");
                } else {
                    holder.tvWeightTab1Num.setText(StringUtil.formatFloatString(card.getLb()));
                }

                if (StringUtil.isBlank(card.getDistance_target_weight())) {
                    holder.tvWeightTab2Num.setText("--");
                } else {
                    BigDecimal currentWeight = new BigDecimal(Float.toString(Float.parseFloat(StringUtil.formatFloatString(card.getLb()))));
                    BigDecimal targetWeight = new BigDecimal(Float.toString(target_weight_current));
                    holder.tvWeightTab2Num.setText(StringUtil.formatFloatNumber(Math.abs(targetWeight.subtract(currentWeight).floatValue())));
                }
                holder.tvWeightTab1Unit.setText(R.string.weight_unit_lb);
                holder.tvWeightTab2Unit.setText(R.string.weight_unit_lb);
                break;
            case UnitConfig.UNIT_JIN:
                if (StringUtil.isBlank(card.getWeight())) {
                    holder.tvWeightTab1Num.setText("--");
                } else {
                    holder.tvWeightTab1Num.setText(StringUtil.formatFloatString(card.getJin()));
                }

                if (StringUtil.isBlank(card.getDistance_target_weight())) {
                    holder.tvWeightTab2Num.setText("--");
                } else {
                    BigDecimal currentWeight = new BigDecimal(Float.toString(Float.parseFloat(StringUtil.formatFloatString(card.getJin()))));
                    BigDecimal targetWeight = new BigDecimal(Float.toString(target_weight_current));
                    holder.tvWeightTab2Num.setText(StringUtil.formatFloatNumber(Math.abs(targetWeight.subtract(currentWeight).floatValue())));
                }
                holder.tvWeightTab1Unit.setText(R.string.weight_unit_jin);
                holder.tvWeightTab2Unit.setText(R.string.weight_unit_jin);
                break;
            default:
                break;
        }


        // The label is chosen from the kg fields whatever the display unit. When reducing, a
        // weight below the target means overstepped; for example, weight 54 and target 55 give
        // range -1. When increasing (2), a weight above the target means overstepped. Equal
        // weights show the distance label. Other direction values leave the label unchanged.
        if (!StringUtil.isBlank(card.getWeight()) && !StringUtil.isBlank(card.getTarget_weight())) {
            float range = Float.parseFloat(card.getWeight()) - Float.parseFloat(card.getTarget_weight());
            if (card.getIncrease_or_decrease() == 1) {
                if (range < 0) {
                    holder.tvWeightTab2Name.setText(getResources().getString(R.string.already_overstep_target));
                } else {
                    holder.tvWeightTab2Name.setText(getResources().getString(R.string.target_distance));
                }
            } else if (card.getIncrease_or_decrease() == 2) {
                if (range > 0) {
                    holder.tvWeightTab2Name.setText(getResources().getString(R.string.already_overstep_target));
                } else {
                    holder.tvWeightTab2Name.setText(getResources().getString(R.string.target_distance));
                }
            }
        }

        // Progress is a "current/total" string, for example "3/30" shows 3 and 30. Both parts must
        // parse as integers. Passing them through parseInt drops leading zeros.
        String plan_speed = TextUtils.isEmpty(card.getWeight_plan_speed()) ? "0/0" : card.getWeight_plan_speed();
        holder.tvWeightTab3CurSpeed.setText(Integer.parseInt(plan_speed.split("/")[0]) + "");
        holder.tvWeightTab3TotalSpeed.setText(Integer.parseInt(plan_speed.split("/")[1]) + "");

        // Without chart data the chart is cleared, its left-axis limit lines are removed, and it
        // is hidden with INVISIBLE, which keeps its layout space.
        if (listList == null || floats == null) {
            holder.lineChartWeight.clear();
            holder.lineChartWeight.getAxisLeft().removeAllLimitLines();
            holder.lineChartWeight.setVisibility(View.INVISIBLE);
            return;
        }
        holder.lineChartWeight.setVisibility(View.VISIBLE);
        // floats must hold at least four values. They are passed in order together with the kg
        // target.
        MyPlanLineChartUtil.showLineChart(getContext(), holder.lineChartWeight, listList, linechart_fill, floats[0], floats[1], floats[2], floats[3], target_weight_kg);
    }

    /**
     * 皮肤卡片
     */
    @Override
    public void updateSkinPlanCard(SkinPlanCard card, boolean noSkinDataToday) {
        // A null card leaves the skin card as it was.
        if (card == null) return;
        holder.vSkinCardNoPlan.setOnClickListener(mPresenter);
        holder.vSkinCardContainer.setOnClickListener(mPresenter);

        // Only is_done 3 shows the no-plan view and returns. Every other value shows the plan
        // view.
        switch (card.getIs_done()) {
            case 3:
                holder.vSkinCardNoPlan.setVisibility(View.VISIBLE);
                holder.vSkinCardPlan.setVisibility(View.GONE);
                holder.tvSkinLabel.setText(getResources().getString(R.string.improve_your_skin));
                return;
        }
        holder.vSkinCardNoPlan.setVisibility(View.GONE);
        holder.vSkinCardPlan.setVisibility(View.VISIBLE);
        holder.tvSkinLabel.setText(getResources().getString(R.string.use_smarkin_to_care));

        // The current time is passed in seconds, as millis / 1000, for both ends of the title
        // range.
        holder.tvSkinTitleDate.setText(DateUtils.INSTANCE.getTheDayInDateWithModify(System.currentTimeMillis() / 1000, 0, 1, "MM.dd") + "-" +
                DateUtils.INSTANCE.getTheDayInDateWithModify(System.currentTimeMillis() / 1000, 1, 5, "MM.dd"));
        holder.tvSkinTab3.setText(String.valueOf(card.getPercentage()) + "%");
        // Nursing values other than 0 and 1 leave the previous tab 1 text in place.
        switch (card.getNursing()) {
            case 0:
                holder.tvSkinTab1.setText(R.string.act_home_circle_daytype_morning);
                break;

            case 1:
                holder.tvSkinTab1.setText(R.string.act_home_circle_daytype_default);
                break;
        }
        // The plan is a dash-separated list of weekday indices, for example "1-3-5" becomes [1, 3,
        // 5]. Every part must parse as an integer. An empty plan leaves the week row and tab 2
        // untouched.
        String last_plan = card.getPlan();
        if (!TextUtils.isEmpty(last_plan)) {
            String[] split = last_plan.split("-");
            List<Integer> items = new ArrayList(split.length);

            for (int i = 0; i < split.length; i++) {
                items.add(Integer.parseInt(split[i]));
            }

            // The value must lie in 0..6, since it indexes getWeekDays() and wraps at 7 below.
            int time = DateUtils.INSTANCE.getTimeInWeek(System.currentTimeMillis());//今日的星期
            // Slot 0 is today and slots 1 to 6 are the following days, wrapping at 7. For example,
            // today 5 maps slots 0..6 to days 5, 6, 0, 1, 2, 3, 4, which makes slot 6 yesterday's
            // weekday. Slot 0 gets its text below rather than a day name. Each slot is marked care
            // when its day is in the plan and rest otherwise.
            for (int i = 0; i < 7; i++) {
                if (i != 0) {
                    holder.btSkinWeekNameArr[i].setText(DateUtils.INSTANCE.getWeekDays()[time]);
                }
                if (items.size() > 0 && items.contains(time)) {
                    holder.tvSkinWeekLabelArr[i].setText(R.string.care);
                    holder.tvSkinWeekLabelArr[i].setBackgroundResource(R.color.transparent_white);
                } else {
                    holder.tvSkinWeekLabelArr[i].setText(R.string.rest);
                    holder.tvSkinWeekLabelArr[i].setBackgroundResource(R.drawable.shape_card_plan_excel_bg);
                }

                // Wraps the day index back to 0 after 6 so it stays a valid index into the weekday
                // names.
                if (++time == 7) {
                    time = 0;
                }
            }
            // After seven increments time has wrapped back to today's index, so this tells whether
            // today is a planned care day.
            boolean typedToday = items.contains(time);
            // A non-zero nursing record marks today's cell done and clears its text. Otherwise the
            // cell shows the current-day text.
            if (card.getNursing_record() != 0) {
                holder.btSkinWeekNameArr[0].setText(null);
                holder.btSkinWeekNameArr[0].setBackgroundResource(R.drawable.bg_num_card_plan_done);
            } else {
                holder.btSkinWeekNameArr[0].setText(getResources().getString(R.string.this_present));
                holder.btSkinWeekNameArr[0].setBackgroundResource(R.drawable.shape_card_plan_excel_bg);
            }
            // Slot 6 is yesterday's weekday. When it is not done, only the background is reset and
            // the day name from the loop stays.
            if (card.getTerday_nursing_record() == 1) {
                holder.btSkinWeekNameArr[6].setText(null);
                holder.btSkinWeekNameArr[6].setBackgroundResource(R.drawable.bg_num_card_plan_done);
            } else {
                holder.btSkinWeekNameArr[6].setBackgroundResource(R.drawable.shape_card_plan_excel_bg);
            }
            // A recorded session shows its duration. Otherwise it shows not executed on a planned
            // day, or not needed on a rest day.
            String speed;
            if (card.getNursing_record() != 0) {
                speed = transformSecond2Time(card.getNursing_record());
            } else {
                if (typedToday) {
                    speed = getString(R.string.un_executed);
                } else {
                    speed = getString(R.string.not_need_executed);
                }
            }
            holder.tvSkinTab2.setText(speed);
        }
    }

    /**
     * Formats seconds as minutes'seconds'' with each part padded to at least two digits; 0 + m
     * concatenates the string "0". For example, 125 gives "02'05''". Minutes are not capped, so
     * 6000 gives "100'00''". Uses and then empties the shared builder.
     */
    private String transformSecond2Time(int time) {
        String s = String.valueOf(time % 60);
        String m = String.valueOf(time / 60);
        builder.append(m.length() == 1 ? 0 + m : m).append("'").append(s.length() == 1 ? 0 + s : s).append("''");
        String result = builder.toString();
        builder.replace(0, builder.length(), "");
        return result;
    }


    /**
     * card must be non-null; unlike the other two update methods there is no guard.
     */
    @Override
    public void updateFFBPlanCard(FFBPlanCard card) {
        holder.ivSport.setImageResource(R.drawable.plan_sports_title);
        String stageT = "", gradeT = "";
        long time = card.getCtime(); // 最后一次训练时间
        // Only flags 0, 2 and 3 have stage text, and only grades 1 to 3 have grade text. Any other
        // value leaves an empty segment between the commas of the label.
        switch (card.getFlag()) {
            case 0:
                stageT = getResString(R.string.sport_preconception_stage);
                break;
            case 2:
                stageT = getResString(R.string.sport_pregnancy_stage);
                break;
            case 3:
                stageT = getResString(R.string.sport_postpartum_stage);
                break;
        }
        switch (card.getGrade()) {
            case 1:
                gradeT = getResString(R.string.sport_beginner);
                break;
            case 2:
                gradeT = getResString(R.string.intermediate_train);
                break;
            case 3:
                gradeT = getResString(R.string.high_train);
                break;
        }
        // A time of 0 means no recorded training and shows the intro text. Otherwise it shows the
        // date plus the stage and grade.
        if (time == 0) {
            holder.tvFFBPlanLabel2.setText(getResources().getString(R.string.your_ffb_text));
        } else {
            holder.tvFFBPlanLabel2.setText(getResources().getString(R.string.last_sport_stage) + DateUtils.INSTANCE.format(time, "yyyy-MM-dd") + "," + stageT + "," + gradeT);

        }
        // A new listener replaces the previous one on every call. A tap opens FFBHomeActivity.
        holder.vFFBCardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoundDevice.getScaleMacBoolean();
                Intent intent = new Intent(ctx, FFBHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Uses DateUtils.parseDate's text as is when it is longer than two characters. A one- or
     * two-character result gets the time in HH:mm appended after a space. An empty result yields
     * "".
     */
    private String parseCardTitleTime(long ctime) {
        String s = DateUtils.INSTANCE.parseDate(ctime);
        if (!TextUtils.isEmpty(s)) {
            if (s.length() > 2) {
                return s;
            } else {
                s = s + " " + DateUtils.INSTANCE.format(ctime, "HH:mm");
                return s;
            }
        } else {
            return "";
        }
    }

    /**
     * 根据首页模型创建首页MVP
     */
    @Override
    protected MyPlanPresenter createPresenter() {
        return new MyPlanPresenter();
    }


    /**
     * 执行MVP模式的基本功能
     */
    @Override
    protected View initFragmentView(LayoutInflater inflater, ViewGroup container) {
        // mPresenter must already be set here, since onCreate is called on it before the layout is
        // inflated.
        mPresenter.onCreate();
        return inflater.inflate(R.layout.fragment_my_plan, container, false);

    }

    /**
     * Non-static so that initWeightPlanCard can call the fragment's getContext().
     */
    class ViewHolder {
        private TextView tvWeightLabel1, tvWeightLabel2, tvWeightTitleDate, tvWeightTitleTime,
                tvWeightTab1Num, tvWeightTab2Num, tvWeightTab2Unit, tvWeightTab3CurSpeed, tvWeightTab1Unit, tvWeightTab2Name, tvWeightTab3TotalSpeed,
                btSkinWeekName1, btSkinWeekName2, btSkinWeekName3, btSkinWeekName4, btSkinWeekName5, btSkinWeekName6, btSkinWeekName7,
                tvSkinWeekLabel1, tvSkinWeekLabel2, tvSkinWeekLabel3, tvSkinWeekLabel4, tvSkinWeekLabel5, tvSkinWeekLabel6, tvSkinWeekLabel7;

        private TextView tvSkinLabel, tvSkinTitleDate, tvSkinTitleTimeLabel,
                tvSkinTab2, tvSkinTab1, tvSkinTitleTime, tvSkinTab3, tvFFBPlanLabel2;

        /**
         * Both arrays are indexed by slot counted from today: slot 0 is today and slot 6 is
         * yesterday's weekday. See initSkinPlanCard for which layout views fill them.
         */
        private TextView[] btSkinWeekNameArr = new TextView[7];
        private TextView[] tvSkinWeekLabelArr = new TextView[7];

        private View vWeightCardNoPlan, vSkinCardNoPlan, vWeightCardPlanEnd;
        private View vWeightCardPlan, vSkinCardPlan;
        private View vWeightCardContainer, vSkinCardContainer, vFFBCardContainer;
        private LineChart lineChartWeight;
        private TextView btWeightCardNoPlan, btSkinCardNoPlan;
        private ImageView ivSport,iv_no_weight_plan;
        private View rootView, yundongRl;

        /**
         * Only stores the root; initAllViews must run before any view field is read.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }

        /**
         * 初始化所有视图
         */
        public void initAllViews() {
            initWeightPlanCard();
            initSkinPlanCard();
            initFFBPlanCard();
        }


        public void initWeightPlanCard() {
            tvWeightLabel1 = (TextView) rootView.findViewById(R.id.tv_weight_plan_label1);
            tvWeightLabel2 = (TextView) rootView.findViewById(R.id.tv_weight_plan_label2);
            tvWeightTitleDate = (TextView) rootView.findViewById(R.id.tv_weight_card_title_date);
            tvWeightTitleTime = (TextView) rootView.findViewById(R.id.tv_weight_card_title_time);

            lineChartWeight = (LineChart) rootView.findViewById(R.id.tv_weight_card_linechart);

            tvWeightTab1Num = (TextView) rootView.findViewById(R.id.tv_weight_card_content1);
            tvWeightTab1Unit = (TextView) rootView.findViewById(R.id.tv_weight_card_content1_unit);

            tvWeightTab2Num = (TextView) rootView.findViewById(R.id.tv_weight_card_content2);
            tvWeightTab2Unit = (TextView) rootView.findViewById(R.id.tv_weight_card_content2_unit);
            tvWeightTab2Name = (TextView) rootView.findViewById(R.id.tv_weight_card_content2_name);

            tvWeightTab3CurSpeed = (TextView) rootView.findViewById(R.id.tv_weight_card_content3_1);
            tvWeightTab3TotalSpeed = (TextView) rootView.findViewById(R.id.tv_weight_card_content3_2);
            vWeightCardNoPlan = rootView.findViewById(R.id.fl_state_no_weight_plan);
            iv_no_weight_plan = (ImageView)rootView.findViewById(R.id.iv_no_weight_plan);
            // Loads the empty-state illustration with 9 dp converted to pixels via DensityUtil.
            ImageEngine.INSTANCE.loadRound(getContext(),R.drawable.plan_weight_illustrationbg, DensityUtil.dip2px(9),iv_no_weight_plan);
            vWeightCardPlanEnd = rootView.findViewById(R.id.fl_state_weight_plan_end);
            btWeightCardNoPlan = (TextView) rootView.findViewById(R.id.bt_state_no_weight_plan);
            vWeightCardContainer = rootView.findViewById(R.id.card_weight_frag_my_plan);
            vWeightCardPlan = rootView.findViewById(R.id.ll_state_weight_plan);
        }

        public void initSkinPlanCard() {
            tvSkinLabel = (TextView) rootView.findViewById(R.id.tv_skin_plan_label2);
            tvSkinTitleDate = (TextView) rootView.findViewById(R.id.tv_skin_card_title_date);
            tvSkinTitleTimeLabel = (TextView) rootView.findViewById(R.id.tv_skin_card_label2);
            tvSkinTitleTime = (TextView) rootView.findViewById(R.id.tv_skin_card_title_time);

            btSkinWeekName1 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name1);
            // Layout cell 1 becomes slot 6 (yesterday's weekday), and cells 2 to 7 become slots 0
            // to 5, from today onward.
            btSkinWeekNameArr[6] = btSkinWeekName1;
            tvSkinWeekLabel1 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label1);
            tvSkinWeekLabelArr[6] = tvSkinWeekLabel1;

            btSkinWeekName2 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name2);
            btSkinWeekNameArr[0] = btSkinWeekName2;
            tvSkinWeekLabel2 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label2);
            tvSkinWeekLabelArr[0] = tvSkinWeekLabel2;

            btSkinWeekName3 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name3);
            btSkinWeekNameArr[1] = btSkinWeekName3;
            tvSkinWeekLabel3 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label3);
            tvSkinWeekLabelArr[1] = tvSkinWeekLabel3;

            btSkinWeekName4 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name4);
            btSkinWeekNameArr[2] = btSkinWeekName4;
            tvSkinWeekLabel4 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label4);
            tvSkinWeekLabelArr[2] = tvSkinWeekLabel4;

            btSkinWeekName5 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name5);
            btSkinWeekNameArr[3] = btSkinWeekName5;
            tvSkinWeekLabel5 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label5);
            tvSkinWeekLabelArr[3] = tvSkinWeekLabel5;

            btSkinWeekName6 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name6);
            btSkinWeekNameArr[4] = btSkinWeekName6;
            tvSkinWeekLabel6 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label6);
            tvSkinWeekLabelArr[4] = tvSkinWeekLabel6;

            btSkinWeekName7 = (TextView) rootView.findViewById(R.id.bt_skin_card_week_name7);
            btSkinWeekNameArr[5] = btSkinWeekName7;
            tvSkinWeekLabel7 = (TextView) rootView.findViewById(R.id.tv_skin_card_week_label7);
            tvSkinWeekLabelArr[5] = tvSkinWeekLabel7;

            tvSkinTab1 = (TextView) rootView.findViewById(R.id.tv_skin_card_content1);
            tvSkinTab2 = (TextView) rootView.findViewById(R.id.tv_skin_card_content2);
            tvSkinTab3 = (TextView) rootView.findViewById(R.id.tv_skin_card_content3);
            vSkinCardContainer = rootView.findViewById(R.id.card_skin_frag_my_plan);
            vSkinCardNoPlan = rootView.findViewById(R.id.fl_state_no_skin_plan);
            vSkinCardPlan = rootView.findViewById(R.id.ll_state_skin_plan);
            btSkinCardNoPlan = (TextView) rootView.findViewById(R.id.bt_state_no_skin_plan);
        }

        private void initFFBPlanCard() {
            vFFBCardContainer = rootView.findViewById(R.id.card_ffb_frag_my_plan);
            yundongRl = rootView.findViewById(R.id.yundong_rl);
            tvFFBPlanLabel2 = (TextView) rootView.findViewById(R.id.tv_ffb_plan_label2);
            ivSport = (ImageView) rootView.findViewById(R.id.iv_sport);
        }


    }

}
