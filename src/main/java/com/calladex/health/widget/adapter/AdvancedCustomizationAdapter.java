/*
 * Binds a list of StringTextBean items to the rows of a selection dialog. Each row shows its text
 * plus either a chosen icon or a secondary label, with a chosen or plain border, according to the
 * bean's select flag. A click hands the row, its position and the whole list to the registered
 * listener, then rebinds every row so any flag changes the listener makes show at once. When
 * BoundDevice.isSkinScaleOneInUse() is true, rows 1 and 3 each mark themselves as mutually
 * exclusive while the other is selected.
 */
package com.calladex.health.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.device.model.BoundDevice;
import com.calladex.health.function.skincare.model.StringTextBean;

import java.util.List;

public class AdvancedCustomizationAdapter extends RecyclerView.Adapter<AdvancedCustomizationAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private List<StringTextBean> strDatas;
    private Context mContext;

    public AdvancedCustomizationAdapter(Context context, List<StringTextBean> datas) {

        mContext = context;
        strDatas = datas;
    }

    @Override
    public AdvancedCustomizationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dialog_advance_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdvancedCustomizationAdapter.ViewHolder viewHolder, final int position) {
        // The bean is looked up by the holder's current adapter position, while the exclusion
        // check and the click handler below use the position passed in at bind time.
        final int index = viewHolder.getAdapterPosition();
        StringTextBean singleBean = strDatas.get(index);
        viewHolder.mTextView.setText(singleBean.getStrText());

        if (singleBean.isSelect()) {
            viewHolder.chosenIv.setVisibility(View.VISIBLE);
            viewHolder.chosenTv.setVisibility(View.GONE);
            viewHolder.mContentRl.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_item_border_chosen));
        } else {
            viewHolder.chosenIv.setVisibility(View.GONE);
            viewHolder.chosenTv.setVisibility(View.VISIBLE);
            viewHolder.mContentRl.setBackground(mContext.getResources().getDrawable(R.drawable.dialog_item_border));
        }

        // Fixed indexes 0 to 3 are read on every bind, so the list must hold at least four beans
        // or any bind throws IndexOutOfBoundsException.
        StringTextBean freeRadioBean = strDatas.get(0);
        StringTextBean exclusiveForReadQrBean = strDatas.get(1);
        StringTextBean exclusiveForOpenQrBean = strDatas.get(2);
        StringTextBean readQrByDeviceBean = strDatas.get(3);

        //只启用一台测肤设备时，第2项与第4项互斥
        if (BoundDevice.isSkinScaleOneInUse()) {
            // Example: if bean 3 is selected, row 1 shows the mutual-exclusion text in grey; if
            // bean 1 is selected, row 3 does.
            if (position == 1 && readQrByDeviceBean.isSelect()) {
                viewHolder.chosenTv.setText(mContext.getResources().getString(R.string.mutual_exclusion));
                viewHolder.chosenTv.setTextColor(Color.parseColor("#c7c7c7"));
            } else if (position == 3 && exclusiveForReadQrBean.isSelect()) {
                viewHolder.chosenTv.setText(mContext.getResources().getString(R.string.mutual_exclusion));
                viewHolder.chosenTv.setTextColor(Color.parseColor("#c7c7c7"));
            } else {
                // Any other row gets an empty label, which also clears text left over on a
                // recycled holder.
                viewHolder.chosenTv.setText("");
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing and no rebind happens.
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(v, viewHolder, position, strDatas);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setOnItemClickListener(AdvancedCustomizationAdapter.OnItemClickListener itemClickListene) {
        this.onItemClickListener = itemClickListene;
    }

    @Override
    public int getItemCount() {
        return strDatas == null ? 0 : strDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ViewGroup mContentRl;
        public ImageView chosenIv;
        public TextView chosenTv;

        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.advance_text_tv);
            mContentRl = v.findViewById(R.id.advance_content_rl);
            chosenIv = v.findViewById(R.id.advance_chosen_iv);
            chosenTv = v.findViewById(R.id.advance_chosen_tv);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, AdvancedCustomizationAdapter.ViewHolder viewHolder, int position, List<StringTextBean> strDatas);
    }
}
