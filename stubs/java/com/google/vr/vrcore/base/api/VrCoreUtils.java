// Stand-in for com.google.vr.vrcore.base.api.VrCoreUtils (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.vrcore.base.api;

public class VrCoreUtils {

    private VrCoreUtils() {
    }

    public static String getConnectionResultString(int connectionResult) {
        return connectionResult == 0 ? "SUCCESS" : "UNKNOWN(" + connectionResult + ")";
    }
}
