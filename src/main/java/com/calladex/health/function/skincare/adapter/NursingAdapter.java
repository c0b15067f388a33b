/*
 * Feeds a RecyclerView with a header, one row per nursing plan, and a footer, so the item count is
 * plans plus two and a plan sits at adapter position minus one. For example, 3 plans give 5
 * positions: 0 header, 1 to 3 plans, 4 footer. Each plan row shows its title, its data entries as
 * dash-prefixed lines, its duration with a per-use unit, and its image in two image views. The top
 * dashed connector is hidden on the first plan row only.
 */
package com.calladex.health.function.skincare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calladex.health.R;
import com.calladex.health.function.plan.skin.model.Nursing;
import com.calladex.health.lib.okHttp.OkHttpHelper;
import com.calladex.health.lib.okHttp.callback.BitmapCallback;
import com.calladex.health.lib.okHttp.model.FailureBean;
import com.calladex.health.lib.utils.FontUtils;
import com.calladex.health.widget.DashedLineView;

import java.util.ArrayList;
import java.util.List;

public class NursingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater inflater;
    private Context mContext;


    /**
     * Replaced by the constructor argument, which is kept by reference, so changes the caller
     * makes to that list show up here after a notify call.
     */
    private List<Nursing.NursingPlan> planList = new ArrayList<>(1);
    private static final int TYPE_TOP = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_BOTTOM = 2;

    public NursingAdapter(Context context, List<Nursing.NursingPlan> planList) {
        this.inflater = LayoutInflater.from(context);
        this.planList = planList;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        View convertView;

        switch (viewType) {
            case TYPE_TOP:
                layoutId = R.layout.nursing_item_header;
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                break;
            case TYPE_NORMAL:
                layoutId = R.layout.moring_nursing_item;
                convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
                break;
            case TYPE_BOTTOM:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nursing_footer, parent, false);
                break;
            default:
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.moring_nursing_item, parent, false);
        }
        // 将view设置给holder，后面用到直接返回
        return new ViewHolder(viewType, convertView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder holder1 = (ViewHolder) holder;
        // mDashTop is only looked up for plan rows, so header and footer holders skip this.
        // Position 1 is the first plan, which has no connector above it. Both branches set
        // visibility because holders are reused.
        if (holder1.mDashTop != null) {
            holder1.mDashTop.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        }


        int type = getItemViewType(position);

        switch (type) {
            case TYPE_NORMAL:
                // position - 1 skips the header; e.g. position 1 binds planList[0].
                holder1.bindHolder(planList.get(position - 1));
            default:
                break;

        }

    }


    @Override
    public int getItemCount() {
        // The two extra slots are the header and footer.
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
        private TextView mDetail2Tv;
        private TextView mDetail3Tv;
        private ImageView mImgIcon;
        private ImageView mImgIcon1;
        private DashedLineView mDashTop;
        private TextView mCareTime;
        private LinearLayout mDetail3Ll;
        private TextView tv_cmd;
        private TextView tv_desc;
        private ImageView iv_arrow;


        /**
         * Header and footer holders keep every field null; only TYPE_NORMAL holders can run
         * bindHolder.
         */
        public ViewHolder(int type, View itemView) {
            super(itemView);
            if (type == TYPE_NORMAL) {
                mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
                mDetail1Tv = (TextView) itemView.findViewById(R.id.detail1_tv);
                mImgIcon = (ImageView) itemView.findViewById(R.id.img_icon);
                mImgIcon1 = (ImageView) itemView.findViewById(R.id.img_icon1);
                mDashTop = (DashedLineView) itemView.findViewById(R.id.dash_view_top);
                mCareTime = (TextView) itemView.findViewById(R.id.tv_care_time);
                tv_cmd = itemView.findViewById(R.id.tv_cmd);
                tv_desc = itemView.findViewById(R.id.tv_desc);
                iv_arrow = itemView.findViewById(R.id.iv_arrow);

            }

        }

        public void bindHolder(final Nursing.NursingPlan plan) {
            mTitleTv.setText(plan.getTitle());
            // Each bind resets the arrow and description to hidden, so a reused row never keeps an
            // expanded state from a different plan.
            iv_arrow.setVisibility(View.GONE);
            tv_desc.setVisibility(View.GONE);
            StringBuilder stringBuilder = new StringBuilder();
            // Joins the entries as lines, each prefixed with "——" and with no trailing newline;
            // ["a","b"] becomes "——a\n——b", and an empty list gives "".
            for (int i = 0; i < plan.getData().size(); i++) {
                stringBuilder.append("——");
                stringBuilder.append(plan.getData().get(i));
                if (i != plan.getData().size() - 1) {
                    stringBuilder.append("\n");
                }
            }
            tv_cmd.setText(stringBuilder.toString());


            // Toggles the description between shown and hidden and swaps the arrow between the up
            // and down icons to match.
            iv_arrow.setOnClickListener ( new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    if(tv_desc.getVisibility ()== View.VISIBLE){
                        tv_desc.setVisibility (View.GONE);
                        iv_arrow.setImageResource ( R.drawable.icon_nur_arrow_down );
                    }else{
                        tv_desc.setVisibility (View.VISIBLE);
                        iv_arrow.setImageResource ( R.drawable.icon_nur_arrow_up );
                    }

                }
            } );


            // A whole number printed with a trailing ".0" has it stripped, e.g. 15.0 becomes "15"
            // before the unit is appended.
            String careTime = String.valueOf(plan.getWhen_long());
            if (!TextUtils.isEmpty(careTime)) {
                if (careTime.endsWith(".0")) {
                    careTime = careTime.replace(".0", "");
                }
                mCareTime.setText(careTime + mContext.getString(R.string.unit_min_per_ci));
                // The font is reapplied on every bind, after the text is set.
                FontUtils.getInstance().replaceFontToDinMedium(mCareTime);
            }
            // Glide loads asynchronously and ties the request to the target view, so a reused row
            // drops the previous plan's image request.
            Glide.with(mContext).load(plan.getImage()).into(mImgIcon);
            Glide.with(mContext).load(plan.getImage()).into(mImgIcon1);


        }


    }


    /**
     * Fetches the image with OkHttpHelper and sets the bitmap on success. A failure is passed to
     * BitmapCallback's own handling, and the view keeps its old content.
     */
    private void setIconBitmap(String url, final ImageView imageView) {
        Log.i("imageurl", url);
        OkHttpHelper
                .get(null)
                .url(url)
                .build(new BitmapCallback() {

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        if (imageView != null) {
                            imageView.setImageBitmap(bitmap);
                        }

                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        super.onFailure(failureBean);
                    }

                });
    }


}
