/*
 * Wraps the "pois" array and converts each entry through PoiInfo2.toLocationItem into a new
 * ArrayList of PoiInfo, in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class PoiList {
    @SerializedName(value = "pois")
    private List<PoiInfo2> pois;

    public ArrayList<PoiInfo> toLocationList() {
        ArrayList<PoiInfo> list = new ArrayList<>();
        // A missing or empty array yields an empty list, never null.
        if (pois == null || pois.isEmpty()) {
            return list;
        }

        for (PoiInfo2 poiInfo2 : pois) {
            list.add(poiInfo2.toLocationItem());
        }

        return list;
    }
}
