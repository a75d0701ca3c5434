/*
 * Tests, through Robolectric, the screens reached from the main menu: the personal profile and
 * logout, profile editing with a picked or camera photo, the magazine list and page reader, the
 * scorecard page and the battle map. Each test drives real activity instances and clicks views by
 * id. It then checks shown text, toasts, started intents and the rows the server holds, read back
 * with SQL through the inherited server. Login and video state live in static App fields, so tests
 * set them through loginAs or by direct assignment before building a screen. The private helpers
 * build MainActivity, reach the profile through the menu popup, and answer the picker or camera by
 * writing bytes to the intent's output URI.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.lannotix.zyfpapp.activity.ChengJiDanActivity;
import com.lannotix.zyfpapp.activity.GJZZTActivity;
import com.lannotix.zyfpapp.activity.GrzxActivity;
import com.lannotix.zyfpapp.activity.GrzxUpdateActivity;
import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.ZyfpZaZhiXqActivity;
import com.lannotix.zyfpapp.activity.ZytpZaZhi2Activity;
import com.lannotix.zyfpapp.myview.MyListView;
import com.lannotix.zyfpapp.util.App;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** J31-J35: personal centre and logout, profile edit with photo, magazine reader, scorecard, battle map. */
public class PersonalJobsTest extends ServerTest {

    /**
     * Attachment path that the reader tests post as pdfurl to pdffenye.do; the pages checked below
     * come from this file, three in all.
     */
    private static final String FJ = "upload/zytp/zyfp-2016-11.pdf";

    /**
     * setup() takes the activity through create, start and resume, so each call gives a new,
     * visible MainActivity that reads App state as it is at that moment.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the profile the way a user does. The grzx item is looked up in the popup's content
     * view, so caidan is clicked first. The controller is returned rather than the activity so
     * that j32 can pause and resume the same profile afterwards.
     */
    private ActivityController<GrzxActivity> profileFromMenu() {
        MainActivity m = main();
        m.findViewById(R.id.caidan).performClick();
        popup().getContentView().findViewById(R.id.grzx).performClick();
        return start(m, GrzxActivity.class);
    }

