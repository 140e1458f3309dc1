/*
 * Runs every HTTP request through one entry point. read turns the exchange into a Req with a
 * decoded path and lower-cased query keys, the whole body and any Bearer token. find looks up the
 * exact "METHOD path" key first, then tries the "{}" patterns in the order they were registered; a
 * trailing "{}" takes the rest of the path in its sent case, so "files/{}" matches "Files/A/b"
 * with the parameter "A/b". The handler runs while holding the Backend's monitor, so the four pool
 * threads run handlers one at a time. A Raw result is sent unchanged, and any other result is sent
 * as a 200 JSON body.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: the community API (posts, comments, users, topics, templates,
 * config, coins), the online-config service (getallconfig.ashx), the SMS-code sender and the
 * file-upload storage. It binds to 127.0.0.1 only; the app reaches it through its server setting
 * (SharedPreferences "server" / "base_url"). State lives in memory ({@link Backend}), seeded in
 * code; every answer is computed from the request and that state.
 *
 * <p>Run it alone with {@code main [port]} (or -Dstub.port; default 8080, 0 = any free port):
 * {@code mvn -B -ntp test-compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.classpathScope=test};
 * tests use {@link #start(int)}.
 */
public final class StubServer {

    /** One request as the handlers see it. */
    public static final class Req {
        public final String method;
        /** The path in lower case, without the leading "/". */
        public final String path;
        /** The path as sent (for the case of path parameters). */
        public final String origPath;
        public final Map<String, String> query;
        public final byte[] body;
        public final String contentType;
        public final String token;
        public final List<String> params = new ArrayList<>();

        Req(String method, String origPath, Map<String, String> query, byte[] body, String contentType, String token) {
            this.method = method;
            this.origPath = origPath;
            this.path = origPath.toLowerCase(Locale.ROOT);
            this.query = query;
            this.body = body;
            this.contentType = contentType;
            this.token = token;
        }

        public String q(String name) {
            String v = query.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        public int qInt(String name, int def) {
            try {
                return Integer.parseInt(q(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JSONObject json() {
            if (body.length == 0) return new JSONObject();
            Object o = JSON.parse(new String(body, StandardCharsets.UTF_8));
            return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
        }
    }

    /** A raw (non-JSON) answer, e.g. a served file. */
    public static final class Raw {
        final int code;
        final String type;
        final byte[] bytes;

        public Raw(int code, String type, byte[] bytes) {
            this.code = code;
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final Backend backend;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> patterns = new LinkedHashMap<>();

    private StubServer(HttpServer http) {
        this.http = http;
        this.backend = new Backend(this);
        backend.routes();
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer server = new StubServer(http);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080);
        StubServer server = start(port);
        System.out.println("[stub] backend stand-in on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8080/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route; "{}" segments match any value and are handed over in Req.params. */
    void route(String method, String path, Handler handler) {
        String key = method + " " + path.toLowerCase(Locale.ROOT);
        if (path.contains("{}")) patterns.put(key, handler);
        else exact.put(key, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object result;
        try {
            Req r = read(ex);
            Handler h = find(r);
            if (h == null) {
                result = new Raw(404, "text/plain", ("no route " + r.method + " /" + r.path).getBytes(StandardCharsets.UTF_8));
            } else {
                synchronized (backend) {
                    result = h.handle(r);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Backend.fail(500, "服务器错误: " + e);
        }
        Raw raw = result instanceof Raw ? (Raw) result
                : new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    private Handler find(Req r) {
        Handler h = exact.get(r.method + " " + r.path);
        if (h != null) return h;
        String[] segs = r.path.split("/");
        String[] orig = r.origPath.split("/");
        for (Map.Entry<String, Handler> e : patterns.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String[] pat = key[1].split("/");
            if (!key[0].equals(r.method) || pat.length > segs.length) continue;
            boolean tail = pat[pat.length - 1].equals("{}") && segs.length > pat.length;
            if (pat.length != segs.length && !tail) continue;
            List<String> got = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < pat.length && ok; i++) {
                if (pat[i].equals("{}")) {
                    got.add(i == pat.length - 1 ? join(orig, i) : orig[i]);
                } else {
                    ok = pat[i].equals(segs[i]);
                }
            }
            if (ok) {
                r.params.addAll(got);
                return e.getValue();
            }
        }
        return null;
    }

    private static String join(String[] segs, int from) {
        StringBuilder sb = new StringBuilder(segs[from]);
        for (int i = from + 1; i < segs.length; i++) sb.append('/').append(segs[i]);
        return sb.toString();
    }

    private static Req read(HttpExchange ex) throws IOException {
        String rawPath = ex.getRequestURI().getRawPath();
        String path = decode(rawPath).replaceAll("^/+", "");
        Map<String, String> query = new LinkedHashMap<>();
        String rq = ex.getRequestURI().getRawQuery();
        if (rq != null) {
            for (String pair : rq.split("&")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = decode(i < 0 ? pair : pair.substring(0, i)).toLowerCase(Locale.ROOT);
                query.put(k, i < 0 ? "" : decode(pair.substring(i + 1)));
            }
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            body = buf.toByteArray();
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        return new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), path, query, body, ex.getRequestHeaders().getFirst("Content-Type"), token);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
