/*
 * Exercises picture handling against the test server. It covers listing an object's pictures by
 * type, picking pictures on the wall and uploading them, recording them with households or
 * pairings, and the on-device upload queue used on mobile data, when logged out and for retries.
 * Before each test a Media content provider fed from Media.paths is registered, and pictures()
 * writes small files whose text later shows which file the server stored. pick() goes through
 * PhotoWallActivity and hands the result back to PhotoMainActivity with newIntent; enqueue() adds
 * the mobile-data confirmation; queue() reads the device queue table. Private screen fields are
 * read by reflection.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.BangFuDuiXiangQueryActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.activity.PhotoMainActivity;
import com.lannotix.zyfpapp.activity.PhotoWallActivity;
import com.lannotix.zyfpapp.activity.PhototShowActivity;
import com.lannotix.zyfpapp.activity.PingKuHuQueryMyActivity;
import com.lannotix.zyfpapp.activity.WaittingZlSCActivity;
import com.lannotix.zyfpapp.activity.ZiliaoScActivity;
import com.lannotix.zyfpapp.activity.ZlSCImgActivity;
import com.lannotix.zyfpapp.db.db_wait_img;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.lannotix.zyfpapp.db.db_t_imagemktype;
import com.lannotix.zyfpapp.popupwindow.SpinerZiLiaoScTypeWindow;

/** J25-J26: an object's pictures by type; picking, uploading and recording pictures, and the upload queue. */
public class ImageJobsTest extends ServerTest {

    /**
     * Media.paths is static, so it is cleared before each test; the provider is built again under
     * the authority "media".
     */
    @Before
    public void media() {
        Media.paths.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * Builds the extras each picture screen reads: the linked object's id, the module name and the
     * object's display name. The display name may be null, as in the project-progress test.
     */
    private static Intent intent(Class<?> cls, String glid, String module, String duixiang) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        i.putExtra("t_image_glid", glid);
        i.putExtra("t_imagemk_name", module);
        i.putExtra("duixiang", duixiang);
        return i;
    }

    private static ActivityController<PhotoMainActivity> photoMain(Intent i) {
        // setup() takes the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(PhotoMainActivity.class, i).setup();
    }

