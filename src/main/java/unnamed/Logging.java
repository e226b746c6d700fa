package unnamed;

/**
 * The tagged debug log of the crash-report code.
 */
class Logging {
    private static final Logging LOGGER = new Logging();

    public static Logging getLogger() {
        return LOGGER;
    }

    public void log(String tag, String message) {
        Logger.logInfo("%s: %s", tag, message);
    }
}
