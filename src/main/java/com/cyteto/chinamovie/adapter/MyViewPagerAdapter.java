/*
 * Feeds a ViewPager from a fixed list of fragments. The page count comes from the list, and each
 * page's title comes from the same index in the titles array.
 */
package com.cyteto.chinamovie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per tab: the fragments in order, titled from the tab titles.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private List<Fragment> mFragments;

    public MyViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments, or this index throws
        // ArrayIndexOutOfBoundsException.
        return mTitles[position];
    }
}
