package localserver.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import localserver.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The direct messages the gateway's GraphQL requests read and change, kept in the API stand-in's
 * store (its conversations are these too): the four local accounts of the API stand-in (same ids
 * and names), to which this adds a stranger's message and a group chat. Answers carry the field
 * names the client's queries ask for, under "data".
 */
final class Conversations {
    static final long ALICE = 1000000001L;
    static final long BOB = 1000000002L;
    static final long CAROL = 1000000003L;
    static final long DAVE = 1000000004L;
    static final long GROUP = 4000000001L;

    private static final Pattern ROOT = Pattern.compile("\\{\\s*(\\w+)\\s*(?::\\s*(\\w+))?\\s*[({]");

    private final Map<Long, String> names = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> groups = new LinkedHashMap<>();
    private final Map<Long, String> groupNames = new HashMap<>();
    final Store store;
    private final Map<Long, Set<Long>> topContacts = new HashMap<>();
    private final Map<String, Integer> pushSwitches = new HashMap<>();

    Conversations(Store store) {
        this.store = store;
        names.put(ALICE, "alice");
        names.put(BOB, "bob");
        names.put(CAROL, "carol");
        names.put(DAVE, "dave");
        Set<Long> members = new LinkedHashSet<>();
        members.add(ALICE);
        members.add(BOB);
        members.add(CAROL);
        groups.put(GROUP, members);
        groupNames.put(GROUP, "Saturday hike");
        long now = System.currentTimeMillis();
        long minute = 60000L;
        add(DAVE, ALICE, 0, "Hello, I liked your photos.", now - 35 * minute).read = true;
        add(CAROL, 0, GROUP, "Who brings lunch?", now - 20 * minute);
        add(BOB, 0, GROUP, "I will.", now - 18 * minute);
    }

    synchronized Store.Message add(long sender, long recipient, long gid, String text, long time) {
        Store.Message m = new Store.Message();
        m.id = store.newId();
        m.sender = sender;
        m.recipient = recipient;
        m.gid = gid;
        m.text = text;
        m.createdAt = time;
        store.messages.put(m.id, m);
        return m;
    }

    /** Who gets a message pushed: the recipient, or the other members of its group. */
    synchronized List<Long> audience(Store.Message m) {
        List<Long> out = new ArrayList<>();
        if (m.gid != 0) {
            for (long member : groups.get(m.gid)) {
                if (member != m.sender) {
                    out.add(member);
                }
            }
        } else {
            out.add(m.recipient);
        }
        return out;
    }

    /** Runs one GraphQL request of user uid and returns the JSON answer. */
    synchronized String answer(long uid, String query, String variables, PushGateway.Pusher pusher) {
        JsonObject vars = new JsonObject();
        if (variables != null && variables.trim().length() > 0) {
            JsonElement parsed = new JsonParser().parse(variables);
            if (parsed.isJsonObject()) {
                vars = parsed.getAsJsonObject();
            }
        }
        Matcher m = ROOT.matcher(query == null ? "" : query);
        JsonObject out = new JsonObject();
        if (!m.find()) {
            return error("no field in query");
        }
        String alias = m.group(1);
        String field = m.group(2) != null ? m.group(2) : m.group(1);
        JsonElement value;
        switch (field) {
            case "conversation":
                value = conversation(uid, vars, "GROUP".equals(str(vars, "type")));
                break;
            case "public_conversation":
                value = conversation(uid, vars, false);
                break;
            case "sendmsg":
                value = send(uid, obj(vars, "msg"), pusher);
                break;
            case "public_contacts":
                value = contacts(uid, vars);
                break;
            case "delmsg":
                value = result(delete(uid, obj(vars, "msg")));
                break;
            case "public_destroy_batch":
                JsonObject target = new JsonObject();
                target.addProperty("id", str(vars, "id"));
                target.addProperty("sessionType", groups.containsKey(num(vars, "id", 0)) ? "GROUP" : "SINGLE");
                value = result(delete(uid, target));
                break;
            case "operatetopcontact":
                value = result(top(uid, obj(vars, "opetopcontact")));
                break;
            case "setgrouppushsetting":
                JsonObject setting = obj(vars, "setgrouppushsetting");
                pushSwitches.put(uid + ":" + str(setting, "dgid"), (int) num(setting, "switch", 1));
                value = result(true);
                break;
            case "groupchatrecall":
                value = recall(uid, obj(vars, "recallmsg"));
                break;
            case "get_bulletin":
            case "sendbulletion":
                value = result(false);
                break;
            default:
                return error("unknown field " + field);
        }
        JsonObject data = new JsonObject();
        data.add(alias, value);
        out.add("data", data);
        return out.toString();
    }

