/*
 * Publishes articles from the editor of platform ypt02 and checks the row the server stores, the
 * uploaded picture files and the column list that shows the article. Before each test three PNG
 * files of different sizes and fills are written to the camera folder and listed for the Media
 * content provider, which the picture wall offers in that order. A test logs in, opens the editor
 * from the platform's add button, fills the fields, picks a column, pictures from the wall and a
 * date, then saves; assertPictures compares each stored picture byte for byte with its source
 * file. Other tests make an upload fail, join two pictures on one line, or destroy the editor
 * midway.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Html;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lannotix.zyfpapp.activity.EditArticleActivity;
import com.lannotix.zyfpapp.activity.EduPhotoWallActivity;
import com.lannotix.zyfpapp.activity.FpyptActivity;
import com.lannotix.zyfpapp.adapter.FpyptNewsFragmentPagerAdapter;
import com.lannotix.zyfpapp.util.PictureAndTextEditorView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.lannotix.zyfpapp.popupwindow.EditListPopWindow;
import com.lannotix.zyfpapp.popupwindow.StudentEditListNoTitlePopWindow;

/** J9: writing an article with pictures, which go to the server's storage, and finding it in its column. */
public class PlatformPublishTest extends PlatformTest {

    /**
     * Source files of the three pictures, indexed like the wall positions the tests pick.
     */
    private final List<File> photos = new ArrayList<File>();

