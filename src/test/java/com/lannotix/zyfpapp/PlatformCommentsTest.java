/*
 * Exercises an article's comments screen and a comment's replies screen against the test server.
 * Each test logs in as a user id, opens the screen through the article's detail page or an intent,
 * and waits for the list rows to match expected texts. After each action the rows the server then
 * holds are checked through server.value and server.row. The private helpers open the comments
 * screen, type into the input box both screens share, wait for a toast and read a SQL count.
 */
package com.lannotix.zyfpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotix.zyfpapp.activity.FpyptQueryWzPlActivity;
import com.lannotix.zyfpapp.activity.FpyptQueryWzPlhfActivity;
import com.lannotix.zyfpapp.activity.FuPinYunXingXiXQActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J7-J8: an article's comments and leader instructions, likes, deleting, and the replies to a comment. */
public class PlatformCommentsTest extends PlatformTest {

    /** The comments screen of an article, reached from its detail page's comments button. */
    private FpyptQueryWzPlActivity comments(String wz) {
        // The article id goes in the extra T_YPT_LM_WZ_ID, and the comments screen is then reached
        // only by clicking the detail page's button, as a user would.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FuPinYunXingXiXQActivity.class).putExtra("T_YPT_LM_WZ_ID", wz);
        FuPinYunXingXiXQActivity detail = Robolectric.buildActivity(FuPinYunXingXiXQActivity.class, i).setup().get();
        detail.findViewById(R.id.query_pinglun).performClick();
        // Returns the comments screen started by that click.
        return follow(detail, FpyptQueryWzPlActivity.class);
    }

