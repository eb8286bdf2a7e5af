package com.belnelio.recorder.events;

/**
 * Carries the index of the page to move to.
 */
public class MoveToPageEvent {
    public final int position;

    public MoveToPageEvent(int position) {
        this.position = position;
    }
}
