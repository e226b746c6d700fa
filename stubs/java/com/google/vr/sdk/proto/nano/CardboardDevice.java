// Stand-in for com.google.vr.sdk.proto.nano.CardboardDevice (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.sdk.proto.nano;

public interface CardboardDevice {

    final class DeviceParams {
    }
}
