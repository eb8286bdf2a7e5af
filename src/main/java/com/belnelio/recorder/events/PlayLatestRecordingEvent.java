package com.belnelio.recorder.events;

/**
 * No recording id is carried; subscribers must pick it themselves.
 */
public class PlayLatestRecordingEvent {
    // for play latest recording.
}
