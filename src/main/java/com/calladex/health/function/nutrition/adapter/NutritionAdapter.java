/*
 * Renders one collapsible row per meal from a NutritionRecordModel. getFoods() holds one food list
 * per meal, and its positions line up with the names in the R.array.meals resource. Each row shows
 * the meal name with its food count, and builds a row in code for every food under mFoodLayout. At
 * most one meal, mSelectedPosition, is expanded at a time. A header tap toggles the expansion, the
 * add controls call NutritionRecordResultActivity, a tap on a food reports it to
 * ChangeFoodListener, a long press reports it to DeleteFoodListener, and the info icon opens
 * NutritionDetailsActivity. No rows appear until setData supplies a model.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.config.function.TokenConfig;
import com.calladex.health.config.function.UserProfileConfig;
import com.calladex.health.db.config.UserConfig;
import com.calladex.health.function.nutrition.model.NutritionRecordModel;
import com.calladex.health.function.nutrition.model.NutritionRecordModel.FoodsEntity;
import com.calladex.health.function.nutrition.view.NutritionDetailsActivity;
import com.calladex.health.function.nutrition.view.NutritionRecordResultActivity;
import com.calladex.health.lib.utils.DensityUtil;

import java.util.List;

public class NutritionAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private NutritionRecordModel mModel;
    /**
     * -1 means no meal is expanded. Otherwise it is the row position and the index into mMeals.
     */
    private int mSelectedPosition = -1;
    String mMeal = "abc";
    /**
     * Meal names indexed by row position, so getFoods() must have no more entries than this array.
     */
    String[] mMeals;

    public NutritionAdapter(Context context) {
        mContext = context;
        mMeals = mContext.getResources().getStringArray(R.array.meals);
    }

    public interface DeleteFoodListener {
        void onDeleteFood(String arid);
    }

    public interface ChangeFoodListener {
        void onChangeFood(String ueid, String fid, String ltype, String food_name, String detail, String fun);
    }

    private ChangeFoodListener mChangeFoodListener;
    private DeleteFoodListener mDelListener;

    /**
     * Reads the current meal for the logged-in user from UserProfileConfig, then redraws all rows.
     */
    public void setData(NutritionRecordModel model) {
        mModel = model;
        mMeal = UserProfileConfig.INSTANCE
                .getCurrentMeal(UserConfig.getUser(TokenConfig.getUserTag()).getUid());
        notifyDataSetChanged();
    }

    /**
     * A linear search by exact name. If no name matches, the previous selection stays. It does not
     * redraw, so the expansion shows on the next bind; calling it before setData lets setData's
     * redraw apply it.
     */
    public void setSelectedMeal(String meal) {
        for (int i = 0, length = mMeals.length; i < length; i++) {
            if (mMeals[i].equals(meal)) {
                mSelectedPosition = i;
                break;
            }
        }
    }

    public void setDeleteFoodListener(DeleteFoodListener listener) {
        mDelListener = listener;
    }

    public void setChangeFoodListener(ChangeFoodListener listener) {
        this.mChangeFoodListener = listener;
    }

    @Override
    public int getCount() {
        // One row per meal list, and zero until a model has been set.
        return mModel == null ? 0 : mModel.getFoods().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        boolean hasFood = false;
        if (convertView == null) {
            // Inflated with a null root, so the list view supplies the row's layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_nutrition_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Removing index 1 again and again leaves only the first child. For example, with
        // childCount 4, three removals at index 1 leave child 0. This clears the food rows that a
        // recycled view built for another meal, before this meal's rows are added.
        int childCount = holder.mFoodLayout.getChildCount();
        for (int i = 1; i < childCount; i++) {
            holder.mFoodLayout.removeViewAt(1);
        }

        // mModel is non-null here, because getCount returns 0 while it is null, so no rows are
        // requested.
        List<FoodsEntity> foodsEntityList = mModel.getFoods().get(position);
        if (foodsEntityList != null) {
            // The count in the name is the list size, null entries included. hasFood becomes true
            // only for a non-null entry.
            setName(holder, mMeals[position], foodsEntityList.size());
            if (foodsEntityList.size() > 0) {
                for (int j = 0; j < foodsEntityList.size(); j++) {
                    FoodsEntity entity = foodsEntityList.get(j);
                    if (entity != null) {
                        addFoodItemView(holder.mFoodLayout, convertView, entity);
                        hasFood = true;
                    }
                }
            }
        }

        // The Integer position tag is how onClick finds the meal for this control.
        holder.mAddTv.setTag(position);
        holder.mAddTv.setOnClickListener(this);

        // A meal with food gets a header that toggles expansion. An empty meal shows the add icon
        // instead, and its header tag and listener are cleared so it cannot be expanded.
        if (hasFood) {
            holder.mAddFoodIv.setVisibility(View.GONE);
            holder.mOpenIv.setVisibility(View.VISIBLE);
            holder.mMealLayout.setTag(position);
            holder.mMealLayout.setOnClickListener(this);
            setVariableView(position, holder);
        } else {
            holder.mAddFoodIv.setVisibility(View.VISIBLE);
            holder.mAddFoodIv.setTag(position);
            holder.mAddFoodIv.setOnClickListener(this);
            holder.mMealLayout.setTag(null);
            holder.mMealLayout.setOnClickListener(null);
            holder.mOpenIv.setVisibility(View.GONE);
            holder.mAddTv.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Food views carry their ueid as the tag, and a long press passes it on for deletion.
     * mDelListener must be set before any long press. Returning true consumes the press, so the
     * tap listener on the same view does not fire on release.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v != null && v.getTag() != null) {
                mDelListener.onDeleteFood(String.valueOf(v.getTag()));
            }
            return true;
        }
    };

    @Override
    public void onClick(View v) {
        // Food rows carry a String ueid tag and empty-meal headers a null tag, so only views
        // tagged with an Integer position get past this check.
        if (!(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_add_food:
            case R.id.tv_add:
                // Adding food only works when the adapter is hosted in
                // NutritionRecordResultActivity. In any other context the click does nothing.
                if (mContext instanceof NutritionRecordResultActivity) {
                    ((NutritionRecordResultActivity) mContext).startJiluAddFood(mMeals[position]);
                }
                break;
            // For example, a tap on row 2 while row 1 is open selects 2, and the redraw collapses
            // row 1. A second tap on row 2 sets -1, which collapses every row.
            case R.id.rl_meal_layout:
                //如果当前展开项和点击的项不同，则保存点击项position
                if (position != mSelectedPosition) {
                    mSelectedPosition = position;
                } else {
                    // 如果当前项和点击项相同在折叠
                    mSelectedPosition = -1;
                }
                //通知更新视图
                notifyDataSetInvalidated();
                break;
            default:
                break;
        }
    }

    /**
     * Only the selected row shows its food list, add text and divider, with the close icon. Every
     * other row shows the open icon and hides them.
     */
    private void setVariableView(int position, ViewHolder holder) {
        if (position != mSelectedPosition) {
            holder.mFoodLayout.setVisibility(View.GONE);
            holder.mOpenIv.setImageResource(R.drawable.nice_nutrition_open_icon);
            holder.mAddTv.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        } else {
            holder.mFoodLayout.setVisibility(View.VISIBLE);
            holder.mOpenIv.setImageResource(R.drawable.nice_nutrition_close_icon);
            holder.mAddTv.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example, a meal whose name is "name" with 3 foods shows "name(3)", and with 0 foods
     * shows the plain name.
     */
    private void setName(ViewHolder holder, String mealName, int size) {
        if (size == 0) {
            holder.mNameTv.setText(mealName);
        } else {
            holder.mNameTv.setText(mealName + "(" + size + ")");
        }
    }

    /**
     * Builds one food row in code. Its icon, name and line take copies of the layout params of the
     * template views tv_food_tips, tv_food_name and line inside itemLayout.
     */
    private void addFoodItemView(LinearLayout ll_parent, View itemLayout, final FoodsEntity model) {
        // One dimension sets both the row height and the icon's top margin, which is a third of
        // that height. For example, a 60px height puts the icon 20px down.
        int itemHeight = (int) mContext.getResources().getDimension(R.dimen.me_item_height2);
        RelativeLayout foodItemLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) mContext.getResources().getDimension(R.dimen.me_item_height2));
        params.gravity = Gravity.CENTER_VERTICAL;
        foodItemLayout.setLayoutParams(params);

        ImageView foodTipsIv = new ImageView(mContext);
        foodTipsIv.setImageResource(R.drawable.nice_nutrition_details_info);
        // The copy constructor gives a new params object, so changing its topMargin leaves the
        // template view's own params unchanged.
        RelativeLayout.LayoutParams tipsParam = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams)
                itemLayout.findViewById(R.id.tv_food_tips).getLayoutParams());
        tipsParam.topMargin = itemHeight / 3;
        foodTipsIv.setLayoutParams(tipsParam);
        setFoodTipsClick(foodTipsIv, model);

        TextView nameTv = new TextView(mContext);
        RelativeLayout.LayoutParams tvNameParam = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams)
                itemLayout.findViewById(R.id.tv_food_name).getLayoutParams());
        tvNameParam.topMargin = DensityUtil.dip2px(mContext, 15.5f);
        nameTv.setLayoutParams(tvNameParam);
        nameTv.setTextAppearance(mContext, R.style.nice_nutrition_food_name);
        nameTv.setText(model.getName());
        // Names wider than 9 ems are cut to one line and end in an ellipsis.
        nameTv.setMaxEms(9);
        nameTv.setSingleLine(true);
        nameTv.setEllipsize(TextUtils.TruncateAt.END);

        TextView numberTv = new TextView(mContext);
        // The amount uses new params rather than a template's, aligned to the right edge with a
        // 28dp right margin.
        RelativeLayout.LayoutParams tvNumberParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvNumberParam.topMargin = DensityUtil.dip2px(mContext, 15.5f);
        tvNumberParam.rightMargin = DensityUtil.dip2px(mContext, 28.0f);
        tvNumberParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        numberTv.setLayoutParams(tvNumberParam);
        numberTv.setTextAppearance(mContext, R.style.nice_nutrition_food_number);
        numberTv.setText(model.getDetail());

        // An empty horizontal layout filled with a flat color acts as the separator line, placed
        // with the line template's params.
        LinearLayout foodLayout = new LinearLayout(mContext);
        foodLayout.setOrientation(LinearLayout.HORIZONTAL);
        foodLayout.setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) itemLayout.findViewById(R.id.line).getLayoutParams()));
        foodLayout.setBackgroundColor(Color.parseColor("#e3e4eb"));

        foodItemLayout.addView(foodTipsIv);
        foodItemLayout.addView(nameTv);
        foodItemLayout.addView(numberTv);
        foodItemLayout.addView(foodLayout);
        // The ueid tag is what the long-press listener reports for deletion. A tap passes ueid,
        // fid, ltype, name, detail and unit name to ChangeFoodListener, when one is set.
        foodItemLayout.setTag(model.getUeid());
        foodItemLayout.setOnLongClickListener(longClickListener);
        foodItemLayout.setOnClickListener(v -> {
            if (mChangeFoodListener != null) {
                mChangeFoodListener.onChangeFood(model.getUeid(), model.getFid(), model.getLtype(), model.getName(), model.getDetail(), model.getUnit_name());
            }
        });
        ll_parent.addView(foodItemLayout);
    }

    /**
     * Opens NutritionDetailsActivity for one food, passing its fid and name as extras.
     */
    private void setFoodTipsClick(View view, final FoodsEntity entity) {
        view.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, NutritionDetailsActivity.class);
            intent.putExtra("fid", entity.getFid());
            intent.putExtra("food_name", entity.getName());
            mContext.startActivity(intent);
        });

    }

    /**
     * Holds the header, food list and add controls of one meal row. It is created once per
     * inflated view and reused through the view's tag.
     */
    class ViewHolder {
        TextView mNameTv;
        ImageView mOpenIv;
        ImageView mAddFoodIv;
        LinearLayout mFoodLayout;
        TextView mAddTv;
        RelativeLayout mMealLayout;
        View mDivider;

        ViewHolder(View view) {
            mNameTv = view.findViewById(R.id.tv_name);
            mOpenIv = view.findViewById(R.id.iv_open);
            mAddFoodIv = view.findViewById(R.id.iv_add_food);
            mFoodLayout = view.findViewById(R.id.food_layout);
            mAddTv = view.findViewById(R.id.tv_add);
            mMealLayout = view.findViewById(R.id.rl_meal_layout);
            mDivider = view.findViewById(R.id.divider);
        }
    }
}
