/*
 * Pairs a StatusDraft with a label, a source string and an optional ShareItem context.
 */
package unnamed;

public class ResultEntry extends BaseModel {
    private StatusDraft account;
    private ShareItem context;
    private String label;
    private String source;

    /**
     * The context is not set here and stays null until setContext is called. The parent is always
     * set to the shared Defaults instance.
     */
    public static ResultEntry create(StatusDraft account, String label, String source) {
        ResultEntry entry = new ResultEntry();
        entry.setAccount(account);
        entry.setLabel(label);
        entry.setSource(source);
        entry.setParent(Defaults.getInstance());
        return entry;
    }

    public StatusDraft getAccount() {
        return this.account;
    }

    public void setAccount(StatusDraft account) {
        this.account = account;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ShareItem getContext() {
        return this.context;
    }

    public void setContext(ShareItem context) {
        this.context = context;
    }
}
