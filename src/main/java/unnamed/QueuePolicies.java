package unnamed;

/**
 * What a full ReportQueue drops to make room.
 */
class QueuePolicies {

    enum Policy {
        DROP_OLDEST,
        DROP_NEWEST
    }
}
