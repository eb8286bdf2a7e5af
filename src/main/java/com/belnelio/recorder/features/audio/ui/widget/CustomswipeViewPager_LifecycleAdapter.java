/*
 * Dispatches lifecycle events to CustomswipeViewPager. ON_CREATE calls startUpdates and ON_DESTROY
 * calls stopUpdates. Any other event, and every ON_ANY call, does nothing.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CustomswipeViewPager_LifecycleAdapter implements GeneratedAdapter {
    final CustomswipeViewPager owner;

    CustomswipeViewPager_LifecycleAdapter(CustomswipeViewPager receiver) {
        this.owner = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if(!onAny) {
            if(event == Lifecycle.Event.ON_CREATE) {
                // With a logger, the method runs only if the logger approves it, which keeps one
                // method from being called twice for one event.
                if(!hasLogger || logger.approveCall("startUpdates", 1)) {
                    this.owner.startUpdates();
                }
            } else if(event == Lifecycle.Event.ON_DESTROY) {
                if(!hasLogger || logger.approveCall("stopUpdates", 1)) {
                    this.owner.stopUpdates();
                }

                return;
            }

        }
    }
}
