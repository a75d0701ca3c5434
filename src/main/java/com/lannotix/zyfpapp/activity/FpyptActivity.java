/*
 * Shows the category tabs for the item given by the T_YPT_ID extra, each tab with a pager page of
 * articles. onCreate reads the screen width and extras, then initView wires the buttons and posts
 * a request for the category list. When the reply arrives, each entry becomes a NewsClassify and
 * an extra "其他搜索" entry with id "-1" is appended. initTabColumn then builds one TextView per entry
 * and initFragment builds one FpyptNewsFragment per entry for the ViewPager. Tab clicks move the
 * pager and page changes call selectTab, so both stay in step; the search popup posts its title to
 * localHandler, which reruns the last page's query.
 */
package com.lannotix.zyfpapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.adapter.FpyptNewsFragmentPagerAdapter;
import com.lannotix.zyfpapp.entity.NewsClassify;
import com.lannotix.zyfpapp.fragment.FpyptFragment;
import com.lannotix.zyfpapp.fragment.FpyptNewsFragment;
import com.lannotix.zyfpapp.myview.ColumnHorizontalScrollView;
import com.lannotix.zyfpapp.popupwindow.OtherSportPopWindow;
import com.lannotix.zyfpapp.tool.BaseTools;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.JSONHelper;
import com.lannotix.zyfpapp.util.LoadCacheResponseLoginouthandler;
import com.lannotix.zyfpapp.util.LoadDatahandler;
import com.lannotix.zyfpapp.util.RequstClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/****
 * 栏目分类界面
 *
 */
