/*
 * Tests the platform list screen, a platform's tabbed article columns and an article's detail page
 * against the test server. Helpers drive the popups the screens show: search types a name into the
 * search popup, pickRegion reads and picks a row of a region picker, and page and titles read the
 * list inside one tab of the platform's pager, giving nothing until that tab's view exists so that
 * waitFor can poll them. openHuichuan chains the list, a name search and a row click into the
 * platform screen that the column and article tests start from. Two tests point HttpUrl.httpurl at
 * a port with nothing listening so that requests fail.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.FpyptActivity;
import com.lannotix.zyfpapp.activity.FpyptLbActivity;
import com.lannotix.zyfpapp.activity.FuPinYunXingXiXQActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.WellcomeActivity;
import com.lannotix.zyfpapp.adapter.FpyptNewsFragmentPagerAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J4-J6: platforms by region and name, a platform's columns and articles, an article's page and clicks. */
public class PlatformListTest extends PlatformTest {

    /**
     * The ten platform titles of the first page, in the order the list shows them.
     */
    private static final List<String> PAGE1 = Arrays.asList("高坪镇易地搬迁平台", "红花岗区教育扶贫平台", "汇川区产业扶贫平台",
            "深溪村驻村工作平台", "新民村驻村工作平台", "高坪村驻村工作平台", "深溪镇扶贫工作平台", "团泽镇扶贫工作平台",
            "高坪镇扶贫工作平台", "红花岗区扶贫云平台");

    private void search(View button, String text) throws Exception {
        // Taken before the click and handed to newPopup to get the popup this click opens.
        PopupWindow before = popup();
        button.performClick();
        PopupWindow p = newPopup(before);
        ((EditText) p.getContentView().findViewById(R.id.sp_other_name)).setText(text);
        // The search runs from the popup's own button, not from the screen.
        p.getContentView().findViewById(R.id.sp_other_serarch).performClick();
    }

    /** Picks row i of the region list the picker label opens. */
    private List<String> pickRegion(FpyptLbActivity a, int label, int i) throws Exception {
        PopupWindow before = popup();
        a.findViewById(label).performClick();
        PopupWindow p = newPopup(before);
        ListView l = (ListView) p.getContentView().findViewById(R.id.listview);
        List<String> names = new ArrayList<String>();
        // Each label is read by asking the adapter for a fresh row view, so rows not laid out on
        // screen are read too, all before the pick.
        for (int k = 0; k < l.getCount(); k++) names.add(text(l.getAdapter().getView(k, null, l), R.id.textView1));
        pick(p, i);
        return names;
    }

