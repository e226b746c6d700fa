package unnamed;

/**
 * The recent event log that a crash report carries: the newest 64 KB of timestamped lines.
 */
public class EventLogStore {

    static final int MAX_LOG_SIZE = 64 * 1024;

    private final StringBuilder log = new StringBuilder();

    public synchronized void writeToLog(long timestamp, String message) {
        log.append(timestamp).append(' ').append(message).append('\n');
        if (log.length() > MAX_LOG_SIZE) {
            log.delete(0, log.length() - MAX_LOG_SIZE);
        }
    }

    /**
     * Null when nothing was logged since the last clear.
     */
    public synchronized ProtobufBytes getLogBytes() {
        return log.length() == 0 ? null : ProtobufBytes.fromUtf8(log.toString());
    }

    public synchronized void clearLog() {
        log.setLength(0);
    }
}
