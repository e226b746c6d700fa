package unnamed;

/**
 * Sends a share through one app's own SDK.
 */
public interface ShareHandler {
    void share(ShareParams3 params);
}
