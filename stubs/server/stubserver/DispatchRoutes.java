package stubserver;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: command structure, staff faces, instructions, my location (J27-J30). */
class DispatchRoutes {

    /** A staff member's unit: their first position's unit, else their account's unit. */
    private static final String UNIT = "COALESCE((SELECT d.dwname FROM t_dbzr d WHERE d.usid = %1$s.usid ORDER BY d.id LIMIT 1),"
            + " (SELECT u.DWNAME FROM t_user u WHERE u.T_USER_ID = %1$s.usid))";

    static void register(final StubServer s) throws Exception {
        // the seeded faces' files: one plain PNG each, so the stored paths load
        s.placeholders("SELECT face_src FROM t_staff WHERE face_src IS NOT NULL AND face_src <> ''");
        // DiaoDuActivity.getdate: the command structure of region dqid (the city "01" when empty) as lst_zz (组长),
        // lst_fzz (副组长) and lst_cy (成员), each member with sname, title, ryid (staff id), id, usid and lst_dbzr
        // (their positions, when they have an account); empty lists for a region without one
        s.route("zrzhtx/myzzt_m.do", q -> {
            Object zhtxid = s.value("SELECT zhtxid FROM t_zhtx WHERE dqid = ?", q.p("dqid", "01"));
            String[] keys = {"lst_zz", "lst_fzz", "lst_cy"};
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (int js = 1; js <= 3; js++) {
                List<Map<String, Object>> list = s.rows("SELECT c.id, c.ryid, c.title, st.sname, st.usid FROM t_zhtx_cy c"
                        + " JOIN t_staff st ON st.id = c.ryid WHERE c.zhtxid = ? AND c.js = ? ORDER BY c.px, c.id",
                        zhtxid, String.valueOf(js));
                for (Map<String, Object> m : list) {
                    if (m.get("usid") == null) continue;
                    List<Map<String, Object>> dbzr = s.rows("SELECT zwname, dwname FROM t_dbzr WHERE usid = ?"
                            + " AND zwname IS NOT NULL ORDER BY id", m.get("usid"));
                    if (!dbzr.isEmpty()) m.put("lst_dbzr", dbzr);
                }
                out.put(keys[js - 1], list);
            }
            return out;
        });
        // DiaoDuActivity.showwindow / DiaoDuTXAdapter: plain text, the absolute URL of staff id's photo; "" without one
        s.route("staff/findFace.do", q -> {
            Object face = s.value("SELECT face_src FROM t_staff WHERE id = ?", q.p("id", ""));
            return face == null || face.toString().isEmpty() ? "" : s.baseUrl() + face;
        });
        // DiaoDuWzActivity.submit: instruction nr from user usid's staff record to the staff ids in jsr (comma-separated)
        s.route("zhiling/addSave_Magage.do", q -> {
            Object fsr = s.value("SELECT id FROM t_staff WHERE usid = ?", q.p("usid", ""));
            if (fsr == null) return StubServer.status(false, "请先登录");
            String nr = q.p("nr", "").trim();
            if (nr.isEmpty()) return StubServer.status(false, "指令内容不能为空");
            List<String> jsr = new ArrayList<String>();
            for (String id : q.p("jsr", "").split(",")) {
                if (id.trim().isEmpty()) continue;
                if (s.value("SELECT id FROM t_staff WHERE id = ?", id.trim()) == null) {
                    return StubServer.status(false, "接收人不存在");
                }
                jsr.add(id.trim());
            }
            if (jsr.isEmpty()) return StubServer.status(false, "请选择接收人");
            String zlid = UUID.randomUUID().toString().replace("-", "");
            s.update("INSERT INTO t_zhiling VALUES (?, ?, ?, ?)", zlid, nr, fsr, new Timestamp(System.currentTimeMillis()));
            for (String id : jsr) s.update("INSERT INTO t_zhiling_jsr (zlid, jsr) VALUES (?, ?)", zlid, id);
            return StubServer.status(true, "发送成功");
        });
        // DiaoDuQueryMyActivity.listzpzw: {rows,total}, one row per recipient of the instructions user usid sent or
        // received, newest first, page/rows
        s.route("zhiling/mylist.do", q -> {
            int rows = Math.max(q.i("rows", 10), 1);
            int page = Math.max(q.i("page", 1), 1);
            String from = " FROM t_zhiling z JOIN t_zhiling_jsr r ON r.zlid = z.zlid JOIN t_staff fs ON fs.id = z.fsr"
                    + " JOIN t_staff js ON js.id = r.jsr WHERE fs.usid = ? OR js.usid = ?";
            String usid = q.p("usid", "");
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            out.put("rows", s.rows("SELECT z.zlid, z.nr, z.fsdate, fs.sname AS fsrname, " + String.format(UNIT, "fs")
                    + " AS fsdwname, js.sname AS jsrname, " + String.format(UNIT, "js") + " AS jsdwname" + from
                    + " ORDER BY z.fsdate DESC, r.id LIMIT ? OFFSET ?", usid, usid, rows, (page - 1) * rows));
            out.put("total", s.value("SELECT COUNT(*)" + from, usid, usid));
            return out;
        });
        // LocationSearchPopWindow.init: the newest geo record with this id, or of this user, as its village's county,
        // town and village names and its time; empty texts without one
        s.route("myGeo/findMapById.do", q -> {
            String id = q.p("id", "");
            Map<String, Object> g = s.row("SELECT x.T_DQ_NAME AS xian, z.T_DQ_NAME AS zhen, c.T_DQ_NAME AS cun, g.dtime"
                    + " FROM t_mygeo g LEFT JOIN t_dq c ON c.T_DQ_ID = g.cunid LEFT JOIN t_dq z ON z.T_DQ_ID = c.T_DQ_SNUM"
                    + " LEFT JOIN t_dq x ON x.T_DQ_ID = z.T_DQ_SNUM WHERE g.id = ? OR g.usid = ? ORDER BY g.dtime DESC LIMIT 1", id, id);
            Map<String, Object> out = new LinkedHashMap<String, Object>();
            for (String k : new String[] {"xian", "zhen", "cun", "dtime"}) {
                out.put(k, g == null || g.get(k) == null ? "" : g.get(k));
            }
            return out;
        });
        // LocationSearchPopWindow: bare array of the regions under t_dq_snum, the counties (under "01") without it
        s.route("dq/findNoAuthBySnum.do", q -> s.rows("SELECT T_DQ_ID, T_DQ_NUMBER, T_DQ_NAME, T_DQ_SNUM FROM t_dq"
                + " WHERE T_DQ_SNUM = ? ORDER BY T_DQ_ID", q.p("t_dq_snum", "01")));
    }
}
