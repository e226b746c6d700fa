package localserver;

import com.sun.net.httpserver.HttpServer;

import com.tencent.bugly.crashreport.CrashReport;

import localserver.push.PushGateway;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stands in for every remote host the app reaches over HTTP, on 127.0.0.1: the social network (client API, open
 * API, upload hosts, sign-in pages and QR login) with in-memory data, the app's licence/activation host and the
 * Bmob REST host (both always refuse; Bmob's version table answers from its rows), and the translator (answers the
 * text unchanged). start() points each share.api.* system property at its server; the app reads those where it
 * builds its addresses. The app fetches the QR sign-in page only from a host under the sign-in cookie's domain: a
 * host that resolves such a name to 127.0.0.1 names it in share.local.passport.host before start(), and
 * share.api.passport then uses that name. The push gateway (localserver.push) starts, stops and resets with them, on
 * their store's messages; the HTTP-DNS stand-in (HttpDns) starts and stops with them. The licence server also
 * takes the crash reporter's uploads (CrashReports): the application starts the reporter before start() runs, so
 * start() hands it that address through the reporter's own CrashReport.setServerUrl.
 */
public final class LocalServers {

    private static final String[] PROPERTIES = {"cn", "com", "upload", "unistore", "passport", "licence", "bmob",
        "translate", "mobile", "report"};

    private static HttpServer social;
    private static HttpServer licence;
    private static HttpServer translate;
    private static Http.Router socialRouter;
    private static int[] ports = new int[3];
    private static String passport;

    private LocalServers() {
    }

    /** Starts the servers once; later calls do nothing. After stop(), a new start takes the same ports when free. */
    public static synchronized void start() {
        if (social != null) {
            return;
        }
        try {
            socialRouter = new Http.Router();
            social = Http.serve(socialRouter, ports[0]);
            String passportHost = System.getProperty("share.local.passport.host");
            passport = passportHost == null ? socialRouter.baseUrl : "http://" + passportHost + ":" + port(social);
            fill(socialRouter);

            Http.Router licenceRouter = new Http.Router();
            new Licence().register(licenceRouter);
            CrashReports.register(licenceRouter);
            licence = Http.serve(licenceRouter, ports[1]);

            Http.Router translateRouter = new Http.Router();
            new Translate().register(translateRouter);
            translate = Http.serve(translateRouter, ports[2]);

            ports = new int[] {port(social), port(licence), port(translate)};
            String base = socialRouter.baseUrl;
            System.setProperty("share.api.cn", base + "/2/");
            System.setProperty("share.api.com", base + "/2/");
            System.setProperty("share.api.upload", base + "/");
            System.setProperty("share.api.unistore", base + "/2/");
            System.setProperty("share.api.passport", passport);
            System.setProperty("share.api.licence", licenceRouter.baseUrl + "/");
            System.setProperty("share.api.bmob", licenceRouter.baseUrl + "/1/");
            System.setProperty("share.api.translate", translateRouter.baseUrl);
            System.setProperty("share.api.mobile", base + "/");
            System.setProperty("share.api.report", base + "/");
            CrashReport.setServerUrl(licenceRouter.baseUrl + "/" + CrashReports.PATH);
            PushGateway.start();
            HttpDns.start();
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    private static int port(HttpServer s) {
        return s.getAddress().getPort();
    }

    /** The social network's data and routes, made afresh from the seed. */
    private static void fill(Http.Router router) {
        Store store = new Store();
        Views views = new Views(store, router.baseUrl);
        Seed.fill(store);
        PushGateway.reset(store);
        Api api = new Api(store, views);
        Cards cards = new Cards(store, views, api);
        api.cards = cards;
        SignIn signIn = new SignIn(store, api);
        signIn.passportBase = passport;
        synchronized (router) {
            router.routes.clear();
            router.prefixes.clear();
            api.register(router);
            cards.register(router);
            signIn.register(router);
            new WebPages(store, api).register(router);
        }
    }

    /** Puts the social network's data back to its start (accounts, statuses, follows, messages); same ports. */
    public static synchronized void reset() {
        if (social == null) {
            start();
        } else {
            fill(socialRouter);
        }
    }

    public static synchronized void stop() {
        PushGateway.stop();
        HttpDns.stop();
        for (HttpServer s : new HttpServer[] {social, licence, translate}) {
            if (s != null) {
                s.stop(0);
            }
        }
        social = null;
        licence = null;
        translate = null;
        socialRouter = null;
        for (String p : PROPERTIES) {
            System.clearProperty("share.api." + p);
        }
    }

    public static synchronized boolean isRunning() {
        return social != null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        for (String p : PROPERTIES) {
            System.out.println("share.api." + p + " = " + System.getProperty("share.api." + p));
        }
        System.out.println("sign-in page: " + System.getProperty("share.api.passport")
                + "/oauth2/authorize?client_id=local&redirect_uri=weiboconnect://success.html");
        for (String p : new String[] {"entrance", "host", "tcpport", "tunnel"}) {
            System.out.println("share.push." + p + " = " + System.getProperty("share.push." + p));
        }
        for (String[] a : Seed.ACCOUNTS) {
            System.out.println("account " + a[1] + " / " + a[2] + "  uid " + a[0] + "  phone " + a[3]
                    + "  access_token tok-" + a[1] + "  gsid gsid-" + a[1]);
        }
        Thread.currentThread().join();
    }
}
