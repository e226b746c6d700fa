/*
 * Unwraps a Gson response shaped data.public_contacts into a TimelinePage, taking the next cursor
 * as the title and converting each ConversationItem to a StatusItem in list order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ConversationListResponse {

    @SerializedName("data")
    public Data data;

    public TimelinePage toModel() {
        TimelinePage result = new TimelinePage();
        // Missing data or public_contacts gives an empty TimelinePage rather than null, with items
        // left unset.
        if (data == null || data.publicContacts == null) {
            return result;
        }
        // Without pagination the title stays unset while contacts are still converted.
        if (data.publicContacts.pagination != null) {
            result.setTitle(data.publicContacts.pagination.nextCursor);
        }
        if (data.publicContacts.contacts != null) {
            List<StatusItem> dest = new ArrayList<>();
            for (ConversationItem item : data.publicContacts.contacts) {
                StatusItem model = item.toModel();
                model.getDisplaySpannable();
                dest.add(model);
            }
            result.setItems(dest);
        }
        return result;
    }

    /**
     * Nested classes mirror the JSON nesting data, public_contacts, pagination.
     */
    public static class Data {
        @SerializedName("public_contacts")
        public PublicContacts publicContacts;

        public static class PublicContacts {
            @SerializedName("pagination")
            public Pagination pagination;
            @SerializedName("contacts")
            public List<ConversationItem> contacts;

            public static class Pagination {
                @SerializedName("next_cursor")
                public String nextCursor;
            }
        }
    }

}
