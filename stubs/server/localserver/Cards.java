package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Card containers (one CardList schema, chosen by containerid): search, hot lists, topics, profile tabs,
 * follow lists, likes, nearby; plus search suggestions, page search, hourly trends and page follows.
 */
final class Cards {

    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");

    private final Store store;
    private final Views views;
    private final Api api;

    Cards(Store store, Views views, Api api) {
        this.store = store;
        this.views = views;
        this.api = api;
    }

    void register(Http.Router r) {
        r.on(api.locked(req -> cardList(req, false)), "cardlist", "page/cardlist");
        r.on(api.locked(req -> cardList(req, true)), "container/getIndex", "container/getSecond");
        r.on(api.locked(this::suggest), "search/suggest");
        r.on(api.locked(this::searchPages), "search/pages");
        r.on(api.locked(this::trends), "trends/hourly", "trends");
        r.on(api.locked(req -> followPage(req, true)), "pages/follow");
        r.on(api.locked(req -> followPage(req, false)), "pages/unfollow");
        r.on(api.locked(this::button), "page/button");
    }

    static boolean contains(String text, String q) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT).trim());
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> query(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        Http.parseQuery(s, out);
        return out;
    }

    List<Store.Status> matchingStatuses(String q, Store.User viewer) {
        List<Store.Status> out = new ArrayList<>();
        String needle = q.replace("#", "").trim();
        for (Store.Status s : api.sorted(store.statuses.values(), viewer)) {
            if (needle.isEmpty() || contains(views.text(s), needle) || contains(store.user(s.uid).name, needle)) {
                out.add(s);
            }
        }
        return out;
    }

    List<Store.User> matchingUsers(String q) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (!q.trim().isEmpty() && (contains(u.name, q) || contains(u.description, q))) {
                out.add(u);
            }
        }
        return out;
    }

    /** Topics in the statuses, most used first. */
    Map<String, Integer> topics(Store.User viewer) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Store.Status s : api.sorted(store.statuses.values(), viewer)) {
            Matcher m = TOPIC.matcher(s.text);
            while (m.find()) {
                counts.merge(m.group(1), 1, Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        Map<String, Integer> out = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> e : list) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    String topicContainer(String topic) {
        return "100808" + md5(topic);
    }

    String findTopic(String containerid, Store.User viewer) {
        String hash = containerid.substring(6);
        int cut = hash.indexOf('_');
        if (cut >= 0) {
            hash = hash.substring(0, cut);
        }
        for (String t : topics(viewer).keySet()) {
            if (md5(t).equals(hash) || md5("#" + t + "#").equals(hash) || t.equals(hash)) {
                return t;
            }
        }
        return null;
    }

    JsonObject statusCard(Store.Status s, Store.User viewer) {
        JsonObject c = new JsonObject();
        c.addProperty("card_type", 9);
        c.addProperty("itemid", String.valueOf(s.id));
        c.addProperty("scheme", "sinaweibo://detail?mblogid=" + s.id);
        c.add("mblog", views.status(s, viewer, true));
        return c;
    }

    JsonObject userCard(Store.User u, Store.User viewer) {
        JsonObject c = new JsonObject();
        c.addProperty("card_type", 10);
        c.addProperty("itemid", String.valueOf(u.id));
        c.addProperty("scheme", "sinaweibo://userinfo?uid=" + u.id);
        c.add("user", views.user(u, viewer));
        c.addProperty("desc1", u.description);
        c.addProperty("desc2", "Followers " + store.followersOf(u.id).size());
        boolean following = viewer != null && store.follows(viewer.id, u.id);
        boolean followMe = viewer != null && store.follows(u.id, viewer.id);
        JsonObject b = new JsonObject();
        b.addProperty("type", "follow");
        b.addProperty("sub_type", following ? 1 : 0);
        b.addProperty("name", following ? "Following" : "Follow");
        b.addProperty("relationship", following ? (followMe ? 3 : 2) : (followMe ? 1 : 0));
        JsonObject params = new JsonObject();
        params.addProperty("uid", u.id);
        b.add("params", params);
        JsonArray buttons = new JsonArray();
        buttons.add(b);
        c.add("buttons", buttons);
        return c;
    }

    static JsonObject group(List<JsonObject> items, String title) {
        JsonObject c = new JsonObject();
        c.addProperty("card_type", 11);
        if (items.size() == 1) {
            c.addProperty("itemid", itemId(items.get(0)));
        }
        c.addProperty("title", title);
        c.add("card_group", Views.array(items));
        return c;
    }

    Object cardList(Http.Req req, boolean wrap) throws Http.Failure {
        Store.User viewer = api.viewer(req);
        String cid = req.get("containerid", req.get("fid", req.get("page_id", "")));
        JsonObject pageInfo = null;
        List<JsonObject> items = new ArrayList<>();
        JsonObject head = null;
        String title = "";
        if (cid.startsWith("100303")) {
            Map<String, String> q = query(cid.substring(6));
            String kw = q.getOrDefault("q", "");
            String type = q.getOrDefault("type", "1");
            title = kw;
            if ("17".equals(type) || "3".equals(type)) {
                for (Store.User u : matchingUsers(kw)) {
                    items.add(userCard(u, viewer));
                }
            } else if ("401".equals(type)) {
                String ext = req.get("container_ext", "");
                long uid = Api.parseLong(ext.replace("profile_uid:", ""));
                for (Store.Status s : matchingStatuses(kw, viewer)) {
                    if (uid == 0 || s.uid == uid) {
                        items.add(statusCard(s, viewer));
                    }
                }
            } else {
                List<JsonObject> users = new ArrayList<>();
                for (Store.User u : matchingUsers(kw)) {
                    users.add(userCard(u, viewer));
                }
                if (!users.isEmpty() && !type.matches("6[0-4]")) {
                    head = group(users, "Users");
                }
                List<Store.Status> found = matchingStatuses(kw, viewer);
                if ("60".equals(type)) {
                    found.sort((a, b) -> score(b) - score(a));
                }
                for (Store.Status s : found) {
                    if (ofTab(type, s, viewer)) {
                        items.add(group(listOf(statusCard(s, viewer)), ""));
                    }
                }
            }
        } else if (cid.startsWith("106003")) {
            title = "Hot searches";
            List<JsonObject> hot = new ArrayList<>();
            int rank = 1;
            for (Map.Entry<String, Integer> e : topics(viewer).entrySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("card_type", 4);
                c.addProperty("desc", e.getKey());
                c.addProperty("desc_extr", e.getValue());
                c.addProperty("rank", rank++);
                c.addProperty("scheme", "sinaweibo://searchall?containerid="
                        + SignIn.enc("100103type=1&q=#" + e.getKey() + "#"));
                c.addProperty("pic", views.picUrl(topicPic(e.getKey()), "thumbnail"));
                c.addProperty("icon", "");
                hot.add(c);
            }
            items.add(group(hot, "Hot searches"));
        } else if (cid.equals("100803_-_page_hot_list") || cid.startsWith("100803")) {
            title = "Hot topics";
            boolean mine = cid.contains("follow");
            for (Map.Entry<String, Integer> e : topics(viewer).entrySet()) {
                if (mine && (cid.contains("super") != store.superTopics.contains(e.getKey()) || viewer == null
                        || !store.pageFollows.contains(viewer.id + ":" + topicContainer(e.getKey())))) {
                    continue;
                }
                JsonObject c = new JsonObject();
                c.addProperty("card_type", 8);
                c.addProperty("title_sub", "#" + e.getKey() + "#");
                c.addProperty("desc1", e.getValue() + " posts");
                c.addProperty("desc2", "Followed by " + followersOfPage(topicContainer(e.getKey())));
                c.addProperty("pic", views.picUrl(topicPic(e.getKey()), "thumbnail"));
                c.addProperty("scheme", "sinaweibo://cardlist?containerid=" + topicContainer(e.getKey()));
                c.addProperty("itemid", topicContainer(e.getKey()));
                items.add(group(listOf(c), ""));
            }
        } else if (cid.startsWith("100808")) {
            String topic = findTopic(cid, viewer);
            if (topic == null) {
                throw Api.error("20003", "topic does not exist");
            }
            title = "#" + topic + "#";
            pageInfo = topicPage(cid, topic, viewer);
            for (Store.Status s : api.sorted(store.statuses.values(), viewer)) {
                if (contains(s.text, "#" + topic + "#")) {
                    items.add(statusCard(s, viewer));
                }
            }
        } else if (cid.contains("_-_followers_-_") || cid.contains("_-_fans_-_")) {
            long uid = Api.parseLong(cid.substring(cid.lastIndexOf("_-_") + 3));
            boolean fans = cid.contains("_-_fans_-_");
            Store.User who = store.user(uid == 0 && viewer != null ? viewer.id : uid);
            if (who == null) {
                throw Api.error("20003", "User does not exists!");
            }
            List<Long> ids = fans ? store.followersOf(who.id) : new ArrayList<>(store.followingOf(who.id));
            List<JsonObject> users = new ArrayList<>();
            for (Long id : ids) {
                users.add(userCard(store.user(id), viewer));
            }
            title = fans ? "Followers" : "Following";
            if (fans && viewer != null && viewer.id == who.id) {
                store.markSeen(viewer.id, "follower");
            }
            Slice slice = slice(req, users);
            JsonArray cards = new JsonArray();
            JsonObject g = group(slice.items, title);
            g.addProperty("total", users.size());
            cards.add(g);
            return build(req, wrap, cid, title, null, cards, users.size(), slice);
        } else if (cid.startsWith("230869") && cid.endsWith("_-_mix")) {
            long uid = Api.parseLong(cid.substring(6, cid.length() - 6));
            List<Store.Status> liked = new ArrayList<>();
            for (Store.Status s : api.sorted(store.statuses.values(), viewer)) {
                if (s.likes.contains(uid)) {
                    liked.add(s);
                }
            }
            liked.sort((a, b) -> Long.compare(b.likeTimes.getOrDefault(uid, 0L), a.likeTimes.getOrDefault(uid, 0L)));
            String q = req.get("q");
            for (Store.Status s : liked) {
                if (q == null || contains(views.text(s), q)) {
                    items.add(statusCard(s, viewer));
                }
            }
            title = "Likes";
        } else if (cid.startsWith("231093_-_")) {
            if (viewer == null) {
                throw new Http.Failure(Api.ERROR_STATUS, Api.errorBody("21301", "auth faild!", req.path));
            }
            List<Long> ids = new ArrayList<>(store.followingOf(viewer.id));
            if (cid.endsWith("recently")) {
                ids.sort((a, b) -> Long.compare(store.followTime(viewer.id, b), store.followTime(viewer.id, a)));
            } else if (cid.endsWith("lastmblog")) {
                ids.sort((a, b) -> Long.compare(lastStatusTime(b), lastStatusTime(a)));
            }
            for (Long id : ids) {
                items.add(userCard(store.user(id), viewer));
            }
            title = "Following";
            Slice slice = slice(req, items);
            JsonArray cards = new JsonArray();
            cards.add(group(slice.items, title));
            return build(req, wrap, cid, title, null, cards, items.size(), slice);
        } else if (cid.startsWith("107603") || cid.startsWith("230413") || cid.startsWith("100505")
                || cid.startsWith("107803")) {
            long uid = leadingNumber(cid.substring(6));
            if (uid == 0) {
                uid = req.getLong("uid", viewer == null ? 0 : viewer.id);
            }
            boolean album = cid.startsWith("107803") || cid.endsWith("_PIC");
            boolean original = cid.endsWith("_ORI");
            boolean video = cid.endsWith("_VIDEO");
            List<Store.Status> mine = new ArrayList<>();
            for (Store.Status s : api.sorted(store.statuses.values(), viewer)) {
                if (s.uid == uid && (!album || !s.pics.isEmpty()) && (!original || s.retweetId == 0)
                        && (!video || s.pageInfo != null && s.pageInfo.has("media"))) {
                    mine.add(s);
                }
            }
            mine.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.id, a.id));
            for (Store.Status s : mine) {
                items.add(cid.startsWith("107803") ? Gallery.album(views, s, viewer) : statusCard(s, viewer));
            }
            Store.User u = store.user(uid);
            title = u == null ? "" : u.name;
        } else if (cid.startsWith("230283")) {
            Store.User u = store.user(leadingNumber(cid.substring(6)));
            if (u == null) {
                throw Api.error("20003", "User does not exists!");
            }
            items.add(group(listOf(infoCard("Name", u.name), infoCard("About", u.description),
                    infoCard("Location", u.location), infoCard("Joined", Views.date(u.createdAt))), "Basic info"));
            title = u.name;
        } else if (cid.equals("2310330001")) {
            JsonObject c = new JsonObject();
            c.addProperty("card_type", 11);
            c.addProperty("card_id", "dingwei11");
            JsonObject inner = new JsonObject();
            inner.addProperty("card_type", 4);
            inner.addProperty("desc", "Local");
            inner.addProperty("scheme", "sinaweibo://cardlist?containerid=2311460001_-_local");
            c.add("card_group", Views.array(listOf(inner)));
            items.add(c);
            title = "Location";
        } else if (cid.startsWith("2311460002")) {
            List<JsonObject> people = new ArrayList<>();
            for (Store.User u : store.users.values()) {
                if ((viewer == null || u.id != viewer.id) && near(req, u.lat, u.lon)) {
                    JsonObject c = userCard(u, viewer);
                    c.addProperty("title_sub", u.name);
                    c.addProperty("pic", c.getAsJsonObject("user").get("profile_image_url").getAsString());
                    people.add(c);
                }
            }
            // The app shows the first card's group: each page of people comes in one group card.
            Slice slice = slice(req, people);
            JsonArray cards = new JsonArray();
            cards.add(group(slice.items, "People nearby"));
            return build(req, wrap, cid, "People nearby", null, cards, people.size(), slice);
        } else if (cid.startsWith("2311460001") || cid.startsWith("102803")) {
            List<Store.Status> all = api.sorted(store.statuses.values(), viewer);
            if (cid.startsWith("102803")) {
                all.sort((a, b) -> score(b) - score(a));
            }
            for (Store.Status s : all) {
                if (cid.startsWith("102803") || near(req, s.lat, s.lon)) {
                    items.add(statusCard(s, viewer));
                }
            }
            title = cid.startsWith("102803") ? "Popular" : "Nearby";
        } else if (cid.startsWith("231233")) {
            if (viewer != null) {
                for (Store.Status s : store.statuses.values()) {
                    if (!s.deleted && store.hidden.contains(viewer.id + ":" + s.id)) {
                        // The app's row shows the picture, title_sub and desc1, and takes the id from the scheme's mid.
                        JsonObject c = statusCard(s, viewer);
                        c.addProperty("scheme", "sinaweibo://detail?mid=" + s.id);
                        c.addProperty("pic", views.picUrl(store.user(s.uid).avatarPid, "thumbnail"));
                        c.addProperty("title_sub", store.user(s.uid).name);
                        c.addProperty("desc1", s.text);
                        items.add(c);
                    }
                }
            }
            return groupPage(req, wrap, cid, "Hidden", items);
        } else if (cid.startsWith("231235")) {
            // The viewer's blocked users. The app's row shows title_sub and pic, and takes the uid from the scheme.
            for (Long id : store.blocked.getOrDefault(viewer == null ? 0L : viewer.id, new ArrayList<>())) {
                JsonObject c = userCard(store.user(id), viewer);
                c.addProperty("title_sub", store.user(id).name);
                c.addProperty("pic", c.getAsJsonObject("user").get("profile_image_url").getAsString());
                items.add(c);
            }
            return groupPage(req, wrap, cid, "Blocked", items);
        } else if (cid.startsWith("231522") && findTopic("100808" + query(cid.substring(6)).getOrDefault("q", "")
                .replace("#", ""), viewer) != null) {
            String topic = findTopic("100808" + query(cid.substring(6)).get("q").replace("#", ""), viewer);
            title = "#" + topic + "#";
            pageInfo = topicPage(topicContainer(topic), topic, viewer);
            for (Store.Status s : matchingStatuses(title, viewer)) {
                items.add(statusCard(s, viewer));
            }
        } else if (cid.contains("q=")) {
            String kw = query(cid.substring(cid.indexOf("q="))).getOrDefault("q", "");
            for (Store.Status s : matchingStatuses(kw, viewer)) {
                items.add(statusCard(s, viewer));
            }
            title = kw;
        }
        return answer(req, wrap, cid, title, pageInfo, head, items);
    }

    /** Within 10 km of the lat and long (or lon) sent; a place missing on either side is near nothing. */
    static boolean near(Http.Req req, String lat, String lon) {
        String toLat = Api.number(req.get("lat"));
        String toLon = Api.number(req.get("long", req.get("lon")));
        if (lat == null || lon == null || toLat == null || toLon == null) {
            return false;
        }
        double la1 = Math.toRadians(Double.parseDouble(lat));
        double la2 = Math.toRadians(Double.parseDouble(toLat));
        double dLon = Math.toRadians(Double.parseDouble(toLon) - Double.parseDouble(lon));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h)) <= 10;
    }

    /** The search tabs: 60 hot (liked, most popular first), 62 by whom I follow, 63 with pictures, 64 with a video. */
    private boolean ofTab(String type, Store.Status s, Store.User viewer) {
        switch (type) {
            case "60":
                return !s.likes.isEmpty();
            case "62":
                return viewer != null && store.follows(viewer.id, s.uid);
            case "63":
                return !s.pics.isEmpty();
            case "64":
                return s.pageInfo != null && s.pageInfo.has("media");
            default:
                return true;
        }
    }

    private static int score(Store.Status s) {
        return s.likes.size() * 2 + (int) (s.reads / 10);
    }

    private long lastStatusTime(long uid) {
        long t = 0;
        for (Store.Status s : store.statuses.values()) {
            if (!s.deleted && s.uid == uid) {
                t = Math.max(t, s.createdAt);
            }
        }
        return t;
    }

    static long leadingNumber(String s) {
        int i = 0;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i == 0 ? 0 : Api.parseLong(s.substring(0, i));
    }

    private static JsonObject infoCard(String name, String value) {
        JsonObject c = new JsonObject();
        c.addProperty("card_type", 41);
        c.addProperty("item_name", name);
        c.addProperty("item_content", value);
        c.addProperty("title", name);
        c.addProperty("desc", value);
        return c;
    }

    @SafeVarargs
    private static <T> List<T> listOf(T... items) {
        List<T> out = new ArrayList<>();
        for (T t : items) {
            out.add(t);
        }
        return out;
    }

    private String topicPic(String topic) {
        String id = "topic" + md5(topic).substring(0, 8);
        if (!store.blobs.containsKey(id)) {
            Store.Blob b = new Store.Blob();
            b.id = id;
            b.data = Media.png(120, 120, md5(topic).hashCode() & 0xffffff);
            b.type = "image/png";
            b.width = 120;
            b.height = 120;
            store.blobs.put(id, b);
        }
        return id;
    }

    private int followersOfPage(String id) {
        int n = 0;
        for (String f : store.pageFollows) {
            if (f.endsWith(":" + id) && !f.startsWith("checkin:")) {
                n++;
            }
        }
        return n;
    }

    private JsonObject topicPage(String cid, String topic, Store.User viewer) {
        JsonObject p = new JsonObject();
        p.addProperty("containerid", cid);
        p.addProperty("page_type", "topic");
        p.addProperty("page_title", "#" + topic + "#");
        p.addProperty("title_top", "#" + topic + "#");
        p.addProperty("oid", cid);
        p.addProperty("page_url", views.base + "/p/" + cid);
        p.addProperty("page_attr", "#" + topic + "#");
        p.addProperty("follow_relation", viewer != null && store.pageFollows.contains(viewer.id + ":" + cid) ? 1 : 0);
        if (store.superTopics.contains(topic)) {
            p.addProperty("page_view", "super");
        } else {
            p.addProperty("page_view", topics(viewer).getOrDefault(topic, 0) * 10);
        }
        p.addProperty("detail_desc", "Statuses about #" + topic + "#");
        JsonArray more = new JsonArray();
        more.add(topics(viewer).getOrDefault(topic, 0) + " posts");
        more.add(followersOfPage(cid) + " followers");
        p.add("desc_more", more);
        p.addProperty("portrait", views.picUrl(topicPic(topic), "large"));
        p.addProperty("portrait_sub_text", "");
        p.addProperty("background_client", views.picUrl(topicPic(topic), "large"));
        JsonArray menus = new JsonArray();
        JsonObject menu = new JsonObject();
        // The app's own label of a done check-in (PageInfo.isSigned).
        boolean signed = viewer != null && store.pageFollows.contains("checkin:" + viewer.id + ":" + cid);
        menu.addProperty("name", signed ? "已签到" : "Check in");
        JsonObject params = new JsonObject();
        params.addProperty("action", "/2/page/button?request_url=" + cid);
        menu.add("params", params);
        menus.add(menu);
        p.add("toolbar_menus", menus);
        return p;
    }

    /** One page of cards: since_id is the itemid of the last card already shown, or a page number; page works too. */
    static final class Slice {
        List<JsonObject> items;
        int from;
        boolean more;
        String next;
    }

    static String itemId(JsonObject card) {
        return card.has("itemid") ? card.get("itemid").getAsString() : "";
    }

    private static Slice slice(Http.Req req, List<JsonObject> all) {
        int count = Math.max(1, req.getInt("count", 20));
        int page = Math.max(1, req.getInt("page", 1));
        String since = req.get("since_id", "");
        int from = (page - 1) * count;
        if (!since.isEmpty() && !"0".equals(since)) {
            long n = Api.parseLong(since);
            if (n > 0 && n < 100000) {
                from = (int) (n - 1) * count;
            } else {
                for (int i = 0; i < all.size(); i++) {
                    if (since.equals(itemId(all.get(i)))) {
                        from = i + 1;
                    }
                }
            }
        }
        Slice s = new Slice();
        s.from = Math.min(all.size(), from);
        s.items = new ArrayList<>(all.subList(s.from, Math.min(all.size(), s.from + count)));
        s.more = s.from + s.items.size() < all.size();
        s.next = s.more && !s.items.isEmpty() ? itemId(s.items.get(s.items.size() - 1)) : "";
        if (s.more && s.next.isEmpty()) {
            s.next = String.valueOf(s.from / count + 2);
        }
        return s;
    }

    private JsonObject answer(Http.Req req, boolean wrap, String cid, String title, JsonObject pageInfo,
            JsonObject head, List<JsonObject> items) {
        Slice slice = slice(req, items);
        JsonArray cards = new JsonArray();
        if (head != null && slice.from == 0) {
            cards.add(head);
        }
        for (JsonObject c : slice.items) {
            cards.add(c);
        }
        return build(req, wrap, cid, title, pageInfo, cards, items.size(), slice);
    }

    /** The app lists the first card's group: each page of hidden statuses or blocked users comes in one group card. */
    private JsonObject groupPage(Http.Req req, boolean wrap, String cid, String title, List<JsonObject> items) {
        Slice slice = slice(req, items);
        JsonArray cards = new JsonArray();
        cards.add(group(slice.items, title));
        return build(req, wrap, cid, title, null, cards, items.size(), slice);
    }

    private JsonObject build(Http.Req req, boolean wrap, String cid, String title, JsonObject pageInfo,
            JsonArray cards, int total, Slice slice) {
        int count = Math.max(1, req.getInt("count", 20));
        JsonObject info = new JsonObject();
        info.addProperty("containerid", cid);
        info.addProperty("v_p", 42);
        info.addProperty("show_style", 1);
        info.addProperty("total", total);
        info.addProperty("page", slice.from / count + 1);
        info.addProperty("cardlist_title", title);
        info.addProperty("title_top", title);
        if (pageInfo == null) {
            pageInfo = new JsonObject();
            pageInfo.addProperty("containerid", cid);
            pageInfo.addProperty("page_title", title);
        }
        if (slice.more) {
            info.addProperty("since_id", slice.next);
            pageInfo.addProperty("since_id", slice.next);
            pageInfo.addProperty("page_common_ext", "since_id=" + slice.next);
        }
        JsonObject o = new JsonObject();
        o.addProperty("ok", 1);
        o.add("cardlistInfo", info);
        o.add("pageInfo", pageInfo);
        o.add("cards", cards);
        if (wrap) {
            JsonObject data = new JsonObject();
            data.add("cardlistInfo", info);
            data.add("pageInfo", pageInfo);
            data.add("cards", cards);
            o.add("data", data);
        }
        return o;
    }

    Object suggest(Http.Req req) throws Http.Failure {
        Store.User viewer = api.viewer(req);
        String pageId = req.get("page_id", "");
        String q = req.get("q", query(pageId.length() > 6 ? pageId.substring(6) : "").getOrDefault("q", ""));
        JsonArray users = new JsonArray();
        for (Store.User u : matchingUsers(q)) {
            JsonObject d = new JsonObject();
            d.addProperty("desc", u.name);
            d.add("user", views.user(u, viewer));
            users.add(d);
        }
        JsonArray words = new JsonArray();
        for (String t : topics(viewer).keySet()) {
            if (contains(t, q)) {
                words.add("#" + t + "#");
            }
        }
        JsonArray out = new JsonArray();
        out.add(q);
        out.add(users);
        out.add(words);
        return out;
    }

    Object searchPages(Http.Req req) throws Http.Failure {
        Store.User viewer = api.viewer(req);
        String kw = req.get("keyword", req.get("q", ""));
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : topics(viewer).entrySet()) {
            if (!contains(e.getKey(), kw)) {
                continue;
            }
            String cid = topicContainer(e.getKey());
            JsonObject p = new JsonObject();
            p.addProperty("image", views.picUrl(topicPic(e.getKey()), "thumbnail"));
            p.addProperty("title", "#" + e.getKey() + "#");
            p.addProperty("description", e.getValue() + " posts");
            p.addProperty("category_name", "Topic");
            p.addProperty("icon", "");
            p.addProperty("mini_icon", "");
            p.addProperty("object_id", cid);
            p.addProperty("containerid", cid);
            p.addProperty("page_id", cid);
            p.addProperty("content", e.getKey());
            p.addProperty("type", "topic");
            data.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    Object trends(Http.Req req) throws Http.Failure {
        Store.User viewer = api.viewer(req);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> e : topics(viewer).entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("title", e.getKey());
            t.addProperty("name", e.getKey());
            t.addProperty("number", e.getValue());
            t.addProperty("query", e.getKey());
            data.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("trends", data);
        return o;
    }

    Object followPage(Http.Req req, boolean follow) throws Http.Failure {
        Store.User me = api.me(req);
        String id = req.get("id", req.get("oid"));
        if (id == null) {
            throw Api.error("10016", "miss required parameter (id)");
        }
        if (follow) {
            store.pageFollows.add(me.id + ":" + id);
        } else {
            store.pageFollows.remove(me.id + ":" + id);
        }
        return Api.result(true);
    }

    Object button(Http.Req req) throws Http.Failure {
        Store.User me = api.me(req);
        String key = "checkin:" + me.id + ":" + req.get("request_url", "");
        boolean first = !store.pageFollows.contains(key);
        store.pageFollows.add(key);
        JsonObject o = new JsonObject();
        o.addProperty("result", "1");
        o.addProperty("msg", first ? "Checked in" : "Already checked in today");
        JsonObject b = new JsonObject();
        b.addProperty("name", "Checked in");
        o.add("button", b);
        return o;
    }
}
