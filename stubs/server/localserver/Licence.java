package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * The app's licence and activation host and the Bmob REST host: a plain stand-in that always refuses. Codes are
 * unknown, orders stay unpaid, the server time is the true time and no update is ever offered.
 */
final class Licence {

    static final int CODE_UNKNOWN = 3001;
    static final int ORDER_UNKNOWN = 4001;
    static final int ORDER_UNPAID = 4003;

    private final Set<String> orders = new HashSet<>();

    void register(Http.Router r) {
        r.on(req -> answer(CODE_UNKNOWN, "activation code does not exist", null),
                "activecode/validate", "activecode/bind", "activecode/query");
        r.on(this::order, "payment/activeCodeOrder", "payment/order");
        r.on(this::queryOrder, "activecode/recover", "order/query");
        r.on(req -> timestamp(), "timestamp");
        r.on(req -> results(), "classes/Android_Version", "classes/Key_Value");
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

    static Object results() {
        JsonObject o = new JsonObject();
        o.add("results", new JsonArray());
        return o;
    }
}
