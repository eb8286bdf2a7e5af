/*
 * Base activity for screens that receive EventBus events only while started. It subscribes in
 * onStart and unsubscribes in onStop, so nothing reaches it while it is stopped.
 */
package com.belnelio.recorder.features.themes.ui;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity is registered with the default EventBus only between onStart and onStop.
 */
public abstract class EventActivity extends Activity {

    @Override
    protected void onStart() {
        // super.onStart runs before registering, so the activity has started before any event can
        // be delivered.
        super.onStart();
        // EventBus throws if a class with no @Subscribe methods registers, so subclasses must
        // declare at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop stops event delivery during the stop.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
