package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers the app talks to, on a loopback port: the portal and app-service API
 * (form posts, answered from what was posted before), and the object stores (Huawei OBS and Aliyun
 * OSS, addressed by path: PUT stores an object, HEAD and GET, with a byte range, read it back).
 * Start it and set the system property gamekee.server to its url; BaseInterceptor.serverUrl then
 * points the app at it.
 */
public final class GameServer {
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
    public final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> packageIds = new ConcurrentHashMap<>();
    private final HttpServer http;

    public GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        System.setProperty("gamekee.server", url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        // lets exchanges under way finish
        http.stop(1);
    }

    /** The forms posted to a path, oldest first. */
    public List<Map<String, String>> posted(String path) {
        return posts.getOrDefault(path, Collections.emptyList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token != null) {
            tokens.add(token);
        }
        if (path.endsWith(".html")) {
            Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
            posts.computeIfAbsent(path, key -> Collections.synchronizedList(new ArrayList<>())).add(form);
            send(exchange, 200, answer(path, form).getBytes(StandardCharsets.UTF_8), "application/json");
        } else if ("PUT".equals(method) || "POST".equals(method)) {
            objects.put(path, body);
            // The ETag here is the hex of Arrays.hashCode of the body, while OSS and OBS give the
            // MD5 of the object for a simple upload.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
            send(exchange, 200, new byte[0], null);
        } else {
            byte[] object = objects.get(path);
            if (object == null) {
                // The 404 is sent with an empty body, while OSS and OBS answer a missing key with
                // an XML error document.
                send(exchange, 404, new byte[0], null);
                return;
            }
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(object)) + "\"");
            // Last-Modified is a fixed value here, not the time the object was stored, which the
            // real stores give.
            exchange.getResponseHeaders().set("Last-Modified", "Wed, 16 Dec 2026 00:00:00 GMT");
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = object.length - 1;
            if (range != null && range.startsWith("bytes=")) {
                // Only the bytes=from-to and bytes=from- forms are read here, while a real object
                // store, following HTTP, also takes a suffix range such as bytes=-500.
                String[] bounds = range.substring(6).split("-", -1);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + object.length);
            }
            byte[] part = java.util.Arrays.copyOfRange(object, from, Math.max(from, to + 1));
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(part.length));
                exchange.sendResponseHeaders(range != null ? 206 : 200, -1);
                exchange.close();
            } else {
                send(exchange, range != null ? 206 : 200, part, "application/octet-stream");
            }
        }
    }

    /** The answer to an API call, made from what was posted before. */
    private String answer(String path, Map<String, String> form) {
        if (path.endsWith("/package-check.html")) {
            String key = form.get("package_name") + "/" + form.get("version_num") + "/" + form.get("cpu");
            return reply(0, "{\"id\":\"" + packageIds.computeIfAbsent(key, k -> String.valueOf(packageIds.size() + 1)) + "\"}");
        }
        if (path.endsWith("/ststoken.html")) {
            return "{\"accessKeyId\":\"" + UUID.randomUUID() + "\",\"accessKeySecret\":\"" + UUID.randomUUID()
                    + "\",\"securityToken\":\"" + UUID.randomUUID() + "\"}";
        }
        if (path.endsWith("/app-version.html")) {
            Map<String, String> release = last("/admin/app-version.html");
            return release == null ? reply(-1, "null") : reply(0, "{\"version\":\"" + release.get("version") + "\",\"url\":\""
                    + release.get("url") + "\",\"force\":" + "1".equals(release.get("force")) + ",\"updateInfo\":\"" + release.get("info") + "\"}");
        }
        if (path.endsWith("/install-apk.html")) {
            return reply(0, "{\"googleServiceEnable\":" + (last("/api/index/upload-google-frame.html") != null) + "}");
        }
        if (path.endsWith("/upload-google-frame.html")) {
            int coins = 0;
            for (String name : new String[]{"vending", "gms", "gsf", "login"}) {
                coins += form.get(name) != null && !form.get(name).isEmpty() ? 1 : 0;
            }
            return reply(0, "{\"kCoin\":" + coins + "}");
        }
        return reply(0, "null");
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> list = posted(path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    private static String reply(int code, String data) {
        return "{\"code\":" + code + ",\"msg\":\"" + (code == 0 ? "ok" : "none") + "\",\"data\":" + data + "}";
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                form.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
