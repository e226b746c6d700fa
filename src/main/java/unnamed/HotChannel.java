package unnamed;

/**
 * One tab of the hot statuses: its title and the container it lists.
 */
public class HotChannel {
    private final String value;
    private final String title;

    public HotChannel(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The container id or url the tab's feed loads.
     */
    public String getValue() {
        return value;
    }
}