@SuppressLint("NewApi") public class FpyptActivity extends FragmentActivity
    implements OnClickListener
{
    /**标题**/
    TextView title;
    /**返回键**/
    Button fanhui;
    /**搜索键**/
    Button search;
    /**添加文章**/
    private Button add_article;
    private View view;
    /**标题列表**/
    private ArrayList<NewsClassify> newsClassify = new ArrayList<NewsClassify>();
    /**选中标题**/
    private int columnSelectIndex = 0;
    /**标题栏**/
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Holds one TextView per category. Each child's index equals its position in newsClassify and
     * its page number in mViewPager.
     */
    LinearLayout mRadioGroup_content;
    LinearLayout ll_more_columns;
    LinearLayout rl_column;
    private ViewPager mViewPager;
    public ImageView shade_left;
    public ImageView shade_right;
    /**屏幕宽度**/
    private int mScreenWidth = 0;
    /**条目宽度**/
    private int mItemWidth = 0;
    /**
     * One fragment per newsClassify entry, in the same order; the pager adapter is built over this
     * list.
     */
    private ArrayList<FpyptFragment> fragments = new ArrayList<FpyptFragment>();
    private OtherSportPopWindow otherSportPopWindow;
    /**
     * Message code handed to the search popup and matched in localHandler to tell its reply apart.
     */
    private static final int OTHER_SEARCH = 151;
    /**
     * Read from the launching intent and sent as the request parameter. It is also copied into
     * each category and fragment, and passed back when returning to FpyptLbActivity.
     */
    String T_YPT_ID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.fpypt_main);
    	mScreenWidth=BaseTools.getWindowsWidth(this);
        // Integer division, so a 1080-pixel-wide screen gives 154.
        mItemWidth=mScreenWidth/7;
        T_YPT_ID=getIntent().getStringExtra("T_YPT_ID");
        System.out.println("**********FpyptActivity*********");
        System.out.println("T_YPT_ID:"+T_YPT_ID);
        // Must run after T_YPT_ID is read, because initColumnData posts it.
        initView();
    }
    
    /**
     * initView(初始化页面)
     */
    private View initView()
    {
        fanhui=(Button) findViewById(R.id.fanhui);
        search=(Button) findViewById(R.id.search);
        add_article=(Button) findViewById(R.id.add_article);
        title=(TextView) findViewById(R.id.title);
        mColumnHorizontalScrollView=(ColumnHorizontalScrollView) findViewById(R.id.fpy_mColumnHorizontalScrollView);
        mRadioGroup_content=(LinearLayout) findViewById(R.id.fpy_mRadioGroup_content);
        rl_column=(LinearLayout) findViewById(R.id.fpy_rl_column);
        mViewPager=(ViewPager) findViewById(R.id.fpy_mViewPager);
        
        // The screen title comes from the T_YPT_NAME extra, not from the loaded data.
        title.setText(getIntent().getStringExtra("T_YPT_NAME"));
        fanhui.setOnClickListener(this);
        search.setOnClickListener(this);
        add_article.setOnClickListener(this);
        
        setChangelView();//设置标题栏
        return view;
    }

    /**
     * setChangelView(设置标题栏)
     */
    private void setChangelView()
    {
        initColumnData();//加载标题数据
    }

    /****
     * 加载标题数据
     * initColumnData()
     */
    private void initColumnData()
    {
        System.out.println("************initColumnData********");
        RequestParams param = new RequestParams();
        param.put("T_YPT_ID", T_YPT_ID);
        // The post is asynchronous, so the tab row and pager stay empty until onSuccess builds
        // them. On failure only the message is toasted and no tabs appear.
        RequstClient.post(HttpUrl.httpurl+"android_zyfp/fenye_fpy_lm.do",param, new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String data)
            {
            	System.out.println("*******************data****************");
                JSONArray jsonArray = JSON.parseArray(data);  
                Log.e("", data);
                // Each map in the resulting list describes one category, keyed by column name.
                List<Map<String, Object>> list = (List<Map<String, Object>>) JSONHelper.reflect(jsonArray);
                for (int i = 0; i < list.size(); i++)
                {
                    NewsClassify classify=new NewsClassify();
                    // A missing key leaves that field unset instead of calling toString on null.
                    if(list.get(i).get("T_YPT_LM_ID")!=null)
                        classify.setId(list.get(i).get("T_YPT_LM_ID").toString());
                    if(list.get(i).get("T_YPT_LM_NAME")!=null)
                        classify.setTitle(list.get(i).get("T_YPT_LM_NAME").toString());
                    classify.setType(T_YPT_ID);
                    newsClassify.add(classify);
                }
                // This entry is always added last, and localHandler finds its page as getCount() -
                // 1. Its id "-1" reaches its fragment through initFragment.
                NewsClassify classify=new NewsClassify();
                classify.setTitle("其他搜索");
                classify.setType(T_YPT_ID);
                classify.setId("-1");
                newsClassify.add(classify);
                initTabColumn();
            }
            @Override
            public void onFailure(String error, String message)
            {
            	super.onFailure(error, message);
            	Toast.makeText(FpyptActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        }));
    }
    
    /****
     * 初始化标题
     * initTabColumn()
     */
    private void initTabColumn()
    {
    	System.out.println("************initTabColumn********");
    	// Clearing first keeps child indexes equal to list indexes when tabs are rebuilt.
    	mRadioGroup_content.removeAllViews();
    	int count = newsClassify.size();
    	mColumnHorizontalScrollView.setParam(this, mScreenWidth-200, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
    	for (int i = 0; i < count; i++) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    		
    		params.leftMargin = 10;
    		params.rightMargin = 10;
    		TextView localTextView = new TextView(this);
    		
    		localTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
    		localTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
    		localTextView.setGravity(Gravity.CENTER);
    		// The view id equals the tab's position, from 0 to count - 1.
    		localTextView.setId(i);
    		
    		localTextView.setPadding(25, 0, 25, 0);
    		localTextView.setHeight(100);
    		
    		localTextView.setText(newsClassify.get(i).getTitle());
    		localTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
    		// columnSelectIndex starts at 0, so on first load the leftmost tab is shown selected.
    		if (columnSelectIndex == i) {
    			localTextView.setSelected(true);
    		}
    		localTextView.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// A child's index is also its page number, so the clicked tab's index is
    				// passed to setCurrentItem. When the page changes, onPageSelected calls
    				// selectTab.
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
        //加载标题对应的文章或子标题
	    initFragment();
    }
    
    /****
     * 根据标题位置选中相应标题
     * @param tab_postion
     */
    private void selectTab(int tab_postion) {
        // Kept so initTabColumn can mark the right tab if the row is rebuilt.
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int width = checkView.getMeasuredWidth();
            int left = checkView.getLeft();
            // Centres the chosen tab on screen. Example: left 600, width 200, screen 1080 gives
            // 600 + 100 - 540 = 160.
            int scrollX = left + width / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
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
    
    /***
     * initFragment(加载文章)
     */
    private void initFragment()
    {
        System.out.println("**************initFragment********");
    	int count = newsClassify.size();
        System.out.println("**************initFragment********");
        System.out.println("**************count："+count);
        for (int i = 0; i < count; i++)
        {
            // Each fragment gets its category name and id plus T_YPT_ID as arguments.
            Bundle data = new Bundle();
            data.putString("T_YPT_LM_NAME", newsClassify.get(i).getTitle());
            data.putString("T_YPT_LM_ID", newsClassify.get(i).getId());
            data.putString("T_YPT_ID", T_YPT_ID);
            FpyptNewsFragment newfragment = new FpyptNewsFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        FpyptNewsFragmentPagerAdapter mAdapetr = new FpyptNewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        // Set after the adapter, so page changes from now on keep the tab row in step through
        // selectTab.
        mViewPager.setOnPageChangeListener(pageListener);
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.fanhui://返回按钮
                // Same as the back key: REORDER_TO_FRONT brings an existing FpyptLbActivity
                // forward rather than stacking a new one. This screen then finishes.
                Intent i=new Intent(this,FpyptLbActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                i.putExtra("T_YPT_ID", T_YPT_ID);
                this.startActivity(i);
                finish();
                break;
            case R.id.search://搜索按钮
                // The popup is created once and reused. It reports the typed title through
                // localHandler with the OTHER_SEARCH code.
                if (otherSportPopWindow == null)
                {
                    otherSportPopWindow = new OtherSportPopWindow(FpyptActivity.this, localHandler, OTHER_SEARCH, "文章标题", "请输入文章标题");
                }
                if (!otherSportPopWindow.isShowing())
                {
                    otherSportPopWindow.showAsDropDown(view);
                }
                break;
            case R.id.add_article://添加文章按钮
            	Intent intent;
            	// When logged in, the category list and T_YPT_ID are stored in App's static fields
            	// before EditArticleActivity opens. Otherwise the user is sent to LoginActivity.
            	if (App.isLogin) {
            		App.newsClassify = newsClassify;
            		App.T_YPT_ID = T_YPT_ID;
            		intent = new Intent(FpyptActivity.this,
            				EditArticleActivity.class);
            	} else {
            		Toast.makeText(FpyptActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
            		intent = new Intent(FpyptActivity.this,
            				LoginActivity.class);
            	}
            	startActivity(intent);
                break;
        }
    }
    /**
     * 其他搜索处理
     */
    private Handler localHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
            case OTHER_SEARCH:
                // The title text typed into the search popup.
                String titleName = (String) msg.obj;
                FpyptNewsFragmentPagerAdapter mAdapetr = (FpyptNewsFragmentPagerAdapter) mViewPager.getAdapter();
                if (mAdapetr != null && mAdapetr.getCount() > 0) {
                    // The last page belongs to the "其他搜索" entry appended after loading, so the
                    // search runs there.
                    FpyptNewsFragment fragment = (FpyptNewsFragment) mAdapetr.getItem(mAdapetr.getCount() - 1);
                    selectTab(mAdapetr.getCount() - 1);//设置现在为选中标题
                    mViewPager.setCurrentItem(mAdapetr.getCount() - 1);//设置显示最后一栏
                    if (fragment != null) {
                        // Clears the category id and sets the title before getData, so the query
                        // is by title rather than by category.
                        fragment.setGetDataFlag(true);
                        fragment.setT_YPT_LM_ID("");
                        fragment.setTitleShow(titleName);
                        fragment.getData();
                    }
                }
                // The popup is cleared and closed whether or not a page was searched.
                if (otherSportPopWindow != null) {
                    otherSportPopWindow.clear();
                    otherSportPopWindow.dismiss();
                }
                break;
            }
        }
    };
    
    /**
     * ViewPager切换监听
     */
    public OnPageChangeListener pageListener = new OnPageChangeListener()
    {
        public void onPageScrollStateChanged(int state)
        {
            
        }
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            
        }
        
        public void onPageSelected(int position)
        {
            // Selecting the page that is already shown; the main effect here is syncing the tab
            // row through selectTab.
            mViewPager.setCurrentItem(position);
            selectTab(position);
            currentItme=position;
        }
    };

	private int currentItme=0;
    
    
    /****
     * 返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The repeat-count check makes a held back key act only once.
        if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount ()==0)
        {
            Intent i=new Intent(this,FpyptLbActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.putExtra("T_YPT_ID", T_YPT_ID);
            this.startActivity(i);
            finish();
            return true;
        }else
        {
            return    super.onKeyDown (keyCode, event);
        }
    }
}
