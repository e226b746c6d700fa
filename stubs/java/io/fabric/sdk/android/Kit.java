// Stand-in for io.fabric.sdk.android.Kit (Fabric), not served by Maven Central; sends nothing.
package io.fabric.sdk.android;

public abstract class Kit<Result> {

    public abstract String getIdentifier();

    public abstract String getVersion();
}
