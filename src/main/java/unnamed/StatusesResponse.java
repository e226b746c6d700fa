package unnamed;

import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * {"statuses":[Mblog]}: the answer of a repost through the client API.
 */
public class StatusesResponse {
    @SerializedName("statuses")
    private ArrayList<Mblog> statuses;

    public ArrayList<Mblog> getStatuses() {
        return statuses == null ? new ArrayList<Mblog>() : statuses;
    }
}
