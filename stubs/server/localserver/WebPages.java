package localserver;

/**
 * The social network's mobile-site pages that the app opens in its browser (share.api.mobile: status pages and
 * the notice page; share.api.report: the report page), as plain HTML from the store.
 */
final class WebPages {

    private final Store store;
    private final Api api;

    WebPages(Store store, Api api) {
        this.store = store;
        this.api = api;
    }

    void register(Http.Router r) {
        r.onPrefix("status/", api.locked(this::status));
        r.onPrefix("msg/", req -> page("Notices", "No new notices."));
        r.onPrefix("reportspam", req -> page("Report", "Report status " + req.get("rid", "") + " (type "
                + req.get("type", "1") + ")."));
    }

    private static Http.Resp page(String title, String body) {
        return Http.Resp.html("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>"
                + body.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>");
    }

    private Object status(Http.Req req) throws Http.Failure {
        Store.Status s = store.statuses.get(Api.parseLong(req.route.substring("status/".length())));
        if (s == null || s.deleted) {
            throw new Http.Failure(404, Api.errorBody("20101", "target weibo does not exist!", req.path));
        }
        return page(store.user(s.uid).name, s.text);
    }
}
