// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served): a service that Fabric.with starts.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {
    /** Called once by Fabric.with, with the application context. */
    protected abstract void onStart(Context context);
}
