package unnamed;

public interface TimelineSource {
    /**
     * id is a paging bound: with loadMore it caps older entries, otherwise it asks for newer ones.
     */
    cqb<TimelineResult> loadTimeline(String id, boolean loadMore);
    cqb<StatusResult> searchStatuses(String topicName, String uid);
}
