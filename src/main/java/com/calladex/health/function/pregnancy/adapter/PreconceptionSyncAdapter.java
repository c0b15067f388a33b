/*
 * Shows synchronized temperature records as RecyclerView rows with date, time, a reading in the
 * user's current unit and a checked or unchecked image. The owner supplies data through
 * notifyAdapter, either replacing the list or appending a page, and reads the same list back
 * through getmList. A row tap passes the tapped position and that live list to the registered
 * OnItemClickListener.
 */
package com.calladex.health.function.pregnancy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.function.pregnancy.model.PreconceptionSyncBean;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 孕前的同步测温记录列表数据 adapter
 */
public class PreconceptionSyncAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<PreconceptionSyncBean> mList;
    private OnItemClickListener mOnItemClickListener;

    public PreconceptionSyncAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replacing keeps the caller's list object itself, so the caller's later changes show on the
     * next refresh. Appending needs a list already in place from a replace call or getmList,
     * because mList starts null. Either way every row is redrawn.
     */
    public void notifyAdapter(List<PreconceptionSyncBean> list, boolean isAddMore) {
        if (!isAddMore) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first use so callers never get null; the list returned is the one
     * the rows are drawn from.
     */
    public List<PreconceptionSyncBean> getmList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forehead_sync_measure, parent, false);
        return new ItemSyncMeasureViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemSyncMeasureViewHolder viewHolder = (ItemSyncMeasureViewHolder) holder;
        PreconceptionSyncBean preconceptionSyncBean = mList.get(holder.getAdapterPosition());
        viewHolder.itemTime.setText(DateUtils.INSTANCE.parseDate(preconceptionSyncBean.getCtime_stamp()));
        viewHolder.itemTimeMinute.setText(DateUtils.INSTANCE.format(preconceptionSyncBean.getCtime_stamp(), "HH:mm"));
        // The unit is read on every bind, so a unit change shows after the next refresh. A value
        // matching neither case sets neither the temperature nor the unit text.
        int currentTemperatureUnit = TemperatureUnitConfig.getCurrentTemperatureUnit();
        // The pattern "#.00" always prints two decimals, so 36.5 shows as "36.50".
        DecimalFormat decimalFormat = StringUtil.getFormat("#.00");
        switch (currentTemperatureUnit) {
            case TemperatureUnitConfig.FAHRENHEIT:
                double fahrenheit = preconceptionSyncBean.getFahrenheit();
                viewHolder.tvTemperature.setText(decimalFormat.format(fahrenheit));
                viewHolder.tvUnit.setText("\u2109");
                break;
            case TemperatureUnitConfig.CELSIUS:
                double tiwen = preconceptionSyncBean.getTiwen();
                viewHolder.tvTemperature.setText(decimalFormat.format(tiwen));
                viewHolder.tvUnit.setText("\u2103");
                break;
        }
        if (preconceptionSyncBean.is_select()) {
            viewHolder.mCheckBox.setImageResource(R.drawable.health_infrared_list_chose);
        } else {
            viewHolder.mCheckBox.setImageResource(R.drawable.health_infrared_list_unselected);
        }
        // Position and listener are both read when the tap happens, so a row moved by later
        // changes reports its current index, and a listener set after binding still fires.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mList);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Before any data arrives the list is null and counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    class ItemSyncMeasureViewHolder extends RecyclerView.ViewHolder {

        private ImageView mCheckBox;
        private TextView itemTime;
        private TextView itemTimeMinute;
        private TextView tvTemperature;
        private TextView tvUnit;

        public ItemSyncMeasureViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.item_forehead_iv_select);
            itemTime = itemView.findViewById(R.id.item_forehead_time);
            itemTimeMinute = itemView.findViewById(R.id.item_forehead_time_minute);
            tvTemperature = itemView.findViewById(R.id.item_forehead_tv_temperature);
            tvUnit = itemView.findViewById(R.id.item_forehead_unit);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<PreconceptionSyncBean> list);
    }
}
