/*
 * Static wrappers around Timber. initLogger plants DefaultLogger, which drops every message, so
 * calls made before it reach no tree and calls after it still print nothing.
 */
package unnamed;

import timber.log.Timber;

public class Logger {

  public static void initLogger() {
    Timber.plant(new DefaultLogger());
  }

  public static void logException(Throwable throwable) {
    Timber.e(throwable);
  }

  public static void logInfo(String format, Object... args) {
    Timber.i(format, args);
  }

  public static void logWarning(String format, Object... args) {
    Timber.w(format, args);
  }

  public static void logError(String format, Object... args) {
    Timber.e(format, args);
  }

  // Discards all log output
  static class DefaultLogger extends Timber.Tree {

    private DefaultLogger() {
      super();
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
  }

}
