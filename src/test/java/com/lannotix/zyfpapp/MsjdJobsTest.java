/*
 * Exercises the livelihood supervision screens under Robolectric against the stub server: the
 * menu, the policy category tabs and pages, the notices, the unit and project search, progress
 * reports with coordinate updates, and the project details with their reports and pictures. Tests
 * move between screens by clicking and following the started intent, compare shown texts with the
 * server's data and read the server's tables to see what was written. Setting App.isLogin to false
 * switches screens to their offline path, where lists come from the db_t_xm and db_t_xmjd caches
 * filled by earlier online loads.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.MsjdDjfgActivity;
import com.lannotix.zyfpapp.activity.MsjdDjfgXQActivity;
import com.lannotix.zyfpapp.activity.MsjdJzcmActivity;
import com.lannotix.zyfpapp.activity.MsjdJzcmXQActivity;
import com.lannotix.zyfpapp.activity.MsjdMainActivity;
import com.lannotix.zyfpapp.activity.MsjdXmDwQueryActivity;
import com.lannotix.zyfpapp.activity.MsjdXmInfoQueryActivity;
import com.lannotix.zyfpapp.activity.MsjdXmQueryActivity;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.PhotoWallActivity;
import com.lannotix.zyfpapp.activity.XmJinDuQueryActivity;
import com.lannotix.zyfpapp.db.db_t_xm;
import com.lannotix.zyfpapp.db.db_t_xmjd;
import com.lannotix.zyfpapp.popupwindow.SpinerMsjdJdzWindow;
import com.lannotix.zyfpapp.util.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.GraphicsMode;
import static org.junit.Assert.assertFalse;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import com.lannotix.zyfpapp.util.HttpUrl;

/** J14-J19: livelihood supervision menu, policies, notices, units and projects, progress, project details. */
public class MsjdJobsTest extends ServerTest {

