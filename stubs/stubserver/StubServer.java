// Replacement for the comic API server api.humland.com and the settings host app.cancdn.com, which can't
// be reached here: a small in-process HTTP server that the app reaches through the JVM proxy properties
// (http.proxyHost/http.proxyPort), serving the comics, chapters, pages, images and settings of data.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    /** Host prefix of every link (covers, pages) handed out; the proxy sends it back here. */
    static final String IMG_BASE = "http://api.humland.com/img/";

    private final JSONObject settings;
    private final List<JSONObject> comics = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    /** Loads the bundled classpath resource stubserver/data.json. */
    public StubServer() {
        this(new String(resource("data.json"), StandardCharsets.UTF_8));
    }

    /** Runs on the given data: {"settings": {...}, "comics": [{"name","detail","photo","click","chapters":[{"num","pages":[file..]}]}]}. */
    public StubServer(String dataJson) {
        try {
            JSONObject data = new JSONObject(dataJson);
            settings = data.getJSONObject("settings");
            JSONArray arr = data.getJSONArray("comics");
            for (int i = 0; i < arr.length(); i++) comics.add(arr.getJSONObject(i));
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad stub data: " + e.getMessage(), e);
        }
    }

    public StubServer start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** Routes this JVM's plain-http traffic to this server (started already). */
    public StubServer proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.clearProperty("http.nonProxyHosts");
        return this;
    }

    /** Starts the bundled-data server on a free port and makes it this JVM's http proxy. */
    public static StubServer startAsProxy() { return new StubServer().start(0).proxy(); }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stubserver listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    // ---- routing (on the path only: proxy-form requests carry an absolute URI, the host is ignored) ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/", -1); // seg[0] is "" (leading '/')
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            String head = seg.length > 1 ? seg[1] : "";
            Object body = null;
            if (seg.length == 3) {
                String arg = seg[2];
                switch (head) {
                    case "_top":    body = list(arg, byClick().reversed()); break;
                    case "_hlst":   body = list(arg, HOTTEST); break;
                    case "_lst":    body = list(arg, Comparator.comparingInt(StubServer::chapterMax).reversed()); break;
                    case "_sup":    body = list(arg, SURPRISE); break;
                    case "_search": body = search(arg); break;
                    case "_mi":     body = rows(comic(arg)); break;
                    case "_ml":     body = chapters(comic(arg)); break;
                    case "img":     send(ex, 200, "image/png", arg.endsWith(".png") ? resourceOrNull(arg) : null); return;
                    case "android": if (arg.equals("mb_ads")) body = settings; break;
                }
            } else if (seg.length == 4 && head.equals("_c")) {
                body = pages(comic(seg[2]), seg[3]);
            }
            if (body == null) send(ex, 404, "text/plain; charset=utf-8", null);
            else send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (bytes == null) { code = 404; type = "text/plain; charset=utf-8"; bytes = "not found".getBytes(StandardCharsets.UTF_8); }
        ex.getResponseHeaders().set("Content-Type", type);
        // one connection per request: a client never keeps a connection to a server that a test has replaced
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    // ---- list rules ----

    private static Comparator<JSONObject> byClick() { return Comparator.comparingInt(c -> c.optInt("click")); }
    private static int total(JSONObject c) { return c.optJSONArray("chapters").length(); }
    private static int chapterMax(JSONObject c) {
        JSONArray ch = c.optJSONArray("chapters");
        int max = 0;
        for (int i = 0; i < ch.length(); i++) max = Math.max(max, ch.optJSONObject(i).optInt("num"));
        return max * 1000;
    }

    /** _hlst ("hottest"): clicks per chapter (click / total) descending, compared exactly by cross-multiplying. */
    private static final Comparator<JSONObject> HOTTEST =
            (a, b) -> Long.compare((long) b.optInt("click") * total(a), (long) a.optInt("click") * total(b));
    /** _sup ("surprise"): short series first — total ascending, then the less clicked first (hidden gems). */
    private static final Comparator<JSONObject> SURPRISE =
            Comparator.comparingInt(StubServer::total).thenComparing(byClick());

    private JSONArray list(String n, Comparator<JSONObject> order) throws JSONException {
        int limit;
        try { limit = Integer.parseInt(n); } catch (NumberFormatException e) { return null; }
        List<JSONObject> sorted = new ArrayList<>(comics);
        sorted.sort(order.thenComparing(c -> c.optString("name")));
        return rows(sorted.subList(0, Math.max(0, Math.min(limit, sorted.size()))).toArray(new JSONObject[0]));
    }

    private JSONArray search(String keyword) throws JSONException {
        String k = keyword.toLowerCase(Locale.ROOT);
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject c : comics)
            if ((c.optString("name") + "\n" + c.optString("detail")).toLowerCase(Locale.ROOT).contains(k)) hits.add(c);
        return rows(hits.toArray(new JSONObject[0]));
    }

    // ---- rows ----

    private JSONObject comic(String name) {
        for (JSONObject c : comics) if (c.optString("name").equals(name)) return c;
        return null;
    }

    private static JSONArray rows(JSONObject... list) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : list) {
            if (c == null) continue;
            out.put(new JSONObject().put("name", c.getString("name")).put("detail", c.getString("detail"))
                    .put("photo", IMG_BASE + c.getString("photo")).put("total", total(c))
                    .put("chapter_max", chapterMax(c)).put("click", c.getInt("click")));
        }
        return out;
    }

    private static String chapterName(JSONObject ch) { return "Chapter " + ch.optInt("num"); }

    private static JSONArray chapters(JSONObject c) throws JSONException {
        JSONArray out = new JSONArray();
        if (c == null) return out;
        JSONArray ch = c.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject o = ch.getJSONObject(i);
            out.put(new JSONObject().put("name", c.getString("name")).put("chapter", chapterName(o))
                    .put("chapter_num", o.getInt("num") * 1000).put("total", o.getJSONArray("pages").length()));
        }
        return out;
    }

    private static JSONArray pages(JSONObject c, String chapter) throws JSONException {
        JSONArray out = new JSONArray();
        if (c == null) return out;
        JSONArray ch = c.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            if (!chapterName(ch.getJSONObject(i)).equals(chapter)) continue;
            JSONArray p = ch.getJSONObject(i).getJSONArray("pages");
            for (int j = 0; j < p.length(); j++) out.put(IMG_BASE + p.getString(j));
        }
        return out;
    }

    // ---- classpath resources (package stubserver) ----

    private static byte[] resourceOrNull(String file) {
        if (!file.matches("[A-Za-z0-9_-]+\\.(png|json)")) return null; // no paths, no class files
        try (InputStream in = StubServer.class.getResourceAsStream(file)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] resource(String file) {
        byte[] b = resourceOrNull(file);
        if (b == null) throw new IllegalStateException("missing classpath resource stubserver/" + file);
        return b;
    }
}
