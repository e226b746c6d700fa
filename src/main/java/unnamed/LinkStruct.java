/*
 * Link shown for a status in common or product structs. getUrl resolves the stored URL to the
 * scheme it should open.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class LinkStruct implements UrlSource {
    @JsonField(value = "type")
    private int type;
    @JsonField(value = "name")
    private String name;
    @JsonField(value = "desc")
    private String desc;
    @JsonField(value = "img")
    private String img;
    @JsonField(value = "url")
    private String url;
    @JsonField(value = "page_id")
    private String pageId;

    @Override
    public String getUrl() {
        if (url != null) {
            url = url.replace("|", "");
        }
        // Unwrap a nested sub_scheme, then prefer an embedded redirect target
        UrlBuilder urlBuilder = UrlBuilder.parse(url);
        String subScheme = (String) urlBuilder.getParams().get("sub_scheme");
        if (subScheme != null) {
            if (subScheme.length() > 2 && subScheme.startsWith("\'") && subScheme.endsWith("\'")) {
                subScheme = subScheme.substring(1, subScheme.length() - 1);
            }
            urlBuilder = UrlBuilder.parse(subScheme);
        }
        String redirectScheme = (String) urlBuilder.getParams().get("redirect_scheme");
        if (redirectScheme == null) {
            redirectScheme = (String) urlBuilder.getParams().get("forwardscheme");
        }
        if (redirectScheme != null) {
            try {
                redirectScheme = URLDecoder.decode(redirectScheme, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            return redirectScheme;
        }
        return url;
    }

    @Override
    public String getContainerId() {
        return pageId;
    }

    public String getUrl2() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public int getType() {
        return type;
    }
}
