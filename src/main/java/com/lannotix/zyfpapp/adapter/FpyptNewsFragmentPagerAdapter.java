package com.lannotix.zyfpapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lannotix.zyfpapp.fragment.FpyptFragment;

import java.util.ArrayList;

/**
 * One page per 扶贫云平台 column, in the order of the list FpyptActivity fills.
 */
public class FpyptNewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<FpyptFragment> fragments;

    public FpyptNewsFragmentPagerAdapter(FragmentManager fm, ArrayList<FpyptFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the page the caller built, not a copy, so changes made to it show on that page.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
