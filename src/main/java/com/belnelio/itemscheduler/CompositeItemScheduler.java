package com.belnelio.itemscheduler;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Forwards playback operations to a set of {@link BaseItemScheduler} instances.
 */
public class CompositeItemScheduler {

    /**
     * Calls are forwarded in the order the schedulers were passed.
     */
    List<BaseItemScheduler> schedulers = new ArrayList<>();

    /**
     * Add all the schedulers documents in this composite.
     */
    public CompositeItemScheduler(@NonNull BaseItemScheduler... schedulers) {
        Timber.tag("CompositeItemScheduler").d("CompositeItemScheduler");
        // The loop reads the varargs parameter, which shadows the field. An empty argument list
        // leaves the composite empty.
        if (this.schedulers != null) {
            for (BaseItemScheduler thisScheduler : schedulers) {
                this.schedulers.add(thisScheduler);
            }
        }
    }

    public void rewind(int newerPosInMillis) {
        Timber.tag("CompositeItemScheduler").d("rewind");
        // The list is null after close(), so every forwarded call becomes a no-op.
        if (schedulers != null) {
            for (BaseItemScheduler thisScheduler : schedulers) {
                thisScheduler.rewind(newerPosInMillis);
            }
        }
    }

    /**
     * Fast-forwards immediately to specified position.
     * If player is paused, then it will dispatch items until current pos, but wont schedule for future.
     */
    public void fastForward(int newerPosInMillis) {
        Timber.tag("CompositeItemScheduler").d("fastforward");
        if (schedulers != null) {
            for (BaseItemScheduler thisScheduler : schedulers) {
                thisScheduler.fastForward(newerPosInMillis);
            }
        }
    }

    public void seekTo(final int newPosInMillis) {
        Timber.tag("CompositeItemScheduler").d("seekTo");
        if (schedulers != null) {
            for (BaseItemScheduler thisScheduler : schedulers) {
                thisScheduler.seekTo(newPosInMillis);
            }
        }
    }

    public void close() {
        Timber.tag("CompositeItemScheduler").d("close");
        if (schedulers != null) {
            for (BaseItemScheduler thisScheduler : schedulers) {
                thisScheduler.close();
            }
            // Setting the list to null makes a second close() and every later call do nothing.
            schedulers.clear();
            schedulers = null;
        }
    }
}
