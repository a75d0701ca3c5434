/*
 * Robolectric tests of the topic screens against the stub server: the topic list in the home
 * pager, the topic page, its comment list and a comment's reply list. Helpers open screens with
 * string extras, read an adapter's row maps through reflection, press and release the record
 * button with a file already written where the recording goes, and seed older rows. Each test
 * checks both what the screens show (row texts, visibility, toasts, started intents) and what the
 * server stored, read back with server.value and server.row. Because answers arrive
 * asynchronously, most checks poll with waitFor until the toast and the list agree.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.GqgstpsHtPlActivity;
import com.lannotix.zyfpapp.activity.GqgstpsHtPlhfActivity;
import com.lannotix.zyfpapp.activity.GqgstpsHtXQActivity;
import com.lannotix.zyfpapp.activity.LoginActivity;
import com.lannotix.zyfpapp.activity.MainActivity;
import com.lannotix.zyfpapp.adapter.GqgstpsHtPLAdapter;
import com.lannotix.zyfpapp.util.HttpUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** J10-J13: topics in the home pager, the topic page, its comments (text, voice, likes) and replies. */
public class TopicJobsTest extends ServerTest {

    /**
     * Written as the recording before each press; uploads and the played download are compared
     * byte for byte with it.
     */
    private static final byte[] CLIP = "ID3-voice-clip".getBytes();

