package stubserver;

import static stubserver.StubServer.esc;

import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: platforms, columns, articles, comments, replies, object storage (J4-J9). */
class PlatformRoutes {

    /** An article row as the lists and the detail read it: comment count computed from the comments. */
    private static final String WZ = "SELECT w.T_YPT_LM_WZ_ID, w.T_YPT_LM_ID, w.T_YPT_ID, w.T_YPT_LM_WZ_TITLE, w.T_YPT_LM_WZ_TITLE2,"
            + " w.T_YPT_LM_WZ_ZY, w.T_YPT_LM_WZ_NR, w.T_YPT_LM_WZ_ZYTP, w.T_YPT_LM_WZ_FBSJ, w.T_YPT_LM_WZ_DJL,"
            + " (SELECT COUNT(*) FROM t_ypt_wzpl c WHERE c.T_YPT_LM_WZ_ID = w.T_YPT_LM_WZ_ID) AS T_YPT_LM_WZ_COUNT,"
            + " lm.T_YPT_LM_NAME, p.T_YPT_NAME FROM t_ypt_lm_wz w LEFT JOIN t_ypt_lm lm ON lm.T_YPT_LM_ID = w.T_YPT_LM_ID"
            + " LEFT JOIN t_ypt p ON p.T_YPT_ID = w.T_YPT_ID";

