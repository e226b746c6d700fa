/*
 * Captures a throwable as immutable data: its localized message, its class name, its frames after
 * the transformer, and, recursively, a snapshot of each cause down the chain. The same transformer
 * is applied at every level.
 */
package unnamed;

class ThrowableSnapshot {
    public final ThrowableSnapshot cause;
    public final String message;
    public final StackTraceElement[] frames;
    public final String typeName;

    public ThrowableSnapshot(Throwable throwable, StackTraceTransformer stackTraceTransformer) {
        message = throwable.getLocalizedMessage();
        typeName = throwable.getClass().getName();
        frames = stackTraceTransformer.transform(throwable.getStackTrace());
        Throwable cause = throwable.getCause();
        this.cause = cause != null ? new ThrowableSnapshot(cause, stackTraceTransformer) : null;
    }
}
