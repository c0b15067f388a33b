/*
 * Lays out one cell per map entry, each one seventh of the passed screen width, showing a day
 * label and a care or rest badge taken from dayMap. Positions are used directly as map keys, so
 * dayMap must hold non-null days under keys 0 to size - 1.
 */
package com.calladex.health.function.plan.skin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;

import java.util.Map;

public class WeekPlanAdapter extends RecyclerView.Adapter<WeekPlanAdapter.ViewHolder> {

    private Context context;
    private int COLOR_NOR, COLOR_HI, SCREEN_WIDTH;
    /**
     * Number of cells that share the screen width in onCreateViewHolder.
     */
    private int COUNT = 7;
    private Map<Integer, WeekDay> dayMap;

    public WeekPlanAdapter(Context context, Map<Integer, WeekDay> dayMap, int screen_width) {
        this.context = context;
        this.dayMap = dayMap;
        SCREEN_WIDTH = screen_width;
        COLOR_HI = context.getResources().getColor(R.color.nursing_color);
        COLOR_NOR = Color.parseColor("#d4d5d6");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division sets the cell width, so a 1080 px screen gives 154 px per cell.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(SCREEN_WIDTH / COUNT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.item_nursing_plan_footer, null);
        view.setLayoutParams(params);
        ViewHolder vh = new ViewHolder(view);
        vh.mWeekDay = (TextView) view.findViewById(R.id.week_num_tv1);
        vh.mTxt = (TextView) view.findViewById(R.id.text_tv);
        vh.mItemBg = view.findViewById(R.id.item_bg);
        vh.v_left = view.findViewById(R.id.v_left);
        vh.v_right = view.findViewById(R.id.v_right);
        vh.v_top = view.findViewById(R.id.v_top);
        vh.v_bottom = view.findViewById(R.id.v_bottom);
        vh.v_bottom1 = view.findViewById(R.id.v_bottom1);
        return vh;
    }

    @Override
    public void onBindViewHolder(WeekPlanAdapter.ViewHolder holder, int position) {
        WeekDay day = dayMap.get(position);
        WeekDay dayC;
        if (position > 0) {
            dayC = dayMap.get(position - 1);
        }
        holder.mWeekDay.setText(day.weekDayStr);
        // isSelected is a Boolean unboxed here, so it must not be null.
        if (day.isSelected) {
            // Selected days show the care text in white on the nursing color.
            holder.mTxt.setText(context.getString(R.string.care1));
            holder.mTxt.setTextColor(Color.WHITE);
            holder.mTxt.setBackgroundResource(R.color.nursing_color);

        } else {
            // Unselected days show gray rest text on a transparent badge over a white cell
            // background.
            holder.mTxt.setText(context.getString(R.string.rest1));
            holder.mTxt.setTextColor(Color.GRAY);
            holder.mTxt.setBackgroundColor(Color.TRANSPARENT);
            holder.mItemBg.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return dayMap.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mWeekDay;
        TextView mTxt;
        View mItemBg;
        View v_left, v_right, v_top, v_bottom, v_bottom1;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class WeekDay {
        String weekDayStr;
        /**
         * Boxed in the constructor, but read as a plain boolean when binding.
         */
        Boolean isSelected;

        public WeekDay(String weekDayStr, Boolean isSelected) {

            this.weekDayStr = weekDayStr;
            this.isSelected = isSelected;
        }
    }
}
