/*
 * Binds a list of YingYangMyOftenBean items to RecyclerView rows that show an icon, loaded through
 * one shared ImageLoader, and a name on alternating grey backgrounds. A tap hands the row's bound
 * position back to the host activity, but only when that host is a CanEatActivity. The list is
 * kept by reference, not copied.
 */
package com.calladex.health.function.nutrition.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.RequestQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calladex.health.R;
import com.calladex.health.config.image.ImageLoader;
import com.calladex.health.widget.RecyclingImageView;
import com.calladex.health.function.nutrition.model.FoodCheckedListBean;
import com.calladex.health.function.nutrition.model.YingYangMyOftenBean;
import com.calladex.health.function.nutrition.view.CanEatActivity;

import java.util.List;

public class CanEatRecyclerAdapter extends RecyclerView.Adapter<CanEatRecyclerAdapter.CollectViewHolder> {

    private List<YingYangMyOftenBean> myOftenBeanList;
    private LayoutInflater inflater;
    private Activity mActivity;
    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    private ImageLoader imageLoader;
    private YingYangMyOftenBean itemBean;
    private FoodCheckedListBean foodBean;
    private Intent it;

    /**
     * The inflater comes from the activity. Both fields are still null at this point, so each
     * adapter always creates its own dialog and image loader.
     */
    public CanEatRecyclerAdapter(Activity activity, List<YingYangMyOftenBean> myOftenBeanList) {
        mActivity = activity;
        this.myOftenBeanList = myOftenBeanList;
        inflater = activity.getLayoutInflater();
        if (dialog == null) {
            this.dialog = new ProgressDialog(mActivity);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mActivity);
        }
    }

    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root element are not applied, and
        // RecyclerView gives the row default layout params.
        View view = inflater.inflate(R.layout.haohao_yingyang_mysort, null);
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, final int position) {

        int layoutPosition = position;
        // The shared field is overwritten on every bind. A null entry returns early and leaves the
        // recycled holder's views as they were last bound.
        itemBean = myOftenBeanList.get(layoutPosition);
        if (itemBean == null) {
            return;
        }
                // This adapter always hides the secondary row area.
                holder.spor_item_tv2.setVisibility(View.GONE);
        // Even positions get #f8f8f8 and odd positions get #f3f3f3. For example, position 3 gets
        // #f3f3f3.
        if(layoutPosition%2==0){
            holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }else{
            holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }
        imageLoader.downLoad(itemBean.getIcon(), holder.mysort_icon,Color.parseColor("#eff2f4"));
        holder.mysort_name.setText(itemBean.getName());
        // The listener captures the position from bind time. If the list changes without a rebind,
        // it reports that older position.
        holder.itemView.setOnClickListener(view -> {
            if (mActivity instanceof CanEatActivity) {
                ((CanEatActivity) mActivity).startCanEatListActivity(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give a count of 0.
        if (myOftenBeanList != null && myOftenBeanList.size() > 0) {
            return myOftenBeanList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up the four row views once per holder, so binding does not repeat findViewById.
     */
    class CollectViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private final RecyclingImageView mysort_icon;
        private final TextView mysort_name;
        private final LinearLayout spor_item_tv2;
        private final RelativeLayout yingyang_mysort_item;

        public CollectViewHolder(View view) {
            super(view);
            yingyang_mysort_item = view.findViewById(R.id.yingyang_mysort_item);
            mysort_name = view.findViewById(R.id.mysort_name);
            mysort_icon = view.findViewById(R.id.mysort_icon);
            spor_item_tv2 = view.findViewById(R.id.spor_item_tv2);
        }
    }


}
