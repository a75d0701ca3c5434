package com.lannotix.zyfpapp.adapter;

import android.support.v4.app.FragmentManager;

import com.lannotix.zyfpapp.fragment.DjfgFragment;

import java.util.ArrayList;

/**
 * One page per 国家法律法规 classification, in the order of the list GjflfgFragment fills.
 */
public class DjfggjNewsFragmentPagerAdapter extends DjfgNewsFragmentPagerAdapter {

    public DjfggjNewsFragmentPagerAdapter(FragmentManager fm, ArrayList<DjfgFragment> fragments) {
        super(fm, fragments);
    }
}
