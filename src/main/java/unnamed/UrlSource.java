/*
 * Supplies a URL and a container id to UrlStruct.resolveUrl; UrlStruct implements it.
 */
package unnamed;

public interface UrlSource {
    String getContainerId();

    String getUrl();
}