    synchronized Integer pushSwitch(long uid, String gid) {
        return pushSwitches.get(uid + ":" + gid);
    }

    synchronized boolean isTop(long uid, long other) {
        Set<Long> s = topContacts.get(uid);
        return s != null && s.contains(other);
    }

    synchronized List<Store.Message> between(long uid, long other, boolean group) {
        List<Store.Message> out = new ArrayList<>();
        List<Store.Message> messages = new ArrayList<>(store.messages.values());
        for (int i = messages.size() - 1; i >= 0; i--) {
            Store.Message m = messages.get(i);
            if (m.hiddenFrom(uid)) {
                continue;
            }
            boolean match = group ? m.gid == other && groups.get(other).contains(uid)
                    : m.gid == 0 && (m.sender == uid && m.recipient == other || m.sender == other && m.recipient == uid);
            if (match) {
                out.add(m);
            }
        }
        return out;
    }

    /** The groups of user uid that still show uid a message, as rows of the direct-message user list, each with its last one. */
    synchronized JsonArray groupRows(long uid) {
        JsonArray rows = new JsonArray();
        for (Map.Entry<Long, Set<Long>> g : groups.entrySet()) {
            List<Store.Message> last = between(uid, g.getKey(), true);
            if (last.isEmpty()) {
                continue;
            }
            JsonObject user = user(g.getKey());
            user.addProperty("screen_name", groupNames.get(g.getKey()));
            user.addProperty("group_type", "3");
            user.addProperty("member_count", g.getValue().size());
            JsonArray members = new JsonArray();
            for (long member : g.getValue()) {
                members.add(String.valueOf(member));
            }
            user.add("members", members);
            JsonObject row = new JsonObject();
            row.add("user", user);
            row.add("direct_message", message(last.get(0)));
            row.addProperty("unread_count", 0);
            rows.add(row);
        }
        return rows;
    }

    private JsonObject conversation(long uid, JsonObject vars, boolean group) {
        long other = num(vars, "id", 0);
        long since = num(vars, "sinceId", 0);
        long max = num(vars, "maxId", Long.MAX_VALUE);
        long count = num(vars, "count", 20);
        JsonArray list = new JsonArray();
        for (Store.Message m : between(uid, other, group)) {
            if (m.id > since && m.id <= max && list.size() < count) {
                list.add(message(m));
            }
        }
        JsonObject c = new JsonObject();
        c.add("messages", list);
        return c;
    }

    private JsonObject send(long uid, JsonObject msg, PushGateway.Pusher pusher) {
        long other = num(msg, "id", 0);
        boolean group = "GROUP".equals(str(msg, "sessionType"));
        if (other == 0 || (group ? !groups.containsKey(other) || !groups.get(other).contains(uid) : !names.containsKey(other))) {
            JsonObject fail = new JsonObject();
            fail.addProperty("error_code", 20003);
            fail.addProperty("error", "no such conversation");
            return fail;
        }
        Store.Message m = add(uid, group ? 0 : other, group ? other : 0, str(msg, "text"), System.currentTimeMillis());
        JsonElement fids = msg.get("fids");
        if (fids != null && fids.isJsonArray()) {
            for (JsonElement f : fids.getAsJsonArray()) {
                m.fids.add(f.getAsString());
            }
        }
        JsonObject json = message(m);
        if (pusher != null) {
            JsonObject note = new JsonObject();
            note.addProperty("type", "direct_message");
            note.add("message", json);
            for (long to : audience(m)) {
                pusher.push(to, note.toString());
            }
        }
        return json;
    }

