/*
 * Shows a single-choice list of labelled icons for a dialog, taking each row's text from dataStrs
 * and its image resource from dataImgs at the same index. selectedPosition holds the chosen row,
 * or -1 for none. Each row draws its frame from four separate edge views, and the chosen row gets
 * gold edges and a visible check icon. A click reports the row to the listener, records it as
 * selected and rebinds all rows so the previous choice loses its highlight.
 */
package com.calladex.health.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;

public class CommonDialogAdapter extends RecyclerView.Adapter<CommonDialogAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    public String[] dataStrs = null;
    public int[] dataImgs = null;
    /**
     * -1 means no row is chosen; no position matches it, so every row draws in the plain divider
     * colour.
     */
    private int selectedPosition = -1;
    Context context;

    public CommonDialogAdapter(Context context, String[] dataStrs, int[] dataImgs) {
        this.dataStrs = dataStrs;
        this.dataImgs = dataImgs;
        this.context = context;
    }

    @Override
    public CommonDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonDialogAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.mTextView.setText(dataStrs[position]);
        // dataImgs is indexed with the same position, so it must have at least as many entries as
        // dataStrs, whose length alone sets the item count.
        viewHolder.mIconIv.setImageResource(dataImgs[position]);
        viewHolder.itemView.setSelected(selectedPosition == position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.OnItemClick(v, viewHolder, position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        // Only the last row shows its bottom edge; other rows rely on the next row's top edge to
        // close the gap between them.
        if (position == getItemCount() - 1) {
            viewHolder.v_bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.v_bottom.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            viewHolder.v_left.setBackgroundResource(R.color.gold);
            viewHolder.v_right.setBackgroundResource(R.color.gold);
            viewHolder.v_bottom.setBackgroundResource(R.color.gold);
            viewHolder.v_top.setBackgroundResource(R.color.gold);
            viewHolder.chosenIv.setVisibility(View.VISIBLE);

        } else {
            viewHolder.v_left.setBackgroundResource(R.color.divider1);
            viewHolder.v_right.setBackgroundResource(R.color.divider1);
            // The row under the selected one paints its top edge gold, because the selected row's
            // own bottom edge is hidden unless it is last. Example: with selectedPosition 2, row 2
            // has gold left, right and top edges, and row 3's gold top completes the frame.
            if (position != 0 && selectedPosition == position - 1) {
                viewHolder.v_top.setBackgroundResource(R.color.gold);
            } else {
                viewHolder.v_top.setBackgroundResource(R.color.divider1);
            }

            viewHolder.v_bottom.setBackgroundResource(R.color.divider1);
            viewHolder.chosenIv.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the position without notifying, so to take effect it must be followed by a
     * refresh or be called before the rows are bound.
     */
    public void setSelected(int position){
        selectedPosition = position;
    }

    public void setOnItemClickListener(CommonDialogAdapter.OnItemClickListener itemClickListene) {
        this.onItemClickListener = itemClickListene;
    }

    @Override
    public int getItemCount() {
        return dataStrs.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mIconIv;
        public RelativeLayout mContentRl;
        public ImageView chosenIv;
        public View v_bottom;
        public View v_top;
        public View v_left;
        public View v_right;

        public ViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.text_tv);
            mIconIv = v.findViewById(R.id.icon_iv);
            mContentRl = v.findViewById(R.id.content_rl);
            chosenIv = v.findViewById(R.id.chosen_iv);
            v_bottom = v.findViewById(R.id.v_bottom);
            v_top = v.findViewById(R.id.v_top);
            v_left = v.findViewById(R.id.v_left);
            v_right = v.findViewById(R.id.v_right);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(View view, CommonDialogAdapter.ViewHolder viewHolder, int position);
    }
}
