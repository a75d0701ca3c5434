/*
 * Shows one of two tab fragments in R.id.container. showTag colours the chosen tab and swaps in a
 * fresh fragment, and onCreate opens tab 0.
 */
package com.lannotix.zyfpapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.fragment.DnfgzdFragment;
import com.lannotix.zyfpapp.fragment.GjflfgFragment;

/**
 * 党纪法规: two tabs, 党内法规制度 (DnfgzdFragment) and 国家法律法规 (GjflfgFragment), swapped in
 * the container. Each switch puts in a new fragment, which loads its columns again.
 */
public class MsjdDjfgActivity extends FragmentActivity implements View.OnClickListener {
    private TextView fanhui;
    private TextView tag_first;
    private TextView tag_second;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msjd_djfgqeury);
        fanhui = (TextView) findViewById(R.id.fanhui);
        tag_first = (TextView) findViewById(R.id.tag_first);
        tag_second = (TextView) findViewById(R.id.tag_second);
        fanhui.setOnClickListener(this);
        tag_first.setOnClickListener(this);
        tag_second.setOnClickListener(this);
        // The first tab is shown at start without a click.
        showTag(0);
    }

    private void showTag(int index) {
        // 选中的标签用红色
        tag_first.setTextColor(index == 0 ? 0xffcc0000 : 0xff333333);
        tag_second.setTextColor(index == 1 ? 0xffcc0000 : 0xff333333);
        // A new instance is made on every switch, even when the same tab is tapped again, so the
        // previous tab's state is dropped.
        Fragment fragment = index == 0 ? new DnfgzdFragment() : new GjflfgFragment();
        // replace removes whatever fragment the container held, so only one tab's fragment is ever
        // attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fanhui:
            finish();
            break;
        case R.id.tag_first:
            showTag(0);
            break;
        case R.id.tag_second:
            showTag(1);
            break;
        default:
            break;
        }
    }
}
