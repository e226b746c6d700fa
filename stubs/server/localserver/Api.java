package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

/**
 * The social network's client API and open API on the store: timelines, statuses, comments, likes, favourites,
 * users and follows, groups, direct messages, unread counts and uploads. Card containers and search are in Cards.
 */
final class Api {

    /** HTTP status of an error answer; the body is {"error_code","error","errno","errmsg","request"}. */
    static final int ERROR_STATUS = 400;

    final Store store;
    final Views views;
    Cards cards;

    Api(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    static JsonObject errorBody(String code, String message, String path) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error", message);
        o.addProperty("errno", code);
        o.addProperty("errmsg", message);
        o.addProperty("request", path);
        return o;
    }

    static Http.Failure error(String code, String message) {
        return new Http.Failure(ERROR_STATUS, errorBody(code, message, ""));
    }

    Http.Handler locked(Http.Handler h) {
        return req -> {
            synchronized (store) {
                return h.handle(req);
            }
        };
    }

    void register(Http.Router r) {
        r.on(locked(this::friendsTimeline), "statuses/friends_timeline", "statuses/home_timeline",
                "statuses/unread_friends_timeline");
        r.on(locked(this::groupTimeline), "groups/timeline", "friendships/groups/timeline");
        r.on(locked(this::bilateralTimeline), "statuses/bilateral_timeline");
        r.on(locked(this::mentions), "statuses/mentions");
        r.on(locked(this::userTimeline), "statuses/user_timeline");
        r.on(locked(this::publicFeed), "statuses/feed", "statuses/public_timeline");
        r.on(locked(this::topicTimeline), "search/topics");
        r.on(locked(this::showStatus), "statuses/show");
        r.on(locked(this::extend), "statuses/extend");
        r.on(locked(this::ok), "statuses/set_comment_permission");
        r.on(locked(this::setTail), "statuses/set_custom_tail");
        r.on(locked(this::devices), "statuses/device_list");
        r.on(locked(this::destroyStatus), "statuses/destroy");
        r.on(locked(this::filterStatus), "statuses/filter_center/update");
        r.on(locked(req -> setTop(req, true)), "statuses/set_top");
        r.on(locked(req -> setTop(req, false)), "statuses/cancel_top");
        r.on(locked(this::modifyVisible), "statuses/modify_visible");
        r.on(locked(this::sendStatus), "statuses/send", "statuses/update", "statuses/upload", "statuses/share");
        r.on(locked(this::editStatus), "statuses/modify_weibo");
        r.on(locked(this::repost), "statuses/repost");
        r.on(locked(this::reposts), "statuses/repost_timeline");
        r.on(locked(this::hotReposts), "statuses/repost_timeline/hot");
        r.on(locked(this::setLike), "like/set_like", "attitudes/create");
        r.on(locked(this::cancelLike), "like/cancel_like", "attitudes/destroy");
        r.on(locked(req -> likeComment(req, true)), "like/update");
        r.on(locked(req -> likeComment(req, false)), "like/destroy");
        r.on(locked(req -> favourite(req, true)), "favorites/create");
        r.on(locked(req -> favourite(req, false)), "favorites/destroy");
        r.on(locked(this::favourites), "favorites");
        r.on(locked(this::captcha), "captcha/refresh");
        r.on(locked(this::buildComments), "comments/build_comments");
        r.on(locked(this::statusComments), "comments/show");
        r.on(locked(this::hotComments), "comments/hot");
        r.on(locked(this::replies), "comments/replies");
        r.on(locked(this::showComment), "comments/show_comment");
        r.on(locked(req -> commentBox(req, "to_me")), "comments/to_me");
        r.on(locked(req -> commentBox(req, "by_me")), "comments/by_me");
        r.on(locked(req -> commentBox(req, "mentions")), "comments/mentions");
        r.on(locked(this::createComment), "comments/create");
        r.on(locked(this::createComment), "comments/reply");
        r.on(locked(this::destroyComment), "comments/destroy");
        r.on(locked(this::attitudesToMe), "attitudes/to_me");
        r.on(locked(this::likeUsers), "attitudes/users");
        r.on(locked(this::showUser), "users/show", "users/info");
        r.on(locked(this::updateUser), "users/update");
        r.on(locked(this::uploadAvatar), "users/avatar/upload");
        r.on(locked(this::remark), "users/remark/update");
        r.on(locked(req -> follow(req, true)), "friendships/create");
        r.on(locked(req -> follow(req, false)), "friendships/destroy");
        r.on(locked(req -> special(req, true)), "friendships/special/create");
        r.on(locked(req -> special(req, false)), "friendships/special/destroy");
        r.on(locked(this::friendship), "friendships/show");
        r.on(locked(req -> userList(req, false)), "friendships/friends");
        r.on(locked(req -> userList(req, true)), "friendships/followers");
        r.on(locked(this::recentContacts), "friendships/contacts/recent");
        r.on(locked(this::groupMembers), "groups/members");
        r.on(locked(this::groupList), "groups");
        r.on(locked(this::groupOrder), "groups/order");
        r.on(locked(this::createGroup), "groups/create");
        r.on(locked(this::updateGroup), "groups/update");
        r.on(locked(this::destroyGroup), "groups/destroy");
        r.on(locked(this::listedGroups), "groups/listed");
        r.on(locked(this::memberUpdate), "groups/member_update");
        r.on(locked(this::conversations), "direct_messages/user_list");
        r.on(locked(this::conversation), "direct_messages/conversation");
        r.on(locked(this::sendMessage), "direct_messages/new", "direct_messages/send");
        r.on(locked(this::destroyMessage), "direct_messages/destroy");
        r.on(locked(req -> {
            throw error("20003", "group chat not found");
        }), "groupchat/query_group");
        r.on(locked(this::updateGroupInfo), "groupchat/update");
        r.on(locked(this::unread), "remind/unread_count");
        r.on(locked(this::setCount), "remind/set_count");
        r.on(locked(this::article), "articles/show");
        r.on(locked(this::song), "music/song_info");
        r.on(locked(this::pois), "place/nearby/pois");
        r.on(locked(this::resolveVideo), "video/resolve");
        r.on(locked(this::uploadInfo), "multimedia/multidiscovery");
        r.on(locked(this::uploadInit), "fileplatform/init", "multimedia/init", "statuses/upload_file");
        r.on(locked(this::uploadChunk), "fileplatform/upload", "multimedia/upload");
        r.on(locked(this::uploadFile), "mss/upload");
        r.on(locked(this::msget), "mss/msget");
        r.on(locked(this::pushRegister), "push/register");
        r.on(locked(req -> {
            JsonObject o = new JsonObject();
            o.addProperty("result", 1);
            return o;
        }), "push/switch_user_v3");
        r.onPrefix("media/", locked(this::media));
        r.onPrefix("s/", locked(this::shortLink));
        r.onPrefix("pages/reading-list", req -> Http.Resp.html("<html><body><h1>A weekend reading list</h1>"
                + "<p>Five short books for a quiet weekend.</p></body></html>"));
        r.onPrefix("video/", req -> Http.Resp.html("<html><body><h1>Video</h1></body></html>"));
    }

    // ---------------------------------------------------------------- accounts

    /** The caller: access_token, gsid, an OAuth header or the SUB cookie (a uid parameter names another user). */
    Store.User viewer(Http.Req req) throws Http.Failure {
        String token = req.get("access_token");
        if (token == null) {
            token = req.get("gsid");
        }
        if (token == null) {
            String auth = req.header("authorization");
            if (auth != null && auth.startsWith("OAuth2 ")) {
                token = auth.substring(7).trim();
            }
        }
        if (token == null) {
            token = req.cookie("SUB");
        }
        if (token != null) {
            Long uid = store.tokens.get(token);
            if (uid == null) {
                throw new Http.Failure(ERROR_STATUS, errorBody("21332", "invalid_access_token", req.path));
            }
            return store.user(uid);
        }
        return null;
    }

    Store.User me(Http.Req req) throws Http.Failure {
        Store.User u = viewer(req);
        if (u == null) {
            throw new Http.Failure(ERROR_STATUS, errorBody("21301", "auth faild!", req.path));
        }
        return u;
    }

