// Stand-in for com.google.vr.sdk.proto.nano.SdkConfiguration (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.sdk.proto.nano;

public interface SdkConfiguration {

    final class SdkConfigurationRequest {
    }
}
