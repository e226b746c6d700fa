/*
 * Holds paging state for one feed: the feed type fixed at construction and the since id from the
 * last response.
 */
package unnamed;

public class FeedQuery  extends PageCounter {
    String sinceId;
    int feedType;

    public FeedQuery(int feedType) {
        this.feedType = feedType;
    }

    /**
     * Overwritten on every response; a missing list or info clears it.
     */
    public void updateSinceId(CardList list) {
        if(list != null && list.getCardlistInfo() != null) {
            sinceId = list.getCardlistInfo().getSinceId();
        }else{
            sinceId = null;
        }
    }


    public int getFeedType() {
        return feedType;
    }

    public String getSinceId() {
        return sinceId;
    }
}
