package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Routes of the backend's replacement: login, menu rights, app version (jobs J1-J3). */
class AccountRoutes {

    static void register(final StubServer s) {
        // LoginActivity.submits: the user's id, names, unit and managed areas, or 199 with the reason
        s.route("user/loginAPP.do", q -> {
            Map<String, Object> u = s.row("SELECT * FROM t_user WHERE T_USER_NAME = ? AND T_USER_PWD = ?",
                    q.p("usname", ""), q.p("uspwd", ""));
            if (u == null) return StubServer.status(false, "用户名或密码错误");
            Map<String, Object> m = StubServer.status(true, "登录成功");
            m.put("t_user_name", u.get("T_USER_NAME"));
            m.put("uid", u.get("T_USER_ID"));
            m.put("dwname", u.get("DWNAME"));
            m.put("gl_cid", u.get("GL_CID"));
            m.put("gl_sxqid", u.get("GL_SXQID"));
            m.put("gl_xzid", u.get("GL_XZID"));
            m.put("rname", u.get("T_USER_RNAME"));
            return m;
        });
        // LoginActivity.getMenu: bare array of the menu rows of this type granted to the user
        s.route("menu/findAllByUc_list.do", q -> s.rows("SELECT m.* FROM t_menu m JOIN t_user_menu um ON um.T_MENU_ID = m.T_MENU_ID"
                + " WHERE um.T_USER_ID = ? AND m.menutype = ? ORDER BY m.T_MENU_ID", q.p("t_user_id", ""), q.p("menutype", "pc")));
        // WellcomeActivity.getUpdateInfo: the newest release, its download link absolute on this server
        s.route("findAppNew_appIndex.do", q -> {
            Map<String, Object> v = s.row("SELECT * FROM t_app_version ORDER BY id DESC LIMIT 1");
            if (v == null) return StubServer.status(false, "暂无版本信息");
            Map<String, Object> data = new LinkedHashMap<String, Object>();
            data.put("versionNumber", v.get("versionNumber"));
            data.put("downloadLink", s.baseUrl() + v.get("downloadLink"));
            data.put("updatedInstructions", v.get("updatedInstructions"));
            Map<String, Object> m = StubServer.status(true, "");
            m.put("data", data);
            return m;
        });
    }
}
