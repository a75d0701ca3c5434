package stubserver;

import static stubserver.StubServer.esc;

import java.io.File;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: discussion topics, comments and voice (J10-J13). */
class TopicRoutes {

    static void register(final StubServer s) {
        // GqgstpsNewsFragment.listzpzw: bare array of the topics of module MODULE_ID and category lb (absent = all), newest first, page "pagec"
        s.route("android_gqgstps/get_type_huati.do", q -> {
            int rows = Math.max(q.i("rows", 10), 1);
            int page = Math.max(q.i("pagec", 1), 1);
            return s.rows("SELECT htid, title, sj, djl FROM t_ht WHERE (? IS NULL OR MODULE_ID = ?) AND (? IS NULL OR lb = ?)"
                    + " ORDER BY sj DESC, htid LIMIT ? OFFSET ?", q.p("MODULE_ID", null), q.p("MODULE_ID", null),
                    q.p("lb", null), q.p("lb", null), rows, (page - 1) * rows);
        });
        // GqgstpsHtXQActivity's WebView: the topic page built from its row; each view counts one click
        s.route("android_gqgstps/get_ht_xq.do", q -> {
            String htid = q.p("htid", "");
            s.update("UPDATE t_ht SET djl = djl + 1 WHERE htid = ?", htid);
            Map<String, Object> ht = s.row("SELECT * FROM t_ht WHERE htid = ?", htid);
            if (ht == null) return page("话题", "<p>话题不存在或已删除</p>");
            Object pls = s.value("SELECT COUNT(*) FROM t_ht_pl WHERE htid = ?", htid);
            StringBuilder b = new StringBuilder();
            b.append("<h3>").append(esc(ht.get("title"))).append("</h3>");
            b.append("<p style=\"color:#888\">发布时间：").append(esc(ht.get("sj"))).append("　点击量：").append(ht.get("djl"))
                    .append("　评论：").append(pls).append("</p>");
            for (String para : String.valueOf(ht.get("nr")).split("\n")) {
                b.append("<p>").append(esc(para)).append("</p>");
            }
            return page(String.valueOf(ht.get("title")), b.toString());
        });
        // GqgstpsHtPlActivity.listzpzw: bare array of the comments on topic htid, newest first, page/rownum;
        // hf = reply count, DZNUM = like count, DZID = the like of T_USER_ID (likes by app_wzpl/dianzan.do)
        s.route("android_gqgstps/get_ht_pl.do", q -> {
            int rows = Math.max(q.i("rownum", 10), 1);
            int page = Math.max(q.i("page", 1), 1);
            return s.rows("SELECT p.plid, p.content, p.type, p.tsj, p.T_USER_ID,"
                    + " COALESCE(st.sname, u.T_USER_RNAME, u.T_USER_NAME) AS t_user_name,"
                    + " (SELECT COUNT(*) FROM t_wzpl_hf h WHERE h.T_WZPL_ID = p.plid) AS hf,"
                    + " (SELECT COUNT(*) FROM t_ypt_wzpl_dz d WHERE d.T_WZPL_ID = p.plid) AS DZNUM,"
                    + " (SELECT MAX(d.ID) FROM t_ypt_wzpl_dz d WHERE d.T_WZPL_ID = p.plid AND d.T_USER_ID = ?) AS DZID"
                    + " FROM t_ht_pl p LEFT JOIN t_user u ON u.T_USER_ID = p.T_USER_ID LEFT JOIN t_staff st ON st.usid = p.T_USER_ID"
                    + " WHERE p.htid = ? ORDER BY p.tsj DESC, p.plid LIMIT ? OFFSET ?",
                    q.p("T_USER_ID", ""), q.p("htid", ""), rows, (page - 1) * rows);
        });
        // GqgstpsHtPlActivity.submits: a text comment (pl) by "uesrid" on topic htid
        s.route("android_gqgstps/add_ht_pl.do", q -> {
            String user = q.p("uesrid", "");
            String pl = q.p("pl", "").trim();
            if (user.isEmpty() || s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", user) == null) {
                return StubServer.status(false, "请先登录");
            }
            if (pl.isEmpty()) return StubServer.status(false, "评论内容不能为空");
            if (s.row("SELECT 1 FROM t_ht WHERE htid = ?", q.p("htid", "")) == null) {
                return StubServer.status(false, "话题不存在");
            }
            s.update("INSERT INTO t_ht_pl VALUES (?, ?, ?, ?, '1', ?, ?)", newId(), q.p("htid"), user, pl,
                    q.p("T_PL_TYPE", "1"), now());
            return StubServer.status(true, "评论成功");
        });
        // GqgstpsHtPlActivity's record button (HttpMultipartPost): a voice comment by "uesrid" on topic htid;
        // the clip is stored and served back at content, a path relative to the base URL
        s.route("android_gqgstps/yuyinpinlu.do", q -> {
            String user = q.p("uesrid", "");
            if (user.isEmpty() || s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", user) == null) {
                return StubServer.status(false, "请先登录");
            }
            if (s.row("SELECT 1 FROM t_ht WHERE htid = ?", q.p("htid", "")) == null) {
                return StubServer.status(false, "话题不存在");
            }
            String path = storeVoice(s, q);
            if (path == null) return StubServer.status(false, "语音文件为空");
            s.update("INSERT INTO t_ht_pl VALUES (?, ?, ?, ?, '2', '1', ?)", newId(), q.p("htid"), user, path, now());
            return StubServer.status(true, "语音评论成功");
        });
        // GqgstpsHtPlhfActivity's record button: a voice reply (T_HF_TYPE 2) by T_USER_ID to topic comment T_WZPL_ID
        s.route("android_gqgstps/yuyinpinluhf.do", q -> {
            String user = q.p("T_USER_ID", "");
            if (user.isEmpty() || s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", user) == null) {
                return StubServer.status(false, "请先登录");
            }
            if (s.row("SELECT 1 FROM t_ht_pl WHERE plid = ?", q.p("T_WZPL_ID", "")) == null) {
                return StubServer.status(false, "评论不存在");
            }
            String path = storeVoice(s, q);
            if (path == null) return StubServer.status(false, "语音文件为空");
            // to the second, after the comment's newest reply: query_hf.do pages by the time of the last reply shown
            Object date = s.value("SELECT GREATEST(CAST(CURRENT_TIMESTAMP(0) AS TIMESTAMP(0)), COALESCE(DATEADD(SECOND, 1, MAX(T_HF_DATE)),"
                    + " CAST(CURRENT_TIMESTAMP(0) AS TIMESTAMP(0)))) FROM t_wzpl_hf WHERE T_WZPL_ID = ?", q.p("T_WZPL_ID"));
            s.update("INSERT INTO t_wzpl_hf VALUES (?, ?, ?, ?, '2', ?)", newId(), q.p("T_WZPL_ID"), user, path, date);
            return StubServer.status(true, "语音回复成功");
        });
    }

    /** Stores the request's (first) non-empty file part as upload/yuyin/<its file name>; null when there is none. */
    private static String storeVoice(StubServer s, StubServer.Request q) throws Exception {
        for (StubServer.Upload u : q.files.values()) {
            String name = u.fileName == null ? "" : new File(u.fileName).getName();
            if (u.bytes.length == 0 || name.isEmpty() || name.startsWith(".")) continue;
            return s.store("upload/yuyin/" + name, u.bytes);
        }
        return null;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }
}
