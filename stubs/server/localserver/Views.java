package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The JSON the app's models read, built from the store's records. */
final class Views {

    static final int LONG_TEXT = 140;

    private final Store store;
    final String base;

    Views(Store store, String base) {
        this.store = store;
        this.base = base;
    }

    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date(millis));
    }

    String picUrl(String pid, String size) {
        Store.Blob b = store.blobs.get(pid);
        return base + "/media/" + size + "/" + pid + (b != null && b.type.endsWith("gif") ? ".gif" : ".png");
    }

    String avatar(Store.User u) {
        return picUrl(u.avatarPid, "large");
    }

    JsonObject user(Store.User u, Store.User viewer) {
        JsonObject o = new JsonObject();
        if (u == null) {
            return o;
        }
        o.addProperty("id", u.id);
        o.addProperty("idstr", String.valueOf(u.id));
        o.addProperty("uid", u.id);
        o.addProperty("screen_name", u.name);
        o.addProperty("name", u.name);
        String remark = viewer == null ? null : store.remarks.get(viewer.id + ":" + u.id);
        o.addProperty("remark", remark == null ? "" : remark);
        o.addProperty("province", "11");
        o.addProperty("city", "1");
        o.addProperty("location", u.location);
        o.addProperty("description", u.description);
        o.addProperty("url", "");
        o.addProperty("profile_image_url", picUrl(u.avatarPid, "thumbnail"));
        o.addProperty("avatar_large", avatar(u));
        o.addProperty("avatar_hd", picUrl(u.avatarPid, "large"));
        o.addProperty("cover_image_phone", picUrl(u.coverPid, "large"));
        o.addProperty("profile_url", "u/" + u.id);
        o.addProperty("domain", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("followers_count", store.followersOf(u.id).size());
        o.addProperty("friends_count", store.followingOf(u.id).size());
        o.addProperty("statuses_count", countStatuses(u.id));
        o.addProperty("favourites_count", countFavourites(u.id));
        o.addProperty("bi_followers_count", countMutual(u.id));
        o.addProperty("created_at", date(u.createdAt));
        o.addProperty("verified", u.verified);
        o.addProperty("verified_type", u.verified ? 0 : -1);
        o.addProperty("verified_reason", u.verified ? "Local video maker" : "");
        boolean following = viewer != null && store.follows(viewer.id, u.id);
        boolean followMe = viewer != null && store.follows(u.id, viewer.id);
        o.addProperty("following", following);
        o.addProperty("follow_me", followMe);
        o.addProperty("special_follow", viewer != null && store.special.contains(viewer.id + ":" + u.id));
        o.addProperty("allow_all_act_msg", true);
        o.addProperty("allow_all_comment", true);
        o.addProperty("geo_enabled", false);
        o.addProperty("online_status", 0);
        o.addProperty("lang", "zh-cn");
        o.addProperty("mbtype", 0);
        o.addProperty("mbrank", 0);
        o.addProperty("block_word", 0);
        o.addProperty("is_blocked", false);
        return o;
    }

    private int countStatuses(long uid) {
        int n = 0;
        for (Store.Status s : store.statuses.values()) {
            if (!s.deleted && s.uid == uid) {
                n++;
            }
        }
        return n;
    }

    private int countFavourites(long uid) {
        int n = 0;
        for (Store.Status s : store.statuses.values()) {
            if (!s.deleted && s.favs.contains(uid)) {
                n++;
            }
        }
        return n;
    }

    private int countMutual(long uid) {
        int n = 0;
        for (Long f : store.followingOf(uid)) {
            if (store.follows(f, uid)) {
                n++;
            }
        }
        return n;
    }

    JsonObject size(Store.Blob b, String size) {
        JsonObject o = new JsonObject();
        o.addProperty("url", picUrl(b.id, size));
        o.addProperty("width", b.width);
        o.addProperty("height", b.height);
        o.addProperty("cut_type", 1);
        o.add("type", JsonNull.INSTANCE);
        return o;
    }

    JsonObject picInfo(String pid) {
        Store.Blob b = store.blobs.get(pid);
        JsonObject o = new JsonObject();
        if (b == null) {
            return o;
        }
        for (String s : new String[] {"thumbnail", "bmiddle", "large", "original", "largest", "mw2000"}) {
            o.add(s, size(b, s));
        }
        o.addProperty("object_id", "1042018:" + pid);
        o.addProperty("pic_id", pid);
        o.addProperty("photo_tag", 0);
        o.addProperty("type", b.type.endsWith("gif") ? "gif" : "pic");
        o.addProperty("pic_status", 1);
        return o;
    }

    String text(Store.Status s) {
        return s.shortUrl == null ? s.text : s.text.replace("SHORT", base + s.shortUrl);
    }

    JsonObject status(Store.Status s, Store.User viewer, boolean withRetweet) {
        JsonObject o = new JsonObject();
        o.addProperty("created_at", date(s.createdAt));
        o.addProperty("id", s.id);
        o.addProperty("idstr", String.valueOf(s.id));
        o.addProperty("mid", String.valueOf(s.id));
        String text = text(s);
        boolean isLong = text.length() > LONG_TEXT;
        o.addProperty("text", isLong ? text.substring(0, LONG_TEXT) + " ..." : text);
        o.addProperty("textLength", text.length());
        if (isLong) {
            JsonObject longText = new JsonObject();
            longText.addProperty("longTextContent", text);
            o.add("longText", longText);
        }
        o.addProperty("source", "<a href=\"" + base + "\" rel=\"nofollow\">" + s.source + "</a>");
        o.addProperty("source_allowclick", 0);
        o.addProperty("source_type", 1);
        o.addProperty("favorited", viewer != null && s.favs.contains(viewer.id));
        o.addProperty("liked", viewer != null && s.likes.contains(viewer.id));
        o.addProperty("truncated", false);
        o.addProperty("isLongText", isLong);
        o.addProperty("is_show_bulletin", 2);
        o.addProperty("in_reply_to_status_id", "");
        o.addProperty("in_reply_to_user_id", "");
        o.addProperty("in_reply_to_screen_name", "");
        if (s.lat != null && s.lon != null) {
            JsonObject geo = new JsonObject();
            geo.addProperty("type", "Point");
            JsonArray point = new JsonArray();
            point.add(Double.parseDouble(s.lat));
            point.add(Double.parseDouble(s.lon));
            geo.add("coordinates", point);
            o.add("geo", geo);
        } else {
            o.add("geo", JsonNull.INSTANCE);
        }
        o.add("user", user(store.user(s.uid), viewer));
        o.addProperty("reposts_count", store.repostsOf(s.id).size());
        o.addProperty("comments_count", store.commentsOf(s.id).size());
        o.addProperty("attitudes_count", s.likes.size());
        o.addProperty("reads_count", s.reads);
        o.addProperty("pending_approval_count", 0);
        o.addProperty("mlevel", 0);
        o.addProperty("mblogtype", s.top ? 2 : 0);
        o.addProperty("isTop", s.top ? 1 : 0);
        if (s.top) {
            // Mblog.Title: its base_color becomes the Status title type, and type 1 is pinned.
            JsonObject title = new JsonObject();
            title.addProperty("text", "Pinned");
            title.addProperty("base_color", 1);
            o.add("title", title);
        }
        JsonObject visible = new JsonObject();
        visible.addProperty("type", s.visible);
        visible.addProperty("list_id", s.listId);
        o.add("visible", visible);
        JsonArray pids = new JsonArray();
        JsonObject infos = new JsonObject();
        JsonArray picUrls = new JsonArray();
        JsonArray pics = new JsonArray();
        for (String pid : s.pics) {
            pids.add(pid);
            infos.add(pid, picInfo(pid));
            JsonObject pu = new JsonObject();
            pu.addProperty("thumbnail_pic", picUrl(pid, "thumbnail"));
            picUrls.add(pu);
            JsonObject p = new JsonObject();
            p.addProperty("pid", pid);
            p.addProperty("url", picUrl(pid, "bmiddle"));
            p.addProperty("size", "bmiddle");
            Store.Blob b = store.blobs.get(pid);
            if (b != null) {
                p.add("large", size(b, "large"));
                p.add("geo", size(b, "large"));
            }
            pics.add(p);
        }
        o.add("pic_ids", pids);
        o.addProperty("pic_num", s.pics.size());
        o.add("pic_urls", picUrls);
        if (!s.pics.isEmpty()) {
            o.add("pic_infos", infos);
            o.add("pics", pics);
            o.addProperty("thumbnail_pic", picUrl(s.pics.get(0), "thumbnail"));
            o.addProperty("bmiddle_pic", picUrl(s.pics.get(0), "bmiddle"));
            o.addProperty("original_pic", picUrl(s.pics.get(0), "original"));
        }
        if (s.pageInfo != null) {
            o.add("page_info", pageInfo(s));
        }
        if (s.shortUrl != null) {
            JsonArray structs = new JsonArray();
            JsonObject u = new JsonObject();
            u.addProperty("url_title", s.linkTitle);
            u.addProperty("url_type_pic", picUrl(s.pageInfo.get("pic").getAsString(), "thumbnail"));
            u.addProperty("ori_url", base + s.longUrl);
            u.addProperty("long_url", base + s.longUrl);
            u.addProperty("short_url", base + s.shortUrl);
            u.addProperty("page_id", "100120" + s.id);
            u.addProperty("object_type", "webpage");
            u.addProperty("result", true);
            u.addProperty("url_type", 0);
            u.addProperty("position", 1);
            u.addProperty("need_save_obj", 0);
            structs.add(u);
            o.add("url_struct", structs);
        }
        JsonObject edit = new JsonObject();
        edit.addProperty("edited", false);
        o.add("edit_config", edit);
        if (withRetweet && s.retweetId != 0) {
            Store.Status r = store.status(s.retweetId);
            if (r != null) {
                o.add("retweeted_status", status(r, viewer, false));
            } else {
                JsonObject gone = new JsonObject();
                gone.addProperty("id", s.retweetId);
                gone.addProperty("idstr", String.valueOf(s.retweetId));
                gone.addProperty("mid", String.valueOf(s.retweetId));
                gone.addProperty("text", "This status has been deleted.");
                gone.addProperty("deleted", "1");
                gone.addProperty("created_at", date(s.createdAt));
                o.add("retweeted_status", gone);
            }
        }
        return o;
    }

    JsonObject pageInfo(Store.Status s) {
        JsonObject src = s.pageInfo;
        String type = src.get("type").getAsString();
        JsonObject o = new JsonObject();
        String cover = picUrl(src.get("pic").getAsString(), "large");
        o.addProperty("type", "video".equals(type) ? "11" : "0");
        o.addProperty("object_type", type);
        o.addProperty("object_id", "1034:" + s.id);
        o.addProperty("page_id", "100120" + s.id);
        o.addProperty("page_title", src.get("title").getAsString());
        o.addProperty("title", src.get("title").getAsString());
        o.addProperty("content1", src.get("title").getAsString());
        o.addProperty("content2", src.get("desc").getAsString());
        o.addProperty("page_desc", src.get("desc").getAsString());
        o.addProperty("page_pic", cover);
        JsonObject pic = new JsonObject();
        pic.addProperty("url", cover);
        pic.addProperty("width", 320);
        pic.addProperty("height", 180);
        o.add("pic_info", pic);
        if ("video".equals(type)) {
            String media = base + "/media/video/" + src.get("media").getAsString() + ".mp4";
            o.addProperty("page_url", base + "/video/" + s.id);
            o.addProperty("short_url", base + "/video/" + s.id);
            JsonObject info = new JsonObject();
            info.addProperty("name", src.get("title").getAsString());
            info.addProperty("video_title", src.get("title").getAsString());
            info.addProperty("stream_url", media);
            info.addProperty("stream_url_hd", media);
            info.addProperty("mp4_sd_url", media);
            info.addProperty("mp4_hd_url", media);
            info.addProperty("mp4_720p_mp4", media);
            info.addProperty("h5_url", media);
            info.addProperty("duration", src.get("duration").getAsInt());
            info.addProperty("online_users_number", 0);
            o.add("media_info", info);
            JsonObject urls = new JsonObject();
            urls.addProperty("mp4_720p_mp4", media);
            urls.addProperty("mp4_hd_mp4", media);
            urls.addProperty("mp4_ld_mp4", media);
            o.add("urls", urls);
        } else {
            o.addProperty("page_url", base + s.longUrl);
            o.addProperty("short_url", base + s.shortUrl);
        }
        if (src.has("act_status")) {
            o.addProperty("act_status", src.get("act_status").getAsInt());
        }
        return o;
    }

    JsonObject comment(Store.Comment c, Store.User viewer, boolean withStatus, boolean withReply) {
        return comment(c, viewer, withStatus, withReply, true);
    }

    private JsonObject comment(Store.Comment c, Store.User viewer, boolean withStatus, boolean withReply,
            boolean withReplies) {
        JsonObject o = new JsonObject();
        o.addProperty("created_at", date(c.createdAt));
        o.addProperty("id", c.id);
        o.addProperty("idstr", String.valueOf(c.id));
        o.addProperty("mid", String.valueOf(c.id));
        o.addProperty("rootid", c.rootId);
        o.addProperty("rootidstr", String.valueOf(c.rootId));
        o.addProperty("floor_number", 0);
        o.addProperty("text", c.text);
        o.addProperty("source", "local client");
        o.addProperty("source_allowclick", 0);
        o.addProperty("source_type", 1);
        o.addProperty("disable_reply", 0);
        o.add("user", user(store.user(c.uid), viewer));
        o.addProperty("liked", viewer != null && c.likes.contains(viewer.id));
        o.addProperty("like_counts", c.likes.size());
        o.addProperty("like_count", c.likes.size());
        Store.Status st = store.status(c.statusId);
        Store.User author = st == null ? null : store.user(st.uid);
        o.addProperty("isLikedByMblogAuthor", author != null && c.likes.contains(author.id));
        if (withStatus && st != null) {
            o.add("status", status(st, viewer, true));
        }
        if (withReply && c.replyTo != 0) {
            Store.Comment r = store.comment(c.replyTo);
            if (r != null) {
                o.add("reply_comment", comment(r, viewer, false, false, false));
            }
        }
        if (c.pic != null) {
            JsonObject infos = new JsonObject();
            infos.add(c.pic, picInfo(c.pic));
            o.add("pic_infos", infos);
        }
        JsonArray replies = new JsonArray();
        int total = 0;
        if (withReplies && c.rootId == c.id) {
            for (Store.Comment r : store.commentsOf(c.statusId)) {
                if (r.rootId == c.id && r.id != c.id) {
                    total++;
                    if (replies.size() < 2) {
                        replies.add(comment(r, viewer, false, true, false));
                    }
                }
            }
        }
        o.add("comments", replies);
        o.addProperty("total_number", total);
        return o;
    }

    JsonObject message(Store.Message m, Store.User viewer) {
        JsonObject o = new JsonObject();
        Store.User from = store.user(m.sender);
        Store.User to = store.user(m.recipient);
        o.addProperty("id", m.id);
        o.addProperty("idstr", String.valueOf(m.id));
        o.addProperty("created_at", date(m.createdAt));
        o.addProperty("text", m.text);
        o.addProperty("content", m.text);
        o.addProperty("sender_id", m.sender);
        o.addProperty("recipient_id", m.recipient);
        o.addProperty("from_uid", m.sender);
        o.addProperty("sender_screen_name", from == null ? "" : from.name);
        o.addProperty("recipient_screen_name", to == null ? "" : to.name);
        o.add("sender", user(from, viewer));
        o.add("recipient", user(to, viewer));
        o.addProperty("source", "local client");
        o.addProperty("type", m.fids.isEmpty() ? 1 : 2);
        o.addProperty("dm_type", m.fids.isEmpty() ? 1 : 2);
        o.addProperty("msg_status", m.read ? 1 : 0);
        JsonArray att = new JsonArray();
        JsonArray info = new JsonArray();
        JsonArray attachments = new JsonArray();
        for (String fid : m.fids) {
            Store.Blob b = store.blobs.get(fid);
            att.add(fid);
            JsonObject a = new JsonObject();
            a.addProperty("fid", fid);
            a.addProperty("name", b == null || b.name == null ? fid : b.name);
            a.addProperty("filename", b == null || b.name == null ? fid : b.name);
            a.addProperty("size", b == null ? 0 : b.data.length);
            a.addProperty("filesize", b == null ? 0 : b.data.length);
            a.addProperty("type", b == null ? "" : b.type);
            a.addProperty("thumbnail_240", picUrl(fid, "thumbnail"));
            a.addProperty("thumbnail_600", picUrl(fid, "bmiddle"));
            a.addProperty("s3_url", base + "/2/mss/msget?fid=" + fid);
            if (b != null && b.type.startsWith("audio")) {
                a.addProperty("soundtime", 1);
            }
            info.add(a);
            JsonObject f = new JsonObject();
            f.addProperty("fid", fid);
            attachments.add(f);
        }
        o.add("att_ids", att);
        o.add("attachinfo", info);
        o.add("attachments", attachments);
        return o;
    }

    JsonObject group(Store.Group g, Long memberOf) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("idstr", String.valueOf(g.id));
        o.addProperty("gid", String.valueOf(g.id));
        o.addProperty("name", g.name);
        o.addProperty("displayName", g.name);
        o.addProperty("mode", g.isPrivate ? "private" : "public");
        o.addProperty("visible", g.isPrivate ? 0 : 1);
        o.addProperty("member_count", g.members.size());
        o.addProperty("description", g.description);
        o.addProperty("avatar", g.avatar);
        o.addProperty("like_count", 0);
        o.addProperty("created_at", date(System.currentTimeMillis()));
        if (memberOf != null) {
            o.addProperty("ingroup", g.members.contains(memberOf) ? 1 : 0);
            o.addProperty("suggest", 0);
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
