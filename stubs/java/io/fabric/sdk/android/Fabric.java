// Stand-in for io.fabric.sdk.android.Fabric (Fabric), not served by Maven Central; keeps its kits and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import io.fabric.sdk.android.services.concurrency.PriorityThreadPoolExecutor;

public class Fabric {

    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits;
    private final ExecutorService executorService;

    Fabric(Context context, Map<Class<? extends Kit>, Kit> kits, ExecutorService executorService) {
        this.context = context;
        this.kits = kits;
        this.executorService = executorService;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = fabric;
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static <T extends Kit> T getKit(Class<T> cls) {
        return singleton == null ? null : cls.cast(singleton.kits.get(cls));
    }

    public Collection<Kit> getKits() {
        return Collections.unmodifiableCollection(kits.values());
    }

    public Context getContext() {
        return context;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits;
        private PriorityThreadPoolExecutor threadPoolExecutor;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context.getApplicationContext();
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder threadPoolExecutor(PriorityThreadPoolExecutor threadPoolExecutor) {
            this.threadPoolExecutor = threadPoolExecutor;
            return this;
        }

        public Fabric build() {
            Map<Class<? extends Kit>, Kit> map = new LinkedHashMap<>();
            if (kits != null) {
                for (Kit kit : Arrays.asList(kits)) {
                    map.put(kit.getClass(), kit);
                }
            }
            if (threadPoolExecutor == null) {
                threadPoolExecutor = PriorityThreadPoolExecutor.create();
            }
            return new Fabric(context, map, threadPoolExecutor);
        }
    }
}
