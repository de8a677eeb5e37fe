// Stand-in for the app's servers, written for this project: a small local backend for runs and tests.
package standin.backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.security.Security;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.net.ssl.*;

public final class Backend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern PREVIEW = Pattern.compile(".*/preview/(\\d+)\\.png");
    private static final String[] ENDS = {"/channel/video.do", "/channel/search.do", "/channel/recomment.do",
        "/channel/viewCount.do", "/comment/getComments.do", "/comment/sendComment.do", "/api/userinfo/addUserInfo.json",
        "/pushweb/channel/pushMessage.do", "/records/addUserInfo", "/records/pushMessage"};
    private static final Object LOCK = new Object();
    private static final List<JsonObject> VIDEOS = new ArrayList<>(), COMMENTS = new ArrayList<>();
    private static final JsonArray USER_INFOS = new JsonArray(), PUSHES = new JsonArray();
    private static byte[] png;
    private static int nextCommentId = 1, port;
    private static HttpServer server;

    public static synchronized int ensureStarted() {
        if (server != null) return port;
        int p = Integer.getInteger("backend.port", 18080);
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p), 0);
        } catch (BindException e) {
            return p; // port taken: assume another copy of this backend runs there
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try { load(Paths.get(System.getProperty("backend.data", "stubs/backend/videos.json")));
        } catch (IOException | RuntimeException e) {
            s.stop(0);
            throw new IllegalStateException("backend: cannot load data: " + e, e);
        }
        s.createContext("/", Backend::handle);
        s.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        s.start();
        try { startTls(Integer.getInteger("backend.tls.port", 18443));
        } catch (Exception e) {
            s.stop(0);
            throw new IllegalStateException("backend: cannot serve https: " + e, e);
        }
        server = s;
        return port = p;
    }

    // https: an HttpsServer on a free port with the key in backend.keystore (made by the build), reached
    // through a CONNECT tunnel on backend.tls.port, which the JVM's https.proxyPort names.
    private static void startTls(int tunnelPort) throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/standin-tls.p12"))) { ks.load(in, pass); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // The JDK's TLS classes can't initialise once Robolectric has put Conscrypt first, so they do it now;
        // when Conscrypt is there already, the server uses it.
        SSLContext ctx = Security.getProvider("Conscrypt") != null ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", Backend::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-tls"); t.setDaemon(true); return t; }));
        https.start();
        ServerSocket tunnel = new ServerSocket(tunnelPort, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try { Socket c = tunnel.accept(); daemon(() -> connect(c, https.getAddress().getPort()));
                } catch (IOException e) { return; }
            }
        });
    }

    // One CONNECT request: its header is read and answered with 200, then bytes go both ways to the https server.
    private static void connect(Socket client, int to) {
        try (Socket c = client; Socket up = new Socket(InetAddress.getByName("127.0.0.1"), to)) {
            InputStream in = c.getInputStream();
            for (int seen = 0, b; seen < 4 && (b = in.read()) >= 0; ) seen = b == "\r\n\r\n".charAt(seen) ? seen + 1 : b == '\r' ? 1 : 0;
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> pump(up, c));
            pump(c, up);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void pump(Socket from, Socket to) {
        byte[] b = new byte[8192];
        try {
            for (int n; (n = from.getInputStream().read(b)) > 0; ) to.getOutputStream().write(b, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // closed
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "backend-tunnel");
        t.setDaemon(true);
        t.start();
        return t;
    }

    public static void main(String[] args) throws InterruptedException {
        int p = ensureStarted();
        if (server == null) { System.out.println("port " + p + " in use; assuming a backend already runs there"); return; }
        System.out.println("backend listening on 127.0.0.1:" + p);
        new CountDownLatch(1).await();
    }

    private static void load(Path data) throws IOException {
        JsonObject root = GSON.fromJson(new String(Files.readAllBytes(data), StandardCharsets.UTF_8), JsonObject.class);
        synchronized (LOCK) {
            VIDEOS.clear(); COMMENTS.clear();
            for (JsonElement e : root.getAsJsonArray("videos")) VIDEOS.add(e.getAsJsonObject());
            if (root.has("comments")) for (JsonElement e : root.getAsJsonArray("comments")) COMMENTS.add(e.getAsJsonObject());
            for (JsonObject c : COMMENTS) nextCommentId = Math.max(nextCommentId, num(c, "id", 0) + 1);
            Path img = data.resolveSibling("preview.png");
            png = Files.exists(img) ? Files.readAllBytes(img) : null;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = String.valueOf(ex.getRequestURI().getPath());
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(b)) > 0; ) buf.write(b, 0, n);
            Matcher m = PREVIEW.matcher(path);
            if (m.matches()) {
                byte[] img;
                synchronized (LOCK) { img = find(new JsonPrimitive(m.group(1))) != null ? png : null; }
                if (img != null) send(ex, 200, "image/png", img);
                else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement reply;
            synchronized (LOCK) { reply = route(path, new String(buf.toByteArray(), StandardCharsets.UTF_8), ex instanceof HttpsExchange); }
            send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                    GSON.toJson(reply == null ? stat(404, "not found") : reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    // Called with LOCK held; null means 404.
    private static JsonElement route(String path, String body, boolean tls) {
        String end = "";
        for (String e : ENDS) if (path.endsWith(e)) { end = e; break; }
        JsonElement parsed = parse(body);
        JsonObject q = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        List<JsonObject> sel = new ArrayList<>();
        switch (end) {
            case "/channel/video.do": {
                int type = num(q, "type", 0), minViews = num(q, "viewCount", Integer.MIN_VALUE);
                for (JsonObject v : VIDEOS) if (num(v, "type", 0) == type && num(v, "viewCount", 0) >= minViews) sel.add(v);
                String sort = str(q, "sort").toLowerCase(Locale.ROOT);
                sel.sort(sort.equals("timeasc") ? by("uploadTime", false) : sort.equals("viewdesc") ? by("viewCount", true)
                        : sort.equals("viewasc") ? by("viewCount", false) : by("uploadTime", true));
                return page(sel, q, "down".equalsIgnoreCase(str(q, "upOrDown")));
            }
            case "/channel/search.do": {
                String kw = str(q, "search").trim().toLowerCase(Locale.ROOT);
                for (JsonObject v : VIDEOS) {
                    String t = str(v, "videoTitle").toLowerCase(Locale.ROOT);
                    String plain = t.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
                    if (!kw.isEmpty() && (t.contains(kw) || plain.contains(kw))) sel.add(v);
                }
                sel.sort(by("uploadTime", true));
                return page(sel, q, false);
            }
            case "/channel/recomment.do":
                for (JsonObject v : VIDEOS) if (num(v, "type", 0) == num(q, "type", 0)) sel.add(v);
                sel.sort(by("viewCount", true));
                return list(sel.subList(0, Math.min(10, sel.size())));
            case "/channel/viewCount.do": {
                JsonObject v = find(q.get("id"));
                if (v == null) return stat(10004, "no video");
                v.addProperty("viewCount", num(v, "viewCount", 0) + 1);
                return stat(10000, "ok");
            }
            case "/comment/getComments.do": {
                JsonObject v = find(q.get("vId"));
                if (v != null) for (JsonObject c : COMMENTS) if (num(c, "vId", 0) == num(v, "id", -1)) sel.add(c);
                sel.sort(Comparator.comparingInt((JsonObject c) -> num(c, "time", 0)).thenComparingInt(c -> num(c, "id", 0)));
                return page(sel, q, false);
            }
            case "/comment/sendComment.do": {
                JsonObject v = find(q.get("vId"));
                String content = str(q, "content");
                if (v == null || content.trim().isEmpty()) return stat(10003, "submit failed");
                JsonObject c = new JsonObject();
                c.addProperty("id", nextCommentId++); c.addProperty("vId", num(v, "id", 0));
                c.add("uid", q.has("uid") ? q.get("uid").deepCopy() : new JsonPrimitive(""));
                c.addProperty("name", "User " + str(q, "uid")); c.addProperty("pic", ""); c.addProperty("content", content);
                c.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                COMMENTS.add(c);
                return stat(10000, "ok");
            }
            case "/api/userinfo/addUserInfo.json": {
                USER_INFOS.add(parsed);
                JsonObject r = new JsonObject(); r.addProperty("status", "1"); return r;
            }
            case "/pushweb/channel/pushMessage.do":
                if (!tls) return null; // the push log takes reports over https only
                PUSHES.add(parsed);
                return stat(10000, "ok");
            case "/records/addUserInfo": return USER_INFOS.deepCopy();
            case "/records/pushMessage": return PUSHES.deepCopy();
            default: return null;
        }
    }

    // From the top, or right after the item whose id == minId (the cursor); at most count (default 20).
    private static JsonObject page(List<JsonObject> sorted, JsonObject q, boolean fromTop) {
        int minId = num(q, "minId", 0), count = num(q, "count", 20), start = 0;
        if (count <= 0) count = 20;
        if (!fromTop && minId != 0) {
            start = sorted.size(); // unknown cursor: nothing after it
            for (int i = 0; i < sorted.size(); i++) if (num(sorted.get(i), "id", 0) == minId) { start = i + 1; break; }
        }
        return list(sorted.subList(start, (int) Math.min(sorted.size(), (long) start + count)));
    }

    private static JsonObject list(List<JsonObject> items) {
        if (items.isEmpty()) return stat(10004, "no data");
        JsonObject r = stat(10000, "ok");
        JsonArray a = new JsonArray();
        for (JsonObject o : items) { JsonObject c = o.deepCopy(); c.remove("vId"); a.add(c); }
        r.add("list", a);
        r.addProperty("minId", num(items.get(items.size() - 1), "id", 0));
        return r;
    }

    private static Comparator<JsonObject> by(String key, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparingLong(v -> num(v, key, 0));
        return (desc ? c.reversed() : c).thenComparing(Comparator.comparingInt((JsonObject v) -> num(v, "id", 0)).reversed());
    }

    // Video by numeric id or by videoId string.
    private static JsonObject find(JsonElement key) {
        if (key == null || !key.isJsonPrimitive()) return null;
        String k = key.getAsString().trim();
        for (JsonObject v : VIDEOS) if (k.equals(String.valueOf(num(v, "id", -1))) || k.equals(str(v, "videoId"))) return v;
        return null;
    }

    private static JsonElement parse(String body) {
        try { JsonElement e = GSON.fromJson(body, JsonElement.class); return e == null ? new JsonObject() : e;
        } catch (RuntimeException e) { return new JsonPrimitive(body); }
    }

    private static JsonObject stat(int stat, String message) {
        JsonObject r = new JsonObject(); r.addProperty("stat", stat); r.addProperty("message", message); return r;
    }

    private static int num(JsonObject o, String k, int def) {
        try { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (RuntimeException x) { return def; }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
