// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics), not served by Maven Central; reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit<Void> {

    public final CrashlyticsCore core;

    Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    @Override
    public String getVersion() {
        return "0";
    }

    public static class Builder {
        private CrashlyticsCore coreKit;

        public Builder core(CrashlyticsCore core) {
            this.coreKit = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(coreKit != null ? coreKit : new CrashlyticsCore.Builder().build());
        }
    }
}
