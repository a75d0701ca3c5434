package stubserver;

import java.io.File;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;

/** Routes of the backend's replacement: picture types, pictures, uploads (J25-J26). */
class ImageRoutes {

    static void register(final StubServer s) throws Exception {
        // the seeded pictures' files: one plain PNG each, so the stored paths load
        s.placeholders("SELECT t_image_url FROM t_image");
        // ZlSCImgActivity.list_DQ / t_imagemktype_entity: bare array of the picture types of module t_imagemk_name, in order
        s.route("t_image/list_t_imagemktype.do", q -> s.rows("SELECT t.t_imagemktype_id, t.t_imagemktype_mkid,"
                + " t.t_imagemktype_name, m.t_imagemk_name FROM t_imagemktype t JOIN t_imagemk m ON m.t_imagemk_id = t.t_imagemktype_mkid"
                + " WHERE m.t_imagemk_name = ? ORDER BY t.t_imagemktype_px, t.t_imagemktype_id", q.p("t_imagemk_name", "")));
        // ZlSCImgActivity.listzpzw: bare array of the pictures linked to t_image_glid, of type t_image_type when given,
        // newest first, page/rows; t_image_url is absolute (ZLImgAdapter loads it as it is)
        s.route("t_image/query_img_byglid.do", q -> {
            int rows = Math.max(q.i("rows", 10), 1);
            int page = Math.max(q.i("page", 1), 1);
            java.util.List<Map<String, Object>> list = s.rows("SELECT i.t_image_id, i.t_image_url, i.t_image_type,"
                    + " t.t_imagemktype_name, i.t_image_date FROM t_image i LEFT JOIN t_imagemktype t ON t.t_imagemktype_id = i.t_image_type"
                    + " WHERE i.t_image_glid = ? AND (? IS NULL OR i.t_image_type = ?) ORDER BY i.t_image_date DESC, i.t_image_id"
                    + " LIMIT ? OFFSET ?", q.p("t_image_glid", ""), q.p("t_image_type", null), q.p("t_image_type", null),
                    rows, (page - 1) * rows);
            for (Map<String, Object> m : list) m.put("t_image_url", s.baseUrl() + m.get("t_image_url"));
            return list;
        });
        // PhotoMainActivity / WaittingZlSCActivity (HttpMultipartPost): stores part "file" as upload/ziliao/<its name>
        // and answers its absolute URL, which the app then records with t_image/add.do; "" (failure) without a file
        s.route("android_gqgstps/uploads_App_ziliao.do", q -> {
            String path = storeFile(s, q, "upload/ziliao/");
            return path == null ? "" : s.baseUrl() + path;
        });
        // PhotoMainActivity.submitdatas / WaittingZlSCActivity.submitdatas: records an uploaded picture of object
        // t_image_glid with type t_image_type, by t_image_tjr
        s.route("t_image/add.do", q -> {
            String user = q.p("t_image_tjr", "");
            if (user.isEmpty() || s.row("SELECT 1 FROM t_user WHERE T_USER_ID = ?", user) == null) {
                return StubServer.status(false, "请先登录");
            }
            String type = q.p("t_image_type", "");
            if (s.row("SELECT 1 FROM t_imagemktype WHERE t_imagemktype_id = ?", type) == null) {
                return StubServer.status(false, "图片说明不存在");
            }
            String url = q.p("t_image_url", "");
            String path = url.startsWith(s.baseUrl()) ? url.substring(s.baseUrl().length()) : url;
            if (path.isEmpty() || path.contains("..") || !new File(s.storage, path).isFile()) {
                return StubServer.status(false, "图片文件不存在");
            }
            s.update("INSERT INTO t_image VALUES (?, ?, ?, ?, ?, ?, ?)", newId(), q.p("t_image_glid", null), type,
                    q.p("t_image_sm", type), path, user, new Timestamp(System.currentTimeMillis()));
            return StubServer.status(true, "上传成功");
        });
        // PhotoMainActivity / WaittingZlSCActivity for 帮扶对象 (HttpMultipartPost with field zjid): stores the photo
        // of pairing zjid as upload/jdbf/<its name> and records it in t_jdbf_img (listDpage_jdbfimg_app.do's jfurl);
        // answers the stored path, or "" (failure) for an unknown pairing or a missing file
        s.route("app_jdbf/addimg.do", q -> {
            String zjid = q.p("zjid", "");
            if (s.row("SELECT 1 FROM t_jdbf WHERE zjid = ?", zjid) == null) return "";
            String path = storeFile(s, q, "upload/jdbf/");
            if (path == null) return "";
            s.update("INSERT INTO t_jdbf_img VALUES (?, ?, ?, ?)", newId(), zjid, path,
                    new Timestamp(System.currentTimeMillis()));
            return path;
        });
    }

    /** Stores the request's part "file" under dir by its file name; null when it is missing or empty. */
    private static String storeFile(StubServer s, StubServer.Request q, String dir) throws Exception {
        StubServer.Upload u = q.files.get("file");
        String name = u == null || u.fileName == null ? "" : new File(u.fileName).getName();
        if (u == null || u.bytes.length == 0 || name.isEmpty() || name.startsWith(".")) return null;
        return s.store(dir + name, u.bytes);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
