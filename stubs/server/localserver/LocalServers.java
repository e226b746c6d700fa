package localserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stands in for every remote host the app reaches over HTTP, on 127.0.0.1: the social network (client API, open
 * API, upload hosts, sign-in pages and QR login) with in-memory data, the app's licence/activation host and the
 * Bmob REST host (both always refuse), and the translator (answers the text unchanged). start() points each
 * share.api.* system property at its server; the app reads those where it builds its addresses.
 */
public final class LocalServers {

    private static HttpServer social;
    private static HttpServer licence;
    private static HttpServer translate;
    private static Store store;

    private LocalServers() {
    }

    public static synchronized void start() {
        if (social != null) {
            return;
        }
        try {
            Http.Router socialRouter = new Http.Router();
            social = Http.serve(socialRouter);
            String base = socialRouter.baseUrl;
            store = new Store();
            Views views = new Views(store, base);
            Seed.fill(store);
            Api api = new Api(store, views);
            Cards cards = new Cards(store, views, api);
            api.cards = cards;
            SignIn signIn = new SignIn(store, api);
            signIn.passportBase = base;
            api.register(socialRouter);
            cards.register(socialRouter);
            signIn.register(socialRouter);

            Http.Router licenceRouter = new Http.Router();
            new Licence().register(licenceRouter);
            licence = Http.serve(licenceRouter);

            Http.Router translateRouter = new Http.Router();
            new Translate().register(translateRouter);
            translate = Http.serve(translateRouter);

            System.setProperty("share.api.cn", base + "/2/");
            System.setProperty("share.api.com", base + "/2/");
            System.setProperty("share.api.upload", base + "/");
            System.setProperty("share.api.unistore", base + "/2/");
            System.setProperty("share.api.passport", base);
            System.setProperty("share.api.licence", licenceRouter.baseUrl);
            System.setProperty("share.api.bmob", licenceRouter.baseUrl + "/1/");
            System.setProperty("share.api.translate", translateRouter.baseUrl);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : new HttpServer[] {social, licence, translate}) {
            if (s != null) {
                s.stop(0);
            }
        }
        social = null;
        licence = null;
        translate = null;
        store = null;
        for (String p : new String[] {"cn", "com", "upload", "unistore", "passport", "licence", "bmob", "translate"}) {
            System.clearProperty("share.api." + p);
        }
    }

    public static synchronized boolean isRunning() {
        return social != null;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        for (String p : new String[] {"cn", "com", "upload", "unistore", "passport", "licence", "bmob", "translate"}) {
            System.out.println("share.api." + p + " = " + System.getProperty("share.api." + p));
        }
        System.out.println("sign-in page: " + System.getProperty("share.api.passport")
                + "/oauth2/authorize?client_id=local&redirect_uri=weiboconnect://success.html");
        for (String[] a : Seed.ACCOUNTS) {
            System.out.println("account " + a[1] + " / " + a[2] + "  uid " + a[0] + "  phone " + a[3]
                    + "  access_token tok-" + a[1] + "  gsid gsid-" + a[1]);
        }
        Thread.currentThread().join();
    }
}