    @Before
    public void photos() throws Exception {
        // The pictures go under external storage's DCIM/Camera, and mkdirs makes sure the folder
        // exists before writing.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Cleared first because the list is static and would otherwise keep the paths of an
        // earlier test.
        Media.paths.clear();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "IMG_2018040" + i + ".png");
            // Widths 60, 61 and 62 and fills that differ by i make each file's bytes distinct, so
            // the byte comparisons can tell the pictures apart.
            Bitmap b = Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff336699 + i);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            photos.add(f);
            Media.paths.add(f.getPath());
        }
        // Registers the Media provider under the authority media so the picture wall can query the
        // paths listed above.
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** The editor, opened from the platform 汇川区扶贫云平台's add button. */
    private ActivityController<EditArticleActivity> editor(FpyptActivity platform) throws Exception {
        // The add button is clicked only once all four tabs exist.
        waitFor(() -> ((LinearLayout) platform.findViewById(R.id.fpy_mRadioGroup_content)).getChildCount() == 4);
        platform.findViewById(R.id.add_article).performClick();
        // Returns the editor's controller so tests can deliver new intents and drive its
        // lifecycle.
        return start(platform, EditArticleActivity.class);
    }

    private static FpyptActivity platform() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FpyptActivity.class);
        // Opened directly with the platform's id and name, without going through the platform
        // list.
        i.putExtra("T_YPT_ID", "ypt02").putExtra("T_YPT_NAME", "汇川区扶贫云平台");
        return Robolectric.buildActivity(FpyptActivity.class, i).setup().get();
    }

    /** Taps the view that opens the picture wall, ticks the given pictures there and confirms. */
    private static void pickPictures(ActivityController<EditArticleActivity> c, int opener, int... positions) {
        c.get().findViewById(opener).performClick();
        EduPhotoWallActivity w = follow(c.get(), EduPhotoWallActivity.class);
        GridView g = (GridView) w.findViewById(R.id.photo_wall_grid);
        // Positions are ticked in the order given, each passed as both position and id.
        for (int p : positions) g.performItemClick(null, p, p);
        w.findViewById(R.id.queding).performClick();
        Intent back = shadowOf(w).getNextStartedActivity();
        // Confirming must start the editor again, not some other screen.
        assertEquals(EditArticleActivity.class.getName(), back.getComponent().getClassName());
        // The intent goes to the existing editor through newIntent instead of building a second
        // editor.
        c.newIntent(back);
    }

    private void fill(EditArticleActivity a, String title, String body, int column) throws Exception {
        ((EditText) a.findViewById(R.id.title)).setText(title);
        ((EditText) a.findViewById(R.id.title_sub)).setText("产业路修到家门口");
        ((EditText) a.findViewById(R.id.edit_zy)).setText("高坪村新修产业路2.3公里，茶叶可直接运出山。");
        EditText body1 = (EditText) a.findViewById(R.id.edit_text);
        body1.setText(body);
        // The cursor is put at the end so pictures added later follow the typed text, which the
        // saved content must start with.
        body1.setSelection(body.length());
        PopupWindow before = popup();
        a.findViewById(R.id.spinner_column).performClick();
        // Column row 2 stores column lm0203 and row 0 stores lm0201 in the tests below.
        pick(newPopup(before), column);
    }

    /** Picks year index 1 (this year), May and the 20th in the date popup; returns the date it sends. */
    private String pickDate(EditArticleActivity a) throws Exception {
        PopupWindow before = popup();
        a.findViewById(R.id.spinner_time).performClick();
        PopupWindow date = newPopup(before);
        // Rows count from 0, so month row 4 and day row 19 give the -05-20 in the returned date.
        int[][] picks = { { R.id.spinner_province, 1 }, { R.id.spinner_city, 4 }, { R.id.spinner_county, 19 } };
        for (int[] p : picks) {
            // Each spinner opens its own popup over the date popup, so the popup before each click
            // is taken anew.
            PopupWindow prev = popup();
            date.getContentView().findViewById(p[0]).performClick();
            pick(newPopup(prev), p[1]);
        }
        date.getContentView().findViewById(R.id.infor_confirm).performClick();
        // Built from the current year, matching the year picked at row 1.
        return Calendar.getInstance().get(Calendar.YEAR) + "-05-20";
    }

    @Test
    public void articleWithPicturesIsUploadedAndShowsInItsColumn() throws Exception {
        loginAs("2");
        FpyptActivity platform = platform();
        ActivityController<EditArticleActivity> c = editor(platform);
        EditArticleActivity a = c.get();
        fill(a, "高坪村产业路通车", "村里新修的产业路已经通车。", 2);
        // Photos 0 and 1 go into the body from the add button; photo 2 becomes the summary
        // picture.
        pickPictures(c, R.id.add_button, 0, 1);
        pickPictures(c, R.id.imag_zy, 2);
        String date = pickDate(a);
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save clears the title field.
        assertEquals("", ((EditText) a.findViewById(R.id.title)).getText().toString());

        Map<String, Object> wz = server.row("SELECT * FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_TITLE = '高坪村产业路通车'");
        assertEquals("lm0203", wz.get("T_YPT_LM_ID"));
        assertEquals("ypt02", wz.get("T_YPT_ID"));
        assertEquals("产业路修到家门口", wz.get("T_YPT_LM_WZ_TITLE2"));
        assertEquals(date, wz.get("T_YPT_LM_WZ_FBSJ"));
        assertEquals("2", wz.get("T_USER_ID"));
        String nr = (String) wz.get("T_YPT_LM_WZ_NR");
        // The stored content is HTML, and its text must start with the typed body.
        assertTrue(nr, Html.fromHtml(nr).toString().startsWith("村里新修的产业路已经通车。"));
        // each picture is stored by the storage route, in order, and the page and the summary hold its URL
        Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher(nr);
        List<String> urls = new ArrayList<String>();
        while (m.find()) urls.add(m.group(1));
        // The summary URL is appended after the body's image URLs, so the list follows photos 0, 1
        // and 2.
        urls.add((String) wz.get("T_YPT_LM_WZ_ZYTP"));
        assertEquals(3, urls.size());
        for (int i = 0; i < 3; i++) {
            String prefix = server.baseUrl() + "Ls_Ch_Info/";
            assertTrue(urls.get(i), urls.get(i).startsWith(prefix) && urls.get(i).endsWith(".png"));
            // The stored file is the URL without the server base URL, resolved under the server's
            // storage folder.
            File stored = new File(server.storage, urls.get(i).substring(server.baseUrl().length()));
            assertArrayEquals(Files.readAllBytes(photos.get(i).toPath()), Files.readAllBytes(stored.toPath()));
        }

        // back on the platform, the column's tab lists it first
        c.pause().stop().destroy();
        ((LinearLayout) platform.findViewById(R.id.fpy_mRadioGroup_content)).getChildAt(2).performClick();
        ViewPager pager = (ViewPager) platform.findViewById(R.id.fpy_mViewPager);
        waitFor(() -> {
            View v = ((FpyptNewsFragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
            // The column lists two articles, with the new one first.
            return v != null && texts(list(v), R.id.title).size() == 2
                    && "高坪村产业路通车".equals(text(row(list(v), 0), R.id.title));
        });
    }

    @Test
    public void articleNeedsTitlesTextColumnAndDateAndPicturesTakenOutAreNotUploaded() throws Exception {
        loginAs("2");
        ActivityController<EditArticleActivity> c = editor(platform());
        EditArticleActivity a = c.get();
        a.findViewById(R.id.save_button).performClick();
        // With every field empty, the first check asks for title, subtitle and content.
        assertEquals("请输入标题，副标题以及内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.title)).setText("团泽镇召开产业发展会");
        ((EditText) a.findViewById(R.id.title_sub)).setText("谋划今年产业布局");
        ((EditText) a.findViewById(R.id.edit_text)).setText("会议研究了今年的产业布局。");
        a.findViewById(R.id.save_button).performClick();
        // With the texts filled, the next check asks for column and date.
        assertEquals("请选择对应栏目，以及发布时间", ShadowToast.getTextOfLatestToast());

        fill(a, "团泽镇召开产业发展会", "会议研究了今年的产业布局。", 0);
        pickPictures(c, R.id.add_button, 0);
        pickDate(a);
        PictureAndTextEditorView body = (PictureAndTextEditorView) a.findViewById(R.id.edit_text);
        // Deleting from the first newline to the end removes the inserted picture and leaves only
        // the typed text.
        body.getText().delete(body.getText().toString().indexOf('\n'), body.length());
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> wz = server.row("SELECT * FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_TITLE = '团泽镇召开产业发展会'");
        assertEquals("lm0201", wz.get("T_YPT_LM_ID"));
        assertTrue(!((String) wz.get("T_YPT_LM_WZ_NR")).contains("<img"));
        // Without a summary picture the column holds an empty string, not null.
        assertEquals("", wz.get("T_YPT_LM_WZ_ZYTP"));
        // The picture folder was never created in storage, so the removed picture was not
        // uploaded.
        assertTrue(!new File(server.storage, "Ls_Ch_Info").exists());
    }

    /** The article's page pictures, in order, and its summary picture (none: null) are these files, as stored. */
    private void assertPictures(String title, File summary, File... page) throws Exception {
        // Collects the body's image URLs in order and adds the summary URL last, to match the page
        // files followed by the summary.
        Map<String, Object> wz = server.row("SELECT * FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_TITLE = ?", title);
        Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher((String) wz.get("T_YPT_LM_WZ_NR"));
        List<String> urls = new ArrayList<String>();
        while (m.find()) urls.add(m.group(1));
        urls.add((String) wz.get("T_YPT_LM_WZ_ZYTP"));
        List<File> pictures = new ArrayList<File>(Arrays.asList(page));
        pictures.add(summary);
        assertEquals(pictures.size(), urls.size());
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i) == null) {
                // A missing picture must be stored as the empty string.
                assertEquals("", urls.get(i));
                continue;
            }
            // Each URL must point at the test server.
            assertTrue(urls.get(i), urls.get(i).startsWith(server.baseUrl()));
            File stored = new File(server.storage, urls.get(i).substring(server.baseUrl().length()));
            assertArrayEquals(Files.readAllBytes(pictures.get(i).toPath()), Files.readAllBytes(stored.toPath()));
        }
    }

    @Test
    public void aPictureThatFailsToUploadStopsTheSaveAndSavingAgainPutsEachPictureInItsPlace() throws Exception {
        loginAs("2");
        ActivityController<EditArticleActivity> c = editor(platform());
        EditArticleActivity a = c.get();
        fill(a, "板桥村春茶开采", "今年的春茶开采了。", 2);
        pickPictures(c, R.id.add_button, 0, 1);
        pickPictures(c, R.id.imag_zy, 2);
        pickDate(a);
        // The second picture's bytes are kept so the file can be restored after deleting it makes
        // its upload fail.
        byte[] second = Files.readAllBytes(photos.get(1).toPath());
        assertTrue(photos.get(1).delete());
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "图片上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Gives the save time to store a row, if it were going to, before checking that none
        // exists.
        idleFor(50);
        assertEquals(null, server.row("SELECT 1 FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_TITLE = '板桥村春茶开采'"));
        // the picture is back: saving again publishes the article, each picture in its place
        Files.write(photos.get(1).toPath(), second);
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The summary is photo 2, and the page pictures are photos 0 and 1 in body order.
        assertPictures("板桥村春茶开采", photos.get(2), photos.get(0), photos.get(1));
    }

    @Test
    public void twoPicturesBroughtOntoOneLineAreBothUploadedEachInItsPlace() throws Exception {
        // A byte-identical copy of photo 1 under a new name becomes the fourth wall entry, at
        // position 3.
        File copy = new File(photos.get(1).getParent(), "IMG_20180401(1).png");
        Files.copy(photos.get(1).toPath(), copy.toPath());
        Media.paths.add(copy.getPath());
        loginAs("2");
        ActivityController<EditArticleActivity> c = editor(platform());
        EditArticleActivity a = c.get();
        fill(a, "枫香镇新建冷库", "冷库建成了。", 2);
        pickPictures(c, R.id.add_button, 0, 3);
        PictureAndTextEditorView body = (PictureAndTextEditorView) a.findViewById(R.id.edit_text);
        // Finds the newline between two consecutive marker characters and deletes it, so both
        // pictures stand on one line.
        int i = body.getText().toString().indexOf("\u2606\n\u2606");
        body.getText().delete(i + 1, i + 2);
        pickDate(a);
        a.findViewById(R.id.save_button).performClick();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // No summary; the page pictures are photo 0 and the copy, and both are uploaded.
        assertPictures("枫香镇新建冷库", null, photos.get(0), copy);
    }

    @Test
    public void anEditorMadeAnewWhenThePickerReturnsTheSummaryPictureShowsIt() throws Exception {
        loginAs("2");
        ActivityController<EditArticleActivity> c = editor(platform());
        c.get().findViewById(R.id.imag_zy).performClick();
        EduPhotoWallActivity w = follow(c.get(), EduPhotoWallActivity.class);
        c.pause().stop().destroy(); // the system let the editor go while the wall was open
        ((GridView) w.findViewById(R.id.photo_wall_grid)).performItemClick(null, 2, 2);
        w.findViewById(R.id.queding).performClick();
        // Confirming now starts a fresh editor, which is followed instead of receiving a new
        // intent.
        EditArticleActivity a = follow(w, EditArticleActivity.class);
        assertEquals("", text(a, R.id.textImag));
    }

    @Test
    public void leavingTheEditorWhileItsPictureUploadsStillPublishesTheArticle() throws Exception {
        loginAs("2");
        ActivityController<EditArticleActivity> c = editor(platform());
        EditArticleActivity a = c.get();
        fill(a, "平正乡修通村组路", "村组路修通了。", 2);
        pickPictures(c, R.id.add_button, 0);
        pickDate(a);
        a.findViewById(R.id.save_button).performClick();
        // The editor is destroyed right after the save click, while its upload is still under way.
        c.pause().stop().destroy();
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // One page picture and no summary, published although the editor is gone.
        assertPictures("平正乡修通村组路", null, photos.get(0));
    }

    @Test
    public void columnAndYearListsPickFromTheRowsTheyAreChangedTo() throws Exception {
        loginAs("2");
        EditArticleActivity a = editor(platform()).get();
        PopupWindow before = popup();
        a.findViewById(R.id.spinner_column).performClick();
        EditListPopWindow columns = (EditListPopWindow) newPopup(before);
        // The popup's rows are replaced before picking, so row 0 must come from the new list.
        columns.changelist(Arrays.asList("专题报道"));
        pick(columns, 0);
        assertEquals("专题报道", text(a, R.id.spinner_column));

        before = popup();
        a.findViewById(R.id.spinner_time).performClick();
        PopupWindow date = newPopup(before);
        before = popup();
        date.getContentView().findViewById(R.id.spinner_province).performClick();
        StudentEditListNoTitlePopWindow years = (StudentEditListNoTitlePopWindow) newPopup(before);
        // The same holds for the year popup: row 0 is the one value it was changed to.
        years.changelist(Arrays.asList("2016"));
        pick(years, 0);
        assertEquals("2016", text(date.getContentView(), R.id.spinner_province));
    }
}
