/*
 * Routes lifecycle events from a LifecycleOwner to a ShowcaseManager so that the manager's
 * clearAll runs when the owner stops, and it ignores every other event.
 */
package com.belnelio.recorder.features.onboarding.showcase;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ShowcaseManager_LifecycleAdapter implements GeneratedAdapter {

    final ShowcaseManager manager;

    ShowcaseManager_LifecycleAdapter(ShowcaseManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Calls made for the catch-all event stage have nothing to do here, so they return before
        // the event is checked.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // A null logger lets the call through, while a given logger must first approve
            // clearAll with call type 1.
            if (!hasLogger || logger.approveCall("clearAll", 1)) {
                manager.clearAll();
            }
            return;
        }
    }
}
