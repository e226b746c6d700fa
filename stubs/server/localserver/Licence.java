package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's licence and activation host and the Bmob REST host: a plain stand-in that always refuses. Codes are
 * unknown, orders stay unpaid and the server time is the true time. The version table (classes/Android_Version)
 * holds the app's own version at start; a POST adds a row, and a query answers its where/order/limit from the rows.
 */
final class Licence {

    static final int CODE_UNKNOWN = 3001;
    static final int ORDER_UNKNOWN = 4001;
    static final int ORDER_UNPAID = 4003;

    private final Set<String> orders = new HashSet<>();
    private final List<JsonObject> versions = new ArrayList<>();

    Licence() {
        JsonObject own = new JsonObject();
        own.addProperty("objectId", "v467");
        own.addProperty("versionCode", 467);
        own.addProperty("version", "2.9.8.5");
        own.addProperty("versionName", "2.9.8.5");
        versions.add(own);
    }

    void register(Http.Router r) {
        r.on(req -> answer(CODE_UNKNOWN, "activation code does not exist", null),
                "activecode/validate", "activecode/bind", "activecode/query");
        r.on(this::order, "payment/activeCodeOrder", "payment/order");
        r.on(this::queryOrder, "activecode/recover", "order/query");
        r.on(req -> timestamp(), "timestamp");
        r.on(this::versions, "classes/Android_Version");
        r.on(req -> results(), "classes/Key_Value");
    }

    static JsonObject answer(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    synchronized Object order(Http.Req req) {
        String id = "LOCAL" + System.currentTimeMillis();
        orders.add(id);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", id);
        data.addProperty("request", "");
        return answer(0, "order created, waiting for payment", data);
    }

    synchronized Object queryOrder(Http.Req req) {
        String id = req.get("order_id", req.get("orderId", ""));
        if (orders.contains(id)) {
            return answer(ORDER_UNPAID, "order is not paid", null);
        }
        return answer(ORDER_UNKNOWN, "order does not exist", null);
    }

    static Object timestamp() {
        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        JsonObject o = new JsonObject();
        o.addProperty("timestamp", now / 1000);
        o.addProperty("datetime", f.format(new Date(now)));
        return o;
    }

    synchronized Object versions(Http.Req req) {
        if ("POST".equals(req.method)) {
            JsonObject row = new JsonParser().parse(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
            row.addProperty("objectId", "v" + (versions.size() + 1));
            versions.add(row);
            JsonObject o = new JsonObject();
            o.addProperty("objectId", row.get("objectId").getAsString());
            o.addProperty("createdAt", ((JsonObject) timestamp()).get("datetime").getAsString());
            return o;
        }
        JsonObject where = new JsonParser().parse(req.get("where", "{}")).getAsJsonObject();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : versions) {
            if (matches(row, where)) {
                rows.add(row);
            }
        }
        String order = req.get("order", "");
        if (!order.isEmpty()) {
            String field = order.replace("-", "");
            Comparator<JsonObject> by = Comparator.comparingDouble(
                    row -> row.has(field) ? row.get(field).getAsDouble() : 0);
            rows.sort(order.startsWith("-") ? by.reversed() : by);
        }
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(rows.size(), req.getInt("limit", 100)))) {
            out.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("results", out);
        return o;
    }

    /** Bmob's where: a field equals a value, or meets each of $gt, $gte, $lt, $lte and $ne. */
    static boolean matches(JsonObject row, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            JsonElement have = row.get(e.getKey());
            if (!e.getValue().isJsonObject()) {
                if (!e.getValue().equals(have)) {
                    return false;
                }
                continue;
            }
            for (Map.Entry<String, JsonElement> op : e.getValue().getAsJsonObject().entrySet()) {
                double a = have == null ? Double.NaN : have.getAsDouble();
                double b = op.getValue().getAsDouble();
                boolean ok = "$gt".equals(op.getKey()) ? a > b : "$gte".equals(op.getKey()) ? a >= b
                        : "$lt".equals(op.getKey()) ? a < b : "$lte".equals(op.getKey()) ? a <= b
                        : "$ne".equals(op.getKey()) && a != b;
                if (!ok) {
                    return false;
                }
            }
        }
        return true;
    }

    static Object results() {
        JsonObject o = new JsonObject();
        o.add("results", new JsonArray());
        return o;
    }
}
