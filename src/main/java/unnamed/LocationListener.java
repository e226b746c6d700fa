package unnamed;

/**
 * Receives the outcome of a LocationClient: a fix, or a result with a non-zero error code.
 */
public interface LocationListener {

    void onLocationChanged(LocationResult location);
}
