package com.lannotix.zyfpapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lannotix.zyfpapp.fragment.DjfgFragment;

import java.util.ArrayList;

/**
 * One page per 国家法律法规 classification, in the order of the list GjflfgFragment fills.
 */
public class DjfggjNewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<DjfgFragment> fragments;

    public DjfggjNewsFragmentPagerAdapter(FragmentManager fm, ArrayList<DjfgFragment> fragments) {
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
