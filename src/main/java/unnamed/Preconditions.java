/*
 * Null checks that throw NullPointerException, with or without a message, and otherwise return the
 * argument so they can be used inline.
 */
package unnamed;

public final class Preconditions {

  public static <T> T requireNonNull(T object) {
    if (object == null) {
      throw new NullPointerException();
    }
    return object;
  }

  public static <T> T checkNotNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }

}
