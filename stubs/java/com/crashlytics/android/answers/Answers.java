// Stand-in for com.crashlytics.android.answers.Answers (Answers), not served by Maven Central; logs nothing anywhere.
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit<Boolean> {

    private static final Answers DETACHED = new Answers();

    private CustomEvent lastCustomEvent;
    private int customEventCount;

    public static Answers getInstance() {
        Answers kit = Fabric.getKit(Answers.class);
        return kit != null ? kit : DETACHED;
    }

    public void logCustom(CustomEvent event) {
        if (event == null) {
            throw new NullPointerException("event must not be null");
        }
        lastCustomEvent = event;
        customEventCount++;
    }

    public CustomEvent getLastCustomEvent() {
        return lastCustomEvent;
    }

    public int getCustomEventCount() {
        return customEventCount;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:answers";
    }

    @Override
    public String getVersion() {
        return "0";
    }
}