    private static ListView page(FpyptActivity a, int i) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.fpy_mViewPager);
        // With no adapter yet, or with the tab's fragment not yet given a view, there is no list
        // to return.
        if (pager.getAdapter() == null) return null;
        View v = ((FpyptNewsFragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return v == null ? null : list(v);
    }

    private static List<String> titles(FpyptActivity a, int i) {
        ListView lv = page(a, i);
        // A missing list reads as no titles, so a condition such as size() == 2 simply stays false
        // until the tab is built.
        return lv == null ? Collections.<String>emptyList() : texts(lv, R.id.title);
    }

    /** Opens the platform 汇川区扶贫云平台 from the platform list, found by its name. */
    private FpyptActivity openHuichuan() throws Exception {
        FpyptLbActivity list = Robolectric.buildActivity(FpyptLbActivity.class).setup().get();
        ListView lv = list(list);
        // The first page is ten rows, and the search runs only once it has loaded.
        waitFor(() -> count(lv) == 10);
        search(list.findViewById(R.id.spinner_search), "汇川区扶贫");
        waitFor(() -> texts(lv, R.id.title).equals(Collections.singletonList("汇川区扶贫云平台")));
        row(lv, 0).performClick();
        FpyptActivity a = follow(list, FpyptActivity.class);
        // The first column tab holds two articles once loaded.
        waitFor(() -> titles(a, 0).size() == 2);
        return a;
    }

    @Test
    public void mainEntryListsPlatformsAndRegionAndNameNarrowThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fpypt).performClick();
        FpyptLbActivity a = follow(main, FpyptLbActivity.class);
        ListView lv = list(a);
        waitFor(() -> texts(lv, R.id.title).equals(PAGE1));
        // Row 8 of PAGE1 is checked for its creator, article count and visit count.
        View first = row(lv, 8);
        assertEquals("张三", text(first, R.id.cjr));
        assertEquals("2", text(first, R.id.wzs));
        assertEquals("14", text(first, R.id.fangwenliang));

        // a district lists the platforms of the district, its towns and villages; a town narrows it
        assertEquals(Arrays.asList("请选择", "汇川区", "红花岗区"), pickRegion(a, R.id.spinner_di, 1));
        waitFor(() -> count(lv) == 7);
        // The town picker then lists that district's towns, and picking the first narrows the list
        // to its four platforms.
        assertEquals(Arrays.asList("请选择", "高坪镇", "团泽镇"), pickRegion(a, R.id.spinner_xiang, 1));
        waitFor(() -> texts(lv, R.id.title).equals(Arrays.asList("高坪镇易地搬迁平台", "新民村驻村工作平台", "高坪村驻村工作平台", "高坪镇扶贫工作平台")));
        assertEquals("高坪镇", ((TextView) a.findViewById(R.id.spinner_xiang)).getText().toString());
        // the phone keeps the region lists it has fetched
        server.update("DELETE FROM t_dq WHERE T_DQ_SNUM = '01'");
        // Although region rows were deleted on the server, the picker still lists both districts;
        // row 2, the second district, shows four platforms.
        assertEquals(Arrays.asList("请选择", "汇川区", "红花岗区"), pickRegion(a, R.id.spinner_di, 2));
        waitFor(() -> count(lv) == 4);

        // a name search drops the region
        search(a.findViewById(R.id.spinner_search), "教育");
        waitFor(() -> texts(lv, R.id.title).equals(Collections.singletonList("红花岗区教育扶贫平台")));
        // The district label is back at its placeholder once the name search replaces the region
        // filter.
        assertEquals("--市/县--", ((TextView) a.findViewById(R.id.spinner_di)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndAnEmptyPageIsAskedForAgain() throws Exception {
        FpyptLbActivity a = Robolectric.buildActivity(FpyptLbActivity.class).setup().get();
        ListView lv = list(a);
        waitFor(() -> count(lv) == 10);
        scrollToEnd(lv);
        // Page 2 brings two rows, 12 in all.
        waitFor(() -> count(lv) == 12);
        assertEquals("遵义市扶贫云平台", text(row(lv, 11), R.id.title));
        scrollToEnd(lv);
        settle();
        // Page 3 came back empty, so the count stays at 12.
        assertEquals(12, count(lv));
        // page 3 was empty, so the next scroll asks for page 3 again and gets what is there now
        for (int i = 0; i < 9; i++) {
            // Nine platforms are added on the server before scrolling again.
            server.update("INSERT INTO t_ypt VALUES (?, ?, '0102', '3', '2016-01-01')", "old" + i, "旧平台" + i);
        }
        scrollToEnd(lv);
        // Page 3, asked for again, now brings one row, so 12 becomes 13.
        waitFor(() -> count(lv) == 13);
    }

    @Test
    public void platformColumnsAreTabsOfTheirArticlesAndTheSearchRunsInTheLastTab() throws Exception {
        FpyptActivity a = openHuichuan();
        assertEquals("汇川区扶贫云平台", ((TextView) a.findViewById(R.id.title)).getText().toString());
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.fpy_mRadioGroup_content);
        // Three column tabs plus a fourth, the search tab.
        assertEquals(4, tabs.getChildCount());
        assertEquals("其他搜索", ((TextView) tabs.getChildAt(3)).getText().toString());
        assertEquals(Arrays.asList("高坪镇开展贫困户入户核查", "汇川区召开脱贫攻坚推进会"), titles(a, 0));
        // The first article's row shows its comment count, 1.
        assertEquals("1", text(row(page(a, 0), 0), R.id.pinglun));

        // Clicking tab 1 loads that column's articles into pager page 1.
        tabs.getChildAt(1).performClick();
        waitFor(() -> titles(a, 1).equals(Collections.singletonList("易地扶贫搬迁政策问答")));

        search(a.findViewById(R.id.search), "合作社");
        waitFor(() -> titles(a, 3).equals(Collections.singletonList("新民村茶叶合作社带动42户增收")));
        // Search results go into tab 3 and the pager moves there.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.fpy_mViewPager)).getCurrentItem());
        settle();
        // The result list still has one row once pending work has settled.
        assertEquals(1, titles(a, 3).size());
    }

    @Test
    public void articleOpensItsPageAndEachVisitCountsAClick() throws Exception {
        FpyptActivity list = openHuichuan();
        // Row 1 of the first tab is wz01, the article checked below.
        row(page(list, 0), 1).performClick();
        ActivityController<FuPinYunXingXiXQActivity> c = start(list, FuPinYunXingXiXQActivity.class);
        FuPinYunXingXiXQActivity a = c.get();
        waitFor(() -> "汇川区召开脱贫攻坚推进会".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
        // Opening the page counts one visit, bringing wz01's click count to 37.
        waitFor(() -> Integer.valueOf(37).equals(server.value("SELECT T_YPT_LM_WZ_DJL FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_ID = 'wz01'")));
        // The detail HTML is fetched straight from the server route, with the text null as user
        // id, and must hold the heading, a body sentence and the read count 37.
        String html = post("android_zyfp/ypt_lm_wz_detail.do", "T_YPT_LM_WZ_ID=wz01&T_USER_ID=null");
        assertTrue(html, html.contains("<h2>汇川区召开脱贫攻坚推进会</h2>") && html.contains("对照问题清单逐项整改") && html.contains("阅读：37"));

        // back on the page after the comments: another click
        c.pause().resume();
        waitFor(() -> Integer.valueOf(38).equals(server.value("SELECT T_YPT_LM_WZ_DJL FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_ID = 'wz01'")));
        // The back button starts a screen whose intent carries the platform id ypt02.
        a.findViewById(R.id.fanhui).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals("ypt02", back.getStringExtra("T_YPT_ID"));
    }

    @Test
    public void pushMessageOpensTheArticle() throws Exception {
        // The push payload reaches the welcome screen as the comma-separated message extra.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellcomeActivity.class).putExtra("message", "wz03,政策,fpydt");
        WellcomeActivity w = Robolectric.buildActivity(WellcomeActivity.class, i).setup().get();
        FuPinYunXingXiXQActivity a = follow(w, FuPinYunXingXiXQActivity.class);
        waitFor(() -> "易地扶贫搬迁政策问答".equals(((TextView) a.findViewById(R.id.title)).getText().toString()));
        // Opening the article counts a visit, giving wz03 a click count of 59.
        waitFor(() -> Integer.valueOf(59).equals(server.value("SELECT T_YPT_LM_WZ_DJL FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_ID = 'wz03'")));
    }

    @Test
    public void platformListWithoutServerShowsTheNetworkMessage() throws Exception {
        // A socket bound to a free port and closed at once leaves a port that nothing listens on,
        // so the list request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUrl.httpurl = "http://127.0.0.1:" + closed.getLocalPort() + "/ZYFP/";
        }
        FpyptLbActivity a = Robolectric.buildActivity(FpyptLbActivity.class).setup().get();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The list stays empty after the failure.
        assertEquals(0, count(list(a)));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextScroll() throws Exception {
        FpyptLbActivity a = Robolectric.buildActivity(FpyptLbActivity.class).setup().get();
        ListView lv = list(a);
        waitFor(() -> count(lv) == 10);
        // Only the next page request goes to the unreachable address, once page 1 has loaded.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        scrollToEnd(lv);
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // the next scroll asks for page 2 again
        HttpUrl.httpurl = server.baseUrl();
        scrollToEnd(lv);
        waitFor(() -> count(lv) == 12);
        assertEquals("遵义市扶贫云平台", text(row(lv, 11), R.id.title));
    }
}
