/*
 * Home screen: eight section buttons each start their own activity, caidan opens the menu popup,
 * and a ViewPager holds two news fragments kept in step with the radio group rg_tab. initView
 * finds the views and wires their clicks; initFragment builds both fragments with their argument
 * bundles in a fixed order, with the list on page 0 and the topics on page 1, then links pager and
 * tabs both ways. The menu popup reports choices through handler. For MYADDR it sends a logged-out
 * user to LoginActivity and otherwise shows LocationSearchPopWindow for App.userid, anchored on
 * caidan.
 */
package com.lannotix.zyfpapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.fragment.GqgstpsNewsFragment;
import com.lannotix.zyfpapp.fragment.ZunYiFuPinNewsFragment;
import com.lannotix.zyfpapp.popupwindow.LocationSearchPopWindow;
import com.lannotix.zyfpapp.popupwindow.MainCaiDanPopWindow;
import com.lannotix.zyfpapp.util.App;

import java.util.ArrayList;

/**
 * Home screen: one entry per section, a pager with the 遵义扶贫 list (ZunYiFuPinNewsFragment) and
 * the 干群共商 topics (GqgstpsNewsFragment), and the caidan menu (personal centre, my dispatch, my
 * location).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /** 遵义扶贫列表的类型（android_zyfp/fenye.do 的 type） */
    public static final String ZYFP_TYPE = "1";
    /** 干群共商话题的模块和类别（android_gqgstps/get_type_huati.do 的 MODULE_ID、lb） */
    public static final String GQGSTPS_ID = "1";
    public static final String GQGSTPS_LB = "1";
    /** MainCaiDanPopWindow 的"我的位置" */
    public static final int MYADDR = 100;

    private TextView caidan;
    private TextView fpypt;
    private TextView msjdzxt;
    private TextView ziliaosc;
    private TextView diaodu;
    private TextView zytpzz;
    private TextView cjd;
    private TextView gjzzt;
    private RadioGroup rg_tab;
    private ViewPager mViewPager;
    /**
     * The order here is the page order and must match the order of rg_tab's child buttons, since
     * onPageSelected picks the button by index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Context used by the listeners and the handler, which cannot use a plain this for the
     * activity.
     */
    Context content = this;

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MYADDR:
                // 未登录先登录，与菜单里其他项一样
                if (!App.isLogin) {
                    Intent intent = new Intent(content, LoginActivity.class);
                    intent.putExtra("IFQIEHUAN", "1");
                    startActivity(intent);
                } else {
                    // The location popup is built for the logged-in user's id and is given caidan
                    // as well as being shown centred over it.
                    LocationSearchPopWindow<String> locationPopWindow = new LocationSearchPopWindow<String>(
                            content, App.userid, caidan);
                    locationPopWindow.showAtLocation(caidan, Gravity.CENTER, 0, 0);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initFragment();
    }

    private void initView() {
        caidan = (TextView) findViewById(R.id.caidan);
        fpypt = (TextView) findViewById(R.id.fpypt);
        msjdzxt = (TextView) findViewById(R.id.msjdzxt);
        ziliaosc = (TextView) findViewById(R.id.ziliaosc);
        diaodu = (TextView) findViewById(R.id.diaodu);
        zytpzz = (TextView) findViewById(R.id.zytpzz);
        cjd = (TextView) findViewById(R.id.cjd);
        gjzzt = (TextView) findViewById(R.id.gjzzt);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        caidan.setOnClickListener(this);
        fpypt.setOnClickListener(this);
        msjdzxt.setOnClickListener(this);
        ziliaosc.setOnClickListener(this);
        diaodu.setOnClickListener(this);
        zytpzz.setOnClickListener(this);
        cjd.setOnClickListener(this);
        gjzzt.setOnClickListener(this);
    }

    private void initFragment() {
        Bundle data = new Bundle();
        // Arguments are set before the fragment is handed to the pager, so each page reads its
        // type, id and lb when it is created.
        data.putString("type", ZYFP_TYPE);
        ZunYiFuPinNewsFragment zyfpFragment = new ZunYiFuPinNewsFragment();
        zyfpFragment.setArguments(data);
        fragments.add(zyfpFragment);

        Bundle data2 = new Bundle();
        data2.putString("id", GQGSTPS_ID);
        data2.putString("lb", GQGSTPS_LB);
        GqgstpsNewsFragment gqgstpsFragment = new GqgstpsNewsFragment();
        gqgstpsFragment.setArguments(data2);
        fragments.add(gqgstpsFragment);

        // 当前页的 setUserVisibleHint(true) 触发该页的加载
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the instance built in initFragment, so both pages keep the arguments set
                // there.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_tab.getChildAt(position)).setChecked(true);
            }
        });
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_qita selects page 1; any other checked id, such as the first tab's,
                // selects page 0.
                mViewPager.setCurrentItem(checkedId == R.id.rb_qita ? 1 : 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
        case R.id.caidan:
            // The menu popup gets handler so a menu choice such as MYADDR comes back as a message
            // and is handled above.
            MainCaiDanPopWindow<String> caiDanPopWindow = new MainCaiDanPopWindow<String>(content, handler);
            caiDanPopWindow.showAsDropDown(caidan);
            break;
        case R.id.fpypt:
            // Each section button starts its activity with no extras; i is reused across the
            // cases.
            i = new Intent(content, FpyptLbActivity.class);
            startActivity(i);
            break;
        case R.id.msjdzxt:
            i = new Intent(content, MsjdMainActivity.class);
            startActivity(i);
            break;
        case R.id.ziliaosc:
            i = new Intent(content, ZiliaoScActivity.class);
            startActivity(i);
            break;
        case R.id.diaodu:
            i = new Intent(content, DiaoDuActivity.class);
            startActivity(i);
            break;
        case R.id.zytpzz:
            i = new Intent(content, ZytpZaZhi2Activity.class);
            startActivity(i);
            break;
        case R.id.cjd:
            i = new Intent(content, ChengJiDanActivity.class);
            startActivity(i);
            break;
        case R.id.gjzzt:
            i = new Intent(content, GJZZTActivity.class);
            startActivity(i);
            break;
        default:
            break;
        }
    }
}
