package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * The social network's data at start: four accounts, follows, a blocked user, groups, statuses, comments, likes and
 * conversations; places of the accounts and of two statuses (alice's panorama near the others, dave's far away) and
 * one super topic.
 */
final class Seed {

    static final String[][] ACCOUNTS = {
        {"1000000001", "alice", "alice123", "13800000001", "f", "Photos and long walks.", "3b7dd8"},
        {"1000000002", "bob", "bob123", "13800000002", "m", "Short videos from the hills.", "d8703b"},
        {"1000000003", "carol", "carol123", "13800000003", "f", "Reads a lot, shares links.", "3bd87a"},
        {"1000000004", "dave", "dave123", "13800000004", "m", "Here for the comments.", "8a3bd8"},
    };
    /** Each account's place (lat, lon), in the order of ACCOUNTS. */
    static final String[][] PLACES = {{"39.9042", "116.4074"}, {"39.9289", "116.3883"}, {"39.8822", "116.4066"},
        {"31.2304", "121.4737"}};

    private Seed() {
    }

    static void fill(Store s) {
        long now = System.currentTimeMillis();
        long minute = 60000L;
        for (int i = 0; i < ACCOUNTS.length; i++) {
            String[] a = ACCOUNTS[i];
            Store.User u = new Store.User();
            u.lat = PLACES[i][0];
            u.lon = PLACES[i][1];
            u.id = Long.parseLong(a[0]);
            u.name = a[1];
            u.password = a[2];
            u.phone = a[3];
            u.gender = a[4];
            u.description = a[5];
            u.location = "Local";
            u.createdAt = now - 400L * 24 * 60 * minute;
            u.verified = u.id == 1000000002L;
            u.smsOnSignIn = u.id == 1000000004L;
            int color = Integer.parseInt(a[6], 16);
            u.avatarPid = picture(s, "avatar" + u.name, 180, 180, color, u.id);
            u.coverPid = picture(s, "cover" + u.name, 320, 160, color ^ 0x404040, u.id);
            s.users.put(u.id, u);
            s.tokens.put("tok-" + u.name, u.id);
            s.tokens.put("gsid-" + u.name, u.id);
            s.mainToken.put(u.id, "tok-" + u.name);
            s.mainGsid.put(u.id, "gsid-" + u.name);
        }
        long alice = 1000000001L;
        long bob = 1000000002L;
        long carol = 1000000003L;
        long dave = 1000000004L;
        s.follow(alice, bob, now - 300 * minute);
        s.follow(alice, carol, now - 290 * minute);
        s.follow(bob, alice, now - 280 * minute);
        s.follow(carol, alice, now - 270 * minute);
        s.follow(dave, alice, now - 260 * minute);
        s.follow(dave, bob, now - 250 * minute);
        s.special.add(alice + ":" + bob);
        s.blocked.computeIfAbsent(alice, k -> new ArrayList<>()).add(dave);

        Store.Group friends = new Store.Group();
        friends.id = 3000000001L;
        friends.owner = alice;
        friends.name = "Friends";
        friends.description = "People I hike with";
        friends.members.add(bob);
        friends.members.add(carol);
        s.groups.put(friends.id, friends);
        Store.Group family = new Store.Group();
        family.id = 3000000002L;
        family.owner = bob;
        family.name = "Family";
        family.members.add(alice);
        s.groups.put(family.id, family);

        Store.Status link = status(s, carol, now - 200 * minute,
                "Reading list for the weekend: " + "SHORT" + " #Books#");
        String code = "rl1";
        link.shortUrl = "/s/" + code;
        link.longUrl = "/pages/reading-list";
        link.linkTitle = "A weekend reading list";
        s.shortLinks.put(code, link.longUrl);
        s.superTopics.add("Books");
        link.pageInfo = new JsonObject();
        link.pageInfo.addProperty("type", "webpage");
        link.pageInfo.addProperty("title", link.linkTitle);
        link.pageInfo.addProperty("desc", "Five short books for a quiet weekend.");
        link.pageInfo.addProperty("pic", picture(s, "link", 120, 120, 0x5b8a3b, carol));

        Store.Status video = status(s, bob, now - 150 * minute, "My first clip from the hills #Travel#");
        video.pageInfo = new JsonObject();
        video.pageInfo.addProperty("type", "video");
        video.pageInfo.addProperty("title", "Hills at dawn");
        video.pageInfo.addProperty("desc", "A short clip");
        video.pageInfo.addProperty("pic", picture(s, "videocover", 320, 180, 0x204060, bob));
        video.pageInfo.addProperty("duration", 12);
        Store.Blob clip = new Store.Blob();
        clip.id = "clip" + video.id;
        clip.data = Media.mp4();
        clip.type = "video/mp4";
        clip.owner = bob;
        s.blobs.put(clip.id, clip);
        video.pageInfo.addProperty("media", clip.id);

        Store.Status photos = status(s, alice, now - 120 * minute,
                "Three pictures from the trail #Travel# @bob");
        photos.pics.add(picture(s, "trail1", 320, 240, 0x2e7d32, alice));
        photos.pics.add(picture(s, "trail2", 320, 240, 0x1565c0, alice));
        photos.pics.add(picture(s, "trail3", 240, 320, 0xef6c00, alice));

        Store.Status repost = status(s, bob, now - 100 * minute, "Great shots! //@alice: the view from the top");
        repost.retweetId = photos.id;

        place(status(s, dave, now - 80 * minute, "Hello everyone, new here."), s.user(dave));
        status(s, alice, now - 60 * minute, "Coffee first, then code.");

        comment(s, photos.id, bob, "Beautiful view!", now - 110 * minute, 0);
        Store.Comment q = comment(s, photos.id, carol, "Where is this?", now - 105 * minute, 0);
        comment(s, photos.id, alice, "On the north ridge.", now - 95 * minute, q.id);
        comment(s, video.id, alice, "Nice clip @bob", now - 140 * minute, 0);

        like(photos, bob, now - 108 * minute);
        like(photos, carol, now - 104 * minute);
        like(video, alice, now - 141 * minute);
        photos.favs.add(carol);
        photos.favTimes.put(carol, now - 103 * minute);
        link.favs.add(alice);
        link.favTimes.put(alice, now - 190 * minute);

        message(s, bob, alice, "Are you coming on Saturday?", now - 50 * minute, true);
        message(s, alice, bob, "Yes, see you at nine.", now - 45 * minute, true);
        message(s, bob, alice, "Great, I will bring the map.", now - 40 * minute, false);
        message(s, carol, alice, "Sent you the reading list.", now - 30 * minute, false);
        Gallery.seed(s, carol, now - 230 * minute);
        Players.seed(s, bob, alice, now - 240 * minute);
    }

