package unnamed;

import java.io.Serializable;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A short link as the open API expands it: the short and the long url, and what the link points
 * to.
 */
public class ShortUrl implements Serializable {
    @SerializedName(value = "url_short")
    private String urlShort;
    @SerializedName(value = "url_long")
    private String urlLong;
    @SerializedName(value = "type")
    private int type;
    @SerializedName(value = "annotations")
    private List<UrlAnnotation> annotations;

    public String getUrlShort() {
        return urlShort;
    }

    public String getUrlLong() {
        return urlLong;
    }

    public int getType() {
        return type;
    }

    public List<UrlAnnotation> getAnnotations() {
        return annotations;
    }

    public static class UrlAnnotation implements Serializable {
        @SerializedName(value = "object_type")
        private String objectType;
        @SerializedName(value = "object")
        private JsonElement object;

        public String getObjectType() {
            return objectType;
        }

        /**
         * The linked object as JSON text, null when there is none.
         */
        public String getObject() {
            return object == null ? null : object.toString();
        }
    }
}
