/*
 * Paging parameters for the reposts of one status. The id sent to the service is the status label.
 */
package unnamed;

public class RepostPageRequest extends DefaultCountParams{

    private Status status;

    public RepostPageRequest(Status status) {
        this.status = status;
    }

    public String getStatusId() {
        return status.getLabel();
    }
}
