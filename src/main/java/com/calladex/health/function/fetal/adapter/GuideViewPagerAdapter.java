/*
 * Pages a fixed list of prebuilt views, adding each to the container when ViewPager shows it and
 * removing it when ViewPager discards it.
 */
package com.calladex.health.function.fetal.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	
	
	public GuideViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 pages instead of throwing.
		if (views != null && views.size()>0) {
			return views.size();
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View instance is reused; addView throws if it still has a parent, so
		// destroyItem must have removed it first.
		View view = views.get(position);
		
		container.addView(view);
		return view;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
