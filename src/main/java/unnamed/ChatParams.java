/*
 * Mutable holder for per-chat display options.
 */
package unnamed;

public class ChatParams {
    private String token;

    /**
     * When true, UserInfoHolder shows the sender name on incoming rows; outgoing rows never show
     * it.
     */
    private boolean showName;

    private boolean compact;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