    /** Answers the picker or camera the screen started: writes the picture where the intent asks, then OK. */
    private static Intent answer(Activity a, String action, byte[] picture) throws Exception {
        // getNextStartedActivityForResult consumes the pending intent, so each call checks the
        // next screen the activity asked a result from; a different action fails the test here.
        Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, i.getAction());
        Uri out = i.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With a null picture the output file is left as it is; the URI must be a file path, since
        // its path is opened as a File.
        if (picture != null) Files.write(new File(out.getPath()).toPath(), picture);
        // The intent is returned so that the caller can feed it back through receiveResult and
        // compare its output URI with a later crop request.
        return i;
    }

    // ---------------------------------------------------------------- J31 profile and logout

    @Test
    public void j31_menuOpensTheProfileWithItsPositions() throws Exception {
        // User "2" maps to staff row s2, which the SQL checks in this class read and change.
        loginAs("2");
        GrzxActivity g = profileFromMenu().get();
        // Waiting on the name first means that the remaining fields are read only once the profile
        // values are on screen.
        waitFor(() -> "张三".equals(text(g, R.id.name)));
        assertEquals("个人中心", text(g, R.id.title));
        assertEquals("男", text(g, R.id.sex));
        assertEquals("32", text(g, R.id.age));
        assertEquals("zhangsan@zyfp.example", text(g, R.id.email));
        assertEquals("10002", text(g, R.id.QQnum));
        assertEquals("13800000002", text(g, R.id.telephone_num));
        // gzdw holds the positions; row 0 is built straight from the adapter with no convertView,
        // so the texts each row gets are checked apart from layout.
        MyListView zw = (MyListView) g.findViewById(R.id.gzdw);
        assertEquals(1, zw.getAdapter().getCount());
        View r = zw.getAdapter().getView(0, null, zw);
        assertEquals("汇川区高坪镇", text(r, R.id.dwname));
        assertEquals("扶贫站", text(r, R.id.bumen));
        assertEquals("驻村干部", text(r, R.id.zhiwu));
    }

    @Test
    public void logoutClearsTheLoginAndTheVideoLoginThenAsksForLogin() throws Exception {
        // logged in to video too: the video login ends with the session
        loginAs("2");
        // A live video login: the engine is initialised and logged in as "zhangsan,2", and the
        // online-friend count is taken before logout.
        App.anychat = new AnyChatCoreSDK();
        App.anychat.InitSDK(0, 0);
        App.anychat.Login("zhangsan,2", App.password);
        int[] before = App.anychat.GetOnlineFriends();
        // shipingstata 1 marks the video login as active; logout must reset it to 0.
        App.shipingstata = 1;
        GrzxActivity g = profileFromMenu().get();
        g.findViewById(R.id.tuichuUser).performClick();
        assertFalse(App.isLogin);
        assertNull(App.userid);
        assertNull(App.username);
        assertEquals(0, App.shipingstata);
        // Exactly one fewer online friend means that the logout also logged this user out of the
        // video engine.
        assertEquals(before.length - 1, App.anychat.GetOnlineFriends().length);
        Intent login = shadowOf(g).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("IFQIEHUAN"));
        assertTrue(g.isFinishing());
        // the menu now asks for a login instead of the profile
        MainActivity m = main();
        m.findViewById(R.id.caidan).performClick();
        popup().getContentView().findViewById(R.id.grzx).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // never logged in to video (no engine): the logout still ends the session
        App.anychat = null;
        loginAs("3");
        GrzxActivity g2 = profileFromMenu().get();
        g2.findViewById(R.id.tuichuUser).performClick();
        assertFalse(App.isLogin);
        assertNull(App.userid);
        assertEquals(LoginActivity.class.getName(), shadowOf(g2).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- J32 profile edit

    @Test
    public void j32_editedProfileAndPickedPhotoAreSavedUploadedAndShown() throws Exception {
        loginAs("2");
        ActivityController<GrzxActivity> profile = profileFromMenu();
        GrzxActivity g = profile.get();
        waitFor(() -> "张三".equals(text(g, R.id.name)));
        g.findViewById(R.id.button1).performClick();
        GrzxUpdateActivity u = follow(g, GrzxUpdateActivity.class);
        waitFor(() -> "张三".equals(text(u, R.id.name)));
        assertEquals("13800000002", text(u, R.id.telephone_num));
        ((EditText) u.findViewById(R.id.name)).setText("张三丰");
        ((EditText) u.findViewById(R.id.telephone_num)).setText("13900000002");
        // bdscid starts the gallery picker; answer checks ACTION_PICK and writes the photo bytes
        // where the intent asks.
        u.findViewById(R.id.bdscid).performClick();
        byte[] photo = "cropped-photo-bytes".getBytes();
        Intent pick = answer(u, Intent.ACTION_PICK, photo);
        // The result carries null data, so the screen has to read the photo from the output file
        // it named, not from the result intent.
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, null);
        u.findViewById(R.id.button1).performClick();
        // A save counts as done only when the success toast shows and the edit screen finishes.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && u.isFinishing());

        String face = (String) server.value("SELECT face_src FROM t_staff WHERE id = 's2'");
        // The stored path is upload/headimage/ plus 32 lowercase hex characters and .jpg; the
        // value itself is passed as the failure message.
        assertTrue(face, face.matches("upload/headimage/[0-9a-f]{32}\\.jpg"));
        // Fetching HttpUrl.httpurl plus the stored path must return the same bytes that were
        // written, so the upload sent the file unchanged.
        assertArrayEquals(photo, read(new URL(HttpUrl.httpurl + face).openStream()));
        assertEquals("13900000002", server.value("SELECT phone FROM t_staff WHERE id = 's2'"));
        // back on the profile, it shows the saved values
        profile.pause().resume();
        waitFor(() -> "张三丰".equals(text(g, R.id.name)) && "13900000002".equals(text(g, R.id.telephone_num)));
    }

    @Test
    public void aTakenPhotoIsCroppedAndANotCroppedOneKeepsTheOldPhoto() throws Exception {
        // An existing photo path is set first, so that a cancelled crop can be seen to keep it.
        server.update("UPDATE t_staff SET face_src = 'upload/headimage/old.jpg' WHERE id = 's3'");
        loginAs("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GrzxUpdateActivity.class);
        GrzxUpdateActivity u = Robolectric.buildActivity(GrzxUpdateActivity.class, i).setup().get();
        waitFor(() -> "李四".equals(text(u, R.id.name)));
        // The female radio reflects the stored sex; saving without touching it keeps 女, as checked
        // at the end.
        assertTrue(((RadioButton) u.findViewById(R.id.radioFemale)).isChecked());
        u.findViewById(R.id.pzscid).performClick();
        Intent camera = answer(u, MediaStore.ACTION_IMAGE_CAPTURE, "camera-photo".getBytes());
        shadowOf(u).receiveResult(camera, Activity.RESULT_OK, null);
        // A camera result with RESULT_OK leads to a crop request on the same output URI, with
        // aspect 3 by 4.
        Intent crop = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        assertEquals(3, crop.getIntExtra("aspectX", 0));
        assertEquals(4, crop.getIntExtra("aspectY", 0));
        // A cancelled crop must not replace the stored photo path.
        shadowOf(u).receiveResult(crop, Activity.RESULT_CANCELED, null);
        u.findViewById(R.id.button1).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && u.isFinishing());
        assertEquals("upload/headimage/old.jpg", server.value("SELECT face_src FROM t_staff WHERE id = 's3'"));
        assertEquals("女", server.value("SELECT sex FROM t_staff WHERE id = 's3'"));
    }

    @Test
    public void aProfileWithoutNameIsNotSentAndARefusedSaveShowsWhy() throws Exception {
        loginAs("2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GrzxUpdateActivity.class);
        GrzxUpdateActivity u = Robolectric.buildActivity(GrzxUpdateActivity.class, i).setup().get();
        waitFor(() -> "张三".equals(text(u, R.id.name)));
        ((EditText) u.findViewById(R.id.name)).setText(" ");
        ((EditText) u.findViewById(R.id.age)).setText("40");
        // The empty-name toast shows straight after the click, before any request.
        u.findViewById(R.id.button1).performClick();
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        // After 200 ms of idling, the age is still 32, so the edited age of 40 was never sent.
        idleFor(200);
        assertEquals("32", server.value("SELECT age FROM t_staff WHERE id = 's2'"));
        // the record went away meanwhile: the server's reason shows and the screen stays
        server.update("DELETE FROM t_staff WHERE id = 's2'");
        ((EditText) u.findViewById(R.id.name)).setText("张三");
        // With the row deleted, the server's refusal text is shown as the toast and the screen
        // stays open.
        u.findViewById(R.id.button1).performClick();
        waitFor(() -> "人员信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(u.isFinishing());
    }

    // ---------------------------------------------------------------- J33 magazine

    @Test
    public void j33_issuesOpenInTheReaderPageByPage() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.zytpzz).performClick();
        ZytpZaZhi2Activity z = follow(m, ZytpZaZhi2Activity.class);
        ListView l = list(z);
        // The full list shows four issues; the home pager below shows only three of them.
        waitFor(() -> count(l) == 4);
        View first = shown(l, 0);
        assertEquals("《遵义扶贫》2016年第11期", text(first, R.id.title));
        assertEquals("产业扶贫专题：高坪镇茶叶合作社带动贫困户增收", text(first, R.id.zhaiyao));
        assertEquals("2016-11-20", text(first, R.id.fbsj));
        assertEquals("王管理", text(first, R.id.cjr));
        assertEquals("张三", text(shown(l, 2), R.id.cjr));
        // Clicking the first row opens the reader for that issue.
        first.performClick();
        ZyfpZaZhiXqActivity x = follow(z, ZyfpZaZhiXqActivity.class);
        // Everything up to the last slash is stripped, so "1/3" gives "3"; this waits until the
        // total page count is known.
        waitFor(() -> "3".equals(text(x, R.id.dqy).replaceAll(".*/", "")));
        assertEquals("《遵义扶贫》2016年第11期", text(x, R.id.title));
        assertEquals("1/3", text(x, R.id.dqy));
        // xyy moves one page forward: 1/3 becomes 2/3.
        x.findViewById(R.id.xyy).performClick();
        assertEquals("2/3", text(x, R.id.dqy));
        // the page the WebView posts for: "pdfurl=<T_ZYTP_FJ>&page=2"
        String html = post("android_zyfp/pdffenye.do", "pdfurl=" + FJ + "&page=2");
        assertTrue(html, html.contains("第2页／共3页") && html.contains("一片茶叶富了一方百姓"));
    }

    @Test
    public void thePageButtonsStopAtTheFirstAndLastPage() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZyfpZaZhiXqActivity.class).putExtra("T_ZYTP_ID", "z01");
        ZyfpZaZhiXqActivity x = Robolectric.buildActivity(ZyfpZaZhiXqActivity.class, i).setup().get();
        waitFor(() -> "1/3".equals(text(x, R.id.dqy)));
        // From page 1 of 3, two clicks reach 3/3, and the next two must leave it there.
        for (int k = 0; k < 4; k++) x.findViewById(R.id.xyy).performClick();
        assertEquals("3/3", text(x, R.id.dqy));
        assertTrue(post("android_zyfp/pdffenye.do", "pdfurl=" + FJ + "&page=3").contains("政策问答"));
        // Four clicks on syy from 3/3 go down to 1/3 and stop there.
        for (int k = 0; k < 4; k++) x.findViewById(R.id.syy).performClick();
        assertEquals("1/3", text(x, R.id.dqy));
        // a link followed inside the page is posted with an empty pdfurl
        assertTrue(post("android_zyfp/pdffenye.do", "pdfurl=&page=1").contains("该页不存在"));
    }

    @Test
    public void theHomePagerListsTheIssuesOfItsType() throws Exception {
        MainActivity m = main();
        // The first fragment of MainActivity holds the home pager list, which shows only one type
        // of issue.
        ListView l = list(m.getSupportFragmentManager().getFragments().get(0).getView());
        waitFor(() -> count(l) == 3);
        assertEquals("《遵义扶贫》2016年第11期", text(shown(l, 0), R.id.title));
    }

    @Test
    public void aFailedIssueListShowsTheMessage() throws Exception {
        // Nothing listens on port 1 on loopback, so the list request fails, the network toast
        // shows and the list stays empty.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        ZytpZaZhi2Activity z = Robolectric.buildActivity(ZytpZaZhi2Activity.class).setup().get();
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count(list(z)));
    }

    // ---------------------------------------------------------------- J34 scorecard, J35 battle map

    @Test
    public void j34_scorecardPageIsBuiltFromTheRows() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.cjd).performClick();
        ChengJiDanActivity c = follow(m, ChengJiDanActivity.class);
        assertEquals("成绩单", text(c, R.id.title));
        // the page the WebView posts for, with an empty body
        String html = post("page_cj_qtxmzjm_app.do", "");
        assertTrue(html, html.contains("脱贫攻坚成绩单（2016年度）") && html.contains("<h4>汇川区</h4>"));
        // The rate is actual over target: 4800/5000 gives 96.0%, and in the next row 7950/8000 =
        // 99.375% is shown as 99.4%.
        assertTrue(html, html.contains("<td>减贫人数</td><td>人</td><td>5000</td><td>4800</td><td>96.0%</td>"));
        assertTrue(html, html.contains("<td>减贫人数</td><td>人</td><td>8000</td><td>7950</td><td>99.4%</td>"));
    }

    @Test
    public void j35_battleMapIsCentredAndZoomed() throws Exception {
        MainActivity m = main();
        m.findViewById(R.id.gjzzt).performClick();
        GJZZTActivity g = follow(m, GJZZTActivity.class);
        // The map view's content description carries its centre and zoom level, 7, which this test
        // checks.
        assertEquals("中心 27.957212, 107.195899  缩放 7", g.findViewById(R.id.main_mapview).getContentDescription());
        // fanhui closes the map screen.
        g.findViewById(R.id.fanhui).performClick();
        assertTrue(g.isFinishing());
    }

    // ---------------------------------------------------------------- profiles without a staff record, emails

    @Test
    public void aUserWithoutAStaffRecordSeesThePositionsAndCanOpenTheEditScreen() throws Exception {
        // The staff row is removed by usid, so the profile has positions but no staff record.
        server.update("DELETE FROM t_staff WHERE usid = '2'");
        loginAs("2");
        GrzxActivity g = profileFromMenu().get();
        MyListView zw = (MyListView) g.findViewById(R.id.gzdw);
        // The positions still load, one row, without a staff record.
        waitFor(() -> zw.getAdapter().getCount() == 1);
        g.findViewById(R.id.button1).performClick();
        GrzxUpdateActivity u = follow(g, GrzxUpdateActivity.class);
        // The sleep and idleFor give any pending load time to come back and be handled before
        // checking that the edit screen is still open.
        Thread.sleep(500);
        idleFor(100);
        assertFalse(u.isFinishing());
    }

    @Test
    public void aMalformedEmailIsRefusedBeforeAnythingIsSaved() throws Exception {
        loginAs("2");
        // The edit screen is opened directly, with no extras.
        GrzxUpdateActivity u = open(GrzxUpdateActivity.class, null);
        waitFor(() -> "张三".equals(text(u, R.id.name)));
        ((EditText) u.findViewById(R.id.email)).setText("zhangsan.zyfp.example");
        u.findViewById(R.id.button1).performClick();
        // The email format toast shows at once, before anything is sent.
        assertEquals("非法的邮件箱！正确格式：例如：user@mail.example", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        idleFor(100);
        // The stored email is unchanged and the screen stays open, so the malformed address was
        // never saved.
        assertEquals("zhangsan@zyfp.example", server.value("SELECT email FROM t_staff WHERE id = 's2'"));
        assertFalse(u.isFinishing());
    }

    @Test
    public void anIssueWithoutAFileOpensWithoutItsPages() throws Exception {
        // With no attachment, the reader must open and stay open without any pages.
        server.update("UPDATE t_zytp SET T_ZYTP_FJ = NULL WHERE T_ZYTP_ID = 'z01'");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZyfpZaZhiXqActivity.class).putExtra("T_ZYTP_ID", "z01");
        ZyfpZaZhiXqActivity x = Robolectric.buildActivity(ZyfpZaZhiXqActivity.class, i).setup().get();
        Thread.sleep(500);
        idleFor(100);
        assertFalse(x.isFinishing());
    }
}
