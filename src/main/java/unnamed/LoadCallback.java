/*
 * Receives the start of a load and its failure, with a first-page flag.
 */
package unnamed;

public interface LoadCallback {
    void onLoadStart();
    void onLoadError(boolean isFirstPage, Throwable error);
}
