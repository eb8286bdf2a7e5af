/*
 * Bundles one primary and one secondary playback state and forwards state checks to the primary
 * one. Both parts are created when the object is constructed. Each isPrimaryState… query reads the
 * primary state's current integer at call time, so callers see the latest value that setState
 * wrote.
 */
package com.belnelio.recorder.features.audio.playback.objects;

public class PlaybackState {

    private volatile PrimaryPlaybackState primaryState = new PrimaryPlaybackState();

    private volatile SecondaryPlaybackState secondaryState = new SecondaryPlaybackState();

    public PrimaryPlaybackState getPrimaryState() {
        return primaryState;
    }

    /**
     * Creates a fresh secondary state whenever the field is found null, so this never returns
     * null.
     */
    public SecondaryPlaybackState getSecondaryState() {
        if (secondaryState == null) {
            secondaryState = new SecondaryPlaybackState();
        }
        return secondaryState;
    }

    public boolean isPrimaryStateFive()
    {
        return primaryState.isStateFive();
    }

    public boolean isPrimaryStateZero()
    {
        return primaryState.isStateZero();
    }

    public boolean isPrimaryStateSix() {
        return primaryState.isStateSix();
    }

    public boolean isPrimaryStateSeven() {
        return primaryState.isStateSeven();
    }

    public boolean isPrimaryStateEight() {
        return primaryState.isStateEight();
    }

    public boolean isPrimaryStateNine() {
        return primaryState.isStateNine();
    }
}