    private JsonObject contacts(long uid, JsonObject vars) {
        Map<Long, Store.Message> latest = new LinkedHashMap<>();
        List<Store.Message> messages = new ArrayList<>(store.messages.values());
        for (int i = messages.size() - 1; i >= 0; i--) {
            Store.Message m = messages.get(i);
            if (!m.inDirectChatOf(uid)) {
                continue;
            }
            long other = m.sender == uid ? m.recipient : m.sender;
            if (!latest.containsKey(other)) {
                latest.put(other, m);
            }
        }
        List<Long> order = new ArrayList<>(latest.keySet());
        List<Long> top = new ArrayList<>();
        for (Long o : order) {
            if (isTop(uid, o)) {
                top.add(o);
            }
        }
        order.removeAll(top);
        order.addAll(0, top);
        int cursor = (int) num(vars, "cursor", 0);
        int end = Math.min(order.size(), cursor + 20);
        JsonArray list = new JsonArray();
        for (int i = cursor; i < end; i++) {
            long other = order.get(i);
            JsonObject item = new JsonObject();
            item.add("user", user(other));
            item.add("message", message(latest.get(other)));
            int unread = 0;
            for (Store.Message m : between(uid, other, false)) {
                if (m.sender == other) {
                    unread++;
                }
            }
            item.addProperty("unread_count", unread);
            list.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("next_cursor", String.valueOf(end < order.size() ? end : 0));
        pagination.addProperty("previous_cursor", String.valueOf(Math.max(0, cursor - 20)));
        pagination.addProperty("total_number", order.size());
        JsonObject c = new JsonObject();
        c.add("pagination", pagination);
        c.add("contacts", list);
        return c;
    }

    private boolean delete(long uid, JsonObject msg) {
        long other = num(msg, "id", 0);
        long one = num(msg, "msgid", 0);
        boolean group = "GROUP".equals(str(msg, "sessionType"));
        boolean any = false;
        for (Store.Message m : between(uid, other, group)) {
            if (one == 0 || m.id == one) {
                m.hiddenFor.add(uid);
                any = true;
            }
        }
        return any;
    }

    private boolean top(long uid, JsonObject op) {
        long other = num(op, "uids", 0);
        if (other == 0) {
            return false;
        }
        Set<Long> s = topContacts.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            topContacts.put(uid, s);
        }
        if ("delete".equals(str(op, "operatetype"))) {
            s.remove(other);
        } else {
            s.add(other);
        }
        return true;
    }

    private JsonObject recall(long uid, JsonObject op) {
        long id = num(op, "id", 0);
        JsonObject r = new JsonObject();
        for (Store.Message m : store.messages.values()) {
            if (m.id == id && m.sender == uid && !m.deleted) {
                m.deleted = true;
                r.addProperty("result", true);
                JsonObject info = new JsonObject();
                info.addProperty("recall_text", names.get(uid) + " recalled a message");
                info.addProperty("gid", String.valueOf(m.gid));
                info.addProperty("id", String.valueOf(m.id));
                r.add("info", info);
                return r;
            }
        }
        r.addProperty("result", false);
        r.addProperty("error_code", 20101);
        r.addProperty("error", "message not found");
        return r;
    }

    private JsonObject message(Store.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(m.id));
        o.addProperty("text", m.text);
        o.addProperty("content", m.text);
        o.add("sender", user(m.sender));
        JsonArray att = new JsonArray();
        for (String fid : m.fids) {
            JsonObject a = new JsonObject();
            a.addProperty("fid", fid);
            att.add(a);
        }
        o.add("attachments", att);
        o.addProperty("from_uid", String.valueOf(m.sender));
        if (m.gid != 0) {
            o.addProperty("gid", String.valueOf(m.gid));
        }
        o.addProperty("sender_id", String.valueOf(m.sender));
        o.addProperty("recipient_id", String.valueOf(m.gid != 0 ? m.gid : m.recipient));
        o.addProperty("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(m.createdAt)));
        o.addProperty("dm_type", 1);
        o.addProperty("type", 321);
        return o;
    }

    private JsonObject user(long id) {
        JsonObject u = new JsonObject();
        u.addProperty("id", String.valueOf(id));
        String name = names.containsKey(id) ? names.get(id) : groupNames.get(id);
        u.addProperty("name", name == null ? String.valueOf(id) : name);
        u.addProperty("remark", "");
        u.addProperty("avatar_large", "");
        return u;
    }

    private static JsonObject result(boolean ok) {
        JsonObject r = new JsonObject();
        r.addProperty("result", ok);
        return r;
    }

    private static String error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject out = new JsonObject();
        out.add("errors", errors);
        return out.toString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key, long fallback) {
        String s = str(o, key);
        try {
            return s == null || s.isEmpty() ? fallback : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
