/*
 * Loads and sends messages for one chat session described by ChatParams. loadTimeline picks the
 * private or public conversation query and builds paging params around a message id. It parses the
 * raw JSON into a DirectMessageList, sending the request again once on a parse failure.
 * searchStatuses sends a message through the send mutation and turns the reply into a
 * DirectMessage, filling in local values when the reply lacks a sender. The session's token and
 * showName flag supply the id and the GROUP/SINGLE type in every request.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class MessageRepository implements TimelineSource {
    /**
     * Set by the constructor and read by every request.
     */
    ChatParams session;

    public MessageRepository(ChatParams session){
        this.session = session;
    }

    @Override
    public Observable<DirectMessageList> loadTimeline(String minId, boolean isMiddle) {
        String query = loadQuery;
        // A compact session uses publicLoadQuery, which asks public_conversation by uid and
        // declares no $type variable.
        if (session.isCompact()){
            query = publicLoadQuery;
        }
        HashMap<String, Object> params = buildLoadParams(minId, isMiddle);
        return Analytics.requestGraphql(String.class, query, "load", JsonUtils.toJson(params))
                .flatMap(getParser())
                .retry(1, new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) {
                        Logger.logInfo("JsonSyntaxException，retry it");
                        return throwable instanceof EntityParseException;
                    }
                });
    }

    private HashMap<String, Object> buildLoadParams(String minId, boolean isMiddle){
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", session.getToken());
        params.put("count", "20");
        params.put("type", session.isShowName() ? "GROUP" : "SINGLE");
        // For isMiddle a numeric minId is lowered by one and sent as maxId, e.g. "1000" becomes
        // "999"; a value NumberUtils cannot parse is sent unchanged. Otherwise minId is sent as
        // sinceId.
        if (isMiddle){
            Long newId = NumberUtils.parseLong(minId);
            if (newId != null){
                minId = String.valueOf(newId - 1);
            }
            params.put("maxId", minId);
        }else{
            params.put("sinceId", minId);
        }
        return params;
    }

    private Function<String, ObservableSource<DirectMessageList>> parser;
    /**
     * Created on first use and cached in the field for later loads.
     */
    private Function<String, ObservableSource<DirectMessageList>> getParser() {
        if (parser == null){
            parser = new Function<String, ObservableSource<DirectMessageList>>() {
                @Override
                public ObservableSource<DirectMessageList> apply(String json) {
                    // Empty objects for messages and attachments are rewritten as empty arrays
                    // before parsing, so a reply with "messages":{} can map onto a list field;
                    // only that exact spacing is matched.
                    json = json.replace("\"messages\":{}", "\"messages\":[]");
                    json = json.replace("\"attachments\":{}", "\"attachments\":[]");
                    DirectMessagesResponse response = JsonUtils.fromJson(json, DirectMessagesResponse.class);
                    // A null result becomes EntityParseException so that the retry in loadTimeline
                    // applies.
                    if (response == null){
                        throw new EntityParseException("entity parse failed");
                    }
                    return Observable.just(response.toModel());
                }
            };
        }
        return parser;
    }

    private final String bulletinQuery = "\n        query get_bulletin($getbulletin:  GetBulletin) {\n" +
            "  get_bulletin(getbulletin: $getbulletin) {\n" +
            "    error_code\n" +
            "keep_time\n" +
            "content\n" +
            "error\n" +
            "time\n" +
            "bulletin_id\n" +
            "result\n" +
            "scheme\n" +
            "group_id\n" +
            "  }\n" +
            "}\n        ";

    private final String loadQuery = "\n" +
            "query load($id: String!, $sinceId: String, $maxId: String, $count: Int, $type : SessionType) {\n" +
            "  conversation(id: $id, since_id: $sinceId, count: $count, type: $type, max_id: $maxId) {\n" +
            "    messages {\n" +
            "      id\n" +
            "      text\n" +
            "      content\n" +
            "      sender{\n" +
            "        id\n" +
            "        avatar_large\n" +
            "        name\n" +
            "        remark\n" +
            "      }\n" +
            "      attachments {\n" +
            "        fid\n" +
            "      }\n" +
            "      from_uid\n" +
            "      gid\n" +
            "      sender_id\n" +
            "      recipient_id\n" +
            "      created_at\n" +
            "      dm_type\n" +
            "      type\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "            ";

    private final String publicLoadQuery = "\n" +
            "query load($id: String!, $sinceId: String, $maxId: String, $count: Int) {\n" +
            "  public_conversation(uid: $id, since_id: $sinceId, count: $count, max_id: $maxId) {\n" +
            "    messages {\n" +
            "      id\n" +
            "      text\n" +
            "      content\n" +
            "      sender{\n" +
            "        id\n" +
            "        avatar_large\n" +
            "        name\n" +
            "        remark\n" +
            "      }\n" +
            "      attachments {\n" +
            "        fid\n" +
            "      }\n" +
            "      from_uid\n" +
            "      gid\n" +
            "      sender_id\n" +
            "      recipient_id\n" +
            "      created_at\n" +
            "      dm_type\n" +
            "      type\n" +
            "    }\n" +
            "  }\n" +
            "}\n" +
            "\n";

    @Override
    public Observable<DirectMessage> searchStatuses(String data, String fid) {
        return Analytics.requestGraphql(String.class, sendQuery, "send", buildSendBody(data, fid))
                .flatMap(new Function<String, ObservableSource<DirectMessage>>() {
                    @Override
                    public ObservableSource<DirectMessage> apply(String json) throws Exception {
                        // An empty reply ends the stream with an error instead of emitting a
                        // message.
                        if (EmptyUtils.isEmpty(json)){
                            throw new Exception("发送失败，返回数据为空");
                        }
                        json = json.replace("\"attachments\":{}", "\"attachments\":[]");
                        // The mutation aliases sendmsg as message, so the result is read from
                        // data.message.
                        JSONObject dataObject = new JSONObject(json).optJSONObject("data");
                        if (dataObject != null){
                            JSONObject messageObject = dataObject.optJSONObject("message");
                            if (messageObject != null){
                                DirectMessagesResponse.MessageItem message = JsonUtils.fromJson(messageObject.toString(), DirectMessagesResponse.MessageItem.class);
                                // A reply is accepted only if it parsed and carries an id;
                                // anything else falls through to the final exception.
                                if (message != null && message.id != null) {//正常返回
                                    DirectMessage result = message.toModel();
                                    // When the reply has no sender id, the message is completed
                                    // locally with type 321, the text as passed in, and the one
                                    // attachment id if one was sent. For group sessions it also
                                    // gets the session token as gid and the current user as
                                    // sender.
                                    if (result.getSenderId() == null){
                                        result.setMessageType(321);
                                        result.setText(data);
                                        if (fid != null) {
                                            List<String> attachments = new ArrayList<>(1);
                                            attachments.add(fid);
                                            result.setAttIds(attachments);
                                        }
                                        if (session.isShowName()){
                                            result.setGid(session.getToken());
                                            result.setFromUid(AccountManager.getCurrentUid());
                                        }
                                    }
                                    return Observable.just(result);
                                }
                            }
                        }
                        throw new Exception("发送失败");
                    }
                });
    }

    private final String recallQuery = "\n" +
            "        mutation recall($recallmsg: GroupchatRecall) {\n" +
            "  groupchatrecall(groupchatrecallmess: $recallmsg) {\n" +
            "    result\n" +
            "    info{\n" +
            "      recall_text\n" +
            "      gid\n" +
            "      id\n" +
            "    }\n" +
            "    error_code\n" +
            "    error\n" +
            "  }\n" +
            "}\n        ";

    private final String sendQuery = "\n" +
            "mutation send($msg: SendMsg) {\n" +
            "  message: sendmsg(msg: $msg) {\n" +
            "    id\n" +
            "    text\n" +
            "    sender {\n" +
            "      id\n" +
            "      avatar_large\n" +
            "    }\n" +
            "    attachments {\n" +
            "        fid\n" +
            "    }\n" +
            "    sender_id\n" +
            "    recipient_id\n" +
            "    created_at\n" +
            "    dm_type\n" +
            "  }\n" +
            "}\n";

    /**
     * Nests the send params under "msg" to fill the $msg variable; fids goes as a one-element
     * array and is left out when there is no attachment.
     */
    private String buildSendBody(String data, String fid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", session.getToken());
        // The text is encoded by NumberUtils before sending, while the local fallback in
        // searchStatuses keeps the raw text.
        params.put("text", NumberUtils.encodeText(data));
        params.put("sessionType", session.isShowName() ? "GROUP" : "SINGLE");
        if (fid != null) {
            params.put("fids", new String[]{fid});
        }
        return "{\"msg\": " + JsonUtils.toJson(params) + "}";
    }
}
