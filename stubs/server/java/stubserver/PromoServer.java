/*
 * Stand-in for the servers the app talks to: netcheck.example (download URLs, tips, analytics),
 * promo-api.example, promo.example and api.promotion.example (tabs, gift codes, list pages) and the
 * game's file host. One small HTTP server on a free loopback port, answering from the data files in
 * stubs/server/data; the app reaches it unchanged through http.proxyHost/http.proxyPort.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromoServer {

    private static final String EMPTY_PAGE = "{\"status\":1,\"hasNextPage\":false,\"data\":[]}";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final File dataDir;
    private final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private volatile long cutOff = -1;
    private boolean proxySet;

    private PromoServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PromoServer");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on a free loopback port. Data comes from stubs/server/data under the working
     * directory (the project's folder), or from the folder in the system property stubserver.data.
     */
    public static PromoServer start() throws IOException {
        File dir = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        if (!new File(dir, "getserver.json").isFile()) {
            throw new IOException("no server data in " + dir.getAbsolutePath());
        }
        PromoServer promoServer = new PromoServer(dir);
        promoServer.server.start();
        return promoServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's plain-HTTP proxy at this server, so every http:// host the app names reaches it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        proxySet = true;
    }

    /** Analytics events received so far, oldest first: reqType and the other parameters each came with. */
    public List<Map<String, String>> events() {
        synchronized (events) {
            return new ArrayList<Map<String, String>>(events);
        }
    }

    /** The next answer with a game file (.so or .zip) stops after that many bytes of its body. */
    public void cutOffOnceAfter(long bytes) {
        cutOff = bytes;
    }

    public void stop() {
        server.stop(0);
        if (proxySet) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            proxySet = false;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            if (path.equals("/xiyoumini/apk.php")) {
                String reqType = params.get("reqType");
                if ("getserver".equals(reqType)) {
                    sendFile(ex, new File(dataDir, "getserver.json"), null);
                } else if (reqType != null && !reqType.isEmpty()) {
                    events.add(params);
                    sendJson(ex, 200, "{\"status\":1}");
                } else {
                    sendJson(ex, 400, "{\"status\":0,\"msg\":\"no reqType\"}");
                }
            } else if (path.equals("/Apps_Update/urls")) {
                sendFile(ex, new File(dataDir, "urls.json"), null);
            } else if (path.equals("/Apps_Spread")) {
                sendPage(ex, "spread" + number(params.get("nav"), 1) + "-p" + number(params.get("p"), 0));
            } else if (path.equals("/Apps_Gifts")) {
                sendPage(ex, "gifts-p" + number(params.get("p"), 0));
            } else if (path.startsWith("/files/") && !path.contains("..")) {
                sendFile(ex, new File(dataDir, path.substring(1)), ex.getRequestHeaders().getFirst("Range"));
            } else {
                sendJson(ex, 404, "{\"status\":0,\"msg\":\"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private void sendPage(HttpExchange ex, String name) throws IOException {
        File file = new File(dataDir, "lists/" + name + ".json");
        if (file.isFile()) {
            sendFile(ex, file, null);
        } else {
            sendJson(ex, 200, EMPTY_PAGE);
        }
    }

    private void sendJson(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : bytes.length);
        if (!head) {
            ex.getResponseBody().write(bytes);
        }
    }

    /** Sends a file whole (200) or from the start of a "bytes=N-" or "bytes=N-M" range (206). */
    private void sendFile(HttpExchange ex, File file, String range) throws IOException {
        if (!file.isFile()) {
            sendJson(ex, 404, "{\"status\":0,\"msg\":\"not found\"}");
            return;
        }
        long total = file.length();
        long from = 0;
        long to = total - 1;
        int code = 200;
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(m.group(2)));
            }
            if (from >= total || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        long length = to - from + 1;
        ex.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        long limit = length;
        String name = file.getName();
        if (name.endsWith(".so") || name.endsWith(".zip")) {
            synchronized (this) {
                if (cutOff >= 0) {
                    limit = Math.min(length, cutOff);
                    cutOff = -1;
                }
            }
        }
        ex.sendResponseHeaders(code, length);
        OutputStream out = ex.getResponseBody();
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            long left = limit;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
            out.flush();
        } finally {
            in.close();
        }
        if (limit < length) {
            // the connection ends before Content-Length bytes: an interrupted download
            throw new IOException("cut off after " + limit + " of " + length + " bytes");
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (name.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The query's parameters, then those of a form body (a POST), in the order they came. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
