// Stand-in for com.google.vr.sdk.proto.nano.SdkConfigProtos (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.sdk.proto.nano;

public interface SdkConfigProtos {

    final class Config {

        public static final class SdkConfigurationResponse {
        }
    }
}