    static String picture(Store s, String name, int w, int h, int color, long owner) {
        Store.Blob b = new Store.Blob();
        b.id = s.newBlobId("pic");
        b.data = Media.png(w, h, color);
        b.type = "image/png";
        b.name = name + ".png";
        b.width = w;
        b.height = h;
        b.owner = owner;
        s.blobs.put(b.id, b);
        return b.id;
    }

    private static Store.Status status(Store s, long uid, long time, String text) {
        Store.Status st = new Store.Status();
        st.id = s.newId();
        st.uid = uid;
        st.createdAt = time;
        st.text = text;
        st.reads = 10 + st.id % 90;
        s.statuses.put(st.id, st);
        return st;
    }

    static void place(Store.Status st, Store.User at) {
        st.lat = at.lat;
        st.lon = at.lon;
    }

    private static Store.Comment comment(Store s, long statusId, long uid, String text, long time, long replyTo) {
        Store.Comment c = new Store.Comment();
        c.id = s.newId();
        c.statusId = statusId;
        c.uid = uid;
        c.text = text;
        c.createdAt = time;
        c.replyTo = replyTo;
        Store.Comment parent = replyTo == 0 ? null : s.comments.get(replyTo);
        c.rootId = parent == null ? c.id : parent.rootId;
        s.comments.put(c.id, c);
        return c;
    }

    private static void like(Store.Status st, long uid, long time) {
        st.likes.add(uid);
        st.likeTimes.put(uid, time);
    }

    private static void message(Store s, long from, long to, String text, long time, boolean read) {
        Store.Message m = new Store.Message();
        m.id = s.newId();
        m.sender = from;
        m.recipient = to;
        m.text = text;
        m.createdAt = time;
        m.read = read;
        s.messages.put(m.id, m);
    }
}
