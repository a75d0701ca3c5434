/*
 * Drives the dispatch screens end to end against the test server. It covers the command structure
 * with its region picker, member cards and video calls, sending instructions, the user's own
 * instruction list, and the home menu's location picker. Helpers click through the real
 * activities, dialogs and popups, wait for the server's answers, then check freshly built views or
 * rows read back from the server database. A second video client, logged in as user 3, records
 * each call event type it receives in lisiEvents, so call tests can assert the exact order of
 * events. After each test both video clients are logged out and App.shipingstata is reset.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.callcenter.VideoActivity;
import com.lannotix.zyfpapp.activity.DiaoDuActivity;
import com.lannotix.zyfpapp.activity.DiaoDuQueryMyActivity;
import com.lannotix.zyfpapp.activity.DiaoDuWzActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.db.db_dq;
import com.lannotix.zyfpapp.popupwindow.DiaoDuXqWindow;
import com.lannotix.zyfpapp.popupwindow.SpinerPopWindow;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;
import com.lannotix.zyfpapp.util.MD5Encode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J27-J30: command structure, member card and video call, instructions, my instructions, my location. */
public class DispatchJobsTest extends ServerTest {

    /** Another user (李四, user 3) on the video service, and the call events that reached him. */
    private AnyChatCoreSDK lisi;
    /**
     * Filled by the second client's call callback in arrival order. The j27 tests compare it to
     * exact sequences such as request then start, so any extra event fails them.
     */
    private final List<Integer> lisiEvents = new ArrayList<Integer>();

    /**
     * Runs before each test so that lisiOnline logs user 3 in with the same MD5 digest held in
     * App.password.
     */
    @Before
    public void password() {
        App.password = MD5Encode.getMD5("123456"); // as LoginActivity keeps it
    }

    @After
    public void videoLogout() {
        // lisi stays null in tests that never call lisiOnline, hence the guard.
        if (lisi != null) lisi.Logout();
        if (App.anychat != null) App.anychat.Logout();
        // Clears the video state that some tests wait on (value 1), so it cannot carry over into
        // the next test.
        App.shipingstata = 0;
    }

    /** 李四 logs in to the video service elsewhere and answers every call with reply (0 accepts). */
    private void lisiOnline(final int reply) {
        lisi = new AnyChatCoreSDK();
        // The callback records the event type before replying, so VIDEOCALL_REQUEST is logged even
        // when the reply refuses the call.
        lisi.SetVideoCallEvent((type, userId, error, flags, param, userStr) -> {
            lisiEvents.add(type);
            // Only a request gets an answer: control code 2 with the given reply goes back to the
            // calling user's id. Reply 0 leads to a started call, and ERROR_REFUSED leads to the
            // refusal toast checked in j27_offlineSelfAndRefusingMembersAreNotCalled.
            if (type == AnyChatCoreSDK.VIDEOCALL_REQUEST) lisi.VideoCallControl(2, userId, reply, 0, 0, "");
        });
        lisi.Connect(HttpUrl.shipingip, HttpUrl.shipingport);
        // The login name joins a display name and an account id with a comma. This is the form the
        // incoming-call test searches for as "admin,1".
        lisi.Login("lisi,3", App.password);
    }

    /** Clicks the view and waits for the popup it opens (at once or on the server's answer). */
    private PopupWindow opens(View v) throws Exception {
        // Keeps the current popup so the wait only ends on a different one; otherwise an already
        // showing popup would satisfy the condition at once.
        PopupWindow before = popup();
        v.performClick();
        waitFor(() -> popup() != before && popup().isShowing());
        return popup();
    }

