package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: livelihood supervision (J14-J19). */
class MsjdRoutes {

    static void register(final StubServer s) {
        // DnfgzdFragment / GjflfgFragment: bare array of the categories (tabs) of statute group statuteid
        s.route("finf_allMs_StatuteByStatuteid.do", q -> s.rows("SELECT SID, SCLASSIFICATION FROM ms_statute_class"
                + " WHERE STATUTEID = ? ORDER BY SORT, SID", q.p("statuteid", "")));

        // DjfgNewsFragment: bare array, one page of the policy contents of category sid in group statuteid, newest first
        s.route("android_msjd/Page_qt_policy_nr.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String sql = "SELECT p.CID, p.CCONTENTNAME, p.ABSTRACTS, FORMATDATETIME(p.CTIME, 'yyyy-MM-dd') AS CTIME"
                    + " FROM ms_policy p JOIN ms_statute_class c ON c.SID = p.SID WHERE c.STATUTEID = ?";
            args.add(q.p("statuteid", ""));
            if (!q.p("sid", "").isEmpty()) {
                sql += " AND p.SID = ?";
                args.add(q.p("sid"));
            }
            return page(s, q, sql + " ORDER BY p.CTIME DESC, p.CID", args, "rows", 10);
        });

        // MsjdDjfgXQActivity: bare array holding the policy content cid (CCONTENT is HTML), or empty
        s.route("android_msjd/Page_qtxs_policy_nr.do", q -> s.rows("SELECT CID, CCONTENTNAME, ABSTRACTS, CCONTENT,"
                + " FORMATDATETIME(CTIME, 'yyyy-MM-dd') AS CTIME FROM ms_policy WHERE CID = ?", q.p("cid", "")));

