package com.lannotix.zyfpapp.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the 党纪法规 pages (DnfgzdFragment, GjflfgFragment and their DjfgNewsFragment
 * pages). It keeps the host activity in activity, which the subclasses use as their Context
 * from onCreateView on.
 */
public class DjfgFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
