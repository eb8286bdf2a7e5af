/*
 * Routes lifecycle events to SkyroVisualization: ON_START calls startUpdates and ON_STOP calls
 * stopUpdates. ON_ANY dispatch and every other event do nothing.
 */
package com.belnelio.recorder.features.visualization;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class SkyroVisualization_LifecycleAdapter implements GeneratedAdapter {
    final SkyroVisualization visualization;

    SkyroVisualization_LifecycleAdapter(SkyroVisualization visualization) {
        this.visualization = visualization;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // With a logger present, approveCall decides whether the method runs, which lets the
            // lifecycle library avoid calling it twice for one event.
            if (!hasLogger || logger.approveCall("startUpdates", 1)) {
                visualization.startUpdates();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("stopUpdates", 1)) {
                visualization.stopUpdates();
            }
            return;
        }
    }
}
