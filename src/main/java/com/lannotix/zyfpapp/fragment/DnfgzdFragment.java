/*
 * Hosts a horizontal strip of category tabs above a ViewPager of category lists. On creation it
 * posts statuteid=1 to the server and turns each returned row's SID and SCLASSIFICATION into a
 * NewsClassify. initTabColumn then adds one TextView per entry, and initFragment creates one
 * DjfgNewsFragment per entry. Position i is shared by the entry, the tab view (whose id is also i)
 * and the pager page, which keeps tabs and pages in step. Tapping a tab moves the pager, and a
 * page change calls selectTab, which scrolls the strip and marks the matching tab selected.
 */
package com.lannotix.zyfpapp.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.DjfgNewsFragmentPagerAdapter;
import com.lannotix.zyfpapp.entity.NewsClassify;
import com.lannotix.zyfpapp.myview.ColumnHorizontalScrollView;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DnfgzdFragment extends DjfgFragment implements View.OnClickListener {

    private View view;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private ViewPager mViewPager;
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    RelativeLayout rl_column;
    /**
     * Categories in server order. The index doubles as the tab position and the page position.
     */
    private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
    /**
     * Position drawn as selected when the tabs are built. selectTab updates it.
     */
    private int columnSelectIndex = 0;
    /**
     * Not reassigned anywhere in this class. With 0, the centring formula in selectTab reduces to
     * half the tab width plus its left edge.
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Rebuilt in initFragment on each load, then handed to the pager adapter.
     */
    private ArrayList<DjfgFragment> fragments = new ArrayList<DjfgFragment>();
    String T_YPT_ID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView();
        return view;
    }

    private void initView() {
        view = View.inflate(activity, R.layout.fragment_djfg, null);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view
                .findViewById(R.id.fpy_mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.fpy_mRadioGroup_content);
        rl_column = (RelativeLayout) view.findViewById(R.id.fpy_rl_column);
        mViewPager = (ViewPager) view.findViewById(R.id.fpy_mViewPager);
        // Loading is asynchronous, so the tabs and pages exist only after the server responds.
        setChangelView();
    }

    private void setChangelView() {
        initColumnData();
    }

    private void initColumnData() {
        System.out.println("************initColumnData********");
        RequestParams param = new RequestParams();
        // Fixed at "1". initFragment passes the same value to every child page.
        param.put("statuteid", "1");
        RequstClient.post(HttpUrl.httpurl
                        + "finf_allMs_StatuteByStatuteid.do", param,
                new LoadCacheResponseLoginouthandler(activity,
                        new LoadDatahandler() {

                            @Override
                            public void onSuccess(String data) {
                                System.out
                                        .println("*******************data****************");
                                JSONArray jsonArray = JSON.parseArray(data);
                                Log.e("", data);
                                List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper
                                        .reflect(jsonArray);
                                newsClassify.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    NewsClassify entity = new NewsClassify();
                                    // A missing SID or SCLASSIFICATION leaves that property unset,
                                    // but the entity is still added, so the number of tabs always
                                    // equals the number of rows returned.
                                    if (list.get(i).get("SID") != null) {
                                        entity.setId(list.get(i).get("SID")
                                                .toString());
                                    }
                                    if (list.get(i).get("SCLASSIFICATION") != null) {
                                        entity.setTitle(list.get(i)
                                                .get("SCLASSIFICATION")
                                                .toString());
                                    }
                                    // Entries are only appended here, after newsClassify is cleared
                                    // above.
                                    newsClassify.add(entity);
                                }
                                // Tabs, and after them pages, are built only on success. On
                                // failure only a toast is shown and the strip and pager keep their
                                // previous contents.
                                initTabColumn();
                            }

                            @Override
                            public void onFailure(String error, String message) {
                                super.onFailure(error, message);
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }));
    }

    private void initTabColumn() {
        System.out.println("************initTabColumn********");
        // Emptied first so the strip has exactly count children. The click handler treats a
        // child's index as its page index.
        mRadioGroup_content.removeAllViews();
        int count = newsClassify.size();
        // The scroll view receives its layout parameters before any tabs are added.
        mColumnHorizontalScrollView.setParam(activity,
                mScreenWidth, mRadioGroup_content, shade_left,
                shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // LayoutParams margins are in pixels, so this is 10 px on each side, not 10 dp.
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView localTextView = new TextView(activity);
            localTextView.setTextAppearance(activity,
                    R.style.top_category_scroll_view_item_text);
            localTextView
                    .setBackgroundResource(R.drawable.radio_buttong_bg);
            localTextView.setGravity(Gravity.CENTER);
            // The view id equals the tab's position.
            localTextView.setId(i);
            localTextView.setText(newsClassify.get(i).getTitle());
            localTextView
                    .setTextColor(getResources()
                            .getColorStateList(
                                    R.color.top_category_scroll_text_color_day));
            // Only the tab at columnSelectIndex starts selected. After a reload this is the last
            // position chosen through selectTab.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            // Walks every tab, deselects the others and selects the tapped one. The tapped tab's
            // index becomes the pager's current item, which in turn fires onPageSelected when the
            // page actually changes.
            localTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            mRadioGroup_content.addView(localTextView, i, params);
        }
        // Pages are created after the tabs, from the same newsClassify, so both have count
        // entries.
        initFragment();
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // The strip is scrolled so the selected tab's centre sits at the screen centre: scrollX =
        // width/2 + left - mScreenWidth/2. Example: a tab 120 px wide at left 300 with
        // mScreenWidth 0 gives 60 + 300 - 0 = 360.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            int scrollX = width / 2 + left - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
            System.out.println("i2:" + scrollX);
        }

        System.out.println(mRadioGroup_content.getChildCount());
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }

    /**
     * Only onPageSelected acts, keeping the tab strip in line with swipes.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        System.out.println("**************initFragment********");
        int count = newsClassify.size();
        System.out.println("**************initFragment********");
        System.out.println("**************count：" + count);
        // Old pages are dropped before new ones are built. The Bundle keys must match those read
        // in DjfgNewsFragment.changetxt.
        fragments.clear();
        for (int i = 0; i < count; i++) {
            System.out.println("党内法规******************************" + i);
            Bundle data = new Bundle();
            data.putString("SCLASSIFICATION", newsClassify.get(i).getTitle());
            data.putString("sid", newsClassify.get(i).getId());
            data.putString("statuteid", "1");
            DjfgNewsFragment newfragment = new DjfgNewsFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        DjfgNewsFragmentPagerAdapter mAdapetr = new DjfgNewsFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        // Registered after the adapter is set, so swipes between the new pages drive selectTab.
        mViewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {
        // No view ids are handled here. Tabs use their own click listeners.
        switch (v.getId()) {
            default:
                break;
        }

    }
}
