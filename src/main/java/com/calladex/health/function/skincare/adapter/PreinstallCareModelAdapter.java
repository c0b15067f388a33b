/*
 * Lists preset care-mode steps in a RecyclerView: a header labelled with a fixed string, one row
 * per SkinModelBluetoothEntity, and a footer, so a step sits at adapter position minus one. Each
 * step row shows its title, its data entries as dash-prefixed lines, and its picture. The top
 * dashed connector is hidden on the first step, and the bottom connector and divider on the last,
 * so the rows read as one connected sequence.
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
import com.calladex.health.function.skincare.model.SkinModelBluetoothEntity;
import com.calladex.health.widget.DashedLineView;

import java.util.ArrayList;
import java.util.List;

public class PreinstallCareModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private LayoutInflater inflater;
    /**
     * Replaced by the constructor's list, which is kept by reference rather than copied.
     */
    private List<SkinModelBluetoothEntity> planList = new ArrayList<>(1);
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;

    public PreinstallCareModelAdapter(Context context, List<SkinModelBluetoothEntity> planList) {
        this.inflater = LayoutInflater.from(context);
        this.planList = planList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView;

        switch (viewType) {
            case TYPE_TOP:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nursing_item_header, parent, false);
                break;
            case TYPE_NORMAL:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nursing_model_user_guide_item, parent, false);
                break;
            case TYPE_BOTTOM:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nursing_model_user_guide_footer, parent, false);
                break;
            default:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nursing_model_user_guide_item, parent, false);
        }
        // 将view设置给holder，后面用到直接返回
        return new ViewHolder(viewType, convertView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // mDashTop exists only on step holders. Position 1 is the first step and gets no connector
        // above it.
        if (position == 1 && holder1.mDashTop != null) {
            holder1.mDashTop.setVisibility(View.GONE);
        } else if (holder1.mDashTop != null) {
            holder1.mDashTop.setVisibility(View.VISIBLE);
        }

        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                // position is passed along so bindHolder can tell whether this is the last step.
                holder1.bindHolder(planList.get(position - 1), position);
                break;
            case TYPE_BOTTOM:

                break;
            case TYPE_TOP:
                // Only header holders look up mTitleLabel, and this branch only runs for position
                // 0.
                holder1.mTitleLabel.setText(R.string.prepare_to_nursing);
                break;
            default:
                break;

        }

    }


    @Override
    public int getItemCount() {
        return planList.size() + 2;
    }


    @Override
    public int getItemViewType(int position) {
        // TOP、NORMAL、BOTTOM三种
        if (position == 0) {
            return TYPE_TOP;
        } else if (position == getItemCount() - 1) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_NORMAL;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTv;
        private TextView mDetail1Tv;
        private ImageView mImgIcon;
        private DashedLineView mDashTop;
        private DashedLineView mDashBottom;
        private View vBottomDivider;
        private TextView mTitleLabel;


        public ViewHolder(int type, View itemView) {
            super(itemView);
            if (type == TYPE_NORMAL) {
                mTitleTv = itemView.findViewById(R.id.title_tv);
                mDetail1Tv = itemView.findViewById(R.id.detail1_tv);
                mImgIcon = itemView.findViewById(R.id.img_icon);
                mDashTop = itemView.findViewById(R.id.dash_view_top);
                mDashBottom = itemView.findViewById(R.id.dash_view_bottom);
                vBottomDivider = itemView.findViewById(R.id.bottom_line);
            } else if (type != TYPE_BOTTOM) {
                mTitleLabel = itemView.findViewById(R.id.title_label);
            }

        }

        public void bindHolder(final SkinModelBluetoothEntity entity, int position) {
            mTitleTv.setText(entity.getTitle());
            StringBuilder stringBuilder = new StringBuilder();
            List<String> data = entity.getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                stringBuilder.append("——");
                stringBuilder.append(data.get(i));
                // Stopping on the last entry leaves no trailing newline: ["a","b"] gives
                // "——a\n——b", and an empty list gives "".
                if (i == size - 1) {
                    break;
                }
                stringBuilder.append("\n");
            }
            mDetail1Tv.setText(stringBuilder.toString());
            Glide.with(mContext).load(entity.getPicture()).into(mImgIcon);

            // the last normal item has no bottom connector
            if (position == getItemCount() - 2) {
                mDashBottom.setVisibility(View.GONE);
                vBottomDivider.setVisibility(View.GONE);
            } else {
                mDashBottom.setVisibility(View.VISIBLE);
                vBottomDivider.setVisibility(View.VISIBLE);
            }
        }


    }


}
