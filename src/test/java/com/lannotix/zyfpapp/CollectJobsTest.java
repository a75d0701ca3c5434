/*
 * Robolectric tests that drive the data-collection screens against the test backend in server,
 * checking both what the screens show and the database rows they change. Each test logs in, opens
 * an activity, waits for the asynchronous loads with waitFor, and then taps the same views a user
 * would. The offline paths are reached by clearing App.isLogin or by pointing HttpUrl.httpurl at a
 * port that refuses or never answers. The private helpers drive the shared search popup, the
 * coordinate confirmation dialog and the help-record form.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lannotix.zyfpapp.activity.BangFuDuiXiangQueryActivity;
import com.lannotix.zyfpapp.activity.DataCollectionHelpActivity;
import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.PhototShowActivity;
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.activity.PkhcyHeadImgUpdateActivity;
import com.lannotix.zyfpapp.activity.YiDiBanQianQueryMyActivity;
import com.lannotix.zyfpapp.activity.ZiliaoScActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.activity.ZlSCPkhcyInfoActivity;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.Code;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import com.lannotix.zyfpapp.db.db_bangfu;
import com.lannotix.zyfpapp.db.db_ydbq;
import java.util.HashMap;
import static org.junit.Assert.assertFalse;
import android.app.Dialog;
import java.net.ServerSocket;

/** J20-J24: data collection menu rights, poor households, members and their photos, relocations, pairings and help records. */
public class CollectJobsTest extends ServerTest {