    /** Starts the screen with the extras given as name, value, name, value... */
    private <T extends Activity> T open(Class<T> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in name, value pairs; an odd count throws on the last name. For example
        // ("htid", "ht01") gives one extra, htid = ht01.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return open(cls, i);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(ListView l, int pos) {
        try {
            // getDeclaredField sees only a field declared by the adapter's own class, not an
            // inherited one; a missing field becomes an AssertionError, and a pos past the rows
            // throws IndexOutOfBoundsException.
            java.lang.reflect.Field f = adapter(l).getClass().getDeclaredField("mData");
            f.setAccessible(true);
            return ((List<Map<String, Object>>) f.get(adapter(l))).get(pos);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Holds the record button for holdMs and releases it at (upX, 10); the clip stands in for the microphone. */
    private void record(Activity a, long holdMs, float upX) throws Exception {
        // Switches the screen to voice input and runs the looper briefly, so the record button is
        // reached only after the switch is handled.
        a.findViewById(R.id.yuyinbutton).performClick();
        idleFor(50);
        // Tests expect the server to store exactly CLIP, so the file is in place before the press.
        Files.write(new File(Environment.getExternalStorageDirectory(), "test_audio_recorder_for_mp3.mp3").toPath(), CLIP);
        View b = a.findViewById(R.id.yuyinpinglubutton);
        // Down lands at x = 10; an up at x = 10 sends, while an up at -20 (left of the button)
        // cancels.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(holdMs);   // the screens time the hold with System.currentTimeMillis
        b.dispatchTouchEvent(MotionEvent.obtain(0, holdMs, MotionEvent.ACTION_UP, upX, 10, 0));
    }

    private void comment(Activity a, String text) {
        ((EditText) a.findViewById(R.id.pinglunadd)).setText(text);
        // Does not wait; callers wait for the toast that answers the send.
        a.findViewById(R.id.pinglunaddbutton).performClick();
    }

    /** The comments of the home pager's first topic (ht01), reached as a logged-in user does: 干群共商, the topic, 评论. */
    private GqgstpsHtPlActivity commentsFromMain() throws Exception {
        // Goes the way a user does: the rb_qita tab, the list in fragment 1, the first shown
        // topic, its detail screen, then query_pinglun. A user must be logged in first, or
        // query_pinglun starts LoginActivity (as j11 shows) and follow's class check fails.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_qita).performClick();
        ListView l = list(m.getSupportFragmentManager().getFragments().get(1).getView());
        waitFor(() -> count(l) > 0);
        shown(l, 0).performClick();
        GqgstpsHtXQActivity x = follow(m, GqgstpsHtXQActivity.class);
        x.findViewById(R.id.query_pinglun).performClick();
        return follow(x, GqgstpsHtPlActivity.class);
    }

    /** Nine rows (id, text "更早的第i条", time) older than the seeded ones, by the insert given. */
    private void older(String insert) throws Exception {
        for (int i = 0; i < 9; i++) {
            // i fills the three placeholders as id old0 to old8, a text, and a time built by
            // concatenating a single digit into the minutes, so i has to stay below 10 and later
            // rows are newer.
            server.update(insert, "old" + i, "更早的第" + i + "条", java.sql.Timestamp.valueOf("2018-03-01 08:0" + i + ":00"));
        }
    }

    /** The row shows view shown and hides view hidden. */
    private static void assertShows(View row, int shown, int hidden) {
        // Only VISIBLE and GONE pass; an INVISIBLE view fails either check.
        assertEquals(View.VISIBLE, row.findViewById(shown).getVisibility());
        assertEquals(View.GONE, row.findViewById(hidden).getVisibility());
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void j10_homePagerListsTopicsPageByPageAndOpensOne() throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_qita).performClick();
        ListView l = list(m.getSupportFragmentManager().getFragments().get(1).getView());
        // The first page holds 10 of the 11 topics.
        waitFor(() -> count(l) == 10);
        assertEquals("产业扶贫项目如何带动贫困户增收", text(shown(l, 0), R.id.htname));
        // The list shows the click count in brackets, while the intent for ht02 carries it as the
        // bare string.
        assertEquals("(15)", text(shown(l, 0), R.id.djl));
        // the end of the list asks for page "pagec" 2 (the 11th topic of module 1 / category 1), then past the last row
        scrollToEnd(l);
        waitFor(() -> count(l) == 11);
        assertEquals("脱贫户巩固提升措施", item(l, 10).get("title"));
        ShadowToast.reset();
        // The second scroll asks past the last topic: the count stays 11 and no toast shows. With
        // nothing to wait for, the sleep and idle give any answer time to arrive first.
        scrollToEnd(l);
        Thread.sleep(300);
        idleFor(100);
        assertEquals(11, count(l));
        assertNull(ShadowToast.getLatestToast());

        shown(l, 1).performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(GqgstpsHtXQActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ht02", i.getStringExtra("htid"));
        assertEquals("易地扶贫搬迁后续扶持怎么做", i.getStringExtra("title"));
        assertEquals("9", i.getStringExtra("djl"));
    }

    @Test
    public void j11_topicPageShowsTheTopicCountsTheViewAndLeadsToCommentsOnceLoggedIn() throws Exception {
        // Opened with extras, as the list would start it, rather than through the list.
        GqgstpsHtXQActivity x = open(GqgstpsHtXQActivity.class, "htid", "ht01", "title", "产业扶贫项目如何带动贫困户增收", "djl", "15");
        assertEquals("产业扶贫项目如何带动贫困户增收", ((TextView) x.findViewById(R.id.title)).getText().toString());
        // the page the WebView posts for (body "htid=..&T_USER_ID=..", not encoded; Robolectric's WebView loads nothing)
        String html = post("android_gqgstps/get_ht_xq.do", "htid=ht01&T_USER_ID=null");
        assertTrue(html, html.contains("<h3>产业扶贫项目如何带动贫困户增收</h3>") && html.contains("评论：2"));
        // The seeded 15 becomes 16 from the one post above, since the screen's WebView sends none;
        // the later post for a missing topic answers with an error text.
        assertEquals(16, ((Number) server.value("SELECT djl FROM t_ht WHERE htid = 'ht01'")).intValue());
        assertTrue(post("android_gqgstps/get_ht_xq.do", "htid=nope").contains("话题不存在"));

        // Logged out, the same button leads to LoginActivity with IFQIEHUAN "1"; after loginAs it
        // leads to the comments with the topic's htid.
        x.findViewById(R.id.query_pinglun).performClick();
        assertEquals("1", follow(x, LoginActivity.class).getIntent().getStringExtra("IFQIEHUAN"));
        loginAs("2");
        x.findViewById(R.id.query_pinglun).performClick();
        assertEquals("ht01", follow(x, GqgstpsHtPlActivity.class).getIntent().getStringExtra("htid"));
    }

    @Test
    public void j12_userCommentsByVoiceThenTextPlaysTheClipAndScrollsToOlderComments() throws Exception {
        older("INSERT INTO t_ht_pl VALUES (?, 'ht01', '3', ?, '1', '1', ?)");
        loginAs("2");
        GqgstpsHtPlActivity a = commentsFromMain();
        ListView l = list(a);
        // Two seeded comments and nine older ones make 11; the first page shows 10.
        waitFor(() -> count(l) == 10);
        assertEquals("李四", text(shown(l, 0), R.id.pinglunren));
        assertEquals("查看回复（2）", text(shown(l, 1), R.id.chakanhf));

        // A 1500 ms hold is over the one-second minimum that
        // emptyTextShortPressAndSlideOffSendNothing shows a 900 ms hold falls under.
        record(a, 1500, 10);
        // The toast, the count and the top row's type are checked together because the toast can
        // show before the reloaded first page (again 10 rows, now topped by the voice comment,
        // type "2") arrives.
        waitFor(() -> "语音评论成功".equals(ShadowToast.getTextOfLatestToast()) && count(l) == 10 && "2".equals(item(l, 0).get("type")));
        String path = (String) server.value("SELECT content FROM t_ht_pl WHERE type = '2' AND htid = 'ht01' AND T_USER_ID = '2'");
        // The server stores the comment as a path of 32 hex characters under upload/yuyin, and
        // that file under server.storage holds CLIP.
        assertTrue(path, path.matches("upload/yuyin/[0-9a-f]{32}\\.mp3"));
        assertArrayEquals(CLIP, Files.readAllBytes(new File(server.storage, path).toPath()));
        assertShows(shown(l, 0), R.id.content_yuyin, R.id.content);

        // a text comment after it takes the row that showed the clip, and shows its text
        comment(a, "合作社分红要按时公示。");
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && count(l) == 10 && "1".equals(item(l, 0).get("type")));
        assertEquals("合作社分红要按时公示。", text(shown(l, 0), R.id.content));
        // The reverse of the check on the voice row: the text is visible and the voice view gone.
        assertShows(shown(l, 0), R.id.content, R.id.content_yuyin);
        assertEquals("1", server.value("SELECT type FROM t_ht_pl WHERE htid = 'ht01' AND T_USER_ID = '2' AND content = ?",
                "合作社分红要按时公示。"));

        // playback: the clip is downloaded to external storage and its URL played
        String url = HttpUrl.httpurl + path;
        // The URL is registered with a 2000 ms duration so the shadow player can prepare and start
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<>();
        // Captures the shadow of the player the tap creates, so its state and data source can be
        // checked.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player.set(shadow));
        // The voice comment is row 1 now that the text comment is row 0.
        shown(l, 1).findViewById(R.id.content_yuyin).performClick();
        waitFor(() -> player.get() != null && player.get().getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(url), player.get().getDataSource());
        assertArrayEquals(CLIP, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "audiorecordtest.mp3").toPath()));

