/*
 * Declares access to a name, a description and a string-keyed map of StatusUrl links.
 */
package unnamed;

import java.util.HashMap;

public interface LinkSource {
    void clearUrls();

    boolean containsUrl(String str);

    String getDescription();

    String getName();

    HashMap<String, StatusUrl> getUrls();

    void setUrls(HashMap<String, StatusUrl> hashMap);
}
