/*
 * Holds a recording id in a package-visible field set at construction.
 */
package com.belnelio.recorder.events;

public class TerminatePlaybackEvent {

    String recordingId;

    public TerminatePlaybackEvent(String recordingId){
        this.recordingId = recordingId;
    }

}
