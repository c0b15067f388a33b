/*
 * Shows a flat RecyclerView grid or list of skin-care modes, one SkinModelItem per row, all using
 * one layout. Each row loads the item image with Glide and fills the mode label and text view.
 * Tapping a row passes that item and the stored context to the listener set by setOnClickListener;
 * with no listener set, taps are ignored.
 */
package com.calladex.health.function.skincare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.health.R;
import com.calladex.health.function.skincare.model.SkinModelItem;

import java.util.List;

public class SkinCareProjectDirectoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SkinModelItem> mList;
    /**
     * Optional; may stay null, and clicks are then dropped.
     */
    private OnClickListener mListener;

    public interface OnClickListener {
        /**
         * Receives the tapped item together with the adapter's context.
         */
        void onItemClick(SkinModelItem data, Context mContext);
    }

    public SkinCareProjectDirectoryAdapter(Context context, List<SkinModelItem> list) {
        mContext = context;
        mList = list;
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.project_directory_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Indices map one to one onto mList, with no header offset.
        SkinModelItem item = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        Glide.with(mContext).load(item.getImage()).into(viewHolder.itemImage);
        viewHolder.itemMode.setText(item.getTitle());
        viewHolder.itemText.setText(item.getTitle());
        // This second setText replaces the first, so itemText ends up showing getData().
        viewHolder.itemText.setText(item.getData());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView itemImage;
        private TextView itemMode;
        private TextView itemTime;
        private TextView itemText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.project_directory_item_image);
            itemMode = (TextView) itemView.findViewById(R.id.project_directory_item_mode);
            itemTime = (TextView) itemView.findViewById(R.id.project_directory_item_time);
            itemText = (TextView) itemView.findViewById(R.id.project_directory_item_text);
            // The holder is its own click listener, attached once at creation instead of on every
            // bind.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getLayoutPosition is read at tap time, so the item looked up matches the row as
                // currently laid out, not the position it had when bound.
                mListener.onItemClick(mList.get(getLayoutPosition()), mContext);
            }
        }
    }


}
