/*
 * Working replacement of the app's backend (not the real server): a small HTTP server on the JDK's
 * com.sun.net.httpserver, serving the ".do" routes under /ZYFP/ from an in-memory H2 database that is
 * built at start from stubs/server/schema.sql and stubs/server/data.sql. Uploaded files are stored in a
 * temporary folder and served back by their path. Each route computes its reply from the tables and the request.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class StubServer {

    /** One route: computes the reply body (JSON, HTML or plain text) from the request and the tables. */
    public interface Route {
        Object handle(Request q) throws Exception;
    }

    /** An uploaded file of a multipart request. */
    public static class Upload {
        public String fileName;
        public byte[] bytes;
    }

    /** Form fields (query string, urlencoded or multipart body) and uploaded files of one request. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
        public String path;

        public String p(String name) {
            return params.get(name);
        }

        public String p(String name, String def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : v;
        }

        public int i(String name, int def) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private static final AtomicInteger DB_COUNT = new AtomicInteger();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    private final Connection db;
    public final File storage;

    public StubServer(int port) throws Exception {
        Class.forName("org.h2.Driver");
        db = DriverManager.getConnection("jdbc:h2:mem:zyfp" + DB_COUNT.incrementAndGet()
                + ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1;MODE=MySQL", "sa", "");
        runScript(new File("stubs/server/schema.sql"));
        runScript(new File("stubs/server/data.sql"));
        storage = Files.createTempDirectory("zyfp-storage").toFile();
        AccountRoutes.register(this);
        CommonRoutes.register(this);
        PlatformRoutes.register(this);
        TopicRoutes.register(this);
        MsjdRoutes.register(this);
        CollectRoutes.register(this);
        ImageRoutes.register(this);
        DispatchRoutes.register(this);
        PersonalRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app's HttpUrl.httpurl takes: http://127.0.0.1:port/ZYFP/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/ZYFP/";
    }

    public void stop() {
        http.stop(0);
        try {
            db.close();
        } catch (SQLException ignored) {
        }
    }

    public void route(String path, Route r) {
        routes.put(path, r);
    }

    // ---------------------------------------------------------------- database

    private void runScript(File f) throws Exception {
        String sql = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        StringBuilder clean = new StringBuilder();
        for (String line : sql.split("\n")) {
            if (!line.trim().startsWith("--")) clean.append(line).append('\n');
        }
        try (Statement st = db.createStatement()) {
            for (String s : clean.toString().split(";\\s*\n")) {
                if (!s.trim().isEmpty()) st.execute(s);
            }
        }
    }

    /** Rows of a parameterised query, each a map keyed by the column labels as the schema writes them. */
    public synchronized List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            while (rs.next()) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object v = rs.getObject(c);
                    if (v instanceof java.util.Date) v = fmt.format((java.util.Date) v);
                    else if (v instanceof java.time.temporal.Temporal) v = fmt.format(rs.getTimestamp(c));
                    else if (v instanceof Clob) v = readClob((Clob) v);
                    m.put(md.getColumnLabel(c), v);
                }
                list.add(m);
            }
        }
        return list;
    }

    public Map<String, Object> row(String sql, Object... args) throws SQLException {
        List<Map<String, Object>> l = rows(sql, args);
        return l.isEmpty() ? null : l.get(0);
    }

    /** The first column of the first row, or null. */
    public Object value(String sql, Object... args) throws SQLException {
        Map<String, Object> m = row(sql, args);
        return m == null ? null : m.values().iterator().next();
    }

    /** Runs an insert, update or delete; returns the count of rows it changed. */
    public synchronized int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            return ps.executeUpdate();
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
        return ps;
    }

    private static String readClob(Clob c) throws SQLException {
        try (Reader r = c.getCharacterStream()) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            return sb.toString();
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    // ---------------------------------------------------------------- replies

    public static String json(Object o) {
        return JSON.toJSONString(o);
    }

    /** The status envelope the app reads: {"code":"200"|"199","msg":...} */
    public static Map<String, Object> status(boolean ok, String msg) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("code", ok ? "200" : "199");
        m.put("msg", msg);
        return m;
    }

    /** Stores an upload under the given relative path (e.g. "upload/headimage/x.jpg") and returns that path. */
    public String store(String relPath, byte[] bytes) throws IOException {
        File f = new File(storage, relPath);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return relPath;
    }

    /** Text made safe for the HTML pages of the WebView routes. */
    public static String esc(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Stores a plain solid-colour PNG at each seeded path the query lists that has no file yet, so those paths load. */
    public void placeholders(String sql) throws Exception {
        for (Map<String, Object> r : rows(sql)) {
            String path = String.valueOf(r.values().iterator().next());
            if (!path.contains("..") && !new File(storage, path).isFile()) store(path, png(path.hashCode()));
        }
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.45f, 0.75f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rel = path.startsWith("/ZYFP/") ? path.substring(6) : path.substring(1);
            Route r = routes.get(rel);
            if (r == null) {
                File f = new File(storage, URLDecoder.decode(rel, "UTF-8"));
                if (!rel.contains("..") && f.isFile()) {
                    send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
                } else {
                    send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
                return;
            }
            Request q = parse(ex);
            q.path = rel;
            Object out = r.handle(q);
            String body = out instanceof String ? (String) out : json(out);
            String type = body.startsWith("<") ? "text/html" : body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain";
            send(ex, 200, body.getBytes(StandardCharsets.UTF_8), type + ";charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request q = new Request();
        if (ex.getRequestURI().getRawQuery() != null) form(q, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(q, body, "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim());
        } else if (body.length > 0) {
            form(q, new String(body, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void form(Request q, String s) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.params.put(k, v);
        }
    }

    private static void multipart(Request q, byte[] body, String boundary) {
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, b, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                Upload u = new Upload();
                u.fileName = fileName;
                u.bytes = content;
                q.files.put(name, u);
            } else if (name != null) {
                q.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bo.write(buf, 0, n);
        return bo.toByteArray();
    }

    /** The start command's server: 127.0.0.1:8080 until the process ends. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + s.baseUrl());
    }
}
