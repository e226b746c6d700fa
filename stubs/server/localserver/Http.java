package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/** Small request/response plumbing over the JDK's HttpServer, shared by the local servers. */
final class Http {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {
    }

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An error answered as JSON with the given HTTP status. */
    static class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonObject body;

        Failure(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** A raw answer: bytes with a content type, or a redirect when location is set. */
    static class Resp {
        int status = 200;
        String type;
        byte[] body;
        String location;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Resp bytes(String type, byte[] body) {
            Resp r = new Resp();
            r.type = type;
            r.body = body;
            return r;
        }

        static Resp text(String type, String body) {
            return bytes(type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Resp html(String body) {
            return text("text/html; charset=utf-8", body);
        }

        static Resp redirect(String location) {
            Resp r = new Resp();
            r.status = 302;
            r.location = location;
            r.type = "text/plain";
            r.body = new byte[0];
            return r;
        }
    }

    static class Part {
        String name;
        String filename;
        String type;
        byte[] data;
    }

    static class Req {
        String method;
        String path;
        String route;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        String baseUrl;

        String get(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        String get(String key, String def) {
            String v = get(key);
            return v == null ? def : v;
        }

        long getLong(String key, long def) {
            String v = get(key);
            if (v == null) {
                return def;
            }
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int getInt(String key, int def) {
            return (int) getLong(key, def);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String cookie(String name) {
            String c = header("cookie");
            if (c == null) {
                return null;
            }
            for (String pair : c.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
            return null;
        }
    }

    /** Routes by path: the leading "2/" or "1/" and a ".json" ending are dropped first. */
    static class Router implements HttpHandler {
        final Map<String, Handler> routes = new HashMap<>();
        final Map<String, Handler> prefixes = new LinkedHashMap<>();
        String baseUrl;

        void on(Handler h, String... paths) {
            for (String p : paths) {
                routes.put(p, h);
            }
        }

        void onPrefix(String prefix, Handler h) {
            prefixes.put(prefix, h);
        }

        static String normalize(String path) {
            String p = path;
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            if (p.startsWith("2/") || p.startsWith("1/")) {
                p = p.substring(2);
            }
            if (p.endsWith(".json")) {
                p = p.substring(0, p.length() - 5);
            }
            while (p.endsWith("/")) {
                p = p.substring(0, p.length() - 1);
            }
            return p;
        }

        synchronized Handler find(String route) {
            Handler h = routes.get(route);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (route.startsWith(e.getKey())) {
                        return e.getValue();
                    }
                }
            }
            return h;
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            Req req = null;
            Object out;
            try {
                req = read(ex);
                req.baseUrl = baseUrl;
                req.route = normalize(req.path);
                Handler h = find(req.route);
                if (h == null) {
                    throw new Failure(404, Api.errorBody("10014", "no such endpoint: " + req.path, req.path));
                }
                out = h.handle(req);
            } catch (Failure f) {
                if (req != null && f.body.has("request") && f.body.get("request").getAsString().isEmpty()) {
                    f.body.addProperty("request", req.path);
                }
                out = f;
            } catch (Exception | Error e) {
                e.printStackTrace();
                out = new Failure(500, Api.errorBody("10001", "system error: " + e, ex.getRequestURI().getPath()));
            }
            if (Boolean.getBoolean("localserver.log")) {
                System.out.println("localserver: " + ex.getRequestMethod() + " " + ex.getRequestURI()
                        + (out instanceof Failure ? " -> " + ((Failure) out).body : ""));
            }
            write(ex, out);
        }
    }

    /** Serves the router on 127.0.0.1, on the given port when it is free (0: any free port). */
    static HttpServer serve(Router router, int port) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            if (port == 0) {
                throw e;
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        server.createContext("/", router);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        router.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return server;
    }

    static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) {
                req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(ex.getRequestBody());
        String type = req.header("content-type");
        req.contentType = type == null ? "" : type;
        if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (req.contentType.startsWith("multipart/")) {
            parseMultipart(req);
        }
        return req;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static void parseMultipart(Req req) {
        int b = req.contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = req.contentType.substring(b + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type")) {
                    part.type = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            part.data = data;
            if (part.name != null) {
                if (part.filename != null) {
                    req.files.put(part.name, part);
                } else {
                    req.params.put(part.name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String line, String name) {
        int i = line.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = line.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + name.length() + 3;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static void write(HttpExchange ex, Object out) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (out instanceof Resp) {
            Resp r = (Resp) out;
            status = r.status;
            type = r.type;
            body = r.body;
            if (r.location != null) {
                ex.getResponseHeaders().set("Location", r.location);
            }
            for (Map.Entry<String, String> h : r.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
        } else if (out instanceof Failure) {
            status = ((Failure) out).status;
            body = GSON.toJson(((Failure) out).body).getBytes(StandardCharsets.UTF_8);
        } else if (out instanceof JsonElement) {
            body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
        } else {
            body = String.valueOf(out).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                OutputStream os = ex.getResponseBody();
                os.write(body);
                os.close();
            }
        }
        ex.close();
    }
}
