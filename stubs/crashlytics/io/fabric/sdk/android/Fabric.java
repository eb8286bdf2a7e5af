// Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served): starts the given kits once, in this process only
// (no Fabric server here).
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static volatile Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            for (Kit kit : kits) {
                // Kits start here synchronously, in order, on the calling thread, while Fabric
                // runs kit initialization on its own background executor.
                kit.onStart(appContext);
            }
            singleton = new Fabric();
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
