package localserver.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the push gateway of the social network's messaging back end, the server side of
 * the network core (com.sina.weibo.netcore), which can't be had. On 127.0.0.1, on free ports:
 * <ul>
 * <li>HTTP: the host list (GET /entrance) pointing at this gateway, device registration
 * (/2/push/register), user switch (/2/push/switch_user_v3), the HTTP tunnel (POST /tunnel, the
 * frame answered with one trailing byte) and the "QUIC" tunnel (POST /quic, no trailer);</li>
 * <li>TCP: the long link: bind, heartbeat, acknowledgements, requests (GraphQL answered from
 * {@link Conversations}; plain HTTP-over-link requests are refused) and server pushes;</li>
 * <li>a second TCP port standing in for the TLS port: it closes every connection, as no TLS is
 * served, so the core moves to plain TCP once the host list says so.</li>
 * </ul>
 * start() sets the core's share.push.* properties to these addresses.
 */
public final class PushGateway {

    /** Delivers a push to a user; GraphQL sends use it to notify recipients. */
    interface Pusher {
        String push(long uid, String data);
    }

    private static HttpServer http;
    private static ServerSocket tcp;
    private static ServerSocket tls;
    private static int httpPort;
    private static int tcpPort;
    private static int tlsPort;
    private static Conversations conversations;

    private static final Set<Link> links = ConcurrentHashMap.newKeySet();
    private static final Map<String, Pending> pending = Collections.synchronizedMap(new LinkedHashMap<String, Pending>());
    private static final Set<String> acked = ConcurrentHashMap.newKeySet();
    private static final Map<Long, String> tokens = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> heartbeats = new ConcurrentHashMap<>();
    private static final AtomicLong tids = new AtomicLong(System.currentTimeMillis() * 1000);
    private static final AtomicLong msgIds = new AtomicLong();
    private static final Object lock = new Object();
    private static final Pusher PUSHER = new Pusher() {
        @Override
        public String push(long uid, String data) {
            return PushGateway.push(uid, data);
        }
    };

    private static final class Pending {
        final long uid;
        final long tid;
        final String data;

        Pending(long uid, long tid, String data) {
            this.uid = uid;
            this.tid = tid;
            this.data = data;
        }
    }

    private PushGateway() {
    }

    /** Starts the gateway once (later calls do nothing) and points the share.push.* properties at it. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            tcp = new ServerSocket(tcpPort, 50, loopback);
            tls = new ServerSocket(tlsPort, 50, loopback);
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("push gateway: " + e, e);
        }
        tcpPort = tcp.getLocalPort();
        tlsPort = tls.getLocalPort();
        httpPort = http.getAddress().getPort();
        http.createContext("/entrance", PushGateway::entrance);
        http.createContext("/2/push/register", PushGateway::register);
        http.createContext("/2/push/switch_user_v3", PushGateway::switchUser);
        http.createContext("/tunnel", ex -> tunnel(ex, true));
        http.createContext("/quic", ex -> tunnel(ex, false));
        http.start();
        thread("push-gateway-tcp", () -> accept(tcp, false));
        thread("push-gateway-tls", () -> accept(tls, true));
        String base = "http://127.0.0.1:" + httpPort;
        System.setProperty("share.push.entrance", base + "/entrance");
        System.setProperty("share.push.register", base + "/2/push/register");
        System.setProperty("share.push.switchuser", base + "/2/push/switch_user_v3");
        System.setProperty("share.push.tunnel", base + "/tunnel");
        System.setProperty("share.push.quic", base + "/quic");
        System.setProperty("share.push.host", "127.0.0.1");
        System.setProperty("share.push.tcpport", String.valueOf(tcpPort));
        System.setProperty("share.push.sslport", String.valueOf(tlsPort));
    }

    /** Stops listening and drops every link; a later start() binds the same ports again where it can. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        closeQuietly(tcp);
        closeQuietly(tls);
        tcp = null;
        tls = null;
        for (Link l : links) {
            l.close();
        }
        links.clear();
    }

    /** Forgets pushes and acknowledgements; the conversations are those of store, the API stand-in's. */
    public static void reset(localserver.Store store) {
        pending.clear();
        acked.clear();
        conversations = new Conversations(store);
    }

