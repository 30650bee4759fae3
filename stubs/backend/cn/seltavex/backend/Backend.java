/*
 * Stand-in for the app's own backend server, which can't be had: a small working replacement on
 * loopback HTTP (com.sun.net.httpserver + fastjson), in memory, seeded from seed.json. Every reply
 * is the envelope {"state","msg","data"}: 200 success, 401 not logged in, 33 WeChat openId bound
 * to no account, 400 any other failure (msg is shown to the user). The user comes from userId,
 * else from the "token" header. SMS codes are written to stdout; weixin/apppay leaves orders unpaid.
 */
package cn.seltavex.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    public static final int OK = 200, FAIL = 400, NOT_LOGGED_IN = 401, NOT_BOUND = 33;

    interface Route {
        Object call(Req r);
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int state;

        Fail(int state, String msg) {
            super(msg);
            this.state = state;
        }

        Fail(String msg) {
            this(FAIL, msg);
        }
    }

    /** One request: params merged from the query, a form or a JSON object body. */
    static class Req {
        final JSONObject p = new JSONObject();
        JSONArray arr;
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> types = new HashMap<>();
        String token;

        String s(String k) {
            Object v = p.get(k);
            return v == null ? "" : v instanceof String ? ((String) v).trim() : JSON.toJSONString(v);
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        int i(String k, int def) {
            try {
                return s(k).isEmpty() ? def : (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return s(k).isEmpty() ? def : Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private Db db;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InetAddress host = server.getAddress().getAddress();
        seed("http://" + (host instanceof Inet6Address ? "[::1]" : host.getHostAddress()) + ":" + server.getAddress().getPort() + "/");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        // Started from a daemon thread, so the dispatcher is a daemon and never keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void seed(String base) {
        db = new Db(base);
        new AccountApi(this, db);
        new ProviderApi(this, db);
        new ShopApi(this, db);
    }

    /** Back to the seeded state, as after a new start. */
    public synchronized void reset() {
        seed(db.base);
    }

    public static Backend start(int port) {
        try {
            return new Backend(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend serving on " + b.url());
        try {
            new java.util.concurrent.CountDownLatch(1).await();
        } catch (InterruptedException e) {
            b.stop();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return db.base;
    }

    public Db db() {
        return db;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (!routes.containsKey(path) && (path.startsWith("file/") || path.startsWith("page/"))) {
                serveStatic(ex, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                reply(ex, 404, envelope(404, "接口不存在: " + path, null));
                return;
            }
            String body;
            try {
                Req r = parse(ex);
                Object data;
                synchronized (db) {
                    data = route.call(r);
                }
                body = envelope(OK, "操作成功", data);
            } catch (Fail f) {
                body = envelope(f.state, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = envelope(FAIL, "请求参数有误", null);
            }
            reply(ex, 200, body);
        } finally {
            ex.close();
        }
    }

    private static String envelope(int state, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("msg", msg);
        m.put("data", data);
        return JSON.toJSONString(m, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        String name = path.substring(5);
        byte[] bytes;
        String type;
        synchronized (db) {
            if (path.startsWith("page/")) {
                String html = db.pages.getString(name);
                bytes = html == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                        + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html;charset=utf-8";
            } else {
                bytes = db.files.get(name);
                type = db.fileTypes.getOrDefault(name, "image/png");
                if (bytes == null && name.matches("c-[0-9a-fA-F]{6}")) bytes = Db.png(Integer.parseInt(name.substring(2), 16));
                if (bytes == null && name.matches("qr-\\w+-.+")) bytes = Db.qr(name.split("-", 3)[1], name.split("-", 3)[2]);
            }
        }
        if (bytes == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, type, bytes);
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("token");
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(r, body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type.contains("x-www-form-urlencoded")) {
            form(r, new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
            if (json instanceof JSONArray) r.arr = (JSONArray) json;
            else if (json instanceof JSONObject) r.p.putAll((JSONObject) json);
        }
        return r;
    }

    private static void form(Req r, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
            Object old = r.p.get(k);
            r.p.put(k, old == null ? v : old + "," + v);
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.files.put(name, content);
                r.types.put(name, head.matches("(?s).*Content-Type:\\s*([^\\r\\n]+).*")
                        ? head.replaceFirst("(?s).*Content-Type:\\s*([^\\r\\n]+).*", "$1").trim() : "image/jpeg");
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
