package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The social network's data, in memory. Callers hold the store's lock while they read or change it. Its messages are
 * also the push gateway's (localserver.push): one store for both.
 */
public final class Store {

    static class User {
        long id;
        String name;
        String password;
        String phone;
        String description = "";
        String gender = "n";
        String location = "";
        String avatarPid;
        String coverPid;
        boolean verified;
        boolean smsOnSignIn;
        long createdAt;
        String lat;
        String lon;
    }

    static class Status {
        long id;
        long uid;
        String text;
        long createdAt;
        String source = "local client";
        final List<String> pics = new ArrayList<>();
        long retweetId;
        JsonObject pageInfo;
        String shortUrl;
        String longUrl;
        String linkTitle;
        int visible;
        long listId;
        boolean deleted;
        boolean top;
        long reads;
        final Set<Long> likes = new LinkedHashSet<>();
        final Map<Long, Long> likeTimes = new HashMap<>();
        final Set<Long> favs = new LinkedHashSet<>();
        final Map<Long, Long> favTimes = new HashMap<>();
        int commentPermission;
        String lat;
        String lon;
    }

    static class Comment {
        long id;
        long statusId;
        long uid;
        String text;
        long createdAt;
        long replyTo;
        long rootId;
        boolean deleted;
        String pic;
        final Set<Long> likes = new LinkedHashSet<>();
    }

    /** A direct message; a group's messages have its gid and no recipient. */
    public static class Message {
        public long id;
        public long sender;
        public long recipient;
        public long gid;
        public String text;
        public long createdAt;
        public final List<String> fids = new ArrayList<>();
        public boolean read;
        public boolean deleted;
        public final Set<Long> hiddenFor = new HashSet<>();

        /** Deleted for everyone, or by uid for uid alone. */
        public boolean hiddenFrom(long uid) {
            return deleted || hiddenFor.contains(uid);
        }

        /** A one-to-one message between uid and another that uid still sees. */
        public boolean inDirectChatOf(long uid) {
            return gid == 0 && !hiddenFrom(uid) && (sender == uid || recipient == uid);
        }
    }

    static class Group {
        long id;
        long owner;
        String name;
        String description = "";
        String avatar;
        boolean isPrivate = true;
        final Set<Long> members = new LinkedHashSet<>();
    }

    static class Blob {
        String id;
        byte[] data;
        String type;
        String name;
        int width;
        int height;
        long owner;
    }

    static class Upload {
        String token;
        String kind;
        String name;
        long length;
        int chunkSize;
        long owner;
        final TreeMap<Integer, byte[]> chunks = new TreeMap<>();
        int chunkCount;
        String result;
    }

    static class QrTicket {
        String id;
        long createdAt;
        int state;
        long uid;
        String token;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, String> mainToken = new HashMap<>();
    final Map<Long, String> mainGsid = new HashMap<>();
    final Map<Long, Set<Long>> following = new HashMap<>();
    final Map<String, Long> followTimes = new HashMap<>();
    final Set<String> special = new HashSet<>();
    final Map<Long, Status> statuses = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<Long, Message> messages = new LinkedHashMap<>();
    final Map<Long, Group> groups = new LinkedHashMap<>();
    final Map<String, Blob> blobs = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, QrTicket> qr = new HashMap<>();
    final Set<String> pageFollows = new HashSet<>();
    final Set<String> superTopics = new HashSet<>();
    final Map<String, Long> seen = new HashMap<>();
    final Map<Long, String> tails = new HashMap<>();
    final Map<String, String> shortLinks = new HashMap<>();
    final Map<String, String> remarks = new HashMap<>();
    final Set<String> hidden = new HashSet<>();
    final Map<Long, List<Long>> blocked = new HashMap<>();
    final Map<Long, List<Long>> groupOrder = new HashMap<>();
    private long nextId = 4900000000000000L;
    private int nextBlob = 1;

    public synchronized long newId() {
        return ++nextId;
    }

    synchronized String newBlobId(String prefix) {
        return String.format("%s%06dlocal%04d", prefix, nextBlob, nextBlob++ * 37 % 10000);
    }

    User user(long id) {
        return users.get(id);
    }

    User userByName(String name) {
        if (name == null) {
            return null;
        }
        for (User u : users.values()) {
            if (u.name.equalsIgnoreCase(name) || name.equals(u.phone) || name.equals(String.valueOf(u.id))) {
                return u;
            }
        }
        return null;
    }

    Set<Long> followingOf(long uid) {
        Set<Long> s = following.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            following.put(uid, s);
        }
        return s;
    }

    boolean follows(long a, long b) {
        return followingOf(a).contains(b);
    }

    void follow(long a, long b, long time) {
        followingOf(a).add(b);
        followTimes.put(a + ":" + b, time);
    }

    void unfollow(long a, long b) {
        followingOf(a).remove(b);
        special.remove(a + ":" + b);
    }

    List<Long> followersOf(long uid) {
        List<Long> out = new ArrayList<>();
        for (Map.Entry<Long, Set<Long>> e : following.entrySet()) {
            if (e.getValue().contains(uid)) {
                out.add(e.getKey());
            }
        }
        Collections.sort(out, (x, y) -> Long.compare(followTime(y, uid), followTime(x, uid)));
        return out;
    }

    long followTime(long a, long b) {
        Long t = followTimes.get(a + ":" + b);
        return t == null ? 0 : t;
    }

    String issueToken(long uid, String prefix) {
        String token = prefix + uid + "." + Long.toHexString(newId());
        tokens.put(token, uid);
        return token;
    }

    Status status(long id) {
        Status s = statuses.get(id);
        return s == null || s.deleted ? null : s;
    }

    Comment comment(long id) {
        Comment c = comments.get(id);
        return c == null || c.deleted ? null : c;
    }

    List<Comment> commentsOf(long statusId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.statusId == statusId) {
                out.add(c);
            }
        }
        return out;
    }

    List<Status> repostsOf(long statusId) {
        List<Status> out = new ArrayList<>();
        for (Status s : statuses.values()) {
            if (!s.deleted && s.retweetId == statusId) {
                out.add(s);
            }
        }
        return out;
    }

    long seenAt(long uid, String kind) {
        Long t = seen.get(uid + ":" + kind);
        return t == null ? 0 : t;
    }

    void markSeen(long uid, String kind) {
        seen.put(uid + ":" + kind, System.currentTimeMillis());
    }
}
