package stubserver;

import static stubserver.StubServer.esc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Routes of the backend's replacement: profile, magazine, scorecard (J31-J35). */
class PersonalRoutes {

    static void register(final StubServer s) throws Exception {
        // the seeded covers' files: one plain PNG each, so the stored paths load
        s.placeholders("SELECT T_ZYTP_TITLEIMG FROM t_zytp WHERE T_ZYTP_TITLEIMG IS NOT NULL");
        // GrzxActivity / GrzxUpdateActivity.getuserinfo: the staff record of user userid (lst_staff) and their
        // positions (lst_dbzr)
        s.route("staff/get_userinfoanddbzr_byuserid.do", q -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("lst_staff", s.rows("SELECT id, sname, sex, age, email, qq, phone, face_src FROM t_staff WHERE usid = ?"
                    + " ORDER BY id", q.p("userid", "")));
            m.put("lst_dbzr", s.rows("SELECT dwname, bmname, zwname FROM t_dbzr WHERE usid = ? ORDER BY id", q.p("userid", "")));
            return m;
        });
        // GrzxUpdateActivity.submits: saves staff record id of user userid; face_src absent keeps the photo
        s.route("staff/staff_editSave.do", q -> {
            String user = q.p("userid", "");
            if (user.isEmpty() || s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", user) == null) {
                return StubServer.status(false, "请先登录");
            }
            String sname = q.p("sname", "").trim();
            if (sname.isEmpty()) return StubServer.status(false, "姓名不能为空");
            int n = s.update("UPDATE t_staff SET sname = ?, sex = ?, age = ?, email = ?, qq = ?, phone = ?,"
                    + " face_src = COALESCE(?, face_src) WHERE id = ? AND usid = ?", sname, q.p("sex", ""), q.p("age", ""),
                    q.p("email", ""), q.p("qq", ""), q.p("phone", ""), q.p("face_src", null), q.p("id", ""), user);
            if (n == 0) return StubServer.status(false, "人员信息不存在");
            return StubServer.status(true, "修改成功");
        });
        // UploadUtil (GrzxUpdateActivity, PkhcyHeadImgUpdateActivity): stores the file part as upload/headimage/<its
        // file name> and answers that path; "" (failure) without a file or with a name that is not a plain file name
        s.route("android_gqgstps/uploads_App.do", q -> {
            if (q.files.isEmpty()) return "";
            StubServer.Upload u = q.files.containsKey("file") ? q.files.get("file") : q.files.values().iterator().next();
            if (!u.fileName.matches("[\\w.-]+") || u.fileName.startsWith(".")) return "";
            return s.store("upload/headimage/" + u.fileName, u.bytes);
        });
        // ZytpZaZhi2Activity / ZunYiFuPinNewsFragment.listzpzw: bare array of the issues of type (absent = all),
        // newest first, page/rows; FBRNAME = the publisher's name
        s.route("android_zyfp/fenye.do", q -> {
            int rows = Math.max(q.i("rows", 10), 1);
            int page = Math.max(q.i("page", 1), 1);
            return s.rows("SELECT z.T_ZYTP_ID, z.T_ZYTP_TITLE, z.T_ZYTP_TITLEIMG, z.T_ZYTP_ZHAIYAO, z.T_ZYTP_FBDATE,"
                    + " COALESCE((SELECT MIN(st.sname) FROM t_staff st WHERE st.usid = z.T_ZYTP_FBR), u.T_USER_RNAME) AS FBRNAME"
                    + " FROM t_zytp z LEFT JOIN t_user u ON u.T_USER_ID = z.T_ZYTP_FBR WHERE (? IS NULL OR z.T_ZYTP_TYPE = ?)"
                    + " ORDER BY z.T_ZYTP_FBDATE DESC, z.T_ZYTP_ID LIMIT ? OFFSET ?",
                    q.p("type", null), q.p("type", null), rows, (page - 1) * rows);
        });
        // ZyfpZaZhiXqActivity.getdate: bare array holding issue T_ZYTP_ID (empty when there is none)
        s.route("android_zyfp/query_by_id.do", q -> s.rows("SELECT * FROM t_zytp WHERE T_ZYTP_ID = ?", q.p("T_ZYTP_ID", "")));
        // ZyfpZaZhiXqActivity.getallpage: {"allpage": the number of pages of the issue file pdfurl}
        s.route("fpy/getallpage.do", q -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("allpage", ((Number) s.value("SELECT COUNT(*) FROM t_zytp_page WHERE T_ZYTP_FJ = ?", q.p("pdfurl", ""))).intValue());
            return m;
        });
        // ZyfpZaZhiXqActivity's WebView: page "page" of the issue file pdfurl
        s.route("android_zyfp/pdffenye.do", q -> {
            String fj = q.p("pdfurl", "");
            int no = q.i("page", 1);
            Map<String, Object> p = s.row("SELECT p.T_PAGE_TITLE, p.T_PAGE_NR, z.T_ZYTP_TITLE FROM t_zytp_page p"
                    + " LEFT JOIN t_zytp z ON z.T_ZYTP_FJ = p.T_ZYTP_FJ WHERE p.T_ZYTP_FJ = ? AND p.T_PAGE_NO = ?", fj, no);
            if (p == null) return page("杂志", "<p>该页不存在</p>");
            Object all = s.value("SELECT COUNT(*) FROM t_zytp_page WHERE T_ZYTP_FJ = ?", fj);
            StringBuilder b = new StringBuilder();
            b.append("<p class=\"info\">").append(esc(p.get("T_ZYTP_TITLE"))).append("　第").append(no).append("页／共")
                    .append(all).append("页</p>");
            b.append("<h3>").append(esc(p.get("T_PAGE_TITLE"))).append("</h3>");
            for (String para : String.valueOf(p.get("T_PAGE_NR")).split("\n")) {
                b.append("<p>").append(esc(para)).append("</p>");
            }
            return page(String.valueOf(p.get("T_ZYTP_TITLE")), b.toString());
        });
        // ChengJiDanActivity's WebView: the newest year's scorecard, one table per county and the totals per indicator
        s.route("page_cj_qtxmzjm_app.do", q -> {
            Object nd = s.value("SELECT MAX(cjd_nd) FROM t_cjd");
            if (nd == null) return page("成绩单", "<p>暂无成绩单数据</p>");
            StringBuilder b = new StringBuilder("<h3>脱贫攻坚成绩单（" + esc(nd) + "年度）</h3>");
            String county = null;
            for (Map<String, Object> r : s.rows("SELECT c.*, d.T_DQ_NAME FROM t_cjd c LEFT JOIN t_dq d ON d.T_DQ_ID = c.T_DQ_ID"
                    + " WHERE c.cjd_nd = ? ORDER BY c.T_DQ_ID, c.cjd_px, c.id", nd)) {
                if (!String.valueOf(r.get("T_DQ_ID")).equals(county)) {
                    if (county != null) b.append("</table>");
                    county = String.valueOf(r.get("T_DQ_ID"));
                    b.append("<h4>").append(esc(r.get("T_DQ_NAME"))).append("</h4>").append(HEAD);
                }
                b.append(line(r));
            }
            b.append("</table><h4>合计</h4>").append(HEAD);
            for (Map<String, Object> r : s.rows("SELECT cjd_zb, cjd_dw, SUM(cjd_jh) AS cjd_jh, SUM(cjd_wc) AS cjd_wc"
                    + " FROM t_cjd WHERE cjd_nd = ? GROUP BY cjd_zb, cjd_dw ORDER BY MIN(cjd_px), cjd_zb", nd)) {
                b.append(line(r));
            }
            return page("成绩单", b.append("</table>").toString());
        });
    }

    private static final String HEAD = "<table><tr><th>指标</th><th>单位</th><th>计划</th><th>完成</th><th>完成率</th></tr>";

    /** One scorecard row: indicator, unit, plan, done and done / plan in percent. */
    private static String line(Map<String, Object> r) {
        BigDecimal jh = (BigDecimal) r.get("cjd_jh");
        BigDecimal wc = (BigDecimal) r.get("cjd_wc");
        String rate = jh == null || wc == null || jh.signum() == 0 ? "—"
                : wc.multiply(BigDecimal.valueOf(100)).divide(jh, 1, RoundingMode.HALF_UP) + "%";
        return "<tr><td>" + esc(r.get("cjd_zb")) + "</td><td>" + esc(r.get("cjd_dw")) + "</td><td>" + num(jh) + "</td><td>"
                + num(wc) + "</td><td>" + rate + "</td></tr>";
    }

    private static String num(BigDecimal d) {
        return d == null ? "" : d.stripTrailingZeros().toPlainString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title><style>body{font-size:16px;padding:8px}.info{color:#888;font-size:13px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:4px;text-align:center}"
                + "</style></head><body>" + body + "</body></html>";
    }
}
