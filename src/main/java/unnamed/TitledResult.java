/*
 * Gson model that reads only the title key of a response and exposes it read-only.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class TitledResult implements Serializable {

    private static final long serialVersionUID = -5139525850588153326L;

    @SerializedName(value = "title")
    private String title;

    public String getTitle() {
        return title;
    }

}