        // MsjdJzcmActivity: bare array, one page of warning notices, newest first; a region T_DW_DQNUM keeps the
        // notices of that region, of the regions under it and of the regions above it (city-wide ones)
        s.route("android_msjd/page_Msqt_jzalarm.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String sql = "SELECT JZID, JZTITLENAME, FORMATDATETIME(JZTIME, 'yyyy-MM-dd') AS JZTIME FROM ms_jzalarm";
            String dq = q.p("T_DW_DQNUM", "");
            if (!dq.isEmpty()) {
                sql += " WHERE T_DW_DQNUM LIKE CONCAT(?, '%') OR ? LIKE CONCAT(T_DW_DQNUM, '%')";
                args.add(dq);
                args.add(dq);
            }
            return page(s, q, sql + " ORDER BY JZTIME DESC, JZID", args, "rows", 10);
        });

        // MsjdJzcmXQActivity: bare array holding the notice jzid (JZZTCONTENT is HTML), or empty
        s.route("android_msjd/query_Ms_jzalarmByjzid.do", q -> s.rows("SELECT JZID, JZTITLENAME, JZZTCONTENT,"
                + " FORMATDATETIME(JZTIME, 'yyyy-MM-dd') AS JZTIME FROM ms_jzalarm WHERE JZID = ?", q.p("jzid", "")));

        // MsjdXmDwQueryActivity: {listmap1} of the first rownum units in the district named t_dq_name (and the
        // regions under it) whose name contains t_dw_name
        s.route("find_Byt_dq_name.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String sql = "SELECT d.T_DW_ID, d.T_DW_NAME, d.T_DQ_ID FROM ms_dw d WHERE d.T_DW_NAME LIKE CONCAT('%', ?, '%')";
            args.add(q.p("t_dw_name", ""));
            if (!q.p("t_dq_name", "").isEmpty()) {
                sql += " AND EXISTS (SELECT 1 FROM t_dq r WHERE r.T_DQ_NAME = ? AND d.T_DQ_ID LIKE CONCAT(r.T_DQ_ID, '%'))";
                args.add(q.p("t_dq_name"));
            }
            args.add(Math.max(q.i("rownum", 15), 0));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("listmap1", s.rows(sql + " ORDER BY d.T_DW_ID LIMIT ?", args.toArray()));
            return m;
        });

        // MsjdXmQueryActivity: {listmap1,total}, one page of projects by name, year, unit xmt_dw_id when given and region
        // (county xmt_dq_id, town xmt_dq1_id, village xmt_dq2_id; a shorter id keeps the projects under it); id_name is
        // "<dwid>,<dwname>"
        s.route("find_Byt_dq_name_app.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String where = " WHERE p.xmname LIKE CONCAT('%', ?, '%') AND p.xmnd LIKE CONCAT('%', ?, '%')";
            args.add(q.p("xmname", ""));
            args.add(q.p("xmnd", ""));
            if (!q.p("xmt_dw_id", "").isEmpty()) {
                where += " AND p.XMT_DW_ID = ?";
                args.add(q.p("xmt_dw_id"));
            }
            String[][] levels = {{"xmt_dq_id", "XMT_DQ_ID"}, {"xmt_dq1_id", "XMT_DQ1_ID"}, {"xmt_dq2_id", "XMT_DQ2_ID"}};
            for (String[] l : levels) {
                if (!q.p(l[0], "").isEmpty()) {
                    where += " AND p." + l[1] + " LIKE CONCAT(?, '%')";
                    args.add(q.p(l[0]));
                }
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*) FROM ms_project p" + where, args.toArray()));
            m.put("listmap1", page(s, q, "SELECT p.xmid AS xmid, p.xmname AS xmname, p.xmnd AS xmnd, p.XMT_DQ_ID, p.XMT_DQ1_ID,"
                    + " p.XMT_DQ2_ID, r.T_DQ_NAME AS t_dq_name, r1.T_DQ_NAME AS t_dq1_name, r2.T_DQ_NAME AS t_dq2_name,"
                    + " CONCAT(d.T_DW_ID, ',', d.T_DW_NAME) AS id_name FROM ms_project p"
                    + " LEFT JOIN ms_dw d ON d.T_DW_ID = p.XMT_DW_ID LEFT JOIN t_dq r ON r.T_DQ_ID = p.XMT_DQ_ID"
                    + " LEFT JOIN t_dq r1 ON r1.T_DQ_ID = p.XMT_DQ1_ID LEFT JOIN t_dq r2 ON r2.T_DQ_ID = p.XMT_DQ2_ID"
                    + where + " ORDER BY p.xmnd DESC, p.xmid", args, "rows", 15));
            return m;
        });

        // SpinerMsjdJdzWindow.jdzname: bare array of the projects in the groups whose name contains groupname;
        // the picker rows show T_DQ_NAME, here the project's name
        s.route("android_msjd/list_Ms_ProjectglByXmzinfozinifo.do", q -> s.rows("SELECT g.GID, g.GROUPNAME, p.xmid AS xmid,"
                + " p.xmname AS xmname, p.xmid AS T_DQ_ID, p.xmname AS T_DQ_NAME FROM ms_projectgl g JOIN ms_project p ON p.xmid = g.xmid"
                + " WHERE g.GROUPNAME LIKE CONCAT('%', ?, '%') ORDER BY g.GID, p.xmid", q.p("groupname", "")));

        // MsjdXmInfoQueryActivity: {lst_dw: [the project's header, unit xmt_dw_id or else its own], listmap1: its
        // progress reports, newest first, JDFIGURE their own pictures then those recorded for their JDID in t_image,
        // comma-separated}; lst_dw is empty for an unknown project
        s.route("android_msjd/ms_projectspeed.do", q -> {
            List<Map<String, Object>> head = s.rows("SELECT p.xmname AS XMNAME, d.T_DW_NAME, r.T_DQ_NAME, r1.T_DQ_NAME AS T_DQ1_NAME,"
                    + " r2.T_DQ_NAME AS T_DQ2_NAME, p.XMBNUMBER, p.XMWYBH, p.xmnd AS XMND, p.XMZXMZ, p.XMZJMX, p.XMFZR, p.XMWCTIME,"
                    + " p.XMSTARTTIME, p.XMSFJG, p.XMPROGRESS, p.XMJGTIME,"
                    + " COALESCE(p.XMCZZJ, 0) + COALESCE(p.XMZCZJ, 0) + COALESCE(p.XMZHZJ, 0) + COALESCE(p.XMDXZJ, 0) AS num,"
                    + " p.XMCZZJ, p.XMZCZJ, p.XMZHZJ, p.XMDXZJ, p.XMFGNHS, p.XMFGRS, p.XMFZPGNHS, p.XMFZPGRSKS, p.XMCZZJHENR,"
                    + " p.XMSSDW, p.XMHPWH, s0.sname AS SNAME, s1.sname AS SNAME1, s2.sname AS SNAME2, s3.sname AS SNAME3"
                    + " FROM ms_project p LEFT JOIN ms_dw d ON d.T_DW_ID = COALESCE(NULLIF(?, ''), p.XMT_DW_ID)"
                    + " LEFT JOIN t_dq r ON r.T_DQ_ID = p.XMT_DQ_ID LEFT JOIN t_dq r1 ON r1.T_DQ_ID = p.XMT_DQ1_ID"
                    + " LEFT JOIN t_dq r2 ON r2.T_DQ_ID = p.XMT_DQ2_ID LEFT JOIN t_staff s0 ON s0.usid = p.ZRR"
                    + " LEFT JOIN t_staff s1 ON s1.usid = p.ZRR1 LEFT JOIN t_staff s2 ON s2.usid = p.ZRR2"
                    + " LEFT JOIN t_staff s3 ON s3.usid = p.ZRR3 WHERE p.xmid = ?", q.p("xmt_dw_id", ""), q.p("xmid", ""));
            for (Map<String, Object> h : head) {
                for (Map.Entry<String, Object> e : h.entrySet()) {
                    // amounts as written, e.g. 150 rather than 150.00
                    if (e.getValue() instanceof BigDecimal) e.setValue(((BigDecimal) e.getValue()).stripTrailingZeros().toPlainString());
                }
            }
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("lst_dw", head);
            m.put("listmap1", s.rows("SELECT j.XMPROGRESS, FORMATDATETIME(j.JDREPORTTIME, 'yyyy-MM-dd HH:mm') AS JDREPORTTIME,"
                    + " COALESCE(st.sname, u.T_USER_NAME) AS T_USER_NAME, j.REPORTPK, d.T_DW_NAME, CONCAT_WS(',', NULLIF(j.JDFIGURE, ''),"
                    + " (SELECT LISTAGG(i.t_image_url, ',') WITHIN GROUP (ORDER BY i.t_image_date, i.t_image_id) FROM t_image i"
                    + " WHERE i.t_image_glid = j.JDID)) AS JDFIGURE FROM ms_projectprogress j"
                    + " LEFT JOIN ms_dw d ON d.T_DW_ID = j.DWID LEFT JOIN t_user u ON u.T_USER_ID = j.USID"
                    + " LEFT JOIN t_staff st ON st.usid = j.USID WHERE j.XMID = ? ORDER BY j.JDREPORTTIME DESC, j.JDID",
                    q.p("xmid", "")));
            return m;
        });

        // XmJinDuQueryActivity: {rows,total}, one page of the progress reports of project xmid, newest first
        s.route("find_ms_projectprogress.do", q -> {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*) FROM ms_projectprogress WHERE XMID = ?", q.p("xmid", "")));
            List<Object> args = new ArrayList<Object>();
            args.add(q.p("xmid", ""));
            m.put("rows", page(s, q, "SELECT j.JDID, j.XMID, j.DWID, j.USID, st.sname AS SNAME, j.REPORTPK, j.XMPROGRESS,"
                    + " j.JDFIGURE, FORMATDATETIME(j.JDREPORTTIME, 'yyyy-MM-dd HH:mm') AS JDREPORTTIME, p.xmname AS XMNAME"
                    + " FROM ms_projectprogress j JOIN ms_project p ON p.xmid = j.XMID LEFT JOIN t_staff st ON st.usid = j.USID"
                    + " WHERE j.XMID = ? ORDER BY j.JDREPORTTIME DESC, j.JDID", args, "rows", 15));
            return m;
        });

        // AddProcessPopWindow's submit: a new progress report by usid for project xmid (unit dwid, else the
        // project's), carrying the project's progress; refused for an unknown user or project or a completed project
        s.route("addms_projectprogress_app.do", q -> {
            if (s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", q.p("usid", "")) == null) {
                return StubServer.status(false, "请先登录");
            }
            Map<String, Object> p = s.row("SELECT * FROM ms_project WHERE xmid = ?", q.p("xmid", ""));
            if (p == null) return StubServer.status(false, "项目不存在");
            if ("1".equals(p.get("XMSFJG"))) return StubServer.status(false, "该项目已竣工，不能再上报进度");
            if (q.p("reportpk", "").trim().isEmpty()) return StubServer.status(false, "请输入项目进度情况");
            s.update("INSERT INTO ms_projectprogress VALUES (?, ?, ?, ?, ?, ?, '', CURRENT_TIMESTAMP)",
                    UUID.randomUUID().toString().replace("-", ""), p.get("xmid"), q.p("dwid", (String) p.get("XMT_DW_ID")),
                    q.p("usid"), q.p("reportpk").trim(), p.get("XMPROGRESS"));
            return StubServer.status(true, "新增成功");
        });

        // XmJinDuQueryActivity.updatejdwd: sets project xmid's longitude xmjd and latitude xmwd; refused for an
        // unknown user or project, and for 0,0 (no fix yet) or values out of range
        s.route("edit_ms_xmjwd.do", q -> {
            if (s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", q.p("usid", "")) == null) {
                return StubServer.status(false, "请先登录");
            }
            double jd, wd;
            try {
                jd = Double.parseDouble(q.p("xmjd", ""));
                wd = Double.parseDouble(q.p("xmwd", ""));
            } catch (NumberFormatException e) {
                return StubServer.status(false, "坐标格式不正确");
            }
            if (jd == 0 && wd == 0) return StubServer.status(false, "未获取到当前位置，请稍后再试");
            if (Math.abs(jd) > 180 || Math.abs(wd) > 90) return StubServer.status(false, "坐标格式不正确");
            int n = s.update("UPDATE ms_project SET XMJD = ?, XMWD = ?, XMJWD_USID = ?, XMJWD_TIME = CURRENT_TIMESTAMP WHERE xmid = ?",
                    q.p("xmjd"), q.p("xmwd"), q.p("usid"), q.p("xmid", ""));
            return n == 0 ? StubServer.status(false, "项目不存在") : StubServer.status(true, "项目坐标更新成功");
        });
    }

    /** One page (1-based "page", size from the given parameter) of a query's rows; past the end, an empty list. */
    private static List<Map<String, Object>> page(StubServer s, StubServer.Request q, String sql, List<Object> args,
                                                  String sizeParam, int defSize) throws Exception {
        int size = Math.max(q.i(sizeParam, defSize), 1);
        int page = Math.max(q.i("page", 1), 1);
        List<Object> all = new ArrayList<Object>(args);
        all.add(size);
        all.add((page - 1) * size);
        return s.rows(sql + " LIMIT ? OFFSET ?", all.toArray());
    }
}
