/*
 * Sends direct-message mutations as GraphQL requests: deleting a conversation, deleting one
 * message, and adding or removing a top contact. Each call builds a params map and serializes it
 * with JsonUtils, nesting it under the mutation's variable name where the query expects one. The
 * raw response string is then mapped to a Boolean by parseBooleanResult, keyed by the mutation's
 * field name. Successful top-contact changes are mirrored in the static topContactIds set.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

public class DirectMessageApi {
    /**
     * Shared by all callers and changed only by setTopContact, after the server reports success.
     */
    public static Set<String> topContactIds = new HashSet<>();

    public static Observable<Boolean> deleteMessage(String token, boolean showName, boolean isPublic) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", token);
        params.put("sessionType", showName ? "GROUP" : "SINGLE");

        String query;
        // The public variant calls public_destroy_batch with the token as $id and a flat body,
        // while the other calls delmsg with the params nested under "msg"; the key later passed to
        // parseBooleanResult must match the field of the chosen query.
        if (isPublic){
            query = "\n" +
                    "mutation delMsg($id: String!) {\n" +
                    "  public_destroy_batch(uid: $id) {\n" +
                    "    result\n" +
                    "    error\n" +
                    "    error_code\n" +
                    "  }\n" +
                    "}\n" +
                    "\n";
        }else {
            query = "\n" +
                    "mutation delMsg($msg: DelMsg) {\n" +
                    "  delmsg(msg: $msg) {\n" +
                    "    result\n" +
                    "    error\n" +
                    "    error_code\n" +
                    "  }\n" +
                    "}\n";
        }

        String body;
        if (isPublic){
            body = JsonUtils.toJson(params);
        }else{
            body = "{\"msg\": " + JsonUtils.toJson(params) + "}";
        }

        return Analytics.requestGraphql(String.class, query, "delMsg", body).flatMap(parseBooleanResult(isPublic ? "public_destroy_batch" : "delmsg"));
    }

    public static Observable<Boolean> deleteMessageById(String token, String msgId, boolean showName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", token);
        params.put("msgid", msgId);
        params.put("sessionType", showName ? "GROUP" : "SINGLE");

        String query = "\n" +
                "mutation delMsg($msg: DelMsg) {\n" +
                "  delmsg(msg: $msg) {\n" +
                "    result\n" +
                "    error\n" +
                "    error_code\n" +
                "  }\n" +
                "}\n";

        // Same delmsg mutation as deleteMessage, with the extra msgid so only that message is
        // targeted; the params are nested under "msg" to fill the $msg variable.
        String body = "{\"msg\": " + JsonUtils.toJson(params) + "}";
        return Analytics.requestGraphql(String.class, query, "delMsg", body).flatMap(parseBooleanResult("delmsg"));
    }

    public static Observable<Boolean> setTopContact(boolean add, final String uid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uids", uid);
        params.put("chat_ids", uid);
        params.put("operatetype", add ? "add" : "delete");
        String body = "{\"opetopcontact\": " + JsonUtils.toJson(params) + "}";
        String query = "\n" +
                "        mutation setTop($opetopcontact: TopContact) {\n" +
                "  operatetopcontact(opetopcontact: $opetopcontact) {\n" +
                "    result\n" +
                "    error_code\n" +
                "    error\n" +
                "  }\n" +
                "}\n    ";
        return Analytics.requestGraphql(String.class, query, "setTop", body).flatMap(parseBooleanResult("operatetopcontact")).doOnNext(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                // The local set is touched only on a true result, so a failed or unparsable reply
                // leaves topContactIds as it was; adding a uid already present or removing one
                // that is absent changes nothing.
                if (result) {
                    if (add) {
                        topContactIds.add(uid);
                    } else {
                        topContactIds.remove(uid);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the body parses as JSON and data.<keyName>.result is true; an empty
     * string, a missing data or keyName object, or a missing result all give false. For example
     * {"data":{"delmsg":{"result":true}}} yields true with keyName "delmsg" but false with
     * "operatetopcontact". A non-empty body that is not valid JSON throws JSONException, which
     * ends the stream with an error.
     */
    public static Function<String, ObservableSource<Boolean>> parseBooleanResult(final String keyName) {
        return new Function<String, ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> apply(String jsonValue) throws JSONException {
                if (jsonValue.length() > 0) {
                    JSONObject data = new JSONObject(jsonValue).optJSONObject("data");
                    if (data != null) {
                        JSONObject operation = data.optJSONObject(keyName);
                        if (operation != null) {
                            return Observable.just(operation.optBoolean("result", false));
                        }
                    }
                }
                return Observable.just(false);
            }
        };
    }
}
