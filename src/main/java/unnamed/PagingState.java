/*
 * Tracks which page to request next, in one of two ways: a numeric page counter (page or index
 * mode) or, for cursor paging, the label of the last status loaded. advancePage must run after
 * each load so that page matches what was fetched.
 */
package unnamed;

import java.util.List;

public class PagingState extends PageStrategy {

    int offset;
    int pageSize;
    int page;
    boolean indexMode;
    String lastId;
    boolean pageMode;
    /**
     * The last loaded batch; its first item decides pageMode and its last item gives the cursor.
     */
    List<Status> statuses;

    public PagingState(){
        this(10);
    }


    public PagingState(int pageSize) {
        pageMode = false;
        this.pageSize = pageSize;
    }

    @Override
    public Object getFirstPage() {
        // Page mode returns the current counter, not 1; cursor mode starts at "0".
        if(pageMode){
            return page;
        }else {
            return "0";
        }
    }

    @Override
    public Object getNextPage() {
        // Counter modes ask for page + 1, so page 3 gives 4. Cursor mode uses the last status's
        // label, or "0" when there are no statuses.
        if(indexMode || pageMode){
            return page + 1;
        }else {
            if(EmptyUtils.isEmpty(statuses)){
                return "0";
            }else {
                return statuses.get(statuses.size() - 1).getLabel();
            }
        }
    }

    @Override
    public void advancePage(boolean firstPage) {
        if(firstPage){
            page = 1;
        }else {
            page++;
        }
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    public void setStatuses(List<Status> statuses) {
        // An empty or null list keeps the previous pageMode but is still stored.
        if(!EmptyUtils.isEmpty(statuses)){
            pageMode = statuses.get(0).isFromMobile();
        }
        this.statuses = statuses;
    }

    public void setIndexMode(boolean indexMode) {
        this.indexMode = indexMode;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getLastId() {
        return lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public boolean isPageMode() {
        return pageMode;
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }
}
