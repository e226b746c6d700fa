package unnamed;

/**
 * Wraps the "activeCodeBean" object from a response.
 */
public class ActiveCodeWrapper {
    @ajk(a = "activeCodeBean")
    private ActiveCodeBean activeCodeBean;

    public ActiveCodeBean getActiveCodeBean() {
        return activeCodeBean;
    }
}