    Store.User target(Http.Req req, Store.User me) throws Http.Failure {
        String name = req.get("screen_name", req.get("nick", req.get("name")));
        Store.User u = null;
        long id = req.getLong("uid", req.getLong("fuid", req.getLong("target_id", 0)));
        if (id != 0) {
            u = store.user(id);
        } else if (name != null) {
            u = store.userByName(name);
        } else {
            u = me;
        }
        if (u == null) {
            throw error("20003", "User does not exists!");
        }
        return u;
    }

    // ---------------------------------------------------------------- paging

    static <T> List<T> page(List<T> all, Http.Req req, ToLongFunction<T> id, long[] next) {
        long since = req.getLong("since_id", 0);
        long max = req.getLong("max_id", 0);
        int count = Math.max(1, Math.min(200, req.getInt("count", 20)));
        int page = Math.max(1, req.getInt("page", 1));
        List<T> filtered = new ArrayList<>();
        for (T t : all) {
            long v = id.applyAsLong(t);
            if ((since <= 0 || v > since) && (max <= 0 || v <= max)) {
                filtered.add(t);
            }
        }
        int from = Math.min(filtered.size(), (page - 1) * count);
        int to = Math.min(filtered.size(), from + count);
        if (next != null) {
            next[0] = to < filtered.size() ? id.applyAsLong(filtered.get(to)) : 0;
            next[1] = filtered.size();
        }
        return new ArrayList<>(filtered.subList(from, to));
    }

    boolean canSee(Store.User viewer, Store.Status s) {
        if (s.deleted) {
            return false;
        }
        if (viewer != null && viewer.id == s.uid) {
            return true;
        }
        switch (s.visible) {
            case 1:
                return false;
            case 2:
                return viewer != null && store.follows(s.uid, viewer.id) && store.follows(viewer.id, s.uid);
            case 3:
                Store.Group g = store.groups.get(s.listId);
                return viewer != null && g != null && g.members.contains(viewer.id);
            default:
                return true;
        }
    }

    List<Store.Status> sorted(Iterable<Store.Status> in, Store.User viewer) {
        List<Store.Status> out = new ArrayList<>();
        for (Store.Status s : in) {
            // A status the viewer hid stays out of the lists only; it still opens.
            if (canSee(viewer, s)
                    && (viewer == null || viewer.id == s.uid || !store.hidden.contains(viewer.id + ":" + s.id))) {
                out.add(s);
            }
        }
        out.sort((a, b) -> Long.compare(b.id, a.id));
        return out;
    }

    JsonObject timeline(Http.Req req, List<Store.Status> all, Store.User viewer) {
        int feature = req.getInt("feature", 0);
        List<Store.Status> chosen = new ArrayList<>();
        for (Store.Status s : all) {
            if (feature == 1 && s.retweetId != 0 || feature == 2 && s.pics.isEmpty()
                    || feature == 3 && (s.pageInfo == null || !"video".equals(s.pageInfo.get("type").getAsString()))) {
                continue;
            }
            chosen.add(s);
        }
        long[] next = new long[2];
        List<Store.Status> items = page(chosen, req, s -> s.id, next);
        JsonArray list = new JsonArray();
        for (Store.Status s : items) {
            list.add(views.status(s, viewer, true));
        }
        JsonObject o = new JsonObject();
        o.add("statuses", list);
        o.add("advertises", new JsonArray());
        o.add("ad", new JsonArray());
        o.addProperty("hasvisible", false);
        o.addProperty("previous_cursor", 0);
        o.addProperty("next_cursor", next[0]);
        o.addProperty("total_number", next[1]);
        o.addProperty("since_id", items.isEmpty() ? 0 : items.get(0).id);
        o.addProperty("max_id", next[0]);
        o.addProperty("interval", 0);
        o.addProperty("has_unread", 0);
        return o;
    }

    // ---------------------------------------------------------------- timelines

