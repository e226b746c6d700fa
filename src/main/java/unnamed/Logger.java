package unnamed;

public class Logger {

  /**
   * After this call, logInfo, logWarning, logError and logException all route to DefaultLogger.
   */
  public static void initLogger() {
    dgp.a(new DefaultLogger());
  }

  public static void logException(Throwable throwable) {
    dgp.a(throwable);
  }

  public static void logInfo(String format, Object... args) {
    dgp.a(format, args);
  }

  public static void logWarning(String format, Object... args) {
    dgp.b(format, args);
  }

  public static void logError(String format, Object... args) {
    dgp.c(format, args);
  }

  // Discards all log output
  static class DefaultLogger extends dgp.a {

    private DefaultLogger() {
      super();
    }

    @Override
    protected void a(int priority, String tag, String message, Throwable t) {
    }
  }

}