    /** Types into the search window the screen's qitasousuo opens (head's name, second box) and searches. */
    private static void search(Activity a, String name, String second) {
        // The id qitasousuo is both the screen's search button and the popup's submit button: the
        // first click opens the popup, and the click on the popup's own view runs the search.
        a.findViewById(R.id.qitasousuo).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.huzhuname)).setText(name);
        ((EditText) popup().getContentView().findViewById(R.id.xx_address)).setText(second);
        popup().getContentView().findViewById(R.id.qitasousuo).performClick();
    }

    /** Taps a row's 更新坐标 and confirms the dialog. */
    private static void updateCoordinates(ListView l, int pos) {
        row(l, pos).findViewById(R.id.zbgx).performClick();
        // The confirm button is looked up in the window of the latest alert dialog, so this works
        // only because the zbgx click has just shown that dialog.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
    }

    private static void fillHelp(String step, String content) {
        ((EditText) popup().getContentView().findViewById(R.id.sp_help_step)).setText(step);
        ((EditText) popup().getContentView().findViewById(R.id.sp_help_content)).setText(content);
        // Fills whatever help popup is showing, so the same helper serves both adding and editing
        // a record.
        popup().getContentView().findViewById(R.id.sp_help_submit).performClick();
    }

    @Test
    public void menuOpensOnlyTheScreensLoginGranted() throws Exception {
        // Uses the real login screen rather than loginAs, and fills the code box from
        // Code.getInstance().getCode() so the code check passes and the rights come from the login
        // answer itself.
        Intent li = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("IFQIEHUAN", "1");
        LoginActivity login = open(LoginActivity.class, li);
        ((EditText) login.findViewById(R.id.reg_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.reg_password)).setText("123456");
        ((EditText) login.findViewById(R.id.code)).setText(Code.getInstance().getCode());
        login.findViewById(R.id.login_login).performClick();
        // Waits for both the next activity and the stored quanxian entry; the menu reads its
        // rights from those preferences, so tapping earlier would test rights that are not stored
        // yet.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null && RuntimeEnvironment.getApplication()
                .getSharedPreferences("user_menu", Context.MODE_PRIVATE).contains("quanxian"));
        MainActivity home = follow(login, MainActivity.class);
        home.findViewById(R.id.ziliaosc).performClick();
        ZiliaoScActivity menu = follow(home, ZiliaoScActivity.class);

        // zhangsan holds 贫困户 and 易地扶贫搬迁, not 项目 or 结对帮扶
        menu.findViewById(R.id.pkhzlsc).performClick();
        started(menu, PingKuHuQueryMyActivity.class);
        menu.findViewById(R.id.ydbqsjcj).performClick();
        started(menu, YiDiBanQianQueryMyActivity.class);
        // getNextStartedActivity consumes the started intent, so each pass checks only what its
        // own click started, which must be nothing.
        for (int entry : new int[] {R.id.xmsjcj, R.id.bfcssjcj}) {
            ShadowToast.reset();
            menu.findViewById(entry).performClick();
            assertEquals("您没有操作权限！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void householdsAreFilteredGetTheirHomeCoordinatesAndOpenMembersAndPictures() throws Exception {
        // User id 2; the coordinate save below is expected to record this id as the one who set
        // them.
        loginAs("2");
        fix(27.7402, 106.9305);
        PingKuHuQueryMyActivity a = open(PingKuHuQueryMyActivity.class, null);
        ListView l = list(a);
        // All four households of user 2 load before any filter is applied.
        waitFor(() -> adapter(l).getCount() == 4);
        View first = row(l, 0);
        assertEquals("王德明", text(first, R.id.t_pkhcy_name));
        assertEquals("高坪村一组12号", text(first, R.id.t_pkh_address));
        assertEquals("汇川区高坪镇高坪村", text(first, R.id.t_pkh_szd));
        assertEquals("106.93412", text(first, R.id.t_pkh_jd));
        assertEquals("家庭图片(2)", text(first, R.id.tpzlsc));

        // Index 1 of spinner_di narrows the list to three households; 刘大富 stays in because the
        // filter is by region, not by village.
        pickRegion(a, R.id.spinner_di, 1); // 汇川区
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("王德明", "陈光荣", "刘大富")));
        // Only 陈光荣 matches, and that household has no longitude yet, which the row shows as "--".
        search(a, "陈", "");
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("陈光荣")));
        assertEquals("--", text(row(l, 0), R.id.t_pkh_jd));

        // Tapping before the location arrives would save zero coordinates, which the server
        // refuses (see homeCoordinatesWithoutAFixAreRefusedWithTheServersMessage).
        waitFor(() -> App.lontitude == 106.9305);
        updateCoordinates(l, 0);
        // Waits for the toast, for the reloaded list still holding only the filtered row, and for
        // the new longitude in it.
        waitFor(() -> "贫困户家庭地址坐标更新成功".equals(ShadowToast.getTextOfLatestToast())
                && adapter(l).getCount() == 1 && "106.9305".equals(text(row(l, 0), R.id.t_pkh_jd)));
        assertEquals("27.7402", text(row(l, 0), R.id.t_pkh_wd));
        // The stored row has the coordinates as text and the id of the user who saved them.
        Map<String, Object> p = server.row("SELECT t_pkh_jd, t_pkh_wd, t_pkh_jwd_usid FROM t_pkh WHERE t_pkh_id = 'pkh02'");
        assertEquals("106.9305", p.get("t_pkh_jd"));
        assertEquals("27.7402", p.get("t_pkh_wd"));
        assertEquals("2", p.get("t_pkh_jwd_usid"));

        // Both buttons pass the household id on: the members screen as t_pkh_id, and the pictures
        // screen as t_image_glid together with the module name.
        row(l, 0).findViewById(R.id.chakancy).performClick();
        assertEquals("pkh02", started(a, ZlSCPkhcyInfoActivity.class).getStringExtra("t_pkh_id"));
        row(l, 0).findViewById(R.id.tpzlsc).performClick();
        Intent pictures = started(a, ZlSCImgActivity.class);
        assertEquals("pkh02", pictures.getStringExtra("t_image_glid"));
        assertEquals("贫困户数据采集", pictures.getStringExtra("t_imagemk_name"));
    }

    @Test
    public void householdsComeFromTheCacheWhenLoggedOutOrTheRequestFails() throws Exception {
        loginAs("2");
        // This first online load fills the local cache that the logged-out screen reads next.
        ListView online = list(open(PingKuHuQueryMyActivity.class, null));
        waitFor(() -> adapter(online).getCount() == 4);

        // With isLogin false, the screen makes no request and lists the cache, including the
        // picture counts.
        App.isLogin = false;
        PingKuHuQueryMyActivity a = open(PingKuHuQueryMyActivity.class, null);
        ListView l = list(a);
        waitFor(() -> adapter(l).getCount() == 4);
        assertEquals("家庭图片(2)", text(row(l, 0), R.id.tpzlsc));
        search(a, "", "新民村"); // the address box only filters the cache
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("刘大富")));

        loginAs("2");
        // Port 1 on loopback refuses connections, so the request fails at once and the screen
        // falls back to the cache.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        ShadowToast.reset();
        ListView failed = list(open(PingKuHuQueryMyActivity.class, null));
        waitFor(() -> adapter(failed).getCount() == 4);
        // Only that some toast was shown is checked, not its text.
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertEquals("汇川区高坪镇高坪村", text(row(failed, 1), R.id.t_pkh_szd));
    }

    @Test
    public void homeCoordinatesWithoutAFixAreRefusedWithTheServersMessage() throws Exception {
        loginAs("2");
        // Zero coordinates stand for no position; the server's refusal is shown as a toast, and
        // the stored longitude of pkh01 stays as seeded.
        App.latitude = 0;
        App.lontitude = 0;
        ListView l = list(open(PingKuHuQueryMyActivity.class, null));
        waitFor(() -> adapter(l).getCount() == 4);
        updateCoordinates(l, 0);
        waitFor(() -> "未获取到当前位置，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("106.93412", server.value("SELECT t_pkh_jd FROM t_pkh WHERE t_pkh_id = 'pkh01'"));
    }

    @Test
    public void aMembersPhotoIsUploadedStoredAndShownOnReturn() throws Exception {
        loginAs("2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZlSCPkhcyInfoActivity.class);
        i.putExtra("t_pkh_id", "pkh01");
        i.putExtra("duixiang", "王德明");
        // Built through a controller so the test can pause and resume the members screen later and
        // make it reload.
        ActivityController<ZlSCPkhcyInfoActivity> members = Robolectric.buildActivity(ZlSCPkhcyInfoActivity.class, i).setup();
        ListView l = list(members.get());
        waitFor(() -> adapter(l).getCount() == 3);
        assertEquals(Arrays.asList("王德明", "李秀英", "王小军"), texts(l, R.id.name));
        assertEquals(Arrays.asList("男", "女", "男"), texts(l, R.id.sex));
        assertEquals(Arrays.asList("户主", "配偶", "之子"), texts(l, R.id.hzgx));
        // A member without a stored photo is offered the upload label; after the upload it changes
        // to the edit label.
        assertEquals("(上传头像)", text(row(l, 1), R.id.updateheadimg));

        row(l, 1).findViewById(R.id.updateheadimg).performClick();
        PkhcyHeadImgUpdateActivity u = follow(members.get(), PkhcyHeadImgUpdateActivity.class);
        u.findViewById(R.id.bdscid).performClick();
        // The picker is answered with a file Uri for a temp file, as a gallery would.
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = File.createTempFile("member", ".jpg");
        // The bytes are not a real image; the server stores them unchanged, which is compared byte
        // for byte below.
        byte[] bytes = "member-photo-bytes".getBytes();
        Files.write(photo.toPath(), bytes);
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        u.findViewById(R.id.submit).performClick();
        waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()) && u.isFinishing());

        String path = (String) server.value("SELECT t_pkhcy_headimg FROM t_pkhcy WHERE t_pkhcy_id = 'cy0102'");
        // The stored path is the key built in OssRunable: the prefix, 32 hex digits from a UUID
        // without dashes, then the file's extension.
        assertTrue(path, path.matches("upload/headimage/[0-9a-f]{32}\\.jpg"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(server.storage, path).toPath()));

        // Pause and resume reload the list, which now has a photo for row 1.
        members.pause().resume();
        waitFor(() -> adapter(l).getCount() == 3 && "(修改头像)".equals(text(row(l, 1), R.id.updateheadimg)));
        row(l, 1).findViewById(R.id.updateheadimg).performClick();
        // The edit screen receives the full URL, built from the server's base URL and the stored
        // path.
        assertEquals(server.baseUrl() + path, started(members.get(), PkhcyHeadImgUpdateActivity.class).getStringExtra("t_pkhcy_headimg"));
    }

    @Test
    public void relocatedHouseholdsAreFilteredGetPreMoveCoordinatesAndStayOffline() throws Exception {
        loginAs("2");
        fix(27.6315, 106.8842);
        YiDiBanQianQueryMyActivity a = open(YiDiBanQianQueryMyActivity.class, null);
        ListView l = list(a);
        // Three relocated households for user 2, in this order, with their picture counts.
        waitFor(() -> adapter(l).getCount() == 3);
        assertEquals(Arrays.asList("罗永贵", "杨正华", "吴光明"), texts(l, R.id.t_pkhcy_name));
        View first = row(l, 0);
        assertEquals("高坪镇易地扶贫搬迁安置点", text(first, R.id.t_pkh_address));
        assertEquals("汇川区高坪镇高坪村", text(first, R.id.t_pkh_szd));
        assertEquals("图片资料(1)", text(first, R.id.tpzlsc));

        search(a, "一般", "2017"); // poverty type or name, year
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("吴光明")));
        // As above, the save must wait until the location has reached App.
        waitFor(() -> App.lontitude == 106.8842);
        updateCoordinates(l, 0);
        waitFor(() -> "搬迁前家庭地址坐标更新成功".equals(ShadowToast.getTextOfLatestToast())
                && adapter(l).getCount() == 1 && "106.8842".equals(text(row(l, 0), R.id.t_pkh_jd)));
        // The pre-move row of yd03 gets the coordinates and the saving user's id.
        Map<String, Object> b = server.row("SELECT jd, wd, jwd_usid FROM t_ydbq_bqnh WHERE id = 'yd03'");
        assertEquals("106.8842", b.get("jd"));
        assertEquals("27.6315", b.get("wd"));
        assertEquals("2", b.get("jwd_usid"));

        // The logged-out list comes from the cache, which already holds the new coordinates for
        // the third household.
        App.isLogin = false;
        ListView offline = list(open(YiDiBanQianQueryMyActivity.class, null));
        waitFor(() -> adapter(offline).getCount() == 3);
        assertEquals("106.8842", text(row(offline, 2), R.id.t_pkh_jd));
    }

    @Test
    public void coordinateSavesAcceptOnlyTheAllowedTableAndColumns() throws Exception {
        // Posts straight to the save endpoint. The forms try another table, a column outside the
        // allowed ones, and a table name with appended SQL text; each must get code 199.
        String[] refused = {
            "name=t_user&idname=T_USER_ID&jd=T_USER_PWD&wd=T_USER_NAME&id=1",
            "name=t_ydbq_bqnh&idname=id&jd=sfz&wd=wd&id=yd01",
            "name=t_ydbq_bqnh%20--&idname=id&jd=jd&wd=wd&id=yd01"};
        // The same coordinate values and user id are appended to every form, so only the table and
        // column names differ.
        for (String form : refused) {
            assertEquals("{\"code\":\"199\",\"msg\":\"不允许修改该数据\"}",
                    post("t_ydbq/editSave_t_hqzb.do", form + "&jdvar=1&wdvar=2&usid=1"));
        }
        // Afterwards the password, the sfz column and yd01's longitude all still hold their seeded
        // values.
        assertEquals("123456", server.value("SELECT T_USER_PWD FROM t_user WHERE T_USER_ID = '1'"));
        assertEquals("520302195803120011", server.value("SELECT sfz FROM t_ydbq_bqnh WHERE id = 'yd01'"));
        assertEquals("106.92011", server.value("SELECT jd FROM t_ydbq_bqnh WHERE id = 'yd01'"));
    }

    @Test
    public void pairingsGetHelpRecordsThatAreListedAndEditedAndShowTheirPhotos() throws Exception {
        loginAs("1");
        BangFuDuiXiangQueryActivity a = open(BangFuDuiXiangQueryActivity.class, null);
        ListView l = list(a);
        // The total_count label shows the same three rows that the list holds.
        waitFor(() -> adapter(l).getCount() == 3 && "总条数：3".equals(text(a, R.id.total_count)));
        View first = row(l, 0);
        assertEquals("王德明", text(first, R.id.t_pkhcy_name));
        assertEquals("（因病致贫）", text(first, R.id.t_pkh_pkyy));
        assertEquals("孙志强", text(first, R.id.t_pkh_bfr));
        assertEquals("（科员）", text(first, R.id.bfrzw));
        assertEquals("汇川区扶贫开发办公室", text(first, R.id.bfdw));
        assertEquals("汇川区高坪镇高坪村", text(first, R.id.t_pkh_address));
        assertEquals("查看图片（1）", text(first, R.id.pic_show));
        assertEquals("查看帮扶记录（2）", text(first, R.id.modify_data));

        row(l, 0).findViewById(R.id.add_data).performClick();
        assertEquals("王德明", text(popup().getContentView(), R.id.sp_help_name));
        // A content of a single space counts as empty, so the required-fields toast appears and
        // nothing is saved.
        fillHelp("第3次走访", " ");
        assertEquals("请对应输入红色必填项", ShadowToast.getTextOfLatestToast());
        fillHelp("第3次走访", "带领参加种植技术培训。");
        // After the add, the record count on the pairing row rises from 2 to 3.
        waitFor(() -> "帮扶记录添加成功".equals(ShadowToast.getTextOfLatestToast())
                && "查看帮扶记录（3）".equals(text(row(l, 0), R.id.modify_data)));
        assertEquals(3L, server.value("SELECT COUNT(*) FROM t_jdbfcs WHERE zjid = 'zj01'"));

        row(l, 0).findViewById(R.id.modify_data).performClick();
        DataCollectionHelpActivity records = follow(a, DataCollectionHelpActivity.class);
        assertEquals("王德明的帮扶记录", text(records, R.id.title));
        ListView h = list(records);
        // The three records are listed in order, including the one just added.
        waitFor(() -> texts(h, R.id.help_step).equals(Arrays.asList("第1次走访", "第2次走访", "第3次走访")));
        row(h, 1).findViewById(R.id.help_change).performClick();
        // The edit popup is prefilled with the chosen record's step.
        assertEquals("第2次走访", ((EditText) popup().getContentView().findViewById(R.id.sp_help_step)).getText().toString());
        fillHelp("第2次走访", "协助办理大病医疗报销，已到账5200元。");
        // The count staying at 3 shows that the edit changed cs02 instead of adding a record.
        waitFor(() -> "帮扶记录修改成功".equals(ShadowToast.getTextOfLatestToast())
                && adapter(h).getCount() == 3 && "协助办理大病医疗报销，已到账5200元。".equals(text(row(h, 1), R.id.help_result)));
        assertEquals("协助办理大病医疗报销，已到账5200元。", server.value("SELECT bfqk FROM t_jdbfcs WHERE bfcsid = 'cs02'"));

        row(l, 0).findViewById(R.id.pic_show).performClick();
        PhototShowActivity photos = follow(a, PhototShowActivity.class);
        assertEquals("帮扶图片", text(photos, R.id.title));
        ListView p = list(photos);
        waitFor(() -> adapter(p).getCount() == 1);
        // Items are full URLs: the server's base URL plus the stored path.
        assertEquals(server.baseUrl() + "upload/jdbf/zj01-1.jpg", adapter(p).getItem(0));
    }

    @Test
    public void pairingsAreSearchedByNameAndComeFromTheCacheWhenLoggedOut() throws Exception {
        loginAs("1");
        BangFuDuiXiangQueryActivity a = open(BangFuDuiXiangQueryActivity.class, null);
        ListView l = list(a);
        waitFor(() -> adapter(l).getCount() == 3);
        // Index 2 leaves only the one pairing in that region; switching back to index 1 gives two.
        pickRegion(a, R.id.spinner_di, 2); // 红花岗区
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("赵桂兰")));
        pickRegion(a, R.id.spinner_di, 1); // 汇川区
        waitFor(() -> adapter(l).getCount() == 2);
        search(a, "陈", "");
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("陈光荣")));

        // Offline, all three pairings come back from the cache in order, with each helper's name
        // kept.
        App.isLogin = false;
        ListView offline = list(open(BangFuDuiXiangQueryActivity.class, null));
        waitFor(() -> adapter(offline).getCount() == 3);
        assertEquals(Arrays.asList("王德明", "陈光荣", "赵桂兰"), texts(offline, R.id.t_pkhcy_name));
        assertEquals("周敏", text(row(offline, 1), R.id.t_pkh_bfr));
    }

    @Test
    public void aPairingNameSearchIsKeptWhenTheListComesFromTheCache() throws Exception {
        loginAs("1");
        ListView online = list(open(BangFuDuiXiangQueryActivity.class, null));
        waitFor(() -> adapter(online).getCount() == 3);

        // The cached list is searched by name while logged out.
        App.isLogin = false;
        BangFuDuiXiangQueryActivity a = open(BangFuDuiXiangQueryActivity.class, null);
        ListView l = list(a);
        waitFor(() -> adapter(l).getCount() == 3);
        search(a, "陈", "");
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("陈光荣")));

        loginAs("1");
        // Logged in again, but the server is unreachable, so the second search must still be
        // answered from the cache with the name filter applied.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        search(a, "赵", "");
        waitFor(() -> texts(l, R.id.t_pkhcy_name).equals(Arrays.asList("赵桂兰")));
    }

    @Test
    public void thePairingsScreenUpdatesTheLocationAgainWhenTheUserComesBack() throws Exception {
        loginAs("1");
        fix(27.7011, 106.9012);
        ActivityController<BangFuDuiXiangQueryActivity> c = Robolectric.buildActivity(BangFuDuiXiangQueryActivity.class).setup();
        waitFor(() -> App.latitude == 27.7011);
        // The screen leaves the foreground and a new position is set; on return it must pick up
        // that position without any tap.
        c.pause().stop();
        fix(27.7522, 106.9523);
        c.restart().resume();
        // A short idle lets the location callback run before the values are checked.
        idleFor(50);
        assertEquals(27.7522, App.latitude, 0);
        assertEquals(106.9523, App.lontitude, 0);
    }

    @Test
    public void aPairingWithoutAHouseholdHeadOpensItsHelpRecords() throws Exception {
        // Deleting member cy0401 leaves the third pairing without a head; its name shows "--", yet
        // its records button still passes its id zj03.
        server.update("DELETE FROM t_pkhcy WHERE t_pkhcy_id = 'cy0401'");
        loginAs("1");
        BangFuDuiXiangQueryActivity a = open(BangFuDuiXiangQueryActivity.class, null);
        ListView l = list(a);
        waitFor(() -> adapter(l).getCount() == 3);
        assertEquals("--", text(row(l, 2), R.id.t_pkhcy_name));
        row(l, 2).findViewById(R.id.modify_data).performClick();
        assertEquals("zj03", started(a, DataCollectionHelpActivity.class).getStringExtra("id"));
    }

    @Test
    public void morePairingPhotosThanTheScreenShowsStillCloseTheLoadingDialog() throws Exception {
        // Reuses a seeded PNG as the content of nine more photos, giving zj01 ten in all, more
        // than the screen shows at once.
        byte[] png = Files.readAllBytes(new File(server.storage, "upload/ziliao/jd01-sg.png").toPath());
        for (int i = 2; i <= 10; i++) {
            server.store("upload/jdbf/zj01-" + i + ".png", png);
            // Each added photo gets its own timestamp, so the photos are not tied in time.
            server.update("INSERT INTO t_jdbf_img VALUES (?, 'zj01', ?, ?)", "jf0" + i, "upload/jdbf/zj01-" + i + ".png",
                    java.sql.Timestamp.valueOf("2018-04-0" + (i - 1) + " 10:00:00"));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhototShowActivity.class).putExtra("id", "zj01");
        ListView p = list(open(PhototShowActivity.class, i.putExtra("title", "帮扶图片")));
        waitFor(() -> count(p) == 10);
        shown(p, 0);
        // Exactly two dialogs were shown, so the pictures did not open one dialog each.
        assertEquals(2, ShadowDialog.getShownDialogs().size()); // the list's, then the pictures'
        // The loading dialog must close even though not every picture is on screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void relocationLocationRunsAgainAfterLeavingAndComingBackUntilTheUserStopsIt() throws Exception {
        // No login is done here; the location runs all the same.
        fix(27.7402, 106.9305);
        ActivityController<YiDiBanQianQueryMyActivity> c = Robolectric.buildActivity(YiDiBanQianQueryMyActivity.class).setup();
        waitFor(() -> App.lontitude == 106.9305);
        c.pause().stop();
        fix(27.6315, 106.8842);
        c.restart().resume();
        waitFor(() -> App.lontitude == 106.8842);
        // While the location runs, the button offers 停止定位.
        assertEquals("停止定位", text(c.get(), R.id.startLocation));
        // After the user stops the location, leaving and returning must not start it again.
        c.get().findViewById(R.id.startLocation).performClick();
        assertEquals("启动定位", text(c.get(), R.id.startLocation));
        c.pause().stop();
        fix(27.7402, 106.9305);
        c.restart().resume();
        // Six seconds is long enough for a location update to arrive if one had been requested;
        // the longitude must still be the last position received.
        idleFor(6000);
        assertEquals(106.8842, App.lontitude, 0);
    }

    /** The map with the first page of ten, as the screens ask their caches. */
    private static Map<String, Object> firstPage(Map<String, Object> filters) {
        // Copies the filters so the caller's map is not changed, then asks for page 1 of 10 rows.
        Map<String, Object> q = new HashMap<String, Object>(filters);
        q.put("page", "1");
        q.put("rows", "10");
        return q;
    }

    @Test
    public void cachedPairingsKeepTheirHelperAndTheCachesAnswerEightFilters() throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        // Each of the eight keys gets the value key + "1", so a query that uses all eight as
        // filters still matches.
        for (String k : new String[] {"jdbfid", "jdbf_id", "jdbf_name", "jdbf_usid", "jdbf_dw", "jdbf_jb", "jdbf_phone", "jdbf_zw"}) {
            p.put(k, k + "1");
        }
        db_bangfu bangfu = new db_bangfu(RuntimeEnvironment.getApplication());
        bangfu.adds(Arrays.asList(p));
        assertEquals("jdbf_usid1", bangfu.query(firstPage(p)).get(0).get("jdbf_usid"));
        // The same pairing is added again with another helper id; the first unfiltered row must
        // then carry u2, the newer value.
        p.put("jdbf_usid", "u2");
        bangfu.adds(Arrays.asList(p));
        assertEquals("u2", bangfu.query(firstPage(new HashMap<String, Object>())).get(0).get("jdbf_usid"));

        Map<String, Object> y = new HashMap<String, Object>();
        for (String k : new String[] {"id", "name", "sfz", "axian", "axiangzhen", "acun", "niandu", "pklx"}) {
            y.put(k, k + "1");
        }
        db_ydbq ydbq = new db_ydbq(RuntimeEnvironment.getApplication());
        // The relocation cache is checked the same way, filtered by its own eight fields.
        ydbq.adds(Arrays.asList(y));
        assertEquals("sfz1", ydbq.query(firstPage(y)).get(0).get("sfz"));
    }

    @Test
    public void leavingThePairingPhotosWhileTheyLoadClosesTheLoadingDialog() throws Exception {
        loginAs("1");
        // A bound ServerSocket accepts the connection but never answers, so the request stays
        // pending; try-with-resources closes it when the test ends.
        try (ServerSocket silent = new ServerSocket(0)) {
            HttpUrl.httpurl = "http://127.0.0.1:" + silent.getLocalPort() + "/ZYFP/";
            Intent i = new Intent(RuntimeEnvironment.getApplication(), PhototShowActivity.class)
                    .putExtra("title", "帮扶图片").putExtra("id", "zj01");
            ActivityController<PhototShowActivity> c = Robolectric.buildActivity(PhototShowActivity.class, i).setup();
            // While the request hangs, the latest dialog is the screen's loading dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Destroying the activity must dismiss that dialog even though its request never
            // finished.
            c.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }
}
