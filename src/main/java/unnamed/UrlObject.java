/*
 * Gson model of one url_objects entry: the original link text plus a two-level nested object whose
 * inner part holds a display name and picture ids. Comment2.buildPicInfos walks from urlOri to
 * object to objectInfo and uses the first picture id to find the sizes.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;
import com.google.gson.annotations.SerializedName;

public class UrlObject {
    @SerializedName(value = "url_ori")
    private String urlOri;
    @SerializedName(value = "object")
    private UrlObjectWrapper object;

    public String getUrlOri() {
        return this.urlOri;
    }

    public UrlObjectWrapper getObject() {
        return this.object;
    }

    /**
     * Only the nested classes are Serializable; the outer UrlObject is not.
     */
    public static class UrlObjectWrapper implements Serializable {
        private static final long serialVersionUID = -6392932267996950681L;
        /**
         * The JSON key is object again, one level below UrlObject's own object key.
         */
        @SerializedName(value = "object")
        private UrlObjectInfo objectInfo;

        public UrlObjectInfo getObjectInfo() {
            return this.objectInfo;
        }

        public static class UrlObjectInfo implements Serializable {
            private static final long serialVersionUID = 3528185542842157786L;
            @SerializedName(value = "display_name")
            private String displayName;
            @SerializedName(value = "pic_ids")
            private List<String> picIds;

            public String getDisplayName() {
                return this.displayName;
            }

            public List<String> getPicIds() {
                return this.picIds;
            }
        }
    }
}
