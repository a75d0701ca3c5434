/*
 * Shows the national anti-poverty laws and regulations screen as a strip of category tabs above a
 * swipeable pager. The categories are fetched from the server with statuteid "2" each time the
 * view is created. Control then runs in a fixed order: a successful response fills newsClassify,
 * initTabColumn builds one tab per category, and initFragment builds one DjfgNewsFragment page per
 * category. Tab position, page position and list index therefore all refer to the same category.
 * Tab clicks move the pager, and pageListener moves the tab highlight back through selectTab.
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
import com.lannotix.zyfpapp.adapter.DjfggjNewsFragmentPagerAdapter;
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

/**
 * 国家脱贫攻坚法制法规
 */
public class GjflfgFragment extends DjfgFragment implements View.OnClickListener {
    /**
     * Root view that initView inflates again on every onCreateView call and that onCreateView
     * returns.
     */
    private View view;
    /**
     * Categories from the last successful response, in server order; element i supplies the title
     * of tab i and the arguments of page i.
     */
    private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
    /**
     * 自定义HorizontalScrollView*
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Holds one TextView tab per category; a child's index in this layout is used directly as the
     * pager page index.
     */
    LinearLayout mRadioGroup_content;
    /**
     * 自定义HorizontalScrollView的父部局*
     */
    RelativeLayout rl_column;
    // 当前选中的栏目
    private int columnSelectIndex = 0;
    // 屏幕宽度
    private int mScreenWidth = 0;
    // Item宽度
    private int mItemWidth = 0;
    /**
     * Pages handed to the pager adapter, one per category; initFragment rebuilds the list.
     */
    private ArrayList<DjfgFragment> fragments = new ArrayList<DjfgFragment>();
    /**
     * 标签切换区域对象*
     */
    private ViewPager mViewPager;
    /** +、更多界面的 组件**/
    LinearLayout ll_more_columns;

    String T_YPT_ID;

    /**
     * 左阴影部分*
     */
    public ImageView shade_left;

    /**
     * 右阴影部分*
     */
    public ImageView shade_right;