    /** The rows' texts of a popup list. */
    private static List<String> rows(PopupWindow p) {
        ListView l = (ListView) p.getContentView().findViewById(R.id.listview);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < l.getCount(); i++) {
            // Builds each row fresh from the adapter, so no layout pass is needed. It reads the
            // first child's text and assumes each row is a ViewGroup whose first child is a
            // TextView.
            names.add(((TextView) ((ViewGroup) l.getAdapter().getView(i, null, l)).getChildAt(0)).getText().toString());
        }
        return names;
    }

    /** The rows' texts of a popup list, then picks row pos. */
    private static List<String> pick(PopupWindow p, int pos) {
        List<String> names = rows(p);
        ListView l = (ListView) p.getContentView().findViewById(R.id.listview);
        // The names are read before the click because the click may close the popup or change its
        // list. The click goes through an adapter-built view at pos.
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        shadowOf(Looper.getMainLooper()).idle(); // the pick's message to the screen
        return names;
    }

    /** 指挥调度体系 as the home screen opens it, once its structure is shown. */
    private DiaoDuActivity diaodu() throws Exception {
        // Starts from the home screen so the structure screen is opened by its real button and
        // intent.
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.diaodu).performClick();
        DiaoDuActivity d = follow(main, DiaoDuActivity.class);
        // The structure arrives from the server after the activity starts, so this waits until the
        // leader strip has at least one child. A region without a leader would keep the wait from
        // succeeding.
        waitFor(() -> ((LinearLayout) d.findViewById(R.id.zuzhang)).getChildCount() > 0);
        return d;
    }

    /**
     * Leader names in the order of the zuzhang strip's children, one per child view's R.id.name
     * text.
     */
    private static List<String> leaders(DiaoDuActivity d) {
        LinearLayout l = (LinearLayout) d.findViewById(R.id.zuzhang);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < l.getChildCount(); i++) names.add(text(l.getChildAt(i), R.id.name));
        return names;
    }

    /** The tiles of a grid (fuzuzhang or zuyuan) as the adapter builds them, with their click listeners. */
    private static List<View> tiles(DiaoDuActivity d, int grid) {
        GridView g = (GridView) d.findViewById(grid);
        List<View> tiles = new ArrayList<View>();
        // Asks the adapter for new views instead of the grid's laid-out children, so tiles exist
        // even though the grid has never been measured. Each tile carries the click listener the
        // adapter sets on it.
        for (int i = 0; i < g.getAdapter().getCount(); i++) tiles.add(g.getAdapter().getView(i, null, g));
        return tiles;
    }

    private static List<String> names(DiaoDuActivity d, int grid) {
        List<String> names = new ArrayList<String>();
        for (View t : tiles(d, grid)) names.add(text(t, R.id.dwname));
        return names;
    }

    /** Taps a member's tile; returns the card it opens. */
    private static AlertDialog card(View tile) {
        tile.performClick();
        // The card is taken as the latest dialog, so it must be read straight after the click,
        // before any other dialog opens.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps 视频通话 on the card and confirms the call. */
    private static void call(AlertDialog card) {
        card.findViewById(R.id.shipin).performClick();
        // The confirmation is a second dialog, which is the latest one by the time the call button
        // has been clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void j27_regionStructureMemberCardAndVideoCall() throws Exception {
        // User 1 sees the full structure of the default region: one leader, two deputies and three
        // members.
        loginAs("1");
        lisiOnline(0);
        DiaoDuActivity d = diaodu();
        assertEquals(Arrays.asList("王管理"), leaders(d));
        assertEquals(Arrays.asList("赵刚", "陈红"), names(d, R.id.fuzuzhang));
        assertEquals(Arrays.asList("张三", "李四", "刘洋"), names(d, R.id.zuyuan));

        // The region list starts with a placeholder row, so position 2 is the second real region.
        // Picking it reloads the structure from the server, and the next wait ends when the strip
        // shows that region's single leader.
        assertEquals(Arrays.asList("请选择", "汇川区", "红花岗区"), pick(opens(d.findViewById(R.id.spinner_di)), 2));
        waitFor(() -> leaders(d).equals(Arrays.asList("陈红")));
        // The picked region has no deputies, so the fuzuzhang grid's adapter is empty.
        assertEquals(Arrays.asList(), names(d, R.id.fuzuzhang));
        assertEquals(Arrays.asList("李四"), names(d, R.id.zuyuan));

        // the leader's card: her photo from the server, her name (she has no positions)
        AlertDialog leader = card(((LinearLayout) d.findViewById(R.id.zuzhang)).getChildAt(0));
        // The photo is fetched from the server asynchronously, so the image view is polled until
        // it holds a drawable.
        waitFor(() -> ((ImageView) leader.findViewById(R.id.touxiang)).getDrawable() != null);
        assertEquals("姓名：陈红", text(leader.getWindow().getDecorView(), R.id.zhiwei));
        leader.dismiss();

        // 李四's card, and a video call he accepts, then hangs up from the call screen
        AlertDialog member = card(tiles(d, R.id.zuyuan).get(0));
        assertEquals("帮扶责任人", text(member.getWindow().getDecorView(), R.id.zhiwei));
        assertEquals("红花岗区扶贫办", text(member.getWindow().getDecorView(), R.id.danwei));
        call(member);
        // The call screen is started only after the call has been set up with the other client. By
        // then that client has logged the request and the start, as the next assertion checks.
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        VideoActivity video = follow(d, VideoActivity.class);
        assertEquals(Arrays.asList(AnyChatCoreSDK.VIDEOCALL_REQUEST, AnyChatCoreSDK.VIDEOCALL_START), lisiEvents);
        hangUp(video).performClick();
        // Hanging up on the call screen ends the call for the other side too, which logs
        // VIDEOCALL_FINISH.
        waitFor(() -> lisiEvents.contains(AnyChatCoreSDK.VIDEOCALL_FINISH));
        assertTrue(video.isFinishing());
    }

    /**
     * The hang-up button is taken as the last child of the call screen's root layout, so
     * reordering that layout's children would break this lookup.
     */
    private static Button hangUp(VideoActivity v) {
        ViewGroup root = (ViewGroup) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
        return (Button) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void j27_offlineSelfAndRefusingMembersAreNotCalled() throws Exception {
        loginAs("1");
        // The second client refuses every call with ERROR_REFUSED.
        lisiOnline(AnyChatCoreSDK.ERROR_REFUSED);
        DiaoDuActivity d = diaodu();
        // Waits until the app's own video state is 1 before any call is tried.
        waitFor(() -> App.shipingstata == 1);

        // 张三 has an account but is not on the video service
        card(tiles(d, R.id.zuyuan).get(0)).findViewById(R.id.shipin).performClick();
        assertEquals("对方不在线", ShadowToast.getTextOfLatestToast());
        // the leader is the user himself
        card(((LinearLayout) d.findViewById(R.id.zuzhang)).getChildAt(0)).findViewById(R.id.shipin).performClick();
        assertEquals("不能呼叫自己", ShadowToast.getTextOfLatestToast());
        // 李四 refuses: no call screen
        call(card(tiles(d, R.id.zuyuan).get(1)));
        waitFor(() -> "对方拒绝了视频通话".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no activity, so the next started activity is null.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void j27_incomingCallReopensTheScreenAndIsAnswered() throws Exception {
        loginAs("1");
        lisiOnline(0);
        DiaoDuActivity d = diaodu();
        waitFor(() -> App.shipingstata == 1);
        // Finds the app user's session id among the second client's online friends by the
        // "name,id" login name; admin stays 0 if no match is found.
        int admin = 0;
        for (int id : lisi.GetOnlineFriends()) if ("admin,1".equals(lisi.GetUserName(id))) admin = id;
        // The second client calls the app. The app answers by starting a new DiaoDuActivity with
        // shiping=yes, which the test opens itself to get the answer dialog.
        lisi.VideoCallControl(AnyChatCoreSDK.VIDEOCALL_REQUEST, admin, 0, 0, 0, "");
        waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent ring = started(d, DiaoDuActivity.class);
        assertEquals("yes", ring.getStringExtra("shiping"));
        DiaoDuActivity answering = open(DiaoDuActivity.class, ring);
        // Accepting the incoming-call dialog replies to the caller, so the caller logs a reply and
        // then a start.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(answering).peekNextStartedActivity() != null);
        started(answering, VideoActivity.class);
        assertEquals(Arrays.asList(AnyChatCoreSDK.VIDEOCALL_REPLY, AnyChatCoreSDK.VIDEOCALL_START), lisiEvents);
    }

    @Test
    public void j28_sendInstructionFromMemberCard() throws Exception {
        // User 2 sends from a member card; tile 1 of the member grid is the recipient stored as
        // s3.
        loginAs("2");
        DiaoDuActivity d = diaodu();
        card(tiles(d, R.id.zuyuan).get(1)).findViewById(R.id.wenzhi).performClick();
        DiaoDuWzActivity w = follow(d, DiaoDuWzActivity.class);
        ((EditText) w.findViewById(R.id.nr)).setText("请于明日上午到深溪村核查危房改造进度。");
        w.findViewById(R.id.submit).performClick();
        waitFor(w::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // A single "s2 s3" pair shows the text was stored once, with one recipient and the right
        // sender.
        assertEquals(Arrays.asList("s2 s3"), sent("请于明日上午到深溪村核查危房改造进度。"));
    }

    /** "sender recipient" of each stored instruction with this text. */
    private List<String> sent(String nr) throws Exception {
        List<String> out = new ArrayList<String>();
        // Each instruction is joined to its recipient rows, so an instruction sent to several
        // people yields one entry per recipient.
        for (java.util.Map<String, Object> r : server.rows("SELECT z.fsr, r.jsr FROM t_zhiling z"
                + " JOIN t_zhiling_jsr r ON r.zlid = z.zlid WHERE z.nr = ?", nr)) {
            out.add(r.get("fsr") + " " + r.get("jsr"));
        }
        return out;
    }

    @Test
    public void j28_emptyInstructionIsRefusedWithItsMsg() throws Exception {
        loginAs("2");
        // Opens the form directly for recipient s3 with state 1, without going through a card.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaoDuWzActivity.class);
        i.putExtra("id", "s3");
        i.putExtra("state", "1");
        DiaoDuWzActivity w = open(DiaoDuWzActivity.class, i);
        ((EditText) w.findViewById(R.id.nr)).setText("  ");
        w.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("指令内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(w.isFinishing());
        // The instruction table still holds 3 rows, so the blank instruction was not stored.
        assertEquals(3L, ((Number) server.value("SELECT COUNT(*) FROM t_zhiling")).longValue());
    }

    @Test
    public void j29_myInstructionsFromMenuIncludeTheOneJustSent() throws Exception {
        // User 3 first sends an instruction to s1, so the list below must include a freshly stored
        // one.
        loginAs("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiaoDuWzActivity.class);
        i.putExtra("id", "s1");
        i.putExtra("state", "1");
        DiaoDuWzActivity w = open(DiaoDuWzActivity.class, i);
        ((EditText) w.findViewById(R.id.nr)).setText("深溪村贫困户名单已复核完毕。");
        w.findViewById(R.id.submit).performClick();
        waitFor(w::isFinishing);

        MainActivity main = open(MainActivity.class, null);
        // The menu popup's mydiaodu entry opens the user's own instruction list.
        opens(main.findViewById(R.id.caidan)).getContentView().findViewById(R.id.mydiaodu).performClick();
        DiaoDuQueryMyActivity my = follow(main, DiaoDuQueryMyActivity.class);
        ListView l = list(my);
        ListAdapter a = adapter(l);
        // Rows come from the server after the screen opens, so the test waits for the adapter to
        // have any.
        waitFor(() -> a.getCount() > 0);
        // 李四's own and the ones he received, newest first; not 张三's to 刘洋
        List<String> rows = new ArrayList<String>();
        for (int k = 0; k < a.getCount(); k++) {
            View r = a.getView(k, null, l);
            rows.add(text(r, R.id.fsr) + "(" + text(r, R.id.fsdwname) + ")→" + text(r, R.id.jsr) + "(" + text(r, R.id.jsdw) + ")");
        }
        assertEquals(Arrays.asList("李四(红花岗区扶贫办)→王管理(遵义市扶贫办)", "李四(红花岗区扶贫办)→王管理(遵义市扶贫办)",
                "王管理(遵义市扶贫办)→李四(红花岗区扶贫办)"), rows);
        // The third row's send time is read from a freshly built view of that row.
        assertEquals("2018-03-20 09:30:00", text(a.getView(2, null, l), R.id.fsdate));
    }

    /** 我的位置 from the home screen's menu. */
    private View myLocation(String user) throws Exception {
        loginAs(user);
        MainActivity main = open(MainActivity.class, null);
        PopupWindow menu = opens(main.findViewById(R.id.caidan));
        // The menu is itself a popup, and its myaddr entry opens a second popup whose content view
        // holds the location labels and buttons.
        return opens(menu.getContentView().findViewById(R.id.myaddr)).getContentView();
    }

    @Test
    public void j30_myLocationShowsStoredPlaceAndPicksCountyTownVillage() throws Exception {
        View loc = myLocation("1");
        // The stored location is loaded from the server; the test waits for the time label before
        // checking the three place labels.
        waitFor(() -> text(loc, R.id.time).equals("操作时间：2018-03-28 16:20:00"));
        assertEquals("汇川区 高坪镇 高坪村", place(loc));

        // This county list has no placeholder row, so position 1 is the second county.
        assertEquals(Arrays.asList("汇川区", "红花岗区"), pick(opens(loc.findViewById(R.id.counties_button)), 1));
        assertEquals("红花岗区  ", place(loc)); // a new county clears town and village
        // The town list holds only the towns of the county just picked, and the village list only
        // the villages of the picked town.
        assertEquals(Arrays.asList("深溪镇"), pick(opens(loc.findViewById(R.id.street_button)), 0));
        assertEquals(Arrays.asList("深溪村"), pick(opens(loc.findViewById(R.id.streetId_button)), 0));
        assertEquals("红花岗区 深溪镇 深溪村", place(loc));
    }

    private static String place(View loc) {
        // Joins the three labels with single spaces. Empty town and village give the county
        // followed by two spaces, and all empty labels give two spaces alone.
        return text(loc, R.id.counties) + " " + text(loc, R.id.street) + " " + text(loc, R.id.streetId);
    }

    @Test
    public void j30_noStoredPlaceAndTownOrVillageBeforeTheLevelAbove() throws Exception {
        View loc = myLocation("3");
        // User 3 has no stored location, so the time label shows only its prefix.
        waitFor(() -> text(loc, R.id.time).equals("操作时间："));
        assertEquals("  ", place(loc));
        // Without a county the town button only shows a toast, and the village button likewise
        // asks for a town first.
        loc.findViewById(R.id.street_button).performClick();
        assertEquals("请先选择县/区", ShadowToast.getTextOfLatestToast());
        loc.findViewById(R.id.streetId_button).performClick();
        assertEquals("请先选择乡/镇", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j30_countyListClosedWithoutAPickStillAsksForCountyAndTownFirst() throws Exception {
        View loc = myLocation("1");
        waitFor(() -> text(loc, R.id.time).equals("操作时间：2018-03-28 16:20:00"));
        // Closing the county list without a pick keeps the stored place on screen. The town and
        // village buttons still ask for the level above, so the stored names do not count as a
        // pick.
        opens(loc.findViewById(R.id.counties_button)).dismiss();
        loc.findViewById(R.id.streetId_button).performClick();
        assertEquals("请先选择乡/镇", ShadowToast.getTextOfLatestToast());
        loc.findViewById(R.id.street_button).performClick();
        assertEquals("请先选择县/区", ShadowToast.getTextOfLatestToast());
        assertEquals("汇川区 高坪镇 高坪村", place(loc));
    }

    @Test
    public void j27_pickerListsShowTheRowsTheyAreChangedTo() throws Exception {
        loginAs("1");
        DiaoDuActivity d = diaodu();
        // A one-row list under T_DQ_NAME, the key both pickers show.
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("T_DQ_NAME", "红花岗区");
        List<Map<String, Object>> one = Arrays.asList(row);
        PopupWindow regions = opens(d.findViewById(R.id.spinner_di));
        ((SpinerPopWindow<?>) regions).changelist(one);
        assertEquals(Arrays.asList("红花岗区"), rows(regions));
        // Built straight from the screen with an empty map, not opened through the UI, to check
        // changelist on its own.
        DiaoDuXqWindow<String> x = new DiaoDuXqWindow<String>(d, new HashMap<String, Object>());
        x.changelist(one);
        assertEquals(Arrays.asList("红花岗区"), rows(x));
    }

    @Test
    public void j27_theRegionCacheAnswersOneConditionOrNone() {
        // The device's region cache. One condition matches the added row, and an empty condition
        // map returns every row, here just one.
        db_dq db = new db_dq(RuntimeEnvironment.getApplication());
        Map<String, Object> r = new HashMap<String, Object>();
        r.put("T_DQ_ID", "0102");
        r.put("T_DQ_NAME", "红花岗区");
        r.put("T_DQ_SNUM", "01");
        r.put("T_DQ_LY", "DD");
        db.add(r);
        Map<String, Object> q = new HashMap<String, Object>();
        q.put("T_DQ_SNUM", "01");
        assertEquals("红花岗区", db.query(q).get(0).get("T_DQ_NAME"));
        assertEquals(1, db.query(new HashMap<String, Object>()).size());
    }

    @Test
    public void j27_aMemberWhosePositionHasNoJobNameOpensHisCard() throws Exception {
        loginAs("1");
        // Replaces the structure answer with one leader whose position entry has a unit name but
        // no job name; the card then shows 未知 in the position field.
        server.route("zrzhtx/myzzt_m.do", q -> "{\"lst_zz\":[{\"id\":\"cy0101\",\"ryid\":\"s1\",\"sname\":\"王管理\","
                + "\"usid\":\"1\",\"lst_dbzr\":[{\"dwname\":\"遵义市扶贫办\"}]}]}");
        DiaoDuActivity d = diaodu();
        AlertDialog leader = card(((LinearLayout) d.findViewById(R.id.zuzhang)).getChildAt(0));
        assertEquals("未知", text(leader.getWindow().getDecorView(), R.id.zhiwei));
    }

    @Test
    public void j29_aFailedRefreshClearsTheRowsAndEndsWithTheMessage() throws Exception {
        loginAs("3");
        ListView l = list(open(DiaoDuQueryMyActivity.class, null));
        waitFor(() -> count(l) == 2);
        // Loopback port 1 refuses connections, so the pull-to-refresh request fails.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        pull(l);
        assertTrue(refreshing(l));
        // the reload has begun: the old rows are gone from the screen too
        waitFor(() -> count(l) == 0);
        idleFor(50);
        // After a short idle, none of the list's visible children is an instruction row.
        for (int i = 0; i < l.getChildCount(); i++) assertNull(l.getChildAt(i).findViewById(R.id.fsr));
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // The refreshing indicator is cleared once the failure message has been shown.
        assertFalse(refreshing(l));
    }
}