    static void register(final StubServer s) {
        // FpyptLbActivity.listzpzw: bare array, one page of the platforms in the region T_DW_DQNUM (and below it),
        // whose name holds T_YPT_NAME; visits are the sum of their articles' click counts
        s.route("android_zyfp/fenye_fpy.do", q -> {
            int rows = q.i("rows", 10);
            return s.rows("SELECT p.T_YPT_ID, p.T_YPT_NAME, p.T_DW_DQNUM, p.T_YPT_CJSJ, st.sname AS T_SQR_XM,"
                    + " (SELECT COUNT(*) FROM t_ypt_lm_wz w WHERE w.T_YPT_ID = p.T_YPT_ID) AS WZNUM,"
                    + " (SELECT COALESCE(SUM(w.T_YPT_LM_WZ_DJL), 0) FROM t_ypt_lm_wz w WHERE w.T_YPT_ID = p.T_YPT_ID) AS T_YPT_FWL"
                    + " FROM t_ypt p LEFT JOIN t_staff st ON st.usid = p.T_SQR_ID"
                    + " WHERE p.T_DW_DQNUM LIKE ? AND p.T_YPT_NAME LIKE ?"
                    + " ORDER BY p.T_YPT_CJSJ DESC, p.T_YPT_ID LIMIT ? OFFSET ?",
                    q.p("T_DW_DQNUM", "") + "%", "%" + q.p("T_YPT_NAME", "") + "%", rows, (Math.max(q.i("page", 1), 1) - 1) * rows);
        });
        // FpyptActivity.initColumnData: bare array of the platform's columns in their order
        s.route("android_zyfp/fenye_fpy_lm.do", q -> s.rows("SELECT T_YPT_LM_ID, T_YPT_LM_NAME, T_YPT_ID FROM t_ypt_lm"
                + " WHERE T_YPT_ID = ? ORDER BY T_YPT_LM_PX, T_YPT_LM_ID", q.p("T_YPT_ID", "")));
        // FpyptNewsFragment.listzpzw: bare array, one page of the platform's articles, newest first,
        // in column T_YPT_LM_ID ("" = every column) and with T_YPT_LM_WZ_TITLE in the title
        s.route("android_zyfp/fenye_fpy_new.do", q -> {
            int rows = q.i("rows", 10);
            String lm = q.p("T_YPT_LM_ID", "");
            return s.rows(WZ + " WHERE w.T_YPT_ID = ? AND (? = '' OR w.T_YPT_LM_ID = ?) AND w.T_YPT_LM_WZ_TITLE LIKE ?"
                    + " ORDER BY w.T_YPT_LM_WZ_FBSJ DESC, w.T_CREATE_DATE DESC LIMIT ? OFFSET ?",
                    q.p("T_YPT_ID", ""), lm, lm, "%" + q.p("T_YPT_LM_WZ_TITLE", "") + "%", rows,
                    (Math.max(q.i("page", 1), 1) - 1) * rows);
        });
        // FuPinYunXingXiXQActivity.getdate: bare array holding the article, or empty
        s.route("android_zyfp/returnYpt_lm_wz_detail.do", q -> s.rows(WZ + " WHERE w.T_YPT_LM_WZ_ID = ?", q.p("T_YPT_LM_WZ_ID", "")));
        // FuPinYunXingXiXQActivity.getwebviewdate (WebView POST): the article as an HTML page; its body is the
        // HTML the editor sent, the rest is escaped text
        s.route("android_zyfp/ypt_lm_wz_detail.do", q -> {
            Map<String, Object> w = s.row(WZ + " WHERE w.T_YPT_LM_WZ_ID = ?", q.p("T_YPT_LM_WZ_ID", ""));
            if (w == null) return page("文章不存在", "<p>该文章不存在或已删除。</p>");
            return page(String.valueOf(w.get("T_YPT_LM_WZ_TITLE")), "<h2>" + esc(w.get("T_YPT_LM_WZ_TITLE")) + "</h2>"
                    + "<h4>" + esc(w.get("T_YPT_LM_WZ_TITLE2")) + "</h4>"
                    + "<p class=\"info\">" + esc(w.get("T_YPT_NAME")) + " · " + esc(w.get("T_YPT_LM_NAME"))
                    + " 发布时间：" + esc(w.get("T_YPT_LM_WZ_FBSJ")) + " 阅读：" + esc(w.get("T_YPT_LM_WZ_DJL")) + "</p>"
                    + "<div class=\"nr\">" + (w.get("T_YPT_LM_WZ_NR") == null ? "" : w.get("T_YPT_LM_WZ_NR")) + "</div>");
        });
        // FuPinYunXingXiXQActivity.adddjl: one more click on the article, stamped with the visit time
        s.route("fpy/editWz_Djl_ZxfwsjByT_Ypt_Lm_Wz_id.do", q -> s.update("UPDATE t_ypt_lm_wz SET T_YPT_LM_WZ_DJL = T_YPT_LM_WZ_DJL + 1,"
                + " T_YPT_LM_WZ_ZXFWSJ = CURRENT_TIMESTAMP WHERE T_YPT_LM_WZ_ID = ?", q.p("T_YPT_LM_WZ_ID", "")) > 0
                ? StubServer.status(true, "修改成功") : StubServer.status(false, "文章不存在"));
        // EditArticleActivity.submit: stores the article in its column; gyImg is the summary picture's URL
        s.route("Xxypt/addWz.do", q -> {
            if (q.p("T_YPT_LM_WZ_TITLE", "").trim().isEmpty()) return StubServer.status(false, "请输入文章标题");
            if (s.row("SELECT 1 FROM t_ypt_lm WHERE T_YPT_LM_ID = ? AND T_YPT_ID = ?", q.p("T_YPT_LM_ID", ""), q.p("T_YPT_ID", "")) == null) {
                return StubServer.status(false, "请选择该平台的发布栏目");
            }
            String fbsj = q.p("fbsj", "");
            s.update("INSERT INTO t_ypt_lm_wz (T_YPT_LM_WZ_ID, T_YPT_LM_ID, T_YPT_ID, T_YPT_LM_WZ_TITLE, T_YPT_LM_WZ_TITLE2,"
                    + " T_YPT_LM_WZ_ZY, T_YPT_LM_WZ_NR, T_YPT_LM_WZ_ZYTP, T_YPT_LM_WZ_FBSJ, T_YPT_LM_WZ_DJL, T_USER_ID, T_CREATE_DATE)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, COALESCE(?, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd')), 0, ?, CURRENT_TIMESTAMP)",
                    id(), q.p("T_YPT_LM_ID"), q.p("T_YPT_ID"), q.p("T_YPT_LM_WZ_TITLE").trim(), q.p("T_YPT_LM_WZ_TITLE2", "").trim(),
                    q.p("T_YPT_LM_WZ_ZY", ""), q.p("T_YPT_LM_WZ_NR", ""), q.p("gyImg", ""), fbsj.isEmpty() ? null : fbsj, q.p("usid"));
            return StubServer.status(true, "发布成功");
        });
        // OssRunable (UploadUtil): multipart "key" + part "file"; stores the file under the key and answers its
        // absolute URL as plain text, or "" when nothing could be stored
        s.route("oss/put.do", q -> {
            StubServer.Upload f = q.files.get("file");
            String key = q.p("key", "");
            if (f == null || key.isEmpty() || key.contains("..") || key.startsWith("/")) return "";
            s.store(key, f.bytes);
            return s.baseUrl() + key;
        });

        // FpyptQueryWzPlActivity.listzpzw: bare array of the article's comments, newest first, the rownum
        // before the cursor T_CREATE_DATE ("" = from the newest), with reply and like counts and the like (DZID) of T_USER_ID
        s.route("app_wzpl/query_wz_pl.do", q -> s.rows("SELECT c.ID, c.T_YPT_LM_WZ_ID, c.T_USER_ID, c.T_YPT_PL_CONTENT, c.T_PL_TYPE,"
                + " c.T_CREATE_DATE, CASE WHEN c.ISNM = '1' THEN '匿名' ELSE st.sname END AS sname,"
                + " (SELECT COUNT(*) FROM t_wzpl_hf h WHERE h.T_WZPL_ID = c.ID) AS HFNUM,"
                + " (SELECT COUNT(*) FROM t_ypt_wzpl_dz d WHERE d.T_WZPL_ID = c.ID) AS DZNUM,"
                + " (SELECT MAX(d.ID) FROM t_ypt_wzpl_dz d WHERE d.T_WZPL_ID = c.ID AND d.T_USER_ID = ?) AS DZID,"
                + " w.T_YPT_ID, p.T_YPT_NAME FROM t_ypt_wzpl c LEFT JOIN t_staff st ON st.usid = c.T_USER_ID"
                + " LEFT JOIN t_ypt_lm_wz w ON w.T_YPT_LM_WZ_ID = c.T_YPT_LM_WZ_ID LEFT JOIN t_ypt p ON p.T_YPT_ID = w.T_YPT_ID"
                + " WHERE c.T_YPT_LM_WZ_ID = ? AND c.T_CREATE_DATE < ? ORDER BY c.T_CREATE_DATE DESC LIMIT ?",
                q.p("T_USER_ID", ""), q.p("T_YPT_LM_WZ_ID", ""), q.p("T_CREATE_DATE", "9999-12-31 23:59:59"), q.i("rownum", 10)));
        // FpyptQueryWzPlActivity.submits / leaderSubmits: a comment (T_PL_TYPE 1, isnm 1 = anonymous) or a
        // leader's instruction (2); admin sends no type, which makes a comment
        s.route("app_wzpl/add.do", q -> {
            String wz = q.p("T_YPT_LM_WZ_ID", "");
            if (q.p("T_USER_ID", "").isEmpty()) return StubServer.status(false, "请先登录");
            if (q.p("T_YPT_PL_CONTENT", "").trim().isEmpty()) return StubServer.status(false, "请填写评论内容！");
            if (s.row("SELECT 1 FROM t_ypt_lm_wz WHERE T_YPT_LM_WZ_ID = ?", wz) == null) return StubServer.status(false, "文章不存在");
            String type = "2".equals(q.p("T_PL_TYPE")) ? "2" : "1";
            s.update("INSERT INTO t_ypt_wzpl VALUES (?, ?, ?, ?, ?, ?, ?)", id(), wz, q.p("T_USER_ID"), q.p("T_YPT_PL_CONTENT"),
                    type, "1".equals(q.p("isnm")) ? "1" : "0", stamp(s, "t_ypt_wzpl", "T_CREATE_DATE", "T_YPT_LM_WZ_ID", wz));
            return StubServer.status(true, "2".equals(type) ? "批示成功" : "评论成功");
        });
        // FpyPtWzPLAdapter.dianzhan: T_USER_ID likes comment T_WZPL_ID once
        s.route("app_wzpl/dianzan.do", q -> {
            String pl = q.p("T_WZPL_ID", ""), user = q.p("T_USER_ID", "");
            if (user.isEmpty()) return StubServer.status(false, "请先登录");
            Map<String, Object> c = s.row("SELECT T_YPT_LM_WZ_ID FROM t_ypt_wzpl WHERE ID = ?", pl);
            if (c == null) c = s.row("SELECT htid AS T_YPT_LM_WZ_ID FROM t_ht_pl WHERE plid = ?", pl); // a topic comment
            if (c == null) return StubServer.status(false, "评论不存在");
            if (s.row("SELECT 1 FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = ? AND T_USER_ID = ?", pl, user) != null) {
                return StubServer.status(false, "您已经赞过了");
            }
            s.update("INSERT INTO t_ypt_wzpl_dz VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)", id(), pl, c.get("T_YPT_LM_WZ_ID"), user,
                    q.p("T_TYPE", "1"));
            return StubServer.status(true, "点赞成功");
        });
        // FpyPtWzPLAdapter.deletedianzhan: removes the one like with this ID
        s.route("app_wzpl/deletegzdzbyid.do", q -> s.update("DELETE FROM t_ypt_wzpl_dz WHERE ID = ?", q.p("ID", "")) > 0
                ? StubServer.status(true, "已取消赞") : StubServer.status(false, "该赞已取消"));
        // FpyPtWzPLAdapter delete: the comment with its likes and replies
        s.route("app_wzpl/deletebyid.do", q -> {
            String id = q.p("ID", "");
            if (s.update("DELETE FROM t_ypt_wzpl WHERE ID = ?", id) == 0) return StubServer.status(false, "评论不存在");
            s.update("DELETE FROM t_ypt_wzpl_dz WHERE T_WZPL_ID = ?", id);
            s.update("DELETE FROM t_wzpl_hf WHERE T_WZPL_ID = ?", id);
            return StubServer.status(true, "删除成功");
        });
        // FpyptQueryWzPlhfActivity and GqgstpsHtPlhfActivity .listzpzw: bare array of the replies to comment
        // T_WZPL_ID (article or topic comment), newest first, the rownum before the cursor (sent as T_CREATE_DATE,
        // holding the last T_HF_DATE; "" = from the newest); replies to article comments carry the article's platform
        s.route("app_wzpl/query_hf.do", q -> s.rows("SELECT h.ID, h.T_WZPL_ID, h.T_USER_ID, h.T_WZPL_CONTENT, h.T_HF_TYPE, h.T_HF_DATE,"
                + " st.sname, w.T_YPT_ID, p.T_YPT_NAME FROM t_wzpl_hf h LEFT JOIN t_staff st ON st.usid = h.T_USER_ID"
                + " LEFT JOIN t_ypt_wzpl c ON c.ID = h.T_WZPL_ID LEFT JOIN t_ypt_lm_wz w ON w.T_YPT_LM_WZ_ID = c.T_YPT_LM_WZ_ID"
                + " LEFT JOIN t_ypt p ON p.T_YPT_ID = w.T_YPT_ID"
                + " WHERE h.T_WZPL_ID = ? AND h.T_HF_DATE < ? ORDER BY h.T_HF_DATE DESC LIMIT ?",
                q.p("T_WZPL_ID", ""), q.p("T_CREATE_DATE", "9999-12-31 23:59:59"), q.i("rownum", 10)));
        // FpyptQueryWzPlhfActivity.submits (T_WZPL_ID) and GqgstpsHtPlhfActivity.submits (plid too): a text reply
        s.route("app_wzpl/addhf.do", q -> {
            String pl = q.p("T_WZPL_ID", q.p("plid", ""));
            if (q.p("T_USER_ID", "").isEmpty()) return StubServer.status(false, "请先登录");
            if (pl.isEmpty()) return StubServer.status(false, "评论不存在");
            if (q.p("T_WZPL_CONTENT", "").trim().isEmpty()) return StubServer.status(false, "请填写回复内容！");
            s.update("INSERT INTO t_wzpl_hf VALUES (?, ?, ?, ?, '1', ?)", id(), pl, q.p("T_USER_ID"), q.p("T_WZPL_CONTENT"),
                    stamp(s, "t_wzpl_hf", "T_HF_DATE", "T_WZPL_ID", pl));
            return StubServer.status(true, "回复成功");
        });
    }

    /**
     * The time of a new comment or reply: now, to the second (the lists show and page by seconds); one second
     * after the newest one of the same article or comment when that is not earlier, so that cursor paging
     * never meets two rows of the same time.
     */
    private static Object stamp(StubServer s, String table, String dateCol, String keyCol, String key) throws Exception {
        return s.value("SELECT GREATEST(CAST(CURRENT_TIMESTAMP(0) AS TIMESTAMP(0)), COALESCE(DATEADD(SECOND, 1, MAX(" + dateCol + ")),"
                + " CAST(CURRENT_TIMESTAMP(0) AS TIMESTAMP(0)))) FROM " + table + " WHERE " + keyCol + " = ?", key);
    }

    private static String id() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-size:16px;padding:8px}.info{color:#888;font-size:13px}"
                + ".nr img{max-width:100%}</style></head><body>" + body + "</body></html>";
    }
}
