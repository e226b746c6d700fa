/*
 * Loads one page of public contacts through a GraphQL request and turns the response into a
 * TimelinePage. loadContacts sends the cursor and maps the ConversationListResponse with a parser
 * that is built once and then reused. For a first page only, it also records the newest message
 * time and clears a reminder count, as a side effect on each emitted page.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

public class ContactRepository {
    private Function<ConversationListResponse, ObservableSource<TimelinePage>> parser;
    /**
     * Asks for 20 contacts per page starting at $cursor, each with its user and latest message,
     * plus the next and previous cursors and the total used for paging.
     */
    private final String contactsQuery = "\n" +
            "query contacts($cursor: Int) {\n" +
            "  public_contacts(cursor: $cursor, count: 20) {\n" +
            "    pagination {\n" +
            " next_cursor\n" +
            " previous_cursor\n" +
            " total_number\n" +
            "    }\n" +
            "    contacts {\n" +
            " user {\n" +
            "   id\n" +
            "   avatar_large\n" +
            "   name\n" +
            " }\n" +
            " message {\n" +
            "   id\n" +
            "   text\n" +
            "   dm_type\n" +
            "   sender_id\n" +
            "   created_at\n" +
            "   dm_type\n" +
            " }\n" +
            "    }\n" +
            "  }\n" +
            "}\n    ";

    public Observable<TimelinePage> loadContacts(String cursor, final boolean isFirst) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cursor", cursor);
        return Analytics.requestGraphql(ConversationListResponse.class, contactsQuery, "contacts", JsonUtils
                .toJson(params))
                .flatMap(getParser())
                .doOnNext(new Consumer<TimelinePage>() {
                    @Override
                    public void accept(TimelinePage contactModels) {
                        // Only a first page with at least one item updates the record, and the
                        // timestamp of item 0 is the one stored, so whatever comes first in the
                        // list defines the saved time.
                        if (isFirst && !EmptyUtils.isEmpty((Collection) contactModels.getItems())) {
                            long maxId = contactModels.getItems().get(0).getMessage().getTimestamp();
                            StatusCache.saveValue(Remind.TimeRecord.withPublicPrefix(AccountManager.getCurrentUid()), new Remind.TimeRecord(maxId));
                            RemindManager.getInstance().clearCount(117);
                        }
                    }
                });
    }

    /**
     * Creates the mapping function on first use and returns that same instance afterwards; each
     * response becomes a single-item Observable of its toModel() result.
     */
    private Function<ConversationListResponse, ObservableSource<TimelinePage>> getParser() {
        if (parser == null) {
            parser = new Function<ConversationListResponse, ObservableSource<TimelinePage>>() {
                @Override
                public ObservableSource<TimelinePage> apply(ConversationListResponse contactsResponse) {
                    return Observable.just(contactsResponse.toModel());
                }
            };
        }
        return parser;
    }
}