    /**
     * Depth-first walk over the view tree that collects every PullToRefreshListView, including
     * those nested in fragment containers, in tree order.
     */
    private static void collect(View v, List<PullToRefreshListView> out) {
        if (v instanceof PullToRefreshListView) out.add((PullToRefreshListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The policy list of the shown category page (the only page that loads). */
    private static ListView loadedPage(Activity a) {
        // Several category pages can be in the tree at once; the first whose adapter has any row
        // counts as loaded, and null means none has rows yet, which the wait conditions test for.
        List<PullToRefreshListView> all = new ArrayList<PullToRefreshListView>();
        collect(a.getWindow().getDecorView(), all);
        for (PullToRefreshListView p : all) if (adapter(p.getRefreshableView()).getCount() > 0) return p.getRefreshableView();
        return null;
    }

    private static List<String> tabs(Activity a) {
        // Reads the tab labels in strip order; while the strip does not exist the loop stops at
        // once and the list is empty, so early waits see size 0 instead of failing.
        LinearLayout g = (LinearLayout) a.findViewById(R.id.fpy_mRadioGroup_content);
        List<String> out = new ArrayList<String>();
        for (int i = 0; g != null && i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * Builds the intent a project row sends to its progress screen: project id, unit id, unit name
     * and project name, which the tests vary to check online and offline behaviour.
     */
    private Intent progressOf(String xmid, String dwid, String dwname, String xmname) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XmJinDuQueryActivity.class);
        i.putExtra("xmid", xmid);
        i.putExtra("dwid", dwid);
        i.putExtra("dwname", dwname);
        i.putExtra("xmname", xmname);
        return i;
    }

    /**
     * Types the report text into the popup the add button opened and clicks its submit button; the
     * popup must already be showing.
     */
    private void submitReport(String content) {
        ((EditText) popup().getContentView().findViewById(R.id.content_edit)).setText(content);
        popup().getContentView().findViewById(R.id.submit).performClick();
    }

    /**
     * Clicks the location update button, then confirms on the latest alert dialog, which the click
     * is expected to have shown.
     */
    private void confirmCoordinates(XmJinDuQueryActivity a) {
        a.findViewById(R.id.dingweigengxin).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
    }

    /** MainActivity → 民生监督 → 项目查询: the units, loaded. */
    private MsjdXmDwQueryActivity units() throws Exception {
        // Goes from the home screen through the supervision menu to the unit search and waits
        // until its first load lists three units.
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.msjdzxt).performClick();
        MsjdMainActivity menu = follow(home, MsjdMainActivity.class);
        menu.findViewById(R.id.msjd_xmquery).performClick();
        MsjdXmDwQueryActivity units = follow(menu, MsjdXmDwQueryActivity.class);
        waitFor(() -> adapter(list(units)).getCount() == 3);
        return units;
    }

    /** Picks a device picture (a real PNG) on the picture wall and uploads it over wifi; waits until it is recorded. */
    private void uploadPicture(ActivityController<PhotoMainActivity> c, String glid) throws Exception {
        // The content provider is registered under the media authority, and Media.paths holds only
        // the one copied file, so the picture wall lists exactly one image.
        Robolectric.buildContentProvider(Media.class).create("media");
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + glid + ".png");
        // Copies a picture the server already stores into the app cache dir, so the upload sends
        // the bytes of a real PNG.
        Files.write(f.toPath(), Files.readAllBytes(new File(server.storage, "upload/ziliao/jd01-sg.png").toPath()));
        Media.paths.clear();
        Media.paths.add(f.getPath());
        // Puts the connection on wifi for the upload, then waits until the screen shows its
        // description, the sign that it has loaded.
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> "施工现场".equals(text(c.get(), R.id.shuoming)));
        c.get().findViewById(R.id.main_select_image).performClick();
        PhotoWallActivity wall = follow(c.get(), PhotoWallActivity.class);
        ((GridView) wall.findViewById(R.id.photo_wall_grid)).performItemClick(null, 0, 0);
        // Confirming after the first grid item is selected starts an intent with the choice;
        // newIntent hands it back to the controlled PhotoMainActivity.
        wall.findViewById(R.id.queding).performClick();
        c.newIntent(shadowOf(wall).getNextStartedActivity());
        idleFor(50);
        c.get().findViewById(R.id.shangchuang).performClick();
        // Finished when the server holds exactly one t_image row tied to glid.
        waitFor(() -> server.rows("SELECT 1 FROM t_image WHERE t_image_glid = ?", glid).size() == 1);
    }