    /**
     * The supplied inflater and container are not used; each call inflates a fresh layout and
     * starts a new category request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initView();
        return view;
    }

    private void initView() {
        // Inflated from the inherited activity context with no parent, so the root is attached
        // only when this method returns it.
        view = View.inflate(activity, R.layout.fragment_djfg_gjflfg, null);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view
                .findViewById(R.id.fpy_mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view
                .findViewById(R.id.fpy_mRadioGroup_content);

        rl_column = (RelativeLayout) view.findViewById(R.id.fpy_rl_column);
        mViewPager = (ViewPager) view.findViewById(R.id.fpy_mViewPagers);

        // Views must be looked up before the request starts, because the success callback writes
        // into mRadioGroup_content and mViewPager.
        setChangelView();
    }

    private void setChangelView() {
        initColumnData();
    }

    /**
     * Posts statuteid "2" and builds tabs and pages only inside the success callback, so the
     * screen stays empty until the server answers.
     */
    private void initColumnData() {
        System.out.println("************initColumnData********");

        RequestParams param = new RequestParams();
        param.put("statuteid", "2");

        RequstClient
                .post(HttpUrl.httpurl + "finf_allMs_StatuteByStatuteid.do",
                        param, new LoadCacheResponseLoginouthandler(activity,
                                new LoadDatahandler() {

                                    public void onSuccess(String data) {
                                        System.out.println("*******************data****************");

                                        // The response body is expected to be a JSON array, and
                                        // each element becomes one map in the list below.
                                        JSONArray jsonArray = JSON
                                                .parseArray(data);
                                        Log.e("", data);
                                        List<Map<String, Object>> list = (List) JSONHelper
                                                .reflect(jsonArray);
                                        // Clearing first means a later successful response
                                        // replaces the categories instead of appending to them.
                                        newsClassify.clear();
                                        for (int i = 0; i < list.size(); i++) {

                                            NewsClassify classify = new NewsClassify();
                                            // When "SID" or "SCLASSIFICATION" is missing, that
                                            // field is left unset, but the entry is still added,
                                            // so the tab count always equals the array length.
                                            if (list.get(i).get("SID") != null) {
                                                classify.setId(list.get(i)
                                                        .get("SID").toString());
                                            }
                                            if (list.get(i).get(
                                                    "SCLASSIFICATION") != null) {
                                                classify.setTitle(list.get(i)
                                                        .get("SCLASSIFICATION")
                                                        .toString());
                                            }
                                            newsClassify.add(classify);
                                        }
                                        // 初始化栏目数据
                                        initTabColumn();
                                    }

                                    public void onFailure(String error,
                                                          String message) {
                                        // On failure only a toast is shown; no tabs or pages are
                                        // built, so any earlier tabs and pages stay as they were.
                                        super.onFailure(error, message);
                                        Toast.makeText(activity, message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }));

    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        System.out.println("************initTabColumn********");

        // Removes previously built tabs so a rebuild does not stack a second set after the first.
        mRadioGroup_content.removeAllViews();
        int count = newsClassify.size();
        mColumnHorizontalScrollView.setParam(activity, mScreenWidth,
                mRadioGroup_content, shade_left, shade_right,
                ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            // Each tab is as wide as its text and as tall as the strip, with 10 pixels of margin
            // on either side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            TextView localTextView = new TextView(activity);
            localTextView.setTextAppearance(activity,
                    R.style.top_category_scroll_view_item_text);
            localTextView
                    .setBackgroundResource(R.drawable.radio_buttong_bg);
            localTextView.setGravity(Gravity.CENTER);
            // View ids equal the tab index, starting at 0.
            localTextView.setId(i);
            localTextView.setText(newsClassify.get(i).getTitle());
            localTextView
                    .setTextColor(getResources()
                            .getColorStateList(
                                    R.color.top_category_scroll_text_color_day));
            // Restores the highlight from columnSelectIndex, which selectTab keeps current, so a
            // rebuild keeps the last chosen category marked.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            localTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This loop's i shadows the outer one and ends up as the clicked child's
                    // index. For example, clicking the third tab selects only it and calls
                    // setCurrentItem(2). If that is a different page, onPageSelected then runs
                    // selectTab for the same index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                            System.out.println("——————————————i:" + i);
                        }
                    }
                }
            });

            // Inserting at index i keeps child order equal to newsClassify order, which both click
            // handling and selectTab depend on.
            mRadioGroup_content.addView(localTextView, i, params);

        }
        // Pages are built after the tabs from the same list, so tab and page counts match.
        initFragment();

    }

    /**
     * 当栏目项发生变化时候调用
     *
     * @param tab_postion
     */

    private void selectTab(int tab_postion) {
        // Saved so that initTabColumn can re-mark the same tab if it runs again.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the selected tab in the strip. For example, a tab with left 600 and width
            // 120 on a 720-wide screen gives 600 + 60 − 360 = 300.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // 判断是否选中
        System.out.println(mRadioGroup_content.getChildCount());
        // Marks only the tab at tab_postion as selected and clears every other tab.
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
     * 初始化Fragment
     */
    private void initFragment() {
        System.out.println("**************initFragment********");
        int count = newsClassify.size();
        System.out.println("**************initFragment********");
        System.out.println("**************count：" + count);
        // Replaces the previous pages so that a repeated load does not double them.
        fragments.clear();
        for (int i = 0; i < count; i++) {
            System.out.println("**************i：" + i);

            // Each page receives its category title, its id as "sid", and the same statuteid "2"
            // that was used to fetch the categories.
            Bundle data = new Bundle();
            data.putString("SCLASSIFICATION", newsClassify.get(i).getTitle());
            data.putString("sid", newsClassify.get(i).getId());
            data.putString("statuteid", "2");
            System.out.println("data:" + data);

            DjfgNewsFragment newfragment = new DjfgNewsFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }

        // Uses the child fragment manager because the pages live inside this fragment rather than
        // directly in the activity.
        DjfggjNewsFragmentPagerAdapter mAdapetr = new DjfggjNewsFragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        // Registered after the adapter so that swipes between the new pages update the tab strip.
        mViewPager.setOnPageChangeListener(pageListener);
    }

    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Called when a swipe or a tab click settles on a page; selectTab moves the highlight and
        // scroll position to match.
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }

    }


}
