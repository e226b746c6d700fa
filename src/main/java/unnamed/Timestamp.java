package unnamed;

/**
 * Holds a server timestamp read from the JSON key "timestamp".
 */
public class Timestamp {

    @ajk(a = "timestamp")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
