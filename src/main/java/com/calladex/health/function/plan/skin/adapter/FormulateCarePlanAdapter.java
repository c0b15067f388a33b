/*
 * Lists the seven weekdays between a header view and a footer view supplied by the caller. Each
 * day whose digit appears in the plan string is ticked, and a click listener decides whether a tap
 * toggles the tick. The row count is fixed at nine. getItemViewType maps position 0 to the header
 * and the last position to the footer when those views exist. The weekday labels come from a
 * Chinese or English array picked once in the constructor, and getItem maps a row position to its
 * label by skipping the header slot.
 */
package com.calladex.health.function.plan.skin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;

public class FormulateCarePlanAdapter extends RecyclerView.Adapter<FormulateCarePlanAdapter.ViewHolder> {
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;
    String [] weekCN = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
    String [] weekEN = new String[]{"Mon","Tue","Wed","Thu","Fri","Sat","Sun"};
    /**
     * Points at weekCN or weekEN; its length of 7 is what fixes getItemCount at 9.
     */
    private String [] week ;
    private View headerView;
    private View footerView;
    private Context ctx;
    /**
     * Read as a string of day digits: 1 to 6 for Monday to Saturday and 0 for Sunday, matched by
     * substring in onBindViewHolder.
     */
    private String plan;
    private onFormulateCarePlanListener listener;


    public  FormulateCarePlanAdapter(Context ctx, View headerView, View footerView,String plan){
        this.headerView = headerView;
        this.footerView = footerView;
        this.plan = plan;
        this.ctx = ctx;
        // Chosen once here, so a language change after construction does not relabel the rows.
        week = LanguageConfig.INSTANCE.isChinese()?weekCN:weekEN;
    }

    /**
     * Must be set before the rows are created, because each ViewHolder wires its click handler
     * only if a listener exists when the holder is built.
     */
    public void setListener(onFormulateCarePlanListener listener) {
        this.listener = listener;
    }

    public interface onFormulateCarePlanListener {
        /**
         * position is the adapter row, so 1 is Monday; returning true flips that row's tick and
         * returning false leaves it as it is.
         */
        boolean onWeekItemClick(int position);
    }

    @Override
    public FormulateCarePlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == TYPE_HEADER)
            return new ViewHolder(viewType,headerView);
        if(viewType == TYPE_BOTTOM)
            return new ViewHolder(viewType,footerView);
        if(viewType == TYPE_NORMAL){
            View view = View.inflate(ctx, R.layout.item_formulate_care_plan_adapter, null);
            return new ViewHolder(viewType,view);
        }
        return null;
    }

    public String getItem(int position){
        // With both header and footer present, rows 1 to 7 map to week[0] to week[6] (row 3 gives
        // the third day), while rows 0 and 8 give an empty label.
        if( headerView != null && footerView != null){
            if(position != 0 && position != getItemCount() - 1){
                if(position > 0 && position < getItemCount() - 1 ){
                    return week[position-1];
                }
            }else{ return ""; }
        }else{
            if(headerView != null){
                if(position > 0 && position < getItemCount() ){
                    return week[position-1];
                }else{
                    return "";
                }
            }else{
                if(footerView != null) {
                    if (position == getItemCount() - 1) {
                        return "";
                    } else {
                        return "";
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(FormulateCarePlanAdapter.ViewHolder holder, int position) {
        String weekDay = getItem(position);
        int itemViewType = getItemViewType(position);
        if(itemViewType ==  TYPE_NORMAL) {
            if(TextUtils.isEmpty(weekDay))
                holder.tvWeek.setText("");
            else
                holder.tvWeek.setText(weekDay);

            if (!TextUtils.isEmpty(plan)) {
                // Row 7 (Sunday) is looked up as digit 0 and other rows by their own number, so
                // with plan "0135" Monday, Wednesday, Friday and Sunday are ticked.
                if(plan.contains(String.valueOf( position == 7 ? 0:position)))
                    holder.ivChecked.setVisibility(View.VISIBLE);
                else
                    holder.ivChecked.setVisibility(View.GONE);
            } else {
                holder.ivChecked.setVisibility(View.GONE);
            }

            // getItemCount() - 2 is row 7, the last weekday before the footer, so only that row
            // hides its bottom divider; the else branch restores it on recycled rows.
            if(position == getItemCount() - 2){
                holder.itemView.findViewById(R.id.divider_bottom).setVisibility(View.GONE);
            }else{
                holder.itemView.findViewById(R.id.divider_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
       if(headerView != null && position == 0)
           return TYPE_HEADER;
       if(footerView != null && position == getItemCount() -1)
           return TYPE_BOTTOM;
        return TYPE_NORMAL;
    }
    /**
     * Always 9 (seven days plus two slots), whether or not the header and footer views are null.
     */
    @Override
    public int getItemCount() {
        //返回的时填充的数量
        return   week.length + 2;
    }

    /**
     * Non-static so the constructor can read the adapter's listener while the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvWeek;
        private ImageView ivChecked;
        private View itemView;


        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            // Header and footer views get the same full-width, wrap-height params as day rows.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(viewType == TYPE_NORMAL){
                ivChecked = (ImageView) itemView.findViewById(R.id.iv_formulate_care_plan_chosen);
                tvWeek = (TextView) itemView.findViewById(R.id.tv_formulate_care_plan_week);
                this.itemView = itemView;
                if(listener != null){
                    this.itemView.setClickable(true);
                    this.itemView.setOnClickListener(this);
                }else {
                    this.itemView.setOnClickListener(null);
                    this.itemView.setClickable(false);
                }
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Acts only when the clicked view carries the container id, so the item layout's
            // clickable root must use that id.
            if(id == R.id.rl_item_formulate_care_plan_container){
                boolean cancel = listener.onWeekItemClick(getLayoutPosition());
                if (cancel)
                    ivChecked.setVisibility(ivChecked.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                else
                    ivChecked.setVisibility(ivChecked.getVisibility() == View.VISIBLE ? View.VISIBLE : ivChecked.getVisibility());
            }
        }
    }
}