        // the end of the list brings the comments past the first ten
        scrollToEnd(l);
        // 2 seeded + 9 older + 1 voice + 1 text = 13 comments; row 12 is old0, the oldest.
        waitFor(() -> count(l) == 13);
        assertEquals("更早的第0条", item(l, 12).get("content"));
    }

    @Test
    public void j13_userRepliesByVoiceThenTextAndScrollsToOlderReplies() throws Exception {
        older("INSERT INTO t_wzpl_hf VALUES (?, 'htpl01', '2', ?, '1', ?)");
        loginAs("3");
        GqgstpsHtPlActivity c = commentsFromMain();
        ListView cl = list(c);
        // The topic has two comments; row 1 is htpl01, as the plid check below confirms.
        waitFor(() -> count(cl) == 2);
        shown(cl, 1).findViewById(R.id.chakanhf).performClick();
        GqgstpsHtPlhfActivity a = follow(c, GqgstpsHtPlhfActivity.class);
        assertEquals("htpl01", a.getIntent().getStringExtra("plid"));
        ListView l = list(a);
        waitFor(() -> count(l) == 10);
        assertEquals("深溪镇也想学习，能否介绍一下合作社的做法？", text(shown(l, 0), R.id.content));
        assertEquals("李四", text(shown(l, 0), R.id.pinglunren));

        record(a, 1200, 10);
        // T_HF_TYPE "2" marks a voice reply; its T_WZPL_CONTENT is the stored file's path under
        // server.storage.
        waitFor(() -> "语音回复成功".equals(ShadowToast.getTextOfLatestToast()) && count(l) == 10 && "2".equals(item(l, 0).get("T_HF_TYPE")));
        assertShows(shown(l, 0), R.id.content_yuyin, R.id.content);
        Map<String, Object> hf = server.row("SELECT * FROM t_wzpl_hf WHERE T_WZPL_ID = 'htpl01' AND T_USER_ID = '3' AND T_HF_TYPE = '2'");
        assertArrayEquals(CLIP, Files.readAllBytes(new File(server.storage, (String) hf.get("T_WZPL_CONTENT")).toPath()));

        comment(a, "可以，下周组织观摩。");
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && count(l) == 10 && "1".equals(item(l, 0).get("T_HF_TYPE")));
        assertEquals("可以，下周组织观摩。", text(shown(l, 0), R.id.content));
        assertShows(shown(l, 0), R.id.content, R.id.content_yuyin);

        scrollToEnd(l);
        // 2 replies before the older ones + 9 older + 1 voice + 1 text = 13; row 12 is old0.
        waitFor(() -> count(l) == 13);
        assertEquals("更早的第0条", item(l, 12).get("T_WZPL_CONTENT"));
    }

    @Test
    public void j12_topicCommentIsLikedOnceAndUnliked() throws Exception {
        loginAs("3");
        GqgstpsHtPlActivity a = open(GqgstpsHtPlActivity.class, "htid", "ht01");
        ListView l = list(a);
        waitFor(() -> count(l) == 2);
        // no view of the topic screens calls the adapter's like and unlike; called here as a row link would
        GqgstpsHtPLAdapter adt = (GqgstpsHtPLAdapter) adapter(l);
        // The first like gives row 1 (htpl01) a DZID and DZNUM 1 and stores user 3 on the server;
        // a second like only shows a toast; unliking with that DZID clears DZID and sets DZNUM
        // back to 0. String.valueOf lets DZNUM compare as text whatever type it arrives as.
        adt.dianzhan("ht01", "htpl01");
        waitFor(() -> count(l) == 2 && item(l, 1).get("DZID") != null);
        assertEquals("1", String.valueOf(item(l, 1).get("DZNUM")));
        assertEquals("3", server.value("SELECT T_USER_ID FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = 'htpl01'"));
        adt.dianzhan("ht01", "htpl01");
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        adt.deletedianzhan(item(l, 1).get("DZID").toString());
        waitFor(() -> count(l) == 2 && item(l, 1).get("DZID") == null);
        assertEquals("0", String.valueOf(item(l, 1).get("DZNUM")));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loggedOutUserCannotCommentByTextOrVoiceAndCanRecordAgainAfterLogin() throws Exception {
        GqgstpsHtPlActivity a = open(GqgstpsHtPlActivity.class, "htid", "ht01");
        ListView l = list(a);
        waitFor(() -> count(l) == 2);
        comment(a, "未登录的评论");
        assertEquals("登录后才可评论！", ShadowToast.getTextOfLatestToast());
        // Cleared so the next check proves the voice path raised the same toast itself.
        ShadowToast.reset();
        record(a, 1500, 10);
        assertEquals("登录后才可评论！", ShadowToast.getTextOfLatestToast());
        loginAs("2");
        // The same screen records once loginAs has run, so the login state is read at each press,
        // not when the screen opens.
        record(a, 1500, 10);
        waitFor(() -> "语音评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // 2 seeded comments + the one voice comment = 3.
        assertEquals(3L, server.value("SELECT COUNT(*) FROM t_ht_pl WHERE htid = 'ht01'"));
    }

    @Test
    public void emptyTextShortPressAndSlideOffSendNothing() throws Exception {
        loginAs("2");
        GqgstpsHtPlActivity a = open(GqgstpsHtPlActivity.class, "htid", "ht01");
        ListView l = list(a);
        waitFor(() -> count(l) == 2);
        comment(a, "");
        assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Neither a 900 ms hold nor a release off the button shows a toast or adds a row, so the
        // count stays at the 2 seeded.
        record(a, 900, 10);     // under one whole second
        record(a, 1500, -20);   // released left of the button: cancelled
        // There is nothing to wait for, so the sleep and idle give any stray request time to
        // answer before the checks.
        Thread.sleep(300);
        idleFor(100);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(2L, server.value("SELECT COUNT(*) FROM t_ht_pl WHERE htid = 'ht01'"));
    }

    @Test
    public void refusedCommentAndFailedUploadAreShownWithoutReload() throws Exception {
        loginAs("2");
        GqgstpsHtPlActivity a = open(GqgstpsHtPlActivity.class, "htid", "ht01");
        ListView l = list(a);
        waitFor(() -> count(l) == 2);
        // With the topic deleted, the server refuses the comment and its error text shows as a
        // toast.
        server.update("DELETE FROM t_ht WHERE htid = 'ht01'");
        comment(a, "话题被删后的评论");
        waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Overrides the upload route so it throws, which the screen shows as a failed voice
        // comment.
        server.route("android_gqgstps/yuyinpinlu.do", q -> {
            throw new IllegalStateException("磁盘已满");
        });
        record(a, 1500, 10);
        waitFor(() -> "语音评论失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure reloads the list, so it keeps its 2 rows.
        assertEquals(2, count(l));
    }

    @Test
    public void j10_aTopicNotYetCountedOpensWithoutACount() throws Exception {
        server.update("UPDATE t_ht SET djl = NULL WHERE htid = 'ht01'");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.rb_qita).performClick();
        ListView l = list(m.getSupportFragmentManager().getFragments().get(1).getView());
        waitFor(() -> count(l) == 10);
        // A NULL count shows this text instead of a number, and the started intent has no djl
        // extra.
        assertEquals("（未知）", text(shown(l, 0), R.id.djl));
        shown(l, 0).performClick();
        Intent i = started(m, GqgstpsHtXQActivity.class);
        assertEquals("ht01", i.getStringExtra("htid"));
        assertNull(i.getStringExtra("djl"));
    }

    @Test
    public void aPressTheSystemCancelsStopsTheRecordingSendsNothingAndTheNextPressRecords() throws Exception {
        loginAs("2");
        Activity[] screens = {open(GqgstpsHtPlActivity.class, "htid", "ht01"), open(GqgstpsHtPlhfActivity.class, "plid", "htpl01")};
        String[] sent = {"语音评论成功", "语音回复成功"};
        for (int k = 0; k < 2; k++) {
            Activity a = screens[k];
            a.findViewById(R.id.yuyinbutton).performClick();
            idleFor(50);
            View b = a.findViewById(R.id.yuyinpinglubutton);
            b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            // The hold is over the one-second minimum, so sending nothing comes from the cancel,
            // not a short press.
            Thread.sleep(1200);
            b.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_CANCEL, 10, 10, 0));
            // Checked right after the cancel, before the looper runs.
            assertEquals(View.GONE, a.findViewById(R.id.quxiaoluyin).getVisibility());
            ShadowToast.reset();
            Thread.sleep(300);
            idleFor(100);
            assertNull(ShadowToast.getLatestToast());
            record(a, 1200, 10);
            final String s = sent[k];
            waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Each table ends with its 2 seeded rows plus the one recording sent after the cancel.
        assertEquals(3L, server.value("SELECT COUNT(*) FROM t_ht_pl WHERE htid = 'ht01'"));
        assertEquals(3L, server.value("SELECT COUNT(*) FROM t_wzpl_hf WHERE T_WZPL_ID = 'htpl01'"));
    }
}