    /**
     * Pushes data (usually JSON) to user uid: sent at once on each link bound for that user, or
     * kept until one binds; it stays pending until the client acknowledges it. Returns its id.
     */
    public static String push(long uid, String data) {
        String id = "m" + msgIds.incrementAndGet();
        Pending p = new Pending(uid, tids.incrementAndGet(), data);
        pending.put(id, p);
        for (Link l : links) {
            if (l.uid == uid) {
                l.push(id, p);
            }
        }
        return id;
    }

    public static boolean isAcked(String msgId) {
        return acked.contains(msgId);
    }

    public static boolean isBound(long uid) {
        for (Link l : links) {
            if (l.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to timeoutMs for a link bound for uid. */
    public static boolean awaitBind(long uid, long timeoutMs) {
        return await(() -> isBound(uid), timeoutMs);
    }

    /** Waits up to timeoutMs for the client's acknowledgement of push msgId. */
    public static boolean awaitAck(String msgId, long timeoutMs) {
        return await(() -> acked.contains(msgId), timeoutMs);
    }

    /** The group chats of user uid as rows of the social network's direct-message user list. */
    public static com.google.gson.JsonArray groupConversations(long uid) {
        return conversations.groupRows(uid);
    }

    /** How many heartbeats of user uid the gateway has answered. */
    public static int heartbeats(long uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    /** The token a user bound with last (null before the first bind). */
    public static String boundToken(long uid) {
        return tokens.get(uid);
    }

    public static int tcpPort() {
        return tcpPort;
    }

    public static int httpPort() {
        return httpPort;
    }

    private interface Check {
        boolean ok();
    }

    private static boolean await(Check check, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lock) {
            while (!check.ok()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        }
    }

    private static void changed() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // ---- HTTP ----

    private static void entrance(HttpExchange ex) throws IOException {
        String gw = "{\"host\":\"127.0.0.1\",\"tcp_port\":" + tcpPort + ",\"ssl_port\":0,"
                + "\"http\":\"http://127.0.0.1:" + httpPort + "/tunnel\",\"quic_url\":\"\"}";
        reply(ex, 200, "application/json", ("{\"code\":0,\"gw\":[" + gw + "],\"enable_quic\":false,"
                + "\"quic_retry_enable\":false,\"upload_act_log_enable\":false,\"quic_by_http_dns\":false,"
                + "\"tcp_retry_by_quic\":false,\"enable_cppsdk\":false}").getBytes(StandardCharsets.UTF_8));
    }

    private static void register(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String gdid = "gdid-" + Long.toHexString(tids.incrementAndGet());
        reply(ex, 200, "application/json", ("{\"result\":1,\"conn_type\":1,\"data\":{\"gdid\":\"" + gdid + "\"}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void switchUser(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        reply(ex, 200, "application/json", "{\"result\":1}".getBytes(StandardCharsets.UTF_8));
    }

    private static void tunnel(HttpExchange ex, boolean trailer) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            reply(ex, 405, "text/plain", new byte[0]);
            return;
        }
        byte[] frame = readAll(ex.getRequestBody());
        List<byte[]> answers = new ArrayList<>();
        try {
            int at = 0;
            while (at + 4 <= frame.length) {
                int n = (frame[at] & 0xFF) | (frame[at + 1] & 0xFF) << 8 | (frame[at + 2] & 0xFF) << 16 | (frame[at + 3] & 0xFF) << 24;
                byte[] payload = new byte[n];
                System.arraycopy(frame, at + 4, payload, 0, n);
                at += 4 + n;
                for (Wire.Envelope e : Wire.envelopes(payload)) {
                    byte[] a = handle(e, null);
                    if (a != null) {
                        answers.add(a);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            reply(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answers.isEmpty()) {
            reply(ex, 204, "application/octet-stream", new byte[0]);
            return;
        }
        reply(ex, 200, "application/octet-stream", Wire.frame(answers, trailer));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- long link ----

    private static void accept(ServerSocket server, boolean refuse) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                if (refuse) {
                    s.close();
                    continue;
                }
                Link l = new Link(s);
                links.add(l);
                thread("push-gateway-link", l::run);
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers one request envelope; link is null on the tunnels. Returns the answer envelope, or
     * null when none is due (acknowledgements).
     */
    private static byte[] handle(Wire.Envelope e, Link link) {
        int type = (int) e.number(0, -1);
        int proto = (int) e.number(1, -1);
        long tid = e.number(2, 0);
        long uid = e.number(4, 0);
        if (type == 1 && proto == 2) {
            Object acks = e.body.get(0);
            if (acks instanceof List) {
                for (Object row : (List<?>) acks) {
                    if (row instanceof Map) {
                        String id = Wire.text((Map<?, ?>) row, 2);
                        if (id != null && pending.remove(id) != null) {
                            acked.add(id);
                        }
                    }
                }
            }
            changed();
            return null;
        }
        byte[] body;
        boolean bound = false;
        if (type == 1 && proto == 1) {
            String token = Wire.text(e.header, 5);
            if (uid <= 0 || token == null || token.isEmpty()) {
                body = Wire.fields(0, 21327L, 1, "bind needs uid and token");
            } else {
                tokens.put(uid, token);
                bound = true;
                body = Wire.fields(0, 0L, 1, "", 3, "did-" + uid);
            }
        } else if (type == 1) {
            heartbeats.merge(link != null ? link.uid : uid, 1, Integer::sum);
            body = Wire.fields(0, 0L, 1, "", 2, "");
        } else if (type == 10 && proto == 2) {
            String result;
            synchronized (conversations.store) {
                result = conversations.answer(uid, Wire.text(e.body, 0), Wire.text(e.body, 1), PUSHER);
            }
            body = Wire.fields(0, 0L, 1, "", 2, result);
        } else {
            body = Wire.fields(0, 404L, 1, "not served by the local gateway");
        }
        byte[] header = Wire.fields(0, type, 1, proto, 2, tids.incrementAndGet(), 3, tid, 6, 0L);
        byte[] answer = Wire.envelope(header, body);
        if (link != null && bound) {
            link.bound(uid, answer);
            return null;
        }
        return answer;
    }

    private static final class Link {
        private final Socket socket;
        private final OutputStream out;
        volatile long uid;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    byte[] len = new byte[4];
                    in.readFully(len);
                    int n = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16 | (len[3] & 0xFF) << 24;
                    if (n <= 0 || n > (1 << 24)) {
                        break;
                    }
                    byte[] payload = new byte[n];
                    in.readFully(payload);
                    for (Wire.Envelope e : Wire.envelopes(payload)) {
                        byte[] answer = handle(e, this);
                        if (answer != null) {
                            send(answer);
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                // the client closed the link or sent something unreadable
            } finally {
                close();
            }
        }

        /** Sends the bind answer, marks the link as the user's and delivers what waits for the user. */
        void bound(long newUid, byte[] answer) {
            send(answer);
            uid = newUid;
            changed();
            List<Map.Entry<String, Pending>> waiting;
            synchronized (pending) {
                waiting = new ArrayList<>(pending.entrySet());
            }
            for (Map.Entry<String, Pending> w : waiting) {
                if (w.getValue().uid == newUid) {
                    push(w.getKey(), w.getValue());
                }
            }
        }

        void push(String id, Pending p) {
            byte[] header = Wire.fields(0, 11, 1, 1, 2, p.tid, 5, p.tid, 6, p.uid, 7, 0);
            send(Wire.envelope(header, Wire.fields(0, id, 1, p.data)));
        }

        synchronized void send(byte[] envelope) {
            List<byte[]> one = new ArrayList<>();
            one.add(envelope);
            try {
                out.write(Wire.frame(one, false));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            links.remove(this);
            closeQuietly(socket);
            changed();
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