    Object friendsTimeline(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        if (req.get("list_id") != null) {
            return groupTimeline(req);
        }
        Set<Long> who = new LinkedHashSet<>(store.followingOf(me.id));
        who.add(me.id);
        List<Store.Status> in = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (who.contains(s.uid)) {
                in.add(s);
            }
        }
        store.markSeen(me.id, "status");
        return timeline(req, sorted(in, me), me);
    }

    Object groupTimeline(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String listId = req.get("list_id", "");
        if (listId.equals("10009" + me.id)) {
            return bilateralTimeline(req);
        }
        Store.Group g = store.groups.get(parseLong(listId));
        if (g == null || g.owner != me.id) {
            throw error("20016", "group does not exist");
        }
        List<Store.Status> in = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (g.members.contains(s.uid)) {
                in.add(s);
            }
        }
        return timeline(req, sorted(in, me), me);
    }

    Object bilateralTimeline(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        List<Store.Status> in = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (s.uid == me.id || store.follows(me.id, s.uid) && store.follows(s.uid, me.id)) {
                in.add(s);
            }
        }
        return timeline(req, sorted(in, me), me);
    }

    Object mentions(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        List<Store.Status> in = new ArrayList<>();
        boolean onlyFollowed = req.getInt("filter_by_author", 0) == 1;
        boolean onlyOriginal = req.getInt("filter_by_type", 0) == 1;
        for (Store.Status s : store.statuses.values()) {
            if (s.uid != me.id && mentionsUser(s.text, me) && (!onlyFollowed || store.follows(me.id, s.uid))
                    && (!onlyOriginal || s.retweetId == 0)) {
                in.add(s);
            }
        }
        store.markSeen(me.id, "mention_status");
        return timeline(req, sorted(in, me), me);
    }

    static boolean mentionsUser(String text, Store.User u) {
        return text != null && text.toLowerCase(Locale.ROOT).contains("@" + u.name.toLowerCase(Locale.ROOT));
    }

    Object userTimeline(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.User who = target(req, viewer);
        List<Store.Status> in = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (s.uid == who.id) {
                in.add(s);
            }
        }
        List<Store.Status> list = sorted(in, viewer);
        list.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.id, a.id));
        return timeline(req, list, viewer);
    }

    /** The public feed; with a place sent (the nearby feed), the statuses near it. */
    Object publicFeed(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        List<Store.Status> all = sorted(store.statuses.values(), viewer);
        if (req.get("lat") != null) {
            all.removeIf(s -> !Cards.near(req, s.lat, s.lon));
        }
        return timeline(req, all, viewer);
    }

    Object topicTimeline(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        String q = req.get("q", "");
        return timeline(req, cards.matchingStatuses(q, viewer), viewer);
    }

    // ---------------------------------------------------------------- statuses

    Store.Status statusParam(Http.Req req, Store.User viewer) throws Http.Failure {
        long id = req.getLong("id", req.getLong("mid", req.getLong("status_id", req.getLong("object_id", 0))));
        Store.Status s = store.status(id);
        if (s == null || !canSee(viewer, s)) {
            throw error("20101", "target weibo does not exist!");
        }
        return s;
    }

    Object showStatus(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        s.reads++;
        return views.status(s, viewer, true);
    }

    Object extend(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("ok", 1);
        o.addProperty("longTextContent", views.text(s));
        o.addProperty("allow_comment", s.commentPermission == 0);
        o.addProperty("pic_cmt_in", true);
        o.addProperty("reads_count", s.reads);
        o.addProperty("comment_privilege", s.commentPermission);
        JsonObject manage = new JsonObject();
        manage.addProperty("comment_permission_type", s.commentPermission);
        manage.addProperty("approval_comment_type", 0);
        o.add("comment_manage_info", manage);
        return o;
    }

    Object ok(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        if (req.route.equals("statuses/set_comment_permission")) {
            Store.Status s = statusParam(req, me);
            if (s.uid != me.id) {
                throw error("20112", "not your status");
            }
            s.commentPermission = req.getInt("comment_permission_type", 0);
        }
        return result(true);
    }

    static JsonObject result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok);
        o.addProperty("ok", ok ? 1 : 0);
        return o;
    }

    Object setTail(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String tail = req.get("source_text", req.get("source"));
        if (tail == null) {
            store.tails.remove(me.id);
        } else {
            store.tails.put(me.id, tail);
        }
        return result(true);
    }

    Object devices(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        JsonArray list = new JsonArray();
        String[] names = {"local client", "Local Android", "Local Tablet"};
        for (int i = 0; i < names.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("id", String.valueOf(i + 1));
            d.addProperty("name", names[i]);
            d.addProperty("vip", "0");
            d.addProperty("selected", names[i].equals(store.tails.get(me.id)));
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("devices", list);
        return o;
    }

    Object destroyStatus(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        if (s.uid != me.id) {
            throw error("20112", "Not your own weibo!");
        }
        JsonObject o = views.status(s, me, true);
        s.deleted = true;
        return o;
    }

    Object filterStatus(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        long id = req.getLong("status_id", req.getLong("id", 0));
        if (store.status(id) == null) {
            throw error("20101", "target weibo does not exist!");
        }
        if (req.getInt("status", 1) == 1) {
            store.hidden.add(me.id + ":" + id);
        } else {
            store.hidden.remove(me.id + ":" + id);
        }
        return result(true);
    }

    Object setTop(Http.Req req, boolean top) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        if (s.uid != me.id) {
            throw error("20112", "Not your own weibo!");
        }
        if (top) {
            for (Store.Status other : store.statuses.values()) {
                if (other.uid == me.id) {
                    other.top = false;
                }
            }
        }
        s.top = top;
        return result(true);
    }

    Object modifyVisible(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        int visible = req.getInt("visible", 0);
        JsonArray list = new JsonArray();
        for (String id : req.get("ids", req.get("id", "")).split(",")) {
            Store.Status s = store.status(parseLong(id));
            if (s == null || s.uid != me.id) {
                throw error("20101", "target weibo does not exist!");
            }
            s.visible = visible;
            list.add(views.status(s, me, true));
        }
        JsonObject o = new JsonObject();
        o.add("statuses", list);
        return o;
    }

    static String number(String s) {
        try {
            Double.parseDouble(s);
            return s;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    Store.Status newStatus(Store.User me, String text, Http.Req req) {
        Store.Status s = new Store.Status();
        s.id = store.newId();
        s.uid = me.id;
        s.text = text;
        s.createdAt = System.currentTimeMillis();
        String tail = store.tails.get(me.id);
        if (tail != null) {
            s.source = tail;
        }
        s.visible = req.getInt("visible", 0);
        s.listId = req.getLong("list_id", 0);
        s.lat = number(req.get("lat"));
        s.lon = number(req.get("long", req.get("lon")));
        store.statuses.put(s.id, s);
        return s;
    }

    /** Picture ids from pic_id (comma list) or media (JSON array of {fid,type}); a video fid becomes the card. */
    void attachMedia(Store.Status s, Http.Req req) {
        String picIds = req.get("pic_id", req.get("pic_ids"));
        if (picIds != null) {
            for (String pid : picIds.split("[,|]")) {
                if (store.blobs.containsKey(pid.trim())) {
                    s.pics.add(pid.trim());
                }
            }
        }
        String media = req.get("media");
        if (media != null) {
            try {
                JsonElement e = new JsonParser().parse(media);
                JsonArray arr = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
                if (e.isJsonObject()) {
                    arr.add(e);
                }
                for (JsonElement item : arr) {
                    JsonObject m = item.getAsJsonObject();
                    String fid = m.has("fid") ? m.get("fid").getAsString() : null;
                    Store.Blob b = fid == null ? null : store.blobs.get(fid);
                    if (b == null) {
                        continue;
                    }
                    String type = m.has("type") ? m.get("type").getAsString() : "pic";
                    if ("video".equals(type)) {
                        JsonObject p = new JsonObject();
                        p.addProperty("type", "video");
                        p.addProperty("title", b.name == null ? "Video" : b.name);
                        p.addProperty("desc", "");
                        p.addProperty("pic", Seed.picture(store, "cover" + fid, 320, 180, 0x303030, s.uid));
                        p.addProperty("duration", 1);
                        p.addProperty("media", fid);
                        s.pageInfo = p;
                    } else {
                        s.pics.add(fid);
                    }
                }
            } catch (RuntimeException ignored) {
                // a media value that is not JSON carries no pictures
            }
        }
    }

    Object sendStatus(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String text = req.get("content", req.get("status"));
        Http.Part pic = req.files.get("pic");
        if (text == null && pic == null && req.get("media") == null) {
            throw error("10016", "miss required parameter (status)");
        }
        Store.Status s = newStatus(me, text == null ? "" : text, req);
        attachMedia(s, req);
        if (pic != null) {
            s.pics.add(storeBlob(pic.data, pic.filename, me.id));
        }
        return views.status(s, me, true);
    }

    Object editStatus(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        if (s.uid != me.id) {
            throw error("20112", "Not your own weibo!");
        }
        String text = req.get("content", req.get("status"));
        if (text != null) {
            s.text = text;
        }
        if (req.get("media") != null) {
            s.pics.clear();
            attachMedia(s, req);
        }
        return views.status(s, me, true);
    }

    /** A repost; the client API reads {"statuses":[..]}, the open API the status itself: both are in the answer. */
    Object repost(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status orig = statusParam(req, me);
        Store.Status root = orig.retweetId != 0 ? store.status(orig.retweetId) : null;
        if (root == null) {
            root = orig;
        }
        String text = req.get("status", req.get("content", "Repost"));
        if (root != orig) {
            Store.User ou = store.user(orig.uid);
            text = text + "//@" + ou.name + ": " + orig.text;
        }
        Store.Status s = newStatus(me, text, req);
        s.retweetId = root.id;
        int isComment = req.getInt("is_comment", 0);
        if (isComment == 1 || isComment == 3) {
            addComment(orig, me, req.get("status", "Repost"), 0);
        }
        JsonObject o = views.status(s, me, true);
        JsonArray list = new JsonArray();
        list.add(views.status(s, me, true));
        o.add("statuses", list);
        return o;
    }

    Object reposts(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        List<Store.Status> all = sorted(store.repostsOf(s.id), viewer);
        JsonObject o = repostPage(req, all, viewer, false);
        // The first few liked reposts go above the list: the app's row under them opens the hot list when there are more.
        List<Store.Status> liked = new ArrayList<>(all);
        liked.removeIf(x -> x.likes.isEmpty());
        liked.sort(Comparator.comparingInt((Store.Status x) -> -x.likes.size()).thenComparing(x -> -x.id));
        JsonArray hot = new JsonArray();
        liked.stream().limit(3).forEach(x -> hot.add(views.status(x, viewer, false)));
        o.add("hot_reposts", hot);
        o.addProperty("hot_total_number", liked.size());
        o.addProperty("hot_size", hot.size());
        return o;
    }

    Object hotReposts(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        List<Store.Status> all = sorted(store.repostsOf(s.id), viewer);
        all.sort(Comparator.comparingInt((Store.Status x) -> -x.likes.size()).thenComparing(x -> -x.id));
        return repostPage(req, all, viewer, true);
    }

    JsonObject repostPage(Http.Req req, List<Store.Status> all, Store.User viewer, boolean hot) {
        long[] next = new long[2];
        List<Store.Status> items = page(all, req, x -> x.id, next);
        JsonArray list = new JsonArray();
        for (Store.Status r : items) {
            list.add(views.status(r, viewer, false));
        }
        JsonObject o = new JsonObject();
        o.add("reposts", list);
        o.add("hot_reposts", hot ? list : new JsonArray());
        o.addProperty("total_number", all.size());
        o.addProperty("hot_total_number", hot ? all.size() : 0);
        o.addProperty("hot_size", hot ? list.size() : 0);
        o.addProperty("hot_desc", hot ? "Popular reposts" : "");
        o.addProperty("next_cursor", next[0]);
        o.addProperty("previous_cursor", 0);
        return o;
    }

    // ---------------------------------------------------------------- likes and favourites

    Object setLike(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        if (s.likes.contains(me.id)) {
            throw error("20016", "already liked");
        }
        s.likes.add(me.id);
        s.likeTimes.put(me.id, System.currentTimeMillis());
        JsonObject o = result(true);
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        JsonObject data = new JsonObject();
        data.addProperty("id", s.id);
        data.addProperty("attitude", "heart");
        data.addProperty("attitudes_count", s.likes.size());
        data.add("status", views.status(s, me, false));
        o.add("data", data);
        o.add("attitude", data);
        return o;
    }

    Object cancelLike(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        s.likes.remove(me.id);
        s.likeTimes.remove(me.id);
        return result(true);
    }

    Object likeComment(Http.Req req, boolean like) throws Http.Failure {
        Store.User me = me(req);
        String type = req.get("object_type", "comment");
        long id = req.getLong("object_id", req.getLong("id", 0));
        if (!"comment".equals(type)) {
            Store.Status s = store.status(id);
            if (s == null) {
                throw error("20101", "target weibo does not exist!");
            }
            if (like) {
                s.likes.add(me.id);
                s.likeTimes.put(me.id, System.currentTimeMillis());
            } else {
                s.likes.remove(me.id);
            }
            return result(true);
        }
        Store.Comment c = store.comment(id);
        if (c == null) {
            throw error("20201", "target comment does not exist");
        }
        if (like && c.likes.contains(me.id)) {
            throw error("10008", "already liked");
        }
        if (like) {
            c.likes.add(me.id);
        } else {
            c.likes.remove(me.id);
        }
        JsonObject o = result(true);
        o.addProperty("like_counts", c.likes.size());
        return o;
    }

    Object favourite(Http.Req req, boolean add) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        if (add && s.favs.contains(me.id)) {
            throw error("20704", "this weibo has already been favorited");
        }
        if (!add && !s.favs.contains(me.id)) {
            throw error("20705", "this weibo is not favorited");
        }
        if (add) {
            s.favs.add(me.id);
            s.favTimes.put(me.id, System.currentTimeMillis());
        } else {
            s.favs.remove(me.id);
            s.favTimes.remove(me.id);
        }
        JsonObject o = views.status(s, me, true);
        o.add("status", views.status(s, me, true));
        o.addProperty("favorited_time", Views.date(System.currentTimeMillis()));
        o.add("tags", new JsonArray());
        return o;
    }

    Object favourites(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String q = req.get("q");
        List<Store.Status> all = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (!s.deleted && s.favs.contains(me.id) && (q == null || Cards.contains(s.text, q))) {
                all.add(s);
            }
        }
        all.sort((a, b) -> Long.compare(b.favTimes.getOrDefault(me.id, 0L), a.favTimes.getOrDefault(me.id, 0L)));
        int count = Math.max(1, req.getInt("count", 20));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            Store.Status s = all.get(i);
            JsonObject f = new JsonObject();
            f.add("status", views.status(s, me, true));
            f.add("tags", new JsonArray());
            f.addProperty("favorited_time", Views.date(s.favTimes.getOrDefault(me.id, s.createdAt)));
            list.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("favorites", list);
        o.addProperty("total_number", all.size());
        return o;
    }

    Object captcha(Http.Req req) {
        String id = "cpt" + Long.toHexString(store.newId());
        String pid = Seed.picture(store, id, 100, 40, 0x888888, 0);
        JsonObject o = new JsonObject();
        o.addProperty("cpt", id);
        o.addProperty("pic", views.picUrl(pid, "original"));
        o.addProperty("entry", "local");
        return o;
    }

    // ---------------------------------------------------------------- comments

    Store.Comment addComment(Store.Status s, Store.User me, String text, long replyTo) {
        Store.Comment c = new Store.Comment();
        c.id = store.newId();
        c.statusId = s.id;
        c.uid = me.id;
        c.text = text;
        c.createdAt = System.currentTimeMillis();
        c.replyTo = replyTo;
        Store.Comment parent = replyTo == 0 ? null : store.comment(replyTo);
        c.rootId = parent == null ? c.id : parent.rootId;
        store.comments.put(c.id, c);
        return c;
    }

    List<Store.Comment> sortedComments(List<Store.Comment> in) {
        in.sort((a, b) -> Long.compare(b.id, a.id));
        return in;
    }

    JsonObject commentPage(Http.Req req, List<Store.Comment> all, Store.User viewer, boolean withStatus) {
        long[] next = new long[2];
        List<Store.Comment> items = page(all, req, c -> c.id, next);
        JsonArray list = new JsonArray();
        for (Store.Comment c : items) {
            list.add(views.comment(c, viewer, withStatus, true));
        }
        JsonObject o = new JsonObject();
        o.add("comments", list);
        o.addProperty("hasvisible", false);
        o.addProperty("previous_cursor", 0);
        o.addProperty("next_cursor", next[0]);
        o.addProperty("max_id", next[0]);
        o.addProperty("total_number", all.size());
        return o;
    }

    Object statusComments(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        JsonObject o = commentPage(req, sortedComments(store.commentsOf(s.id)), viewer, false);
        o.add("status", views.status(s, viewer, true));
        return o;
    }

    Object hotComments(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        List<Store.Comment> all = sortedComments(store.commentsOf(s.id));
        all.sort(Comparator.comparingInt((Store.Comment c) -> -c.likes.size()).thenComparing(c -> -c.id));
        int count = Math.max(1, req.getInt("count", 20));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            list.add(views.comment(all.get(i), viewer, false, true));
        }
        JsonObject o = new JsonObject();
        o.add("comments", list);
        o.addProperty("total_number", all.size());
        o.addProperty("next_cursor", page * count < all.size() ? page + 1 : 0);
        o.addProperty("previous_cursor", 0);
        o.add("status", views.status(s, viewer, true));
        return o;
    }

    /** Floor comments: root comments with up to two replies each; fetch_level=1 lists the replies of comment id. */
    Object buildComments(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        JsonObject o;
        if (req.getInt("fetch_level", 0) == 1) {
            Store.Comment root = store.comment(req.getLong("id", 0));
            if (root == null) {
                throw error("20201", "target comment does not exist");
            }
            List<Store.Comment> replies = new ArrayList<>();
            for (Store.Comment c : store.commentsOf(root.statusId)) {
                if (c.rootId == root.id && c.id != root.id) {
                    replies.add(c);
                }
            }
            replies.sort((a, b) -> Long.compare(a.id, b.id));
            o = floorPage(req, replies, viewer, true);
            JsonObject rc = views.comment(root, viewer, false, false);
            o.add("rootComment", rc);
            Store.Status s = store.status(root.statusId);
            if (s != null) {
                o.add("status", views.status(s, viewer, true));
            }
            return o;
        }
        Store.Status s = statusParam(req, viewer);
        List<Store.Comment> roots = new ArrayList<>();
        for (Store.Comment c : store.commentsOf(s.id)) {
            if (c.rootId == c.id) {
                roots.add(c);
            }
        }
        boolean hot = req.getInt("flow", 0) == 0 && req.get("flow") != null;
        if (hot) {
            roots.sort(Comparator.comparingInt((Store.Comment c) -> -c.likes.size()).thenComparing(c -> -c.id));
        } else {
            sortedComments(roots);
        }
        o = floorPage(req, roots, viewer, false);
        o.add("status", views.status(s, viewer, true));
        o.add("root_comments", o.get("comments"));
        o.addProperty("total_number", store.commentsOf(s.id).size());
        return o;
    }

    JsonObject floorPage(Http.Req req, List<Store.Comment> all, Store.User viewer, boolean ascending) {
        int count = Math.max(1, req.getInt("count", 20));
        long max = req.getLong("max_id", 0);
        int from = 0;
        if (max > 0) {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (ascending ? all.get(i).id >= max : all.get(i).id <= max) {
                    from = i;
                    break;
                }
            }
        }
        int to = Math.min(all.size(), from + count);
        JsonArray list = new JsonArray();
        for (int i = from; i < to; i++) {
            list.add(views.comment(all.get(i), viewer, false, true));
        }
        JsonObject o = new JsonObject();
        o.add("comments", list);
        o.addProperty("max_id", to < all.size() ? all.get(to).id : 0);
        o.addProperty("max_id_type", 0);
        o.addProperty("total_number", all.size());
        o.addProperty("next_cursor", to < all.size() ? all.get(to).id : 0);
        o.addProperty("previous_cursor", 0);
        return o;
    }

    Object replies(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Comment root = store.comment(req.getLong("cid", req.getLong("id", 0)));
        if (root == null) {
            throw error("20201", "target comment does not exist");
        }
        List<Store.Comment> replies = new ArrayList<>();
        for (Store.Comment c : store.commentsOf(root.statusId)) {
            if (c.rootId == root.rootId && c.id != root.rootId) {
                replies.add(c);
            }
        }
        sortedComments(replies);
        JsonObject o = commentPage(req, replies, viewer, false);
        o.add("root_comment", views.comment(root, viewer, false, false));
        return o;
    }

    Object showComment(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Comment c = store.comment(req.getLong("cid", req.getLong("id", 0)));
        if (c == null) {
            throw error("20201", "target comment does not exist");
        }
        return views.comment(c, viewer, true, true);
    }

    Object commentBox(Http.Req req, String kind) throws Http.Failure {
        Store.User me = me(req);
        boolean onlyFollowed = req.getInt("filter_by_author", 0) == 1;
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.deleted) {
                continue;
            }
            Store.Status s = store.status(c.statusId);
            Store.Comment parent = c.replyTo == 0 ? null : store.comment(c.replyTo);
            boolean match;
            if ("by_me".equals(kind)) {
                match = c.uid == me.id;
            } else if ("mentions".equals(kind)) {
                match = c.uid != me.id && mentionsUser(c.text, me);
            } else {
                match = c.uid != me.id && (s != null && s.uid == me.id || parent != null && parent.uid == me.id);
            }
            if (match && (!onlyFollowed || store.follows(me.id, c.uid))) {
                all.add(c);
            }
        }
        store.markSeen(me.id, "to_me".equals(kind) ? "cmt" : "mention_cmt");
        return commentPage(req, sortedComments(all), me, true);
    }

    Object createComment(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Status s = statusParam(req, me);
        String text = req.get("comment", req.get("content"));
        if (text == null) {
            throw error("10016", "miss required parameter (comment)");
        }
        if (s.commentPermission == 1 && s.uid != me.id && !store.follows(s.uid, me.id)) {
            throw error("20206", "comments are limited to people the author follows");
        }
        long replyTo = req.getLong("cid", 0);
        if (replyTo != 0 && store.comment(replyTo) == null) {
            throw error("20201", "target comment does not exist");
        }
        Store.Comment c = addComment(s, me, text, replyTo);
        if (req.getInt("rt", 0) == 1 || req.getInt("comment_ori", 0) == 1 && s.retweetId != 0) {
            Store.Status r = newStatus(me, text, req);
            r.retweetId = s.retweetId != 0 ? s.retweetId : s.id;
            if (req.getInt("comment_ori", 0) == 1 && s.retweetId != 0 && store.status(s.retweetId) != null) {
                addComment(store.status(s.retweetId), me, text, 0);
            }
        }
        return views.comment(c, me, true, true);
    }

    Object destroyComment(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Comment c = store.comment(req.getLong("cid", req.getLong("id", 0)));
        if (c == null) {
            throw error("20201", "target comment does not exist");
        }
        Store.Status s = store.status(c.statusId);
        if (c.uid != me.id && (s == null || s.uid != me.id)) {
            throw error("20204", "not your comment");
        }
        JsonObject o = views.comment(c, me, true, true);
        c.deleted = true;
        return o;
    }

    Object attitudesToMe(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        List<JsonObject> items = new ArrayList<>();
        List<long[]> keys = new ArrayList<>();
        for (Store.Status s : store.statuses.values()) {
            if (s.deleted || s.uid != me.id) {
                continue;
            }
            for (Long who : s.likes) {
                if (who == me.id) {
                    continue;
                }
                long time = s.likeTimes.getOrDefault(who, s.createdAt);
                keys.add(new long[] {time, s.id, who});
            }
        }
        keys.sort((a, b) -> Long.compare(b[0], a[0]));
        for (long[] k : keys) {
            Store.Status s = store.status(k[1]);
            JsonObject a = new JsonObject();
            a.addProperty("id", k[0] * 10 + (k[2] % 10));
            a.addProperty("created_at", Views.date(k[0]));
            a.addProperty("source", "local client");
            a.addProperty("source_allowclick", 0);
            a.addProperty("source_type", 1);
            a.addProperty("attitude", "heart");
            a.add("user", views.user(store.user(k[2]), me));
            a.add("status", views.status(s, me, true));
            items.add(a);
        }
        long[] next = new long[2];
        List<JsonObject> paged = page(items, req, x -> x.get("id").getAsLong(), next);
        JsonObject o = new JsonObject();
        o.add("attitudes", Views.array(paged));
        o.addProperty("total_number", items.size());
        o.addProperty("next_cursor", next[0]);
        o.addProperty("previous_cursor", 0);
        o.addProperty("hasvisible", false);
        store.markSeen(me.id, "attitude");
        return o;
    }

    Object likeUsers(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = statusParam(req, viewer);
        List<Long> ids = new ArrayList<>(s.likes);
        Collections.reverse(ids);
        return users(req, ids, viewer);
    }

    JsonObject users(Http.Req req, List<Long> ids, Store.User viewer) {
        int count = Math.max(1, req.getInt("count", 20));
        int page = Math.max(1, req.getInt("page", 1));
        long cursor = req.getLong("cursor", -1);
        int from = cursor > 1 ? (int) cursor : (page - 1) * count;
        int to = Math.min(ids.size(), from + count);
        JsonArray list = new JsonArray();
        for (int i = Math.min(from, ids.size()); i < to; i++) {
            list.add(views.user(store.user(ids.get(i)), viewer));
        }
        JsonObject o = new JsonObject();
        o.add("users", list);
        o.addProperty("total_number", ids.size());
        o.addProperty("next_cursor", to < ids.size() ? to : 0);
        o.addProperty("previous_cursor", 0);
        return o;
    }

    // ---------------------------------------------------------------- users

    /** A user, and the same user under "userInfo"/"user" for the wrappers that read it nested. */
    JsonObject wrappedUser(Store.User u, Store.User viewer) {
        JsonObject o = views.user(u, viewer);
        o.add("userInfo", views.user(u, viewer));
        o.add("user", views.user(u, viewer));
        JsonArray tabs = new JsonArray();
        String[][] names = {{"weibo", "Weibo", "230413" + u.id + "_-_WEIBO_SECOND_PROFILE_WEIBO"},
            {"album", "Album", "230413" + u.id + "_-_WEIBO_SECOND_PROFILE_WEIBO_PIC"},
            {"profile", "About", "230283" + u.id}};
        for (String[] n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("tab_type", n[0]);
            t.addProperty("title", n[1]);
            t.addProperty("containerid", n[2]);
            tabs.add(t);
        }
        JsonObject tabsInfo = new JsonObject();
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).getAsJsonObject().addProperty("tabType", names[i][0]);
        }
        tabsInfo.add("tabs", tabs);
        tabsInfo.addProperty("selectedTab", 0);
        o.add("tabsInfo", tabsInfo);
        return o;
    }

    Object showUser(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        return wrappedUser(target(req, viewer), viewer);
    }

    Object updateUser(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String name = req.get("screen_name");
        if (name != null) {
            Store.User other = store.userByName(name);
            if (other != null && other != me) {
                throw error("20017", "screen name already taken");
            }
            me.name = name;
        }
        if (req.params.containsKey("description")) {
            me.description = req.params.get("description");
        }
        String gender = req.get("gender");
        if (gender != null) {
            me.gender = gender;
        }
        return wrappedUser(me, me);
    }

    Object uploadAvatar(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Http.Part p = req.files.get("image");
        if (p == null && !req.files.isEmpty()) {
            p = req.files.values().iterator().next();
        }
        if (p == null) {
            throw error("10016", "miss required parameter (image)");
        }
        me.avatarPid = storeBlob(p.data, p.filename, me.id);
        return wrappedUser(me, me);
    }

    Object remark(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.User u = store.user(req.getLong("uid", 0));
        if (u == null) {
            throw error("20003", "User does not exists!");
        }
        if (!store.follows(me.id, u.id)) {
            throw error("20503", "you can only remark people you follow");
        }
        String remark = req.get("remark");
        if (remark == null) {
            store.remarks.remove(me.id + ":" + u.id);
        } else {
            store.remarks.put(me.id + ":" + u.id, remark);
        }
        return wrappedUser(u, me);
    }

    Object follow(Http.Req req, boolean follow) throws Http.Failure {
        Store.User me = me(req);
        Store.User u = store.user(req.getLong("uid", 0));
        if (u == null) {
            u = store.userByName(req.get("screen_name"));
        }
        if (u == null) {
            throw error("20003", "User does not exists!");
        }
        if (u.id == me.id) {
            throw error("20504", "You can not follow yourself");
        }
        if (follow) {
            if (store.follows(me.id, u.id)) {
                throw error("20506", "Already followed");
            }
            store.follow(me.id, u.id, System.currentTimeMillis());
        } else {
            if (!store.follows(me.id, u.id)) {
                throw error("20522", "Not followed");
            }
            store.unfollow(me.id, u.id);
        }
        return wrappedUser(u, me);
    }

    Object special(Http.Req req, boolean add) throws Http.Failure {
        Store.User me = me(req);
        Store.User u = store.user(req.getLong("uid", 0));
        if (u == null) {
            throw error("20003", "User does not exists!");
        }
        if (add) {
            if (!store.follows(me.id, u.id)) {
                store.follow(me.id, u.id, System.currentTimeMillis());
            }
            store.special.add(me.id + ":" + u.id);
        } else {
            store.special.remove(me.id + ":" + u.id);
        }
        return wrappedUser(u, me);
    }

    Object friendship(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        long sourceId = req.getLong("source_id", viewer == null ? 0 : viewer.id);
        Store.User target = store.user(req.getLong("uid", req.getLong("target_id", 0)));
        if (target == null || store.user(sourceId) == null) {
            throw error("20003", "User does not exists!");
        }
        JsonObject source = new JsonObject();
        source.addProperty("id", sourceId);
        source.addProperty("following", store.follows(sourceId, target.id));
        source.addProperty("followed_by", store.follows(target.id, sourceId));
        JsonObject t = new JsonObject();
        t.addProperty("id", target.id);
        t.addProperty("screen_name", target.name);
        t.addProperty("following", store.follows(target.id, sourceId));
        t.addProperty("followed_by", store.follows(sourceId, target.id));
        JsonObject o = result(store.follows(sourceId, target.id));
        o.add("source", source);
        o.add("target", t);
        o.addProperty("following", store.follows(sourceId, target.id));
        o.addProperty("follow_me", store.follows(target.id, sourceId));
        return o;
    }

    Object userList(Http.Req req, boolean followers) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.User who = target(req, viewer);
        List<Long> ids = followers ? store.followersOf(who.id) : new ArrayList<>(store.followingOf(who.id));
        if (!followers) {
            Collections.reverse(ids);
        }
        return users(req, ids, viewer);
    }

    Object recentContacts(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Set<Long> ids = new LinkedHashSet<>();
        List<Store.Message> msgs = new ArrayList<>(store.messages.values());
        msgs.sort((a, b) -> Long.compare(b.id, a.id));
        for (Store.Message m : msgs) {
            if (m.inDirectChatOf(me.id)) {
                ids.add(m.sender == me.id ? m.recipient : m.sender);
            }
        }
        ids.addAll(store.followingOf(me.id));
        JsonArray list = new JsonArray();
        for (Long id : ids) {
            list.add(views.user(store.user(id), me));
        }
        JsonObject o = new JsonObject();
        o.add("contacts", list);
        o.add("users", list);
        o.addProperty("total_number", list.size());
        return o;
    }

    // ---------------------------------------------------------------- groups

    List<Store.Group> groupsOf(long owner) {
        List<Store.Group> out = new ArrayList<>();
        for (Store.Group g : store.groups.values()) {
            if (g.owner == owner) {
                out.add(g);
            }
        }
        List<Long> order = store.groupOrder.get(owner);
        if (order != null) {
            out.sort(Comparator.comparingInt(g -> order.indexOf(g.id) < 0 ? Integer.MAX_VALUE : order.indexOf(g.id)));
        }
        return out;
    }

    Store.Group ownGroup(Http.Req req, Store.User me) throws Http.Failure {
        Store.Group g = store.groups.get(req.getLong("list_id", req.getLong("id", 0)));
        if (g == null || g.owner != me.id) {
            throw error("20016", "group does not exist");
        }
        return g;
    }

    JsonObject groupsJson(Store.User me, Long memberOf) {
        JsonArray list = new JsonArray();
        for (Store.Group g : groupsOf(me.id)) {
            list.add(views.group(g, memberOf));
        }
        JsonObject o = new JsonObject();
        o.add("lists", list);
        o.addProperty("total_number", list.size());
        return o;
    }

    Object groupList(Http.Req req) throws Http.Failure {
        return groupsJson(me(req), null);
    }

    Object groupMembers(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Group g = ownGroup(req, me);
        return users(req, new ArrayList<>(g.members), me);
    }

    Object groupOrder(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        List<Long> order = new ArrayList<>();
        for (String id : req.get("list_ids", "").split(",")) {
            long v = parseLong(id);
            Store.Group g = store.groups.get(v);
            if (g != null && g.owner == me.id) {
                order.add(v);
            }
        }
        store.groupOrder.put(me.id, order);
        JsonObject o = new JsonObject();
        o.addProperty("result", "true");
        return o;
    }

    Object createGroup(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String name = req.get("name");
        if (name == null) {
            throw error("10016", "miss required parameter (name)");
        }
        Store.Group g = new Store.Group();
        g.id = store.newId();
        g.owner = me.id;
        g.name = name;
        g.description = req.get("description", "");
        g.isPrivate = !"public".equals(req.get("mode"));
        store.groups.put(g.id, g);
        return views.group(g, null);
    }

    Object updateGroup(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Group g = ownGroup(req, me);
        if (req.get("name") != null) {
            g.name = req.get("name");
        }
        if (req.params.containsKey("description")) {
            g.description = req.params.get("description");
        }
        return views.group(g, null);
    }

    /** The group editor's save (multipart id, name, summary, avatarpid): edits one of my groups. */
    Object updateGroupInfo(Http.Req req) throws Http.Failure {
        Store.Group g = ownGroup(req, me(req));
        if (req.get("name") != null) {
            g.name = req.get("name");
        }
        if (req.params.containsKey("summary")) {
            g.description = req.params.get("summary");
        }
        if (req.get("avatarpid") != null) {
            g.avatar = req.get("avatarpid");
        }
        return result(true);
    }

    Object destroyGroup(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Group g = ownGroup(req, me);
        store.groups.remove(g.id);
        return views.group(g, null);
    }

    Object listedGroups(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        long fuid = req.getLong("fuid", req.getLong("uid", 0));
        return groupsJson(me, fuid);
    }

    Object memberUpdate(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.User u = store.user(req.getLong("uid", 0));
        if (u == null) {
            throw error("20003", "User does not exists!");
        }
        for (String id : req.get("add_list_ids", "").split(",")) {
            Store.Group g = store.groups.get(parseLong(id));
            if (g != null && g.owner == me.id) {
                g.members.add(u.id);
            }
        }
        for (String name : req.get("add_list_names", "").split(",")) {
            if (!name.trim().isEmpty()) {
                Store.Group g = new Store.Group();
                g.id = store.newId();
                g.owner = me.id;
                g.name = name.trim();
                g.members.add(u.id);
                store.groups.put(g.id, g);
            }
        }
        List<String> kept = java.util.Arrays.asList(req.get("add_list_ids", "").split(","));
        for (String id : req.get("del_list_ids", "").split(",")) {
            Store.Group g = store.groups.get(parseLong(id));
            if (g != null && g.owner == me.id && !kept.contains(id)) {
                g.members.remove(u.id);
            }
        }
        return groupsJson(me, u.id);
    }

    // ---------------------------------------------------------------- direct messages

    Object conversations(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Map<Long, Store.Message> last = new java.util.LinkedHashMap<>();
        Map<Long, Integer> unread = new java.util.HashMap<>();
        List<Store.Message> msgs = new ArrayList<>(store.messages.values());
        msgs.sort((a, b) -> Long.compare(b.id, a.id));
        for (Store.Message m : msgs) {
            if (!m.inDirectChatOf(me.id)) {
                continue;
            }
            long other = m.sender == me.id ? m.recipient : m.sender;
            if (!last.containsKey(other)) {
                last.put(other, m);
            }
            if (m.recipient == me.id && !m.read) {
                unread.merge(other, 1, Integer::sum);
            }
        }
        List<Long> others = new ArrayList<>(last.keySet());
        int count = Math.max(1, req.getInt("count", 20));
        int from = (int) Math.max(0, req.getLong("cursor", 0));
        int to = Math.min(others.size(), from + count);
        JsonArray list = new JsonArray();
        for (int i = Math.min(from, others.size()); i < to; i++) {
            long other = others.get(i);
            JsonObject item = new JsonObject();
            item.add("user", views.user(store.user(other), me));
            item.add("direct_message", views.message(last.get(other), me));
            item.add("message", views.message(last.get(other), me));
            item.addProperty("unread_count", unread.getOrDefault(other, 0));
            list.add(item);
        }
        if (from == 0) {
            list.addAll(localserver.push.PushGateway.groupConversations(me.id));
        }
        JsonObject o = new JsonObject();
        o.add("user_list", list);
        o.add("contacts", list);
        o.addProperty("next_cursor", to < others.size() ? to : 0);
        o.addProperty("previous_cursor", 0);
        o.addProperty("totalNumber", others.size());
        o.addProperty("total_number", others.size());
        return o;
    }

    Object conversation(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.User other = store.user(req.getLong("uid", req.getLong("id", 0)));
        if (other == null && req.get("screen_name") != null) {
            other = store.userByName(req.get("screen_name"));
            if (other == null) {
                throw error("20003", "User does not exists!");
            }
        }
        long with = other == null ? 0 : other.id;
        List<Store.Message> all = new ArrayList<>();
        for (Store.Message m : store.messages.values()) {
            if (m.inDirectChatOf(me.id) && (with == 0 || m.sender == with || m.recipient == with)) {
                all.add(m);
            }
        }
        all.sort((a, b) -> Long.compare(b.id, a.id));
        long[] next = new long[2];
        List<Store.Message> items = page(all, req, m -> m.id, next);
        JsonArray list = new JsonArray();
        for (Store.Message m : items) {
            list.add(views.message(m, me));
            if (m.recipient == me.id) {
                m.read = true;
            }
        }
        JsonObject o = new JsonObject();
        o.add("direct_messages", list);
        o.addProperty("total_number", all.size());
        o.addProperty("next_cursor", next[0]);
        o.addProperty("previous_cursor", 0);
        return o;
    }

    Object sendMessage(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.User other = store.user(req.getLong("uid", 0));
        if (other == null) {
            other = store.userByName(req.get("screen_name"));
        }
        if (other == null) {
            throw error("20003", "User does not exists!");
        }
        String text = req.get("text", "");
        Store.Message m = new Store.Message();
        m.id = store.newId();
        m.sender = me.id;
        m.recipient = other.id;
        m.text = text;
        m.createdAt = System.currentTimeMillis();
        for (String fid : req.get("fids", "").split(",")) {
            if (store.blobs.containsKey(fid.trim())) {
                m.fids.add(fid.trim());
            }
        }
        if (text.isEmpty() && m.fids.isEmpty()) {
            throw error("10016", "miss required parameter (text)");
        }
        store.messages.put(m.id, m);
        JsonObject o = views.message(m, me);
        o.add("message", views.message(m, me));
        o.add("direct_message", views.message(m, me));
        o.addProperty("result", true);
        return o;
    }

    Object destroyMessage(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        Store.Message m = store.messages.get(req.getLong("id", 0));
        if (m == null || m.deleted || m.sender != me.id && m.recipient != me.id) {
            throw error("20102", "message does not exist");
        }
        m.deleted = true;
        JsonObject o = views.message(m, me);
        o.addProperty("result", true);
        return o;
    }

    // ---------------------------------------------------------------- unread counts

    Object unread(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        int status = 0;
        int mentionStatus = 0;
        for (Store.Status s : store.statuses.values()) {
            if (s.deleted || s.uid == me.id) {
                continue;
            }
            if (store.follows(me.id, s.uid) && s.createdAt > store.seenAt(me.id, "status")) {
                status++;
            }
            if (mentionsUser(s.text, me) && s.createdAt > store.seenAt(me.id, "mention_status")) {
                mentionStatus++;
            }
        }
        int cmt = 0;
        int mentionCmt = 0;
        for (Store.Comment c : store.comments.values()) {
            if (c.deleted || c.uid == me.id) {
                continue;
            }
            Store.Status s = store.status(c.statusId);
            Store.Comment parent = c.replyTo == 0 ? null : store.comment(c.replyTo);
            boolean toMe = s != null && s.uid == me.id || parent != null && parent.uid == me.id;
            if (toMe && c.createdAt > store.seenAt(me.id, "cmt")) {
                cmt++;
            }
            if (mentionsUser(c.text, me) && c.createdAt > store.seenAt(me.id, "mention_cmt")) {
                mentionCmt++;
            }
        }
        int follower = 0;
        for (Long f : store.followersOf(me.id)) {
            if (store.followTime(f, me.id) > store.seenAt(me.id, "follower")) {
                follower++;
            }
        }
        int attitude = 0;
        for (Store.Status s : store.statuses.values()) {
            if (!s.deleted && s.uid == me.id) {
                for (Map.Entry<Long, Long> e : s.likeTimes.entrySet()) {
                    if (e.getKey() != me.id && e.getValue() > store.seenAt(me.id, "attitude")) {
                        attitude++;
                    }
                }
            }
        }
        int dm = 0;
        for (Store.Message m : store.messages.values()) {
            if (!m.hiddenFrom(me.id) && m.recipient == me.id && !m.read) {
                dm++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("follower", follower);
        o.addProperty("cmt", cmt);
        o.addProperty("dm", dm);
        o.addProperty("mention_status", mentionStatus);
        o.addProperty("mention_cmt", mentionCmt);
        o.addProperty("attitude", attitude);
        o.addProperty("group", 0);
        o.addProperty("private_group", 0);
        o.addProperty("notice", 0);
        o.addProperty("invite", 0);
        o.addProperty("badge", 0);
        o.addProperty("photo", 0);
        o.addProperty("msgbox", 0);
        return o;
    }

    Object setCount(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        String type = req.get("type", "");
        for (String t : type.split(",")) {
            if ("dm".equals(t)) {
                for (Store.Message m : store.messages.values()) {
                    if (m.recipient == me.id) {
                        m.read = true;
                    }
                }
            } else if (!t.isEmpty()) {
                store.markSeen(me.id, t);
            }
        }
        return result(true);
    }

    // ---------------------------------------------------------------- articles, music, places

    /** A video's play address by its object id ("1034:" + status id, or the status id). */
    Object resolveVideo(Http.Req req) {
        String id = req.get("id", "");
        Store.Status s = store.status(parseLong(id.substring(id.indexOf(':') + 1)));
        JsonObject o = new JsonObject();
        if (s == null || s.pageInfo == null || !s.pageInfo.has("media")) {
            o.addProperty("retcode", 20101);
            o.addProperty("data", "");
            return o;
        }
        o.addProperty("retcode", 0);
        o.addProperty("data", views.base + "/media/video/" + s.pageInfo.get("media").getAsString() + ".mp4");
        return o;
    }

    Object article(Http.Req req) throws Http.Failure {
        Store.User viewer = viewer(req);
        Store.Status s = store.status(req.getLong("object_id", req.getLong("id", 0)));
        if (s == null) {
            throw error("20101", "target weibo does not exist!");
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", s.linkTitle == null ? "Article" : s.linkTitle);
        o.addProperty("summary", views.text(s));
        o.addProperty("content", "<p>" + views.text(s) + "</p>");
        JsonObject cover = new JsonObject();
        JsonObject image = new JsonObject();
        image.addProperty("url", s.pageInfo == null ? "" : views.picUrl(s.pageInfo.get("pic").getAsString(), "large"));
        image.addProperty("width", 120);
        image.addProperty("height", 120);
        cover.add("image", image);
        o.add("cover_img", cover);
        o.addProperty("read_count", s.reads);
        o.addProperty("readable_scale", 100);
        o.addProperty("ispay", 0);
        o.addProperty("is_follow_to_read", 0);
        o.add("userinfo", views.user(store.user(s.uid), viewer));
        o.add("mblog", views.status(s, viewer, false));
        o.addProperty("created_at", Views.date(s.createdAt));
        return o;
    }

    /** A song card's song by its object id ("1034:" + status id): the card's title and singer, and its sound. */
    Object song(Http.Req req) throws Http.Failure {
        String id = req.get("object_id", "");
        Store.Status st = store.status(parseLong(id.substring(id.indexOf(':') + 1)));
        if (st == null || st.pageInfo == null || !st.pageInfo.has("sound")) {
            throw error("20101", "song does not exist");
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("name", st.pageInfo.get("title").getAsString());
        s.addProperty("title", st.pageInfo.get("title").getAsString());
        s.addProperty("singer", st.pageInfo.get("desc").getAsString());
        s.addProperty("playUrl", views.base + "/media/audio/" + st.pageInfo.get("sound").getAsString() + ".wav");
        s.addProperty("coverUrl", views.picUrl(st.pageInfo.get("pic").getAsString(), "large"));
        JsonArray songs = new JsonArray();
        songs.add(s);
        JsonObject o = new JsonObject();
        o.add("songs", songs);
        return o;
    }

    Object pois(Http.Req req) {
        String q = req.get("q");
        String[][] places = {{"P0001", "North ridge", "Trail road 1"}, {"P0002", "Lake cafe", "Shore street 5"},
            {"P0003", "City library", "Book lane 12"}};
        JsonArray list = new JsonArray();
        String lonParam = number(req.get("long", req.get("lon")));
        String latParam = number(req.get("lat"));
        double lon = lonParam == null ? 116.40 : Double.parseDouble(lonParam);
        double lat = latParam == null ? 39.90 : Double.parseDouble(latParam);
        for (int i = 0; i < places.length; i++) {
            if (q != null && !Cards.contains(places[i][1], q)) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("poiid", places[i][0]);
            p.addProperty("title", places[i][1]);
            p.addProperty("address", places[i][2]);
            p.addProperty("lon", String.valueOf(lon + 0.001 * i));
            p.addProperty("lat", String.valueOf(lat + 0.001 * i));
            p.addProperty("distance", 100 * (i + 1));
            JsonObject d = new JsonObject();
            d.addProperty("province", "Local");
            d.addProperty("city", "Local");
            d.addProperty("county", "Centre");
            p.add("district_info", d);
            list.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("pois", list);
        o.addProperty("total_number", list.size());
        return o;
    }

    Object pushRegister(Http.Req req) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("conn_type", 1);
        JsonObject data = new JsonObject();
        data.addProperty("gdid", "gdid-" + Integer.toHexString(req.get("device_id", "device").hashCode()));
        o.add("data", data);
        return o;
    }

    // ---------------------------------------------------------------- uploads and media

    String storeBlob(byte[] data, String name, long owner) {
        Store.Blob b = new Store.Blob();
        b.id = store.newBlobId("up");
        b.data = data;
        b.type = Media.typeOf(data);
        b.name = name;
        b.owner = owner;
        int[] size = pngSize(data);
        b.width = size[0];
        b.height = size[1];
        store.blobs.put(b.id, b);
        return b.id;
    }

    static int[] pngSize(byte[] d) {
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P') {
            return new int[] {readInt(d, 16), readInt(d, 20)};
        }
        return new int[] {480, 360};
    }

    static int readInt(byte[] d, int at) {
        return (d[at] & 0xff) << 24 | (d[at + 1] & 0xff) << 16 | (d[at + 2] & 0xff) << 8 | (d[at + 3] & 0xff);
    }

    Object uploadInfo(Http.Req req) throws Http.Failure {
        me(req);
        JsonObject o = new JsonObject();
        for (String kind : new String[] {"image", "video"}) {
            JsonObject k = new JsonObject();
            k.addProperty("init_url", views.base + "/2/multimedia/init?kind=" + kind);
            k.addProperty("upload_url", views.base + "/2/multimedia/upload");
            o.add(kind, k);
        }
        o.addProperty("watermark", "");
        return o;
    }

    Object uploadInit(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        if (req.route.equals("statuses/upload_file") && !"init".equals(req.get("act", "init"))) {
            return uploadChunk(req);
        }
        long length = req.getLong("length", -1);
        if (length < 0) {
            throw error("10016", "miss required parameter (length)");
        }
        Store.Upload u = new Store.Upload();
        u.token = "ft" + Long.toHexString(store.newId());
        u.kind = req.get("type", req.get("kind", "pic"));
        u.name = req.get("name", "file");
        u.length = length;
        u.chunkSize = 256 * 1024;
        u.owner = me.id;
        store.uploads.put(u.token, u);
        JsonObject o = new JsonObject();
        o.addProperty("fileToken", u.token);
        o.addProperty("urlTag", "tag" + u.token);
        o.addProperty("length", u.chunkSize);
        o.addProperty("upload_url", views.base + "/fileplatform/upload.json");
        return o;
    }

    Object uploadChunk(Http.Req req) throws Http.Failure {
        Store.Upload u = store.uploads.get(req.get("filetoken", ""));
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("succ", false);
            o.addProperty("errmsg", "unknown file token");
            return o;
        }
        if (u.result != null) {
            return result(u);
        }
        int index = req.getInt("chunkindex", 0);
        u.chunkCount = Math.max(1, req.getInt("chunkcount", 1));
        byte[] data = req.body;
        if (req.contentType.startsWith("multipart/") && !req.files.isEmpty()) {
            data = req.files.values().iterator().next().data;
        }
        u.chunks.put(index, data);
        if (u.chunks.size() < u.chunkCount) {
            JsonObject o = new JsonObject();
            o.addProperty("succ", true);
            return o;
        }
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (byte[] c : u.chunks.values()) {
            all.write(c, 0, c.length);
        }
        u.result = storeBlob(all.toByteArray(), u.name, u.owner);
        return result(u);
    }

    JsonObject result(Store.Upload u) {
        JsonObject o = new JsonObject();
        o.addProperty("pic_id", u.result);
        o.addProperty("fid", u.result);
        o.addProperty("thumbnail_pic", views.picUrl(u.result, "thumbnail"));
        o.addProperty("original_pic", views.picUrl(u.result, "original"));
        o.addProperty("url", views.picUrl(u.result, "original"));
        return o;
    }

    Object uploadFile(Http.Req req) throws Http.Failure {
        Store.User me = me(req);
        if (req.files.isEmpty()) {
            throw error("10016", "miss required parameter (file)");
        }
        Http.Part p = req.files.get("file") != null ? req.files.get("file") : req.files.values().iterator().next();
        String fid = storeBlob(p.data, p.filename, me.id);
        if (p.type != null && p.type.startsWith("audio")) {
            store.blobs.get(fid).type = p.type;
        }
        JsonObject o = new JsonObject();
        JsonArray fids = new JsonArray();
        fids.add(fid);
        o.add("fids", fids);
        o.addProperty("fid", fid);
        return o;
    }

    Object msget(Http.Req req) throws Http.Failure {
        Store.Blob b = store.blobs.get(req.get("fid", ""));
        if (b == null) {
            throw new Http.Failure(404, errorBody("20102", "file does not exist", req.path));
        }
        return Http.Resp.bytes(b.type, b.data);
    }

    /** /media/{size}/{id}.png, /media/video/{id}.mp4, /media/audio/{id}.wav. */
    Object media(Http.Req req) throws Http.Failure {
        String name = req.route.substring(req.route.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        Store.Blob b = store.blobs.get(dot < 0 ? name : name.substring(0, dot));
        if (b == null) {
            throw new Http.Failure(404, errorBody("20102", "file does not exist", req.path));
        }
        Http.Resp r = Http.Resp.bytes(b.type, b.data);
        r.headers.put("Cache-Control", "max-age=86400");
        return r;
    }

    Object shortLink(Http.Req req) throws Http.Failure {
        String target = store.shortLinks.get(req.route.substring(2));
        if (target == null) {
            throw new Http.Failure(404, errorBody("10014", "unknown link", req.path));
        }
        return Http.Resp.redirect(views.base + target);
    }
}