    @Test
    public void menuOpensItsThreeScreens() {
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.msjdzxt).performClick();
        MsjdMainActivity menu = follow(home, MsjdMainActivity.class);
        // Entries and screens pair by index: each click must start the screen at the same
        // position.
        int[] entries = {R.id.msjd_xmquery, R.id.msjd_djfg, R.id.msjd_jzcm};
        Class<?>[] screens = {MsjdXmDwQueryActivity.class, MsjdDjfgActivity.class, MsjdJzcmActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // The back button finishes the menu.
        menu.findViewById(R.id.fanhui).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void policyTabsLoadTheirCategoriesAndARowOpensItsContent() throws Exception {
        MsjdDjfgActivity a = open(MsjdDjfgActivity.class, null);
        // Tabs and page rows load separately, so the wait needs both the two tabs of the first
        // group and a page with rows.
        waitFor(() -> tabs(a).size() == 2 && loadedPage(a) != null);
        assertEquals("[党章党规, 纪律规定]", tabs(a).toString());
        ListView page = loadedPage(a);
        // The loaded page is the first tab's category, its policies in the server's order.
        assertEquals("[中国共产党章程, 关于新形势下党内政治生活的若干准则, 中国共产党廉洁自律准则]", texts(page, R.id.CCONTENTNAME).toString());

        // A row opens the policy's detail screen, whose text arrives after a separate request.
        row(page, 0).performClick();
        MsjdDjfgXQActivity detail = follow(a, MsjdDjfgXQActivity.class);
        waitFor(() -> text(detail, R.id.content).contains("第一条 年满十八岁"));
        assertEquals("中国共产党章程", text(detail, R.id.title));

        // The second group replaces the tabs with its three categories, and the first of them
        // shows its one policy.
        a.findViewById(R.id.tag_second).performClick();
        waitFor(() -> tabs(a).size() == 3 && loadedPage(a) != null);
        assertEquals("[法律, 地方性法规, 政策文件]", tabs(a).toString());
        assertEquals("[中华人民共和国农业法]", texts(loadedPage(a), R.id.CCONTENTNAME).toString());
    }

    @Test
    public void noticesListNewestFirstAndARowOpensItsText() throws Exception {
        MsjdJzcmActivity a = open(MsjdJzcmActivity.class, null);
        // The list shows three notices, newest first, each row with its title and date.
        waitFor(() -> adapter(list(a)).getCount() == 3);
        View first = row(list(a), 0);
        assertEquals("汇川区通报2起扶贫领域侵害群众利益典型问题", text(first, R.id.CCONTENTNAME));
        assertEquals("2018-04-12", text(first, R.id.ABSTRACTS));
        // A tap opens the notice's full text.
        first.performClick();
        MsjdJzcmXQActivity detail = follow(a, MsjdJzcmXQActivity.class);
        waitFor(() -> text(detail, R.id.content).contains("虚报冒领危房改造补助资金"));
        assertEquals("汇川区通报2起扶贫领域侵害群众利益典型问题", text(detail, R.id.title));
    }

    @Test
    public void unitsByDistrictLeadToTheirOwnProjectsWhichAreCached() throws Exception {
        loginAs("2");
        MsjdXmDwQueryActivity units = units();
        ((EditText) units.findViewById(R.id.danweiname)).setText("交通");
        // A name fragment alone narrows the units to one.
        units.findViewById(R.id.sousuo).performClick();
        waitFor(() -> texts(list(units), R.id.dwname).toString().equals("[汇川区交通运输局]"));
        ((EditText) units.findViewById(R.id.danweiname)).setText("");
        // The name is cleared first so the district picked at position 1 filters alone; it has two
        // units.
        pickRegion(units, R.id.spinner_di, 1);
        waitFor(() -> texts(list(units), R.id.dwname).toString().equals("[红花岗区扶贫开发办公室, 红花岗区水务局]"));
        // Row 1 is the second of those two units, whose projects open next.
        row(list(units), 1).performClick();

        MsjdXmQueryActivity projects = follow(units, MsjdXmQueryActivity.class);
        // The project list opens filtered to that unit.
        waitFor(() -> texts(list(projects), R.id.xmname).toString().equals("[深溪镇小型农田水利设施建设]"));
        // the unit goes with every search: of the two projects of 2017, its own
        projects.findViewById(R.id.qitasousuo).performClick();
        ((EditText) projects.ziliaoxmquerywindow.getContentView().findViewById(R.id.xx_address)).setText("2017");
        // The year 2017 matches two projects, but the unit chosen earlier is sent along, so only
        // that unit's project remains.
        projects.ziliaoxmquerywindow.getContentView().findViewById(R.id.qitasousuo).performClick();
        waitFor(() -> texts(list(projects), R.id.xmname).toString().equals("[深溪镇小型农田水利设施建设]"));

        Map<String, Object> all = new HashMap<String, Object>();
        all.put("page", "1");
        all.put("rows", "20");
        // db_t_xm holds exactly the one project this list showed, so the cache follows what was
        // loaded.
        assertEquals(1, new db_t_xm(projects).query(all).size());
        row(list(projects), 0).performClick();
        // A tap carries the project id, unit id and unit name to the progress screen.
        Intent tap = shadowOf(projects).getNextStartedActivity();
        assertEquals(XmJinDuQueryActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("xm05", tap.getStringExtra("xmid"));
        assertEquals("dw05", tap.getStringExtra("dwid"));
        assertEquals("红花岗区水务局", tap.getStringExtra("dwname"));
    }

    @Test
    public void projectListOfflineOrOnAFailedRequestComesFromDbTxmWithTheSameFilters() throws Exception {
        loginAs("2");
        MsjdXmQueryActivity online = open(MsjdXmQueryActivity.class, null); // as from 资料采集 → 项目: no unit
        // Without a unit the list shows all five projects.
        waitFor(() -> adapter(list(online)).getCount() == 5);
        pickRegion(online, R.id.spinner_di, 2); // after "请选择": 汇川区, 红花岗区
        // The district at position 2 has two projects.
        waitFor(() -> texts(list(online), R.id.xmname).toString().equals("[深溪村精品水果种植项目, 深溪镇小型农田水利设施建设]"));

        // With App.isLogin false the screen reads db_t_xm, filled by the online loads above, and
        // the same district pick must give the same two projects.
        App.isLogin = false; // the app's offline mode: no request, the cached page
        MsjdXmQueryActivity offline = open(MsjdXmQueryActivity.class, null);
        waitFor(() -> adapter(list(offline)).getCount() == 5);
        pickRegion(offline, R.id.spinner_di, 2);
        waitFor(() -> texts(list(offline), R.id.xmname).toString().equals("[深溪村精品水果种植项目, 深溪镇小型农田水利设施建设]"));

        loginAs("2");
        // The region route now throws, so the search request fails and the screen falls back to
        // the cache, where the year filter still narrows the list to one project.
        server.route("find_Byt_dq_name_app.do", q -> {
            throw new IllegalStateException("数据库维护中");
        });
        offline.findViewById(R.id.qitasousuo).performClick();
        ((EditText) offline.ziliaoxmquerywindow.getContentView().findViewById(R.id.xx_address)).setText("2017");
        offline.ziliaoxmquerywindow.getContentView().findViewById(R.id.qitasousuo).performClick();
        waitFor(() -> texts(list(offline), R.id.xmname).toString().equals("[深溪镇小型农田水利设施建设]"));
        // offline rows carry no unit: the tap passes none
        row(list(offline), 0).performClick();
        // Cached rows have no unit, so the progress intent gets an empty dwid.
        assertEquals("", shadowOf(offline).getNextStartedActivity().getStringExtra("dwid"));
    }

    @Test
    public void projectGroupsFillThePickerOfTheProjectScreen() throws Exception {
        MsjdXmQueryActivity a = open(MsjdXmQueryActivity.class, null);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        // The list starts empty and the picker fills it asynchronously from the group query; of
        // its three rows, row 2 belongs to project xm05.
        new SpinerMsjdJdzWindow<String>(a, rows, null).jdzname("基础设施");
        waitFor(() -> rows.size() == 3);
        assertEquals("新民村通组公路硬化工程", rows.get(0).get("T_DQ_NAME"));
        assertEquals("xm05", rows.get(2).get("xmid"));
    }

    @Test
    public void progressReportsAreListedAddedCachedAndTheProjectGetsTheCurrentCoordinates() throws Exception {
        loginAs("2");
        // Sets the location the screen will send for the project, compared below within a
        // tolerance.
        fix(27.7312, 106.9398);

        XmJinDuQueryActivity a = open(XmJinDuQueryActivity.class, progressOf("xm01", "dw02", "汇川区农业农村局", "高坪村蔬菜大棚产业项目"));
        // The existing reports come newest first, listed by their times.
        waitFor(() -> texts(list(a), R.id.xmjindu).toString().equals("[2018-05-02 10:05, 2018-04-10 16:20]"));

        a.findViewById(R.id.add).performClick();
        // The popup shows the project name from the intent.
        assertEquals("高坪村蔬菜大棚产业项目", text(popup().getContentView(), R.id.project_name));
        submitReport("辣椒已开始采收，合作社按保底价收购。");
        // Both are needed: the success toast and a third row, as the list reloads after the
        // insert.
        waitFor(() -> "新增成功".equals(ShadowToast.getTextOfLatestToast()) && adapter(list(a)).getCount() == 3);
        Map<String, Object> added = server.row("SELECT * FROM ms_projectprogress WHERE REPORTPK = ?", "辣椒已开始采收，合作社按保底价收购。");
        // The new report carries the project and unit ids from the intent and the logged-in user's
        // id; its progress is 80% though only the text was typed.
        assertEquals("xm01", added.get("XMID"));
        assertEquals("dw02", added.get("DWID"));
        assertEquals("2", added.get("USID"));
        assertEquals("80%", added.get("XMPROGRESS"));

        confirmCoordinates(a);
        waitFor(() -> "项目坐标更新成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> p = server.row("SELECT XMJD, XMWD, XMJWD_USID FROM ms_project WHERE xmid = 'xm01'");
        // the screen turns the fix into GCJ-02 before sending it: within a few hundred metres
        assertEquals(106.9398, Double.parseDouble((String) p.get("XMJD")), 0.01);
        assertEquals(27.7312, Double.parseDouble((String) p.get("XMWD")), 0.01);
        assertEquals("2", p.get("XMJWD_USID"));

        App.isLogin = false;
        // Offline with an empty unit, the screen still lists three reports, the new one included,
        // because db_t_xmjd cached them.
        XmJinDuQueryActivity offline = open(XmJinDuQueryActivity.class, progressOf("xm01", "", "---", "高坪村蔬菜大棚产业项目"));
        waitFor(() -> adapter(list(offline)).getCount() == 3);
        Map<String, Object> q = new HashMap<String, Object>();
        q.put("page", "1");
        q.put("rows", "20");
        q.put("XMID", "xm01");
        assertEquals(3, new db_t_xmjd(offline).query(q).size());
    }

    @Test
    public void refusedReportsAndCoordinatesWithoutAFixShowWhyAndStoreNothing() throws Exception {
        loginAs("2");
        // Both zero, so the screen has no location to send.
        App.latitude = 0;
        App.lontitude = 0;
        XmJinDuQueryActivity a = open(XmJinDuQueryActivity.class, progressOf("xm03", "dw01", "汇川区扶贫开发办公室", "团泽镇农村人饮安全巩固提升工程"));
        waitFor(() -> adapter(list(a)).getCount() == 1);

        a.findViewById(R.id.add).performClick();
        // Blank text is refused on the device with a toast and the popup stays open for another
        // try.
        submitReport("   ");
        assertEquals("请输入项目进度情况", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        submitReport("补充上报：管网巡查正常。");
        // The second report passes the device check but the server refuses it for a finished
        // project, so the count stays at the project's one existing report.
        waitFor(() -> "该项目已竣工，不能再上报进度".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1L, ((Number) server.value("SELECT COUNT(*) FROM ms_projectprogress WHERE XMID = 'xm03'")).longValue());

        confirmCoordinates(a); // no location permission: no fix has come
        waitFor(() -> "未获取到当前位置，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The refused update leaves XMJD null.
        assertEquals(null, server.value("SELECT XMJD FROM ms_project WHERE xmid = 'xm03'"));
    }

    @Test
    public void aLongPressOnAProjectOpensItsDetailsWithTheReportsAndThePicturesUploadedForThem() throws Exception {
        loginAs("2");
        MsjdXmDwQueryActivity units = units();
        row(list(units), 1).performClick(); // 汇川区农业农村局
        MsjdXmQueryActivity projects = follow(units, MsjdXmQueryActivity.class);
        waitFor(() -> texts(list(projects), R.id.xmname).toString().equals("[高坪村蔬菜大棚产业项目]"));
        View first = row(list(projects), 0);
        // a tap opens its progress, where the newest report's upload takes a picture for it
        first.performClick();
        XmJinDuQueryActivity progress = follow(projects, XmJinDuQueryActivity.class);
        waitFor(() -> adapter(list(progress)).getCount() == 2);
        // Upload on the newest report's row opens PhotoMainActivity, and the picture is recorded
        // under that report's id, jd02.
        row(list(progress), 0).findViewById(R.id.tupianshangchuan).performClick();
        uploadPicture(start(progress, PhotoMainActivity.class), "jd02");
        // The same row view, long pressed, opens the project details instead of its progress.
        first.performLongClick();
        MsjdXmInfoQueryActivity info = follow(projects, MsjdXmInfoQueryActivity.class);
        waitFor(() -> "高坪村蔬菜大棚产业项目".equals(text(info, R.id.XMNAME)));
        assertEquals("汇川区农业农村局", text(info, R.id.T_DW_NAME));
        assertEquals("汇川区高坪镇高坪村", text(info, R.id.T_DQ_NAME));
        assertEquals("未竣工", text(info, R.id.XMSFJG));
        assertEquals("150万元", text(info, R.id.num));
        assertEquals("150人", text(info, R.id.XMFZPGRKS));
        assertEquals("张三", text(info, R.id.SNAME));
        // The second contact has no value and shows "--".
        assertEquals("--", text(info, R.id.SNAME2));

        LinearLayout reports = (LinearLayout) info.findViewById(R.id.xmjdbg);
        assertEquals(2, reports.getChildCount());
        View newest = reports.getChildAt(0), older = reports.getChildAt(1);
        assertEquals("棚膜铺设完成，首批辣椒苗已定植。", text(newest, R.id.jdbg_REPORTPK));
        assertEquals("张三", text(newest, R.id.jdbg_T_USER_NAME));
        ViewGroup pictures = (ViewGroup) newest.findViewById(R.id.jdbg_JDFIGURE);
        assertEquals(6, pictures.getChildCount()); // its two pictures and the uploaded one, each after a spacer
        // the uploaded picture is loaded from the server, not the launcher icon nor the failure picture
        ImageView uploaded = (ImageView) pictures.getChildAt(5);
        // The drawable is set only after the download, so the check waits for it before reading
        // its source.
        waitFor(() -> uploaded.getDrawable() != null);
        int from = shadowOf(uploaded.getDrawable()).getCreatedFromResId();
        assertTrue(from != R.drawable.ic_launcher && from != R.drawable.erro);
        // the older report shows its own picture (recorded in t_image), not the pictures of the report above it
        assertEquals("60%", text(older, R.id.jdbg_XMPROGRESS));
        // Two children: its one picture and its spacer.
        assertEquals(2, ((ViewGroup) older.findViewById(R.id.jdbg_JDFIGURE)).getChildCount());
    }

    @Test
    public void aReportWithoutAProgressShowsThePlaceholderNotTheProgressOfTheReportAbove() throws Exception {
        // A report with NULL progress, older than the two existing ones, so it becomes the third
        // row.
        server.update("INSERT INTO ms_projectprogress VALUES ('jd05', 'xm01', 'dw02', '2', '补报三月施工情况。', NULL, '', '2018-03-01 09:00:00')");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsjdXmInfoQueryActivity.class).putExtra("xmid", "xm01");
        LinearLayout reports = (LinearLayout) open(MsjdXmInfoQueryActivity.class, i.putExtra("xmt_dw_id", "dw02")).findViewById(R.id.xmjdbg);
        waitFor(() -> reports.getChildCount() == 3);
        assertEquals("60%", text(reports.getChildAt(1), R.id.jdbg_XMPROGRESS));
        assertEquals("未知", text(reports.getChildAt(2), R.id.jdbg_XMPROGRESS));
    }

    // ---------------------------------------------------------------- details that lack parts, location after a pause

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes pictures as a device does: bytes that are no image give none
    public void aNoticeAndAPolicyWhosePictureIsNoImageStillShowTheirText() throws Exception {
        // Stores bytes that no image decoder accepts at the path the HTML body's img points to.
        server.store("upload/msjd/tu.png", "not a picture".getBytes("UTF-8"));
        String body = "<p>见下图</p><img src=\"/ZYFP/upload/msjd/tu.png\"/><p>图后正文</p>";
        // The same body goes into one notice and one policy; both must still show the text after
        // the image.
        server.update("UPDATE ms_jzalarm SET JZZTCONTENT = ? WHERE JZID = 'jz01'", body);
        server.update("UPDATE ms_policy SET CCONTENT = ? WHERE CID = 'c01'", body);
        MsjdJzcmXQActivity notice = open(MsjdJzcmXQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsjdJzcmXQActivity.class).putExtra("JZID", "jz01"));
        waitFor(() -> text(notice, R.id.content).contains("图后正文"));
        MsjdDjfgXQActivity policy = open(MsjdDjfgXQActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsjdDjfgXQActivity.class).putExtra("cid", "c01"));
        waitFor(() -> text(policy, R.id.content).contains("图后正文"));
    }

    @Test
    public void detailsOfAProjectNoLongerListedStillShowItsReports() throws Exception {
        // The project row is deleted but its reports remain, and the details still list both.
        server.update("DELETE FROM ms_project WHERE xmid = 'xm01'");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MsjdXmInfoQueryActivity.class).putExtra("xmid", "xm01");
        MsjdXmInfoQueryActivity info = open(MsjdXmInfoQueryActivity.class, i.putExtra("xmt_dw_id", ""));
        LinearLayout reports = (LinearLayout) info.findViewById(R.id.xmjdbg);
        waitFor(() -> reports.getChildCount() == 2);
    }

    @Test
    public void afterLeavingAndComingBackTheProjectGetsTheNewCoordinates() throws Exception {
        loginAs("2");
        fix(27.7312, 106.9398);
        ActivityController<XmJinDuQueryActivity> c = Robolectric.buildActivity(XmJinDuQueryActivity.class,
                progressOf("xm01", "dw02", "汇川区农业农村局", "高坪村蔬菜大棚产业项目")).setup();
        // Waits until the first location reaches App.latitude before the screen is paused.
        waitFor(() -> Math.abs(App.latitude - 27.7312) < 0.01);
        // The screen is stopped, a new location is set, then it restarts; the update must send the
        // new location, not the one from before the pause.
        c.pause().stop();
        fix(27.6315, 106.8842);
        c.restart().resume();
        waitFor(() -> Math.abs(App.latitude - 27.6315) < 0.01);
        confirmCoordinates(c.get());
        waitFor(() -> "项目坐标更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the latitude is checked, within 0.01 degrees.
        assertEquals(27.6315, Double.parseDouble((String) server.value("SELECT XMWD FROM ms_project WHERE xmid = 'xm01'")), 0.01);
    }

    @Test
    public void aPolicyPageWhoseRefreshFailsEndsTheRefreshWithTheMessage() throws Exception {
        MsjdDjfgActivity a = open(MsjdDjfgActivity.class, null);
        waitFor(() -> loadedPage(a) != null);
        ListView page = loadedPage(a);
        // Points every request at an address the test expects to fail, so the pulled refresh gets
        // no answer.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        pull(page);
        // Refreshing right after the pull, and stopped once the failure toast has shown.
        assertTrue(refreshing(page));
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refreshing(page));
    }

    @Test
    public void aPolicyTabWhoseViewIsRecreatedShowsEachCategoryOnce() throws Exception {
        MsjdDjfgActivity a = open(MsjdDjfgActivity.class, null);
        waitFor(() -> tabs(a).size() == 2 && loadedPage(a) != null);
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        // Detaching then attaching the fragment in the container rebuilds its view; the tabs must
        // come back as the same two categories, each once, not added again to those already there.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        waitFor(() -> tabs(a).size() >= 2 && loadedPage(a) != null);
        assertEquals("[党章党规, 纪律规定]", tabs(a).toString());
    }
}
