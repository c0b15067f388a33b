/*
 * A RecyclerView adapter lists synced forehead temperature measurements that can be selected. The
 * caller either replaces the backing list or appends to it. Each row shows the date, the HH:mm
 * time, the temperature cut to one decimal in the unit chosen by BodyTemperatureConfig, and a
 * selected or unselected icon taken from the bean. A row click passes its current position and the
 * whole list to OnItemClickListener, which can change selection state and refresh the adapter.
 */
package com.calladex.health.function.forehead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.function.BodyTemperatureConfig;
import com.calladex.health.function.forehead.model.ForeHeadSyncMeasureBean;
import com.calladex.health.lib.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ForeHeadItemSyncMeasureAdapter extends RecyclerView.Adapter {

    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private List<ForeHeadSyncMeasureBean> mList;

    public ForeHeadItemSyncMeasureAdapter(Context context) {
        mContext = context;
    }

    /**
     * With isAdd false, the adapter keeps the caller's list object itself. With isAdd true, items
     * are appended, so mList must already exist, for example from an earlier replace or from
     * getmList.
     */
    public void notifyAdapter(List<ForeHeadSyncMeasureBean> list, boolean isAdd) {
        if (!isAdd) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list on first access, so callers never receive null.
     */
    public List<ForeHeadSyncMeasureBean> getmList() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        return mList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_forehead_sync_measure, parent, false);

        return new ItemSyncMeasureViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int position) {
        ItemSyncMeasureViewHolder holder = (ItemSyncMeasureViewHolder) baseViewHolder;
        // Reads the holder's adapter position rather than the position parameter.
        final ForeHeadSyncMeasureBean bean = mList.get(holder.getAdapterPosition());
        holder.itemTime.setText(DateUtils.INSTANCE.parseDate(bean.getCtime()));
        holder.itemTimeMinute.setText(DateUtils.INSTANCE.format(bean.getCtime(), "HH:mm"));
        // Unit 1 shows Celsius and unit 2 Fahrenheit; any other value leaves the recycled texts as
        // they were.
        switch (BodyTemperatureConfig.Companion.getUnit()) {
            case 1:
                String centi = bean.getCentigrade();
                // Keeps one digit after the point, e.g. "36.57" has its point at index 2, giving
                // substring(0, 4) = "36.5"; "37" becomes "37.0".
                holder.tvTemperature.setText(centi.contains(".") ? centi.substring(0, centi.indexOf(".") + 2) : centi + ".0");
                holder.tvUnit.setText("\u2103");
                break;
            case 2:
                String fahr = bean.getFahrenheit();
                holder.tvTemperature.setText(fahr.contains(".") ? fahr.substring(0, fahr.indexOf(".") + 2) : fahr + ".0");
                holder.tvUnit.setText("\u2109");
                break;
        }
        // The icon reflects the bean's isSelect flag, so a selection change shows only after the
        // list is rebound.
        if (bean.isSelect()) {
            holder.mCheckBox.setImageResource(R.drawable.health_infrared_list_chose);
        } else {
            holder.mCheckBox.setImageResource(R.drawable.health_infrared_list_unselected);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it stays correct after rows
                // move.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), mList);
            }
        });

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
            itemTime = (TextView) itemView.findViewById(R.id.item_forehead_time);
            itemTimeMinute = (TextView) itemView.findViewById(R.id.item_forehead_time_minute);
            tvTemperature = (TextView) itemView.findViewById(R.id.item_forehead_tv_temperature);
            tvUnit = (TextView) itemView.findViewById(R.id.item_forehead_unit);
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position, List<ForeHeadSyncMeasureBean> list);
    }
}
