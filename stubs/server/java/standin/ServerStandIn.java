/*
 * Every request goes through handle, which holds the instance lock while it routes by path. A GET
 * under /files/ is served from the files map. A path ending in access.app is read as form fields
 * for Pms. fileUpload.app is stored by upload. Anything under /open_api/api/v1/ passes its JSON
 * body to DoorCloud. A null reply becomes a 404, and a RuntimeException becomes a 500 whose body
 * is the exception text.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the two servers the app talks to, which can't be had here: the property-management
 * server (form posts to .../access.app, image uploads to .../fileUpload.app) and the door-access
 * cloud (.../open_api/api/v1/..., see com.lz.http.ClientApi). One JDK HTTP server on 127.0.0.1,
 * state in memory seeded from stubs/server/seed.json; every answer is computed from that state and
 * the request. Verification codes are not sent anywhere: they are printed ("SMS to ...") and kept
 * for verifyCode(). Property-management handlers are in Pms, door-cloud handlers in DoorCloud.
 */
public class ServerStandIn {

    static final String SEED = "stubs/server/seed.json";

    final HttpServer http;
    final JSONObject db;
    final String base;
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();      // token -> ownerId
    final Map<String, String> codes = new HashMap<>();       // phone -> last verification code
    final SecureRandom random = new SecureRandom();
    final Pms pms = new Pms(this);
    final DoorCloud cloud = new DoorCloud(this);
    int seq = 1000;
    volatile boolean down;

    private ServerStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        String seed = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        db = JSON.parseObject(seed.replace("${base}", base));
        JSONObject seedFiles = db.getJSONObject("files");
        for (String name : seedFiles.keySet()) {
            String text = seedFiles.getString(name);
            files.put(name, name.endsWith(".png") ? Base64.getDecoder().decode(text) : text.getBytes(StandardCharsets.UTF_8));
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    public static ServerStandIn start(int port) {
        try {
            return new ServerStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("server stand-in could not start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** While down, each request's connection is closed unanswered, as when the network fails. */
    public void down(boolean down) {
        this.down = down;
    }

    /** The last verification code made for this phone, or null. */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    /** What the payment gateway would report: these charges are paid (comma-separated ids). */
    public synchronized void markPaid(String chargeIds) {
        pms.markPaid(chargeIds);
    }

    /** The version code getWyAppVersion offers from now on, as a new release would. */
    public synchronized void offerVersion(int version) {
        db.getJSONObject("appVersion").put("version", version);
    }

    public static void main(String[] args) {
        ServerStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Server stand-in listening on " + s.base + " (property server " + s.base
                + "/ihv/access.app, uploads /ihv/fileUpload.app, door cloud " + s.base + "/open_api/)");
    }

    // ---- plumbing

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json;charset=UTF-8";
        int code = 200;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Object reply;
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod()) && path.contains("/files/")) {
                    byte[] f = files.get(path.substring(path.lastIndexOf('/') + 1));
                    reply = f;
                    type = URLConnection.guessContentTypeFromName(path);
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                } else if (path.endsWith("access.app")) {
                    reply = pms.call(form(ex, body, null));
                } else if (path.endsWith("fileUpload.app")) {
                    reply = upload(ex, body);
                } else if (path.contains("/open_api/api/v1/")) {
                    String text = new String(body, StandardCharsets.UTF_8).trim();
                    reply = cloud.call(path.substring(path.indexOf("/api/v1/") + 8),
                            text.startsWith("{") ? JSON.parseObject(text) : new JSONObject());
                } else {
                    reply = null;
                }
            }
            if (reply == null) {
                code = 404;
                out = "not found".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                out = reply instanceof byte[] ? (byte[]) reply : JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Form fields of a url-encoded or multipart body (and the query); uploaded parts go to parts. */
    static Map<String, String> form(HttpExchange ex, byte[] body, List<String[]> parts) {
        Map<String, String> f = new LinkedHashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        decode(q, f);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            decode(new String(body, StandardCharsets.UTF_8), f);
            return f;
        }
        String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String head = part.substring(0, end);
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null && parts != null) {
                parts.add(new String[]{name, file, content});
            } else if (name != null) {
                f.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void decode(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** fileUpload.app?method=upload&folder=X, multipart field img: stores each non-empty file and answers their URLs. */
    private JSONObject upload(HttpExchange ex, byte[] body) {
        List<String[]> parts = new ArrayList<>();
        Map<String, String> f = form(ex, body, parts);
        List<String> urls = new ArrayList<>();
        for (String[] p : parts) {
            if (!"img".equals(p[0]) || p[2].isEmpty()) {
                continue;
            }
            String name = f.getOrDefault("folder", "img").replaceAll("[^A-Za-z0-9_-]", "") + "_" + (seq++) + "_"
                    + p[1].replaceAll("[^A-Za-z0-9._-]", "_");
            files.put(name, p[2].getBytes(StandardCharsets.ISO_8859_1));
            urls.add(base + "/ihv/files/" + name);
        }
        if (!"upload".equals(f.get("method")) || urls.isEmpty()) {
            return reply(0, "没有上传的图片");
        }
        JSONObject r = reply(1, "上传成功");
        r.put("data", String.join(",", urls));
        return r;
    }

    // ---- helpers shared by the handlers

    static JSONObject reply(int status, String message) {
        JSONObject r = new JSONObject();
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    static JSONObject reply(int status, String message, Object data) {
        JSONObject r = reply(status, message);
        r.put("data", data);
        return r;
    }

    String nextId(String prefix) {
        return prefix + (seq++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    JSONArray list(String name) {
        return db.getJSONArray(name);
    }

    /** The first object of list whose key equals value, or null. */
    JSONObject find(String list, String key, Object value) {
        for (Object o : list(list)) {
            JSONObject j = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    String newCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }
}
