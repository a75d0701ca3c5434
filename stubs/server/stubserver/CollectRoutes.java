package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: households, members, relocation, pairings, help records (J20-J24). */
class CollectRoutes {

    /** The only table and column names t_ydbq/editSave_t_hqzb.do accepts (name, idname, jd, wd), with the fixed update each means. */
    private static final Map<String, String> COORDINATE_UPDATES = new HashMap<String, String>();

    static {
        COORDINATE_UPDATES.put("t_ydbq_bqnh,id,jd,wd",
                "UPDATE t_ydbq_bqnh SET jd = ?, wd = ?, jwd_usid = ?, jwd_time = CURRENT_TIMESTAMP WHERE id = ?");
    }

    static void register(final StubServer s) {
        // PingKuHuQueryMyActivity: {rows,total}, one page of households by region (county t_pkh_szxian, town t_pkh_szzen,
        // village t_pkh_szcun, t_pkh_szd the deepest chosen) and head's name t_pkhcy_name; tp_num counts the household's
        // pictures (those ZlSCImgActivity lists: no picture type carries the t_imagemktype_name sent); usid is the user
        // they were listed for (db_t_pkh keeps it)
        s.route("t_pkh/queryfenye.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String where = households(q, args, "t_pkhcy_name");
            String from = " FROM t_pkh p LEFT JOIN t_pkhcy h ON h.t_pkhcy_pkhid = p.t_pkh_id AND h.t_pkhcy_hzgx = '户主'";
            List<Object> all = new ArrayList<Object>();
            all.add(q.p("usid", ""));
            all.addAll(args);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*)" + from + where, args.toArray()));
            m.put("rows", page(s, q, "SELECT p.t_pkh_id AS id, p.t_pkh_id, h.t_pkhcy_name, p.t_pkh_address, p.t_pkh_jd, p.t_pkh_wd,"
                    + " p.t_pkh_szcun AS t_pkh_szd, x.T_DQ_NAME AS xian, z.T_DQ_NAME AS zhen, c.T_DQ_NAME AS cun, CAST(? AS VARCHAR(64)) AS usid,"
                    + " (SELECT COUNT(*) FROM t_image i WHERE i.t_image_glid = p.t_pkh_id) AS tp_num" + from
                    + " LEFT JOIN t_dq x ON x.T_DQ_ID = p.t_pkh_szxian LEFT JOIN t_dq z ON z.T_DQ_ID = p.t_pkh_szzen"
                    + " LEFT JOIN t_dq c ON c.T_DQ_ID = p.t_pkh_szcun" + where + " ORDER BY p.t_pkh_szcun, p.t_pkh_id", all));
            return m;
        });

        // PkhlbAdapter.updatejdwd: sets household t_pkh_id's home longitude t_pkh_jd and latitude t_pkh_wd; refused for an
        // unknown user or household, and for 0,0 (no fix yet) or values out of range
        s.route("t_pkh/update.do", q -> {
            String refused = coordinatesRefused(s, q, "t_pkh_jd", "t_pkh_wd");
            if (refused != null) return StubServer.status(false, refused);
            int n = s.update("UPDATE t_pkh SET t_pkh_jd = ?, t_pkh_wd = ?, t_pkh_jwd_usid = ?, t_pkh_jwd_time = CURRENT_TIMESTAMP"
                    + " WHERE t_pkh_id = ?", q.p("t_pkh_jd"), q.p("t_pkh_wd"), q.p("usid"), q.p("t_pkh_id", ""));
            return n == 0 ? StubServer.status(false, "贫困户不存在") : StubServer.status(true, "贫困户家庭地址坐标更新成功");
        });

        // ZlSCPkhcyInfoActivity: {rows,total}, one page of the members of household t_pkhcy_pkhid, head first;
        // t_pkhcy_headimg is the absolute URL of the stored photo (absent without one)
        s.route("t_pkhcy/queryfenye.do", q -> {
            List<Object> args = new ArrayList<Object>();
            args.add(s.baseUrl());
            args.add(q.p("t_pkhcy_pkhid", ""));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*) FROM t_pkhcy WHERE t_pkhcy_pkhid = ?", q.p("t_pkhcy_pkhid", "")));
            m.put("rows", page(s, q, "SELECT t_pkhcy_id, t_pkhcy_pkhid, t_pkhcy_name, t_pkhcy_sex, t_pkhcy_age, t_pkhcy_hzgx,"
                    + " CASE WHEN t_pkhcy_headimg IS NULL THEN NULL ELSE CONCAT(?, t_pkhcy_headimg) END AS t_pkhcy_headimg"
                    + " FROM t_pkhcy WHERE t_pkhcy_pkhid = ? ORDER BY t_pkhcy_px, t_pkhcy_id", args));
            return m;
        });

        // PkhcyHeadImgUpdateActivity: member t_pkhcy_id's photo becomes t_pkhcy_headimg, the path of a file already stored
        // by an upload (upload/...); refused for an unknown member or a path with no stored file
        s.route("t_pkhcy/updateHeadimg.do", q -> {
            String path = q.p("t_pkhcy_headimg", "");
            if (!path.startsWith("upload/") || path.contains("..") || !new File(s.storage, path).isFile()) {
                return StubServer.status(false, "头像文件不存在，请重新上传");
            }
            int n = s.update("UPDATE t_pkhcy SET t_pkhcy_headimg = ? WHERE t_pkhcy_id = ?", path, q.p("t_pkhcy_id", ""));
            return n == 0 ? StubServer.status(false, "贫困户成员不存在") : StubServer.status(true, "头像修改成功");
        });

        // YiDiBanQianQueryMyActivity: {rows,total}, one page of relocated households by the old home's region (xian,
        // xiangzhen, cun ids), year niandu and pklx (the household's name or poverty type); axian/axiangzhen/acun are
        // the region names, azdname the resettlement site; usid is the user they were listed for (db_ydbq's offline
        // query keeps that user's rows)
        s.route("t_ydbq/list_ydfp_bqnh.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String where = " WHERE b.niandu LIKE CONCAT('%', ?, '%') AND (b.name LIKE CONCAT('%', ?, '%') OR b.pklx LIKE CONCAT('%', ?, '%'))";
            args.add(q.p("niandu", ""));
            args.add(q.p("pklx", ""));
            args.add(q.p("pklx", ""));
            where += regions(q, args, "b.xian", "b.xiangzhen", "b.cun", "xian", "xiangzhen", "cun");
            List<Object> all = new ArrayList<Object>();
            all.add(q.p("usid", ""));
            all.addAll(args);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*) FROM t_ydbq_bqnh b" + where, args.toArray()));
            m.put("rows", page(s, q, "SELECT b.id, b.name, b.sfz, b.mz, b.sj, b.jtrk, b.jtpjsr, b.xxwh, b.pklx, b.niandu, b.qcdid,"
                    + " b.azdid, a.azdname, a.t_azd_jd, a.t_azd_wd, b.azfs, b.zfmj, b.gd, b.ld, b.fzcs, b.bz, b.hzid, b.jd, b.wd,"
                    + " x.T_DQ_NAME AS axian, z.T_DQ_NAME AS axiangzhen, c.T_DQ_NAME AS acun, CAST(? AS VARCHAR(64)) AS usid,"
                    + " (SELECT COUNT(*) FROM t_image i WHERE i.t_image_glid = b.id) AS tp_num"
                    + " FROM t_ydbq_bqnh b LEFT JOIN t_ydbq_azd a ON a.azdid = b.azdid LEFT JOIN t_dq x ON x.T_DQ_ID = b.xian"
                    + " LEFT JOIN t_dq z ON z.T_DQ_ID = b.xiangzhen LEFT JOIN t_dq c ON c.T_DQ_ID = b.cun"
                    + where + " ORDER BY b.niandu, b.id", all));
            return m;
        });

        // PkhYdbqlbAdapter.updatejdwd: the app names the table (name), key column (idname) and coordinate columns (jd,
        // wd); only the names on the allow-list are accepted, each meaning one fixed update, and no SQL is built from
        // them. Then as t_pkh/update.do with jdvar/wdvar.
        s.route("t_ydbq/editSave_t_hqzb.do", q -> {
            String sql = COORDINATE_UPDATES.get(q.p("name", "") + "," + q.p("idname", "") + "," + q.p("jd", "") + "," + q.p("wd", ""));
            if (sql == null) return StubServer.status(false, "不允许修改该数据");
            String refused = coordinatesRefused(s, q, "jdvar", "wdvar");
            if (refused != null) return StubServer.status(false, refused);
            int n = s.update(sql, q.p("jdvar"), q.p("wdvar"), q.p("usid"), q.p("id", ""));
            return n == 0 ? StubServer.status(false, "搬迁户不存在") : StubServer.status(true, "搬迁前家庭地址坐标更新成功");
        });

        // BangFuDuiXiangQueryActivity: {rows,total}, one page of pairings (household and helper) by the household's
        // region and head's name t_pkh_hzname; csCount counts help records (an integer), imgCount photos; total only
        // when isCount is "true", else -1
        s.route("listDpagepo_app.do", q -> {
            List<Object> args = new ArrayList<Object>();
            String where = households(q, args, "t_pkh_hzname");
            String from = " FROM t_jdbf j JOIN t_pkh p ON p.t_pkh_id = j.pkhid"
                    + " LEFT JOIN t_pkhcy h ON h.t_pkhcy_pkhid = p.t_pkh_id AND h.t_pkhcy_hzgx = '户主'";
            List<Object> all = new ArrayList<Object>();
            all.add(q.p("usid", ""));
            all.addAll(args);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", "true".equals(q.p("isCount")) ? s.value("SELECT COUNT(*)" + from + where, args.toArray()) : -1);
            m.put("rows", page(s, q, "SELECT j.zjid, j.jdbfid, j.pkhid, h.t_pkhcy_name AS t_pkh_hzname, p.pkty, j.nhsx, j.jdbf_time,"
                    + " j.dqtiem, r.jdbf_id, r.jdbf_name, r.jdbf_zw, r.jdbf_jb, r.jdbf_dw, r.jdbf_phone, r.jdbf_sfzh, d.T_DW_NAME AS t_dw_name,"
                    + " p.t_pkh_szcun AS t_pkh_szd, x.T_DQ_NAME AS xian, z.T_DQ_NAME AS zhen, c.T_DQ_NAME AS cun, CAST(? AS VARCHAR(64)) AS usid,"
                    + " CAST((SELECT COUNT(*) FROM t_jdbfcs cs WHERE cs.zjid = j.zjid) AS INT) AS csCount,"
                    + " CAST((SELECT COUNT(*) FROM t_jdbf_img im WHERE im.zjid = j.zjid) AS INT) AS imgCount" + from
                    + " LEFT JOIN t_jdbf_ry r ON r.jdbf_id = j.jdbf_id LEFT JOIN ms_dw d ON d.T_DW_ID = r.jdbf_dw"
                    + " LEFT JOIN t_dq x ON x.T_DQ_ID = p.t_pkh_szxian LEFT JOIN t_dq z ON z.T_DQ_ID = p.t_pkh_szzen"
                    + " LEFT JOIN t_dq c ON c.T_DQ_ID = p.t_pkh_szcun" + where + " ORDER BY p.t_pkh_szcun, j.zjid", all));
            return m;
        });

        // PhototShowActivity: {rows,total}, one page of pairing zjid's photos, oldest first; jfurl is the absolute URL
        s.route("listDpage_jdbfimg_app.do", q -> {
            List<Object> args = new ArrayList<Object>();
            args.add(s.baseUrl());
            args.add(q.p("zjid", ""));
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("total", s.value("SELECT COUNT(*) FROM t_jdbf_img WHERE zjid = ?", q.p("zjid", "")));
            m.put("rows", page(s, q, "SELECT jfid, zjid, CONCAT(?, jfurl) AS jfurl, sj FROM t_jdbf_img WHERE zjid = ? ORDER BY sj, jfid", args));
            return m;
        });

        // DataCollectionHelpActivity: bare array, one page of pairing zjid's help records in visit order
        s.route("listJdbfcs_app.do", q -> {
            List<Object> args = new ArrayList<Object>();
            args.add(q.p("zjid", ""));
            return page(s, q, "SELECT bfcsid, zjid, bfcsn, bfqk, sj FROM t_jdbfcs WHERE zjid = ? ORDER BY sj, bfcsid", args);
        });

        // ChildHelpAddPopWindow: a new help record (visit bfcsn, what was done bfqk) of pairing zjid; refused for an
        // unknown pairing or a blank field
        s.route("addJdbfcs_app.do", q -> {
            if (s.row("SELECT 1 FROM t_jdbf WHERE zjid = ?", q.p("zjid", "")) == null) return StubServer.status(false, "帮扶对象不存在");
            if (q.p("bfcsn", "").trim().isEmpty() || q.p("bfqk", "").trim().isEmpty()) {
                return StubServer.status(false, "请填写帮扶措施和帮扶情况");
            }
            s.update("INSERT INTO t_jdbfcs VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)", UUID.randomUUID().toString().replace("-", ""),
                    q.p("zjid"), q.p("bfcsn").trim(), q.p("bfqk").trim());
            return StubServer.status(true, "帮扶记录添加成功");
        });

        // ChildHelpPopWindow: help record bfcsid gets the new bfcsn and bfqk; refused for a blank field or an unknown record
        s.route("editJdbfcs_app.do", q -> {
            if (q.p("bfcsn", "").trim().isEmpty() || q.p("bfqk", "").trim().isEmpty()) {
                return StubServer.status(false, "请填写帮扶措施和帮扶情况");
            }
            int n = s.update("UPDATE t_jdbfcs SET bfcsn = ?, bfqk = ? WHERE bfcsid = ?", q.p("bfcsn").trim(), q.p("bfqk").trim(),
                    q.p("bfcsid", ""));
            return n == 0 ? StubServer.status(false, "帮扶记录不存在") : StubServer.status(true, "帮扶记录修改成功");
        });
    }

    /** The conditions for the chosen region levels (county, town, village ids), each compared with its column. */
    /** The households' filter: the head's name in the parameter nameParam, the region pickers and the region prefix t_pkh_szd. */
    private static String households(StubServer.Request q, List<Object> args, String nameParam) {
        String where = " WHERE COALESCE(h.t_pkhcy_name, '') LIKE CONCAT('%', ?, '%')";
        args.add(q.p(nameParam, ""));
        where += regions(q, args, "p.t_pkh_szxian", "p.t_pkh_szzen", "p.t_pkh_szcun", "t_pkh_szxian", "t_pkh_szzen", "t_pkh_szcun");
        if (!q.p("t_pkh_szd", "").isEmpty()) {
            where += " AND p.t_pkh_szcun LIKE CONCAT(?, '%')";
            args.add(q.p("t_pkh_szd"));
        }
        return where;
    }

    private static String regions(StubServer.Request q, List<Object> args, String xianCol, String zhenCol, String cunCol,
                                  String xianParam, String zhenParam, String cunParam) {
        String where = "";
        String[][] levels = {{xianParam, xianCol}, {zhenParam, zhenCol}, {cunParam, cunCol}};
        for (String[] l : levels) {
            if (!q.p(l[0], "").isEmpty()) {
                where += " AND " + l[1] + " = ?";
                args.add(q.p(l[0]));
            }
        }
        return where;
    }

    /** Why a coordinate update is refused (unknown user, no fix yet, bad values), or null. */
    private static String coordinatesRefused(StubServer s, StubServer.Request q, String jdParam, String wdParam) throws Exception {
        if (s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", q.p("usid", "")) == null) return "请先登录";
        double jd, wd;
        try {
            jd = Double.parseDouble(q.p(jdParam, ""));
            wd = Double.parseDouble(q.p(wdParam, ""));
        } catch (NumberFormatException e) {
            return "坐标格式不正确";
        }
        if (jd == 0 && wd == 0) return "未获取到当前位置，请稍后再试";
        if (Math.abs(jd) > 180 || Math.abs(wd) > 90) return "坐标格式不正确";
        return null;
    }

    /** One page (1-based "page", "rows" per page) of a query's rows; past the end, an empty list. */
    private static List<Map<String, Object>> page(StubServer s, StubServer.Request q, String sql, List<Object> args) throws Exception {
        int size = Math.max(q.i("rows", 10), 1);
        int page = Math.max(q.i("page", 1), 1);
        List<Object> all = new ArrayList<Object>(args);
        all.add(size);
        all.add((page - 1) * size);
        return s.rows(sql + " LIMIT ? OFFSET ?", all.toArray());
    }
}
