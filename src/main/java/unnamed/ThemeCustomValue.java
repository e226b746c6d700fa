/*
 * Holds the saved custom theme: the chosen color, plus blur and alpha in the range 0–1, stored as
 * JSON under fixed Gson field names.
 */
package unnamed;

import java.io.Serializable;
import com.google.gson.annotations.SerializedName;

public class ThemeCustomValue implements Serializable {
    private static final long serialVersionUID = 5960745970394589526L;

    @SerializedName("color")
    public int color;
    @SerializedName("blur")
    public float blur;
    @SerializedName("alpha")
    public float alpha;
}
