/*
 * Feeds a horizontal list with one column per nutrition entry of a NutritionRecordModel. Each
 * column shows the entry's name, its percent as text, and a bar whose height is that percent of
 * 185dp. Until setData supplies a model the count is 0, so getView never reads a missing model.
 * Row views are reused through holders stored as view tags.
 */
package com.calladex.health.function.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.health.R;
import com.calladex.health.function.nutrition.model.NutritionRecordModel;
import com.calladex.health.lib.utils.DensityUtil;

public class HorizontalListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mTitles;
    private int[] mIconIDs;
    private Context mContext;
    private NutritionRecordModel model;

    public HorizontalListViewAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the model. The list shows it after the adapter is notified or the list lays out
     * again.
     */
    public void setData(NutritionRecordModel model) {
        this.model = model;
    }


    @Override
    public int getCount() {
        return model == null ? 0 : model.getNutrition().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the nutrition entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh view is inflated and its holder is attached as the tag. A recycled view reuses
        // the holder and only has its values rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_hlistview_item, null);
            holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_percent);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.rl_big_layout = (RelativeLayout) convertView.findViewById(R.id.rl_big_layout);
            holder.ll_small_layout = (LinearLayout) convertView.findViewById(R.id.ll_small_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ll_small_layout.getLayoutParams();
        // The full bar height is 185dp in pixels, scaled by percent/100. For example, a percent of
        // 40 on a density of 2.0 gives 370 × 0.4 = 148px. A value above 100 makes the bar taller
        // than 185dp.
        layoutParams.height = (int) (DensityUtil.dip2px(mContext, 185.0f) * (model.getNutrition().get(position).getPercent() / 100.0f));
        holder.ll_small_layout.setLayoutParams(layoutParams);
        holder.tv_name.setText(model.getNutrition().get(position).getName());
        // The percent value is shown with "%" appended, such as "40%".
        holder.tv_percent.setText(model.getNutrition().get(position).getPercent() + "%");
        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_percent;
        private TextView tv_name;
        private RelativeLayout rl_big_layout;
        private LinearLayout ll_small_layout;
    }


}
