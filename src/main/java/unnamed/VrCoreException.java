/*
 * Exception whose message is the readable text for the connection result code it keeps.
 */
package unnamed;

import com.google.vr.vrcore.base.api.VrCoreUtils;

public final class VrCoreException extends Exception {
    /** The error code. */
    public final int errorCode;

    public VrCoreException(int errorCode) {
        super(VrCoreUtils.getConnectionResultString(errorCode));
        this.errorCode = errorCode;
    }
}
