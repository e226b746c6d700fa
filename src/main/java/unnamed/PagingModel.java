/*
 * Paging state that switches between page numbers and a since id cursor. While no since id is set,
 * pages count up from 1; once a cursor is stored, it is returned as the next page instead.
 */
package unnamed;

public class PagingModel extends PageStrategy {

    private int page = 1;

    String containerId;

    String sinceId;


    @Override
    public Object getNextPage() {
        return getNextPage2();
    }

    @Override
    public Object getFirstPage() {
        return getPage();
    }

    public String getPage(){
        // In cursor mode the first page value is an empty string.
        return isFirstPage() ? String.valueOf(page) : "";
    }

    public String getNextPage2(){
        return isFirstPage() ? String.valueOf(page + 1) : getSinceId();
    }

    @Override
    public void advancePage(boolean first) {
        // A first load resets the page to 1; otherwise it goes up by one, for example from 3 to 4.
        page = !first ? page + 1 : 1;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public boolean isFirstPage(){
        return sinceId == null;
    }

    /**
     * 对应sinceid
     * @param sinceId 首页传null
     */
    public void setSinceId(String sinceId) {
        // Empty and "0" both clear the cursor, which puts the model back into page mode.
        if(EmptyUtils.isEmpty(sinceId) || "0".equals(sinceId)){
            this.sinceId = null;
        }else {
            this.sinceId = sinceId;
        }
    }

    public String getSinceId() {
        return sinceId;
    }

    @Override
    public int getPageSize() {
        return 20;
    }
}
