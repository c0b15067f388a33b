/*
 * Shows weight-plan history in a RecyclerView as one flat list of Item rows, either year headers
 * or plan rows. getItemViewType takes each Item's own type, onCreateViewHolder inflates the
 * matching layout, and binding fills in the year or the plan's date range and done state. Plan
 * rows pass taps and long presses, with their Item, to an optional OnClickListener. The adapter
 * holds the list it was given rather than a copy, so remove also changes the caller's list.
 */
package com.calladex.health.function.plan.weight.model;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.lib.utils.DateUtils;

import java.util.List;

public class WeightPlanHistoryAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnClickListener mListener;
    public static final int TYPE_TIME_ITEM = 0;
    public static final int TYPE_NORMAL_ITEM = 1;
    /**
     * Read once in the constructor; plan rows whose tag year equals it get the relative-year check
     * while binding.
     */
    private int nowYear;

    private List<Item> mData;


    public WeightPlanHistoryAdapter(Context context, List<Item> mData) {
        this.context = context;
        this.mData = mData;
        nowYear = DateUtils.INSTANCE.getNowYear();
    }

    /**
     * 为条目添加点击事件
     */
    public interface OnClickListener {
        void onItemClick(Item item, Context context);

        void onItemLongClick(Item item, Context context);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // An unknown viewType falls through to default and gets a plan row, so holder is always
        // assigned.
        switch (viewType) {
            case TYPE_TIME_ITEM:
                View timeItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_weight_history_time_item, parent, false);
                holder = new TimeViewHolder(timeItem);
                break;
            case TYPE_NORMAL_ITEM:
            default:
                View normalItem = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_weight_history_normal_item, parent, false);
                holder = new NormalViewHolder(normalItem);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolderData(holder, position);
    }

    /**
     * Picks the row kind by holder class rather than view type. A header shows the Item key as the
     * year, with the year1 resource appended in Chinese, e.g. 2023 followed by that text.
     */
    private void bindViewHolderData(RecyclerView.ViewHolder holder, int position) {
        //绑定数据源
        if (holder instanceof TimeViewHolder) {
            TimeViewHolder timeHolder = (TimeViewHolder) holder;
            if (LanguageConfig.INSTANCE.isChinese()) {
                timeHolder.itemTime.setText(mData.get(position).getKey() + context.getResources().getString(R.string.year1));
            } else {
                timeHolder.itemTime.setText(mData.get(position).getKey() + "");
            }
        } else {
            NormalViewHolder normalHolder = (NormalViewHolder) holder;
            String start;
            String end;
            // Plans from other years show both dates plainly, as MM月dd日 in Chinese or MM.dd
            // otherwise; only current-year plans inspect the start prefix.
            if (nowYear == mData.get(position).getTagYear()) {
                start = DateUtils.INSTANCE.format(mData.get(position).getStart(), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM.dd");
                //如果是今年，判断前两个字是否为"去年"
                if (!TextUtils.isEmpty(start)) {
                    // start needs at least two characters here, or substring(0, 2) throws.
                    String preStr = start.substring(0, 2);
                    //是去年，结束日期前加上"今年"
                    if (context.getResources().getString(R.string.last_year).equals(preStr)) {
                        end = context.getResources().getString(R.string.this_year) + DateUtils.INSTANCE.format(mData.get(position).getEnd(), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM.dd");
                    } else {
                        end = DateUtils.INSTANCE.format(mData.get(position).getEnd(), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM.dd");
                    }
                } else {
                    // With an empty start the row shows only " ~ ".
                    end = "";
                }

            } else {
                start = DateUtils.INSTANCE.format(mData.get(position).getStart(), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM.dd");
                end = DateUtils.INSTANCE.format(mData.get(position).getEnd(), LanguageConfig.INSTANCE.isChinese() ? "MM月dd日" : "MM.dd");
            }
            normalHolder.itemNormalTime.setText(start + " ~ " + end);
            weightPlanIsDone(position, normalHolder);
        }
    }

    /**
     * Only the exact string "0" counts as unfinished and gets #8f9294; any other value, null
     * included, shows the finished text in #7e6bf6.
     */
    private void weightPlanIsDone(int position, NormalViewHolder normalHolder) {
        String isDone;
        if ("0".equals(mData.get(position).getIs_done())) {
            isDone = context.getResources().getString(R.string.not_finish);
            normalHolder.itemIsDone.setTextColor(Color.parseColor("#8f9294"));
        } else {
            isDone = context.getResources().getString(R.string.history_plan_item_text);
            normalHolder.itemIsDone.setTextColor(Color.parseColor("#7e6bf6"));
        }
        normalHolder.itemIsDone.setText(isDone);
    }

    @Override
    public int getItemCount() {
        // mData must not be null; no method here replaces it.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getType();
    }

    /**
     * Inner, not static, so its click handlers can reach mData and mListener.
     */
    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView itemNormalTime;
        TextView itemIsDone;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemNormalTime = (TextView) itemView.findViewById(R.id.plan_history_normal_item_time);
            itemIsDone = (TextView) itemView.findViewById(R.id.plan_history_item_isdone);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Item mItem = getItem();
            if (mListener != null) {
                mListener.onItemClick(mItem, v.getContext());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            Item mItem = getItem();
            if (mListener != null) {
                mListener.onItemLongClick(mItem, v.getContext());
            }
            // Returns true even without a listener, so a long press is consumed and no click
            // follows.
            return true;
        }

        private Item getItem() {
            // Looks up by layout position, which can lag the data until the next layout pass after
            // a change.
            return mData.get(getLayoutPosition());
        }
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView itemTime;

        public TimeViewHolder(View itemView) {
            super(itemView);
            itemTime = (TextView) itemView.findViewById(R.id.plan_history_item_time);
        }
    }

    /**
     * The item must be in the list: indexOf gives -1 otherwise, and remove(-1) throws.
     */
    public void remove(Item item) {
        int itemIndex = mData.indexOf(item);
        mData.remove(itemIndex);
        // When a single row is left, such as a year header whose last plan was just deleted, it is
        // cleared too and the whole list redrawn; otherwise only the removed row is animated out.
        if (mData.size() == 1) {
            mData.clear();
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(itemIndex);
        }
    }
}
