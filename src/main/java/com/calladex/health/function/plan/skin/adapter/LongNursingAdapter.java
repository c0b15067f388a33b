/*
 * Shows a vertical list of nursing plans framed by a header view at position 0 and a footer view
 * at the last position. The row count is therefore the plan count plus two, and plan row n reads
 * planList[n - 1]. Each plan row shows a title, two icons loaded from the same url, a duration in
 * minutes, a type label, and a description that its arrow expands or collapses. setData swaps the
 * whole list and redraws. Icon downloads start on every bind and are matched back to their view by
 * tag.
 */
package com.calladex.health.function.plan.skin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.BitmapCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.widget.DashedLineView;

import java.util.ArrayList;
import java.util.List;

public class LongNursingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context ctx;
    /**
     * Replaced by the list passed to the constructor or setData and kept as given, so it must not
     * be null because getItemCount reads its size.
     */
    private List<Nursing.NursingPlan> planList = new ArrayList<Nursing.NursingPlan>(1);


    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;
    private boolean hasPlan = false;

    private View headerView;
    private View footerView;

    public LongNursingAdapter(Context ctx, List<Nursing.NursingPlan> nursingPlanList, View headerView,View footerView) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.planList = nursingPlanList;
        this.headerView = headerView;
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public void setData(List<Nursing.NursingPlan> data) {
        this.planList = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_TOP)
            return new ViewHolder(viewType, headerView);
        if (viewType == TYPE_BOTTOM)
            return new ViewHolder(viewType, footerView);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moring_nursing_item, parent, false);
        return new ViewHolder(viewType, view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder nurviewHolder = (ViewHolder) holder;
        if (getItemViewType(position) == TYPE_NORMAL) {
            // TYPE_NORMAL is 1, and position 1 is the first plan row after the header, so only
            // that row hides the dashed line above it; every later row shows it as a connector to
            // the row before.
            if (position == TYPE_NORMAL) {
                nurviewHolder.mDashTop.setVisibility(View.GONE);
            } else {
                nurviewHolder.mDashTop.setVisibility(View.VISIBLE);
            }
            // Subtracts one for the header slot, so position 1 binds planList.get(0).
            nurviewHolder.bindHolder(planList.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        return planList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_TOP;
        if (position == getItemCount() - 1)  //last
            return TYPE_BOTTOM;
        else
            return TYPE_NORMAL;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTv;
        private TextView mCareTime;
        private ImageView mImgIcon;
        private ImageView mImgIcon1;
        private DashedLineView mDashTop;
        private View mNoPlanRL;
        private View mPlanRL;
        private TextView tv_cmd;
        private ImageView iv_arrow;
        private TextView tv_desc;
        /**
         * Visibility the description has in the inflated layout, captured once per holder so each
         * bind can reset the row to it.
         */
        private int descDefaultVisibility;
        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            if (viewType == TYPE_NORMAL) {
                mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
                mImgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                mImgIcon1 = (ImageView) itemView.findViewById(R.id.img_icon1);
                mDashTop = (DashedLineView) itemView.findViewById(R.id.dash_view_top);
                mCareTime = (TextView) itemView.findViewById(R.id.tv_care_time);
                tv_cmd = (TextView) itemView.findViewById(R.id.tv_cmd);
                tv_desc = (TextView)itemView.findViewById(R.id.tv_desc);
                descDefaultVisibility = tv_desc.getVisibility();
                iv_arrow = (ImageView)itemView.findViewById(R.id.iv_arrow);
            }
        }

        public void bindHolder(final Nursing.NursingPlan nursingEntity) {
            mTitleTv.setText(nursingEntity.getTitle());
            // Both icon views load the same url, each with its own download.
            setIconBitmap(nursingEntity.getImage(), mImgIcon);
            setIconBitmap(nursingEntity.getImage(), mImgIcon1);
            String wheninfo = String.valueOf(nursingEntity.getWhen_long());
            // Trims a trailing .0 from the duration's string form, so 15.0 shows as 15 while 12.5
            // stays 12.5.
            String number = wheninfo.endsWith(".0") ? wheninfo.replace(".0", "") : wheninfo;
            mCareTime.setText(number + ctx.getString(R.string.unit_min_per_ci));
            tv_cmd.setText(nursingEntity.type);
            tv_desc.setText(nursingEntity.info);
            // The description starts from its layout visibility on every bind, and the arrow
            // follows it.
            tv_desc.setVisibility(descDefaultVisibility);
            if (tv_desc.getVisibility() == View.VISIBLE) {
                iv_arrow.setImageResource(R.drawable.icon_nur_arrow_up);
            }else {
                iv_arrow.setImageResource(R.drawable.icon_nur_arrow_down);
            }

            // A new listener replaces the previous one on each bind. It reads this holder's own
            // fields, so it toggles only this row's description and arrow, and the state lasts
            // until the row is bound again.
            iv_arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tv_desc.getVisibility() == View.VISIBLE) {
                        tv_desc.setVisibility(View.GONE);
                        iv_arrow.setImageResource(R.drawable.icon_nur_arrow_down);
                    } else {
                        tv_desc.setVisibility(View.VISIBLE);
                        iv_arrow.setImageResource(R.drawable.icon_nur_arrow_up);
                    }

                }
            });
        }
    }

    /**
     * 有推荐方案的时候刷新UI
     */
    public void setHanPlan() {
        hasPlan = true;
        notifyDataSetChanged();
    }

    /**
     * Every bind starts a new download per icon. On success the bitmap goes to the ImageView
     * passed in only if that view still shows the same url. On failure the view keeps its current
     * image.
     */
    private void setIconBitmap(final String url, final ImageView mImgIcon) {
        Log.i("imageurl", url);
        if (mImgIcon != null) {
            mImgIcon.setTag(url);
        }
        OkHttpHelper.get(null).url(url).build(new BitmapCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // A recycled holder whose view was re-tagged with another plan's url ignores this
                // older response.
                if (mImgIcon != null && url.equals(mImgIcon.getTag())) {
                    mImgIcon.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                super.onFailure(failureBean);
            }
        });
    }
}
