/*
 * Pages a fixed list of ImageViews, adding each page's view to the given ViewPager on creation and
 * removing it on destroy, with the view itself as the page key.
 */
package com.calladex.health.function.forehead.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class UserForeHeadPagerAdapter extends PagerAdapter {

    private List<ImageView> images;
    private ViewPager viewPager;

    public UserForeHeadPagerAdapter(List<ImageView> images, ViewPager viewPager) {
        this.images = images;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount equals the list size, so position is already in range and the modulo leaves it
        // unchanged; for example, position 2 of 5 stays 2.
        View iv = images.get(position % images.size());
        viewPager.addView(iv);
        return iv;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        viewPager.removeView(images.get(position % images.size()));
    }
}