    /**
     * Both screens use the input with id pinglunadd, so this one helper fills comments, leader
     * instructions and replies.
     */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.pinglunadd)).setText(text);
    }

    private void toast(String text) throws Exception {
        // Polls instead of asserting at once because these toasts follow a server answer; the
        // empty-comment toast, raised before any request, is asserted directly.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private long count(String sql, Object... args) throws Exception {
        // Cast to Number so that whatever numeric type the database returns for COUNT(*) compares
        // with the long literals in the asserts.
        return ((Number) server.value(sql, args)).longValue();
    }

    @Test
    public void userCommentsLikesUnlikesAndDeletesAndTheListFollowsTheServer() throws Exception {
        loginAs("2");
        FpyptQueryWzPlActivity a = comments("wz01");
        ListView lv = list(a);
        // the leader instructions of admin and lisi are not shown to zhangsan; the anonymous comment has no name
        waitFor(() -> texts(lv, R.id.pingluncontent).equals(Arrays.asList("建议多关注因病致贫家庭。", "会议部署很具体，我们村马上落实。")));
        assertEquals(Arrays.asList("匿名", "张三"), texts(lv, R.id.pinglunren));
        // Row 0 is already liked by user 2, so it offers unliking with one like, while row 1
        // offers liking with two.
        assertEquals(Arrays.asList("取消赞（1）", "点赞（2）"), texts(lv, R.id.dianzhan));
        // Row 1 has two replies, the ones the replies test later opens.
        assertEquals("回复（2）", text(row(lv, 1), R.id.chakanhuifu));

        type(a, "已组织村民学习会议精神。");
        a.findViewById(R.id.pinglunaddbutton).performClick();
        toast("评论成功");
        idleFor(1000);
        // The new comment makes three rows and goes to the top, shifting the two older rows down
        // by one.
        waitFor(() -> texts(lv, R.id.pingluncontent).size() == 3);
        assertEquals("已组织村民学习会议精神。", text(row(lv, 0), R.id.pingluncontent));
        assertEquals("评论人：", text(row(lv, 0), R.id.discuss));
        // Keeps the new row's ID so its deletion can be checked on the server at the end.
        String mine = (String) server.value("SELECT ID FROM t_ypt_wzpl WHERE T_USER_ID = '2' AND T_PL_TYPE = '1' AND ISNM = '0'"
                + " AND T_YPT_PL_CONTENT = '已组织村民学习会议精神。'");

        row(lv, 2).findViewById(R.id.dianzhan).performClick();
        // Row 2 is now the comment that had two likes, and liking it gives three; the new comment
        // starts at zero and row 1 keeps its one like.
        waitFor(() -> texts(lv, R.id.dianzhan).equals(Arrays.asList("点赞（0）", "取消赞（1）", "取消赞（3）")));
        // The like is stored exactly once for pl01 and user 2.
        assertEquals(1, count("SELECT COUNT(*) FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = 'pl01' AND T_USER_ID = '2'"));

        // unliking removes zhangsan's like only
        row(lv, 1).findViewById(R.id.dianzhan).performClick();
        waitFor(() -> texts(lv, R.id.dianzhan).equals(Arrays.asList("点赞（0）", "点赞（0）", "取消赞（3）")));
        // pl02 had only this user's like, so none remain, while pl01 keeps all three.
        assertEquals(0, count("SELECT COUNT(*) FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = 'pl02'"));
        assertEquals(3, count("SELECT COUNT(*) FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = 'pl01'"));

        // only one's own comments can be deleted
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.delete).getVisibility());
        // Row 0 is the comment this user wrote above, so its delete button works; the click opens
        // a confirm dialog.
        row(lv, 0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("删除成功");
        // Checked right after the toast with no wait: the two rows left are the ones shown before
        // the comment was added.
        assertEquals(Arrays.asList("建议多关注因病致贫家庭。", "会议部署很具体，我们村马上落实。"), texts(lv, R.id.pingluncontent));
        // The row is gone from the server too, not only from the list.
        assertNull(server.row("SELECT * FROM t_ypt_wzpl WHERE ID = ?", mine));
    }

    @Test
    public void leaderInstructionIsSeenByItsAuthorAndAdminAndAnonymousCommentsHideTheName() throws Exception {
        // User 3 starts with one visible comment on wz02.
        loginAs("3");
        FpyptQueryWzPlActivity a = comments("wz02");
        ListView lv = list(a);
        waitFor(() -> count(lv) == 1);
        type(a, "请镇扶贫站每周通报核查进度。");
        // The typed text is sent as a leader instruction rather than a comment.
        a.findViewById(R.id.leader_command).performClick();
        toast("批示成功");
        idleFor(1000);
        waitFor(() -> count(lv) == 2);
        // Anonymous is switched on before typing, so the next comment goes out without the name.
        a.findViewById(R.id.anonymous).performClick();
        type(a, "核查表能否简化一些？");
        a.findViewById(R.id.pinglunaddbutton).performClick();
        toast("评论成功");
        idleFor(1000);
        waitFor(() -> count(lv) == 3);
        // Newest first: the anonymous comment, then the instruction, then the older comment; the
        // label tells an instruction from a comment.
        assertEquals(Arrays.asList("评论人：", "批示人：", "评论人："), texts(lv, R.id.discuss));
        // Only the anonymous row hides the name; both named rows show user 3's name.
        assertEquals(Arrays.asList("匿名", "李四", "李四"), texts(lv, R.id.pinglunren));

        loginAs("2");
        ListView other = list(comments("wz02"));
        // User 2 sees both comments but not the instruction.
        waitFor(() -> texts(other, R.id.pingluncontent).equals(Arrays.asList("核查表能否简化一些？", "核查要细，不漏一户。")));
        loginAs("1");
        ListView admin = list(comments("wz02"));
        // User 1 sees all three rows, with the instruction in the middle.
        waitFor(() -> count(admin) == 3);
        assertEquals("请镇扶贫站每周通报核查进度。", text(row(admin, 1), R.id.pingluncontent));
    }

    @Test
    public void emptyCommentIsRefusedAndALikeTheServerAlreadyHasShowsItsMessage() throws Exception {
        loginAs("2");
        FpyptQueryWzPlActivity a = comments("wz01");
        ListView lv = list(a);
        // User 2 sees two rows although wz01 holds four on the server.
        waitFor(() -> count(lv) == 2);
        a.findViewById(R.id.pinglunaddbutton).performClick();
        // Checked without waiting: the empty input is refused before any request.
        assertEquals("请填写评论内容！", ShadowToast.getTextOfLatestToast());
        settle();
        // Still four rows after settling, so nothing was stored.
        assertEquals(4, count("SELECT COUNT(*) FROM t_ypt_wzpl WHERE T_YPT_LM_WZ_ID = 'wz01'"));

        // liked meanwhile on another phone: the server refuses a second like and the list stays as it was
        server.update("INSERT INTO t_ypt_wzpl_dz VALUES ('dz09', 'pl01', 'wz01', '2', '1', CURRENT_TIMESTAMP)");
        row(lv, 1).findViewById(R.id.dianzhan).performClick();
        toast("您已经赞过了");
        // Still exactly one like by user 2 on pl01, so the refused second like added no row.
        assertEquals(1, count("SELECT COUNT(*) FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = 'pl01' AND T_USER_ID = '2'"));
        // The row keeps its like label and count of two, since the server refused the change.
        assertEquals("点赞（2）", text(row(lv, 1), R.id.dianzhan));
    }

    @Test
    public void repliesOfACommentNewestFirstAndANewReply() throws Exception {
        loginAs("2");
        FpyptQueryWzPlActivity pl = comments("wz01");
        waitFor(() -> count(list(pl)) == 2);
        // Row 1 is the comment with two replies; its replies button opens the replies screen.
        row(list(pl), 1).findViewById(R.id.chakanhuifu).performClick();
        FpyptQueryWzPlhfActivity a = follow(pl, FpyptQueryWzPlhfActivity.class);
        ListView lv = list(a);
        assertEquals("评论回复", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // Replies are listed newest first.
        waitFor(() -> texts(lv, R.id.huifucontent).equals(Arrays.asList("请把落实情况及时上报。", "我们村也在推进，互相学习。")));
        assertEquals(Arrays.asList("王管理", "李四"), texts(lv, R.id.huifuren));

        type(a, "好的，月底前上报。");
        a.findViewById(R.id.pinglunaddbutton).performClick();
        toast("回复成功");
        idleFor(1000);
        waitFor(() -> count(lv) == 3);
        // The new reply goes to the top of the three rows.
        assertEquals("好的，月底前上报。", text(row(lv, 0), R.id.huifucontent));
        assertEquals("张三", text(row(lv, 0), R.id.huifuren));
        // Stored once for pl01 by user 2 with reply type 1.
        assertEquals(1, count("SELECT COUNT(*) FROM t_wzpl_hf WHERE T_WZPL_ID = 'pl01' AND T_USER_ID = '2' AND T_HF_TYPE = '1'"));
    }

    @Test
    public void repliesPageByTheTimeOfTheLastOneShown() throws Exception {
        // Seventeen replies to pl05, reply i is i minutes after the base time, so reply 16 is the
        // newest.
        for (int i = 0; i < 17; i++) {
            server.update("INSERT INTO t_wzpl_hf VALUES (?, 'pl05', '2', ?, '1', DATEADD(MINUTE, ?, TIMESTAMP '2018-03-22 08:00:00'))",
                    "r" + i, "第" + i + "条回复", i);
        }
        loginAs("3");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FpyptQueryWzPlhfActivity.class).putExtra("T_WZPL_ID", "pl05");
        FpyptQueryWzPlhfActivity a = Robolectric.buildActivity(FpyptQueryWzPlhfActivity.class, i).setup().get();
        ListView lv = list(a);
        // The first page holds fifteen replies, newest first.
        waitFor(() -> count(lv) == 15);
        assertEquals("第16条回复", text(row(lv, 0), R.id.huifucontent));
        scrollToEnd(lv);
        // Scrolling to the end fetches the two older ones, 17 in all.
        waitFor(() -> count(lv) == 17);
        List<String> all = texts(lv, R.id.huifucontent);
        // Rows 15 and 16 are the two oldest, still in descending time.
        assertEquals(Arrays.asList("第1条回复", "第0条回复"), all.subList(15, 17));
        scrollToEnd(lv);
        settle();
        // A scroll past the last reply adds nothing and leaves the order unchanged.
        assertEquals(all, texts(lv, R.id.huifucontent));
    }
}
