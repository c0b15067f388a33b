/*
 * Builds one result row for a body-composition check. create inflates the row layout, picks a
 * formatter by the result's type, and returns the filled view. Each setTag method first calls
 * setCommon for the headline text, help icon and comparison line. It then labels the border
 * values, hides unused tabs and description texts, and places the cursor by mapping the measured
 * value onto a bar of WIDTH pixels split into equal segments, one per range. The segment count is
 * two, three, four or five, depending on the type.
 */
package com.calladex.health.function.weight.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.UnitConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.db.model.user.User;
import com.calladex.health.lib.bluetooth.device.BodyFat.CheckResult;
import com.calladex.health.lib.utils.DensityUtil;

public class BodyFatItemView {
    /**
     * The pixel span the cursor margin is mapped onto: screen width minus 64dp. Being static, it
     * is worked out once when the class is initialised and stays fixed afterwards.
     */
    private static final int WIDTH = DensityUtil.getScrenWidthPx() - DensityUtil.dipTpx(64f);
    /**
     * Subtracted from every computed left margin, so the cursor sits 3dp left of the mapped point;
     * at a value of 0 or below the margin ends up negative.
     */
    private static final int CURSOR_OFFSET = DensityUtil.dipTpx(3f);

    /**
     * Inflates a fresh row with no parent and fills it according to checkResult.type; a type
     * outside 0 to 8 matches no case and comes back with the layout's default content.
     * checkResult.data must parse as a number and borders must hold as many entries as the chosen
     * formatter reads, or parsing and list access throw.
     */
    public static View create(Context context, final CheckResult checkResult, final OnClickListener onClickListener) {
        View convertView = View.inflate(context, R.layout.adapter_result_body_fat, null);
        ViewHolder viewHolder = new ViewHolder(convertView);
        // Type 0 is the only one passed isWeight true, which hides the help icon. Types 0, 4 and 5
        // append the configured unit; 1, 2 and 8 append a percent sign; 3 and 7 append none. Type
        // 1 uses five ranges, 6 uses two, 7 uses four and the rest use three.
        switch (checkResult.type) {
            case 0:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.weight_view) + checkResult.data + UnitConfig.getUnitStr(), true, onClickListener, context);
                break;
            case 1:
                setTagFive(viewHolder, checkResult, context.getResources().getString(R.string.fat_view) + checkResult.data + "%", false, onClickListener, context);
                break;
            case 2:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.water_view) + checkResult.data + "%", false, onClickListener, context);
                break;
            case 3:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.visceral_fat_view) + checkResult.data, false, onClickListener, context);
                break;
            case 4:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.muscle_view) + checkResult.data + UnitConfig.getUnitStr(), false, onClickListener, context);
                break;
            case 5:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.skeleton_view) + checkResult.data + UnitConfig.getUnitStr(), false, onClickListener, context);
                break;
            case 6:
                setTagTwo(viewHolder, checkResult, context.getResources().getString(R.string.basal_metabolism_view) + checkResult.data + "kcal", false, onClickListener, context);
                break;
            case 7:
                setTagFour(viewHolder, checkResult, "BMI：" + checkResult.data, false, onClickListener, context);
                break;
            case 8:
                setTagThree(viewHolder, checkResult, context.getResources().getString(R.string.protein_rate) + checkResult.data + "%", false, onClickListener, context);
                break;
        }
        return convertView;
    }


    /**
     * Shared first step of every formatter. The help icon's click reports checkResult.type to the
     * listener, not the value, so the listener must be non-null whenever isWeight is false. An
     * empty or null compare text hides both the comparison text and its caption; otherwise only
     * the text is set and visibility stays as inflated.
     */
    private static void setCommon(ViewHolder viewHolder, final CheckResult checkResult, String data, boolean isWeight, final OnClickListener onClickListener) {
        viewHolder.result.setText(data);
        if (isWeight) {
            viewHolder.question.setVisibility(View.GONE);
        } else {
            viewHolder.question.setVisibility(View.VISIBLE);
            viewHolder.question.setOnClickListener(view -> onClickListener.click(checkResult.type));
        }
        if (TextUtils.isEmpty(checkResult.compare)) {
            viewHolder.compareInfo.setVisibility(View.GONE);
            viewHolder.compare.setVisibility(View.GONE);
        } else {
            viewHolder.compare.setText(checkResult.compare);
        }
    }

    /**
     * Two-range layout: needs one border, fills the first tab label and hides tabs two to four.
     * The bar is halved; the first half maps 0..one and the second maps one..2*one, so the upper
     * range is as wide as the lower.
     */
    private static void setTagTwo(ViewHolder viewHolder, final CheckResult checkResult, String data, boolean isWeight,
                                  final OnClickListener onClickListener, Context context) {
        setCommon(viewHolder, checkResult, data, isWeight, onClickListener);
        viewHolder.oneTv.setText(checkResult.borders.get(0));
        viewHolder.tabTwo.setVisibility(View.GONE);
        viewHolder.tabThree.setVisibility(View.GONE);
        viewHolder.tabFour.setVisibility(View.GONE);

        double average = 1.00 * WIDTH / 2;
        double one = Double.parseDouble(checkResult.borders.get(0));
        double value = Double.parseDouble(checkResult.data);

        double left = 0;

        // Example with WIDTH 900 and border 1500: value 1200 gives 1200/1500 = 0.8 of the 450px
        // half, so left is 360. Value 2250 gives (2250-1500)/1500 + 1 = 1.5, so left is 675.
        // Anything above 3000 pins the cursor to WIDTH.
        if (value <= 0) {
            left = 0;
        } else if (value <= one) {
            double offset = value / one;
            left = offset * average;
        } else if (value <= one * 2) {
            double offset = (value - one) / one;
            offset += 1;
            left = offset * average;
        } else {
            left = WIDTH;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cursor.getLayoutParams();
        params.leftMargin = (int) left - CURSOR_OFFSET;
        viewHolder.cursor.setLayoutParams(params);

        // Only the first two description texts apply here; the other three are hidden.
        viewHolder.range.setImageResource(R.drawable.bmr_range);

        viewHolder.describeOne.setText(R.string.body_fat_low);
        viewHolder.describeOne.setTextColor(Color.parseColor("#3f84f5"));
        viewHolder.describeTwo.setText(R.string.body_fat_good);
        viewHolder.describeTwo.setTextColor(Color.parseColor("#4fd245"));
        viewHolder.describeThree.setVisibility(View.GONE);
        viewHolder.describeFour.setVisibility(View.GONE);
        viewHolder.describeFive.setVisibility(View.GONE);
    }

    /**
     * @param isWeight:是否体重
     */
    private static void setTagThree(ViewHolder viewHolder, final CheckResult checkResult, String data, boolean isWeight, final OnClickListener onClickListener, Context context) {
        // Three-range layout used by most types: needs two borders, fills the first two tab labels
        // and hides tabs three and four.
        setCommon(viewHolder, checkResult, data, isWeight, onClickListener);
        viewHolder.oneTv.setText(checkResult.borders.get(0));
        viewHolder.twoTv.setText(checkResult.borders.get(1));
        viewHolder.tabThree.setVisibility(View.GONE);
        viewHolder.tabFour.setVisibility(View.GONE);

        double average = 1.00 * WIDTH / 3;
        double one = Double.parseDouble(checkResult.borders.get(0));
        double two = Double.parseDouble(checkResult.borders.get(1));
        double value = Double.parseDouble(checkResult.data);

        double left = 0;
        // Each third of the bar maps one range: 0..one, one..two and two..2*two, the last as wide
        // as the second border itself. With WIDTH 900 and borders 18.5 and 24, value 21 gives
        // (21-18.5)/5.5 + 1 ≈ 1.4545, times 300 is about 436. Value 30 gives (30-24)/24 + 2 =
        // 2.25, so left is 675. Above 48 the cursor sits at WIDTH.
        if (value <= 0) {
            left = 0;
        } else if (value <= one) {
            double offset = value / one;
            left = offset * average;
        } else if (value <= two) {
            double offset = (value - one) / (two - one);
            offset += 1;
            left = offset * average;
        } else if (value <= two * 2) {
            double offset = (value - two) / two;
            offset += 2;
            left = offset * average;
        } else {
            left = WIDTH;
        }

        // The cast assumes the cursor's parent is a RelativeLayout; the int cast drops the
        // fraction before the offset is subtracted.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cursor.getLayoutParams();
        params.leftMargin = (int) left - CURSOR_OFFSET;
        viewHolder.cursor.setLayoutParams(params);

        // Type 3 gets its own range image and its own three labels and colours. For the other
        // types, types 0 and 2 start with the temperature_under text and the rest start with the
        // lack text.
        boolean isVisceral = checkResult.type == 3;
        viewHolder.range.setImageResource(isVisceral ? R.drawable.visceral_range : R.drawable.weight_range);

        viewHolder.describeOne.setText(isVisceral ? context.getString(R.string.weight_normal) : (checkResult.type == 2 || checkResult.type == 0 ? context.getResources().getString(R.string.temperature_under) : context.getResources().getString(R.string.lack)));
        viewHolder.describeOne.setTextColor(isVisceral ? Color.parseColor("#4fd245") : Color.parseColor("#3f84f5"));
        viewHolder.describeTwo.setText(isVisceral ? context.getResources().getString(R.string.temperature_over) : context.getString(R.string.weight_normal));
        viewHolder.describeTwo.setTextColor(isVisceral ? Color.parseColor("#f1a64d") : Color.parseColor("#4fd245"));
        viewHolder.describeThree.setText(isVisceral ? context.getString(R.string.severely_high) : context.getResources().getString(R.string.temperature_over));
        viewHolder.describeThree.setTextColor(isVisceral ? Color.parseColor("#f5495c") : Color.parseColor("#f1a64d"));
        viewHolder.describeFour.setVisibility(View.GONE);
        viewHolder.describeFive.setVisibility(View.GONE);

        //如果用户身高小于1m,体重项不显示小贴士
        User user = UserConfig.getDefault();
        // A missing default user only skips the tip check; every other view has already been set
        // by this point.
        if (user == null) {
            return;
        }
        // The height goes through Float.valueOf before being compared with 100, and only the
        // weight row (type 0) can lose its remark block.
        if (checkResult.type == 0 && Float.valueOf(user.getUser_height()) < 100) {
            viewHolder.remark.setVisibility(View.GONE);
        }
    }

    /**
     * Four-range layout used only for BMI: needs three borders, fills three tab labels and hides
     * the fourth tab.
     */
    private static void setTagFour(ViewHolder viewHolder, final CheckResult checkResult, String data, boolean isWeight, final OnClickListener onClickListener, Context context) {
        setCommon(viewHolder, checkResult, data, isWeight, onClickListener);
        viewHolder.oneTv.setText(checkResult.borders.get(0));
        viewHolder.twoTv.setText(checkResult.borders.get(1));
        viewHolder.threeTv.setText(checkResult.borders.get(2));
        viewHolder.tabFour.setVisibility(View.GONE);

        double average = 1.00 * WIDTH / 4;
        double one = Double.parseDouble(checkResult.borders.get(0));
        double two = Double.parseDouble(checkResult.borders.get(1));
        double three = Double.parseDouble(checkResult.borders.get(2));
        double value = Double.parseDouble(checkResult.data);

        double left = 0;
        // Quarters map 0..one, one..two, two..three and three..2*three, then clamp to WIDTH. With
        // WIDTH 900 and borders 18.5, 24 and 28, value 26 gives (26-24)/4 + 2 = 2.5, times 225 is
        // 562.5, so the margin is 562 minus the cursor offset.
        if (value <= 0) {
            left = 0;
        } else if (value <= one) {
            double offset = value / one;
            left = offset * average;
        } else if (value <= two) {
            double offset = (value - one) / (two - one);
            offset += 1;
            left = offset * average;
        } else if (value <= three) {
            double offset = (value - two) / (three - two);
            offset += 2;
            left = offset * average;
        } else if (value <= three * 2) {
            double offset = (value - three) / three;
            offset += 3;
            left = offset * average;
        } else {
            left = WIDTH;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cursor.getLayoutParams();
        params.leftMargin = (int) left - CURSOR_OFFSET;
        viewHolder.cursor.setLayoutParams(params);

        viewHolder.range.setImageResource(R.drawable.bmi_range);

        // Four labels are shown; only the fifth is hidden.
        viewHolder.describeOne.setText(context.getString(R.string.weight_under));
        viewHolder.describeOne.setTextColor(Color.parseColor("#3f84f5"));
        viewHolder.describeTwo.setText(context.getString(R.string.weight_normal));
        viewHolder.describeTwo.setTextColor(Color.parseColor("#4fd245"));
        viewHolder.describeThree.setText(context.getString(R.string.weight_over));
        viewHolder.describeThree.setTextColor(Color.parseColor("#f1a64d"));
        viewHolder.describeFour.setText(context.getString(R.string.weight_obesity));
        viewHolder.describeFour.setTextColor(Color.parseColor("#f5495c"));
        viewHolder.describeFive.setVisibility(View.GONE);
    }

    /**
     * Five-range layout used only for body fat: needs four borders and fills all four tab labels
     * without hiding any tab.
     */
    private static void setTagFive(ViewHolder viewHolder, final CheckResult checkResult, String data, boolean isWeight, final OnClickListener onClickListener, Context context) {
        setCommon(viewHolder, checkResult, data, isWeight, onClickListener);
        viewHolder.oneTv.setText(checkResult.borders.get(0));
        viewHolder.twoTv.setText(checkResult.borders.get(1));
        viewHolder.threeTv.setText(checkResult.borders.get(2));
        viewHolder.fourTv.setText(checkResult.borders.get(3));

        double average = 1.00 * WIDTH / 5;
        double one = Double.parseDouble(checkResult.borders.get(0));
        double two = Double.parseDouble(checkResult.borders.get(1));
        double three = Double.parseDouble(checkResult.borders.get(2));
        double four = Double.parseDouble(checkResult.borders.get(3));
        double value = Double.parseDouble(checkResult.data);

        double left = 0;
        // Fifths map 0..one up to four..2*four, then clamp to WIDTH. With WIDTH 1000 and borders
        // 10, 20, 25 and 30, value 22 gives (22-20)/5 + 2 = 2.4, times 200 is a left of 480.
        if (value <= 0) {
            left = 0;
        } else if (value <= one) {
            double offset = value / one;
            left = offset * average;
        } else if (value <= two) {
            double offset = (value - one) / (two - one);
            offset += 1;
            left = offset * average;
        } else if (value <= three) {
            double offset = (value - two) / (three - two);
            offset += 2;
            left = offset * average;
        } else if (value <= four) {
            double offset = (value - three) / (four - three);
            offset += 3;
            left = offset * average;
        } else if (value <= four * 2) {
            double offset = (value - four) / four;
            offset += 4;
            left = offset * average;
        } else {
            left = WIDTH;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.cursor.getLayoutParams();
        params.leftMargin = (int) left - CURSOR_OFFSET;
        viewHolder.cursor.setLayoutParams(params);

        viewHolder.range.setImageResource(R.drawable.fat_range);

        // Unlike the other layouts, all five description texts are set, each with its own colour.
        viewHolder.describeOne.setText(context.getString(R.string.weight_under_l));
        viewHolder.describeOne.setTextColor(Color.parseColor("#3f84f5"));
        viewHolder.describeTwo.setText(context.getString(R.string.weight_normal_l));
        viewHolder.describeTwo.setTextColor(Color.parseColor("#4fd245"));
        viewHolder.describeThree.setText(context.getString(R.string.weight_over_l));
        viewHolder.describeThree.setTextColor(Color.parseColor("#f5ce31"));
        viewHolder.describeFour.setText(context.getString(R.string.mild_overweight));
        viewHolder.describeFour.setTextColor(Color.parseColor("#f1a64d"));
        viewHolder.describeFive.setText(context.getString(R.string.severe_bias));
        viewHolder.describeFive.setTextColor(Color.parseColor("#f5495c"));
    }

    /**
     * Receives the type of the row whose help icon was tapped, not the measured value.
     */
    public interface OnClickListener {
        void click(int result);
    }

    /**
     * Looks up every child of the row once. The casts assume the layout's view types, and an id
     * missing from the layout leaves its field null.
     */
    private static class ViewHolder {
        TextView result;
        TextView compare;
        View question;//？
        View remark;//小贴士
        View tabOne;
        TextView oneTv;
        View tabTwo;
        TextView twoTv;
        View tabThree;
        TextView threeTv;
        View tabFour;
        TextView fourTv;
        ImageView range;
        ImageView cursor;
        TextView describeOne;
        TextView describeTwo;
        TextView describeThree;
        TextView describeFour;
        TextView describeFive;
        View divider;
        View compareInfo;


        ViewHolder(View convertView) {
            result = (TextView) convertView.findViewById(R.id.result_tv);
            compare = (TextView) convertView.findViewById(R.id.compare_tv);
            question = convertView.findViewById(R.id.question);
            remark = convertView.findViewById(R.id.remark_ll);
            tabOne = convertView.findViewById(R.id.tab_one);
            oneTv = (TextView) convertView.findViewById(R.id.one_tv);
            tabTwo = convertView.findViewById(R.id.tab_two);
            twoTv = (TextView) convertView.findViewById(R.id.two_tv);
            tabThree = convertView.findViewById(R.id.tab_three);
            threeTv = (TextView) convertView.findViewById(R.id.three_tv);
            tabFour = convertView.findViewById(R.id.tab_four);
            fourTv = (TextView) convertView.findViewById(R.id.four_tv);
            range = (ImageView) convertView.findViewById(R.id.range_iv);
            cursor = (ImageView) convertView.findViewById(R.id.cursor_iv);
            describeOne = (TextView) convertView.findViewById(R.id.describe_one);
            describeTwo = (TextView) convertView.findViewById(R.id.describe_two);
            describeThree = (TextView) convertView.findViewById(R.id.describe_three);
            describeFour = (TextView) convertView.findViewById(R.id.describe_four);
            describeFive = (TextView) convertView.findViewById(R.id.describe_five);
            divider = convertView.findViewById(R.id.divider);
            compareInfo = convertView.findViewById(R.id.compare_info_tv);
        }
    }
}
