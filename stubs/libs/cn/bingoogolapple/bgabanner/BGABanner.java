// Stand-in for BGABanner, cn.bingoogolapple.bgabanner (the served 2.1.7 is built on the pre-AndroidX ViewPager): only the members this project calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager of image pages, one per model, each filled by the adapter when shown. */
public class BGABanner extends RelativeLayout {
    /** Fills one page's view with its model. */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private final ViewPager mViewPager;
    private final List<Object> mModels = new ArrayList<>();
    private Adapter<?, ?> mAdapter;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(new Pages());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public Adapter<?, ?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter<?, ?> adapter) {
        mAdapter = adapter;
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Listeners are added rather than replaced, so each call keeps the earlier ones.
        // BGABanner's own setter keeps only the latest listener.
        mViewPager.addOnPageChangeListener(listener);
    }

    /** The models of the pages; the tips under them are not shown. */
    public void setData(List<?> models, List<String> tips) {
        mModels.clear();
        if (models != null) mModels.addAll(models);
        refresh();
    }

    private void refresh() {
        PagerAdapter pages = mViewPager.getAdapter();
        if (pages != null) pages.notifyDataSetChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fill(ImageView view, int position) {
        if (mAdapter != null) ((Adapter) mAdapter).fillBannerItem(this, view, mModels.get(position), position);
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per model with no extra looping pages, so the pager stops at both ends.
            // BGABanner itself can loop and auto-play.
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fill(view, position);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt when the models or the adapter change. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
