// Stand-in for com.google.vr.sdk.proto.nano.Preferences (Google VR SDK), not served by Maven Central; inert.
package com.google.vr.sdk.proto.nano;

public interface Preferences {

    final class UserPrefs {
    }
}
