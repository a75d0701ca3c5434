package com.lannotix.zyfpapp.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the 攻坚话题 pages (GqgstpsNewsFragment). It keeps the host activity in activity,
 * which the subclasses use as their Context from onCreateView on.
 */
public class GqgstpsFragment extends Fragment {
    protected Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
