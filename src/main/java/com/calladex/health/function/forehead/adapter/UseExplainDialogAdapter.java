/*
 * Pages the use-explanation dialog, where the int type given at construction sets how many pages
 * there are and which of two layouts each page inflates. getCount and getItemViewType both read
 * type. instantiateItem inflates the chosen layout, binds it through the inner ViewHolder, adds it
 * to the container and returns the view as its page key. For type 6 the single page gets its title
 * and first text replaced and one view hidden.
 */
package com.calladex.health.function.forehead.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.calladex.health.R;
import com.calladex.health.function.forehead.view.MeasureForeHeadActivity;
import com.calladex.health.lib.utils.StringUtil;

public class UseExplainDialogAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Only 3 and 6 change the pages: 3 gives layout one then layout two, 6 gives one page of
     * layout two, and any other value gives two pages of layout two.
     */
    private int type;

    public UseExplainDialogAdapter(Context context, int type) {
        mContext = context;
        this.type = type;
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // getItemViewType only returns DIALOG_TYPE_ONE or DIALOG_TYPE_TWO, so one of the two cases
        // always sets the view.
        View view1 = null;
        switch (getItemViewType(position)) {
            case MeasureForeHeadActivity.DIALOG_TYPE_ONE:
                view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_use_explain1, null);
                break;
            case MeasureForeHeadActivity.DIALOG_TYPE_TWO:
                view1 = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_use_explain2, null);
                break;
        }
        // The holder looks up the ids of both layouts, so fields whose id is absent from the
        // inflated layout are null.
        ViewHolder holder = new ViewHolder(view1);
        switch (getItemViewType(position)) {
            case MeasureForeHeadActivity.DIALOG_TYPE_TWO:
                // Type 6 always reaches this branch, because its only page is DIALOG_TYPE_TWO and
                // these ids come from the second layout.
                if (type == 6) {
                    holder.use_explain2_title.setText(StringUtil.getById(R.string.use_help));
                    holder.fragment2_text1.setText(StringUtil.getById(R.string.ear_other_explain1));
                    holder.view1.setVisibility(View.GONE);
                }

                break;
        }
        // The view itself is the page key handed back to the pager, which is why isViewFromObject
        // can compare by identity.
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public int getCount() {
        // Matches getItemViewType: a single page for type 6 and two pages for every other type.
        if (type == 6) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    /**
     * Layout one is used only for type 3 at position 0; for example, type 3 at position 1 or type
     * 5 at position 0 gets DIALOG_TYPE_TWO.
     */
    public int getItemViewType(int position) {

        if (type == 3 && position == 0) {
            return MeasureForeHeadActivity.DIALOG_TYPE_ONE;
        } else {
            return MeasureForeHeadActivity.DIALOG_TYPE_TWO;
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView useExplain1Text1;
        private TextView use_explain1_title;
        private TextView useExplain1Text2;
        private ImageView useExplain1Image;
        private TextView use_explain2_title;
        private TextView fragment2_text1;
        private View view1;

        public ViewHolder(View view) {
            super(view);
            useExplain1Text1 = (TextView) view.findViewById(R.id.use_explain1_text1);
            use_explain1_title = (TextView) view.findViewById(R.id.use_explain1_title);
            // The title is resized only when the inflated layout has this id, since findViewById
            // returns null otherwise; the size is in sp.
            if (use_explain1_title != null) {
                use_explain1_title.setTextSize(18);
            }
            useExplain1Text2 = (TextView) view.findViewById(R.id.use_explain1_text2);
            useExplain1Image = (ImageView) view.findViewById(R.id.use_explain1_image);
            use_explain2_title = (TextView) view.findViewById(R.id.use_explain2_title);
            fragment2_text1 = (TextView) view.findViewById(R.id.fragment2_text1);
            view1 = view.findViewById(R.id.view1);
        }
    }


}
