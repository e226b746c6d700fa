package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A profile answer that carries the profile's tabs under "data".
 */
public class ContainerResult {
    @SerializedName("data")
    private TabsInfoWrapper data;

    public Object getData() {
        return data;
    }
}