    /** n local pictures (distinct contents), listed in MediaStore. */
    private static List<File> pictures(int n) throws Exception {
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_" + i + ".jpg");
            // Each file holds the text "picture i", which differs by index, so downloaded bytes
            // can be matched to the file that was picked.
            Files.write(f.toPath(), ("picture " + i).getBytes("UTF-8"));
            files.add(f);
            // Only paths added here are listed by the Media provider; the tests pick wall
            // positions by these indexes.
            Media.paths.add(f.getPath());
        }
        return files;
    }

    /** Opens the picture wall from the screen, ticks the given pictures and confirms; the screen lays out its grid. */
    private void pick(ActivityController<PhotoMainActivity> c, int... positions) {
        c.get().findViewById(R.id.main_select_image).performClick();
        // Robolectric records the wall's intent instead of launching it, so the test builds the
        // wall itself from the captured intent.
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        PhotoWallActivity w = Robolectric.buildActivity(PhotoWallActivity.class, i).setup().get();
        GridView g = (GridView) w.findViewById(R.id.photo_wall_grid);
        // Each item click ticks one picture, in the order given.
        for (int p : positions) g.performItemClick(null, p, p);
        w.findViewById(R.id.queding).performClick();
        // Delivers the wall's result to the existing PhotoMainActivity through newIntent, so new
        // picks join the pictures already in its grid instead of replacing the screen.
        c.newIntent(shadowOf(w).getNextStartedActivity());
        // Gives the main looper time to lay out the grid, which callers read through getChildAt.
        idleFor(50);
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.main_gridView);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> field(Object o, String name) throws Exception {
        // getDeclaredField only finds fields declared on the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (List<Map<String, Object>>) f.get(o);
    }

    private static List<Map<String, Object>> queue() {
        // Reads page 1 with 20 rows, so a queue longer than 20 entries would show only 20 here.
        Map<String, Object> q = new HashMap<String, Object>();
        q.put("page", "1");
        q.put("rows", "20");
        return new db_wait_img(RuntimeEnvironment.getApplication()).query(q);
    }

    private static byte[] get(Object url) throws Exception {
        // Downloads the whole body at the URL the adapter loads; url can be any object whose
        // toString is an absolute URL.
        return read(new URL(url.toString()).openStream());
    }

    /** The data-collection menu, from the home screen, with the rights login gives admin (贫困户 and 结对帮扶 among them). */
    private static ZiliaoScActivity menu() {
        // Grants the household and pairing rights in the user_menu preferences. commit writes
        // synchronously, so they are in place before the home screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_menu", Context.MODE_PRIVATE).edit()
                .putString("t_pkh/pkh.do", "yes").putString("jdbf/page_jdbf_m.do", "yes").commit();
        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.ziliaosc).performClick();
        return follow(home, ZiliaoScActivity.class);
    }

    /** The ids of the pictures the screen lists. */
    private static List<Object> ids(ZlSCImgActivity z) throws Exception {
        List<Object> ids = new ArrayList<Object>();
        // Keeps the order of the screen's listdata, so equals checks compare the exact page order.
        for (Map<String, Object> m : field(z, "listdata")) ids.add(m.get("t_image_id"));
        return ids;
    }

    /** Ticks the picture at pos on the wall and, on mobile data, sends it to the upload queue. */
    private void enqueue(ActivityController<PhotoMainActivity> c, int pos) {
        pick(c, pos);
        c.get().findViewById(R.id.shangchuang).performClick();
        // On mobile data a confirmation dialog appears; its queding button sends the picture to
        // the queue instead of uploading it.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void j25_householdPicturesOfThePickedType() throws Exception {
        loginAs("1");
        ZiliaoScActivity menu = menu();
        menu.findViewById(R.id.pkhzlsc).performClick();
        PingKuHuQueryMyActivity h = follow(menu, PingKuHuQueryMyActivity.class);
        ListView households = list(h);
        // User 1 has four households on the list.
        waitFor(() -> count(households) == 4);
        row(households, 0).findViewById(R.id.tpzlsc).performClick(); // 王德明, pkh01: a picture of 住房情况, one of 家庭成员
        ZlSCImgActivity z = follow(h, ZlSCImgActivity.class);
        // img01 is the only picture of the first type for household pkh01.
        waitFor(() -> ids(z).equals(Arrays.asList("img01")));
        assertEquals("住房情况", text(z, R.id.shuoming));
        // the pictures are the server's stored files, at the absolute URL the adapter loads
        assertArrayEquals(Files.readAllBytes(new File(server.storage, "upload/ziliao/pkh01-zf.png").toPath()),
                get(field(z, "listdata").get(0).get("t_image_url")));
        // another type from the popup: shown, and its own pictures listed from page 1
        z.findViewById(R.id.shuoming).performClick();
        PopupWindow pw = popup();
        ListView types = (ListView) pw.getContentView().findViewById(R.id.listview);
        // The household module has three picture types.
        assertEquals(3, types.getAdapter().getCount());
        // Position 1 is the second type; picking it also relabels the screen.
        types.performItemClick(null, 1, 1);
        assertEquals("家庭成员", text(z, R.id.shuoming));
        // The list reloads from page 1 for the new type, so img01 is replaced by img02 and not
        // appended to.
        waitFor(() -> ids(z).equals(Arrays.asList("img02")));
    }

    @Test
    public void j26_picturesPickedOnTheWallAreUploadedRecordedAndListed() throws Exception {
        loginAs("2");
        // On Wi-Fi the upload goes straight to the server with no queue dialog.
        network(ConnectivityManager.TYPE_WIFI);
        ZlSCImgActivity z = Robolectric.buildActivity(ZlSCImgActivity.class,
                intent(ZlSCImgActivity.class, "pkh02", "贫困户数据采集", "陈光荣")).setup().get();
        z.findViewById(R.id.button1).performClick();
        ActivityController<PhotoMainActivity> c = photoMain(shadowOf(z).getNextStartedActivity());
        PhotoMainActivity p = c.get();
        // Picture types load asynchronously, and the first one becomes the label.
        waitFor(() -> "住房情况".equals(text(p, R.id.shuoming)));
        pictures(3);
        // Picks files 0 and 2, leaving file 1 out so the downloads below can tell them apart.
        pick(c, 0, 2);
        assertEquals(2, grid(p).getAdapter().getCount());
        // The first tile's progress bar is kept before the upload, because uploaded tiles leave
        // the grid.
        ProgressBar bar = (ProgressBar) grid(p).getChildAt(0).findViewById(R.id.jindutiao);
        p.findViewById(R.id.shangchuang).performClick();
        waitFor(() -> "上传完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100, bar.getProgress());
        // Uploaded pictures leave the grid, and the button label goes back to 开始上传.
        assertEquals(0, grid(p).getAdapter().getCount());
        assertEquals("开始上传", text(p, R.id.shangchuang));
        // Records are written on the server after the transfer, so the test waits for both rows.
        waitFor(() -> server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02'").size() == 2);
        // Each row must carry lx0101 as both type and note, user 2 as submitter, and a .jpg path
        // under upload/ziliao.
        assertEquals(2, server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02' AND t_image_type = 'lx0101'"
                + " AND t_image_sm = 'lx0101' AND t_image_tjr = '2' AND t_image_url LIKE 'upload/ziliao/%.jpg'").size());
        // the object's picture screen now lists them, loaded from the uploaded files
        ZlSCImgActivity z2 = Robolectric.buildActivity(ZlSCImgActivity.class,
                intent(ZlSCImgActivity.class, "pkh02", "贫困户数据采集", "陈光荣")).setup().get();
        waitFor(() -> field(z2, "listdata").size() == 2);
        List<String> got = new ArrayList<String>();
        for (Map<String, Object> m : field(z2, "listdata")) got.add(new String(get(m.get("t_image_url")), "UTF-8"));
        // The two downloads contain the texts of files 0 and 2, so file 1 was not uploaded.
        assertTrue(got.contains("picture 0") && got.contains("picture 2"));
    }

    @Test
    public void j26_pairingPhotosAreStoredWithThePairingAndShown() throws Exception {
        loginAs("1");
        network(ConnectivityManager.TYPE_WIFI);
        BangFuDuiXiangQueryActivity b = Robolectric.buildActivity(BangFuDuiXiangQueryActivity.class).setup().get();
        ListView pairings = list(b);
        // Three pairings are listed for user 1.
        waitFor(() -> count(pairings) == 3);
        row(pairings, 1).findViewById(R.id.upload_pic).performClick();
        Intent i = shadowOf(b).getNextStartedActivity();
        // Row 1 is pairing zj02, which the upload button passes as the linked id.
        assertEquals("zj02", i.getStringExtra("t_image_glid"));
        ActivityController<PhotoMainActivity> c = photoMain(i);
        PhotoMainActivity p = c.get();
        assertEquals("帮扶图片", text(p, R.id.shuoming));
        pictures(1);
        pick(c, 0);
        p.findViewById(R.id.shangchuang).performClick();
        waitFor(() -> "上传完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.rows("SELECT 1 FROM t_jdbf_img WHERE zjid = 'zj02'").size());
        // The pairing gets one link row in t_jdbf_img, and t_image holds 4 rows in all.
        assertEquals(4, server.rows("SELECT 1 FROM t_image").size());
        // the pairing's photo screen shows it, from the stored file
        row(pairings, 1).findViewById(R.id.pic_show).performClick();
        PhototShowActivity photos = Robolectric.buildActivity(PhototShowActivity.class,
                shadowOf(b).getNextStartedActivity()).setup().get();
        ListView l = list(photos);
        waitFor(() -> count(l) == 1);
        // For this list, getItem returns the photo's URL, and its bytes are those of file 0.
        assertEquals("picture 0", new String(get(adapter(l).getItem(0)), "UTF-8"));
    }

    @Test
    public void j26_aPairingPhotoAndAHouseholdPictureWaitInTheQueueUntilItUploadsAndRecordsBoth() throws Exception {
        loginAs("1");
        // On mobile data each upload asks first, and confirming puts the picture in the queue.
        network(ConnectivityManager.TYPE_MOBILE);
        pictures(2);
        ZiliaoScActivity menu = menu();
        // on mobile data each goes to the queue: a pairing's photo (结对帮扶 → 查看图片 → upload) ...
        menu.findViewById(R.id.bfcssjcj).performClick();
        BangFuDuiXiangQueryActivity b = follow(menu, BangFuDuiXiangQueryActivity.class);
        waitFor(() -> count(list(b)) == 3);
        row(list(b), 1).findViewById(R.id.upload_pic).performClick(); // zj02
        // started() takes the PhotoMainActivity intent that the pairing screen started.
        enqueue(photoMain(started(b, PhotoMainActivity.class)), 0);
        // ... and a household's picture (贫困户 → 图片资料 → 上传)
        menu.findViewById(R.id.pkhzlsc).performClick();
        PingKuHuQueryMyActivity h = follow(menu, PingKuHuQueryMyActivity.class);
        waitFor(() -> count(list(h)) == 4);
        row(list(h), 1).findViewById(R.id.tpzlsc).performClick(); // pkh02
        ZlSCImgActivity z = follow(h, ZlSCImgActivity.class);
        z.findViewById(R.id.button1).performClick();
        ActivityController<PhotoMainActivity> c = photoMain(started(z, PhotoMainActivity.class));
        waitFor(() -> "住房情况".equals(text(c.get(), R.id.shuoming)));
        enqueue(c, 1);
        assertEquals("队列添加成功！", ShadowToast.getTextOfLatestToast());
        // One queue entry for the pairing photo and one for the household picture.
        assertEquals(2, queue().size());
        // the queue screen, opened from the top bar, lists and uploads both, records the household's, empties the queue
        c.get().findViewById(R.id.topbar_right_btn).performClick();
        WaittingZlSCActivity w = follow(c.get(), WaittingZlSCActivity.class);
        idleFor(50);
        ListView l = list(w);
        // Each row's module label joins the module name and the type with "--".
        assertTrue(texts(l, R.id.scmk).containsAll(Arrays.asList("帮扶对象--帮扶图片", "贫困户数据采集--住房情况")));
        w.findViewById(R.id.shangchuang).performClick();
        // Waits until the queue is empty and both server records exist, the pairing link and the
        // household picture of type lx0101.
        waitFor(() -> queue().isEmpty() && server.rows("SELECT 1 FROM t_jdbf_img WHERE zjid = 'zj02'").size() == 1
                && server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02' AND t_image_type = 'lx0101'").size() == 1);
        assertTrue(ShadowToast.showedToast("上传完成！"));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void theTenthPictureIsRefusedAndRepeatsAreSkipped() throws Exception {
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "pkh03", "贫困户数据采集", "刘大富"));
        List<File> files = pictures(10);
        // The second pick repeats 0 and 1, which are skipped. Positions 2 to 8 fill the grid to
        // nine, and position 9 is refused with the limit toast.
        pick(c, 0, 1);
        pick(c, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("最多可添加9张图片。", ShadowToast.getTextOfLatestToast());
        GridView g = grid(c.get());
        assertEquals(9, g.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            // The grid keeps the nine pictures in pick order, files 0 through 8.
            assertEquals(files.get(i).getPath(), ((Map<?, ?>) g.getAdapter().getItem(i)).get("path"));
        }
    }

    @Test
    public void offlineTheTypesComeFromTheCacheAndUnsentPicturesGoToTheQueue() throws Exception {
        ActivityController<PhotoMainActivity> first = photoMain(intent(PhotoMainActivity.class, "pkh03", "贫困户数据采集", "刘大富"));
        // The first screen loads the types while the server is reachable; it is destroyed so the
        // second screen has to manage without the network.
        waitFor(() -> "住房情况".equals(text(first.get(), R.id.shuoming)));
        first.pause().stop().destroy();
        // Loopback port 1 refuses connections, so every request from here on fails.
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "pkh03", "贫困户数据采集", "刘大富"));
        idleFor(50);
        // The label still shows the first type, so it was read from the device cache.
        assertEquals("住房情况", text(c.get(), R.id.shuoming));
        pictures(1);
        pick(c, 0);
        // not logged in: nothing is sent, the picture waits in the queue with its object and type
        c.get().findViewById(R.id.shangchuang).performClick();
        // No loginAs call in this test, so the upload is refused and the picture is queued
        // instead.
        assertEquals("未登录不能上传！已添加到上传队列！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> q = queue();
        assertEquals(1, q.size());
        assertEquals("pkh03", q.get(0).get("t_image_glid"));
        // The queue row keeps the type id under shuoming_di_num and the type name as t_image_sm.
        assertEquals("lx0101", q.get(0).get("shuoming_di_num"));
        assertEquals("住房情况", q.get(0).get("t_image_sm"));
        assertEquals("刘大富", q.get(0).get("duixiang"));
    }

    @Test
    public void aRecordTheServerRefusesMarksThePictureFailed() throws Exception {
        loginAs("2");
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "jd02", "项目进度数据采集", null));
        waitFor(() -> "施工现场".equals(text(c.get(), R.id.shuoming)));
        // Deleting the type after the screen has loaded it makes the server refuse the record with
        // 图片说明不存在.
        server.update("DELETE FROM t_imagemktype WHERE t_imagemktype_id = 'lx0301'");
        pictures(1);
        pick(c, 0);
        c.get().findViewById(R.id.shangchuang).performClick();
        waitFor(() -> "图片说明不存在".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(50);
        // The refused picture stays in the grid, and its tile's status label reads 上传失败.
        assertEquals("上传失败", ((TextView) grid(c.get()).getChildAt(0).findViewById(R.id.textView1)).getText());
        assertTrue(server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'jd02'").isEmpty());
    }

    @Test
    public void aFailedUploadStaysInTheQueueAndTheSentOneLeavesIt() throws Exception {
        loginAs("2");
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "pkh02", "贫困户数据采集", "陈光荣"));
        waitFor(() -> "住房情况".equals(text(c.get(), R.id.shuoming)));
        List<File> files = pictures(2);
        pick(c, 0, 1);
        c.get().findViewById(R.id.shangchuang).performClick();
        // Confirming on mobile data puts both pictures in the queue.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.queding).performClick();
        // the first picture is gone from the device before the queue is sent
        assertTrue(files.get(0).delete());
        WaittingZlSCActivity w = Robolectric.buildActivity(WaittingZlSCActivity.class).setup().get();
        idleFor(50);
        w.findViewById(R.id.shangchuang).performClick();
        // Only file 1 uploads: the server has one row for pkh02, and the queue keeps one entry.
        waitFor(() -> server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02'").size() == 1 && queue().size() == 1);
        assertTrue(ShadowToast.showedToast("头像上传失败！"));
        // The entry left in the queue is the deleted file's.
        assertEquals(files.get(0).getPath(), queue().get(0).get("path"));
    }

    @Test
    public void aBatchWithFailedPicturesEndsAndTheNextPressSendsJustThose() throws Exception {
        loginAs("2");
        network(ConnectivityManager.TYPE_WIFI);
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "pkh02", "贫困户数据采集", "陈光荣"));
        PhotoMainActivity p = c.get();
        waitFor(() -> "住房情况".equals(text(p, R.id.shuoming)));
        List<File> files = pictures(3);
        pick(c, 0, 1, 2);
        // the first and the last picture are gone from the device when they are sent
        byte[] first = Files.readAllBytes(files.get(0).toPath()), last = Files.readAllBytes(files.get(2).toPath());
        assertTrue(files.get(0).delete() && files.get(2).delete());
        p.findViewById(R.id.shangchuang).performClick();
        // The batch is over once the label returns to 开始上传; by then only file 1 has been recorded.
        waitFor(() -> "开始上传".equals(text(p, R.id.shangchuang))
                && server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02'").size() == 1);
        GridView g = grid(p);
        // Both failed pictures stay in the grid in their original order, first file 0 and then
        // file 2.
        assertEquals(2, g.getAdapter().getCount());
        assertEquals(files.get(0).getPath(), ((Map<?, ?>) g.getAdapter().getItem(0)).get("path"));
        assertEquals(files.get(2).getPath(), ((Map<?, ?>) g.getAdapter().getItem(1)).get("path"));
        // back on the device, the two are sent on the next press, and only they
        Files.write(files.get(0).toPath(), first);
        Files.write(files.get(2).toPath(), last);
        idleFor(50);
        p.findViewById(R.id.shangchuang).performClick();
        // The second press sends only the two that stayed, bringing pkh02 to 3 rows with no
        // duplicates of file 1.
        waitFor(() -> g.getAdapter().getCount() == 0 && "开始上传".equals(text(p, R.id.shangchuang)));
        assertEquals(3, server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02'").size());
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreatedIsAdded() throws Exception {
        ActivityController<PhotoMainActivity> c = photoMain(intent(PhotoMainActivity.class, "pkh03", "贫困户数据采集", "刘大富"));
        c.get().findViewById(R.id.paizhao).performClick();
        // The camera intent's EXTRA_OUTPUT uri names the file the photo is written to.
        Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // recreate replaces the activity instance; the result then goes to the new one, which must
        // still know the output path.
        c.recreate();
        // The result carries no data, so the grid's path can only come from the screen's own
        // record of the output file.
        shadowOf(c.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
                ((Map<?, ?>) grid(c.get()).getAdapter().getItem(0)).get("path"));
    }

    @Test
    public void theQueueSendsAgainOnlyWhatItStillListsAndKeepsListingWhatFailed() throws Exception {
        loginAs("2");
        List<File> files = pictures(3);
        // the queue: a household picture, one whose file is gone, and one of a type the server has since dropped
        Object[][] rows = { { "q1", files.get(0), "lx0101" }, { "q2", files.get(1), "lx0101" }, { "q3", files.get(2), "lx0103" } };
        for (Object[] r : rows) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("id", r[0]);
            m.put("path", ((File) r[1]).getPath());
            m.put("t_image_glid", "pkh02");
            m.put("t_imagemk_name", "贫困户数据采集");
            m.put("shuoming_di_num", r[2]);
            // Writes each entry straight into the device queue table, as the picture screen would
            // when queuing.
            new db_wait_img(RuntimeEnvironment.getApplication()).add(m);
        }
        assertTrue(files.get(1).delete());
        server.update("DELETE FROM t_imagemktype WHERE t_imagemktype_id = 'lx0103'");
        WaittingZlSCActivity w = Robolectric.buildActivity(WaittingZlSCActivity.class).setup().get();
        idleFor(50);
        w.findViewById(R.id.shangchuang).performClick();
        // The deleted file gives 头像上传失败！ and the removed type gives 图片说明不存在.
        waitFor(() -> ShadowToast.showedToast("头像上传失败！") && ShadowToast.showedToast("图片说明不存在"));
        ListView l = list(w);
        // q1 is sent and leaves both the list and the queue; q2 and q3 stay.
        waitFor(() -> count(l) == 2 && queue().size() == 2);
        // the type is back: the next press sends what is still listed, and not the one sent already
        server.update("INSERT INTO t_imagemktype VALUES ('lx0103', 'mk01', '帮扶措施', 3)");
        w.findViewById(R.id.shangchuang).performClick();
        // q3 now goes through, leaving only q2 queued.
        waitFor(() -> queue().size() == 1);
        assertEquals(1, server.rows("SELECT 1 FROM t_image WHERE t_image_type = 'lx0103'").size());
        // Still one lx0101 row for pkh02, so q1 was not sent a second time.
        assertEquals(1, server.rows("SELECT 1 FROM t_image WHERE t_image_glid = 'pkh02' AND t_image_type = 'lx0101'").size());
        assertEquals(files.get(1).getPath(), queue().get(0).get("path"));
        assertEquals(1, count(l));
        // A press with any failure does not show the completion toast.
        assertTrue(!ShadowToast.showedToast("上传完成！"));
    }

    @Test
    public void afterAFailedLoadTheNextScrollAsksForThePageThatFailed() throws Exception {
        loginAs("1");
        ZlSCImgActivity z = open(ZlSCImgActivity.class, intent(ZlSCImgActivity.class, "pkh01", "贫困户数据采集", "王德明"));
        waitFor(() -> ids(z).equals(Arrays.asList("img01")));
        // the network drops as another type is picked: its first page fails
        HttpUrl.httpurl = "http://127.0.0.1:1/ZYFP/";
        z.findViewById(R.id.shuoming).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // back online, a scroll to the end loads that page
        HttpUrl.httpurl = server.baseUrl();
        // Scrolling to the end asks again for page 1, the page that failed, rather than page 2.
        scrollToEnd(list(z));
        waitFor(() -> ids(z).equals(Arrays.asList("img02")));
    }

    @Test
    public void j25_theTypeListShowsTheRowsItIsChangedTo() throws Exception {
        loginAs("1");
        ZlSCImgActivity z = Robolectric.buildActivity(ZlSCImgActivity.class,
                intent(ZlSCImgActivity.class, "pkh01", "贫困户数据采集", "王德明")).setup().get();
        waitFor(() -> "住房情况".equals(text(z, R.id.shuoming)));
        z.findViewById(R.id.shuoming).performClick();
        SpinerZiLiaoScTypeWindow<?> w = (SpinerZiLiaoScTypeWindow<?>) popup();
        // subList(1, 2) holds just the second type.
        w.changelist(field(z, "listtype").subList(1, 2));
        ListView types = (ListView) w.getContentView().findViewById(R.id.listview);
        assertEquals(1, types.getAdapter().getCount());
        assertEquals("家庭成员", text(types.getAdapter().getView(0, null, types), R.id.textView1));
    }

    @Test
    public void j26_theTypeCacheAnswersTwoFiltersOrNone() {
        db_t_imagemktype db = new db_t_imagemktype(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> types = new ArrayList<Map<String, Object>>();
        for (String[] t : new String[][] { { "lx0101", "住房情况" }, { "lx0102", "家庭成员" } }) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("t_imagemktype_id", t[0]);
            m.put("t_imagemktype_name", t[1]);
            m.put("t_imagemk_name", "贫困户数据采集");
            types.add(m);
        }
        db.adds(types);
        Map<String, Object> q = new HashMap<String, Object>();
        q.put("t_imagemk_name", "贫困户数据采集");
        q.put("t_imagemktype_name", "家庭成员");
        List<Map<String, Object>> got = db.query(q);
        assertEquals(1, got.size());
        assertEquals("lx0102", got.get(0).get("t_imagemktype_id"));
        // Both filters together match one type, and an empty condition map returns both cached
        // types.
        assertEquals(2, db.query(new HashMap<String, Object>()).size());
    }
}
