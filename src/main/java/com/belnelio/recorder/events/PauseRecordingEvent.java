/*
 * Data-less marker type; carries no recording details.
 */
package com.belnelio.recorder.events;

public class PauseRecordingEvent {
}
