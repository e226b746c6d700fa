/*
 * Interface for loading timeline pages by id and searching statuses.
 */
package unnamed;

import io.reactivex.Observable;

public interface TimelineSource {
    Observable<DirectMessageList> loadTimeline(String id, boolean loadMore);
    Observable<DirectMessage> searchStatuses(String topicName, String uid);
}
