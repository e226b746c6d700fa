// Stand-in for com.google.vr.sdk.proto.nano.Display (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.sdk.proto.nano;

public interface Display {

    final class DisplayParams {
    }
}
