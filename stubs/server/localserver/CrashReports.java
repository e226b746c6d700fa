package localserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the upload host of the crash reporter (com.tencent.bugly:crashreport): LocalServers.start() gives the
 * reporter this address through its own CrashReport.setServerUrl. Each upload (crash reports and user info, in the
 * reporter's packed form) is kept as it came, in order, and answered 200 with an empty body: the reporter reads
 * that as not delivered and sends its crash reports again at its next round of uploads.
 */
public final class CrashReports {

    /** The bodies of the uploads taken, in order. */
    public static final List<byte[]> RECEIVED = new CopyOnWriteArrayList<>();

    static final String PATH = "rqd/async";

    private CrashReports() {
    }

    static void register(Http.Router r) {
        r.on(req -> {
            RECEIVED.add(req.body);
            return Http.Resp.bytes("application/octet-stream", new byte[0]);
        }, PATH);
    }
}
