/*
 * Feeds a view pager from a fixed fragment array: a page position indexes the array directly and
 * the page count is its length, with the caller's array kept rather than copied.
 */
package com.calladex.health.function.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class HomeContentPagerAdapter extends FragmentStatePagerAdapter {
    private Fragment [] fragments;

    public HomeContentPagerAdapter(FragmentManager fm, Fragment [] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
