package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stands in for the HTTP-DNS service that the app asks when its net_dns setting is on (GET /d?ttl=1&dn=NAME,
 * answered "IP;IP,TTL"). Every host the app reaches is on this machine, so every name is answered 127.0.0.1.
 * start() points share.dns.server, which the app reads where it builds the service's address, at it. The names
 * asked are kept in order; setSilent(true) makes it take requests and never answer, as a service out of reach.
 */
public final class HttpDns {

    /** The names asked, in order. */
    public static final List<String> ASKED = new CopyOnWriteArrayList<>();

    private static HttpServer server;
    private static volatile boolean silent;

    private HttpDns() {
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d", ex -> {
            String query = ex.getRequestURI().getQuery();
            String name = query == null ? "" : query.replaceAll(".*(^|&)dn=([^&]*).*", "$2");
            ASKED.add(name);
            if (silent) {
                return;
            }
            byte[] body = "127.0.0.1,600".getBytes(StandardCharsets.US_ASCII);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-http-dns");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.setProperty("share.dns.server", "127.0.0.1:" + server.getAddress().getPort());
    }

    static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        silent = false;
        ASKED.clear();
        System.clearProperty("share.dns.server");
    }

    public static void setSilent(boolean on) {
        silent = on;
    }
}
