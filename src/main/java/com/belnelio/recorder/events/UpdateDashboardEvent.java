/*
 * Immutable message whose four public final fields are set once in the constructor. Three of them
 * are plain strings, so any formatting happens before the event is built.
 */
package com.belnelio.recorder.events;

/**
 * Carries the dashboard texts: the recordings line, the estimated recording time left, the
 * recording format and whether sync is on.
 */
public class UpdateDashboardEvent {
    public final String recordings;
    public final String timeAvailable;
    public final String format;
    public final boolean syncEnabled;

    public UpdateDashboardEvent(String recordings, String timeAvailable, String format, boolean syncEnabled) {
        this.recordings = recordings;
        this.timeAvailable = timeAvailable;
        this.format = format;
        this.syncEnabled = syncEnabled;
    }
}
